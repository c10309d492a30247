/*
 * Download task. doInit() starts a worker thread that reads the URL's body as UTF-8, parses it
 * with JSONTokener and posts the outcome to the main looper. On the main thread the task either
 * finishes with errorFinish() for any exception, or stores the parsed value and calls done(). It
 * does neither if it was cancelled in the meantime. After that, getJson() and
 * findServerSideError() let the caller look inside the result.
 */
package rs.lib.o;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

import rs.lib.RsError;
import rs.lib.v.a;

/**
 * Loads a URL's JSON on a worker thread and finishes on the main thread.
 */
public class c extends a {
	private final String myUrl;
	/**
	 * Parsed value of any JSON type (object, array, string, number); it is set only on the main
	 * thread, just before done().
	 */
	private Object myJsonObject;

	public c(String url) {
		myUrl = url;
		setName("JsonDownloadTask");
	}

	public String getUrl() {
		return myUrl;
	}

	@Override
	protected void doInit() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object json = null;
				RsError error = null;
				try {
					// nextValue() accepts any JSON value, so a body holding an array or a bare
					// number succeeds here; an empty body throws and becomes an error.
					json = new JSONTokener(load()).nextValue();
				} catch (Exception e) {
					error = new RsError("error", "Can't load " + myUrl + ": " + e);
				}
				// Copied into final locals because the anonymous Runnable can capture only
				// effectively final variables.
				final Object result = json;
				final RsError resultError = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A cancelled task has already finished through cancel(), so a late result
						// is dropped instead of finishing it again.
						if (isCancelled()) return;
						if (resultError != null) {
							errorFinish(resultError);
							return;
						}
						myJsonObject = result;
						done();
					}
				});
			}
		}, "JsonDownloadTask").start();
	}

	private String load() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(myUrl).openConnection();
		// Connect timeout 10 s and read timeout 20 s; either one throws, and the task ends with an
		// error.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		// An HTTP error status such as 404 makes getInputStream() throw, so it also ends as an
		// error.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public Object getJsonObject() {
		return myJsonObject;
	}

	/**
	 * Null unless the answer is a JSON object.
	 */
	public JSONObject getJson() {
		return myJsonObject instanceof JSONObject ? (JSONObject) myJsonObject : null;
	}

	/**
	 * The server reports an error as {"error": {"id": ..., "message": ...}}.
	 */
	public RsError findServerSideError(JSONObject json) {
		// Only an "error" value that is a JSON object counts; a string or number under "error"
		// gives null.
		JSONObject error = d.b(json, "error");
		if (error == null) return null;
		return new RsError(d.d(error, "id"), d.d(error, "message"));
	}
}
