/*
 * A DatePicker that edits a date and a time of day in one text field. Its own value holds only the
 * date, while dateTime holds the full LocalDateTime, which DateTimeStringConverter shows and
 * parses as yyyy-MM-dd HH:mm.
 */
package com.melsanex.common.ui.fx;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.DatePicker;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public final class DateTimePicker2 extends DatePicker {
	public DateTimePicker2(long epochMillis) {
		super(new Date(epochMillis).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
		dateTime.set(new Date(epochMillis).toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
		setConverter(new DateTimeStringConverter(this));

		// Picking a date keeps the current time of day, or the clock time if dateTime is null; a
		// null date clears dateTime.
		valueProperty().addListener((ChangeListener<LocalDate>) (observable, oldValue, newValue) -> {
			if (newValue!=null) {
				LocalTime localTime=dateTime.get()==null?LocalTime.now():((LocalDateTime) dateTime.get()).toLocalTime();
				dateTime.set(LocalDateTime.of(newValue, localTime));
			} else {
				dateTime.set(null);
			}
		});
		// Leaving the editor fires a synthetic Enter key, so typed text is committed through the
		// converter.
		getEditor().focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			if (!newValue)
				getEditor().fireEvent(new KeyEvent(getEditor(), getEditor(), KeyEvent.KEY_PRESSED, null, null, KeyCode.ENTER, false, false, false, false));
		});
	}

	public final ObjectProperty dateTimeProperty() { return dateTime; }

	/**
	 * Converts in the system default zone; dateTime must hold a value when this is called.
	 */
	public final long getEpochMillis() {
		return ((LocalDateTime) dateTime.get()).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	ObjectProperty dateTime=new SimpleObjectProperty(LocalDateTime.now());
}
