/*
 * Lays out a row of tool bar actions in a Swing panel and moves those that do not fit into a popup
 * "more" menu. setActions stores the descriptors but does not rebuild; rebuildItems must follow to
 * turn them into separators, glue and buttons, resolving each action through findAction. On each
 * doLayout, layoutItems fills the main JToolBar left to right until an item no longer fits, then
 * places every later component in a vertical tool bar inside the popup and adds the overflow
 * button. Each built button gets a listener that hides the popup when clicked. Layout is cached by
 * width and a validity flag that rebuildItems clears.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DropDownButton;
import com.melsanex.common.ui.util.ImageButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import actions.ActionDescriptor;
import actions.ActionMap;
import actions.ActionGroup2;
import actions.UiAction;
import app.layout.UiUtil;

public final class DockToolBar extends JPanel {
  public DockToolBar() {
    // Without a dock station, findAction skips the station's dock policy lookup.
    this(null);
  }

  @SuppressWarnings("OverridableMethodCallInConstructor")
  public DockToolBar(TabbedDockStation provider) {
    this.provider = provider;

    setLayout(new GridBagLayout());
    // Preferred width 0 lets the parent layout decide the width; the height is fixed at 26.
    setPreferredSize(new Dimension(0, 26));
    setMinimumSize(new Dimension(0, 26));
    setOpaque(false);

    mainToolBar = new JToolBar();
    mainToolBar.setOpaque(false);
    mainToolBar.setFloatable(false);
    mainToolBar.setLayout(new BoxLayout(mainToolBar, BoxLayout.LINE_AXIS));
    mainToolBar.setBorder(BorderFactory.createEmptyBorder());
    mainToolBar.setBorderPainted(false);

    GridBagConstraints c = new GridBagConstraints();
    // Weight 1 with fill BOTH makes the main tool bar take the whole panel.
    c.weightx = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 0;
    add(mainToolBar, c);

    // Setup the "more" menu which shows when there isn't enough room for items in the toolbar
    overflowMenu = UiUtil.createPopupMenu();

    overflowToolBar = new JToolBar();
    overflowToolBar.setOpaque(false);
    overflowToolBar.setFloatable(false);
    // Overflow items are stacked vertically inside the popup.
    overflowToolBar.setLayout(new BoxLayout(overflowToolBar, BoxLayout.Y_AXIS));
    overflowToolBar.setBorder(BorderFactory.createEmptyBorder());
    overflowToolBar.setBorderPainted(false);
    overflowMenu.add(overflowToolBar);

    overflowButton = new OverflowButton2(overflowMenu);
    // Builds and lays out the initially empty action list at an assumed width of 800.
    rebuildItems();
    layoutItems(800);
  }

  public final void setActions(List actions) {
    this.actions = actions;
    // The spacer flag is recomputed per call; it stops at the first SPACER found and stays false
    // for an empty list.
    spacerPresent = false;
    if (CommonUtils.isEmpty(actions)) return;
    for (ActionDescriptor action : (List<ActionDescriptor>) actions) {
      if (action == ToolBarItemType.SPACER) {
        spacerPresent = true;
        return;
      }
    }
  }

  @SuppressWarnings("fallthrough")
  protected final void rebuildItems() {
    items.clear();

    // Invalidated so the next layout runs again even if the width has not changed.
    layoutValid = false;
    List<ActionDescriptor> tmpActions = new ArrayList<>(actions);

    for (Iterator<ActionDescriptor> iter = tmpActions.iterator(); iter.hasNext();) {
      ActionDescriptor item = iter.next();
      // Separators become 7x20 placeholders and spacers become horizontal glue; both are turned
      // into real components only during layout.
      if (item == ToolBarItemType.SEPARATOR) items.add(new ToolBarSeparator(7, 20));
      else if (item == ToolBarItemType.SPACER) items.add(Box.createHorizontalGlue());
      else if (item.isToggle()) {
        final UiAction m = findAction(item);
        // Descriptors with no matching action are logged and left out of the tool bar.
        if (m == null) {
          CommonUtils.AppLogger.warning("DockToolBar::createLayout() action not found: " + item);
          continue;
        }
        try {
          // If building the button throws, the trace is printed and that item is skipped.
          Object tb = new DockIconButton2(findAction(item));
          ActionListener al = new ToggleMenuCloser(this);
          if (tb instanceof JToggleButton) ((JToggleButton)tb).addActionListener(al);
          else ((ImageButton)tb).addActionListener(al);
          items.add(tb);
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
      else {
        final UiAction m = findAction(item);
        if (m == null) {
          CommonUtils.AppLogger.warning("DockToolBar::createLayout() action not found2: " + item);
          continue;
        }
        try {
          Object tb = new DockIconButton2(findAction(item));
          ActionListener al = new ButtonMenuCloser(this);
          if (tb instanceof JButton) ((JButton)tb).addActionListener(al);
          else ((ImageButton)tb).addActionListener(al);
          items.add(tb);
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
    }
    // Revalidation leads to doLayout, which places the rebuilt items.
    revalidate();
  }

  @Override
  public final void doLayout()
  {
    super.doLayout();
    // Items are redistributed after the panel's own layout, using its current width.
    layoutItems(this.getWidth());
  }

  /**
   * Sums widthOf for every item, with struts and non-components counting as 0.
   */
  public final int getTotalWidth() {
    int total = 0;
    for (int i = 0; i < items.size(); i++)
      total += widthOf(items.get(i));
    return total;
  }


  @SuppressWarnings("fallthrough")
  private void layoutItems(int w)
  {
    // Skips the work when the width matches the last run and no rebuild happened since.
    if (w == lastWidth && layoutValid) return;
    int width = 0;
    lastWidth = w;
    // Reserves 20 pixels for the overflow button when everything cannot fit. Example: width 300
    // with items totalling 350 leaves 280 for the main bar.
    if (getTotalWidth() > w) w -= 20;

    mainToolBar.removeAll();
    overflowToolBar.removeAll();
    boolean fitsOnMain = true;
    int hx = 24;
    int overflowMinHeight = 0;
    for (int i = 0; i < items.size(); i++) {
      Object comp = items.get(i);
      int cw = widthOf(comp);
      // The check uses the main bar's current preferred width. Once one item misses, fitsOnMain
      // stays false, so every later item overflows even if it is small.
      if (fitsOnMain && cw + mainToolBar.getPreferredSize().width <= w) {
        if (comp instanceof ToolBarStrut) mainToolBar.add(Box.createHorizontalStrut(0));
        else if (comp instanceof ToolBarSeparator) {
          ToolBarSeparator separator = (ToolBarSeparator) comp;
          mainToolBar.addSeparator(new Dimension(separator.width, separator.height));
        }
        else mainToolBar.add((Component) comp);
        width += cw;
        continue;
      }

      fitsOnMain = false;

      // Separators and struts are not components and are dropped from the overflow menu.
      if (!(comp instanceof Component)) continue;

      Component menuItem = (Component) comp;
      overflowToolBar.add(menuItem);

      // Drop-down buttons count 24 high and widen the menu to at least 34; plain and toggle
      // buttons count 24 high; other components use their minimum size.
      if (menuItem instanceof DropDownButton) {
        hx = Math.max(hx, 34);
        overflowMinHeight += 24;
        continue;
      }
      if (menuItem instanceof JButton || menuItem instanceof JToggleButton) {
        overflowMinHeight += 24;
        continue;
      }
      overflowMinHeight += menuItem.getMinimumSize().height;
      hx = Math.max(hx, menuItem.getMinimumSize().width);
    }

    if (!fitsOnMain) {
      // Glue pushes the overflow button to the right end, with a 1-pixel strut after it.
      mainToolBar.add(Box.createHorizontalGlue());
      mainToolBar.add(overflowButton);
      mainToolBar.add(Box.createHorizontalStrut(1));
      hx += 2;
      overflowMinHeight += 2;

      // The popup is fixed to the computed size; e.g. three plain buttons give 24 + 2 wide and 72
      // + 2 high.
      Dimension minSize = new Dimension(hx, overflowMinHeight);
      overflowMenu.setMinimumSize(minSize);
      overflowMenu.setPreferredSize(minSize);
      overflowMenu.setMaximumSize(minSize);

      overflowMenu.removeAll();
      // The overflow tool bar is added back after the popup is cleared.
      overflowMenu.add(overflowToolBar);

      width += 20;
    }
    // Width used by the main items plus 20 for the overflow button when it is shown.
    layoutWidth = width;

    layoutValid = true;
  }

  /**
   * Returns 0 for struts and for anything that is neither a separator nor a component.
   */
  private static int widthOf(Object comp) {
    if (comp instanceof ToolBarStrut) return 0;
    else if (comp instanceof ToolBarSeparator) return ((ToolBarSeparator) comp).width;
    else if (comp instanceof Component) return ((Component) comp).getPreferredSize().width;
    return 0;
  }


  /** Rebuilds the action providers. */
  public final void reset() {
    if (actionProvider != null) actionProvider.rebuild();
    // The action provider is rebuilt only when set; the default map is rebuilt each time.
    defaultProvider.rebuild();
  }

  public final void setActionProvider(ActionGroup2 provider) { this.actionProvider = provider; }
  public final void registerAction(UiAction action) {
    defaultProvider.add2(action);
  }

  public final int getLayoutWidth()
  {
    return layoutWidth;
  }

  @SuppressWarnings("SuspiciousMethodCalls")
  protected final UiAction findAction(ActionDescriptor action)
  {
    // Lookup order is the set action provider, then the station's dock policy, then the default
    // map; the first non-null result wins.
    UiAction m = actionProvider == null ? null : actionProvider.lookup(action);
    if (m != null) return m;

    if (provider != null && provider.getDockPolicy() != null)
      m = provider.getDockPolicy().lookup(action);

    if (m != null) return m;

    return defaultProvider.lookup(action);
  }

  private ActionGroup2 actionProvider;
  private ActionGroup2 defaultProvider = new ActionMap();


  final boolean isSpacerPresent() { return spacerPresent; }

  private List items = new ArrayList();    // List of what items are in this tool bar
  private List actions = new ArrayList();

  private JToolBar mainToolBar;
  /**
   * Package-visible so the closer listeners can hide it.
   */
  JPopupMenu overflowMenu;
  private JComponent overflowButton;
  private JToolBar overflowToolBar;

  private boolean dirty = false;
  /**
   * Starts at -1 so the first layout never matches the cache.
   */
  private int lastWidth = -1;
  private int layoutWidth = -1;
  private boolean spacerPresent = false;
  private TabbedDockStation provider;
  private boolean layoutValid = false;
}
