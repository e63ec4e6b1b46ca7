package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.analysis.ui.ChartSettingsDialog;
import app.analysis.ui.ScaleSettingsTab;
import app.bar.Bar;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.ui.ChartWindow2;
import app.chart2.AbstractVerticalAxis;
import app.dialog.SettingsDialog;
import app.ui.ActionController;

import com.melsanex.platform.common.Enums.Scaling;

import java.lang.reflect.Field;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The scaling of the price axis: the tool bar's auto scale and the chart settings' Scale page. */
class PriceScalingTest {
  private static ChartWindow window;

  /** A chart of a stock (tick 0.01) whose 158 daily bars close at 50 + 10 sin(i/5) + i/10. */
  private static CompositeGraphView chart(String symbol) throws Exception {
    ChartFixture.open();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    window = ChartFixture.chart(c, ChartFixture.stored(symbol, 158, 50), 100);
    fx(() -> { c.workspaceProperty().set(window); c.activeChartProperty().set(window.getGraph()); return null; });
    return ChartFixture.view(window);
  }

  private static double[] range(CompositeGraphView v) {
    AbstractVerticalAxis a = v.getPriceGraph().getVerticalAxis();
    return new double[] {a.getMinValue(), a.getMaxValue()};
  }

  /** The lowest low and highest high of the bars in view. */
  private static double[] barsRange(CompositeGraphView v) { return barsRange(v, v.getData().getCurrentIndex(), Math.min(v.getData().getLastIndex(), v.getBars().size() - 1)); }

  /** The lowest low and highest high of the bars from..to. */
  private static double[] barsRange(CompositeGraphView v, int from, int to) {
    List<Bar> bars = v.getBars();
    double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
    for (int i = from; i <= to; i++) {
      lo = Math.min(lo, bars.get(i).getLowPrice(null, null));
      hi = Math.max(hi, bars.get(i).getHighPrice(null, null));
    }
    return new double[] {lo, hi};
  }

  /** Auto scale off on the tool bar: the range stays while the bars move under it; on again it fits the bars in view. */
  @Test
  @Timeout(120)
  void autoScaleOffKeepsThePriceRangeWhileTheBarsMove() throws Exception {
    CompositeGraphView v = chart("SCALEOFF");
    double[] off = fx(() -> { window.getProperty("autoScale").setValue(false); return range(v); });
    // the view scrolled back to the first 40 bars, as a pan redraws it
    assertArrayEquals(off, fx(() -> { v.updateGraphs(0, 40); return range(v); }), 1e-9);
    fx(() -> { window.getProperty("autoScale").setValue(true); return null; });
    assertArrayEquals(fx(() -> barsRange(v, 0, 40)), fx(() -> range(v)), 1e-4);
  }

  /** The Scale page applied with the given scaling and values. */
  private static void applyScale(CompositeGraphView v, Scaling s, double ticks, boolean lock, double price, int bars) throws Exception {
    fx(() -> {
      ChartSettingsDialog d = new ChartSettingsDialog(v);
      d.selectPage("TAB_SCALE");
      d.show();
      Object page = field(SettingsDialog.class, d, "pages", List.class).stream().filter(p -> p instanceof ScaleSettingsTab).findFirst().get();
      field(ScaleSettingsTab.class, page, "scalingCombo", ComboBox.class).setValue(s);
      field(ScaleSettingsTab.class, page, "priceRangeSpinner", Spinner.class).getValueFactory().setValue(ticks);
      field(ScaleSettingsTab.class, page, "lockRangeBox", CheckBox.class).setSelected(lock);
      field(ScaleSettingsTab.class, page, "squarePriceSpinner", Spinner.class).getValueFactory().setValue(price);
      field(ScaleSettingsTab.class, page, "squareBarsSpinner", Spinner.class).getValueFactory().setValue(bars);
      field(SettingsDialog.class, d, "applyButton", Button.class).fire();
      d.hide();
      v.redrawGraphs();
      return null;
    });
  }

  private static <T> T field(Class<?> c, Object o, String name, Class<T> type) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return type.cast(f.get(o));
  }

  /** A price range of 2000 ticks of 0.01 spans 20.00 around the bars, Auto after it locked fits the bars again, square 1.0 per 10 bars stays over a redraw. */
  @Test
  @Timeout(120)
  void theScalePageSetsTheRangeInTicksAutoAndSquare() throws Exception {
    CompositeGraphView v = chart("SCALEPAGE");
    applyScale(v, Scaling.PRICE_RANGE, 2000, true, 1, 1);
    double[] r = fx(() -> range(v)), bars = fx(() -> barsRange(v));
    assertEquals(20.0, r[1] - r[0], 1e-6);
    assertEquals((bars[0] + bars[1]) / 2, (r[0] + r[1]) / 2, 1e-6);

    applyScale(v, Scaling.AUTO_SCALE, 2000, true, 1, 1);
    assertArrayEquals(fx(() -> barsRange(v)), fx(() -> range(v)), 1e-4);

    applyScale(v, Scaling.SQUARE, 2000, false, 1.0, 10);
    double perPixel = fx(() -> 1.0 / (v.getXAxis().getBarWidth() * 10));
    r = fx(() -> range(v));
    assertEquals(perPixel * fx(() -> v.getPriceGraph().getVerticalAxis().getPlotHeight()), r[1] - r[0], 1e-6);
  }
}
