package com.melsanex.common.ui.fx;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

import app.layout.UiUtil;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.HBox;

import org.controlsfx.control.TimePicker;

/**
 * A date picker and a time picker side by side, combined into one LocalDateTime in the system
 * default zone.
 */
public final class DateTimeBox extends HBox {
	public DateTimeBox(long epochMillis) {
		this(new Date(epochMillis).toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
	}

	@SuppressWarnings("unchecked")
	private DateTimeBox(LocalDateTime dateTime) {
		datePicker=new DatePicker(dateTime.toLocalDate());
		datePicker.setPrefWidth(UiUtil.scale(105));

		timePicker=new TimePicker(dateTime.toLocalTime());
		timePicker.setPrefWidth(UiUtil.scale(90));

		setAlignment(Pos.CENTER_LEFT);
		setSpacing(UiUtil.smallGap());
		getChildren().addAll(datePicker, timePicker);

		// Brings dateTime in line with the pickers before the listeners are attached.
		updateDateTime();

		// Update date and time pickers if date time is updated externally
		this.dateTime.addListener((o, oldValue, newValue) -> {
			// The updating flag stops changes made by the pickers from being pushed back into
			// them; a null value leaves the pickers unchanged.
			if (newValue==null || updating) return;
			datePicker.setValue(((LocalDateTime) newValue).toLocalDate());
			timePicker.setValue(((LocalDateTime) newValue).toLocalTime());
		});

		// Update date time as UI is updated
		datePicker.valueProperty().addListener((o, oldValue, newValue)-> {
			updateDateTime();
		});
		timePicker.valueProperty().addListener((o, oldValue, newValue) -> {
			updateDateTime();
		});

		// Update disable state
		disableProperty().addListener((o, oldValue, newValue) -> {
			datePicker.setDisable(newValue);
			timePicker.setDisable(newValue);
		});
	}

	public final long getEpochMillis() {
		return ((LocalDateTime) dateTime.get()).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private void updateDateTime() {
		// An empty picker leaves dateTime at its last complete value.
		if (datePicker.getValue()==null || timePicker.getValue()==null) return;
		updating=true;
		try {
			// finally still clears the flag if the set throws, so external updates are handled
			// again.
			dateTime.set(LocalDateTime.of(datePicker.getValue(), timePicker.getValue()));
		} finally {
			updating=false;
		}
	}

	private DatePicker datePicker;
	private TimePicker timePicker;
	private ObjectProperty dateTime=new SimpleObjectProperty(LocalDateTime.now());
	private boolean updating=false;
}
