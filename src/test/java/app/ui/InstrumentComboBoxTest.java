/*
 * Creates an InstrumentComboBox, then a stock named IPTB, and checks that after
 * ComponentFactory.notifyChanged the box's items, which started without it, now include the
 * symbol.
 */
package app.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.instrument.TestWorkspace;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The instrument box lists an instrument made after it. */
class InstrumentComboBoxTest {
  @Test
  @Timeout(60)
  void theInstrumentBoxListsAnInstrumentMadeAfterIt() throws Exception {
    ChartFixture.open();
    boolean all = ChartDefaults.isTickerOnTop();
    try {
      // Ticker-on-top is forced on for the check against the plain symbol and put back in the
      // finally block, since it is a shared default.
      ChartDefaults.setTickerOnTop(true);
      InstrumentComboBox box = fx(InstrumentComboBox::new);
      assertFalse(fx(() -> box.getItems().contains("IPTB")));
      TestWorkspace.stock("IPTB");
      ComponentFactory.notifyChanged(null);
      assertTrue(fx(() -> box.getItems().contains("IPTB")));
    } finally {
      ChartDefaults.setTickerOnTop(all);
    }
  }
}
