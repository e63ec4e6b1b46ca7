/*
 * Swing action, labelled from the message bundle, that delegates to the component's paste, putting
 * clipboard text in place of the selection.
 */
package edit;

import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Pastes the clipboard text into the field. */
public final class PasteAction extends AbstractAction
{
  private final JTextComponent field;

  public PasteAction(JTextComponent field)
  {
    super(Messages.getString("PASTE"));
    this.field=field;
  }

  @Override
  public void actionPerformed(ActionEvent e) { field.paste(); }
}
