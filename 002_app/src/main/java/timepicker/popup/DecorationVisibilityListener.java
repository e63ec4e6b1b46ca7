package timepicker.popup;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

import decoration.DecorationUtil;

/**
 * DecorationVisibilityListener is the visibility listener used to update components when
 * the visible property changes.
 */

final class DecorationVisibilityListener implements ChangeListener
{

	private DecorationPane pane = null;

	/**
	 * Constructor.
	 *
	 * @param pane
	 *            the decoration pane
	 */
	DecorationVisibilityListener(DecorationPane pane)
	{
		this.pane = pane;
	}
	
	public final void changed(ObservableValue obsValue, Object oldValue, Object newValue)
	{
		// Works only for a BooleanProperty whose bean is a Node, such as a node's visible
		// property. Other observables fail these casts.
		BooleanProperty observable = (BooleanProperty)obsValue;
		//get the node on which the item has changed visibility property.
		Node node = (Node)observable.getBean();
		//update "pane" decorations
		pane.updateDecorations(node, DecorationUtil.getDecorations(node));
		//repaint the decorations
		DecorationUtil.refresh(node);
	}
}
