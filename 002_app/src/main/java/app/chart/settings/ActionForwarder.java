/*
 * Forwards every Swing action event to AnalysisSourceDialog.chooseDirectory for the dialog given
 * at construction, ignoring the event itself.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
	private AnalysisSourceDialog owner;

	ActionForwarder(AnalysisSourceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AnalysisSourceDialog.chooseDirectory(owner);
	}
}
