/*
 * Tests the JavaFX ChartSettingsDialog on a chart of 40 stored daily bars. Each test builds its
 * view with chart(), opens the dialog, selects a page with page(), and changes private controls
 * reached through field(). It then presses the dialog's private apply button with apply(). It
 * checks the view's settings, a painted image, or the label figures on the price graph. reopen()
 * saves the analysis and loads it into a new view, to check what survives a restart. All dialog
 * and view work runs on the JavaFX thread through fx.
 */
package app.chart.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.analysis.ui.ChartSettingsDialog;
import app.analysis.ui.ChartSettingsTab;
import app.analysis.ui.LabelsTab;
import app.analysis.ui.WatermarkSettingsPane;
import app.chart.CompositeGraphView;
import app.dialog.SettingsDialog;
import app.drawing2.AnalysisDocument;
import app.drawing2.ChartLabel;
import app.ui.ActionController;
import app.ui.ChartWindow2;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The chart settings dialog's pages on a chart of stored daily bars, and what the chart keeps over a save and reopen. */
class ChartSettingsPagesTest {

  private static Object field(Object o, Class<?> c, String name) throws Exception {
    // getDeclaredField only sees fields declared on c itself, so fields of SettingsDialog are read
    // with SettingsDialog.class even when o is a ChartSettingsDialog.
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /** The dialog on the view with the named tab shown; its page of the type. */
  private static <P> P page(ChartSettingsDialog d, String tab, Class<P> type) throws Exception {
    // The tab is selected before the dialog shows; the page is then the first of that type in the
    // private pages list, and get() throws if there is none.
    d.selectPage(tab);
    d.show();
    return type.cast(((List<?>) field(d, SettingsDialog.class, "pages")).stream().filter(type::isInstance).findFirst().get());
  }

  private static void apply(ChartSettingsDialog d) throws Exception { ((Button) field(d, SettingsDialog.class, "applyButton")).fire(); }

  /** The view's analysis saved, read again from what was saved and opened in a new view, as at the next start. */
  private static CompositeGraphView reopen(CompositeGraphView v) {
    // Saving comes first so the new AnalysisDocument reads the changed settings from the analysis.
    v.getComposite().saveSubChart(v);
    AnalysisDocument doc = new AnalysisDocument(v.getComposite().getAnalysis());
    doc.load();
    // The new view starts at the bar size the loaded document gives as its default.
    CompositeGraphView r = new CompositeGraphView(null, v.getInstrument(), doc.getDefaultBarSize());
    r.setComposite(doc);
    r.loadAllGraphs3();
    return r;
  }

  private static CompositeGraphView chart(String symbol) throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    // ChartFixture.chart waits until all 40 stored bars are loaded.
    return ChartFixture.view(ChartFixture.chart(c, ChartFixture.stored(symbol, 40, 100), 40));
  }

  @Test
  @Timeout(90)
  void theWatermarkPageShowsItsControlsAndAppliesTheWatermark() throws Exception {
    CompositeGraphView v = chart("CSW");
    fx(() -> {
      ChartSettingsDialog d = new ChartSettingsDialog(v);
      WatermarkSettingsPane p = page(d, "TAB_WATERMARK", WatermarkSettingsPane.class);
      ((CheckBox) field(p, WatermarkSettingsPane.class, "showBox")).setSelected(true);
      // a new chart's opacity in percent, from the defaults' 0..1
      assertEquals(Math.round(ChartDefaults.getWatermarkOpacity() * 100), ((Slider) field(p, WatermarkSettingsPane.class, "opacitySlider")).getValue(), 0.5);
      ((Slider) field(p, WatermarkSettingsPane.class, "opacitySlider")).setValue(60);
      apply(d);
      return null;
    });
    assertTrue(fx(() -> v.getSettings().isWatermarkEnabled()));
    // The opacity slider value of 60 is kept as a whole percent.
    assertEquals(60, (int) fx(() -> v.getSettings().getWatermarkOpacity()));
    // the price pane draws the symbol at the watermark's place; without the watermark that place stays as it was
    BufferedImage on = fx(() -> paint(v));
    fx(() -> { v.getSettings().setWatermarkEnabled(false); return null; });
    BufferedImage off = fx(() -> paint(v));
    Rectangle r = fx(() -> v.getPriceGraph().getGraphBounds());
    int changed = 0;
    // Compares a strip 60 pixels wide and 30 high at the bottom left of the graph bounds, 1800
    // pixels; more than 10 differing pixels counts as the watermark being drawn.
    for (int x = r.x; x < r.x + 60; x++) for (int y = r.y + r.height - 30; y < r.y + r.height; y++) if (on.getRGB(x, y) != off.getRGB(x, y)) changed++;
    assertTrue(changed > 10, "pixels of the watermark: " + changed);
  }

