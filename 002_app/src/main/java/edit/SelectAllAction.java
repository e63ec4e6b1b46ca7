/*
 * Swing action, labelled from the message bundle, that selects the component's whole text; the
 * field is fixed at construction.
 */
package edit;

import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Selects all of the field's text. */
public final class SelectAllAction extends AbstractAction
{
  private final JTextComponent field;

  public SelectAllAction(JTextComponent field)
  {
    super(Messages.getString("SELECT_ALL"));
    this.field=field;
  }

  @Override
  public void actionPerformed(ActionEvent e) { field.selectAll(); }
}
