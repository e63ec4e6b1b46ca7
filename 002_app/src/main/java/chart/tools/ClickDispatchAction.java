/*
 * Defers the handling of a chart click until this action fires. If the owning tool has not
 * recorded a drag by then, it asks the owner to submit an order through the single-click setting.
 */
package chart.tools;

import app.chart.Graph;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.MouseClick;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	/**
	 *	Handles a pending chart click according to the single click settings
	 */
	final class ClickDispatchAction implements ActionListener {

	  private Graph chart;
	  private ChartMouseTool owner;
	  private Point point;
	  private Cursor cursor;

	  ClickDispatchAction(ChartMouseTool owner, Graph chart, Point point, Cursor cursor) {
	    this.owner=owner;
	    this.chart=chart;
	    this.point=point;
	    this.cursor=cursor;
	  }

	  /**
	     * {@inheritDoc}
	   * @see ActionListener#actionPerformed(ActionEvent)
	   */
	  @Override public final void actionPerformed(ActionEvent arg0) {
	    // A drag after the click cancels the submission entirely.
	    if (!owner.wasDragged) {
		    // The secondary setting is checked first, so when both are set to single click, the
		    // call passes true. When neither is set, nothing happens.
		    if (ChartDefaults.getSecondaryMouseClick()==MouseClick.SINGLE_CLICK)
		      owner.submitOrderLater(chart, point, cursor, true);
		    else if (ChartDefaults.getPrimaryMouseClick()==MouseClick.SINGLE_CLICK)
		      owner.submitOrderLater(chart, point, cursor, false);
	    }
	  }

	}
