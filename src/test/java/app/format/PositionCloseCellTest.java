/*
 * Puts one position row, shown with the close cell, into a table on an overlay stage. It fires the
 * cell's close button, answers the confirmation with No, and checks that the button becomes
 * enabled again on the FX thread. The table is built, styled and laid out in one FX job, so its
 * cell and button exist before the lookup. The test thread then polls the stage for the
 * confirmation pane and fires its No button in a further FX job.
 */
package app.format;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.instrument.TestWorkspace;
import app.layout.UiUtil;
import app.ui.OverlayStage;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.ui.component.WarningMessagePane;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

class PositionCloseCellTest {
  /** Close on a position row, answered No: the button comes back enabled, on the FX thread. */
  @Test
  void closeButtonIsEnabledAgainOnTheFxThread() throws Exception {
    // Puts the program's screens in their JavaFX mode before anything is built.
    System.setProperty("JAVAFX", "true");
    TestWorkspace.startFx();
    MWInstrument instrument = new MWInstrument("PCLOSE", InstrumentType.STOCK, null, null);
    Position position = new Position("P1", "ACC1", "O1", Ticker.getTicker(instrument), true);
    CompletableFuture<Boolean> enabledOnFx = new CompletableFuture<>();
    OverlayStage stage = fx(() -> {
      OverlayStage s = new OverlayStage(null, false, false);
      TableView<Object> table = new TableView<>(FXCollections.observableArrayList(position));
      TableColumn<Object, Object> column = new TableColumn<>();
      column.setCellValueFactory(f -> new SimpleObjectProperty<>(f.getValue()));
      column.setCellFactory(c -> new PositionCloseCell());
      table.getColumns().add(column);
      s.getRootPane().getChildren().add(table);
      // Resizing, applying CSS and laying out create the cells; without them the lookup would find
      // no button.
      table.resize(300, 200);
      table.applyCss();
      table.layout();
      Button close = (Button) table.lookup(".button");
      // Only a change to enabled completes the future, and it records whether that change came on
      // the FX thread; a change made on any other thread yields false and fails the assertion.
      close.disableProperty().addListener((v, was, now) -> {
        if (!now) enabledOnFx.complete(Platform.isFxApplicationThread());
      });
      close.fire();
      return s;
    });
    WarningMessagePane confirm = null;
    // Polls up to 100 times, 100 ms apart, because the confirmation pane may not exist yet when
    // the fire returns.
    for (int i = 0; i < 100 && confirm == null; i++, Thread.sleep(100))
      confirm = fx(() -> (WarningMessagePane) UiUtil.getDescendants(stage.getScene().getRoot()).stream()
          .filter(n -> n instanceof WarningMessagePane).findFirst().orElse(null));
    // Copied to a local that is never reassigned so the FX lambda can use it.
    WarningMessagePane answer = confirm;
    fx(() -> { answer.getNoButton().fire(); return null; });
    assertEquals(true, enabledOnFx.get(30, TimeUnit.SECONDS));
  }
}
