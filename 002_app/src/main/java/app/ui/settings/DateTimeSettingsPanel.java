/*
 * JavaFX row that edits a timestamp setting stored as epoch milliseconds. The constructor chooses
 * a start value and builds either a plain date picker or a date-time picker, as the descriptor
 * asks. Every picker change calls saveValue at once, so the settings follow the control live. An
 * optional "enabled" box makes saveValue store null while it is unticked.
 */
package app.ui.settings;

import com.melsanex.common.ui.fx.DateTimePicker2;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.service.ServiceHome;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javafx.beans.InvalidationListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;

public final class DateTimeSettingsPanel extends ThemedHBox {
	private DateTimeDescriptor descriptor;
	private Settings settings;
	private DatePicker datePicker;
	private CheckBox enabledBox;

	public DateTimeSettingsPanel(DateTimeDescriptor descriptor, Settings settings, boolean disableControls) {
		this.settings = settings;
		this.descriptor = descriptor;

		// The start value falls back from the stored value to the descriptor default and then to
		// the current time, so the picker always has a date to show.
		Long value = settings.getLong(descriptor.getName());
		if (value == null) {
			value = descriptor.getDefaultValue();
		}
		if (value == null) {
			value = ServiceHome.getCurrentTime();
		}
		if (descriptor.isDateOnly()) {
			// Date-only mode keeps just the calendar day in the system time zone and drops the
			// time of day.
			datePicker = new DatePicker(new Date(value).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
			datePicker.valueProperty().addListener((InvalidationListener) observable -> saveValue());
		}
		else {
			datePicker = new DateTimePicker2(value);
			((DateTimePicker2)datePicker).dateTimeProperty().addListener((InvalidationListener) observable -> saveValue());
		}

		// The box starts ticked; the check below may
		// clear it.
		enabledBox = createCheckBox("LBL_ENABLED", true);
		// A missing stored value or -1 means the date is switched off
		if(descriptor.isSupportsDisable()) {
			// The stored value is read again here because value may already hold the default or
			// the current time.
			value = settings.getLong(descriptor.getName());
			if(value == null || value == -1) {
				enabledBox.setSelected(false);
			}
		}
		getChildren().add(datePicker);
		if (descriptor.isSupportsDisable()) {
			getChildren().add(enabledBox);
		}

		disabledProperty().addListener((InvalidationListener) observable -> updateEnabledState());
		if (disableControls) {
			setDisable(true);
		}
		updateEnabledState();
	}

	public final void saveValue() {
		// An unticked box stores null. In date-only mode the chosen day is saved as the epoch
		// millis of 00:00 on that day in the system zone.
		settings.setLong(descriptor.getName(), enabledBox.isSelected() ? 
			(datePicker instanceof DateTimePicker2 ? ((DateTimePicker2)datePicker).getEpochMillis() : datePicker.getValue().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() ) : null);
	}

	@Override
	public final void updateEnabledState() {
		boolean disabled = isDisable();
		enabledBox.setDisable(disabled);
		// The picker is disabled when the row is disabled or the box is unticked.
		datePicker.setDisable(disabled || !enabledBox.isSelected());
	}
}
