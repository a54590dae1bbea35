/*
 * Converts objects to and from JSON through one reused Gson instance, with Gson's default field
 * mapping.
 */
package json;

import com.google.gson.Gson;

public class JsonHelper {
    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
