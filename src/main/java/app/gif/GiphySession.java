package app.gif;

import android.net.Uri;

import com.giphy.sdk.core.network.engine.DefaultNetworkSession;
import com.giphy.sdk.core.network.response.GenericResponse;
import com.giphy.sdk.core.threading.ApiTask;

import org.dradelor.videoeditor.database.ConfigServer;

import java.util.Map;

/**
 * The Giphy client's network session, sending its requests to server(): the address in the
 * system property "videoeditor.giphy", by default the app's backend address (ConfigServer), whose
 * server answers Giphy's search and trending requests and the keyword translation asked before a
 * search.
 */
public class GiphySession extends DefaultNetworkSession {
    public static final String GIPHY_PROPERTY = "videoeditor.giphy";

    /** The address without a trailing slash. */
    public static String server() {
        String server = System.getProperty(GIPHY_PROPERTY,
                System.getProperty(ConfigServer.SERVER_PROPERTY, ConfigServer.DEFAULT_SERVER));
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    @Override
    public <T extends GenericResponse> ApiTask<T> queryStringConnection(Uri serverUrl, String path, String method,
            Class<T> responseClass, Map<String, String> queryStrings, Map<String, String> headers) {
        return super.queryStringConnection(Uri.parse(server()), path, method, responseClass, queryStrings, headers);
    }
}
