/*
 * Drives the order ticket (OrderDialog2) by simulated typing, with all UI work done on the FX
 * thread through ChartFixture.fx. field() reads the ticket's private members by reflection. type()
 * inserts characters one at a time into the symbol editor. enter() fires an ENTER press at
 * whatever node holds focus, so each test first focuses the editor. Both tests open the fixture,
 * enable the simulated account and register their own symbols before building a ticket.
 */
package app.dom;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.instrument.TestWorkspace;
import app.ui.SymbolComboBox;
import app.ui.VeltaLiaBox;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Ticker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The order ticket: a symbol typed (and corrected) into it is taken, and a limit ticket lays out its price and is accepted by the simulated account; symbols typed into a new ticket keep its account. */
class OrderTicketTypingTest {
  private static Object field(Object owner, String name) throws Exception {
    // getDeclaredField searches only the runtime class, so a field declared in a superclass raises
    // NoSuchFieldException.
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  private static void type(SymbolComboBox box, String keys) throws Exception {
    // One fx call per character, so listeners on the editor text run between keystrokes as they
    // would for real typing.
    for (char c : keys.toCharArray()) fx(() -> { box.getEditor().replaceSelection(String.valueOf(c)); return null; });
  }

  private static void enter(OrderDialog2 ticket) throws Exception {
    // The key press goes to the scene's current focus owner, so focus must already be in the
    // editor.
    fx(() -> { Event.fireEvent(ticket.getScene().getFocusOwner(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false)); return null; });
  }

  @Test
  @Timeout(60)
  void aTypedSymbolIsTakenAndALimitTicketLaysOutItsPriceAndIsAccepted() throws Exception {
    ChartFixture.open();
    Account.init();
    Account.setSimulatedEnabled(true);
    MWInstrument in = TestWorkspace.stock("TKTA");
    TestWorkspace.stock("TKTB");
    Ticker.getTicker(in).update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    // The ticker-on-top setting is saved and restored in finally so other tests keep its earlier
    // value.
    boolean all = ChartDefaults.isTickerOnTop();
    ChartDefaults.setTickerOnTop(true);
    try {
      OrderDialog2 ticket = fx(() -> { OrderDialog2 d = new OrderDialog2(null); d.show(); return d; });
      OrderPanel2 panel = (OrderPanel2) field(ticket, "orderPane");
      SymbolComboBox box = ((VeltaLiaBox) field(ticket, "instrumentSelector")).getComboBox();
      // the workspace has no service: the box lists the workspace's symbols
      fx(() -> { box.setShowAllSymbols(false); box.loadItems(); box.getEditor().requestFocus(); return null; });

      type(box, "TKTA");
      enter(ticket);
      // Typing the symbol and pressing Enter must resolve to the very instrument object the
      // workspace registered.
      assertSame(in, fx(panel::getOrder).getInstrument());
      // a corrected symbol: the text typed stays while the list narrows to it
      fx(() -> { box.getEditor().end(); box.getEditor().deletePreviousChar(); return null; });
      assertEquals("TKT", fx(box::getSymbolText));
      // Deleting the last character leaves "TKT", a prefix of both TKTA and TKTB, so the list
      // holds exactly those two.
      assertEquals(2, fx(() -> box.getItems().size()));
      type(box, "A");
      enter(ticket);
      assertEquals("TKTA", fx(box::getSymbolText));

      ComboBox<OrderType> typeCombo = (ComboBox<OrderType>) field(panel, "typeCombo");
      Spinner limit = (Spinner) field(panel, "limitPriceSpinner");
      // CSS and layout are forced so the limit spinner, which appears for LMT, has a scene and a
      // height when it is checked.
      fx(() -> { typeCombo.getSelectionModel().select(OrderType.LMT); ticket.getScene().getRoot().applyCss(); ticket.getScene().getRoot().layout(); return null; });
      assertTrue(fx(() -> ((GridPane) field(panel, "mainGrid")).getChildren().contains(limit) && limit.getScene() != null && limit.getHeight() > 0));
      double price = fx(() -> ((Number) limit.getValue()).doubleValue());
      // The default limit must lie above 99 and below the 100.10 ask.
      assertTrue(price > 99 && price < 100.1, "limit below the ask: " + price);

      MWOrder order = fx(panel::getOrder);
      fx(() -> { ((Button) field(ticket, "modifyButton")).fire(); return null; });
      // Submission is asynchronous, so the status is polled every 50 ms for up to 1200 rounds
      // (about 60 s) while it is still NEW.
      for (int i = 0; i < 1200 && order.getStatus() == OrderStatus.NEW; i++) Thread.sleep(50);
      assertEquals(OrderType.LMT, order.getType());
      assertNotEquals(OrderStatus.NEW, order.getStatus());
      assertNotEquals(OrderStatus.FAILED, order.getStatus());
      // The accepted order carries the spinner's price to within 0.001.
      assertEquals(price, order.getLimitPrice(), 0.001);
    } finally {
      ChartDefaults.setTickerOnTop(all);
    }
  }

  @Test
  @Timeout(60)
  void symbolsTypedIntoANewTicketRaiseNothingAndTheTicketKeepsItsAccount() throws Exception {
    ChartFixture.open();
    Account.init();
    Account.setSimulatedEnabled(true);
    TestWorkspace.stock("TKTC");
    MWInstrument second = TestWorkspace.stock("TKTD");
    List<Throwable> raised = new ArrayList<>();
    Thread.UncaughtExceptionHandler handler = fx(() -> Thread.currentThread().getUncaughtExceptionHandler());
    // FX-thread exceptions would otherwise bypass the test, so they are collected here; the
    // finally puts the original handler back.
    fx(() -> { Thread.currentThread().setUncaughtExceptionHandler((t, e) -> raised.add(e)); return null; });
    try {
      OrderDialog2 ticket = fx(() -> { OrderDialog2 d = new OrderDialog2(null); d.show(); return d; });
      OrderPanel2 panel = (OrderPanel2) field(ticket, "orderPane");
      SymbolComboBox box = ((VeltaLiaBox) field(ticket, "instrumentSelector")).getComboBox();
      fx(() -> { box.getEditor().requestFocus(); return null; });
      type(box, "TKTC");
      enter(ticket);
      // Selecting all makes the next typed symbol replace the previous one instead of appending to
      // it.
      fx(() -> { box.getEditor().selectAll(); return null; });
      // an unknown symbol leaves the ticket without an order
      type(box, "TKTX");
      enter(ticket);
      assertNull(fx(panel::getOrder));
      fx(() -> { box.getEditor().selectAll(); return null; });
      type(box, "TKTD");
      enter(ticket);
      assertEquals(List.of(), raised);
      assertSame(second, fx(panel::getOrder).getInstrument());
      // After a known symbol, an unknown one and then another known one, the order and the account
      // selector must both still carry the simulated account.
      assertEquals(Account.getSimulatedAccount().getAccountID(), fx(panel::getOrder).getAccountID());
      assertSame(Account.getSimulatedAccount(), fx(() -> ((ComboBox) field(panel, "accountSelector")).getValue()));
    } finally {
      fx(() -> { Thread.currentThread().setUncaughtExceptionHandler(handler); return null; });
    }
  }
}
