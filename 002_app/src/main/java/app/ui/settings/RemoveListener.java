/*
 * Removes the dialog's study from the chart, then closes the dialog. A strategy is removed through
 * the chart panel, and the dialog stays open if that call returns false. Any other study is either
 * deleted from its host graph, which is then recalculated and redrawn, or its whole graph is
 * disposed and the remaining graphs are laid out again.
 */
package app.ui.settings;

import app.chart.ChartPanel2;
import app.chart.Graph;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Remove button listener
 */
final class RemoveListener implements ActionListener {
	private StudyDialog dialog;
	
	RemoveListener(StudyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ChartPanel2 mgr = dialog.chartWindow.getDataView();
		if(dialog.wrapper.getStudyInfo().isStrategy()) {
			if(!mgr.removeStudy(dialog.wrapper))
				return;
			dialog.setVisible(false);
			dialog.dispose();
			return;
		}
		Graph graph = dialog.wrapper.getGraph();
		if(dialog.wrapper.isOnGraph()) {
			graph.deleteFigure(dialog.wrapper);
			graph.removeFigure(dialog.wrapper);
			graph.isPanelUsed(0);
			graph.recalculate();
			graph.refreshFigures();
		}
		else {
			ComponentFactory.disposeGraph(graph);
			mgr.layoutGraphs2();
		} 
		dialog.setVisible(false);
		dialog.dispose();
	}
	
}
