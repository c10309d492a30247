/*
 * Holds one weather reading. readJson fills it from JSON, and assign copies it field by field from
 * another reading. The have flag tells whether any reading exists, and formatting code checks it
 * before using values.
 */
package yo.lib.model.weather.model;

import org.json.JSONObject;

import yo.lib.model.yodata.YoNumber;

/**
 * The weather at one time: temperature in °C, wind in m/s and degrees, clouds and precipitation.
 */
public class Weather {
	public boolean have;
	/**
	 * When the weather stops being current, in ms; 0 never.
	 */
	public long expireTime;
	public YoNumber temperature = new YoNumber();
	public Wind wind = new Wind();
	public Sky sky = new Sky();

	public boolean isExpired() {
		// Compared with the wall clock in ms; an expireTime of 0 never expires.
		return expireTime != 0 && System.currentTimeMillis() > expireTime;
	}

	/**
	 * {"temperature": 12.5, "wind": {"speed": 4, "gusts": 7, "direction": 240 or "variable"},
	 * "clouds": "clear" | "partlyCloudy" | "overcast", "precipitation": "rain" | "snow"}
	 */
	public void readJson(JSONObject json) {
		have = json != null;
		// Null input only clears have; the other fields keep their old values.
		if (!have) return;
		// A missing temperature becomes NaN.
		temperature.value = (float) json.optDouble("temperature", Double.NaN);
		JSONObject windNode = json.optJSONObject("wind");
		// Without a "wind" object the wind fields keep their previous values.
		if (windNode != null) {
			wind.speed.value = (float) windNode.optDouble("speed", Double.NaN);
			wind.gustsSpeed.value = (float) windNode.optDouble("gusts", Double.NaN);
			wind.direction.variable = "variable".equals(windNode.optString("direction"));
			// For "variable" this reads NaN, with variable set to true.
			wind.direction.value = (float) windNode.optDouble("direction", Double.NaN);
		}
		// Absent keys give null, which Precipitation.have() reads as no precipitation.
		sky.clouds = json.optString("clouds", null);
		sky.precipitation.mode = json.optString("precipitation", null);
	}

	public void assign(Weather other) {
		have = other.have;
		expireTime = other.expireTime;
		// Values are copied, not the YoNumber objects, so the two readings stay independent
		// afterwards.
		temperature.value = other.temperature.value;
		wind.speed.value = other.wind.speed.value;
		wind.gustsSpeed.value = other.wind.gustsSpeed.value;
		wind.direction.value = other.wind.direction.value;
		wind.direction.variable = other.wind.direction.variable;
		sky.clouds = other.sky.clouds;
		sky.precipitation.mode = other.sky.precipitation.mode;
	}

	public static class Wind {
		public YoNumber speed = new YoNumber();
		public YoNumber gustsSpeed = new YoNumber();
		public Direction direction = new Direction();
	}

	public static class Direction extends YoNumber {
		public boolean variable;
	}

	public static class Sky {
		public String clouds;
		public Precipitation precipitation = new Precipitation();
	}

	public static class Precipitation {
		public String mode;

		public boolean have() {
			return mode != null;
		}
	}
}
