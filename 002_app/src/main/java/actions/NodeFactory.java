/*
 * Declares one method that builds a JavaFX node from a given node.
 */
package actions;

import javafx.scene.Node;

public interface NodeFactory {
  
  public Node create(Node node);
  
}
