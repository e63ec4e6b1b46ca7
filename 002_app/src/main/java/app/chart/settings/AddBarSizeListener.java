package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddBarSizeListener implements ActionListener {
	private BarSizeSelectorPanel owner;

	AddBarSizeListener(BarSizeSelectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			// Passing sizes lets the dialog disable OK for a size already listed.
			AddBarSizeDialog dialog = new AddBarSizeDialog(owner, owner.sizes);
			dialog.setVisible(true);
			// The size is added only when the dialog was not cancelled; addSize ignores duplicates.
			if (!dialog.isCancelled()) {
				owner.addSize(dialog.getBarSize());
			}
		} catch (Exception e2) {
			Exception ex = e2;
			e2.printStackTrace();
		}
		// Runs even when the dialog fails.
		owner.notifyChanged();
	}
}
