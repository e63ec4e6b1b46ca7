/*
 * Checks that a time-and-sales window takes its rows spinner value from the shared chart defaults
 * and its bounds from a saved frame layout. Each test builds the frame, reads its state and
 * disposes it inside SwingUtilities.invokeAndWait, so the Swing components are only touched on the
 * event dispatch thread. The result leaves the lambda through a one-element array, because a
 * lambda can only capture effectively final locals. The assertion then runs on the test thread,
 * after invokeAndWait has returned.
 */
package app.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class TimeSalesFrameTest {
  /**
   * Searches the component tree depth first and returns the first JSpinner found in child order,
   * or null when the tree holds none.
   */
  private static JSpinner findSpinner(Component c) {
    if (c instanceof JSpinner s) return s;
    if (c instanceof Container parent)
      for (Component child : parent.getComponents()) {
        JSpinner s = findSpinner(child);
        if (s != null) return s;
      }
    return null;
  }

  /** A new time-and-sales window opens and its rows spinner starts at the saved time-and-sales row count. */
  @Test
  void opensWithTheSavedRowCount() throws Exception {
    // initDefaults resets the shared defaults first, and readConfig2 then applies a time_sales row
    // count of 250, so a new frame should pick up 250 and not an earlier test's value.
    ChartDefaults.initDefaults();
    ChartDefaults.readConfig2(HttpUtil.parseXmlString("<config><time_sales rows=\"250\"/></config>").getDocumentElement(), false);
    MWInstrument inst = new MWInstrument("TSLS", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
    Object[] rows = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      TimeSalesFrame frame = new TimeSalesFrame(inst);
      JSpinner spinner = findSpinner(frame.getContentPane());
      assertNotNull(spinner);
      rows[0] = spinner.getValue();
      // The frame is disposed inside the same event-thread task, so the window does not outlive
      // the test.
      frame.dispose();
    });
    ChartDefaults.setMaxWheelStep(100);
    assertEquals(250, rows[0]);
  }

  /** A time-and-sales window reopened from its saved layout opens at the saved bounds. */
  @Test
  void reopensAtItsSavedBounds() throws Exception {
    ChartDefaults.initDefaults();
    MFrameInfo info = new MFrameInfo(FrameType.TIME_SALES);
    info.setInstrument(new MWInstrument("TSLB", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD")));
    // The layout also carries a settings element, but only the bounds of x 40, y 50, 640 by 480
    // are checked.
    info.setConfig("<frame><bounds x=\"40\" y=\"50\" width=\"640\" height=\"480\"/><settings rows=\"50\"/></frame>");
    Rectangle[] bounds = new Rectangle[1];
    SwingUtilities.invokeAndWait(() -> {
      // The Runnable given to invokeAndWait cannot throw checked exceptions, so anything the
      // constructor throws is wrapped in a RuntimeException; invokeAndWait then rethrows it to the
      // test inside an InvocationTargetException.
      try {
        TimeSalesFrame frame = new TimeSalesFrame(info);
        bounds[0] = frame.getBounds();
        frame.dispose();
      } catch (Exception e) { throw new RuntimeException(e); }
    });
    assertEquals(new Rectangle(40, 50, 640, 480), bounds[0]);
  }
}
