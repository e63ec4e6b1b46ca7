package app.strategy.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.bar.Bar;
import app.chart.BarDataManager;
import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;

import java.time.Instant;
import java.time.ZoneId;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Replay mode on a chart: the stored daily bars after the start day are played forward into the chart. */
class ReplayPanelFXTest {
  @Test
  @Timeout(90)
  void theReplayPlaysTheStoredDailyBarsForward() throws Exception {
    ChartFixture.open();
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("RPLA", 40, 100), 40));
    BarDataManager dm = v.getData();
    // a weekday followed by one: the stored stock bars fall on every day, the trading week does not
    int start = 30;
    while (weekend(dm, start) || weekend(dm, start + 1)) start++;
    long day30 = dm.getBars().get(start).getTime();
    ReplayPanelFX panel = fx(() -> new ReplayPanelFX(v));
    List<Node> buttons = fx(() -> ((HBox) panel.getChildren().get(2)).getChildren());
    ButtonBase power = (ButtonBase) buttons.get(0), playTick = (ButtonBase) buttons.get(2), playAll = (ButtonBase) buttons.get(4);

    // replay on from the day of bar 30: the chart holds the bars before it
    fx(() -> { ((DatePicker) ((HBox) panel.getChildren().get(1)).getChildren().get(1)).setValue(Instant.ofEpochMilli(day30).atZone(ZoneId.systemDefault()).toLocalDate()); power.fire(); return null; });
    long until = System.currentTimeMillis() + 60000;
    while (fx(playTick::isDisabled) && System.currentTimeMillis() < until) Thread.sleep(50);
    assertTrue(fx(dm::isReplaying));
    int held = fx(() -> dm.getBars().size());
    assertTrue(held < 40 && held >= 29, "history " + held);
    assertEquals(held - 1, fx(dm::getLastIndex));

    // one step plays the next stored bar (prices kept to the tick), shown as the chart's last
    fx(() -> { playTick.fire(); return null; });
    Bar b = fx(() -> dm.getBars().get(dm.getBars().size() - 1));
    assertEquals(held + 1, fx(() -> dm.getBars().size()));
    assertEquals(ChartFixture.close(held, 100), b.getClosePrice(null, null), 0.01);
    assertEquals(held, fx(dm::getLastIndex));

    // play all goes on to the last stored bar
    fx(() -> { playAll.fire(); return null; });
    until = System.currentTimeMillis() + 60000;
    while (!fx(dm::isReplayFinished) && System.currentTimeMillis() < until) Thread.sleep(50);
    assertEquals(40, fx(() -> dm.getBars().size()));
    assertEquals(ChartFixture.close(39, 100), fx(() -> dm.getBars().get(39).getClosePrice(null, null)), 0.01);

    // replay off: the chart shows its stored bars again
    fx(() -> { panel.stopReplay(); return null; });
    assertFalse(fx(dm::isReplaying));
  }

  private static boolean weekend(BarDataManager dm, int i) {
    return Instant.ofEpochMilli(dm.getBars().get(i).getTime()).atZone(ZoneId.systemDefault()).getDayOfWeek().getValue() > 5;
  }
}
