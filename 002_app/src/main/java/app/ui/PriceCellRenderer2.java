/*
 * Renders table cells that mark price movement. getTableCellRendererComponent resets the state,
 * finds the row bean and column spec, sets the formatted text and then calls the overridable
 * configureCell, which may call updateState. paint then draws by state: plain text for NONE, a
 * filled rounded badge with white text for UP and DOWN, and coloured text with an arrow icon for
 * the two icon states. A gradient overlay is drawn over selected cells.
 */
package app.ui;

import app.api.ImageCache;
import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.license.SettingsManager;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums.TableStyle;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Works well with a fixed number of decimal places (i.e. price).
 */
public class PriceCellRenderer2 extends RowStyleCellRenderer {
  /**
   * State codes read by paint. Only the float overload of updateState that takes two values sets
   * the icon states.
   */
  protected static int STATE_NONE = 0;
  protected static int STATE_UP = 1;
  protected static int STATE_DOWN = 2;

  private static int STATE_UP_ICON = 3;
  private static int STATE_DOWN_ICON = 4;


  /**
   * Loaded once per class; the size of the down icon is used to place all three icons.
   */
  private static Image downIcon = ImageCache.loadBufferedImage("images/function/price_down.png");
  private static Image upBlueIcon = ImageCache.loadBufferedImage("images/function/price_up_blue.png");
  private static Image upGreenIcon = ImageCache.loadBufferedImage("images/function/price_up_green.png");
  private static int iconHeight = downIcon.getHeight(null);
  private static int iconWidth  = downIcon.getWidth(null);

  protected int state = STATE_NONE;
  /**
   * Horizontal gap added when placing the icon to the left of the text: -6 pixels, or -2 on Mac.
   */
  private int iconXOffset = -6;
  
  public PriceCellRenderer2() {
    if (CommonUtils.isMac()) iconXOffset = -2;
  }
  
  /** Call from configureCell to set the state */
  protected final void updateState(double value) {
    // Only the sign counts; zero leaves the state as it is, which is NONE after the reset in
    // getTableCellRendererComponent.
    if (value > 0) this.state = STATE_UP;
    else if (value < 0) this.state = STATE_DOWN;
  }
  
  /** Call from configureCell to set the state */
  protected final void updateState(float value) {
    if (value > 0) this.state = STATE_UP;
    else if (value < 0) this.state = STATE_DOWN;
  }

  /** Call from configureCell to set the state */
  protected final void updateState(double value, double lastValue) {
    // A zero reference skips the comparison; e.g. value 1.25 against lastValue 1.20 gives UP, and
    // equal values leave the state unchanged.
    if (lastValue == 0) return;
    if (value > lastValue) this.state = STATE_UP;
    else if (value < lastValue) this.state = STATE_DOWN;
  }
  
  /** Call from configureCell to set the state */
  protected final void updateState(float value, float lastValue) {
    if (lastValue == 0) return;
    if (value > lastValue) this.state = STATE_UP_ICON;
    else if (value < lastValue) this.state = STATE_DOWN_ICON;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int col) {
    try {
      applyCellState(table, isSelected, row, col);
      selected = isSelected; // save this here so we can draw a selected background
      DomTableModel model = (DomTableModel)table.getModel();
      // One renderer instance paints many cells, so the state is cleared each time; otherwise the
      // previous cell's badge or arrow would carry over.
      state = STATE_NONE;
      // The view row is mapped to the model row so sorted or filtered tables fetch the right bean.
      int modelRow = table.convertRowIndexToModel(row);
      Object bean = model.getRow(modelRow);
      if (bean == null) text = (value == null) ? "" : value.toString();
      else {
        // Without a preset spec, the column is found by its header text; an unknown header falls
        // back to the raw value text and skips configureCell.
        if (!hasColumnSpec) {
          TableColumnModel tcm = table.getColumnModel();
          TableColumn tc = tcm.getColumn(col);
          String key = tc.getHeaderValue().toString();
          columnSpec = model.getColumnByKey(key);
          if (columnSpec == null) {
            text = (value == null) ? "" : value.toString();
            return this;
          }
        }
      
        // Apply any format and data overrides
        Object format = model.getCellOverride(modelRow, col);
        Object cellValue = model.getDisplayValue(bean, columnSpec);
        // Only the first configured alignment is used.
        if (columnSpec.alignments != null && columnSpec.alignments.length > 0)
          setHorizontalAlignment(columnSpec.alignments[0]);
        text = model.formatValue(bean, columnSpec); 
        setText(text);
        configureCell(table, row, col, bean, format, cellValue, columnSpec);
      }
    } catch (Exception e) {text = (value == null) ? "" : value.toString(); e.printStackTrace();}
    return this;
  }

  /**
   * Override this method if you want to customize the cell.
   */
  protected void configureCell(JTable table, int row, int col, Object bean,
      Object format, Object value, ColumnConfig columnConfig) {
    // The default only applies the table style and leaves the state at NONE.
    TableStyle tableStyle = SettingsManager.getTableStyle();
    applyTableStyle(table, row, col, tableStyle);
  }

