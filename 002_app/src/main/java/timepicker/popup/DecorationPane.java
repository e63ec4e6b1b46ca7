/*
 * Renders decoration nodes for other nodes in a stack pane with no background. setDecorations
 * installs the new decorations through updateDecorations, then binds each old decoration to the
 * node and reattaches the shared visibility listener. That listener calls updateDecorations again
 * when a node's visibility changes. A weak map keyed by node is read by updateDecorations to take
 * earlier decoration nodes out of the pane's children.
 */
package timepicker.popup;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import decoration.Decoration;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

/**
 *  DecorationPane is a pane which can render decorations for nodes.
 */

public final class DecorationPane extends StackPane
{

	private final Map decorationsByNode = new WeakHashMap();

	private ChangeListener visibilityListener = new DecorationVisibilityListener(this);

	/**
	 * Constructor. 
	 */
	public DecorationPane()
	{
		setBackground(null);
	}

	/**
	 * Sets the decorations for the given node.
	 */
	public final void setDecorations(Node node, List oldDecorations, List newDecorations)
	{
		updateDecorations(node, newDecorations);
		if (oldDecorations != null)
		{
			Iterator it = oldDecorations.iterator();
			while (it.hasNext())
			{
				Decoration decoration = (Decoration)it.next();
				decoration.bind(node);
				// Removing before adding leaves one registration per node, even when several old
				// decorations pass through this loop.
				node.visibleProperty().removeListener(visibilityListener);
				node.visibleProperty().addListener(visibilityListener);
			}
		}
	}

	/**
	 * Updates the decorations for the given node.
	 */
	final void updateDecorations(Node node, List decorations) 
	{
		if(decorations == null || node == null) return;

		// Removing the entry means a second call for the same node finds nothing left to take out
		// of the children.
		List oldray = (List)decorationsByNode.remove(node);
		if (oldray != null)
		{
			Iterator i = oldray.iterator();
			while (i.hasNext())
			{
				Node decorationNode = (Node)i.next();
				boolean removed = getChildren().remove(decorationNode);
				// A stored decoration node that is no longer a child raises IllegalStateException,
				// and the rest of that list stays in the pane.
				if (!removed)
				{
					throw new IllegalStateException("Could not remove decoration "+ decorationNode
							+" from decoration pane children list: "+ getChildren());
				}
			}
		}

		Iterator i = decorations.iterator();
		while (i.hasNext())
		{
			Decoration decoration = (Decoration)i.next();
			decoration.install(node);
		}
	}
}
