/*
 * Opens a 40-bar stored chart, opens the replay settings from the panel's settings button, chooses
 * generated ticks and applies them. It then starts the replay from a weekday bar and checks that
 * one tick step adds one bar whose close is one below the stored close. The panel's controls are
 * found by their positions in its HBoxes, so reordering them breaks the lookups. Swing work runs
 * through invokeAndWait and JavaFX work through fx.
 */
package app.strategy.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.analysis.ui.ReplayDialog;
import app.chart.BarDataManager;
import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.HBox;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The replay panel of a chart opens the replay settings; what they choose (here generated ticks from the bars) is what the replay plays. */
class ReplaySettingsButtonTest {
  /**
   * Depth-first search of the Swing tree for a button whose text equals the given text; returns
   * the first match, or null.
   */
  private static AbstractButton button(Component c, String text) {
    if (c instanceof AbstractButton b && text.equals(b.getText())) return b;
    if (c instanceof Container p)
      for (Component child : p.getComponents()) {
        AbstractButton b = button(child, text);
        if (b != null) return b;
      }
    return null;
  }

  /**
   * Polls every 50 ms for up to 60 seconds for a showing ReplayDialog, scanning the windows on the
   * event thread; returns null if none appears.
   */
  private static ReplayDialog shownDialog() throws Exception {
    // A one-element array, so the event-thread lambda can write the result.
    ReplayDialog[] d = new ReplayDialog[1];
    long until = System.currentTimeMillis() + 60000;
    while (d[0] == null && System.currentTimeMillis() < until) {
      SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) if (w instanceof ReplayDialog r && r.isShowing()) d[0] = r; });
      Thread.sleep(50);
    }
    return d[0];
  }

  @Test
  @Timeout(90)
  void theSettingsOpenFromThePanelAndTheReplayPlaysAsTheySay() throws Exception {
    ChartFixture.open();
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("RPLS", 40, 100), 40));
    BarDataManager dm = v.getData();
    // a weekday followed by one (see ReplayPanelFXTest)
    int start = 30;
    while (weekend(dm, start) || weekend(dm, start + 1)) start++;
    // The start index may be past 30 after the weekend check, even though the name says 30.
    long day30 = dm.getBars().get(start).getTime();
    ReplayPanelFX panel = fx(() -> new ReplayPanelFX(v));
    ButtonBase settings = (ButtonBase) fx(() -> ((HBox) panel.getChildren().get(0)).getChildren().get(1));
    List<Node> buttons = fx(() -> ((HBox) panel.getChildren().get(2)).getChildren());
    ButtonBase power = (ButtonBase) buttons.get(0), playTick = (ButtonBase) buttons.get(2);

    // the settings: ticks generated from the bars
    fx(() -> { settings.fire(); return null; });
    ReplayDialog dialog = shownDialog();
    assertNotNull(dialog);
    SwingUtilities.invokeAndWait(() -> {
      button(dialog, "LBL_GENERATE_TICKS").doClick();
      button(dialog, "BTN_UPDATE").doClick();
    });
    // Applying the settings closes the dialog.
    assertFalse(dialog.isShowing());

    // Sets the start date picker, the second child of the second HBox, to that bar's day, then
    // switches replay on.
    fx(() -> { ((DatePicker) ((HBox) panel.getChildren().get(1)).getChildren().get(1)).setValue(Instant.ofEpochMilli(day30).atZone(ZoneId.systemDefault()).toLocalDate()); power.fire(); return null; });
    long until = System.currentTimeMillis() + 60000;
    while (fx(playTick::isDisabled) && System.currentTimeMillis() < until) Thread.sleep(50);
    int held = fx(() -> dm.getBars().size());
    // one tick is the next bar's open, no longer the whole bar
    fx(() -> { playTick.fire(); return null; });
    assertEquals(held + 1, fx(() -> dm.getBars().size()));
    // Generated ticks play the next bar's open first, which in the fixture's data is one below its
    // close: close(held, 100) - 1.
    assertEquals(ChartFixture.close(held, 100) - 1, fx(() -> dm.getBars().get(held).getClosePrice(null, null)), 0.01);
    fx(() -> { panel.stopReplay(); return null; });
  }

  /**
   * Day-of-week values 6 and 7 are Saturday and Sunday, taken in the system zone.
   */
  private static boolean weekend(BarDataManager dm, int i) {
    return Instant.ofEpochMilli(dm.getBars().get(i).getTime()).atZone(ZoneId.systemDefault()).getDayOfWeek().getValue() > 5;
  }
}
