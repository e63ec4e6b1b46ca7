package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owning panel's moveSelectedUp; the event is ignored.
 */
final class SecondPanelActionListener
    implements ActionListener
{

	SecondPanelActionListener(ColumnSelectionPanel columnsPanel)
	{
		this.owner = columnsPanel;
	}

	public final void actionPerformed(ActionEvent e)
	{
	    this.owner.moveSelectedUp();
	}

	private ColumnSelectionPanel owner;
}
