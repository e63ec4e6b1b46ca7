package timepicker.behavior;

import com.sun.javafx.scene.control.behavior.ComboBoxBaseBehavior;

import timepicker.popup.TimePickerSkin;

import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.PopupControl;

import org.controlsfx.control.TimePicker;

/**
 * This class is the behavior class shared amongst different <code>TimePicker</code> instances.
 */

public final class TimePickerBehavior extends ComboBoxBaseBehavior
{

	/**
	 * Constructor for the <code>TimePickerBehavior</code> class.
	 * 
	 * @param picker
	 *            the time picker
	 */
	public TimePickerBehavior(final TimePicker picker)
	{
		super(picker);
	}

	@Override
	public final void onAutoHide(PopupControl popup)
	{
		// Assumes the control's skin is a TimePickerSkin; any other skin fails this cast.
		TimePickerSkin skin = (TimePickerSkin) ((ComboBoxBase) getNode()).getSkin();
		skin.refresh();
		// The base auto-hide runs only if the control is no longer showing after the refresh, so a
		// refresh that keeps it open wins.
		if (!((ComboBoxBase) skin.getSkinnable()).isShowing())
		{
			super.onAutoHide(popup);
		}
	}
}
