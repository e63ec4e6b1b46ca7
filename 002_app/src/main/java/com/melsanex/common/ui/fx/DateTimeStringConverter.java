/*
 * Converts between the picker text and the owner's dateTime, so the text carries minutes while the
 * returned LocalDate carries only the day.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.CommonUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.util.StringConverter;

final class DateTimeStringConverter extends StringConverter<LocalDate> {
	DateTimeStringConverter(DateTimePicker2 dateTimePicker) {
		this.owner=dateTimePicker;
	}

	@Override
	public final LocalDate fromString(String value) {
		// Empty text clears dateTime; text not matching the pattern makes LocalDateTime.parse
		// throw.
		if (CommonUtils.isEmpty(value)) {
			owner.dateTime.set(null);
			return null;
		}
		owner.dateTime.set(LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		return ((LocalDateTime) owner.dateTime.get()).toLocalDate();
	}

	@Override
	public final String toString(LocalDate date) {
		// The date argument is not read; the text comes from the owner's dateTime, or is empty
		// when that is null.
		return owner.dateTime.get()!=null?((LocalDateTime) owner.dateTime.get()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")):"";
	}

	private DateTimePicker2 owner;
}
