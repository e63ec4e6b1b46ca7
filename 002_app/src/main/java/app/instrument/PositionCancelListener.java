/*
 * Cancel action for PositionEditDialog: it hides and disposes the dialog and leaves the position
 * untouched.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PositionCancelListener  implements ActionListener
{

	private PositionEditDialog owner;

	PositionCancelListener(PositionEditDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.setVisible(false);
		owner.dispose();
	}

}
