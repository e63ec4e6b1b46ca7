package app.strategy.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.CloseButton;
import com.melsanex.common.ui.util.HoverButton;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * TitleBar: Draggable panel title bar with gradient background, text label, and close button.
 *
 * Renders:
 * - Gradient background (light/dark theme, horizontal/vertical)
 * - Title text
 * - Close button (top-right)
 * - Custom action buttons
 * - Optional highlight flash effect
 *
 * Orientation:
 * - Horizontal (top): spans full width, barSize height
 * - Vertical (side): spans full height, barSize width
 *
 * Used by DraggablePanel subclasses.
 *
 * @see DraggablePanel
 * @see CloseButton
 */
@SuppressWarnings("serial")
public final class TitleBar extends JComponent {

  // ================================================================
  // LAYOUT CONSTANTS
  // ================================================================

  /** Height of horizontal bar / width of vertical bar (pixels). */
  public static int barSize = 20;


  // ================================================================
  // PANEL GRADIENT PAINTS (shared across all TitleBar instances)
  // ================================================================

  /** Light background gradient for horizontal orientation. */
  private static Paint lightPaint = new LinearGradientPaint(
      0f, 0f, 0f, barSize,
      new float[]{0f, .4f, 1f},
      new Color[]{
          new Color(255, 255, 255),
          new Color(228, 228, 228),
          new Color(180, 186, 184)
      }
  );

  /** Dark background gradient for horizontal orientation. */
  private static Paint darkPaint = new LinearGradientPaint(
      0f, 0f, 0f, barSize,
      new float[]{0f, .4f, 1f},
      new Color[]{
          new Color(100, 100, 100),
          new Color(65, 65, 65),
          new Color(40, 40, 40)
      }
  );

  /** Light background gradient for vertical orientation. */
  private static Paint lightVerticalPaint = new LinearGradientPaint(
      0f, 0f, barSize, 0f,
      new float[]{0f, .4f, 1f},
      new Color[]{
          new Color(255, 255, 255),
          new Color(228, 228, 228),
          new Color(180, 186, 184)
      }
  );

  /** Dark background gradient for vertical orientation. */
  private static Paint darkVerticalPaint = new LinearGradientPaint(
      0f, 0f, barSize, 0f,
      new float[]{0f, .4f, 1f},
      new Color[]{
          new Color(100, 100, 100),
          new Color(65, 65, 65),
          new Color(40, 40, 40)
      }
  );

  /** Highlight gradient for horizontal flash effect. */
  static Paint highlightPaint = new LinearGradientPaint(
      0f, 0f, 0f, barSize,
      new float[]{0f, .4f, 1f},
      new Color[]{
          new Color(255, 255, 230),
          new Color(240, 240, 180),
          new Color(210, 210, 120)
      }
  );

  /** Transparent highlight for dark theme horizontal flash. */
  static Paint highlightAlphaPaint = new LinearGradientPaint(
      0f, 0f, 0f, barSize,
      new float[]{0f, .4f, 1f},
      new Color[]{
          new Color(255, 255, 255, 100),
          new Color(235, 235, 160, 100),
          new Color(200, 200, 100, 100)
      }
  );

  /** Highlight gradient for vertical flash effect. */
  static Paint highlightVerticalPaint = new LinearGradientPaint(
      0f, 0f, barSize, 0f,
      new float[]{0f, .4f, 1f},
      new Color[]{
          new Color(255, 255, 230),
          new Color(240, 240, 180),
          new Color(210, 210, 120)
      }
  );

  /** Transparent highlight for dark theme vertical flash. */
  static Paint highlightAlphaVerticalPaint = new LinearGradientPaint(
      0f, 0f, barSize, 0f,
      new float[]{0f, .4f, 1f},
      new Color[]{
          new Color(255, 255, 230, 75),
          new Color(240, 240, 180, 75),
          new Color(210, 210, 120, 75)
      }
  );


  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  // ================================================================
  // PAINTS
  // ================================================================

  /** Base gradient paint for current theme and orientation. */
  Paint basePaint;

  /** Current paint being rendered (may differ from basePaint during flash). */
  Paint currentPaint;


  // ================================================================
  // TITLE AND STYLING
  // ================================================================

  /** Title text displayed in bar. */
  private String text;

  /** Font used for title text. */
  private Font font;


  // ================================================================
  // BUTTONS
  // ================================================================

  /** Close button (top-right). */
  private CloseButton closeButton;

