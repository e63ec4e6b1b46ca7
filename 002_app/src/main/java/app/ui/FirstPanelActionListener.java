package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owning panel's removeAllColumns; the event is ignored.
 */
final class FirstPanelActionListener
    implements ActionListener
{

	FirstPanelActionListener(ColumnSelectionPanel columnsPanel)
	{
		this.owner = columnsPanel;
	}

	public final void actionPerformed(ActionEvent e)
	{
	    this.owner.removeAllColumns();
	}

	private ColumnSelectionPanel owner;
}
