package control;

import java.time.LocalTime;

import javafx.scene.control.Cell;
import javafx.scene.control.Skin;

import timepicker.popup.TimeCellSkin;

/**
 * One cell of the time picker popup: an hour, minute or second, holding its time of day.
 */
public class TimePickerCell extends Cell<LocalTime> {
  public void updateCell(LocalTime time, boolean empty) {
    updateItem(time, empty);
  }

  @Override
  protected Skin<?> createDefaultSkin() {
    return new TimeCellSkin(this);
  }
}
