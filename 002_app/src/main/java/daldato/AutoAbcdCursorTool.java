/*
 * Finds an ABCD pattern automatically on a CompositeGraphView. matchPattern builds a data range
 * from swing point A and an optional D. It runs both an ABCD and an ALT_ABCD pattern task on that
 * range and keeps the better result, returned as a drawer on the price graph. When neither task
 * yields a result it shows a message and returns null. allowsMultiple returns false.
 */
package daldato;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.chart.CompositeGraphView;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import belviren.TalnetiaDrawer;
import rennovia.TalnetiaBase;
import rennovia.TalnetiaPatternTask;

public final class AutoAbcdCursorTool extends AbstractTalnetiaTool {

	public AutoAbcdCursorTool(CompositeGraphView chart) {
		super(chart);
		originCursor = Cursor.AUTO_ABCD;
	}

	@Override
	protected final boolean allowsMultiple() {
		return false;
	}

	@Override
	protected final TalnetiaDrawer matchPattern(SwingPoint2 pointA, SwingPoint2 pointD) {
		DataContext2 dc = PageFactory.createRangeFromSeries(chart, pointA, pointD);
		// The same flag goes to both tasks, so ABCD and ALT_ABCD are searched alike.
		boolean bothDirections = (pointD != null);
		TalnetiaPatternTask taskA = new TalnetiaPatternTask(dc, TalnetiaPattern.ABCD, bothDirections);
		TalnetiaPatternTask taskB = new TalnetiaPatternTask(dc, TalnetiaPattern.ALT_ABCD, bothDirections);
		// An exception from taskA does not skip taskB, and whatever results exist are still compared.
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
			// Title key first, then message key.
			showMessage("TITLE_UNABLE_TO_MATCH_PATTERN", "MSG_UNABLE_TO_MATCH_PATTERN");
			return null;
		}
		return g.createComponent(chart.getPriceGraph());
	}

}
