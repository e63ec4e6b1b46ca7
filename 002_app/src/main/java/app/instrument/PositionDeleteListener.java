/*
 * Delete action for PositionEditDialog that removes the edited position from PositionDirectory.
 */
package app.instrument;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.PositionDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PositionDeleteListener implements ActionListener
{

	private PositionEditDialog owner;

	PositionDeleteListener(PositionEditDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// del position
			if (owner.position != null
					&& MOptionPane.showConfirmDialog(owner,
							Messages.getString("MSG_CONFIRM_DELETE_POSITION"),
							Messages.getString("TITLE_CONFIRM_DELETE_POSITION"),
							0) == 0) {
				PositionDirectory.remove(owner.position);
			}


		owner.setVisible(false);
		owner.dispose();
	}

}
