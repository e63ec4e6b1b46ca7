package app.analysis.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart2.TimeAxis;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.dialog.Page;
import app.ui.ActionController;
import app.ui.ChartWindow2;

import com.melsanex.platform.common.ChartDefaults;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The chart settings dialog's Save Defaults and Reset Defaults, the dialog opened on its Bar page as the BAR_SETTINGS button opens it. */
class ChartSettingsDefaultsTest {

  /** The dialog of the chart on its Bar page, the General page's bar width and semi-log box set; the Theme and later pages never shown. */
  private static ChartSettingsDialog dialog(CompositeGraphView v, int barWidth, boolean semiLog) throws Exception {
    ChartSettingsDialog d = new ChartSettingsDialog(v);
    d.selectPage("TAB_BAR");
    d.show();
    Page general = d.findPage("TAB_GENERAL");
    ((Spinner) field(general, "barWidthSpinner")).getValueFactory().setValue(barWidth);
    ((CheckBox) field(general, "semiLogCheck")).setSelected(semiLog);
    return d;
  }

  private static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  private static void press(ChartSettingsDialog d, String key) {
    for (Node n : d.getScene().getRoot().lookupAll(".button"))
      if (n instanceof Button b && d.translate(key).equals(b.getText())) b.fire();
  }

  @Test
  @Timeout(120)
  void saveDefaultsStoresTheChangedPagesAndResetDefaultsShowsTheDefaultsOnTheChart() throws Exception {
    ChartFixture.open();
    int before = ChartDefaults.getTickLength();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, ChartFixture.stored("CSDA", 40, 100), 40);
    CompositeGraphView v = ChartFixture.view(w);
    try {
      fx(() -> { press(dialog(v, 12, false), "BTN_SAVE_DEFAULTS"); return null; });
      // a new chart opens with the saved bar width
      ChartWindow next = ChartFixture.chart(c, ChartFixture.stored("CSDB", 40, 100), 40);
      assertEquals(12, fx(() -> next.getGraph().getBarWidth()));

      // the chart given semi-log and 20 px bars, then reset to the defaults
      fx(() -> { ChartSettingsDialog d = dialog(v, 20, true); d.applyChanges(); d.closeDialog(false); return null; });
      assertEquals(List.of(20, true), fx(() -> List.of(v.getBarWidth(), v.semiLogProperty().get())));
      fx(() -> { ChartSettingsDialog d = new ChartSettingsDialog(v); d.show(); press(d, "BTN_RESET_DEFAULTS"); return null; });
      assertEquals(List.of(12, false), fx(() -> List.of(v.getBarWidth(), v.semiLogProperty().get())));
    }
    finally {
      ChartDefaults.setTickLength(before);
    }
  }

  @Test
  @Timeout(120)
  void theTimeAxisLabelsFollowTheBarWidthAndSpacingApplied() throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(c, ChartFixture.stored("CSDW", 120, 100), 120));
    fx(() -> { ChartSettingsDialog d = dialog(v, 12, false); d.applyChanges(); d.closeDialog(false); return null; });
    fx(() -> {
      ChartSettingsDialog d = dialog(v, 20, false);
      ((Spinner) field(d.findPage("TAB_GENERAL"), "timeAxisSpacingSpinner")).getValueFactory().setValue(300);
      d.applyChanges();
      d.closeDialog(false);
      return null;
    });
    // each label's tick stands at a day's start, where that day's bar is drawn: a whole number of 20 px bars from the first shown
    TimeAxis a = v.getXAxis();
    List<Integer> ticks = fx(a::getTicks);
    assertEquals(List.of(), ticks.stream().map(x -> (x - a.getTotalMargin() - a.getLeftWidth()) % 20).filter(r -> r != 0).toList());
    // and they are the labels the axis lays out for the spacing applied
    assertEquals(fx(() -> { a.refresh(); return a.getTicks(); }), ticks);
  }

  @Test
  @Timeout(120)
  void resetDefaultsIsAnEditOfTheAnalysis() throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(c, ChartFixture.stored("CSDR", 40, 100), 40));
    // a semi-log chart, saved
    fx(() -> { v.semiLogProperty().set(true); v.getComposite().saveSubChart(v); return null; });
    fx(() -> { ChartSettingsDialog d = new ChartSettingsDialog(v); d.show(); press(d, "BTN_RESET_DEFAULTS"); return null; });
    assertEquals(List.of(false, true), fx(() -> List.of(v.semiLogProperty().get(), v.getComposite().isDirty())));
  }

  /** The General page's spacing applied: at price axis spacing 100 the price axis holds fewer labels than at 5. */
  @Test
  @Timeout(120)
  void thePriceAxisSpacingAppliedSpacesThePriceLabels() throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(c, ChartFixture.stored("CSDP", 120, 100), 120));
    List<Integer> counts = new ArrayList<>();
    for (int spacing : new int[] {5, 100}) counts.add(fx(() -> {
      ChartSettingsDialog d = dialog(v, 6, false);
      ((Spinner) field(d.findPage("TAB_GENERAL"), "priceAxisSpacingSpinner")).getValueFactory().setValue(spacing);
      d.applyChanges();
      d.closeDialog(false);
      v.getPriceGraph().getVerticalAxis().recalculate();
      return v.getPriceGraph().getVerticalAxis().getTickPositions().size();
    }));
    assertTrue(counts.get(1) < counts.get(0), counts.toString());
  }

  /** At time axis spacing 100 each time label's text is centred on its tick. */
  @Test
  @Timeout(120)
  void theTimeLabelsAreCentredOnTheirTicks() throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(c, ChartFixture.stored("CSDC", 120, 100), 120));
    List<Integer> off = fx(() -> {
      ChartSettingsDialog d = dialog(v, 6, false);
      ((Spinner) field(d.findPage("TAB_GENERAL"), "timeAxisSpacingSpinner")).getValueFactory().setValue(100);
      d.applyChanges();
      d.closeDialog(false);
      List<Integer> l = new ArrayList<>();
      // the text is drawn from top + spacing / 2 and is height wide
      for (Object t : (List<?>) field(v.getXAxis(), "ticks"))
        l.add((Integer) field(t, "top") + 50 + (Integer) field(t, "height") / 2 - (Integer) field(t, "center"));
      return l;
    });
    assertFalse(off.isEmpty());
    assertTrue(off.stream().allMatch(o -> Math.abs(o) <= 1), off.toString());
  }

  /** Reset Defaults leaves a chart on Auto Scale while auto scale is the default (as it is). */
  @Test
  @Timeout(120)
  void resetDefaultsKeepsAutoScaleByDefault() throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(c, ChartFixture.stored("CSDS", 40, 100), 40));
    fx(() -> { ChartSettingsDialog d = new ChartSettingsDialog(v); d.show(); press(d, "BTN_RESET_DEFAULTS"); return null; });
    assertTrue(fx(v::isAutoScale));
  }

  /** With auto scale off by default, Reset Defaults turns the chart's auto scale off, and the window's AUTO_SCALE toggle with it. */
  @Test
  @Timeout(120)
  void resetDefaultsLeavesTheAutoScaleToggleAsTheChart() throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, ChartFixture.stored("CSDT", 40, 100), 40);
    CompositeGraphView v = ChartFixture.view(w);
    ChartDefaults.setShowVolume(false);
    try {
      fx(() -> { ChartSettingsDialog d = new ChartSettingsDialog(v); d.show(); press(d, "BTN_RESET_DEFAULTS"); return null; });
      assertEquals(List.of(false, false), fx(() -> List.of(v.isAutoScale(), w.getProperty("autoScale").getValue())));
    }
    finally {
      ChartDefaults.setShowVolume(true);
    }
  }

  /** With auto scale off in the preferences, a new chart opens without it and the tool bar's AUTO_SCALE toggle off; one turned on and saved opens on it after a restart. */
  @Test
  @Timeout(120)
  void aNewChartTakesTheAutoScaleDefault() throws Exception {
    ChartFixture.open();
    com.melsanex.platform.databean.MWInstrument in = ChartFixture.stored("CSDN", 40, 100);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartDefaults.setShowVolume(false);
    try {
      ChartWindow w = ChartFixture.chart(c, in, 40);
      CompositeGraphView v = ChartFixture.view(w);
      javafx.scene.control.Toggle auto = fx(() -> {
        c.workspaceProperty().set(w);
        c.activeChartProperty().set(v);
        return (javafx.scene.control.Toggle) c.getActionMap().find(com.melsanex.platform.common.Enums.Action.AUTO_SCALE).buildMenuItem();
      });
      assertEquals(List.of(false, false), fx(() -> List.of(v.isAutoScale(), auto.isSelected())));
      CompositeGraphView reopened = fx(() -> {
        auto.setSelected(true);
        v.getComposite().saveSubChart(v);
        app.drawing2.AnalysisDocument read = new app.drawing2.AnalysisDocument(com.melsanex.platform.databean.AnalysisDirectory.load(in, v.getCompositeName()));
        read.load();
        return new ChartWindow(null).openComposite(read, read.getName());
      });
      assertTrue(fx(reopened::isAutoScale));
    }
    finally {
      ChartDefaults.setShowVolume(true);
    }
  }
}
