// Stand-in for the decoration API (package decoration) that the app's
// timepicker.popup.DecorationPane uses; no registry serves it. A decoration draws something over a
// target node.
package decoration;

import javafx.scene.Node;

public interface Decoration {
  /** Puts the decoration on the target node. */
  void install(Node target);

  /** Makes the decoration follow the target node (position, visibility). */
  void bind(Node target);
}
