/*
 * Builds and paints a draggable title strip for a ChartWindow, and sibling listener classes reach
 * back into it through its package-visible window and popupHandler fields. The constructor makes
 * the buttons once from actions the window looks up and records each in buttonList. rebuildLayout
 * then refills the panel from scratch whenever the icon, the expanded flag or the toolbar changes.
 * Tools must be registered with addTool before buildToolBar turns them into a JToolBar.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Round;
import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.common.ui.util.ImageViewer;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.themes.WindowTheme;

import actions.UiAction;
import app.action.ChartActions;
import app.layout.UiUtil;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Title bar for an ChartWindow. From left to right it lays out the logo, a centred title, an
 * optional toolbar and a row of fixed-size action buttons, using a horizontal BoxLayout.
 */
public final class TitleBar3 extends ThemedGradientPanel {
  public TitleBar3(ChartWindow window) {
    this(window, true, true);
  }

  public TitleBar3(ChartWindow window, boolean buttons, boolean dockButton) {
    // Only the height is fixed at 24 pixels; the zero width leaves the horizontal size to the
    // layout, and the minimum is widened to 50 at the end of the constructor.
    this.setPreferredSize(new Dimension(0, 24));
    this.setMinimumSize(new Dimension(0, 24));
    // always shown, regardless of the buttons flag
    showButtons = true;
    // This flag decides whether the MAXIMIZE button is laid out.
    showLastButton = dockButton;

    this.window = window;
    logo = new ImageViewer("images/mwave_icon_small.png");
    setRound(Round.TOP);
    addMouseMotionListener(new TitleBarDragListener3(this));
    addMouseListener(new TitleBarMouseListener2(this));
    popupHandler = new TitleBarPopupListener(this);
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    titleLabel = new JLabel();
    titleLabel.setOpaque(false);

    // The COMPACT and SHOW_TABS buttons are made only when the window provides those actions, so
    // expandButton and collapseButton can stay null.
    if (window.lookup(ChartActions.COMPACT) != null) {
      expandButton = createButton(window.lookup(ChartActions.COMPACT));
    }
    if (window.lookup(ChartActions.SHOW_TABS) != null) {
      collapseButton = createButton(window.lookup(ChartActions.SHOW_TABS));
    }

    // MINIMIZE, MAXIMIZE and CLOSE_FRAME feed toggleButton, dockButton and minimizeButton;
    // rebuildLayout places them in that order at the right end, with CLOSE_FRAME last.
    this.toggleButton = createButton(window.lookup(ChartActions.MINIMIZE));

    this.dockButton = (createButton(window.lookup(ChartActions.MAXIMIZE)));

    this.minimizeButton = (createButton(window.lookup(ChartActions.CLOSE_FRAME)));

    // rebuildLayout adds these buttons, so it must run after all of them exist.
    rebuildLayout();
    setMinimumSize(new Dimension(50, 24));
    setFocusable(false);
  }

  /**
   * Drops every reference and removes all children. Afterwards only the paint methods check for
   * the nulls; the other methods expect the fields to be set.
   */
  public final void dispose() {
    tools = null;
    buttonList = null;
    minimizeButton = null;
    expandButton = null;
    collapseButton = null;
    window = null;
    logo = null;
    dockButton = null;
    popupHandler = null;
    toggleButton = null;
    titleLabel = null;
    toolBar = null;
    removeAll();
  }

  public final void expand(boolean expand) {
    // An unchanged flag returns early and skips a rebuild. The flag only decides whether
    // expandButton is laid out, and only when the window has COMPACT.
    if (expand == expanded) return;

    expanded = expand;

    rebuildLayout();
  }

  public final void setTitle(String title) {
    titleLabel.setText(title);
  }

  public final void setIcon(Image image) {
    logo.setImage(image);
    rebuildLayout();
    repaint();
  }

  public final void resetButtons() {
    // Every button made by createButton is in buttonList, so each one gets the default cursor back
    // and its pressed state cleared.
    for (Iterator iter = buttonList.iterator(); iter.hasNext();) {
      ImageButton btn = (ImageButton)iter.next();
      btn.setCursor(Cursor.getDefaultCursor());
      btn.resetPressed(false);
    }
  }

  private ImageButton createButton(UiAction action) {
    ImageButton button = new ImageButton(action);
    // Minimum, maximum and preferred sizes are all 24 by 24, or 32 by 24 under a Win8 theme, so
    // BoxLayout neither stretches nor shrinks the button.
    Dimension size = new Dimension(24, 24);
    if (WindowTheme.getTheme().isWin8()) size = new Dimension(32,24);
    button.setMinimumSize(size);
    button.setMaximumSize(size);
    button.setPreferredSize(size);
    button.setSticky(true);
    buttonList.add(button);
    return button;
  }

