package com.obsavel.VsCommunity.Api;

import org.dradelor.videoeditor.database.ConfigServer;

/**
 * Where an action of the community API is served: the app server's versioned API root plus the
 * action path.
 */
public class VSCommunityConfig {
    public static String getserveurlByActionID(String actionId) {
        return ConfigServer.getAppServer() + "1.0.1" + actionId;
    }
}
