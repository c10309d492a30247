/*
 * Small clock provider: the clock provider's behaviour with widget type 6.
 */
package yo.widget.clock;

/**
 * The small clock, widget type 6.
 */
public class ClockSmallWidgetProvider extends ClockWidgetProvider {
	@Override
	protected int getType() {
		return 6;
	}
}
