/*
 * Places a simulated market buy of 10 shares on a stock with a quote, so the position tracker on
 * the order directory records a trade. It then opens TradeDialogs on the Trades panel's table on
 * the JavaFX thread, reads the offered file name and presses OK. The written file must sit in the
 * last directory set beforehand. It must hold a header plus one line per table row, each with as
 * many comma-separated fields as there are visible columns.
 */
package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.PositionTracker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.dock.TradeHistoryPanel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/** The Trades panel's export: OK writes the trades under the file name the dialog offers. */
class TradeHistoryExportTest {
  @Test
  void okWritesTheTradesUnderTheOfferedName() throws Exception {
    TestWorkspace.open();
    TestWorkspace.startFx();
    Account.init();
    Account.setSimulatedEnabled(true);
    // Registered before the order is submitted, so the tracker sees the order's fill.
    OrderDirectory.addListener(new PositionTracker());
    MWInstrument in = TestWorkspace.stock("EXPT");
    // A quote is set on the ticker before the market order, so the order has prices to fill at.
    Ticker.getTicker(in).update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    MWOrder order = new MWOrder("simulated", in, OrderAction.BUY, OrderType.MKT);
    order.setQuantity(10);
    // submitOrder runs on its own thread, and join waits for it to return before the export
    // begins.
    Thread submit = new Thread(() -> ServiceHome.submitOrder(order, null));
    submit.start();
    submit.join();
    File dir = Files.createTempDirectory("export").toFile();
    // The dialog is expected to offer a name in this folder, which is checked against the file's
    // parent below.
    ChartDefaults.setLastDirectory(dir);
    CompletableFuture<String> offered = new CompletableFuture<>();
    CompletableFuture<TableView> exported = new CompletableFuture<>();
    Platform.runLater(() -> {
      TableView table = new TradeHistoryPanel().getListeners();
      TradeDialogs dialog = new TradeDialogs(table);
      // The first text field in the dialog holds the offered path, read before OK is pressed.
      offered.complete(((TextField) dialog.getScene().getRoot().lookup(".text-field")).getText());
      dialog.clickOk();
      exported.complete(table);
    });
    File file = new File(offered.get(30, TimeUnit.SECONDS));
    TableView table = exported.get(30, TimeUnit.SECONDS);
    assertEquals(dir, file.getParentFile());
    List<String> lines = Files.readAllLines(file.toPath());
    // a header line, then a row of the visible columns per trade
    assertEquals(1 + table.getItems().size(), lines.size());
    long visible = table.getColumns().stream().filter(c -> ((javafx.scene.control.TableColumn) c).isVisible()).count();
    // The first data line, split on commas, must have one field per visible column.
    assertEquals(visible, CommonUtils.split(lines.get(1), ',').size());
    file.delete();
    dir.delete();
  }
}
