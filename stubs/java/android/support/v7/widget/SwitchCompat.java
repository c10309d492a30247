// Stand-in for appcompat-v7's SwitchCompat: appcompat is served only as an AAR with its own
// resources, which Maven can't put on a class path. This is the platform's Switch.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Extends the platform Switch, unlike appcompat's SwitchCompat, which extends CompoundButton and
 * draws its own thumb and track.
 */
public class SwitchCompat extends Switch {
	public SwitchCompat(Context context) {
		super(context);
	}

	public SwitchCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
