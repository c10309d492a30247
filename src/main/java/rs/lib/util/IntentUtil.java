package rs.lib.util;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {
	public static boolean isResolvable(Context context, Intent intent) {
		return intent.resolveActivity(context.getPackageManager()) != null;
	}
}
