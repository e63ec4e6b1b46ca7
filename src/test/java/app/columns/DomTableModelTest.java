/*
 * Checks two row-list rules of DomTableModel: an append fires an insert event that covers only the
 * rows just added, and moving an item that is not in the table leaves the rows as they were.
 */
package app.columns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class DomTableModelTest {

  @Test
  void appendReportsOnlyTheNewRowsAsInserted() {
    DomTableModel model = new DomTableModel();
    model.appendRows(Arrays.asList("a", "b"));
    List<TableModelEvent> events = new ArrayList<>();
    // The listener is added after the first append, so the list holds only the event from the
    // second append.
    model.addTableModelListener(events::add);
    model.appendRows(Arrays.asList("c"));
    // "a" and "b" sit at rows 0 and 1, so the appended "c" lands at index 2, and the event's first
    // and last row are both 2.
    assertEquals(2, events.get(0).getFirstRow());
    assertEquals(2, events.get(0).getLastRow());
  }

  @Test
  void moveDownIgnoresAnItemNotInTheTable() {
    DomTableModel model = new DomTableModel();
    model.appendRows(Arrays.asList("a", "b"));
    model.moveDown(Arrays.asList("x"));
    assertEquals(Arrays.asList("a", "b"), model.getRows());
  }
}
