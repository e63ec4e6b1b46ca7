package app.ui.settings;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.license.CurrentLicense;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.ui.InstrumentComboBox;
import app.ui.TimeZonePicker;
import app.ui.VeltaLiaBox;
import app.analysis.ui.BarSizeBox;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.study.wilder.RSI;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.common.NameValue;
import com.melsanex.platform.sdk.common.Settings;

import java.io.File;
import java.util.function.Predicate;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The "use the chart's ..." and "use default" boxes enable the controls they stand for once unticked. */
class UseChartChecksTest {

  /** The check box of the text key in the dialog. */
  private static CheckBox box(StudyDialog2 d, String key) {
    return (CheckBox) d.getScene().getRoot().lookupAll(".check-box").stream().filter(n -> Messages.getString(key).equals(((CheckBox) n).getText())).findFirst().orElseThrow();
  }

  /** The control the box stands beside (its row's first). */
  private static Node beside(Node box) { return ((Parent) box.getParent()).getChildrenUnmodifiable().get(0); }

  private static Button applyButton(StudyDialog2 d) {
    return (Button) d.getScene().getRoot().lookupAll(".button").stream().filter(n -> Messages.getString("BTN_APPLY").equals(((Button) n).getText())).findFirst().orElseThrow();
  }

  /** The RSI the chart shows (after Update or Apply, which may replace the dialog's). */
  private static StudyWrapper rsi(CompositeGraphView v) {
    return (StudyWrapper) v.getGraphs().stream().filter(StudyGraph.class::isInstance).map(g -> ((StudyGraph) g).getStudy()).filter(w -> w.getStudy() instanceof RSI).findFirst().orElseThrow();
  }

  /** The chart's RSI at its last bar (of 60) once computed, waiting up to 30 s. */
  private static Object lastRsi(CompositeGraphView v) throws Exception {
    Object last = null;
    for (long until = System.currentTimeMillis() + 30000; last == null && System.currentTimeMillis() < until; Thread.sleep(50))
      last = fx(() -> rsi(v).getValue(59, RSI.Values.RSI));
    return last;
  }

