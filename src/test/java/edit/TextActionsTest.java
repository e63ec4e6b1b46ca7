/*
 * Checks that SelectAllAction selects the whole text of its field, and that ClearAction then
 * empties it.
 */
package edit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class TextActionsTest {
  @Test
  void selectAllThenClearActOnTheField() {
    JTextField field = new JTextField("12.50");
    new SelectAllAction(field).actionPerformed(new ActionEvent(field, 0, null));
    assertEquals("12.50", field.getSelectedText());
    new ClearAction(field).actionPerformed(new ActionEvent(field, 0, null));
    assertEquals("", field.getText());
  }
}
