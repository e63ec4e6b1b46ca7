/*
 * Opens the new watch list wizard on its instrument page, types a symbol into the SymbolComboBox
 * editor, and fires an Enter key press at the scene's focus owner. The test then checks that the
 * instruments panel holds exactly that stock and that the wizard is still showing. Every step that
 * touches JavaFX runs through ChartFixture.fx.
 */
package com.melsanex.platform.ui.watchlist;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.instrument.TestWorkspace;
import app.ui.InstrumentsPanel;
import app.ui.SymbolComboBox;

import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The new watch list wizard's last page: Enter in the symbol box adds the typed symbol, as Tab does, and the wizard stays open. */
class WatchListWizardEnterTest {
  /**
   * A depth-first search through the node tree. It returns the first node of the given type,
   * checking the node itself before its children, or null if there is none.
   */
  private static <T> T find(Node node, Class<T> type) {
    if (type.isInstance(node)) return type.cast(node);
    if (node instanceof Parent p)
      for (Node child : p.getChildrenUnmodifiable()) {
        T found = find(child, type);
        if (found != null) return found;
      }
    return null;
  }

  @Test
  @Timeout(60)
  void enterInTheSymbolBoxAddsTheSymbolAndTheWizardStaysOpen() throws Exception {
    ChartFixture.open();
    MWInstrument in = TestWorkspace.stock("WLEA");
    NewWatchListWizardFX wizard = fx(() -> {
      NewWatchListWizardFX w = new NewWatchListWizardFX();
      w.show();
      // The test jumps straight to the instrument page and skips the earlier pages.
      w.showPage(NewWatchListWizardFX.Panel.CHOOSE_INSTRUMENTS);
      return w;
    });
    InstrumentsPanel panel = fx(() -> find(wizard.getScene().getRoot(), InstrumentsPanel.class));
    SymbolComboBox box = fx(() -> find(panel, SymbolComboBox.class));
    // Focusing the editor makes it the scene's focus owner, which the next step targets.
    // replaceSelection then inserts the symbol as typed text.
    fx(() -> { box.getEditor().requestFocus(); box.getEditor().replaceSelection("WLEA"); return null; });
    // Only a KEY_PRESSED event is fired, with no key release or typed event.
    fx(() -> { Event.fireEvent(wizard.getScene().getFocusOwner(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false)); return null; });
    // Exactly one instrument is expected: the WLEA stock registered above.
    assertEquals(List.of(in), fx(panel::getInstruments));
    assertTrue(fx(wizard::isShowing));
    fx(() -> { wizard.close(); return null; });
  }
}
