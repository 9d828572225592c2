/*
 * Joins either the fixed app-link base or the configured server URL with the path and the id.
 */
package lib.core.market;

import common.settings.AppSettings;

public class UrlHelper {
    public static String buildUrl(boolean appLink, String path, int id) {
        return (appLink ? "rooyesh://app" : AppSettings.serverUrl) + path + id;
    }
}
