// Stand-in for the decoration API (package decoration) that the app's timepicker.popup classes use;
// no registry serves it. A node's decorations are kept in its properties.
package decoration;

import java.util.List;

import javafx.scene.Node;

public final class DecorationUtil {
  private static final Object KEY = Decoration.class;

  private DecorationUtil() { }

  /** The node's decorations, or null when it has none. */
  public static List getDecorations(Node node) {
    return node.getProperties().get(KEY) instanceof List l ? l : null;
  }

  /** Lays the node's parent out again, so that its decorations are redrawn where the node is. */
  public static void refresh(Node node) {
    if (node.getParent() != null) node.getParent().requestLayout();
  }
}
