/*
 * Closes the bar-theme dialog on Cancel by hiding and disposing it, without writing anything to
 * the edited theme.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
    private BarThemeDialog parent;

    CancelListener(BarThemeDialog parent) {
	this.parent = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	this.parent.setVisible(false);
	this.parent.dispose();
    }
}
