/*
 * Time setting for one location. In live mode it follows the clock, while setLocalDay() and
 * setLocalTime() pin a local wall-clock time in milliseconds. getDate() turns a pinned time back
 * into a real instant by subtracting the zone offset, and getLocalDate() shifts now forward by the
 * zone while live. The setters never notify anyone: apply() dispatches onChange, so callers change
 * several fields and then apply once.
 */
package rs.lib.time;

import java.util.Date;

import rs.lib.event.Signal;

/**
 * A moment at a location: live (now) or a chosen local time. Local dates hold the location's wall
 * clock in a Date's UTC fields; getDate() is the real instant.
 */
public class Moment {
	private static final long HOUR_MS = 3600000L;
	public Signal onChange = new Signal();
	private float myTimeZone;
	private boolean myIsLive = true;
	private long myLocalTime;
	private String myDayPart;
	private boolean myIsDateOnly;

	public float getTimeZone() {
		return myTimeZone;
	}

	public void setTimeZone(float timeZone) {
		myTimeZone = timeZone;
	}

	public boolean isLive() {
		return myIsLive;
	}

	public Date getDate() {
		if (myIsLive) return new Date();
		// Local milliseconds minus the zone's hours; e.g. local 12:00 in zone 5.5 gives 06:30 UTC.
		return new Date(myLocalTime - (long) (myTimeZone * HOUR_MS));
	}

	public Date getLocalDate() {
		return myIsLive ? TimeUtil.getLocalNow(myTimeZone) : new Date(myLocalTime);
	}

	public Date getLocalTime() {
		return getLocalDate();
	}

	/**
	 * "day" once a day is chosen without a time, else null.
	 */
	public String getDayPart() {
		return myDayPart;
	}

	public boolean isDateOnly() {
		return myIsDateOnly;
	}

	public void setLive() {
		myIsLive = true;
		myDayPart = null;
		myIsDateOnly = false;
	}

	public void setLocalDay(Date day) {
		myIsLive = false;
		// Pins noon of the chosen day; e.g. a day given as 02:00 local becomes 12:00 of that day.
		myLocalTime = TimeUtil.getDayStartTime(day) + 12 * HOUR_MS;
		myDayPart = "day";
		myIsDateOnly = true;
	}

	public void setLocalTime(Date time) {
		myIsLive = false;
		myLocalTime = time.getTime();
		myDayPart = null;
		myIsDateOnly = false;
	}

	public void assign(Moment other) {
		// Copies the fields but not the listeners, so onChange stays this object's own.
		myTimeZone = other.myTimeZone;
		myIsLive = other.myIsLive;
		myLocalTime = other.myLocalTime;
		myDayPart = other.myDayPart;
		myIsDateOnly = other.myIsDateOnly;
	}

	public void apply() {
		onChange.dispatch(null);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Moment)) return false;
		Moment other = (Moment) o;
		// Two live moments in the same zone are equal whatever time they store; pinned ones also
		// need the same local time and date-only flag.
		return myTimeZone == other.myTimeZone && myIsLive == other.myIsLive
				&& (myIsLive || myLocalTime == other.myLocalTime && myIsDateOnly == other.myIsDateOnly);
	}

	@Override
	public int hashCode() {
		// All live moments hash to 1 and the zone is left out, which stays consistent with
		// equals().
		return myIsLive ? 1 : Long.hashCode(myLocalTime);
	}
}
