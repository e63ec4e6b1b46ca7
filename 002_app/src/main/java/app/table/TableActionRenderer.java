/*
 * Base class for table cells drawn as buttons. install hooks a MouseDispatcher into the table,
 * each render call records the cell's colour and enabled state, and paint uses them. The drawRect,
 * drawPoint, fillRect, layoutPoint and layoutRect overrides take a model row in x and a model
 * column in y: the first three store a brightened colour for that cell in a map that overrides
 * getCellColor at render time, layoutPoint removes it, and layoutRect runs onAction.
 */
package app.table;

import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.themes.WindowTheme;

import app.columns.DomTableModel;
import app.license.SettingsManager;
import app.ui.PriceCellRenderer;
import app.ui.TableCellMouseHandler;
import ui.input.MouseDispatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

/**
 * Renderer for action cells in a table; renders a clickable button within a cell, e.g. to remove/close a position.
 */
public class TableActionRenderer extends PriceCellRenderer {

  protected TableActionRenderer() {
  }

  protected TableActionRenderer(String text, Color fg, Color bg) {
    this.text2 = text;
    this.foreground = fg;
    this.background = bg;
  }

  /**
   * Listeners from an earlier install are removed first so repeated calls do not stack handlers.
   * install must come before rendering, because the render call and the hooks read model and
   * table.
   */
  public final void install(JTable table, DomTableModel model) {
    if (this.table!=null) {
      if (rowListener != null) {
        this.table.removeMouseListener(rowListener);
        this.table.removeMouseMotionListener(rowListener);
      }
    }
    this.model = model;
    this.table = table;
    this.rowListener = new MouseDispatcher();
    this.rowListener.setTarget(new TableCellMouseHandler(this.table));
    this.table.addMouseListener(this.rowListener);
    this.table.addMouseMotionListener(this.rowListener);
  }

  /** Override this method to change the enabled state of the button based on the row object */
  protected boolean isActionable(Object row) {
    if (row == null) return false;
    return true;
  }

  /** Override this method to change the color of the button based on the row object */
  protected Color getCellColor(Object row) {
    return background;
  }

  /** Override this method to execute a method when the button is clicked */
  protected void onAction(Object row) {
  }

  @Override
  public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
    // From here on the row and column are model indices, which match the keys stored by drawRect
    // and drawPoint.
    row = tbl.convertRowIndexToModel(row);

    Object data = model.getRow(row);
    // A row with no data renders as a disabled cell showing only the row background.
    if (data == null) { enabled = false; return this; }

    column = tbl.convertColumnIndexToModel(column);
    cellColor = getCellColor(data);
    textColor = foreground;
    enabled = isActionable(data);
    // The key has the form row:column, e.g. "3:5"; a colour stored under it by drawRect or
    // drawPoint replaces the normal cell colour.
    String key = row + ":" + column;
    if (cellColors.get(key)!= null) cellColor = (Color)cellColors.get(key);

    return this;
  }

  @Override
  public final void layoutLine(int x1, int y, int x2) {
    //noop
  }

  @Override
  public final void layoutRect(int x, int y, int width, int height) {
    // onAction runs only for a non-null, actionable row at model index x; the other arguments are
    // ignored.
    Object data = model.getRow(x);
    if (data == null) return;
    if (!isActionable(data)) return;
    onAction(data);
  }

  @Override
  public void paint(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;
    FontMetrics fm = g.getFontMetrics();
    Dimension size = getSize();
    if (enabled) {
      g.setColor(cellColor);

      g2d.fill3DRect(0, 0, size.width, size.height, true);

      // Places the baseline so the ascent sits centred, raised 2 pixels: height 20 and ascent 12
      // give 20 - 4 - 2 = 14. The value is clamped at 0 for very short cells.
      int y = size.height-((size.height-fm.getAscent())/2)-2;
      if (y < 0) y = 0;
      String s = text2;
      // When the text is wider than the cell, x goes negative and the text overflows evenly on
      // both sides.
      int x = (size.width-fm.stringWidth(s))/2;
      g.setColor(textColor);
      g.drawString(s, x, y);
    } else {
      // Dark and contrast styles share the dark alternating palette; every other style uses the
      // light one.
      switch (SettingsManager.getTableStyle()) {
        case DARK:
        case CONTRAST:
          g.setColor(row % 2 == 0 ? WindowTheme.getTheme().ROW_BG_DARK : WindowTheme.getTheme().ROW_BG_DARK_ALT);
          break;
        default:
          g.setColor(row % 2 == 0 ? WindowTheme.getTheme().ROW_BG_LIGHT : WindowTheme.getTheme().ROW_BG_LIGHT_ALT);
      }
      g.fillRect(0, 0, size.width, size.height);
    }

    // Add highlight if selected
    if (selected) {
      if (getHeight() == 0) return; // nothing to paint the gradient into
      // Vertical gradient from SELECTED_1 at the edges to SELECTED_2 across the middle 0.4 to 0.6
      // band, followed by outline lines at the top and bottom.
      g2d.setPaint(new LinearGradientPaint(0, 0, 0, getHeight(), new float[] { 0f, 0.4f, 0.6f, 1f },
          new Color[] { WindowTheme.getTheme().SELECTED_1, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_1 }));
      g2d.fillRect(0, 0, size.width, size.height);
      g2d.setColor(WindowTheme.getTheme().OUTLINE);
      g2d.drawLine(0, 0, size.width, 0);
      g2d.drawLine(0, size.height-1, size.width, size.height-1);
    }
  }

  @Override
  public final void drawRect(int x, int y, int width, int height) {
    Object data = model.getRow(x);
    if (data == null) return;
    if (!isActionable(data)) return;
    Color c = getCellColor(data);
    String key = x + ":" + y;
    // drawRect brightens the colour once and drawPoint twice, so the two states get distinct
    // tints; the repaint converts back to view indices because x and y are model indices.
    cellColors.put(key, c.brighter());
    table.repaint(table.getCellRect(table.convertRowIndexToView(x), table.convertColumnIndexToView(y), true));
  }

  @Override
  public final void drawPoint(int x, int y) {
    Object data = model.getRow(x);
    if (data == null) return;
    if (!isActionable(data)) return;
    Color c = getCellColor(data);
    String key = x + ":" + y;
    cellColors.put(key, c.brighter().brighter());
    table.repaint(table.getCellRect(table.convertRowIndexToView(x), table.convertColumnIndexToView(y), true));
  }

  @Override
  public final void fillRect(int x, int y, int width, int height) {
    drawRect(x, y, width, height);
  }

  @Override
  public final void layoutPoint(int x, int y) {
    String key = x + ":" + y;
    // With the key gone, the next render falls back to getCellColor.
    cellColors.remove(key);
    table.repaint(table.getCellRect(table.convertRowIndexToView(x), table.convertColumnIndexToView(y), true));
  }

  @Override
  public final void clearState() {
    cellColors.clear();
  }

  private String text2 = "Button";
  private Color background = Colors.ACTION_BUY_BTN_BLUE;
  private Color foreground = Colors.ACTION_FG;
  /**
   * Rewritten by every render call and read by paint, so it reflects the cell rendered most
   * recently.
   */
  private boolean enabled = true;
  private MouseDispatcher rowListener;
  protected JTable table;
  private Map cellColors = new HashMap();
  private Color cellColor, textColor;
  private DomTableModel model;
}
