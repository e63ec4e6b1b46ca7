/*
 * Lets the user move selected leaf items of a TreeTableView by dragging rows, within one tree or
 * into another. Drag-over works as with plain tables: the half of the row under the pointer picks
 * the gap, which is marked with a top border or an upward shadow. Only leaf rows start a drag, and
 * the selected TreeItems and source view wait in TableViewUtils static fields until a drop resets
 * them. A drop removes the items from the source, wraps their values in new TreeItems, and inserts
 * them next to a leaf target or inside a branch target. A drop below all rows inserts them into
 * the deepest last branch.
 */
package com.melsanex.common.ui.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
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

public final class TreeTableRowDragFactory implements Callback {
  /**
   * Optional; when set, the rows it returns get the drag handlers instead of plain TreeTableRows.
   */
  private Callback rowFactory;
  private WeakRefList rowTracker = new WeakRefList();
  private DragListener listener;
  // Row index where the drop indicator is currently shown
  private Integer dropIndex = null;

  public TreeTableRowDragFactory() { 
  }

  /**
   * Either argument may be null.
   */
  public TreeTableRowDragFactory(DragListener listener, Callback rowFactory) { 
    this.listener = listener; 
    this.rowFactory = rowFactory;
  }

  private void clearIndicator(TreeTableRow target) {
    if (target.isEmpty())
      target = lastNonEmptyRow();
    target.setBorder(null);
    target.setEffect(null);
    TreeTableRow next = nextRow(target);
    if (next != null) {
      next.setEffect(null);
      next.setBorder(null);
    }
    dropIndex = null;
  }

  private TreeTableRow lastNonEmptyRow() {
    var rows = rowTracker.toList();
    TreeTableRow last = null;
    for (int i = rows.size() - 1; i >= 0; i--) {
      TreeTableRow row = (TreeTableRow)rows.get(i);
      if (!row.isEmpty() && (last == null || row.getIndex() > last.getIndex())) last = row;
    }
    return last;
  }

  private TreeTableRow nextRow(TreeTableRow target) {
    int index = target.getIndex();
    for (TreeTableRow row : (List<TreeTableRow>)rowTracker.toList()) {
      if (row.getIndex() == index + 1) 
        return row;
    }
    return null;
  }

  private boolean isAboveMidpoint(TreeTableRow target, DragEvent event) {
    if (target.isEmpty())
      target = lastNonEmptyRow();
    Point2D pt = target.screenToLocal(event.getScreenX(), event.getScreenY());
    return pt.getY() < target.getHeight() / 2.0;
  }

