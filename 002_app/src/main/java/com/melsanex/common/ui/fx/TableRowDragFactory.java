/*
 * Lets the user move the selected items of a TableView by dragging rows, either within one table
 * or from one table into another. A drag starts on a non-empty row. It stores the selection and
 * the source view in the static fields TableViewUtils.draggedItems and dragSource. Drag-over on a
 * row picks the gap above or below that row from the pointer's position and draws a line there. A
 * drop removes the items from the source, inserts them at the gap and selects them. Each drop
 * handler resets both static fields in a finally block, so the next move needs a new drag
 * detection.
 */
package com.melsanex.common.ui.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.util.Callback;

import crypto.WeakRefList;
import app.layout.UiUtil;

/**
 * Serves as the table's row factory, and every row it creates is kept in rowTracker so the helpers
 * can look up neighbouring rows by index.
 */
public final class TableRowDragFactory implements Callback {
  /**
   * Holds the rows produced by call, in creation order, which need not match their current
   * indexes.
   */
  private WeakRefList rowTracker = new WeakRefList();
  /**
   * Notified with the source and target views after each completed drop; stays null with the
   * no-argument constructor.
   */
  private DragListener listener;
  // Row index where the drop indicator is currently shown
  private Integer dropIndex = null;

  public TableRowDragFactory() {
  }

  public TableRowDragFactory(DragListener listener) {
    this.listener = listener;
  }

  /**
   * Call once per table. The table-level handlers act only while the table has no items, because
   * then there is no non-empty row to take the drop.
   */
  public final void install(TableView view) {
    view.setRowFactory(this);
    // Drops onto an empty table are handled by the table itself
    view.setOnDragOver(event -> {
      // With items present, the rows' own handlers decide, and this one leaves the event alone.
      if (!view.getItems().isEmpty()) return;
      event.acceptTransferModes(TransferMode.MOVE);
      event.consume();
    });

    view.setOnDragDropped(event -> {
      if (!view.getItems().isEmpty()) return;
      try {
        List draggedItems = TableViewUtils.draggedItems;
        if (draggedItems == null || draggedItems.isEmpty()) return;
        Node source = TableViewUtils.dragSource;
        // A drag that started in this same table is ignored; the finally block still resets the
        // drag state.
        if (source == view) return;
        TableViewUtils.removeItems(source, draggedItems);
        List toAdd = TableViewUtils.toValues(draggedItems);
        view.getItems().addAll(toAdd);
        event.setDropCompleted(true);
        event.consume();
        // The source's selection is cleared before the moved items are selected here.
        TableViewUtils.clearSelection3(source);
        view.getSelectionModel().clearSelection();
        for (var item : toAdd)
          view.getSelectionModel().select(item);
        if (listener != null)
          listener.dragged(source, view);
      }
      finally {
        // Runs even after an early return, so a finished or rejected drag cannot be dropped a
        // second time.
        TableViewUtils.draggedItems = null;
        TableViewUtils.dragSource = null;
      }
    });
  }

  /**
   * Clears both places an indicator can be: the border or shadow on the target, and the shadow on
   * the row below it. An empty row is first redirected to the last non-empty row, which is where
   * drag-over drew the line.
   */
  private void clearIndicator(TableRow target) {
    if (target.isEmpty())
      target = lastNonEmptyRow();
    target.setBorder(null);
    target.setEffect(null);
    TableRow next = nextRow(target);
    if (next != null) {
      next.setEffect(null);
      next.setBorder(null);
    }
    dropIndex = null;
  }

  /**
   * Returns the non-empty row with the highest index. Returns null when every tracked row is
   * empty.
   */
  private TableRow lastNonEmptyRow() {
    var rows = rowTracker.toList();
    TableRow last = null;
    for (int i = rows.size() - 1; i >= 0; i--) {
      TableRow row = (TableRow)rows.get(i);
      // Compares indexes instead of taking the first match, because list order does not follow row
      // index.
      if (!row.isEmpty() && (last == null || row.getIndex() > last.getIndex())) last = row;
    }
    return last;
  }

  /**
   * Linear search for the row at index + 1; returns null when no tracked row has that index.
   */
  private TableRow nextRow(TableRow target) {
    int index = target.getIndex();
    for (TableRow row : (List<TableRow>)rowTracker.toList()) {
      if (row.getIndex() == index + 1)
        return row;
    }
    return null;
  }

  /**
   * Converts the pointer's screen position into row coordinates. For a 24-pixel row, y = 10 gives
   * true and y = 12 gives false.
   */
  private boolean isAboveMidpoint(TableRow target, DragEvent event) {
    if (target.isEmpty())
      target = lastNonEmptyRow();
    Point2D pt = target.screenToLocal(event.getScreenX(), event.getScreenY());
    return pt.getY() < target.getHeight() / 2.0;
  }

