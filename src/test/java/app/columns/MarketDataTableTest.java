/*
 * Checks that MarketDataTable turns two quick changes to the same cell into two table events. It
 * stubs out updateRow, marks the table ready and sends both changes. After waiting for the delayed
 * updates, it counts the events the listener received.
 */
package app.columns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import base.ObservableBean;
import base.PropertyBean;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class MarketDataTableTest {

  @Test
  void secondQuickChangeToACellIsStillShown() throws Exception {
    MarketDataTable table = new MarketDataTable(new ColumnConfig[] { new ColumnConfig("high", 70, 4) }) {
      // The empty override leaves only the model's own event firing to be counted.
      @Override
      protected void updateRow(PropertyBean obj, String property, int row, int col) {}
    };
    ObservableBean quote = new ObservableBean();
    table.appendRows(Arrays.asList(quote));
    table.ready = true;
    // A copy-on-write list lets events be added by whatever thread fires them while the test
    // thread later reads the size.
    List<TableModelEvent> events = new CopyOnWriteArrayList<>();
    table.addTableModelListener(events::add);
    table.propertyChange(new PropertyChangeEvent(quote, "high", 1f, 2f));
    table.propertyChange(new PropertyChangeEvent(quote, "high", 2f, 3f));
    // The 800 ms wait gives the delayed updates time to fire; a count of 2 means the second change
    // was not merged into the first.
    Thread.sleep(800);
    assertEquals(2, events.size());
  }
}
