/*
 * Immutable point that SunCalculator reads: a() returns the latitude and b() the longitude, both
 * as floats.
 */
package rs.lib.d;

/**
 * A point on the earth: latitude and longitude in degrees.
 */
public class d {
	private final float myLatitude;
	private final float myLongitude;

	public d(float latitude, float longitude) {
		myLatitude = latitude;
		myLongitude = longitude;
	}

	public float a() {
		return myLatitude;
	}

	public float b() {
		return myLongitude;
	}
}
