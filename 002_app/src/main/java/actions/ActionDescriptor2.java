/*
 * Describes one action by id, display name, graphic and whether it may run.
 */
package actions;

import javafx.scene.Node;

public interface ActionDescriptor2 {

	String getId();

	String getName();

	Node getGraphic();

	boolean isAllowed();

}
