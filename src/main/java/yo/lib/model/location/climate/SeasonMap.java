/*
 * Parses a season string into parallel lists of month and day pairs and season names, kept in the
 * given order, and formats them back.
 */
package yo.lib.model.location.climate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The seasons of a year as "MM.dd season/MM.dd season/...": each season starts on its date.
 */
public class SeasonMap {
	private final List<int[]> myDates = new ArrayList<int[]>();
	private final List<String> mySeasons = new ArrayList<String>();

	public SeasonMap(String text) {
		// Empty text still yields one empty entry, which fails the check below and throws.
		for (String entry : text.split("/")) {
			String[] parts = entry.trim().split("\\s+");
			String[] date = parts[0].split("\\.");
			if (parts.length != 2 || date.length != 2) {
				throw new IllegalArgumentException("bad season map entry: " + entry);
			}
			// E.g. "3.21 spring" stores {3, 21} and prints back as "03.21 spring". Non-numeric
			// parts throw NumberFormatException.
			myDates.add(new int[]{Integer.parseInt(date[0]), Integer.parseInt(date[1])});
			mySeasons.add(parts[1]);
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < mySeasons.size(); index++) {
			if (index > 0) builder.append('/');
			int[] date = myDates.get(index);
			builder.append(String.format(Locale.US, "%02d.%02d %s", date[0], date[1], mySeasons.get(index)));
		}
		return builder.toString();
	}
}