  /** Custom action buttons by key. Rendered to right of close button. */
  private Map buttons = new LinkedHashMap();


  // ================================================================
  // STATE
  // ================================================================

  /** Orientation flag: true = horizontal (top bar), false = vertical (side bar). */
  boolean horizontal;

  /** Flash animation task handle (null if not flashing). */
  private Object flashTask;

  /** Whether title bar is currently flashing. */
  boolean flashing = false;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  /**
   * Creates a title bar with gradient background, title text, and close button.
   * Defaults to horizontal orientation (for top placement).
   */
  public TitleBar() {
    // With a null layout manager, all child positions come from doLayout.
    this.setLayout(null);
    this.text = "";
    this.font = HttpUtil.getArialFont();

    this.setBorder(BorderFactory.createEmptyBorder());
    this.closeButton = new CloseButton();
    this.add(this.closeButton);
    this.horizontal = true;

    if (this.horizontal) {
      // Short.MAX_VALUE lets the bar stretch to any width a container offers.
      this.setMaximumSize(new Dimension(Short.MAX_VALUE, barSize));
      this.setMinimumSize(new Dimension(30, barSize));
      this.basePaint = WindowTheme.getTheme().isDark() ? darkPaint : lightPaint;
      this.currentPaint = basePaint;
    } else {
      this.setMaximumSize(new Dimension(barSize, Short.MAX_VALUE));
      this.setMinimumSize(new Dimension(barSize, 30));
      this.basePaint = WindowTheme.getTheme().isDark() ? darkVerticalPaint : lightVerticalPaint;
      this.currentPaint = basePaint;
    }

    // These replace the minimum set above. A preferred width of 0 leaves the width to the
    // container or caller, and CursorDataPanel sets 250.
    this.setMinimumSize(new Dimension(0, barSize));
    this.setPreferredSize(new Dimension(0, barSize));
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }


  // ================================================================
  // PUBLIC API
  // ================================================================

  /**
   * Sets the title text displayed in the bar.
   * @param text display text
   */
  public final void setText(String text) {
    // No repaint is triggered, so new text appears on the next paint.
    this.text = text;
  }

  /**
   * Returns the close button for event handling.
   * @return CloseButton instance
   */
  public final CloseButton getCloseButton() {
    return this.closeButton;
  }

  /**
   * Adds a custom action button to the title bar.
   * Buttons are rendered to the left of the close button, right-aligned.
   * @param key identifier for retrieving button later
   * @param icon icon to display on button
   */
  public final void addButton(Object key, ImageIcon icon) {
    HoverButton button = new HoverButton(icon);
    button.setMinimumSize(new Dimension(15, 15));
    // Insertion order in the LinkedHashMap decides placement. The first button added sits next to
    // the close button.
    this.buttons.put(key, button);
    this.add(button);
  }

  /**
   * Retrieves a custom button by key.
   * @param key button identifier from addButton()
   * @return HoverButton instance or null if not found
   */
  public final HoverButton getButton(Object key) {
    return (HoverButton) this.buttons.get(key);
  }


  // ================================================================
  // PAINTING
  // ================================================================

  /**
   * Renders gradient background, title text, and buttons.
   * Text is clipped to avoid overlapping buttons.
   * @param g Graphics context
   */
  @Override
  protected final void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    // h is reused below as the text baseline.
    int h = this.getBounds().height;
    int w = this.getBounds().width;

    // Paint background gradient
    Paint old = g2.getPaint();
    g2.setPaint(this.currentPaint);
    g2.fillRect(0, 0, this.getWidth(), this.getHeight());
    g2.setPaint(old);

    // Calculate clip rect (avoid overlapping buttons)
    int x2 = w;
    // The clip ends 2px left of the leftmost custom button. The close button is not in this map,
    // so with no custom buttons the clip spans the full width.
    if (!CommonUtils.isEmpty(this.buttons)) {
      for (HoverButton b : (Collection<HoverButton>) this.buttons.values()) {
        HoverButton ob = b;
        if (ob.getX() < x2) {
          x2 = ob.getX() - 2;
        }
      }
    }
    Rectangle clip = new Rectangle(0, 0, x2, h);
    Color c0 = WindowTheme.getTheme().isDark() ? new Color(220, 220, 220) : Color.BLACK;

