package timepicker.popup;

import java.time.LocalTime;

import javafx.beans.property.ObjectProperty;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import control.TimePickerCell;

import org.controlsfx.control.TimePicker;

/**
 * An {@link EventHandler} that is called when a {@link TimePickerCell} is clicked.
 */

final class CellClickHandler implements EventHandler
{

	private TimePickerPopup popup;
	private ObjectProperty selectedProperty;
	private TimePicker.Precision precision;

	/**
	 * Constructor.
	 *
	 * @param popup
	 *            the time picker popup
	 * @param selectedProperty
	 *            the selected property
	 * @param precision
	 *            the precision
	 */
	public CellClickHandler(TimePickerPopup popup, ObjectProperty selectedProperty, TimePicker.Precision precision)
	{
		this.popup = popup;
		this.selectedProperty = selectedProperty;
		this.precision = precision;
	}

	public final void handle(Event event)
	{
		MouseEvent mouseEvent = (MouseEvent) event;
		// Only primary-button clicks change the selection.
		if (mouseEvent.getButton() == MouseButton.PRIMARY)
		{
			TimePickerCell cell = (TimePickerCell)mouseEvent.getSource();
			// Set first, so the lookups below already see the clicked cell.
			selectedProperty.set(cell);

			// A cell's index in its list equals its value, and an unselected segment counts as 0.
			// Example: hour cell 14 with no minute or second selected gives 14:00:00.
			int hourIndex = popup.hourCells.indexOf(popup.selectedHour.get());
			int hour = hourIndex == -1 ? 0 : hourIndex;
			int minuteIndex = popup.minuteCells.indexOf(popup.selectedMinute.get());
			int minute = minuteIndex == -1 ? 0 : minuteIndex;
			int secondIndex = popup.secondCells.indexOf(popup.selectedSecond.get());
			int second = secondIndex == -1 ? 0 : secondIndex;

			LocalTime time = LocalTime.of(hour, minute, second, 0);
			popup.picker.setValue(time);
			// A set, so repeated clicks on one segment count once. The popup hides when the count
			// of distinct segments reaches picker.getPrecision().getSegments().
			popup.selectedSegments.add(precision);

			if (popup.selectedSegments.size() == popup.picker.getPrecision().getSegments())
			{
				popup.picker.hide();
			}
		}
	}
}
