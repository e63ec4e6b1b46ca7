/*
 * Asks whether to reset the console layout. On result 0 it calls markApplied and unmarkMovable on
 * the owning PageEditDialog, then hides and disposes it. Any other result leaves the dialog open.
 */
package app.instrument;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetLayoutListener  implements ActionListener
{

	private PageEditDialog owner;

	ResetLayoutListener(PageEditDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		int result = MOptionPane.showDialog(owner,
				Messages.getString("MSG_RESET_CONSOLE_LAYOUT"),
				Messages.getString("TITLE_RESET_CONSOLE_LAYOUT"),
				0, 2);

		if (result != 0){
			return;
		}

		PageEditDialog.markApplied(owner, true);
		PageEditDialog.unmarkMovable(owner, false);
		owner.setVisible(false);
		owner.dispose();
	}

}
