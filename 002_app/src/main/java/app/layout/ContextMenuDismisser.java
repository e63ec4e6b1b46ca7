package app.layout;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

/**
 * Used to dismiss a context menu when the owner node is pressed.
 */
public final class ContextMenuDismisser implements EventHandler {
	/** Needed to dismiss the menu */
	private ContextMenu menu;
	
	/** The node this handler is removed from */
	private Node owner;
	
	public ContextMenuDismisser(ContextMenu menu, Node owner) {
		this.menu = menu;
		this.owner = owner;
	}

	@Override
	public final void handle(Event event) {
		menu.hide();
		
		// Removes itself after the first press, so the menu is hidden once. It only works if it
		// was added for MOUSE_PRESSED on owner.
		owner.removeEventHandler(MouseEvent.MOUSE_PRESSED, this);
	}
}
