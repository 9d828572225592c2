package common.settings;

public class AppSettings {
    /** The API server; tests and the launcher point it at the stand-in. */
    public static String serverUrl = "http://localhost:8080";
    public static boolean showVisits = true;
    public static boolean showLoginSnackbar = true;
}
