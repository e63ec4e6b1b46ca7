package timepicker.popup;

import javafx.scene.control.skin.CellSkinBase;

import control.TimePickerCell;

import timepicker.behavior.CellBehavior;

/**
 * TimeCellSkin is a wrapper skin class for the TimePickerCell.
 */

public final class TimeCellSkin extends CellSkinBase
{

	/**
	 * Constructor.
	 * 
	 * @param cell
	 *            the time cell this skin is responsible for rendering.
	 */
	public TimeCellSkin(final TimePickerCell cell)
	{
		super(cell);
		// Each skin gets its own CellBehavior built on the same cell.
		behavior = new CellBehavior(cell);
	}

	private final CellBehavior behavior;

	@Override
	public void dispose()
	{
		super.dispose();
		behavior.dispose();
	}
}
