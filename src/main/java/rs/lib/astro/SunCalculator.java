/*
 * Computes the sun's elevation for the stored date at a d place from a low-precision solar
 * position. Days since the J2000 epoch give the mean longitude and the anomaly. These give the
 * ecliptic longitude, then the right ascension and declination. The local hour angle comes from
 * sidereal time plus the place's longitude.
 */
package rs.lib.astro;

import java.util.Date;

import rs.lib.d.d;

/**
 * The sun's position in the sky for a date and place, to a fraction of a degree.
 */
public class SunCalculator {
	private Date myDate = new Date();

	public void setDate(Date date) {
		// Copies the date, so a caller that later changes its own Date does not move the
		// calculation.
		myDate = new Date(date.getTime());
	}

	public SunPosition getSunPosition(d place) {
		// Converts milliseconds to days, adds the Julian day of the Unix epoch and subtracts
		// J2000; e.g. instant 0 gives 2440587.5 - 2451545.0 = -10957.5 days.
		double days = myDate.getTime() / 86400000.0 + 2440587.5 - 2451545.0;
		double meanLongitude = 280.460 + 0.9856474 * days;
		double anomaly = Math.toRadians(357.528 + 0.9856003 * days);
		double eclipticLongitude = Math.toRadians(meanLongitude + 1.915 * Math.sin(anomaly) + 0.020 * Math.sin(2 * anomaly));
		double obliquity = Math.toRadians(23.439 - 0.0000004 * days);
		double rightAscension = Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude), Math.cos(eclipticLongitude));
		double declination = Math.asin(Math.sin(obliquity) * Math.sin(eclipticLongitude));
		// Sidereal time in hours times 15 gives degrees; adding the longitude turns it into local
		// sidereal time, so east longitudes count as positive.
		double siderealDegrees = (18.697374558 + 24.06570982441908 * days) * 15 + place.b();
		double hourAngle = Math.toRadians(siderealDegrees) - rightAscension;
		double latitude = Math.toRadians(place.a());
		SunPosition position = new SunPosition();
		position.elevation = Math.toDegrees(Math.asin(Math.sin(latitude) * Math.sin(declination)
				+ Math.cos(latitude) * Math.cos(declination) * Math.cos(hourAngle)));
		return position;
	}

	public static class SunPosition {
		/** Degrees above the horizon. */
		public double elevation;
	}
}
