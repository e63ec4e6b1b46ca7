/*
 * Builds an entry/exit panel on the Swing event thread for a stored instrument's ticker, and
 * checks that its quantity and offset spinners sit inside the panel's component tree.
 */
package app.chart.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The entry/exit panel given an instrument shows the quantity and offset the strategy runs with. */
class EntryExitPanelTest {
  @Test
  @Timeout(90)
  void theSpinnersForTheInstrumentAreTheOnesShown() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("EEPA", 5, 100);
    AtomicReference<EntryExitPanel> panel = new AtomicReference<>();
    // invokeAndWait blocks until the panel is built. The AtomicReference carries the panel out of
    // the lambda, whose captured locals must be effectively final.
    SwingUtilities.invokeAndWait(() -> {
      EntryExitPanel p = new EntryExitPanel();
      p.updateLayout();
      p.setTicker(Ticker.getTicker(in));
      panel.set(p);
    });
    assertTrue(SwingUtilities.isDescendingFrom(panel.get().quantitySpinner, panel.get()));
    assertTrue(SwingUtilities.isDescendingFrom(panel.get().offsetSpinner, panel.get()));
  }
}