  /** A daily chart of a stored stock, with a licence that offers every study. */
  private static CompositeGraphView chart(String symbol, int bars) throws Exception {
    ChartFixture.open();
    CurrentLicense licence = new CurrentLicense("TEST-USEC-HART-CHEC-KBOX-TEST");
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
    return ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored(symbol, bars, 100), bars));
  }

  /** An RSI in its own pane of the chart, its settings dialog shown (Edit study). */
  private static StudyDialog2 rsiDialog(CompositeGraphView v) {
    StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY));
    sg.setSettings(v.getSettings());
    StudyWrapper rsi = StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "RSI"), sg);
    v.addGraph(sg);
    sg.getContext().addFigure(rsi.getStudyModel());
    StudyDialog2 d = new StudyDialog2(rsi, false);
    d.show();
    return d;
  }

  @Test
  @Timeout(120)
  void untickingAUseChartOrUseDefaultBoxEnablesItsControl() throws Exception {
    CompositeGraphView v = chart("USECHART", 60);
    fx(() -> {
      // an RSI in its own pane, edited (Edit study), tab TAB_OPTIONS
      StudyDialog2 d = rsiDialog(v);
      CheckBox barSize = box(d, "LBL_USE_CHART_BAR_SIZE"), instrument = box(d, "LBL_USE_CHART_INSTRUMENT");
      assertTrue(beside(barSize).isDisabled());
      barSize.fire();
      assertFalse(beside(barSize).isDisabled(), "the bar size box");
      barSize.fire();
      instrument.fire();
      assertFalse(beside(instrument).isDisabled(), "the instrument box");
      d.clickCancel();

      // the chart settings' time zone
      TimeZonePicker zone = new TimeZonePicker(null);
      Stage stage = new Stage();
      stage.setScene(new Scene(zone));
      stage.show();
      CheckBox useDefault = (CheckBox) zone.getChildren().get(1);
      assertTrue(zone.getChildren().get(0).isDisabled());
      useDefault.fire();
      assertFalse(zone.getChildren().get(0).isDisabled(), "the time zone list");
      stage.hide();
      return null;
    });
  }

  /** RSI on 1 Week bars of a daily chart (TAB_OPTIONS, the chart's bar size unticked): it computes and is drawn on the weekly bars. */
  @Test
  @Timeout(120)
  void aStudyOnWeekBarsOfADailyChartComputesOnWeekBars() throws Exception {
    CompositeGraphView v = chart("WEEKRSI", 120);
    BarSize week = BarSize.getBarSize(BarSizeType.LINEAR, 10080);
    fx(() -> {
      StudyDialog2 d = rsiDialog(v);
      CheckBox barSize = box(d, "LBL_USE_CHART_BAR_SIZE");
      barSize.fire();
      ((BarSizeBox) beside(barSize)).setSize(week);
      d.clickOk();
      return null;
    });
    // the study the chart shows after Update
    StudyWrapper rsi = fx(() -> (StudyWrapper) v.getGraphs().stream().filter(StudyGraph.class::isInstance).map(g -> ((StudyGraph) g).getStudy())
        .filter(w -> w.getStudy() instanceof RSI).findFirst().orElseThrow());
    DataSeries s = null;
    for (long until = System.currentTimeMillis() + 30000; (s == null || s.size() == 0 || s.getValue(s.size() - 1, RSI.Values.RSI) == null) && System.currentTimeMillis() < until; Thread.sleep(50))
      s = fx(() -> rsi.getMainSeries());
    assertEquals(week, s.getBarSize());
    // 120 days make 17 to 19 weeks; the last week closes with the last day
    assertTrue(s.size() >= 17 && s.size() <= 19, "weeks: " + s.size());
    assertEquals(ChartFixture.close(119, 100), s.getClose(s.size() - 1), 0.006);
    assertNotNull(s.getValue(s.size() - 1, RSI.Values.RSI), "RSI of the last week");
  }

  /** RSI on 1 Week bars of a daily chart: at each chart bar it gives the value of the week holding that bar, where it is drawn. */
  @Test
  @Timeout(120)
  void aStudyOnWeekBarsGivesAtEachChartBarItsWeeksValue() throws Exception {
    CompositeGraphView v = chart("WEEKVAL", 120);
    fx(() -> {
      StudyDialog2 d = rsiDialog(v);
      CheckBox barSize = box(d, "LBL_USE_CHART_BAR_SIZE");
      barSize.fire();
      ((BarSizeBox) beside(barSize)).setSize(BarSize.getBarSize(BarSizeType.LINEAR, 10080));
      d.clickOk();
      return null;
    });
    StudyWrapper rsi = fx(() -> rsi(v));
    DataSeries s = null;
    for (long until = System.currentTimeMillis() + 30000; (s == null || s.size() == 0 || s.getValue(s.size() - 1, RSI.Values.RSI) == null) && System.currentTimeMillis() < until; Thread.sleep(50))
      s = fx(() -> rsi.getMainSeries());
    assertNotNull(fx(() -> rsi.getValue(119, RSI.Values.RSI)), "RSI at the last chart bar");
    for (int i = 100; i < 120; i++) {
      long t = v.getBars().get(i).getTime();
      int w = 0;
      while (w + 1 < s.size() && s.getStartTime(w + 1) <= t) w++;
      int bar = i;
      assertEquals(s.getValue(w, RSI.Values.RSI), fx(() -> rsi.getValue(bar, RSI.Values.RSI)), "at chart bar " + i);
    }
  }

  /** Edit study: a change on TAB_OPTIONS lights Apply. */
  @Test
  @Timeout(120)
  void aChangeOnTheOptionsTabEnablesApply() throws Exception {
    CompositeGraphView v = chart("OPTSAPPLY", 60);
    fx(() -> {
      StudyDialog2 d = rsiDialog(v);
      Button apply = applyButton(d);
      assertTrue(apply.isDisabled());
      box(d, "LBL_SHOW_LEGEND").fire();
      assertFalse(apply.isDisabled(), "Apply");
      d.clickCancel();
      return null;
    });
  }

  /** Edit study: an instrument or bar size picked on TAB_OPTIONS lights Apply, and Apply (of the chart's own instrument too) turns it off. */
  @Test
  @Timeout(120)
  void anInstrumentOrBarSizePickedOnTheOptionsTabEnablesApply() throws Exception {
    CompositeGraphView v = chart("PICKA", 60);
    MWInstrument other = ChartFixture.stored("PICKB", 60, 120);
    StudyDialog2 d = fx(() -> {
      StudyDialog2 e = rsiDialog(v);
      CheckBox instrument = box(e, "LBL_USE_CHART_INSTRUMENT");
      instrument.fire();
      ((VeltaLiaBox) beside(instrument)).setInstrument(other);
      assertFalse(applyButton(e).isDisabled(), "Apply, another instrument");
      applyButton(e).fire();
      assertEquals(other, e.getStudy().getStudyModel2().getInstrument());
      return e;
    });
    assertNotNull(lastRsi(v), "RSI of PICKB at the last bar");
    fx(() -> {
      ((VeltaLiaBox) beside(box(d, "LBL_USE_CHART_INSTRUMENT"))).setInstrument(v.getInstrument5());
      applyButton(d).fire();
      assertTrue(applyButton(d).isDisabled(), "Apply, the chart's instrument applied");
      return null;
    });
    assertNotNull(lastRsi(v), "RSI recalculated on the chart's bars");
    fx(() -> {
      Button apply = applyButton(d);
      CheckBox instrument = box(d, "LBL_USE_CHART_INSTRUMENT"), barSize = box(d, "LBL_USE_CHART_BAR_SIZE");
      instrument.fire();
      barSize.fire();
      apply.fire();
      ((ComboBox) ((BarSizeBox) beside(barSize)).getChildren().get(0)).setValue(BarSize.getBarSize(BarSizeType.LINEAR, 10080));
      assertFalse(apply.isDisabled(), "Apply, another bar size");
      d.clickCancel();
      return null;
    });
  }

  /** Edit study, TAB_SIGNALS: BUY ticked Enabled lights Apply, is still BUY's after SELL and back, is BUY's after Apply, and an edit after Apply lights Apply again. */
  @Test
  @Timeout(120)
  void aSignalEditedOnTheSignalsTabIsKept() throws Exception {
    CompositeGraphView v = chart("SIGKEEP", 60);
    fx(() -> {
      StudyDialog2 d = rsiDialog(v);
      CheckBox all = box(d, "LBL_ALL");
      ComboBox signal = (ComboBox) beside(all);
      all.fire();
      CheckBox enabled = (CheckBox) d.getScene().getRoot().lookupAll(".check-box").stream().filter(n -> ((CheckBox) n).getText().isEmpty()).findFirst().orElseThrow();
      enabled.fire();
      assertFalse(applyButton(d).isDisabled(), "Apply");
      signal.setValue(signal.getItems().get(1));
      signal.setValue(signal.getItems().get(0));
      assertTrue(enabled.isSelected(), "BUY's Enabled");
      applyButton(d).fire();
      assertTrue(rsi(v).getStudyModel().getSignalSettings("BUY").isEnabled());
      enabled.fire();
      assertFalse(applyButton(d).isDisabled(), "Apply after Apply");
      assertTrue(rsi(v).getStudyModel().getSignalSettings("BUY").isEnabled(), "the study before Update");
      d.clickOk();
      assertFalse(rsi(v).getStudyModel().getSignalSettings("BUY").isEnabled());
      return null;
    });
  }

  /** Edit study: TOP_GUIDE set to 60, DOWN_MARKER's Enabled unticked (TAB_DISPLAY) and the indicator's Line box flipped light Apply, grey the marker's colour, and are the study's after Apply. */
  @Test
  @Timeout(120)
  void aGuideMarkerOrIndicatorEditedOnTheDisplayTabIsKept() throws Exception {
    CompositeGraphView v = chart("DISPKEEP", 60);
    fx(() -> {
      StudyDialog2 d = rsiDialog(v);
      Parent guide = (Parent) d.getScene().getRoot().lookupAll(".spinner").stream().filter(n -> n.getParent() instanceof GuideSettingsPane).findFirst().orElseThrow().getParent();
      ((Spinner<Double>) guide.getChildrenUnmodifiable().get(0)).getValueFactory().setValue(60.0);
      assertFalse(applyButton(d).isDisabled(), "Apply");
      Parent marker = (Parent) d.getScene().getRoot().lookupAll(".check-box").stream().filter(n -> n.getParent() instanceof MarkerSettingsPane).skip(1).findFirst().orElseThrow().getParent();
      ((CheckBox) marker.lookup(".check-box")).fire();
      assertTrue(marker.getChildrenUnmodifiable().get(0).isDisabled(), "the unticked marker's colour");
      CheckBox line = box(d, "LBL_LINE");
      boolean shown = !line.isSelected();
      line.fire();
      applyButton(d).fire();
      Settings s = rsi(v).getStudyModel().getSettings();
      assertEquals(60, s.getGuide("topGuide").getValue(), 1e-9);
      assertFalse(s.getMarker("downMarker").isEnabled(), "downMarker");
      assertEquals(shown, s.getIndicator("ind").isShowLine(), "the indicator's line");
      d.clickCancel();
      return null;
    });
  }

  /** Edit study, TAB_SIGNALS: a sound file picked from the list lights Apply, enables play and is the signal's after Update. */
  @Test
  @Timeout(120)
  void aSoundFilePickedFromTheListIsKept() throws Exception {
    CompositeGraphView v = chart("SOUNDKEEP", 60);
    File ding = File.createTempFile("ding", ".wav");
    ding.deleteOnExit();
    ChartDefaults.addRecentFile(ding);
    fx(() -> {
      StudyDialog2 d = rsiDialog(v);
      ((CheckBox) d.getScene().getRoot().lookupAll(".check-box").stream().filter(n -> ((CheckBox) n).getText().isEmpty()).findFirst().orElseThrow()).fire();
      CheckBox preset = box(d, "LBL_USE_PRESET_SOUND");
      ((ComboBox) beside(preset)).setValue(Messages.getString("BTN_YES"));
      preset.fire();
      applyButton(d).fire();
      ComboBox file = pick(d, ding::equals);
      assertFalse(applyButton(d).isDisabled(), "Apply");
      assertFalse(((Parent) file.getParent()).getChildrenUnmodifiable().get(1).isDisabled(), "play");
      d.clickOk();
      assertEquals(ding, rsi(v).getStudyModel().getSignalSettings(null).getSoundFile());
      return null;
    });
  }

  /** Picks, in the dialog's combo box that offers it, the item that passes the test. */
  private static ComboBox pick(StudyDialog2 d, Predicate<Object> item) {
    ComboBox box = (ComboBox) d.getScene().getRoot().lookupAll(".combo-box").stream().filter(n -> ((ComboBox<Object>) n).getItems().stream().anyMatch(item)).findFirst().orElseThrow();
    box.setValue(box.getItems().stream().filter(item).findFirst().orElseThrow());
    return box;
  }

  /** Edit study: the visibility, its bar size, the graph or the overlay picked alone on TAB_OPTIONS lights Apply, and Apply turns it off. */
  @Test
  @Timeout(120)
  void aVisibilityGraphOrOverlayPickedAloneEnablesApply() throws Exception {
    CompositeGraphView v = chart("VISAPPLY", 60);
    fx(() -> {
      StudyDialog2 d = rsiDialog(v);
      Button apply = applyButton(d);
      ComboBox visibility = pick(d, Visibility.GTE::equals);
      assertFalse(apply.isDisabled(), "Apply, visibility");
      apply.fire();
      assertTrue(apply.isDisabled(), "Apply, visibility applied");
      ((BarSizeBox) ((Parent) visibility.getParent()).getChildrenUnmodifiable().get(1)).setSize(BarSize.getBarSize(BarSizeType.LINEAR, 10080));
      assertFalse(apply.isDisabled(), "Apply, visibility bar size");
      apply.fire();
      pick(d, i -> i instanceof NameValue n && n.getValue() == v.getPriceGraph());
      assertFalse(apply.isDisabled(), "Apply, graph");
      apply.fire();
      assertTrue(apply.isDisabled(), "Apply, graph applied");
      pick(d, OverlayPosition.FULL::equals);
      assertFalse(apply.isDisabled(), "Apply, overlay");
      apply.fire();
      assertTrue(apply.isDisabled(), "Apply, overlay applied");
      assertNotNull(v.getPriceGraph(), "the price pane");
      d.clickCancel();
      return null;
    });
  }

  /** An RSI on another instrument whose bars start 8 days after the chart's: at each chart bar it gives its value at that bar's time. */
  @Test
  @Timeout(120)
  void aStudyOnAnotherInstrumentGivesItsValueAtTheChartBarsTime() throws Exception {
    CompositeGraphView v = chart("TIMEA", 60);
    MWInstrument other = ChartFixture.stored("TIMEB", 52, 120);
    fx(() -> {
      StudyDialog2 d = rsiDialog(v);
      CheckBox instrument = box(d, "LBL_USE_CHART_INSTRUMENT");
      instrument.fire();
      ((VeltaLiaBox) beside(instrument)).setInstrument(other);
      d.clickOk();
      return null;
    });
    StudyWrapper rsi = fx(() -> rsi(v));
    DataSeries s = null;
    for (long until = System.currentTimeMillis() + 30000; (s == null || s.size() != 52 || s.getValue(51, RSI.Values.RSI) == null) && System.currentTimeMillis() < until; Thread.sleep(50))
      s = fx(() -> rsi.getMainSeries());
    assertEquals(v.getBars().get(30).getTime(), s.getStartTime(22));
    assertNull(fx(() -> rsi.getValue(7, RSI.Values.RSI)), "no TIMEB bar at chart bar 7");
    for (int i : new int[] {30, 59}) {
      Object drawn = s.getValue(i - 8, RSI.Values.RSI);
      assertNotNull(drawn);
      assertEquals(drawn, fx(() -> rsi.getValue(i, RSI.Values.RSI)), "at chart bar " + i);
    }
  }

  /** A symbol typed into a study's instrument box is taken as Enter is pressed, before the dialog's default button acts. */
  @Test
  @Timeout(120)
  void enterPressedTakesTheTypedSymbol() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("ENTERSYM", 5, 100);
    fx(() -> {
      InstrumentComboBox box = new InstrumentComboBox();
      Stage stage = new Stage();
      stage.setScene(new Scene(box));
      stage.show();
      box.getEditor().setText("ENTERSYM");
      box.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
      assertEquals(in, box.getInstrument());
      stage.hide();
      return null;
    });
  }
}
