/*
 * Checks that a BarSizePanel built with a linear size, once a point-and-figure size is selected in
 * its combo and its points box ticked, returns a point-and-figure size measured in points. The
 * panel is built and driven on the Swing event thread through invokeAndWait, and its private
 * controls are reached by reflection.
 */
package app.analysis.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The bar size panel as the user sets it. */
class BarSizePanelTest {
  /**
   * Reads a private field of the panel by name, so the test can drive the same controls a user
   * would.
   */
  private static Object field(BarSizePanel panel, String name) throws Exception {
    Field f = BarSizePanel.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(panel);
  }

  @Test
  @Timeout(60)
  void pointAndFigureWithThePointsBoxTickedIsReadInPoints() throws Exception {
    // A one-slot array carries the result out of the lambda, which can only capture effectively
    // final locals.
    BarSize[] read = new BarSize[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        BarSizePanel panel = new BarSizePanel(BarSize.getBarSize(Enums.BarSizeType.LINEAR, 15), null);
        // the user picks Point and Figure and ticks the points box
        BarSize pf = BarSize.getBarSize(Enums.BarSizeType.POINT_AND_FIGURE, 3, 3, 5);
        // The point-and-figure size is added before it is selected, so the combo holds the item it
        // is set to.
        JComboBox combo = (JComboBox) field(panel, "sizeCombo");
        combo.addItem(pf);
        combo.setSelectedItem(pf);
        JCheckBox points = (JCheckBox) field(panel, "pointsCheck");
        assertTrue(points.isEnabled());
        points.setSelected(true);
        read[0] = panel.getBarSize();
      } catch (Exception e) {
        // Runnable cannot throw checked exceptions, so the reflection failures are wrapped and
        // surface from invokeAndWait.
        throw new RuntimeException(e);
      }
    });
    assertTrue(read[0].isPointAndFigure());
    assertTrue(read[0].isIntervalPoints());
  }
}
