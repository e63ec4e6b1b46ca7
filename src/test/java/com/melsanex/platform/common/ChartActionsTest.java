/*
 * Opens the instrument editor through ChartActions on a headless JavaFX runtime and checks that
 * exactly one editor shows, titled with the instrument's symbol.
 */
package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.instrument.InstrumentDialog2;
import app.ui.OverlayStage;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChartActionsTest {
  @BeforeAll
  static void startJavaFx() {
    // The headless glass platform with software rendering lets windows be shown without a display.
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      // startup throws IllegalStateException when the runtime already runs, as after another test
      // class, and that case is ignored.
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    // Keeps the runtime alive when the windows here are hidden, so later tests can still post work
    // to it.
    Platform.setImplicitExit(false);
  }

  /** The instrument editor opens over the window that asks for it, for the instrument given. */
  @Test
  void instrumentEditorOpens() throws Exception {
    MWInstrument inst = new MWInstrument("EDIT", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
    CompletableFuture<List<Window>> shown = new CompletableFuture<>();
    // Windows are built on the FX thread; the future carries the editors found, or any error, back
    // to the test thread, which waits up to 30 seconds.
    Platform.runLater(() -> {
      try {
        OverlayStage owner = new OverlayStage(null, false, false);
        owner.show();
        ChartActions.openInstrumentEditor(owner, inst);
        List<Window> editors = Window.getWindows().stream().filter(w -> w instanceof InstrumentDialog2 && w.isShowing()).toList();
        // Hides the editors and their owner before completing, so no window stays open for later
        // tests.
        editors.forEach(w -> ((InstrumentDialog2) w).hide());
        owner.hide();
        shown.complete(editors);
      } catch (Throwable e) {
        shown.completeExceptionally(e);
      }
    });
    List<Window> editors = shown.get(30, TimeUnit.SECONDS);
    assertEquals(1, editors.size());
    assertTrue(((InstrumentDialog2) editors.get(0)).getTitle().contains("EDIT"));
  }
}
