/*
 * Opens TradingHoursDialog2 on the JavaFX thread through fx and reads its private Monday row by
 * reflection. The first test checks that default TradingHours show a Monday start of 09:30 in the
 * hour and minute boxes as drawn. It then changes the hour to 10, confirms, and expects 10:30 both
 * in the model and in a newly opened dialog. The second test starts from a Monday with a 12:00 to
 * 13:00 break, unticks the second session and expects the model to lose it after OK. Both tests
 * set the name field before OK.
 */
package app.instrument;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.ui.MelsaNexApp;

import java.lang.reflect.Field;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The trading hours editor shows each session's hour and minute, and an edited start is kept for the next opening. */
class TradingHoursEditorTest {
  /**
   * Reads a private field by reflection; c must be the declaring class, since getDeclaredField
   * doesn't search superclasses.
   */
  private static Object field(Class<?> c, Object o, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /** The Monday start's hour and minute boxes of the shown dialog, as the user sees them. */
  private static String mondayStart(TradingHoursDialog2 dialog) throws Exception {
    Object row = field(TradingHoursDialog2.class, dialog, "regularMondayRow");
    ComboBox hour = (ComboBox) field(TradingHoursPanel.class, row, "startHour1");
    ComboBox minute = (ComboBox) field(TradingHoursPanel.class, row, "startMinute1");
    return fx(() -> {
      // CSS and layout are applied first, so the boxes' cells carry the text they would draw on
      // screen.
      hour.getScene().getRoot().applyCss();
      hour.getScene().getRoot().layout();
      return shown(hour) + ":" + shown(minute);
    });
  }

  /** The text the box's own cell draws (cut to nothing or "..." where it has no room). */
  private static String shown(ComboBox box) {
    // Takes the first ListCell among the combo box's own children and returns the text its Text
    // node draws, which may be clipped when the cell is narrow.
    ListCell cell = (ListCell) box.getChildrenUnmodifiable().filtered(n -> n instanceof ListCell).get(0);
    return ((Text) cell.lookup(".text")).getText();
  }

  @Test
  @Timeout(60)
  void theHourAndMinuteBoxesShowTheSessionAndAnEditStays() throws Exception {
    TestWorkspace.startFx();
    new MelsaNexApp().init();
    TradingHours hours = new TradingHours();
    TradingHoursDialog2 dialog = fx(() -> { TradingHoursDialog2 d = new TradingHoursDialog2(hours); d.show(); return d; });
    assertEquals("09:30", mondayStart(dialog));
    ComboBox hour = (ComboBox) field(TradingHoursPanel.class, field(TradingHoursDialog2.class, dialog, "regularMondayRow"), "startHour1");
    fx(() -> {
      // Only the hour changes to 10; the minute box keeps 30, so the start becomes 10:30.
      hour.getSelectionModel().select("10");
      ((TextField) field(TradingHoursDialog2.class, dialog, "nameField")).setText("Edited");
      return null;
    });
    fx(() -> { dialog.clickOk(); return null; });
    // 10 h 30 min is 10 × 3,600,000 + 30 × 60,000 = 37,800,000 ms from midnight.
    assertEquals(10 * 3600000 + 30 * 60000, hours.getRegularHours(DayOfWeek.MON).getStartTime1());
    // A second dialog on the same TradingHours shows the edit was written to the model, not just
    // kept in the first dialog's boxes.
    TradingHoursDialog2 again = fx(() -> { TradingHoursDialog2 d = new TradingHoursDialog2(hours); d.show(); return d; });
    assertEquals("10:30", mondayStart(again));
    fx(() -> { again.clickCancel(); return null; });
  }

  @Test
  @Timeout(60)
  void untickingTheSecondSessionRemovesIt() throws Exception {
    TestWorkspace.startFx();
    new MelsaNexApp().init();
    TradingHours hours = new TradingHours();
    // Monday runs 09:30 to 12:00 and 13:00 to 16:00, given in milliseconds from midnight.
    DailyHours monday = new DailyHours(DayOfWeek.MON, 9 * 3600000 + 30 * 60000, 12 * 3600000, 13 * 3600000, 16 * 3600000);
    monday.setEnabled(true);
    hours.setRegularHours(DayOfWeek.MON, monday);
    TradingHoursDialog2 dialog = fx(() -> { TradingHoursDialog2 d = new TradingHoursDialog2(hours); d.show(); return d; });
    CheckBox second = (CheckBox) field(TradingHoursPanel.class, field(TradingHoursDialog2.class, dialog, "regularMondayRow"), "secondaryCheck");
    fx(() -> {
      // fire toggles the check box as a click would, turning the second session off.
      second.fire();
      ((TextField) field(TradingHoursDialog2.class, dialog, "nameField")).setText("Lunch break");
      return null;
    });
    fx(() -> { dialog.clickOk(); return null; });
    assertFalse(hours.getRegularHours(DayOfWeek.MON).hasSecondaryTime());
  }
}
