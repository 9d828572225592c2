package lib.core.market;

import common.settings.AppSettings;

public class UrlHelper {
    /** The app link when appLink, else the web address. */
    public static String buildUrl(boolean appLink, String path, int id) {
        return (appLink ? "rooyesh://app" : AppSettings.serverUrl) + path + id;
    }
}
