package app.format;

/**
 * Implemented by cells that own a CellValueProperty and redraw on each value pushed to them.
 */
public
interface CellUpdateListener
{
	/**
	 * Called when the observed value has changed.
	 *
	 * @param value the new value
	 */
	void onValueChanged(Object value);
}
