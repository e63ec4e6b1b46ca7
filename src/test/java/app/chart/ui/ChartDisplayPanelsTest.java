/*
 * Two JavaFX tests of the View > Display toggles. Each stores two stocks, opens each in a
 * ChartWindow on its own ChartWindow2 stage, and makes the first the controller's workspace and
 * active chart. It then selects toggles built from the action map and looks the panels up in the
 * scene graph. The first test checks the trade panel, DOM and news panel, a simulated market buy,
 * and hiding. The second checks that time and sales follows the chart's instrument. Every helper
 * runs its work on the FX thread through ChartFixture.fx.
 */
package app.chart.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.dom.DomPanel;
import app.dom.TickTablePane;
import app.ui.ActionController;
import app.ui.ChartWindow2;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.PositionTracker;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Toggle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** View > Display: the trade panel, the DOM and the news panel show beside the active chart, for its instrument. */
class ChartDisplayPanelsTest {
  @Test
  @Timeout(90)
  void tradePanelDomAndNewsShowBesideTheActiveChartAndTrade() throws Exception {
    ChartFixture.open();
    Account.init();
    Account.setSimulatedEnabled(true);
    OrderDirectory.addListener(new PositionTracker()); // as the workspace splash does
    MWInstrument in = ChartFixture.stored("CDPA", 20, 100), other = ChartFixture.stored("CDPB", 20, 200);
    // A quote for the first stock, near the 100 base its bars were stored with, set before the
    // market buy.
    Ticker.getTicker(in).update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = window(c, in), w2 = window(c, other);
    // The workspace and active chart are set before any toggle, since the panels open beside the
    // active chart.
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(w.getGraph()); return null; });

    // Each toggle is the menu item the action builds, so selecting it acts like choosing the menu
    // entry.
    Toggle trade = toggle(c, Enums.Action.SHOW_TRADE_PANEL), dom = toggle(c, Enums.Action.SHOW_DOM_PANEL), news = toggle(c, Enums.Action.SHOW_NEWS_PANEL);
    fx(() -> { trade.setSelected(true); dom.setSelected(true); news.setSelected(true); return null; });
    TradePanel2 tp = find(w, TradePanel2.class);
    DomPanel dp = find(w, DomPanel.class);
    assertNotNull(tp);
    assertNotNull(dp);
    // The DOM shows the active chart's instrument, not the other chart's.
    assertSame(in, fx(dp::getInstrument));
    assertNotNull(find(w, NewsPanel.class));
    assertNull(find(w2, TradePanel2.class)); // the other chart keeps its own

    // a market buy from the trade panel fills on the simulated account (the DOM's trade buttons need a licence that offers trading)
    click(tp, "BTN_BUY_MKT");
    // The fill arrives asynchronously, so this polls up to 3000 × 20 ms, 60 s in all, for a
    // position of one.
    for (int i = 0; i < 3000 && PositionDirectory.getPosition(in, "simulated") < 1; i++) Thread.sleep(20);
    assertEquals(1, PositionDirectory.getPosition(in, "simulated"));

    // the trade panel's close button and the DOM item off hide them
    ClosablePanel header = find(tp, ClosablePanel.class);
    // The first button under the panel's ClosablePanel header is its close button.
    fx(() -> { ((Button) header.lookup(".button")).fire(); dom.setSelected(false); return null; });
    // Closing from the header also deselects the menu toggle.
    assertFalse(fx(trade::isSelected));
    assertNull(find(w, TradePanel2.class));
    assertNull(find(w, DomPanel.class));
  }

  @Test
  @Timeout(90)
  void timeAndSalesShowsBesideTheActiveChartForItsInstrument() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("CDTA", 20, 100), other = ChartFixture.stored("CDTB", 20, 200);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = window(c, in), w2 = window(c, other);
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(w.getGraph()); return null; });

    Toggle ts = toggle(c, Enums.Action.SHOW_TS_PANEL);
    fx(() -> { ts.setSelected(true); return null; });
    TickTablePane tp = find(w, TickTablePane.class);
    assertSame(in, fx(tp::getInstrument));
    assertNull(find(w2, TickTablePane.class));
    fx(() -> { w.setInstrument(other, false); return null; }); // it follows the chart's instrument
    assertSame(other, fx(tp::getInstrument));
    fx(() -> { ts.setSelected(false); return null; });
    assertNull(find(w, TickTablePane.class));
  }

  /**
   * Opens the instrument's analysis in a new ChartWindow and shows it alone on a 1200 × 700
   * ChartWindow2 stage.
   */
  private static ChartWindow window(ActionController c, MWInstrument in) throws Exception {
    return fx(() -> {
      ChartWindow cw = new ChartWindow(c);
      cw.openAnalysis(in, null);
      ChartWindow2 stage = new ChartWindow2(); // the program's chart stages are overlay stages, where orders report
      stage.getRootPane().getChildren().setAll(cw);
      stage.setWidth(1200);
      stage.setHeight(700);
      stage.show();
      return cw;
    });
  }

  private static Toggle toggle(ActionController c, Enums.Action a) throws Exception {
    return fx(() -> (Toggle) c.getActionMap().find(a).buildMenuItem());
  }

  private static <T> T find(Node root, Class<T> type) throws Exception {
    // Returns the first node under root that has the type, or null when there is none, which the
    // assertNull checks rely on.
    return fx(() -> root.lookupAll("*").stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null));
  }

  private static void click(Node panel, String key) throws Exception {
    // get() throws when no button shows the translated text; fx then rethrows that failure on the
    // test thread.
    fx(() -> { panel.lookupAll(".button").stream().map(Button.class::cast).filter(b -> Messages.getString(key).equals(b.getText())).findFirst().get().fire(); return null; });
  }
}
