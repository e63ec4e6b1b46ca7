/*
 * A drop-down button whose face and menu entries are backed by actions looked up in an
 * ActionGroup2. The constructor stores the group, runs the initialize hook so a subclass can fill
 * the popup through addToMenu or addToPopup, then selects the source and binds its looked-up
 * action to the button face. An entry whose action is found is linked back to this button; any
 * other entry becomes a plain item built from its descriptor.
 */
package app.ui;

import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.UiAction;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DropDownButton;
import com.melsanex.platform.common.CommonAction;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Convenience methods for working with Actions and the ActionGroup2 object.
 */
public class ActionDropDownButton extends DropDownButton {
  private ActionGroup2 actions;
  /** The drop-down's popup menu, which subclasses fill in initialize. */
  protected final JPopupMenu popup;

  public ActionDropDownButton(CommonAction source, ActionGroup2 actions) {
    super(CommonUtils.toDisplayText(source.getLabelKey()), UiUtil.createPopupMenu());
    this.actions = actions;
    popup = getPopupMenu();
    setFocusable(false);
    // initialize runs inside this constructor, before a subclass's own fields are initialized; it
    // may rely on actions and popup, which are set just above.
    initialize();
    setSource(source);
    UiAction act = createAction(source);
    if (act != null) this.setAction(act);
    // Clearing the text after the label and the action have set it leaves the button without text.
    this.setText("");
    if (!CommonUtils.isLegacyLook()) {
      // Outside the legacy look the width is fixed at 38 pixels and the computed height is kept.
      setPreferredSize(new Dimension(38, getPreferredSize().height));
    }
  }

  protected void initialize() {}

  public final void setSource(CommonAction source) {
    setCurrentItem((Object) source);
  }

  protected final void addToMenu(JMenu menu, ActionDescriptor act, ButtonGroup bg) {
    UiAction action = createAction(act);
    if (action != null) {
      action.setDropDown(this);
      action.attach(this);
      menu.add(UiUtil.createGroupedMenuItem(action, bg));
    }
    else addMenuItem(menu, act.getName(), act.getSmallIcon(), bg, act);
  }

  protected final void addToPopup(JPopupMenu menu, ActionDescriptor act, ButtonGroup bg) {
    UiAction action = createAction(act);
    if (action != null) {
      action.setDropDown(this);
      action.attach(this);
      menu.add(UiUtil.createGroupedMenuItem(action, bg));
    }
    else addPopupItem(menu, act.getName(), act.getSmallIcon(), bg, act);
  }

  private UiAction createAction(ActionDescriptor act) {
    if (actions == null) return null;
    return actions.lookup(act);
  }

}
