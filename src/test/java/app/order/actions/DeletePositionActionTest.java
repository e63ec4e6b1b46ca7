/*
 * Buys 10 shares on the simulated account, runs the delete-position action on its own thread, and
 * closes the confirmation dialog it shows with the window's close event. It then checks that the
 * action thread has finished and the position is still 10. The setup enables the simulated account
 * and registers a position tracker so that fills update positions.
 */
package app.order.actions;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;

import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.PositionTracker;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Deleting a position of the simulated account asks first. */
class DeletePositionActionTest
{
  @BeforeAll
  static void setUp() throws Exception
  {
    TestWorkspace.open();
    Account.init();
    Account.setSimulatedEnabled(true);
    OrderDirectory.addListener(new PositionTracker()); // as the workspace splash does
  }

  @Test
  void closingTheConfirmationKeepsThePosition() throws Exception
  {
    MWInstrument in = TestWorkspace.stock("DELA");
    // Gives the instrument a quote around 100 before the market order is sent.
    Ticker.getTicker(in).update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    MWOrder o = new MWOrder("simulated", in, OrderAction.BUY, OrderType.MKT);
    o.setQuantity(10);
    Thread submit = new Thread(() -> ServiceHome.submitOrder(o, null));
    submit.start();
    submit.join();
    // The position is the first one held for the instrument on the simulated account.
    Position pos = (Position) PositionDirectory.getByInstrument(in, "simulated").get(0);

    // The action runs off the test thread so that this thread can look for the dialog while the
    // action waits on it.
    Thread task = new Thread(() -> new DeletePositionAction(null, pos).reset());
    task.start();
    JDialog asked = null;
    // Polls every 20 ms for up to 1500 rounds, about 30 seconds, for any showing JDialog.
    for (int i = 0; i < 1500 && asked == null; i++) {
      Thread.sleep(20);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) asked = (JDialog) w;
    }
    assertNotNull(asked);
    JDialog dialog = asked;
    // The close event is sent on the event dispatch thread; closing, rather than confirming, must
    // leave the position at 10.
    SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
    task.join(30000);
    // Fails if the action is still running 30 seconds after its dialog closed.
    assertFalse(task.isAlive());
    assertEquals(10, PositionDirectory.getPosition(in, "simulated"));
  }
}
