/*
 * Runs the owning tool's order submission as a task. It passes the chart, click point, cursor and
 * drag flag captured at construction straight to doSubmitOrder.
 */
package chart.tools;

import app.chart.Graph;

import java.awt.Cursor;
import java.awt.Point;

import task.AbstractTask;

	final class ExecuteTask extends AbstractTask {

	  private Cursor cursor;
	  private Graph chart;
	  private Point point;
		private ChartMouseTool base;
		private boolean dragged;

	  ExecuteTask(ChartMouseTool base, Graph chart, Point point, Cursor cursor, boolean dragged) {
		  this.base = base;
		  this.chart=chart;
	    this.point=point;
	    this.cursor=cursor;
		  this.dragged = dragged;
	  }

	  /**
	     * {@inheritDoc}
	   * @see AbstractTask#execute()
	   */
	  @Override public final void execute() {
		  // Does no checks of its own; any filtering is left to doSubmitOrder.
		  base.doSubmitOrder(chart, point, cursor, dragged);
	  }

  }