  @Override
  protected final void paintComponent(Graphics g) {
    // After dispose titleLabel is null, so nothing is painted.
    if (titleLabel == null) return;

    // Font and colour are read from the current theme on every paint, so a theme change shows at
    // the next repaint.
    titleLabel.setFont(ChartDefaults.getTitleFont2());
    titleLabel.setForeground(WindowTheme.getTheme().TITLE_TEXT);
    super.paintComponent(g);
    // Win8 themes skip the one-pixel border line; other themes draw it across the full width on
    // the bottom row.
    if (WindowTheme.getTheme().isWin8()) return;
    Graphics2D g2 = (Graphics2D)g;
    g2.setPaint(WindowTheme.getTheme().STD_BORDER);
    g2.drawLine(0, this.getBounds().height-1, this.getBounds().width, this.getBounds().height-1);
  }

  @Override
  protected final Paint getPaint() {
    return WindowTheme.getTheme().TITLE_BAR_PAINT;
  }

  @Override
  public final void paint(Graphics g1) {
    super.paint(g1);
    Graphics2D g2 = (Graphics2D)g1;

    if (window == null) return;
    // Inactive windows under non-Win8 themes get an off-white wash at 25 percent opacity over the
    // whole bar. Because it is drawn after super.paint it covers the children too, and the saved
    // composite is restored afterwards.
    if (window.isActive() || WindowTheme.getTheme().isWin8()) return;

    Composite comp = g2.getComposite();
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
    g2.setColor(Colors.OFF_WHITE);
    g2.fill(getBounds());
    g2.setComposite(comp);
  }

  private void rebuildLayout() {
    // Equal glue on both sides of the title centres it between the logo and the group on the
    // right.
    removeAll();
    add(Box.createHorizontalStrut(3));
    add(logo);
    add(Box.createHorizontalStrut(3));
    add(Box.createHorizontalGlue());
    add(titleLabel);
    add(Box.createHorizontalGlue());

    if (toolBar != null) {
      add(toolBar);
      add(Box.createHorizontalStrut(1));
    }

    // This reads window, so rebuildLayout must not run after dispose.
    if (expanded && window.lookup(ChartActions.COMPACT) != null) {
      add(expandButton);
      add(Box.createHorizontalStrut(1));
    }

    if (showButtons) {
      add(toggleButton);
      add(Box.createHorizontalStrut(1));
    }

    if (showLastButton) {
      add(dockButton);
      add(Box.createHorizontalStrut(1));
    }

    add(minimizeButton);
  }

  public final void addTool(UiAction action) {
    // A duplicate action is ignored; a new one is refreshed but only appears after the next
    // buildToolBar.
    if (tools.contains(action)) return;
    tools.add(action);
    action.refresh();
  }

  public final void buildToolBar() {
    // With no tools the toolbar reference is cleared and the method returns without rebuilding the
    // layout.
    if (CommonUtils.isEmpty(tools)) {
      toolBar = null;
      return;
    }

    toolBar = new JToolBar();
    toolBar.setOpaque(false);
    toolBar.setFloatable(false);
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setBorder(BorderFactory.createEmptyBorder());
    toolBar.setBorderPainted(false);
    for (Iterator iter = tools.iterator(); iter.hasNext();) {
      UiAction action = (UiAction)iter.next();
      // Actions whose isVisible2 is true become ungrouped toggle buttons selected according to
      // isCheckable; the rest become plain icon buttons, all in list order.
      if (action.isVisible2()) {
        JToggleButton button = UiUtil.createToggleButton(action, (ButtonGroup) null);
        action.refresh();
        button.setSelected(action.isCheckable());
        toolBar.add(button);
      } else {
        toolBar.add(UiUtil.createIconButton(action));
      }
    }
    rebuildLayout();
  }

  /**
   * Tools appear in the toolbar in the order they were registered.
   */
  private List tools = new ArrayList();
  /**
   * Read by TitleBarMouseListener2; null after dispose.
   */
  MouseActionHandler popupHandler;
  private boolean showButtons, showLastButton;
  private ImageViewer logo;
  private JLabel titleLabel;
  private ImageButton toggleButton, dockButton, minimizeButton, expandButton, collapseButton;
  /**
   * The drag, mouse and popup listeners read this directly.
   */
  ChartWindow window;
  private JToolBar toolBar;
  /**
   * expanded starts true, so expandButton shows as soon as the window has COMPACT.
   */
  private boolean expanded=true, dirty=false;
  private List buttonList = new ArrayList();
}
