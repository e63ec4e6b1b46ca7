/*
 * Draws form validation messages on a transparent overlay inside the layered pane of the owner's
 * frame or dialog. Each message is a tinted box with an icon and text, placed just below the
 * component given to showMessage. Messages are kept in a map keyed by component. Showing or hiding
 * one message repaints only the area that message occupies, while clearMessages also resets those
 * components' backgrounds to white and repaints everything. The overlay never claims mouse points.
 */
package ui2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;

import app.layout.UiUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JViewport;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;

/**
 * Validator pane for showing validation errors in forms
 */
public final class ValidatorPane extends JComponent {
  
  private Container owner;

  /**
   * The icon is loaded once, and its size sets the padding of each message box.
   */
  private ValidatorPane(String icon) {
    this.icon = CommonUtils.loadImage(icon);
  }
  
  public ValidatorPane(String url, Container owner) {
    this(url);
    this.owner = owner;
    // If the owner is not yet inside a JFrame or JDialog, attach logs a warning and returns. Each
    // later repaintMessage call for a showing component tries again.
    this.attach();
  }

  private void attach() {
    if (attached || owner == null) return;
    JLayeredPane layeredPane = null;
    Window parent = null;
    if (owner instanceof Window) parent = (Window)owner;
    else if (owner != null) parent = SwingUtilities.getWindowAncestor(owner);
    if (parent instanceof JFrame) layeredPane = ((JFrame)parent).getLayeredPane();
    else if (parent instanceof JDialog) layeredPane = ((JDialog)parent).getLayeredPane();

    if (layeredPane == null) {
      CommonUtils.AppLogger.warning("!!!!ValidatorPane:: parent is not JFrame or JDialog!!!!!");
      return;
    }
    // Replaces the layered pane's layout with OverlayLayout, so its children are laid out over one
    // another.
    layeredPane.setLayout(new OverlayLayout(layeredPane));
    // Placing the overlay 50 above the default layer puts it over content that sits on the default
    // layer.
    layeredPane.add(this, Integer.valueOf(JLayeredPane.DEFAULT_LAYER.intValue() + 50));
    attached = true;
  }

  public final void hideMessage(JComponent c) {
    if(messages.containsKey(c)) {
      String s = (String)messages.get(c);
      // The message is removed before the repaint, so the area is cleared instead of drawn again.
      messages.remove(c);
      repaintMessage(c, s);
    }
  }

  public final void clearMessages() {
    // Reset all background colors
    for (Iterator iter = messages.keySet().iterator(); iter.hasNext();) {
      JComponent c = (JComponent)iter.next();
      c.setBackground(Color.WHITE);
    }
    messages.clear();
    repaint();
  }


  /**
   * Replaces any earlier message for c. Only the area of the new text is repainted.
   */
  public final void showMessage(JComponent c, String s) {
    messages.put(c, s);
    repaintMessage(c, s);
  }

  private void repaintMessage(JComponent c, String s) {
    // getMessageBounds reads the screen location of c, which Swing cannot give for a component
    // that is not showing, so nothing is drawn until it is visible.
    if (!c.isShowing()) return;
    attach();
    repaint(getMessageBounds(c, s));
  }

  /**
   * Converts the screen position of c into this pane's coordinates. The box starts half the icon
   * width plus 4 pixels left of c, and 4 pixels above its bottom edge. For example, a 16-pixel
   * icon, 100-pixel text, and c at (50, 20) with height 24 give a box at (38, 40) that is 124
   * wide. Its height is the larger of the font ascent and the icon height, plus 4.
   */
  private Rectangle getMessageBounds(JComponent c, String s) {
    Point pt = c.getLocationOnScreen();
    SwingUtilities.convertPointFromScreen(pt, this);
    int x = pt.x - icon.getWidth() / 2 - 4;
    int y = pt.y + c.getHeight() - 4;
    int len = UiUtil.getFontMetrics2(HttpUtil.getDialogFont()).stringWidth(s);
    int w = len  + icon.getWidth() + 8;
    FontMetrics fm = UiUtil.getFontMetrics2(HttpUtil.getDialogFont());
    int h = CommonUtils.max(fm.getAscent(), icon.getHeight()) + 4;
    Rectangle r = new Rectangle(x, y, w, h);
    return r;
  }

  protected final void paintComponent(Graphics g) {
    Color color = highlightColor;
    for (Iterator iter = messages.keySet().iterator(); iter.hasNext();) {
      JComponent key = (JComponent)iter.next();
      JComponent c = key;
      // Components inside a scroll pane are drawn relative to the scroll pane
      if(c.getParent() instanceof javax.swing.JViewport) {
        javax.swing.JViewport v = (javax.swing.JViewport)c.getParent();
        // The box is placed under the scroll pane, while the text is still looked up under the
        // original key.
        c = (JComponent)v.getParent();
      }
      Graphics2D g2 = (Graphics2D)g;
      String s = (String)messages.get(key);
      g.setFont(HttpUtil.getDialogFont());
      if (c.isShowing()) {
        Rectangle r = getMessageBounds(c, s);
        // Boxes outside the clip area are skipped, so a repaint of one message's area does not
        // redraw the others.
        if (g.getClipBounds().intersects(r)) {
          FontMetrics fm = UiUtil.getFontMetrics2(HttpUtil.getDialogFont());
          int fontAscent = fm.getAscent();
          g2.setColor(color);
          Composite oldComp = g2.getComposite();
          // The box and the icon are drawn at 90% opacity. The text is drawn after the old
          // composite is restored, so it is fully opaque.
          Composite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .9f);
          g2.setComposite(alpha);
          g2.fillRoundRect(r.x, r.y, r.width, r.height, 3, 3);
          g2.drawImage(icon, r.x + 2, r.y + (r.height - icon.getHeight()) / 2, null);
          g2.setColor(Color.BLACK);
          g2.setComposite(oldComp);
          // The text starts 6 pixels past the icon and is centred by ascent within the box, then
          // moved up 2 pixels.
          g2.drawString(s, r.x + icon.getWidth() + 6, r.y + fontAscent + ((r.height - fontAscent) / 2) - 2);
        }
      }
    }
  }

  public final boolean contains(int x, int y) {
    // Returning false for every point lets mouse events pass through the overlay to the form
    // beneath it.
    return false;
  }

  private boolean attached = false;
  /**
   * Keys are components and values are their message text. HashMap order is unspecified, so boxes
   * that overlap may stack in any order.
   */
  private Map messages = new HashMap();
  private BufferedImage icon;
  private Color highlightColor = new Color(243, 255, 159);

}
