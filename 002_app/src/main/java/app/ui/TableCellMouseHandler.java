/*
 * Routes mouse events on a JTable to the price renderer of the cell under the pointer. Each
 * handler maps the point to a view row and column, stops outside the cells and converts to model
 * indices. It acts only when the cell's renderer is a PriceCellRenderer, passing the pointer's x
 * offset inside the cell and the cell width. Move and exit events share tracking state for the
 * last cell entered: the renderer of a cell being left gets layoutPoint for that cell, and leaving
 * the table also clears its state.
 */
package app.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import ui.input.BaseMouseHandler;

public final class TableCellMouseHandler extends BaseMouseHandler {

  private JTable table;
  /**
   * Price renderer of the last cell the pointer moved into, or null when that cell isn't a price
   * cell or the pointer has left the table.
   */
  private PriceCellRenderer activeRenderer;
  /**
   * Model row and column of the tracked cell; both are -1 after the pointer leaves the table.
   */
  private int activeRow;
  private int activeColumn;

  public TableCellMouseHandler(JTable table) {
    super(table);
    this.table = table;
  }

  @Override
  public final void onPress(MouseEvent event) {
    TableCellRenderer itemRenderer;
    int rowIex;
    int colIex;

    Point point = event.getPoint();
    int row = table.rowAtPoint(point);
    int col = table.columnAtPoint(point);

    // rowAtPoint and columnAtPoint return -1 outside the cells, so presses there are ignored.
    if (row < 0 || col < 0) {
      return;
    }

    rowIex = table.convertRowIndexToModel(row);
    colIex = table.convertColumnIndexToModel(col);

    if (!((itemRenderer = table.getCellRenderer(row, col)) instanceof PriceCellRenderer)) {
      return;
    }

    PriceCellRenderer priceRenderer = (PriceCellRenderer) itemRenderer;
    Rectangle bounds = table.getCellRect(row, col, true);

    int x = point.x - bounds.x;
    int w = bounds.width;

    priceRenderer.drawPoint(rowIex, colIex);
  }

  @Override
  public final void onHover(MouseEvent event) {
    TableCellRenderer itemRenderer;
    int rowIex;
    int colIex;

    Point point = event.getPoint();
    int row = table.rowAtPoint(point);
    int col = table.columnAtPoint(point);

    if (row < 0 || col < 0) {
      return;
    }

    rowIex = table.convertRowIndexToModel(row);
    colIex = table.convertColumnIndexToModel(col);

    if (!((itemRenderer = table.getCellRenderer(row, col)) instanceof PriceCellRenderer)) {
      return;
    }

    PriceCellRenderer priceRenderer = (PriceCellRenderer) itemRenderer;
    Rectangle bounds = table.getCellRect(row, col, true);

    int x = point.x - bounds.x;
    int w = bounds.width;

    priceRenderer.fillRect(rowIex, colIex, x, w);
  }

  @Override
  public final void onExit(MouseEvent event) {
    // Before the tracked price cell is forgotten, its renderer gets layoutPoint for that cell and
    // clears its state. The -1 indices make the next move count as entering a new cell.
    if (activeRenderer != null) {
      activeRenderer.layoutPoint(activeRow, activeColumn);
      activeRenderer.clearState();
    }

    activeRenderer = null;
    activeColumn = -1;
    activeRow = -1;
  }

  @Override
  public final void onMove(MouseEvent event) {
    TableCellRenderer itemRenderer;
    int rowIex;
    int colIex;

    Point point = event.getPoint();
    int row = table.rowAtPoint(point);
    int col = table.columnAtPoint(point);

    if (row < 0 || col < 0) {
      return;
    }

    rowIex = table.convertRowIndexToModel(row);
    colIex = table.convertColumnIndexToModel(col);

    // Moves within the same non-price cell stop here; price cells get drawRect on every move.
    if (rowIex == activeRow && colIex == activeColumn && activeRenderer == null) {
      return;
    }

    if (!((itemRenderer = table.getCellRenderer(row, col)) instanceof PriceCellRenderer)) {
      if (activeRow == rowIex && activeColumn == colIex) {
        return;
      }

      // When the pointer leaves a price cell for a non-price one, the old renderer gets
      // layoutPoint for the old cell, then tracking moves to the new cell with no renderer.
      if (activeRenderer != null) {
        activeRenderer.layoutPoint(activeRow, activeColumn);
      }

      activeRenderer = null;

      activeRow = rowIex;
      activeColumn = colIex;

      return;
    }

    PriceCellRenderer priceRenderer = (PriceCellRenderer) itemRenderer;
    Rectangle bounds = table.getCellRect(row, col, true);

    // The offset is taken from the cell's left edge, spacing included: a pointer at x 230 in a
    // cell starting at 200 and 80 wide gives x 30 and w 80.
    int x = point.x - bounds.x;
    int w = bounds.width;

    priceRenderer.drawRect(rowIex, colIex, x, w);

    // Moving within the same price cell stops after drawRect. Entering a new cell first sends
    // layoutPoint for the previous cell to the previously tracked renderer.
    if (activeRow == rowIex && activeColumn == colIex) {
      return;
    }

    if (activeRenderer != null) {
      activeRenderer.layoutPoint(activeRow, activeColumn);
    }

    this.activeRenderer = priceRenderer;

    activeRow = rowIex;
    activeColumn = colIex;
  }

  @Override
  public final void onDoubleClick(MouseEvent event) {
    // Only left-button double clicks count; the renderer gets the model row, the offset and the
    // width, but no column.
    if (event.getButton() != MouseEvent.BUTTON1) {
      return;
    }

    TableCellRenderer itemRenderer;
    int rowIex;
    int colIex;

    Point point = event.getPoint();
    int row = table.rowAtPoint(point);
    int col = table.columnAtPoint(point);

    if (row < 0 || col < 0) {
      return;
    }

    if (!((itemRenderer = table.getCellRenderer(row, col)) instanceof PriceCellRenderer)) {
      return;
    }

    PriceCellRenderer priceRenderer = (PriceCellRenderer) itemRenderer;
    Rectangle bounds = table.getCellRect(row, col, true);

    rowIex = table.convertRowIndexToModel(row);
    colIex = table.convertColumnIndexToModel(col);

    int x = point.x - bounds.x;
    int w = bounds.width;

    priceRenderer.layoutLine(rowIex, x, w);
  }

  @Override
  public final void onClick(MouseEvent event) {
    // Only left-button clicks count; layoutRect gets the model cell plus the pointer offset and
    // the cell width.
    if (event.getButton() != MouseEvent.BUTTON1) {
      return;
    }

    TableCellRenderer itemRenderer;
    int rowIex;
    int colIex;

    Point point = event.getPoint();
    int row = table.rowAtPoint(point);
    int col = table.columnAtPoint(point);

    if (row < 0 || col < 0) {
      return;
    }

    if (!((itemRenderer = table.getCellRenderer(row, col)) instanceof PriceCellRenderer)) {
      return;
    }

    PriceCellRenderer priceRenderer = (PriceCellRenderer) itemRenderer;
    Rectangle bounds = table.getCellRect(row, col, true);

    int x = point.x - bounds.x;
    int w = bounds.width;

    rowIex = table.convertRowIndexToModel(row);
    colIex = table.convertColumnIndexToModel(col);

    priceRenderer.layoutRect(rowIex, colIex, x, w);
  }
}
