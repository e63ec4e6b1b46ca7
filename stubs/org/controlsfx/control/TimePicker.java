// Stand-in for a TimePicker control in org.controlsfx.control (ControlsFX 11 has none; no registry
// serves one): a combo-box-style control holding a LocalTime value, whose popup is the app's
// timepicker.popup classes (skin TimePickerSkin, popup TimePickerPopup with TimePickerCell cells).
package org.controlsfx.control;

import java.time.LocalTime;
import java.util.Locale;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Skin;

import timepicker.popup.TimePickerSkin;

public class TimePicker extends ComboBoxBase<LocalTime> {
  /** How fine a time is picked: the popup shows one grid per segment (hours, minutes, seconds). */
  public enum Precision {
    HOUR(1), MINUTE(2), SECOND(3);

    private final int segments;

    Precision(int segments) { this.segments = segments; }

    public int getSegments() { return segments; }
  }

  private final ObjectProperty<Precision> precision = new SimpleObjectProperty<>(this, "precision", Precision.SECOND);

  public TimePicker(LocalTime time) {
    setValue(time);
    getStyleClass().add("time-picker");
  }

  public final ObjectProperty<Precision> precisionProperty() { return precision; }

  public final Precision getPrecision() { return precision.get(); }

  /** The locale of the hour labels and the 12/24-hour layout: the default format locale. */
  public final Locale getLocale() { return Locale.getDefault(Locale.Category.FORMAT); }

  @Override
  protected Skin<?> createDefaultSkin() { return new TimePickerSkin(this); }
}
