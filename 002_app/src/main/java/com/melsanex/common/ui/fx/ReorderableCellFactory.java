/*
 * Supplies ListView cells that let users reorder items by dragging and move them between list
 * views. call builds each cell, by default a TextFieldListCell or one from the delegate factory,
 * records it in a weak list and attaches drag handlers. install sets this object as the view's
 * cell factory and adds view-level handlers so that a view with no items can still take a drop.
 * The dragged selection and its source view are kept in static fields, so every factory instance
 * sees the same drag. After each completed drop the optional DragListener receives the source and
 * target views.
 */
package com.melsanex.common.ui.fx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.layout.UiUtil;
import crypto.WeakRefList;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.TextFieldListCell;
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

public final class ReorderableCellFactory implements Callback<ListView, ListCell> {
	private Callback<ListView, ListCell> delegateFactory;
   /**
    * Weak references to every cell this factory has created. They are searched by index to find
    * neighbouring cells for the drop highlight.
    */
   private WeakRefList cellTracker = new WeakRefList();
   private DragListener dragListener;
   /**
    * Insertion index that is currently highlighted during a drag, or null when no highlight is
    * shown. Drag-over redraws the highlight only when this value changes.
    */
   private Integer dropIndex = null;

   /**
    * Shared by all instances so that a drop on another list view can find the items and the view
    * where the drag started. Each cell's drag-detected handler sets them.
    */
   private static WeakReference draggedItems = new WeakReference<>(null);
   private static WeakReference sourceView = new WeakReference<>(null);
   // Keeps the copied selection of the latest drag reachable.
   private static List heldItems;

   public ReorderableCellFactory() {}

   public ReorderableCellFactory(DragListener dragListener) {
      this.dragListener = dragListener;
   }

   public ReorderableCellFactory(DragListener dragListener, Callback delegateFactory) {
      this.dragListener = dragListener;
      this.delegateFactory = delegateFactory;
   }

   @SuppressWarnings("unchecked")
   public final void install(ListView view) {
      view.setCellFactory(this);

      // Accepts a move only while the view has no items; otherwise the cells' own handlers decide.
      view.setOnDragOver((EventHandler<DragEvent>) e -> {
         if (!view.getItems().isEmpty()) return;
         e.acceptTransferModes(TransferMode.MOVE);
         e.consume();
      });

      view.setOnDragDropped((EventHandler<DragEvent>) e -> {
         if (!view.getItems().isEmpty()) return; // only allow transfer if there are no item cells in the view (allow empty listview to accept items)
         List items = (List)draggedItems.get();
         if (items==null || items.isEmpty()) return;
         ListView source = (ListView)sourceView.get();
         if (source==view) return;

         // All dragged items are appended to the end, and they become the only selection in the
         // target view.
         source.getItems().removeAll(items);
         view.getItems().addAll(items);
         e.setDropCompleted(true);
         e.consume();

         source.getSelectionModel().clearSelection();
         view.getSelectionModel().clearSelection();
         for(Object obj : items)
            view.getSelectionModel().select(obj);
         if (dragListener!=null) dragListener.dragged(source, view);
      });
   }

   private void clearDropHighlight(ListCell cell) {
      // The highlight may sit on this cell or on the one after it, so both are reset. Clearing
      // dropIndex makes the next drag-over redraw.
      if (cell.isEmpty()) cell = findLastNonEmptyCell();
      cell.setBorder(null);
      cell.setStyle("");
      ListCell next = findCellAfter(cell);
      if (next!=null) {
         next.setBorder(null);
         next.setStyle("");
      }
      dropIndex = null;
   }

   private ListCell findCellAfter(ListCell cell) {
      int index = cell.getIndex();
      // Tracked cells are not kept in index order, so this scans all of them for index + 1. It
      // returns null when no such cell exists.
      for(ListCell nextCell : (List<ListCell>)cellTracker.toList()) {
         if (nextCell.getIndex()==index+1)
            return nextCell;
      }
      return null;
   }

   /**
    * Returns the non-empty cell with the highest index, or null when every tracked cell is empty.
    */
   private ListCell findLastNonEmptyCell() {
      List<ListCell> cells = cellTracker.toList();
      ListCell last = null;
      for(int i=cells.size()-1; i>=0; i--) {
         ListCell cell = cells.get(i);
         // Tracked cells may be in any order, so the highest index is kept by comparison rather
         // than taken from the first match.
         if (!cell.isEmpty() && (last==null || cell.getIndex() > last.getIndex())) last = cell;
      }
      return last;
   }

   private boolean isAboveMidpoint(ListCell cell, DragEvent e) {
      if (cell.isEmpty()) cell = findLastNonEmptyCell();
      if (cell==null) return true;
      // Converts the pointer's screen position to cell coordinates. For a 24-pixel-high cell, a y
      // below 12 counts as the upper half. With no non-empty cell, the upper half is assumed.
      Point2D p = cell.screenToLocal(e.getScreenX(), e.getScreenY());
      return p.getY() < cell.getHeight()/2.0;
   }

