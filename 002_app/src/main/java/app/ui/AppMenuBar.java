/*
 * Abstract menu bar whose menus subclasses add in initMenus, which the constructor calls before
 * the bar is sized and attached to its window. buildWindowMenu and buildHelpMenu create the shared
 * Window and Help menus once; populateWindowMenu clears and refills the Window menu on each call
 * from the stored items plus an entry per ChartWindow. Entries wrap the UiAction that the
 * ActionGroup2 returns for a descriptor. Outside the legacy look the bar paints a theme gradient.
 */
package app.ui;

import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.UiAction;
import app.action.ChartActions;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.window.action.WindowSelectAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.GradientType;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public abstract class AppMenuBar extends JMenuBar {
  private GradientType gradientType = GradientType.HORIZONTAL;
  protected ActionGroup2 actions;
  protected JMenu windowMenu;
  protected JMenu helpMenu;
  protected ChartWindow window;
  private JMenuItem firstItem, secondItem, showItem, hideItem, closeItem, resetItem, saveItem;
  private JMenu sizeMenu;

  public AppMenuBar(ActionGroup2 actions, ChartWindow window) {
    this.actions = actions;
    this.window = window;
    setFocusable(false);
    // initMenus runs during construction, before a subclass's own fields are initialized; actions
    // and window are already set at this point.
    initMenus();
    setCursor(Cursor.getDefaultCursor());
    int height = 0;

    // Height follows the menu bar font: its line height plus 4, never below 20, so a 14-pixel font
    // gives 20 and a 19-pixel font gives 23. The zero width lets the layout stretch the bar.
    if (!CommonUtils.isLegacyLook()) {
      height = 20;
      if (ChartDefaults.getMenuBarFont() != null) {
        FontMetrics fm = UiUtil.getFontMetrics2(ChartDefaults.getMenuBarFont());
        if (fm != null) {
          height = fm.getHeight() + 4;
          height = Math.max(20, height);
        }
      }
      setPreferredSize(new Dimension(0, height));
      setMinimumSize(new Dimension(0, height));
      if (WindowTheme.getTheme().isWin8())
        setBorder(BorderFactory.createEmptyBorder());
      else setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, WindowTheme.getTheme().STD_BORDER));
    }
    ComponentFactory.attachToWindow(this, window);
  }

  public AppMenuBar(ChartWindow window) {
    this(window, window);
  }

  /**
   * Empties the bar and releases its window, action group and stored Window-menu items, so the bar
   * no longer keeps them reachable.
   */
  public void clearMenus() {
    removeAll();
    windowMenu = null;
    helpMenu = null;
    window = null;
    actions = null;
    firstItem = null;
    showItem = null;
    closeItem = null;
    resetItem = null;
    saveItem = null;
    hideItem = null;
    secondItem = null;
  }

  public void onUpdate() {

  }

  /**
   * Clears and refills the Window menu, so repeated calls add no duplicates: legacy-only minimize
   * and zoom, then bring-all-to-front, tile, cascade, restore, always-on-top, the optional size
   * submenu, a separator and the window list. Does nothing before buildWindowMenu has run.
   */
  public final void populateWindowMenu() {
    if (windowMenu == null) return;
    windowMenu.removeAll();
    if (CommonUtils.isLegacyLook()) {
      windowMenu.add(firstItem);
      windowMenu.add(secondItem);
      windowMenu.addSeparator();
    }
    windowMenu.add(showItem);
    windowMenu.add(hideItem);
    windowMenu.add(closeItem);
    windowMenu.add(resetItem);
    windowMenu.add(saveItem);
    if (sizeMenu != null)
      windowMenu.add(sizeMenu);
    windowMenu.addSeparator();

    ChartWindow owner = (ChartWindow) ComponentFactory.getWindow(this);
    // Add the Window List
    for (Window w : Window.getWindows()) {
      if (w instanceof ChartWindow) {
        ChartWindow window = (ChartWindow) w;
        // Disposed windows are left out, except the owner itself, which is always listed.
        if (window.isDisposed() && window != owner) continue;
        // A select action that fails to build is printed and skipped, so the rest of the list is
        // still added.
        try { addAction(windowMenu, new WindowSelectAction(owner, window)); }
        catch (Exception ex) { ex.printStackTrace(); }
      }
    }
  }

  /**
   * Creates the Window menu and its items once; later calls return early. window must be set,
   * because the size submenu is created only for a printable window and is registered with it.
   */
  protected final void buildWindowMenu() {
    if (windowMenu != null) return;

    windowMenu = createMenu(Messages.getString("LBL_WINDOW"));
    windowMenu.setFocusable(false);

    if (CommonUtils.isLegacyLook()) {
      firstItem = createItem(ChartActions.MINIMIZE);
      secondItem = createItem(ChartActions.ZOOM_FRAME);
    }
    showItem = createItem(ChartActions.BRING_ALL_TO_FRONT);
    hideItem = createItem(ChartActions.TILE_WINDOWS);
    closeItem = createItem(ChartActions.CASCADE_WINDOWS);
    resetItem = createItem(ChartActions.RESTORE_WINDOWS);
    saveItem = createItem(ChartActions.SET_ALWAYS_ON_TOP);
    if (window.isPrintable()) {
      sizeMenu = UiUtil.createMenu(Messages.getString("LBL_WINDOW_SIZE"));
      ComponentFactory.registerMenu(window, sizeMenu);
    }
  }

  /**
   * Builds the Help menu once. The purchase-updates entry appears only when the updates setting
   * reports no updates, and its handler reads the setting again at click time.
   */
  protected final void buildHelpMenu() {
    if (helpMenu != null) return;

    helpMenu = createMenu(Messages.getString("LBL_HELP"));
    addItem(helpMenu, ChartActions.HELP_USERS_GUIDE);
    addItem(helpMenu, ChartActions.HELP_TUTORIALS);
    addItem(helpMenu, ChartActions.HELP_FAQ);
    addItem(helpMenu, ChartActions.HELP_HOW_TO);
    addItem(helpMenu, ChartActions.HELP_SDK);
    addItem(helpMenu, ChartActions.OPEN_LOG_FILES);
    if (!CommonUtils.hasUpdates(SettingsManager.getUpdates())) {
      JMenuItem item = new JMenuItem(Messages.getString("LBL_PURCHASE_UPDATES"));
      item.addActionListener(e -> UiUtil.openLink(SettingsManager.getUpdates()));
      helpMenu.add(item);
    }
    addItem(helpMenu, ChartActions.HELP_ABOUT);
  }

  @Override
  protected void paintComponent(Graphics Graphics) {
    if (CommonUtils.isLegacyLook()) {
      super.paintComponent(Graphics);
      return;
    }

    // Menu text colours are reset from the current theme on every paint, so a theme change shows
    // at the next repaint.
    JMenu menu;
    for (int i = 0; i < getMenuCount(); i++) {
      menu = getMenu(i);
      menu.setForeground(WindowTheme.getTheme().MENU_BAR_TEXT);
    }
    Graphics2D g2d = (Graphics2D) Graphics;
    // For HORIZONTAL, the field's initial value, the paint runs from GRADIENT1 at the top edge to
    // GRADIENT2 at the bottom; VERTICAL runs from left to right, and the default case runs to the
    // bottom-right corner.
    switch (gradientType) {
      case HORIZONTAL:
        g2d.setPaint(new GradientPaint(0, 0, WindowTheme.getTheme().MENUBAR_GRADIENT1, 0, getHeight(), WindowTheme.getTheme().MENUBAR_GRADIENT2));
        break;
      case VERTICAL:
        g2d.setPaint(new GradientPaint(0, 0, WindowTheme.getTheme().MENUBAR_GRADIENT1, getWidth(), 0, WindowTheme.getTheme().MENUBAR_GRADIENT2));
        break;
      default:
        g2d.setPaint(new GradientPaint(0, 0, WindowTheme.getTheme().MENUBAR_GRADIENT1, getWidth(), getHeight(), WindowTheme.getTheme().MENUBAR_GRADIENT2));
        break;
    }
    g2d.fillRect(0, 0, getWidth(), getHeight());
  }

  protected abstract void initMenus();

  /**
   * Uses the menu bar font when custom menu fonts are enabled and that font exists, and outside
   * the legacy look gives the popup a one-pixel theme border.
   */
  protected static JMenu createMenu(String label) {
    JMenu menu = new JMenu(label);
    if (ComponentFactory.useCustomMenuFont() && ChartDefaults.getMenuBarFont() != null)
      menu.setFont(ChartDefaults.getMenuBarFont());
    if (!CommonUtils.isLegacyLook() && WindowTheme.getTheme().MENU_BORDER != null)
      menu.getPopupMenu().setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().MENU_BORDER));
    return menu;
  }

  protected static JMenu createPlainMenu(String label) {
    JMenu menu = new JMenu(label);
    if (!CommonUtils.isLegacyLook() && WindowTheme.getTheme().MENU_BORDER != null)
      menu.getPopupMenu().setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().MENU_BORDER));
    return menu;
  }

  protected static void addAction(JMenu menu, UiAction action) {
    if (action == null) return;
    menu.add(UiUtil.createMenuItem(action));
  }

  /**
   * A descriptor the group cannot resolve adds nothing, because addAction ignores null.
   */
  protected final void addItem(JMenu menu, ActionDescriptor descriptor) {
    UiAction action = actions.lookup(descriptor);
    addAction(menu, action);
  }

  /**
   * The submenu comes from UiUtil.createMenu, so it gets neither createMenu's font nor its popup
   * border.
   */
  protected static JMenu addSubMenu(JMenu parent, String name) {
    JMenu subMenu = UiUtil.createMenu(name);
    parent.add(subMenu);
    return subMenu;
  }

  private JMenuItem createItem(ActionDescriptor descriptor) {
    return UiUtil.createMenuItem(actions.lookup(descriptor));
  }

  /**
   * Skips a null descriptor or one without an action; otherwise the new item joins the given
   * ButtonGroup.
   */
  protected final void addGroupItem(JMenu menu, ActionDescriptor descriptor, ButtonGroup group) {
    if (descriptor == null || actions.lookup(descriptor) == null) return;
    menu.add(UiUtil.createGroupedMenuItem(actions.lookup(descriptor), group));
  }
}