    if (this.horizontal) {
      // Below 60px wide the title is skipped, and only the background is painted.
      if (this.getWidth() < 60) return;

      g2.setColor(c0);
      g2.setFont(this.font);
      // Centres the ascent vertically. For example, h 20 and ascent 12 give a baseline of 20 - 4 -
      // 1 = 15.
      h = h - (h - g2.getFontMetrics().getAscent()) / 2 - 1;
      Rectangle old2 = g2.getClipBounds();
      g2.setClip(clip);
      g2.drawString(this.text, 5, h);
      // The previous clip is restored so later child painting is not cut off.
      g2.setClip(old2);
    } else {
      if (this.getHeight() < 40) return;

      // Drawing goes through a copy so the rotation does not carry over to g.
      Graphics2D g2d = (Graphics2D) g2.create();
      AffineTransform t = new AffineTransform();
      g2d.setColor(c0);
      g2d.setFont(this.font);

      FontMetrics fm = g2d.getFontMetrics();
      // Centres the rotated text across the bar width. For example, w 20 and ascent 12 give 10 + 6
      // - 2 = 14. The text starts 5px above the bottom.
      x2 = w / 2 + fm.getAscent() / 2 - 2;
      t.setToTranslation(x2, h - 5);
      g2d.transform(t);

      // A -90° rotation makes the text read bottom to top.
      t.setToRotation(-Math.PI / 2.0D);
      g2d.transform(t);

      Rectangle old2 = g2d.getClipBounds();
      g2d.setClip(clip);
      g2d.drawString(this.text, 0, 0);
      g2d.setClip(old2);
    }
  }


  // ================================================================
  // LAYOUT
  // ================================================================

  /**
   * Lays out close button and custom buttons.
   * Close button is at top-right (or top-left for vertical).
   * Custom buttons are stacked below/to left of close button.
   */
  @Override
  public final void doLayout() {
    super.doLayout();
    Dimension size = this.getSize();
    this.closeButton.setSize(16, 16);
    this.closeButton.getSize();

    for (Object o : this.buttons.keySet()) {
      HoverButton b = (HoverButton) this.buttons.get(o);
      b.setSize(16, 16);
      b.getSize();
    }

    if (this.horizontal) {
      // The close button sits 18px from the right (16 wide plus a 2px margin) and is centred
      // vertically. A height of 20 gives y 2.
      this.closeButton.setLocation(size.width - 18, (size.height - 16) / 2);
      // Custom buttons start 16px left of the close button and step 16px further left with no gap.
      // For example, at width 250 the close button is at 232 and the buttons at 216, 200 and so
      // on.
      int x = 34;

      for (Object o : this.buttons.keySet()) {
        HoverButton b = (HoverButton) this.buttons.get(o);
        b.setLocation(size.width - x, (size.height - 16) / 2);
        x += 16;
      }
    } else {
      // In vertical orientation the close button is at (3,3), and custom buttons go down from y 20
      // in 16px steps.
      this.closeButton.setLocation(3, 3);
      int y = 20;

      for (Object o : this.buttons.keySet()) {
        HoverButton b = (HoverButton) this.buttons.get(o);
        b.setLocation(3, y);
        y += 16;
      }
    }
  }


  // ================================================================
  // FLASH ANIMATION
  // ================================================================

  /**
   * Enables/disables highlight flash effect.
   * When true, alternates between base and highlight paint every 800ms.
   * @param flashing true to start flashing, false to stop
   */
  public final void setFlashing(boolean flashing) {
    // Setting the current value again does nothing, so a second FlashTask is never scheduled.
    if (flashing != this.flashing) {
      this.flashing = flashing;

      if (flashing) {
        // FlashTask does nothing once flashing is false, so a run already queued after a stop is
        // harmless.
        this.flashTask = Context.getLogWriter().schedule(new FlashTask(this), 800L);
      } else {
        // Stop flashing
        if (this.flashTask != null) {
          Context.getLogWriter().cancel(this.flashTask);
        }

        // Paints are rebuilt from the current theme so the bar ends on its base gradient, never
        // stuck on the highlight.
        if (this.horizontal) {
          this.basePaint = WindowTheme.getTheme().isDark() ? darkPaint : lightPaint;
          this.currentPaint = basePaint;
        } else {
          this.basePaint = WindowTheme.getTheme().isDark() ? darkVerticalPaint : lightVerticalPaint;
          this.currentPaint = basePaint;
        }

        this.flashTask = null;
        this.repaint();
      }
    }
  }
}
