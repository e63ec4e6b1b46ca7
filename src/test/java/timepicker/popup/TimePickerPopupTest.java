/*
 * Builds a time popup for a controlsfx TimePicker on headless JavaFX and fires synthetic clicks on
 * its hour, minute and second cells. It checks that a primary click sets only its own segment and
 * marks its cell selected, and that a secondary click changes nothing.
 */
package timepicker.popup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;

import javafx.application.Platform;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.controlsfx.control.TimePicker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import control.TimePickerCell;

class TimePickerPopupTest {
  /**
   * Runs once for the class, before any control is made.
   */
  @BeforeAll
  static void startJavaFx() {
    // Headless JavaFX (Monocle, test scope) so that controls can be made without a display.
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      // startup throws IllegalStateException when JavaFX is already running in this JVM.
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
  }

  /**
   * One click at 0,0 with the matching button-down flag set and no pick result, fired straight at
   * the cell so no scene is needed.
   */
  private static void click(Object cell, MouseButton button) {
    ((TimePickerCell) cell).fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, button, 1,
        false, false, false, false, button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY,
        false, false, false, null));
  }

  @Test
  void clickingCellsPicksTheTimeSegmentBySegment() {
    TimePicker picker = new TimePicker(LocalTime.of(10, 20, 30));
    TimePickerPopup popup = new TimePickerPopup(picker);
    // hourCells is indexed by hour, so index 14 is the cell for 14.
    Object hour14 = popup.hourCells.get(14);

    click(hour14, MouseButton.PRIMARY);
    // Segments not picked in this opening keep their current cell.
    assertEquals(LocalTime.of(14, 20, 30), picker.getValue());
    // The selected style moves from the old hour's cell (10) to the clicked one.
    assertTrue(((TimePickerCell) hour14).getStyleClass().contains("time-picker-cell-selected"));
    assertFalse(((TimePickerCell) popup.hourCells.get(10)).getStyleClass().contains("time-picker-cell-selected"));

    // A secondary click must leave the value unchanged.
    click(popup.minuteCells.get(5), MouseButton.SECONDARY);
    assertEquals(LocalTime.of(14, 20, 30), picker.getValue());

    click(popup.minuteCells.get(5), MouseButton.PRIMARY);
    // Minute cell 5 and second cell 0 turn 14:20:30 into 14:05:00.
    click(popup.secondCells.get(0), MouseButton.PRIMARY);
    assertEquals(LocalTime.of(14, 5, 0), picker.getValue());
  }
}
