/*
 * Opens NewBarSizeDialog for the owner panel and prints any exception. notifyChanged runs after
 * setVisible returns or fails.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDialogListener implements ActionListener {
	private BarSizesPanel owner;

	ShowDialogListener(BarSizesPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			new NewBarSizeDialog(owner).setVisible(true);
		} catch (Exception e2) {
			Exception ex = e2;
			e2.printStackTrace();
		}
		owner.notifyChanged();
	}
}
