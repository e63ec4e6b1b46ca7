/*
 * Builds a settings panel holding three stock instruments and adds a fourth row that is not one of
 * them. It selects the third and fourth rows and runs the move-up action on the Swing event
 * thread. It then checks which rows are selected afterwards.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import app.instrument.TestWorkspace;
import com.melsanex.common.NameValue;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Moving rows up keeps only the moved rows selected, also when a selected row no longer resolves. */
class MoveUpListenerTest {
  @Test
  void anUnresolvedSelectedRowSelectsNoOtherRow() throws Exception {
    TestWorkspace.open();
    Object[] a = { TestWorkspace.stock("MUPA"), TestWorkspace.stock("MUPB"), TestWorkspace.stock("MUPC") };
    // Lambdas cannot assign a local variable, so a one-slot array carries the result out of the
    // event-thread block.
    int[][] selected = new int[1][];
    // invokeAndWait blocks until the block finishes, so selected[0] is set before the assertion
    // reads it.
    SwingUtilities.invokeAndWait(() -> {
      SettingsPanel panel = new SettingsPanel();
      panel.setInstruments(Arrays.asList(a));
      Object[] rows = new Object[4];
      for (int i = 0; i < 3; i++) rows[i] = panel.list.getModel().getElementAt(i);
      rows[3] = new NameValue("GONE", -12345);
      panel.list.setListData(rows);
      panel.list.setSelectedIndices(new int[] { 2, 3 });
      new MoveUpListener(panel).actionPerformed(null);
      selected[0] = panel.list.getSelectedIndices();
    });
    // The row at index 2 moves up to index 1 and stays selected, while the fourth row adds no
    // selection.
    assertArrayEquals(new int[] { 1 }, selected[0]);
  }
}
