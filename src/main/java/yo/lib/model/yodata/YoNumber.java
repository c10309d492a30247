/*
 * A float measurement that defaults to NaN, with optional error text.
 */
package yo.lib.model.yodata;

/**
 * A measured value, NaN when unknown; error is set when the source reported one.
 */
public class YoNumber {
	public float value = Float.NaN;
	public String error;

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	/**
	 * Moves the value the fraction f of the way toward other's.
	 */
	public void interpolate(YoNumber other, float f) {
		if (Float.isNaN(other.value)) return;
		// E.g. a value of 10, with other at 20 and f at 0.25, gives 12.5. A NaN value stays NaN.
		value = value + (other.value - value) * f;
	}
}
