/*
 * Swing action, labelled from the message bundle, that delegates to the component's cut, moving
 * selected text to the clipboard and out of the field.
 */
package edit;

import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Cuts the field's selected text to the clipboard. */
public final class CutAction extends AbstractAction
{
  private final JTextComponent field;

  public CutAction(JTextComponent field)
  {
    super(Messages.getString("CUT"));
    this.field=field;
  }

  @Override
  public void actionPerformed(ActionEvent e) { field.cut(); }
}
