/*
 * Sets both menu bar fonts in ChartDefaults, saves a freshly built FontsPanel without changing it,
 * and checks that the first menu bar font survives. The finally block puts back the fonts read
 * first, so later tests see the originals.
 */
package app.chart.settings;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.common.ChartDefaults;

import java.awt.Font;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The general fonts page of the preferences. */
class FontsPanelTest {
  @Test
  @Timeout(60)
  void savingWithoutTouchingTheMenuBarPickerKeepsTheMenuBarFont() throws Exception {
    Font menuBar = ChartDefaults.getMenuBarFont(), dom = ChartDefaults.getMenuBarFont2();
    Font[] saved = new Font[1];
    try {
      ChartDefaults.setMenuBarFont(new Font("Serif", Font.PLAIN, 17));
      ChartDefaults.setMenuBarFont2(new Font("Monospaced", Font.BOLD, 13));
      SwingUtilities.invokeAndWait(() -> {
        // the page opened and saved as it is
        new FontsPanel(null).save();
        saved[0] = ChartDefaults.getMenuBarFont();
      });
    } finally {
      ChartDefaults.setMenuBarFont(menuBar);
      ChartDefaults.setMenuBarFont2(dom);
    }
    assertEquals(new Font("Serif", Font.PLAIN, 17), saved[0]);
  }
}