  @Override
  public final Object call(Object tv) {
    TreeTableView view = (TreeTableView)tv;
    var row = rowFactory == null ? new TreeTableRow() : (TreeTableRow)rowFactory.call(view);
    rowTracker.add(row);

    row.setOnDragDetected(event -> {
      if (row.isEmpty()) return;
      // Only leaf rows start a drag, but the dragged list is the whole selection with non-null
      // values.
      if (!row.getTreeItem().isLeaf()) return;
      Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
      ClipboardContent content = new ClipboardContent();
      content.put(TableViewUtils.ROW_INDEX_FORMAT, row.getIndex());
      db.setContent(content);
      List selectedItems = new ArrayList();
      for (var item : view.getSelectionModel().getSelectedItems()) {
        // TreeItems are stored, not values, so the drop can compare them with the target row's
        // TreeItem.
        TreeItem obj = (TreeItem)item;
        if (obj != null && obj.getValue() != null)
          selectedItems.add(obj);
      }
      TableViewUtils.draggedItems = selectedItems;
      TableViewUtils.dragSource = view;
      event.consume();
    });

    row.setOnDragOver(event -> {
      List toAdd = TableViewUtils.draggedItems;
      if (toAdd == null || toAdd.isEmpty()) return;

      TreeTableRow target = row;
      if (row.isEmpty())
        target = lastNonEmptyRow();

      boolean aboveMidPt = isAboveMidpoint(target, event);
      Color color = UiUtil.lightTheme ? Color.WHITE : Color.BLACK;

      // Above the midpoint of row 5 gives 5, below it gives 6; a redraw happens only when this
      // changes.
      int index = aboveMidPt ? target.getIndex() : target.getIndex() + 1;
      if (dropIndex == null || dropIndex.intValue() != index) {
        clearIndicator(target);
        dropIndex = index;
        if (aboveMidPt) {
          // Gap 0 gets a 2-pixel top border because nothing lies above it.
          if (index == 0) {
            target.setBorder(new Border(new BorderStroke(color, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(2, 0, 0, 0))));
          }
          else {
            target.setEffect(new DropShadow(0, 0, -2, color));
          }
        }
        else {
          TreeTableRow next = nextRow(target);
          if (next != null)
            next.setEffect(new DropShadow(0, 0, -2, color));
        }
      }
      event.acceptTransferModes(TransferMode.MOVE);
      event.consume();
    });

    row.setOnDragExited(event -> {
      // Leaving a row removes its indicator and resets dropIndex, so the next row redraws.
      clearIndicator(row);
    });

    row.setOnDragDropped(event -> {
      TreeTableRow target = row;
      if (row.isEmpty()) {
        target = lastNonEmptyRow();
      }
      clearIndicator(target);

      try {
        List draggedItems = TableViewUtils.draggedItems;
        if (draggedItems == null || draggedItems.isEmpty()) return;
        Node dragSource = TableViewUtils.dragSource;
        boolean sameView = dragSource == view;

        boolean aboveMidPt = isAboveMidpoint(target, event);

        // Dropping onto one of the dragged rows leaves everything in place.
        if (!target.isEmpty() && draggedItems.contains(target.getTreeItem())) return;

        // Runs only after the same-row check above, so a drop onto a dragged row changes nothing.
        TableViewUtils.removeItems(dragSource, draggedItems);

        // Each non-null value from toValues gets a fresh TreeItem, and these new items are the
        // ones selected afterwards.
        List toAdd = new ArrayList();
        for (var item : TableViewUtils.toValues(draggedItems)) {
          Object obj = item;
          if (obj != null)
            toAdd.add(new TreeItem(obj));
        }

          if (target.isEmpty()) {
            // Append to the end of the list
            TreeItem current = view.getRoot();
            // Descends through last children while the last child is itself a branch. For root > A
            // > (a1, a2), the loop stops at A and the items follow a2.
            while(!current.isLeaf()) {
              var toCheck = current;
               current = (TreeItem)current.getChildren().get(current.getChildren().size() - 1);
               if (current.isLeaf()) {
                 current = toCheck;
                 break;
               }
            }
            current.getChildren().addAll(toAdd);
          }
          else {
            TreeItem targetItem = target.getTreeItem();
            // A leaf target gets the items in its parent, before or after it; an index past the
            // end appends.
            if (targetItem.isLeaf()) {
              TreeItem parent = targetItem.getParent();
              int index = parent.getChildren().indexOf(targetItem);
              if (!aboveMidPt)
                index++;
              if (index < 0) index = 0;
              if (index >= parent.getChildren().size())
                parent.getChildren().addAll(toAdd);
              else
                parent.getChildren().addAll(index, toAdd);
            }
            else {
              // On a branch target, the upper half puts the items at the end of the previous
              // sibling's children; otherwise they become the branch's first children.
              if (aboveMidPt && targetItem.previousSibling() != null)
                targetItem.previousSibling().getChildren().addAll(toAdd);
              else
                targetItem.getChildren().addAll(0, toAdd);
            }
          }

        event.setDropCompleted(true);
        event.consume();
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
        // Reset on every path, including both early returns.
        TableViewUtils.draggedItems = null;
        TableViewUtils.dragSource = null;
      }
    });

    return row;
  }
}
