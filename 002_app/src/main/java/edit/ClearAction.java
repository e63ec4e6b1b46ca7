/*
 * Swing action, labelled from the message bundle, that empties one text component.
 */
package edit;

import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Empties the field. */
public final class ClearAction extends AbstractAction
{
  /**
   * Not checked for null; a null field fails only when the action fires.
   */
  private final JTextComponent field;

  public ClearAction(JTextComponent field)
  {
    super(Messages.getString("CLEAR"));
    this.field=field;
  }

  @Override
  public void actionPerformed(ActionEvent e) { field.setText(""); }
}
