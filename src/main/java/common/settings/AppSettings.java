package common.settings;

public class AppSettings {
    public static String serverUrl = "http://localhost:8080";
    public static boolean showVisits = true;
    public static boolean showLoginSnackbar = true;
}