  private static BufferedImage paint(CompositeGraphView v) {
    // The image takes the price graph's width and getHeight2, and the graph paints into it
    // directly.
    BufferedImage img = new BufferedImage(v.getPriceGraph().getWidth(), v.getPriceGraph().getHeight2(), BufferedImage.TYPE_INT_RGB);
    v.getPriceGraph().paintGraph(img.createGraphics());
    return img;
  }

  @Test
  @Timeout(90)
  void theLabelsPageListsTheChartsLabelsAndTheChartKeepsThem() throws Exception {
    CompositeGraphView v = chart("CSL");
    CompositeGraphView r = fx(() -> {
      ChartSettingsDialog d = new ChartSettingsDialog(v);
      List<ChartLabel> labels = (List<ChartLabel>) field(page(d, "TAB_LABELS", LabelsTab.class), LabelsTab.class, "labels");
      ChartLabel high = labels.stream().filter(l -> l.getType() == Enums.ChartLabel.HIGH).findFirst().get();
      // The label is flipped from its current state, so the check holds whatever the default is.
      high.setEnabled(!high.isEnabled());
      apply(d);
      return reopen(v);
    });
    ChartLabel high = fx(() -> (ChartLabel) r.getSettings().getChartLabels().stream().filter(l -> ((ChartLabel) l).getType() == Enums.ChartLabel.HIGH).findFirst().get());
    // The default comes from ChartDefaults, and the reopened chart must hold its opposite.
    boolean byDefault = ((List<ChartLabel>) ChartDefaults.getStudyList()).stream().filter(l -> l.getType() == Enums.ChartLabel.HIGH).findFirst().get().isEnabled();
    assertEquals(!byDefault, high.isEnabled());
  }

  /** The types of the chart labels the view's price graph shows. */
  private static List<Enums.ChartLabel> shown(CompositeGraphView v) {
    // Front figures of type app.chart2.ChartLabel are the drawn labels, a different class from the
    // drawing2 ChartLabel kept in the settings; the types come back in figure order.
    return ((List<?>) v.getPriceGraph().getFrontFigures()).stream().filter(f -> f instanceof app.chart2.ChartLabel)
        .map(f -> ((app.chart2.ChartLabel) f).getLabel().getType()).toList();
  }

  @Test
  @Timeout(90)
  void labelsSwitchedOnTheLabelsPageShowOnTheChartAndAfterAReopen() throws Exception {
    CompositeGraphView v = chart("CSS");
    fx(() -> {
      ChartSettingsDialog d = new ChartSettingsDialog(v);
      for (ChartLabel l : (List<ChartLabel>) field(page(d, "TAB_LABELS", LabelsTab.class), LabelsTab.class, "labels"))
        l.setEnabled(l.getType() == Enums.ChartLabel.LAST_PRICE || l.getType() == Enums.ChartLabel.HIGH);
      apply(d);
      return null;
    });
    // The list comparison also fixes the order: LAST_PRICE is drawn before HIGH.
    assertEquals(List.of(Enums.ChartLabel.LAST_PRICE, Enums.ChartLabel.HIGH), fx(() -> shown(v)));
    assertEquals(List.of(Enums.ChartLabel.LAST_PRICE, Enums.ChartLabel.HIGH), fx(() -> shown(reopen(v))));
    fx(() -> {
      ChartSettingsDialog d = new ChartSettingsDialog(v);
      for (ChartLabel l : (List<ChartLabel>) field(page(d, "TAB_LABELS", LabelsTab.class), LabelsTab.class, "labels")) l.setEnabled(false);
      apply(d);
      return null;
    });
    // With every label off, the price graph holds no label figures.
    assertEquals(List.of(), fx(() -> shown(v)));
  }