  private static Color upBgBlue = new Color(.1254902f, .30588236f, .4862745f, 1);
  private static Color upBgGreen = new Color(.1254902f, .5882353f, .19607843f, 1);
  private static Color downBgRed = new Color(.5882353f, .13725491f, 0.13725491f, 1);
  
  @Override
  public void paint(Graphics g) {
    if (state == STATE_NONE) {
      super.paint(g);
      return;
    }

    Dimension size = getSize();
    int width = size.width;
    int height = size.height;

    Graphics2D g2 = (Graphics2D)g;
    int y = 0;
    int x = 0;
    FontMetrics fm;
    String str = text;

    if (state == STATE_DOWN_ICON) {
      if (darkStyle)
        setForeground(Colors.FONT_DOWN_REDL);
      else setForeground(Colors.FONT_DOWN_RED);
      super.paint(g);
      fm = g2.getFontMetrics();
      int strWidth = fm.stringWidth(str);
      // Centres the icon vertically, then shifts it 1 pixel down; e.g. height 20 and icon height
      // 10 give 20-10-5+1 = 6. It is clamped to 0 when the icon is taller than the cell.
      y = height-iconHeight-(height-iconHeight)/2+1;
      if (y < 0) y = 0;
      // Places the icon just left of right-aligned text; e.g. width 80, text width 40, icon width
      // 10 and offset -6 give x = 24.
      x = width-strWidth-iconWidth+iconXOffset;
      g2.drawImage(downIcon, x, y, null);
    }
    else if (state == STATE_UP_ICON) {
      Image icon = upBlueIcon;
      // When ChartDefaults.isCancelledOrders() is true, the green icon and green text are used;
      // otherwise blue.
      if (ChartDefaults.isCancelledOrders()) {
        icon = upGreenIcon;
        if (darkStyle)
          setForeground(Colors.FONT_UP_GREENL);
        else setForeground(Colors.FONT_UP_GREEN);
      }
      else if (darkStyle)
        setForeground(Colors.FONT_UP_BLUEL);
      else setForeground(Colors.FONT_UP_BLUE);
      super.paint(g);
      fm = g2.getFontMetrics();
      int strWidth = fm.stringWidth(str);
      // Same centring as the down icon, but shifted 1 pixel up; e.g. 20-10-5-1 = 4.
      y = height-iconHeight-(height-iconHeight)/2-1;
      if (y < 0) y = 0;
      x = width-strWidth-iconWidth+iconXOffset;
      g2.drawImage(icon, x, y, null);
    }
    else {
      // The cell background is cleared first, then the badge is filled and outlined 1 pixel inside
      // each edge.
      g2.setPaint(getBackground());
      g2.fillRect(0, 0, width, height);
      if (state == STATE_UP) {
        if (ChartDefaults.isCancelledOrders())
          g2.setPaint(upBgGreen);
        else g2.setPaint(upBgBlue);
      }
      else g2.setPaint(downBgRed);
      g2.fillRoundRect(1, 1, width - 3, height - 3, 4, 4);
      g2.drawRoundRect(1, 1, width - 3, height - 3, 4, 4);
      g2.setColor(Color.WHITE);
      g2.setFont(getFont());
      fm = g2.getFontMetrics();
      int strWidth = fm.stringWidth(str);
      int strHeight = fm.getHeight();
      // Baseline estimate, then lifted by 2 to 5 pixels as the font height grows; e.g. height 20
      // and font height 14 give 14+3 = 17, minus 3 = 14.
      y = strHeight + (height-strHeight)/2;

      // Right alignment leaves a 4-pixel margin, centre splits the slack evenly, and anything else
      // starts 3 pixels in.
      if (getHorizontalAlignment() == SwingConstants.RIGHT) x = width-strWidth - 4;
      else if (getHorizontalAlignment() == SwingConstants.CENTER) x = width-strWidth-(width-strWidth)/2; //halign center
      else x = 3;

      if (strHeight > 19) y-=5;
      else if (strHeight > 16) y-=4;
      else if (strHeight > 10) y-=3;
      else y-=2;
      
      g2.drawString(str, x, y);
    }

    if (selected && height != 0) { // skip the overlay when the cell has no height
      // LinearGradientPaint rejects equal start and end points, which a zero height would produce;
      // the gradient runs SELECTED_1, SELECTED_2, SELECTED_2, SELECTED_1 from top to bottom.
      Paint bg = new LinearGradientPaint(new Point2D.Float(0, 0), new Point2D.Float(0, height),
          new float[] { 0f, .4f, .6f, 1f },
          new Color[] {  WindowTheme.getTheme().SELECTED_1, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_1 });
      g2.setPaint(bg);
      g2.fillRect(0, 0, size.width, size.height);
      // Top and bottom outline lines frame the selected row.
      g.setColor(WindowTheme.getTheme().OUTLINE);
      g.drawLine(0, 0, size.width, 0);
      g.drawLine(0, size.height-1, size.width, size.height-1);
    }

  }
}
