/*
 * Base server address used by ApiTask and UrlHelper; tests replace it at runtime.
 */
package common.settings;

public class AppSettings {
    public static String serverUrl = "http://localhost:8080";
}
