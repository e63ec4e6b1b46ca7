/*
 * Checks that the line properties dialog's Save Defaults stores its use-line-color choice as the
 * guide default in ChartDefaults. The dialog is built for a vertical line on a fixture chart's
 * price graph, and its private box and button are reached by reflection and fired on the JavaFX
 * thread through fx. All six guide defaults are read first and written back in finally, so later
 * tests see the same defaults.
 */
package app.analysis.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.Graph;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.chart2.VerticalLine;
import app.drawing2.Guide;
import app.ui.ActionController;
import app.ui.ChartWindow2;

import com.melsanex.platform.common.ChartDefaults;

import java.awt.Color;
import java.lang.reflect.Field;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The line properties dialog's save-defaults button. */
class LinePropertiesDialogTest {

  /**
   * Reads a private field declared on the object's own class, which is where the dialog keeps its
   * controls.
   */
  private static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  @Timeout(120)
  void saveDefaultsStoresTheUseLineColorChoiceAsTheGuideDefault() throws Exception {
    ChartFixture.open();
    float width = ChartDefaults.getGuideLineWidth();
    float[] dash = ChartDefaults.getGuideDashPattern();
    Color line = ChartDefaults.getGuideLineColor(), label = ChartDefaults.getGuideLabelColor(), text = ChartDefaults.getGuideTextColor();
    boolean useLineColor = ChartDefaults.isGuideUseLineColor();
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, ChartFixture.stored("LPDS", 40, 100), 40);
    try {
      boolean selected = fx(() -> {
        Graph g = w.getGraph().getPriceGraph();
        // A fresh guide named G at 0 gives the dialog a line to edit; only its defaults matter
        // here.
        LinePropertiesDialog d = new LinePropertiesDialog(g, new VerticalLine(new Guide("G", 0)));
        CheckBox box = (CheckBox) field(d, "useLineColorBox");
        // the user flips the use-line-color box, then saves the defaults
        box.fire();
        ((Button) field(d, "saveDefaultsButton")).fire();
        return box.isSelected();
      });
      // Firing the box flips it, so it must now hold the opposite of the stored default read
      // before.
      assertEquals(!useLineColor, selected);
      // After Save Defaults the stored default follows the box.
      assertEquals(selected, ChartDefaults.isGuideUseLineColor());
    }
    finally {
      ChartDefaults.setGuideLineWidth(width);
      ChartDefaults.setGuideDashPattern(dash);
      ChartDefaults.setGuideLineColor(line);
      ChartDefaults.setGuideLabelColor(label);
      ChartDefaults.setGuideTextColor(text);
      ChartDefaults.setGuideUseLineColor(useLineColor);
    }
  }
}
