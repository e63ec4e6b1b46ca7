/*
 * Starts JavaFX headless once for the class, then builds a two-page wizard on the FX thread and
 * checks that its Next button tracks the first page's canLeave once a ValidationPane on that page
 * calls notifyListeners. The test thread waits on a future that the FX task completes with both
 * button states or with the error it hit.
 */
package app.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.ui.ValidationPane;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WizardPageTest {
  @BeforeAll
  static void startJavaFx() {
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      // Platform.startup throws IllegalStateException when the toolkit is already running in this
      // JVM, so that case is ignored.
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    // Keeps the FX runtime alive with no window open, so later runLater tasks still run.
    Platform.setImplicitExit(false);
  }

  /**
   * Depth-first search for the first Button whose text matches, or null if there is none.
   */
  private static Button find(Node node, String text) {
    if (node instanceof Button b && text.equals(b.getText())) return b;
    if (node instanceof Parent p)
      for (Node child : p.getChildrenUnmodifiable()) {
        Button b = find(child, text);
        if (b != null) return b;
      }
    return null;
  }

  /** A pane on a step reports a change of its input (notifyListeners): the wizard's Next follows the step. */
  @Test
  void nextFollowsThePanesInput() throws Exception {
    CompletableFuture<List<Boolean>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        // A one-slot array lets the anonymous page read a value that the lambda changes later.
        boolean[] filled = {false};
        WizardPage first = new WizardPage("A", null, "B") {
          @Override public boolean canLeave() { return filled[0]; }
        };
        WizardDialog dialog = new WizardDialog(null, false);
        dialog.addPages(first, new WizardPage("B", "A", null) { });
        dialog.showPage("A");
        ValidationPane pane = new ValidationPane(first);
        Button next = find(dialog.getScene().getRoot(), dialog.getString("BTN_NEXT"));
        boolean before = next.isDisabled();
        filled[0] = true;
        // The button is read again only after this notice, so the expected false relies on the
        // notice making the wizard ask canLeave again.
        pane.notifyListeners();
        result.complete(List.of(before, next.isDisabled()));
      } catch (Throwable e) {
        // Any error, including a null button from find, reaches the test thread through get.
        result.completeExceptionally(e);
      }
    });
    assertEquals(List.of(true, false), result.get(30, TimeUnit.SECONDS));
  }
}
