/*
 * Load callback that submits a prepared order on a chart once that chart's data has finished
 * loading.
 */
package chart.tools;

import app.chart.Graph;
import app.chart.LoadCallback;

import com.melsanex.platform.databean.MWOrder;

	final class OrderLoadListener implements LoadCallback {

	  private Graph chart;
	  private MWOrder order;
	  private ChartMouseTool base;

	  OrderLoadListener(ChartMouseTool base, Graph chart, MWOrder order) {
		  this.base = base;
		  this.chart=chart;
	    this.order=order;
	  }

	  // Submits the order once the data has been loaded
	  @Override public final void dataLoaded(boolean updated) {
		  // The updated flag is ignored, so the order is submitted on every callback.
		  base.submitOrder(chart, order);
	  }

	}