  @Test
  @Timeout(90)
  void applyMarksTheAnalysisModifiedOnlyWhenTheChartsSettingsChanged() throws Exception {
    CompositeGraphView v = chart("CSM");
    // File > Chart > Save and Exit's unsaved check read the analysis's modified flag
    fx(() -> {
      ChartSettingsDialog d = new ChartSettingsDialog(v);
      ((Spinner<Integer>) field(page(d, "TAB_GENERAL", ChartSettingsTab.class), ChartSettingsTab.class, "barWidthSpinner")).getValueFactory().setValue(9);
      apply(d);
      return null;
    });
    // A bar width of 9 on the general page is a real change, so the analysis is marked modified.
    assertTrue(fx(() -> v.getComposite().isModified()));
    // once saved, an Apply that changes nothing leaves it saved
    fx(() -> { v.getComposite().saveSubChart(v); ChartSettingsDialog d = new ChartSettingsDialog(v); page(d, "TAB_GENERAL", ChartSettingsTab.class); apply(d); return null; });
    // The analysis was saved just before, and an Apply with no changes must not mark it modified
    // again.
    assertFalse(fx(() -> v.getComposite().isModified()));
  }

  @Test
  @Timeout(90)
  void theBarThemeBarWidthAndScalingAreKeptWithTheChart() throws Exception {
    CompositeGraphView v = chart("CSB");
    CompositeGraphView r = fx(() -> {
      // Takes the first theme other than the current one, so the change can be seen; get() throws
      // if there is only one theme.
      BarTheme theme = BarTheme.getThemes(false).stream().filter(t -> t != v.getSettings().getBarTheme()).findFirst().get();
      v.getSettings().setBarTheme(theme);
      v.setZoom(9);
      v.getPriceGraph().setPriceRangeFactor(20.0);
      return reopen(v);
    });
    assertSame(fx(() -> v.getSettings().getBarTheme()), fx(() -> r.getSettings().getBarTheme()));
    // The zoom of 9 comes back as a bar width of 9.
    assertEquals(9, (int) fx(r::getBarWidth));
    assertEquals(Enums.Scaling.PRICE_RANGE, fx(() -> r.getPriceGraph().getScaling()));
    assertEquals(20.0, fx(() -> r.getPriceGraph().getPriceRangeFactor()));
  }

  @Test
  @Timeout(90)
  void aNewChartTakesTheAxisSpacingOfThePreferences() throws Exception {
    // The preferences are read first so the finally block can restore them.
    int price = ChartDefaults.getPageRows(), time = ChartDefaults.getPageColumns();
    try {
      ChartDefaults.setPageRows(40);
      ChartDefaults.setPageColumns(30);
      CompositeGraphView v = chart("CSA");
      assertEquals(40, (int) fx(() -> v.getSettings().getPriceAxisSpacing()));
      // The time axis spacing is read from the chart behind the x axis.
      assertEquals(30, (int) fx(() -> v.getXAxis().getChart().getTimeAxisSpacing()));
    } finally {
      ChartDefaults.setPageRows(price);
      ChartDefaults.setPageColumns(time);
    }
  }

  @Test
  @Timeout(90)
  void labelsTheInstrumentDoesNotSupportStayInTheChartsSettings() throws Exception {
    CompositeGraphView v = chart("CSU");
    java.util.Set<Object> before = fx(() -> new java.util.HashSet<>(v.getSettings().getChartLabels()));
    // At least one stored label must be unsupported by this instrument; otherwise the test would
    // prove nothing.
    assertTrue(before.stream().anyMatch(l -> !((ChartLabel) l).getType().isSupported(v.getInstrument())));
    fx(() -> { ChartSettingsDialog d = new ChartSettingsDialog(v); page(d, "TAB_LABELS", LabelsTab.class); apply(d); return null; });
    // Applying the labels page untouched must leave the same set of label types in the settings,
    // unsupported ones included.
    assertEquals(before.stream().map(l -> ((ChartLabel) l).getType()).collect(java.util.stream.Collectors.toSet()),
        fx(() -> ((List<?>) v.getSettings().getChartLabels()).stream().map(l -> ((ChartLabel) l).getType()).collect(java.util.stream.Collectors.toSet())));
  }
}
