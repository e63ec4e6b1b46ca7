/*
 * Hosts a vertical or horizontal row of 16x16 image buttons that, while the expanded flag is set,
 * shrinks to a COLLAPSE_SIZE strip when the pointer leaves it and regrows to getDefaultSize when
 * the pointer returns. One shared PanelHoverListener is attached to the panel and to every button;
 * it passes events to the owner's data view and calls handleMouse, which checks the pointer
 * against the panel bounds. Every size change goes through setFixedSize, which also hides the
 * registered buttons when the panel is too thin to show them. Painting and hit testing both use
 * the shape field, so shape and backgroundPaint must be set before the panel is shown.
 */
package app.ui;

import actions.ActionDescriptor;
import actions.UiAction;
import app.action.chart.ToggleFlagAction;
import app.layout.UiUtil;
import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel of image buttons that can shrink to a thin strip when the mouse leaves it.
 */
public class CollapsiblePanel extends JPanel {
  /**
   * Buttons registered through registerComponent, without duplicates; these are the components
   * whose visibility and pressed state the panel controls.
   */
  private List components = new ArrayList();
  
  protected ChartWindow owner;
  private Paint backgroundPaint;
  protected Path2D shape;
  /**
   * Refreshed on every setExpanded call so the toggle action reflects the current flag.
   */
  protected UiAction handler = new ToggleFlagAction(this);
  /**
   * While false, handleMouse does nothing and resize always uses the full default size.
   */
  private boolean expanded = false;
  private boolean _assign = false;
  protected boolean horizontal;
  protected MouseAdapter mouseListener;
  
  
  /**
   * Thickness in pixels of the collapsed strip; a cross-axis size at or below this counts as
   * collapsed.
   */
  protected static int COLLAPSE_SIZE = 10;
  
