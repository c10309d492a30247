/*
 * Creates the server descriptor lazily on the first geti() and reads the base URL from resources
 * then, so RsRuntime's context must be set before that call.
 */
package yo.lib.model.server;

import rs.lib.RsRuntime;
import yo.app.R;

/**
 * The location and weather server. Its base URL is the server_url setting.
 */
public class YoServer {
	private static YoServer ourInstance;
	public int version = 2;
	public String baseUrl;

	public static synchronized YoServer geti() {
		if (ourInstance == null) {
			ourInstance = new YoServer(RsRuntime.getInstance().getContext().getString(R.string.server_url));
		}
		return ourInstance;
	}

	private YoServer(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public StringBuilder formatBaseUrlForWorldRequest() {
		// Returned as a builder so callers can append more parameters.
		return new StringBuilder(baseUrl).append("location?output=json");
	}
}
