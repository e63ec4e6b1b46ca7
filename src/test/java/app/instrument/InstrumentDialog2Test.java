/*
 * Builds an option instrument with a strike of 12.5 and opens InstrumentDialog2 on it on the
 * JavaFX thread. It checks that the general tab shows the strike and that, for a call, the first
 * bottom control is enabled after updateOkState. onOption runs each check on the JavaFX thread and
 * hands its result back through a future.
 */
package app.instrument;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import javafx.application.Platform;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InstrumentDialog2Test {
  @BeforeAll
  static void startFx() {
    TestWorkspace.startFx();
    // A USD currency with id 1 is registered once for the class, so Currency.get("USD") finds it
    // when onOption builds the instrument.
    Currency.register(new Currency(1, "USD"));
  }

  /** Editing an option shows its strike price on the general tab. */
  @Test
  void optionShowsStrikePrice() throws Exception {
    assertTrue(onOption(OptionType.PUT, root -> {
      // The first tab of the center TabPane holds the general grid; any text field there showing
      // 12.5 passes.
      GridPane general = (GridPane) ((TabPane) root.getCenter()).getTabs().get(0).getContent();
      return general.getChildren().stream().anyMatch(n -> n instanceof TextField && "12.5".equals(((TextField) n).getText()));
    }));
  }

  /** A call option with a strike price can be confirmed. */
  @Test
  void callOptionCanBeConfirmed() throws Exception {
    // The first child of the bottom box must not be disabled for a call option with its strike
    // set.
    assertFalse(onOption(OptionType.CALL, root -> ((HBox) root.getBottom()).getChildren().get(0).isDisabled()));
  }

  private static boolean onOption(OptionType type, Function<BorderPane, Boolean> check) throws Exception {
    MWInstrument inst = new MWInstrument("OPT", InstrumentType.OPTION, Exchange.get("NONE"), Currency.get("USD"));
    inst.setMinTick(0.01);
    inst.setPointSize(1);
    inst.setOptionType(type);
    inst.setStrikePrice(12.5);
    CompletableFuture<Boolean> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        InstrumentDialog2 dlg = new InstrumentDialog2(inst);
        // updateOkState is called before the check so the enabled state reflects the fields the
        // dialog was filled with.
        dlg.updateOkState();
        result.complete(check.apply((BorderPane) dlg.getRootPane()));
      } catch (Throwable e) {
        result.completeExceptionally(e);
      }
    });
    // Waits at most 30 seconds; an error thrown on the JavaFX thread is rethrown here.
    return result.get(30, TimeUnit.SECONDS);
  }
}
