/*
 * Fetches weather JSON for one location id as a child task. When that task finishes, this one
 * passes on a cancellation, ends with an error, or parses the answer into the shared
 * LocationWeather. Parsing comes before onChange is dispatched, so listeners such as MomentModel
 * read the new data, and done() comes last.
 */
package yo.lib.model.location.weather;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.RsError;
import rs.lib.k.b;
import rs.lib.k.d;
import rs.lib.o.c;
import rs.lib.v.f;

import yo.lib.model.server.YoServer;

/**
 * Loads a location's current weather and forecast from the server into its LocationWeather, then
 * dispatches the weather's onChange.
 */
public class WeatherLoadTask extends rs.lib.v.a {
	private final String myLocationId;
	private final LocationWeather myWeather;

	public WeatherLoadTask(String locationId, LocationWeather weather) {
		setName("WeatherLoadTask");
		myLocationId = locationId;
		myWeather = weather;
	}

	@Override
	protected void doInit() {
		// The id is URI-encoded. baseUrl must already end with a separator, because the path is
		// appended directly.
		String url = YoServer.geti().baseUrl + "weather?output=json&id=" + Uri.encode(myLocationId);
		c task = new c(url);
		task.onFinishSignal.b(onTaskFinish);
		add(task);
	}

	private final d onTaskFinish = new d() {
		@Override
		public void onEvent(b event) {
			c task = (c) ((f) event).a();
			if (task.isCancelled()) {
				// A cancelled child cancels this task too, unless it is already cancelled.
				if (!isCancelled()) cancel();
				return;
			}
			RsError error = task.getError();
			// Errors are checked in order: the child's own error, a missing JSON answer, then an
			// error reported inside the JSON.
			if (error == null && task.getJson() == null) error = new RsError("error", "no weather in the answer");
			if (error == null) error = task.findServerSideError(task.getJson());
			if (error != null) {
				errorFinish(error);
				return;
			}
			read(task.getJson());
			myWeather.onChange.dispatch(null);
			done();
		}
	};

	/**
	 * {"current": {weather, "expires": ms}, "forecast": [{weather, "start": ms, "end": ms}, ...]}
	 */
	private void read(JSONObject json) {
		JSONObject current = json.optJSONObject("current");
		myWeather.current.weather.readJson(current);
		// A missing "current" makes readJson mark the weather absent and sets no expiry.
		myWeather.current.weather.expireTime = current == null ? 0 : current.optLong("expires");
		List<WeatherPoint> points = new ArrayList<WeatherPoint>();
		JSONArray forecast = json.optJSONArray("forecast");
		// A missing "forecast" gives an empty list, which clears the old forecast.
		for (int i = 0; forecast != null && i < forecast.length(); i++) {
			JSONObject node = forecast.optJSONObject(i);
			// A missing start or end reads as 0 ms, the epoch.
			WeatherPoint point = new WeatherPoint(new Date(node.optLong("start")), new Date(node.optLong("end")));
			point.getWeather().readJson(node);
			points.add(point);
		}
		myWeather.forecast.setPoints(points);
	}
}
