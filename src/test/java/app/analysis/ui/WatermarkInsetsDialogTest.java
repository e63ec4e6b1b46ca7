package app.analysis.ui;

import static org.junit.jupiter.api.Assertions.*;

import app.ui.ChartWindow;

import com.melsanex.platform.common.ChartDefaults;

import java.awt.Insets;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The watermark insets dialog of a chart window that has insets of its own. */
class WatermarkInsetsDialogTest {
  @Test
  @Timeout(60)
  void settingTheDefaultInsetsBackReplacesTheChartsOwnInsets() throws Exception {
    Insets def = ChartDefaults.getWatermarkInsets();
    Insets[] applied = new Insets[1];
    SwingUtilities.invokeAndWait(() -> {
      ChartWindow w = new ChartWindow();
      w.setWatermarkInsets(new Insets(def.top + 40, def.left + 30, def.bottom + 20, def.right + 10));
      WatermarkInsetsDialog d = new WatermarkInsetsDialog(w);
      // the user turns the spinners back to the default insets and applies
      d.topSpinner.setValue(def.top);
      d.leftSpinner.setValue(def.left);
      d.bottomSpinner.setValue(def.bottom);
      d.rightSpinner.setValue(def.right);
      d.applyInsets();
      applied[0] = w.getWatermarkInsets();
      d.dispose();
      w.dispose();
    });
    assertEquals(def, applied[0]);
  }
}
