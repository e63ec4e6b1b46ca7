/*
 * Table cell renderer that draws price values in a style chosen by the mode field. Mode 0 paints
 * normally; modes 3 and 4 colour the text and add an up or down icon; other modes fill the cell
 * with a red, blue or green gradient box and draw the text in white. Each cell request resets text
 * and colours from the selection state and the table style setting, and paint lays a selection
 * gradient over selected cells. Paints and icons are built once in the static initializer.
 */
package app.ui;

import app.api.ImageCache;
import app.license.SettingsManager;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums.TableStyle;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class PriceCellRenderer extends DefaultTableCellRenderer implements Cloneable {
  private Border border = null;
  private static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

  protected boolean selected = false;
  protected int row;
  /**
   * Drawing style read by paint: 0 plain, 1 blue or green box, 3 up icon, 4 down icon, and any
   * other value a red box.
   */
  protected int mode = 0;
  /**
   * Extra horizontal shift in pixels applied to the icon position in modes 3 and 4.
   */
  private int xOffset = -6;
  protected String text = "";
  /**
   * True for the dark and medium table styles; it selects the FONT_*L colour constants in modes 3
   * and 4.
   */
  protected boolean bright = false;

  private static Image downIcon, upBlueIcon, upGreenIcon;
  private static PaintPair redGradient, blueGradient, greenGradient;
  private static int iconWidth, iconHeight;

  static {
    greenGradient = new PaintPair();
    // Fills span 20 pixels from the top; below that the last colour continues, as
    // LinearGradientPaint does not repeat by default.
    greenGradient.fill = new LinearGradientPaint(0, 0, 0, 20, new float[] {0.0f, 0.3f, 1.0f}, new Color[] {new Color(0, 220, 0), new Color(0, 170, 0), new Color(0, 110, 0)});
    GradientPaint p = new GradientPaint(new Point(0, 0), new Color(30, 170, 30), new Point(0, 20), new Color(20, 90, 20));
    greenGradient.outline = new GradientPaint(new Point(0, 0), new Color(70, 245, 70), new Point(0, 20), new Color(0, 140, 0));
    Color c = new Color(0, 110, 0);

    blueGradient = new PaintPair();
    blueGradient.fill = new LinearGradientPaint(0, 0, 0, 20, new float[] {0.0f, 0.3f, 1.0f}, new Color[] {new Color(100, 140, 220), new Color(50, 110, 200), new Color(0, 40, 130) });
    p = new GradientPaint(new Point(0, 0), new Color(55, 100, 200), new Point(0, 20), new Color(5, 40, 90));
    blueGradient.outline = new GradientPaint(new Point(0, 0), new Color(130, 170, 240), new Point(0, 20), new Color(40, 90, 145));
    Color c2 = new Color(0, 0, 130);

    // Red Gradient
    redGradient = new PaintPair();
    redGradient.fill = new LinearGradientPaint(0, 0, 0, 20, new float[] {0.0f, 0.3f, 1.0f}, new Color[] {new Color(230, 50, 50), new Color(170, 40, 30), new Color(100, 15, 10)});
    p = new GradientPaint(new Point(0, 0), new Color(170, 70, 60), new Point(0, 20), new Color(90, 20, 15));
    redGradient.outline = new GradientPaint(new Point(0, 0), new Color(240, 100, 100), new Point(0, 20), new Color(130, 30, 25));
    Color c3 = new Color(120, 0, 0);

    downIcon = ImageCache.loadBufferedImage("images/function/price_down.png");
    upBlueIcon = ImageCache.loadBufferedImage("images/function/price_up_blue.png");
    upGreenIcon = ImageCache.loadBufferedImage("images/function/price_up_green.png");

    // The down icon's size is also used to place both up icons.
    iconHeight = downIcon.getHeight(null);
    iconWidth = downIcon.getWidth(null);
  }

  public void layoutRect(int x, int y, int w, int h) {}
  public void layoutLine(int x1, int y1, int x2) {}
  public void drawRect(int x, int y, int w, int h) {}
  public void layoutPoint(int x, int y) {}
  public void drawPoint(int x, int y) {}
  public void fillRect(int x, int y, int w, int h) {}

  public void clearState() {}

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    try {
      selected = isSelected;
      this.row = row;
      text = value == null ? "" : value.toString();
      setText(text);
      prepareCell(table, isSelected, row, column);

      TableStyle style = SettingsManager.getTableStyle();
      applyTableStyle(table, row, column, style);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return this;
  }

  /**
   * Sets the object properties according to the specified state
   */
  protected final void prepareCell(JTable table, boolean selected, int row, int column) {
    // A cell that is the target of an on-cell drop gets selection colours; only the parameter
    // changes, not the selected field, so paintSelection does not run for it.
    JTable.DropLocation dl = table.getDropLocation();
    if (dl != null && !dl.isInsertRow() && !dl.isInsertColumn() &&
      dl.getRow() == row && dl.getColumn() == column) {
      selected = true;
    }

    if (selected) {
      super.setForeground(table.getSelectionForeground());
      super.setBackground(table.getSelectionBackground());
    }

    setFont(table.getFont());
    setBorder(getCellBorder());
  }

  @Override
  public void setFont(Font font) {
    // Null or unchanged fonts are ignored, which avoids repeated property changes while the
    // renderer is reused for every cell.
    if (font != null && !font.equals(getFont())) super.setFont(font);
  }

  @Override
  public void setBorder(Border b) {
    if (b != null && !b.equals(getBorder())) super.setBorder(b);
  }

  /**
   * Returns the border to be used for this cell, if that border is non-null. Otherwise, returns a border that has no
   * insets.
   */
  protected final Border getCellBorder() {
    // border is assigned only here, so this always returns the shared one-pixel empty border.
    if (this.border != null) return this.border;
    this.border = emptyBorder;
    return this.border;
  }

  @Override
  public void paint(Graphics g) {
    if (mode == 0) {
      super.paint(g);
      paintSelection(g);
      return;
    }

    Dimension size = getSize();
    int w = size.width;
    int h = size.height;
    Graphics2D g2d = (Graphics2D) g;
    String txt = text;
    // Box modes fill and outline the cell with the pair's gradients and draw the text in white by
    // hand, bypassing the label painting.
    if (mode != 3 && mode != 4) {
      PaintPair pair = redGradient;
      // Mode 1 is green when ChartDefaults.isCancelledOrders() is true and blue otherwise; every
      // other box mode stays red.
      if (mode == 1) {
        if (ChartDefaults.isCancelledOrders())
          pair = greenGradient;
        else
          pair = blueGradient;
      }

      // Width and height shrink by one so the outline's right and bottom edges stay inside the
      // cell.
      Rectangle rect = new Rectangle(0, 0, w - 1, h - 1);
      g2d.setPaint(pair.fill);
      g2d.fill(rect);
      g2d.setPaint(pair.outline);
      g2d.draw(rect);
      g2d.setColor(Color.WHITE);
      g2d.setFont(getFont());

      FontMetrics fm = g2d.getFontMetrics();
      int sw = fm.stringWidth(txt);
      int sh = fm.getHeight();
      int adj = 3;
      int x, y;
      // Right alignment keeps 4 pixels from the edge. Center splits the free space, so rect.width
      // 80 and text width 30 give x = 80 - 30 - 25 = 25. Any other alignment starts at 3.
      if (getHorizontalAlignment() == SwingConstants.RIGHT)
        x = rect.width - sw - 4;
      else if (getHorizontalAlignment() == SwingConstants.CENTER)
        x = rect.width - sw - (rect.width - sw) / 2;
      else x = adj;

      // The baseline starts at the bottom of the centred text and is raised by 2 to 5 pixels as
      // the font grows: h 20 and sh 15 give 15 + 2 = 17, then minus 3 gives 14.
      y = sh + (h - sh) / 2;
      if (sh > 19)
        y -= 5;
      else if (sh > 16)
        y -= 4;
      else if (sh > 10)
        y -= 3;
      else y -= 2;
      g2d.drawString(txt, x, y);
    }
    else {
      if (mode == 4) {
        if (bright)
          setForeground(Colors.FONT_DOWN_REDL);
        else setForeground(Colors.FONT_DOWN_RED);
        super.paint(g);
        FontMetrics fm = g2d.getFontMetrics();
        int sw = fm.stringWidth(txt);
        // Centres the icon vertically, one pixel lower: h 20 and iconHeight 12 give 20 - 12 - 4 +
        // 1 = 5. The result is clamped at 0 when the icon is taller than the cell.
        int y = h - iconHeight - ((h - iconHeight) / 2) + 1;
        if (y < 0) y = 0;
        // Places the icon left of the text width measured from the right edge: w 80, text 30 and
        // icon width 10 give 80 - 30 - 10 - 6 = 34.
        g2d.drawImage(downIcon, w - sw - iconWidth + xOffset, y, null);
      }
      else if (mode == 3) {
        // Up mode follows the same order, with the icon and colours chosen by the cancelled-orders
        // setting; its icon sits one pixel higher than the centred spot.
        Image upIcon = upBlueIcon;
        if (ChartDefaults.isCancelledOrders()) {
          upIcon = upGreenIcon;
          if (bright)
            setForeground(Colors.FONT_UP_GREENL);
          else setForeground(Colors.FONT_UP_GREEN);
        }
        else if (bright)
          setForeground(Colors.FONT_UP_BLUEL);
        else setForeground(Colors.FONT_UP_BLUE);
        super.paint(g);
        FontMetrics fm = g2d.getFontMetrics();
        int sw = fm.stringWidth(txt);
        int y = h - iconHeight - ((h - iconHeight) / 2) - 1;
        if (y < 0) y = 0;
        g2d.drawImage(upIcon, w - sw - iconWidth + xOffset, y, null);
      }
    }

    paintSelection(g);
  }

  private void paintSelection(Graphics g) {
    if (!selected) return;
    Graphics2D g2d = (Graphics2D) g;
    Dimension size = getSize();
    // A zero-height cell is skipped because LinearGradientPaint rejects equal start and end
    // points.
    if (getHeight() == 0) return;
    // SELECTED_1 sits at the top and bottom and SELECTED_2 across the middle band from 40% to 60%
    // of the height; outline lines are then drawn along the top and bottom edges.
    Paint p = new LinearGradientPaint(0, 0, 0, getHeight(), new float[] {0.0f, 0.4f, 0.6f, 1.0f},
      new Color[] {WindowTheme.getTheme().SELECTED_1, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_1});
    g2d.setPaint(p);
    g2d.fillRect(0, 0, size.width, size.height);
    g2d.setColor(WindowTheme.getTheme().OUTLINE);
    g2d.drawLine(0, 0, size.width, 0);
    g2d.drawLine(0, size.height - 1, size.width, size.height - 1);
  }

  /**
   * A convenience method to apply the specified {@link TableStyle}
   */
  protected final void applyTableStyle(JTable table, int row, int col, TableStyle style) {
    // Every branch sets foreground, background and bright, with the background alternating between
    // even and odd rows. DARK uses the dark palette, CONTRAST is handled below, and any other
    // style gets the light palette.
    switch (style) {
      case DARK:
        setForeground(WindowTheme.getTheme().ROW_FG_DARK);
        if (row % 2 == 0) {
          setBackground(WindowTheme.getTheme().ROW_BG_DARK);
        }
        else {
          setBackground(WindowTheme.getTheme().ROW_BG_DARK_ALT);
        }
        bright = true;
        break;
      default:
        setForeground(WindowTheme.getTheme().ROW_FG_LIGHT);
        if (row % 2 == 0) {
          setBackground(WindowTheme.getTheme().ROW_BG_LIGHT);
        }
        else {
          setBackground(WindowTheme.getTheme().ROW_BG_LIGHT_ALT);
        }
        bright = false;
        break;
      case CONTRAST:
        // CONTRAST splits columns into thirds by integer division: with 9 columns, 0 to 2 are
        // light, 3 to 5 medium and 6 to 8 dark; with 4 columns, column 0 is light, 1 medium, and 2
        // and 3 dark.
        int w = table.getColumnCount();
        if (col < w / 3) {
          setForeground(WindowTheme.getTheme().ROW_FG_LIGHT);
          if (row % 2 == 0) {
            setBackground(WindowTheme.getTheme().ROW_BG_LIGHT);
          }
          else {
            setBackground(WindowTheme.getTheme().ROW_BG_LIGHT_ALT);
          }
          bright = false;
        }
        else if (col < 2 * w / 3) {
          setForeground(WindowTheme.getTheme().ROW_FG_MED);
          if (row % 2 == 0) {
            setBackground(WindowTheme.getTheme().ROW_BG_MED);
          }
          else {
            setBackground(WindowTheme.getTheme().ROW_BG_MED_ALT);
          }
          bright = true;
        }
        else {
          setForeground(WindowTheme.getTheme().ROW_FG_DARK);
          if (row % 2 == 0) {
            setBackground(WindowTheme.getTheme().ROW_BG_DARK);
          }
          else {
            setBackground(WindowTheme.getTheme().ROW_BG_DARK_ALT);
          }
          bright = true;
        }
        break;
    }
  }

  /**
   * Shallow copy through Object.clone: field values are copied and the objects they refer to are
   * shared, not duplicated; returns null if cloning throws.
   */
  public final PriceCellRenderer copy() {
    try {
      return (PriceCellRenderer) super.clone();
    }
    catch (Exception e) {
      return null;
    }
  }

  @Override
  public Object clone() {
    return copy();
  }

}