  public CollapsiblePanel(ChartWindow owner, boolean horizontal) {
    this.owner = owner;
    this.horizontal = horizontal;
    setOpaque(false);
    mouseListener = new PanelHoverListener(this);  

    BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
    // Buttons stack top to bottom, or run left to right when horizontal.
    if (horizontal) boxLayout = new BoxLayout(this, BoxLayout.X_AXIS); 
    this.setLayout(boxLayout);
    setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Each listener is removed before it is added, so calling this again, or calling it on buttons
   * that createButton already wired, leaves one copy per component rather than stacking
   * duplicates.
   */
  public void attachListeners() {
    removeMouseListener(mouseListener);
    removeMouseMotionListener(mouseListener);
    addMouseListener(mouseListener);
    addMouseMotionListener(mouseListener);
    for (Component component : getComponents()) {
      component.removeMouseListener(mouseListener);
      component.removeMouseMotionListener(mouseListener);
      component.addMouseListener(mouseListener);
      component.addMouseMotionListener(mouseListener);
    }    
  }

  /** Collapses or restores the panel depending on whether the mouse is inside it */
  protected final void handleMouse(MouseEvent e) {
    if (!expanded) return;
    // The pointer is converted into the parent's coordinates because getBounds is expressed in
    // that space.
    Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), getParent());
    Rectangle r = (Rectangle)getBounds().clone();
    // Inset by 2 pixels per side only when both sides exceed 10, e.g. bounds (0,0,22,200) become
    // (2,2,18,196), so a pointer on the edge counts as outside; a collapsed strip is left
    // unshrunk.
    if (r.width > 10 && r.height > 10) {
      r.x += 2;
      r.y += 2;
      r.width -= 4;
      r.height -= 4;
    }
    if (!r.contains(p) && !isCollapsed()) {
      resize(true);
      return;
    }
    if (r.contains(p) && isCollapsed()) {
      resize(false);
      return;
    }
  } 
  
  /**
   * Only the cross-axis thickness matters: height for a horizontal panel, width for a vertical
   * one.
   */
  protected final boolean isCollapsed() {
    if (horizontal && getHeight() <= COLLAPSE_SIZE) return true;
    else if (!horizontal && getWidth() <= COLLAPSE_SIZE) return true;
    return false;
  }

  public final void resetButtons() {
    for (Component c : (List<Component>)components) {
      if (c instanceof ImageButton) { 
        ImageButton b = (ImageButton)c;
        b.setCursor(Cursor.getDefaultCursor());
        b.resetPressed(false);
      }
    }
  }


  /**
   * Preferred, actual and maximum size are all pinned so the layout keeps the panel at this size;
   * updateVisibility runs after setSize because it reads the new bounds.
   */
  protected final void setFixedSize(int width, int height) {
    Dimension size = new Dimension(width, height);
    setPreferredSize(size);
    setSize(size);
    setMaximumSize(size);
    updateVisibility();
    validate();
  }

  public final boolean isExpanded() {
    return expanded;
  }

  public final void setExpanded(boolean expanded) {
    this.expanded = expanded;
    handler.refresh();
  }
  
  /** An embedded panel floats over its frame and shrinks to a strip while the mouse is away. */
  public final boolean isEmbedded() { return isExpanded(); }

  public final void setEmbedded(boolean embedded) { setExpanded(embedded); }

  /** Sizes the panel for its state: a strip when embedded, else its full size. */
  public final void refreshPosition() { resize(true); }

  /**
   * Only the cross-axis size changes, and collapsing takes effect only while expanded; e.g. a
   * horizontal expanded panel with collapse true becomes width x 10, otherwise width x 22.
   */
  public final void resize(boolean collapse) {
    int size = getDefaultSize();
    if (collapse && expanded) size = COLLAPSE_SIZE; 
    if (horizontal) {
      setFixedSize(getWidth(), size);
    }
    else setFixedSize(size, getHeight());
  }
  
  /**
   * Full thickness of the uncollapsed panel; subclasses may override it.
   */
  protected int getDefaultSize() {
    return 22; 
  }

  protected final ImageButton addButton(ActionDescriptor action) {
    // The descriptor is resolved to a live action through the owner before the button is built.
    ImageButton button = createButton(owner.lookup(action));
    add(button);
    registerComponent(button);
    return button;
  }

  protected final ImageButton addButton(UiAction action) {
    ImageButton button = createButton(action);
    button.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(button);
    registerComponent(button);
    return button;
  }
  
  /**
   * Each button is fixed at 16x16, sticky, gets the hover listener, and repaints the whole panel
   * on mouse release.
   */
  private ImageButton createButton(UiAction action) {
    ImageButton button = new ImageButton();
    Dimension sz = new Dimension(16, 16);
    button.setMinimumSize(sz);
    button.setMaximumSize(sz);
    button.setPreferredSize(sz);
    button.setModel(action);
    button.addMouseListener(mouseListener);
    button.addMouseMotionListener(mouseListener);
    button.setSticky(true);
    button.addMouseListener(new RepaintOnReleaseListener(this));
    return button;
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    UiUtil.applyQualityHints(g2);
    g2.setPaint(backgroundPaint);
    // The shape is filled with the background paint, then outlined with a thin line in the border
    // paint.
    g2.fill(shape);
    g2.setPaint(getBorderPaint());
    g2.setStroke(LineStyles.VERY_THIN_SOLID_LINE);
    g2.draw(shape);
  }

  protected Paint getBorderPaint() {
    return WindowTheme.getTheme().STD_BORDER;
  }
  
  protected void updateVisibility() {
    Rectangle b = getBounds();
    // Both sides must exceed COLLAPSE_SIZE to show the buttons; e.g. 200x10 hides them and 200x22
    // shows them.
    if (b.width > COLLAPSE_SIZE && b.height > COLLAPSE_SIZE) setChildrenVisible(true); 
    else setChildrenVisible(false); 
  }
  
  private void setChildrenVisible(boolean visible) {
    for (Component c : (List<Component>)components) c.setVisible(visible); 
  }
  
  protected final void registerComponent(Component c) {
    if (components.contains(c)) return;
    components.add(c);
  }
  
  public final void setBackgroundPaint(Paint paint) {
    this.backgroundPaint = paint;
  }
  
  /**
   * Hit testing follows the painted shape, so points inside the bounds but outside the shape do
   * not count as inside the panel.
   */
  @Override
  public boolean contains(int x, int y) {
    return shape.contains(x, y);
  }  
}