  @Override
  public final Object call(Object tv) {
    TableView view = (TableView)tv;
    var row = new TableRow();
    rowTracker.add(row);

    row.setOnDragDetected(event -> {
      if (row.isEmpty()) return;
      // The dragboard carries only the row index under ROW_INDEX_FORMAT; the items themselves
      // travel in TableViewUtils.draggedItems.
      Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
      ClipboardContent content = new ClipboardContent();
      content.put(TableViewUtils.ROW_INDEX_FORMAT, row.getIndex());
      db.setContent(content);
      // The whole selection is dragged, not just the row under the pointer, and null entries are
      // skipped.
      List selectedItems = new ArrayList();
      for (var item : view.getSelectionModel().getSelectedItems()) {
        Object obj = item;
        if (obj != null)
          selectedItems.add(obj);
      }
      TableViewUtils.draggedItems = selectedItems;
      TableViewUtils.dragSource = view;
      event.consume();
    });

    row.setOnDragOver(event -> {
      List toAdd = TableViewUtils.draggedItems;
      if (toAdd == null || toAdd.isEmpty()) return;

      TableRow target = row;
      if (row.isEmpty())
        target = lastNonEmptyRow();

      boolean aboveMidPt = isAboveMidpoint(target, event);
      Color color = UiUtil.lightTheme ? Color.WHITE : Color.BLACK;

      // Gap index: above the midpoint of row 3 gives 3, below it gives 4. Repeated events in the
      // same half of a row leave the indicator as it is.
      int index = aboveMidPt ? target.getIndex() : target.getIndex() + 1;
      if (dropIndex == null || dropIndex.intValue() != index) {
        clearIndicator(target);
        dropIndex = index;
        if (aboveMidPt) {
          // Gap 0 has no row above it, so it is drawn as a 2-pixel top border; every other gap is
          // a shadow shifted 2 pixels up.
          if (index == 0) {
            target.setBorder(new Border(new BorderStroke(color, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(2, 0, 0, 0))));
          }
          else {
            target.setEffect(new DropShadow(0, 0, -2, color));
          }
        }
        else {
          // The gap below the target is drawn on the following row, and nothing is drawn if that
          // row does not exist.
          TableRow next = nextRow(target);
          if (next != null)
            next.setEffect(new DropShadow(0, 0, -2, color));
        }
      }
      // Accepted even when the index is unchanged, so the drop stays allowed.
      event.acceptTransferModes(TransferMode.MOVE);
      event.consume();
    });

    row.setOnDragExited(event -> {
      clearIndicator(row);
    });

    row.setOnDragDropped(event -> {
      TableRow target = row;
      if (row.isEmpty()) {
        target = lastNonEmptyRow();
      }
      // The indicator is removed before any early return below.
      clearIndicator(target);

      try {
        List draggedItems = TableViewUtils.draggedItems;
        if (draggedItems == null || draggedItems.isEmpty()) return;
        Node dragSource = TableViewUtils.dragSource;
        boolean sameView = dragSource == view;

        boolean aboveMidPt = isAboveMidpoint(target, event);
        Object targetItem = target.getItem();
        // Counts the non-dragged rows above the target, which is where the items land when the
        // target is itself dragged. Target at 4 with dragged rows 1 and 4 counts rows 0, 2 and 3,
        // giving 3.
        int remainingBefore = 0;
        for (int i = 0; !target.isEmpty() && i < target.getIndex() && i < view.getItems().size(); i++)
          if (!draggedItems.contains(view.getItems().get(i))) remainingBefore++;

        // Removal happens before the index is read, so indexOf sees the list after rows have
        // shifted.
        TableViewUtils.removeItems(dragSource, draggedItems);

        // An empty target row means append at the end.
        int index = view.getItems().size();
        if (!target.isEmpty()) {
          // If the target item was among the dragged items, indexOf gives -1, and the items go
          // where the target row was.
          index = view.getItems().indexOf(targetItem);
          if (index < 0)
            index = remainingBefore;
          else if (!aboveMidPt)
            index++;
        }
        if (index > view.getItems().size())
          index = view.getItems().size();
        if (index < 0)
          index = 0;

        List toAdd = TableViewUtils.toValues(draggedItems);
        view.getItems().addAll(index, toAdd);
        event.setDropCompleted(true);
        event.consume();
        // In the same view the selection is cleared just below anyway.
        if (!sameView) {
          TableViewUtils.clearSelection3(dragSource);
        }
        view.getSelectionModel().clearSelection();
        for (var item : toAdd)
          view.getSelectionModel().select(item);
        if (listener != null)
          listener.dragged(dragSource, view);
      }
      finally {
        TableViewUtils.draggedItems = null;
        TableViewUtils.dragSource = null;
      }
    });

    return row;
  }
}
