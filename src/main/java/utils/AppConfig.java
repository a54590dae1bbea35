package utils;

/**
 * The app's settings. The API base URL is the JVM system property "mpew.api.url" when set.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getApiUrl() {
        return System.getProperty("mpew.api.url", "https://api.courses.example/");
    }
}
