/*
 * Builds toolbar widgets on a GridBagLayout panel from action descriptors. Each descriptor is
 * resolved through the ActionGroup2 given at construction. Subclasses call the protected helpers
 * to make icon buttons, toggle buttons, drop-down buttons and popup menu items, each bound to the
 * UiAction it looks up.
 */
package com.melsanex.common.ui.util;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.UiAction;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;

public class BaseToolBar extends JPanel {
  private ActionGroup2 actionRegistry;

  public BaseToolBar(ActionGroup2 actionRegistry) {
    super();
    this.actionRegistry = actionRegistry;
    this.setLayout(new GridBagLayout());
    this.setCursor(Cursor.getDefaultCursor());
    // In normal mode the bar keeps at least 20 px of height; compact mode sets no minimum.
    if (!CommonUtils.isCompactMode()) this.setMinimumSize(new Dimension(0, 20));
  }

  /**
   * Create a button from an action descriptor.  By default this button has no decoration.
   */
  protected final JButton createButton(ActionDescriptor ad) {
    // The action is looked up on each call, so the registry must be able to resolve ad.
    JButton btn = UiUtil.createIconButton(actionRegistry.lookup(ad));
    UiUtil.resetButtonStyle(btn);
    return btn;
  }

  protected final DropDownButton createDropDownButton3(ActionDescriptor ad, JPopupMenu menu) {
    // Uses the small icon path of the descriptor itself.
    return createDropDownButton2(ad, ad.getSmallIcon(), menu);
  }

  protected final DropDownButton createDropDownButton2(ActionDescriptor ad, String icon, JPopupMenu menu) {
    UiAction act = getAction(ad);
    // A missing action is only logged; the button is still returned, with its icon and popup but
    // with no action.
    if (act == null) CommonUtils.AppLogger.warning("BaseToolBar::createDropDownButton() action not found! " + ad);
    DropDownButton ddBtn = new DropDownButton(CommonUtils.loadIcon(icon), menu);
    ddBtn.setFocusable(false);
    if (act != null) ddBtn.setAction(act);
    // setAction copies the action's name into the button text, so the text is cleared afterwards
    // to keep the button icon-only.
    ddBtn.setText("");
    return ddBtn;
  }

  protected final JToggleButton createToggleButton(ActionDescriptor ad) {
    JToggleButton btn = UiUtil.createToggleButton(actionRegistry.lookup(ad), null);
    // Compact mode trims the margin; otherwise the height is raised to at least 24 px. Example: a
    // preferred size of 30x18 becomes 30x24, while 30x26 stays as it is.
    if (CommonUtils.isCompactMode()) btn.setMargin(new Insets(0, 0, 1, 0)); 
    else if (btn.getPreferredSize().height < 24) btn.setPreferredSize(new Dimension(btn.getPreferredSize().width, 24));
    return btn;
  }

  protected void addMenuItem(JPopupMenu menu, ActionDescriptor ad, String icon, String tooltip, Object value) {
    // The icon and text set next replace what the action supplies, leaving an icon with a tooltip.
    JMenuItem item = new JMenuItem(getAction(ad));
    item.setIcon(CommonUtils.loadIcon(icon));
    item.setText("");
    item.setToolTipText(tooltip);
    item.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    // The value is stored under the client property key value, for code that reads the item later.
    item.putClientProperty("value", value);
    menu.add(item);
  }
  
  protected final void addGroupedMenuItem(DropDownButton ddBtn, JPopupMenu menu, ActionDescriptor ad, ButtonGroup group) {
    // The action must be registered, because the result is used here without a check.
    UiAction action = getAction(ad);
    // Links the action to the drop-down button before the grouped menu item is made from it.
    action.setDropDown(ddBtn);
    action.attach(ddBtn);
    menu.add(UiUtil.createMenuItem(action, group));
  }

  public final UiAction getAction(ActionDescriptor ad) { 
    return actionRegistry.lookup(ad);
  }
}
