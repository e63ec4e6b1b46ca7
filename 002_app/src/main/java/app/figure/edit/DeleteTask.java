/*
 * Does the deletion queued by DeleteAction. For each graph with figures it snapshots the selected
 * figures, records strategy studies and plot items found among them, and deletes the selection.
 * Afterwards it removes the recorded strategy studies from the panel and disposes the study graphs
 * of the deleted plot items. It then lays out and recalculates the panel, and finally posts a
 * focus request to the Swing event thread.
 */
package app.figure.edit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.study.PlotItem;
import app.study.StudyWrapper;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;

import task.AbstractTask;

final class DeleteTask extends AbstractTask
{
	/**
	 * Package-visible so FocusRefreshRunnable can reach the panel's main graph.
	 */
	final ChartPanel2 model;

	DeleteTask(DeleteAction deleteAction, ChartPanel2 panel)
	{

		model = panel;
	}

	@Override
	public final void execute()
	{
		// This is a list, not a set. The same strategy study can be added both as a selected
		// wrapper and as the owner of a selected plot item, and removeStudy then runs once per
		// entry.
		List<StudyWrapper> toRemove = new ArrayList<>();
		List<PlotItem> plotItems = new ArrayList<PlotItem>();

		Iterator<Graph> itg = model.getItems().iterator();
		for (;itg.hasNext();) {
			Graph f = itg.next();
			List<InteractiveItem> figures = f.getFigures();
			if (!CommonUtils.isEmpty(figures)) {
				// Works on a snapshot of the selected figures taken before deleteSelected runs.
				List<InteractiveItem> deleteList = new ArrayList<>(f.getSelectedFigures());
				Iterator<InteractiveItem> it = deleteList.iterator();
				for (;it.hasNext();) {
					InteractiveItem fig = it.next();
					// A selected figure that is both a StudyWrapper and a PlotItem is checked by
					// both branches.
					if ((fig instanceof StudyWrapper))
					{
						StudyWrapper wrap = (StudyWrapper)fig;
						if (wrap.getStudyInfo().isStrategy()) {
							toRemove.add(wrap);
						}
					}
					if ((fig instanceof PlotItem)) {
						PlotItem pi = (PlotItem)fig;
						plotItems.add(pi);
						if (pi.getOwner().getStudyInfo().isStrategy()) {
							toRemove.add(pi.getOwner());
						}
					}
				}
				f.deleteSelected();
			}
		}

		for (Iterator<StudyWrapper> itr = toRemove.iterator(); itr.hasNext();) {
			StudyWrapper sti = itr.next();
			model.removeStudy(sti);
		}
		// Study graphs are disposed, and the panel laid out and recalculated, only when at least
		// one plot item was among the deleted figures.
		if (!CommonUtils.isEmpty(plotItems)) {

			for (Iterator<PlotItem> itr = plotItems.iterator(); itr.hasNext();) {
				PlotItem pi = itr.next();
				StudyWrapper sti = pi.getOwner();
				// Plot items whose owner is null or has no study graph are skipped.
				if (sti != null && sti.getStudyGraph() != null) {
					ComponentFactory.dispose(sti.getStudyGraph());
				}
			}

			model.layoutGraphs2();

			model.recalculate();
		}

		// The focus request runs later on the Swing event thread, after all the deletion work
		// above has completed.
		SwingUtilities.invokeLater(new FocusRefreshRunnable(this));
	}
}
