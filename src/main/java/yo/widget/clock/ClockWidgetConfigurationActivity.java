/*
 * An activity with no code of its own.
 */
package yo.widget.clock;

import android.app.Activity;

public class ClockWidgetConfigurationActivity extends Activity {
}
