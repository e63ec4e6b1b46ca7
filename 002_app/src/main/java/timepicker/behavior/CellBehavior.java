package timepicker.behavior;

import com.sun.javafx.scene.control.behavior.BehaviorBase;
import com.sun.javafx.scene.control.inputmap.InputMap;

import control.TimePickerCell;

/**
 * This class is the control behavior class for the {@link timepicker.popup.TimeCellSkin}.
 */

public final class CellBehavior extends BehaviorBase
{

	/**
	 * Constructor for the <code>CellBehavior</code> class.
	 * 
	 * @param cell
	 *            the time picker cell
	 */
	public CellBehavior(final TimePickerCell cell)
	{
		// Only hands the cell to the base class; its input map holds no key bindings.
		super(cell);
	}

	private final InputMap inputMap = createInputMap();

	@Override
	public InputMap getInputMap()
	{
		return inputMap;
	}
}
