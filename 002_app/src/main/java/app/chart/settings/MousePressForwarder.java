/*
 * Calls AnalysisSourceDialog.chooseDirectory for its owning dialog on every mouse press, ignoring
 * the event's position and button.
 */
package app.chart.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressForwarder extends MouseAdapter {
	private AnalysisSourceDialog owner;

	MousePressForwarder(AnalysisSourceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		AnalysisSourceDialog.chooseDirectory(owner);
	}
}
