package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener{
	private AddBarSizeDialog dialog;
	
	/**
	 * Keeps the dialog whose result is applied on close.
	 */
	CloseListener(AddBarSizeDialog dialog){
			this.dialog = dialog;
	}

	@Override
	public final void actionPerformed( ActionEvent e ) {
		// The dialog is marked cancelled before the dialog is hidden and disposed.
		dialog.setCancelled( true );
		dialog.setVisible( false );
		dialog.dispose();
	}	
}
