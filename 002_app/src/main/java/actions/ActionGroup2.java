/*
 * Declares a group of UiAction objects that can be looked up by descriptor, listed, rebuilt,
 * extended, styled and offered key strokes.
 */
package actions;

import app.api.InteractiveItem;

import java.util.Collection;

import javax.swing.KeyStroke;

public interface ActionGroup2 {

	public UiAction lookup(ActionDescriptor actionDescriptor);

	public Collection getAll();

	public void rebuild();

	public void add2(UiAction action);

	public boolean handleKeyStroke(KeyStroke key);

	public void setStyle(InteractiveItem interactiveItem);
}
