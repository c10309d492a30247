/*
 * Reduces location ids to a single form so that lookups by id match.
 */
package yo.lib.model.location;

public class LocationUtil {
	private static final String GEONAME_PREFIX = "gn:";

	/**
	 * Ids are geoname ids: "gn:2643743" and " 2643743" both give "2643743". Null or blank gives
	 * null.
	 */
	public static String normalizeId(String id) {
		if (id == null) return null;
		id = id.trim();
		// Checked after trimming, so " gn:5" gives "5". The match is case-sensitive and removes
		// only one prefix.
		if (id.startsWith(GEONAME_PREFIX)) id = id.substring(GEONAME_PREFIX.length());
		return id.isEmpty() ? null : id;
	}
}