	public final ListCell call(ListView view) {
      ListCell _cell;
      if (delegateFactory==null)
         _cell = new TextFieldListCell();
      else
         _cell = delegateFactory.call(view);
      final ListCell cell = _cell;

      cellTracker.add(cell);

      cell.setOnDragDetected(e -> {
         if (cell.isEmpty()) return;
         // Only the row index goes on the dragboard; the items themselves travel through the
         // static fields. The selection is copied so that later selection changes do not alter
         // what is moved.
         Dragboard db = cell.startDragAndDrop(TransferMode.MOVE);
         ClipboardContent content = new ClipboardContent();
         content.put(TableViewUtils.ROW_INDEX_FORMAT, cell.getIndex());
         db.setContent(content);
         ArrayList list = new ArrayList<>();
         list.addAll(view.getSelectionModel().getSelectedItems());
         heldItems = list;
         draggedItems = new WeakReference<>(list);
         sourceView = new WeakReference<>(view);
         e.consume();
      });

      cell.setOnDragOver((EventHandler<DragEvent>) e -> {
         List items = (List)draggedItems.get();
         if (items==null || items.isEmpty()) return;

         // Hovering past the last row is treated as hovering over the last non-empty row.
         ListCell targetCell = cell.isEmpty() ? findLastNonEmptyCell() : cell;

         boolean higherHalf = isAboveMidpoint(targetCell, e);
         Color c = UiUtil.lightTheme ? Color.WHITE : Color.BLACK;
         String cs = UiUtil.lightTheme ? "rgb(255,255,255)" : "rgb(0,0,0)";
         // The upper half inserts before the row and the lower half after it, so the lower half of
         // row 3 gives index 4. Row 0's upper half gets a 2-pixel top border, and other rows get a
         // shadow shifted up 2 pixels along their top edge.
         int newIndex = higherHalf ? targetCell.getIndex() : targetCell.getIndex()+1;
         if (dropIndex==null || dropIndex.intValue()!=newIndex) {
            clearDropHighlight(targetCell);
            dropIndex = newIndex;
            if (higherHalf) {
               if (newIndex==0)
                  targetCell.setBorder(new Border(new BorderStroke(c, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(2, 0, 0, 0))));
               else
                  targetCell.setStyle(" -fx-effect: dropshadow(one-pass-box,"+cs+",0,0,0,-2) ");
            }
            else {
               ListCell nextCell = findCellAfter(targetCell);
               // Lower half: mark the top edge of the following cell
               if (nextCell!=null)
                  nextCell.setStyle(" -fx-effect: dropshadow(one-pass-box,"+cs+",0,0,0,-2) ");
            }
         }
         e.acceptTransferModes(TransferMode.MOVE);
         e.consume();
      });

      cell.setOnDragExited(e -> {
         // Leaving a cell removes any highlight, so only the cell under the pointer shows one.
         clearDropHighlight(cell);
      });

      cell.setOnDragDropped((EventHandler<DragEvent>) e -> {
         ListCell targetCell = cell.isEmpty() ? findLastNonEmptyCell() : cell;  // Empty cells fall back to the last non-empty cell
         clearDropHighlight(targetCell);

         List items = (List)draggedItems.get();
         if (items==null || items.isEmpty()) return;

         ListView source = (ListView)sourceView.get();
         boolean sourceSameAsTarget = source==view;
         boolean higherHalf = isAboveMidpoint(targetCell, e);
         Object obj = targetCell.getItem();
         // When the target row is itself dragged, the insertion point is counted from the rows kept before it.
         int keptBefore = 0;
         // Example: in A, B, C, D with B and C dragged and dropped on C, one kept row (A) precedes
         // C. After removal C is no longer in the view, so index falls back to 1 and the result is
         // A, B, C, D again.
         if (sourceSameAsTarget && items.contains(obj)) {
            for(int i=0; i<targetCell.getIndex(); i++)
               if (!items.contains(view.getItems().get(i))) keptBefore++;
         }
         // Items are removed before the insert index is looked up, so the index refers to the list
         // without them.
         source.getItems().removeAll(items);

         // The default is the end of the list. Otherwise it is the target row's new position, plus
         // one for a drop on its lower half: dropping B on the lower half of D in A, B, C, D gives
         // A, C, D, B.
         int index = view.getItems().size();
         if (!targetCell.isEmpty()) {
            index = view.getItems().indexOf(obj);
            if (index<0)
               index = keptBefore;
            else if (!higherHalf)
               index++;
         }

         view.getItems().addAll(index, items);
         e.setDropCompleted(true);
         e.consume();

         // Reselects the moved items in the target. The source selection is cleared only when the
         // source is a different view.
         view.getSelectionModel().clearSelection();
         for(Object selectedObj : items)
            view.getSelectionModel().select(selectedObj);
         if (!sourceSameAsTarget)
            source.getSelectionModel().clearSelection();
         if (dragListener!=null) dragListener.dragged(source, view);
      });

      return cell;
	}
}
