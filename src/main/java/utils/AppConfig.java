/*
 * Gives one shared settings object whose API base URL is read from a JVM system property on every
 * call, so setting or clearing the property later changes the next result.
 */
package utils;

/**
 * The app's settings. The API base URL is the JVM system property "mpew.api.url" when set.
 */
public class AppConfig {
    public static final String API_URL_PROPERTY = "mpew.api.url";
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getApiUrl() {
        return System.getProperty(API_URL_PROPERTY, "https://api.courses.example/");
    }
}
