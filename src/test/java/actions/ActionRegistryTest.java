/*
 * Checks how a window's local ActionRegistry layers over a shared one it registers. Lookups fall
 * through to the shared widgets until the local registry adds its own action for the same id, and
 * clearing the local registry leaves the shared widgets alone.
 */
package actions;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

class ActionRegistryTest {
  /**
   * Builds a minimal descriptor whose id and name are both the given string, with no graphic and
   * always allowed.
   */
  private static ActionDescriptor2 action(String id) {
    return new ActionDescriptor2() {
      public String getId() { return id; }
      public String getName() { return id; }
      public Node getGraphic() { return null; }
      public boolean isAllowed() { return true; }
    };
  }

  @Test
  void registeredSharedActionsAreFoundUnlessHiddenByLocalOnes() {
    ActionDescriptor2 save = action("SAVE"), print = action("PRINT"), other = action("OTHER");
    ActionRegistry shared = new ActionRegistry();
    shared.addAction(save, e -> {});
    shared.addAction(print, e -> {});
    ActionRegistry local = new ActionRegistry();
    local.register(shared);
    ActionWidget sharedPrint = shared.find(print);
    // With nothing of its own, the local registry returns the very widget the shared one holds.
    assertSame(shared.find(save), local.find(save));
    local.addAction(print, e -> {});
    assertSame(sharedPrint, shared.find(print));
    // A fresh descriptor with the same id no longer leads to the shared widget once the local
    // registry has its own PRINT.
    assertNotSame(sharedPrint, local.find(action("PRINT")));
    assertNull(local.find(other));
    // clearing the window's registry leaves the shared actions alive
    local.clear();
    assertSame(sharedPrint, shared.find(print));
  }
}
