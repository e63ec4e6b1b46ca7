/*
 * On each click in the editor field, sets the owner's search prefix to the uppercased text left of
 * the caret, so typing continues from there. A caret at the very end leaves the prefix unchanged.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

final class CaretMouseAdapter extends MouseAdapter
{
  private JTextField field;
  private QuickSearchBox owner;

  CaretMouseAdapter(QuickSearchBox qsb, JTextField tf)
  {
    owner = qsb;
    field = tf;
  }

  @Override
  public final void mouseClicked(MouseEvent e)
  {
    int pos = field.getCaretPosition();
    String str = field.getText();
    if (pos >= 0 && pos < str.length())
    {
      owner.searchText = str.substring(0, pos).toUpperCase();
    }
  }
}
