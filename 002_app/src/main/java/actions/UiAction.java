/*
 * Declares a Swing action that also listens for selections and is Cloneable. It adds checkable
 * selection state, popup placement, styling, refresh and visibility, icons in three sizes, a menu
 * path, a key stroke, a category and a drop-down button. copy returns another UiAction, reset may
 * fail with MWException, and VALUE and VALUE2 are two shared string constants.
 */
package actions;

import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.DropDownButton;

import app.api.InteractiveItem;
import app.api.SelectionListener;

import java.awt.Point;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public interface UiAction extends SelectionListener, Cloneable, Action {
	public String VALUE = "value";
	public String VALUE2 = "value2";
	public void run();

	public boolean isSelected2();

	public void reset() throws MWException;

	public void setSelected(boolean b);

	public boolean isCheckable();

	public void setPopupLocation(Point pt);

	public InteractiveItem getStyle2();

	public void setStyle(InteractiveItem ds);

	public void refresh();

	public boolean isVisible2();

	public String getDescription();

	public String getLabel();

	public ImageIcon getIcon();

	public ImageIcon getLargeIcon();

	public ImageIcon getSmallIcon();

	public void attach(JComponent c);

	public void setUserObject(Object obj);

	public List getMenuPath();

	public KeyStroke getKeyStroke();

	public ActionDescriptor getCategory();

	public void setDropDown(DropDownButton dd);

	public UiAction copy();
}
