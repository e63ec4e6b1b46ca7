package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owning panel's update1; the event is ignored.
 */
final class FirstPanelActionListener
    implements ActionListener
{

	FirstPanelActionListener(ColumnsPanel columnsPanel)
	{
		this.owner = columnsPanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
	    this.owner.update1();
	}

	private ColumnsPanel owner;
}
