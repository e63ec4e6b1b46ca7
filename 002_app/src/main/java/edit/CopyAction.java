/*
 * Swing action, labelled from the message bundle, that delegates to the text component's own copy,
 * putting its selection on the system clipboard.
 */
package edit;

import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Copies the field's selected text to the clipboard. */
public final class CopyAction extends AbstractAction
{
  private final JTextComponent field;

  public CopyAction(JTextComponent field)
  {
    super(Messages.getString("COPY"));
    this.field=field;
  }

  @Override
  public void actionPerformed(ActionEvent e) { field.copy(); }
}
