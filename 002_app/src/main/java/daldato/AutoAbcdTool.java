/*
 * Finds an ABCD pattern automatically on a ChartPanel2, using the single AUTO_ABCD cursor.
 * matchPattern builds a data range from swing point A and an optional D, runs ABCD and ALT_ABCD
 * pattern tasks on it and keeps the higher-scoring result. It then turns that result into a drawer
 * on the main graph. If neither task returns a result, an information dialog is shown and null is
 * returned. canTrade returns false.
 */
package daldato;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.chart.ChartPanel2;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Messages;
import belviren.TalnetiaDrawer;
import rennovia.TalnetiaBase;
import rennovia.TalnetiaPatternTask;

import javax.swing.JOptionPane;

public final class AutoAbcdTool extends DrawingTool {

	public AutoAbcdTool(ChartPanel2 chart) {
		super(chart);
		initCursors();
	}

	@Override
	protected final boolean canTrade() {
		return false;
	}

	@Override
	public final void resetCursor() {
		super.resetCursor();
		// The super reset runs first, then AUTO_ABCD is applied again, so this tool keeps its one
		// cursor after every reset.
		setCursor(previousCursor);
	}

	@Override
	public final void initCursors() {
		previousCursor = getTheme().AUTO_ABCD;
		setCursor(previousCursor);
	}

	@Override
	protected final TalnetiaDrawer matchPattern(SwingPoint2 pointA, SwingPoint2 pointD) {
		DataContext2 dc = PageFactory.createRangeFromChart(chart, pointA, pointD);
		// Both tasks get the same range and direction flag, so their scores compare like for like.
		boolean bothDirections = (pointD != null);
		TalnetiaPatternTask taskA = new TalnetiaPatternTask(dc, TalnetiaPattern.ABCD, bothDirections);
		TalnetiaPatternTask taskB = new TalnetiaPatternTask(dc, TalnetiaPattern.ALT_ABCD, bothDirections);
		// If taskA throws, taskB still runs. Errors are only printed, and whatever results exist
		// are still read.
		try {
			taskA.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			taskB.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		TalnetiaBase g = null;
		TalnetiaBase gA = taskA.getResult();
		TalnetiaBase gB = taskB.getResult();
		if (gA != null) {
			g = gA;
		}
		if (gB != null) {
			if (g != null) {
				// GB > GA?
				if (gB.getScore() > g.getScore()) {
					if (gB.getRatioScore() < 0 && g.getRatioScore() >= 0) {
						// do nothing
					} else {
						g = gB;
					}
				}
			} else {
				g = gB;
			}
		}
		if (g == null) {
			// The dialog is parented on the chart and uses localized message and title strings.
			MOptionPane.showMessageDialog(chart, Messages.getString("MSG_UNABLE_TO_MATCH_PATTERN"), Messages.getString("TITLE_UNABLE_TO_MATCH_PATTERN"), JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		// The drawer is built for the main graph, the counterpart of the price graph in
		// AutoAbcdCursorTool.
		return g.createComponent(chart.getMainGraph());
	}

}
