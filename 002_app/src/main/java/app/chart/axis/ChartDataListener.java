/*
 * Handles the end of a chart data load by clearing the BirdsEyeView's drag state, re-running its
 * layout, resetting its mouse handler if it has one, and repainting it.
 */
package app.chart.axis;

import app.chart.DataLoadListener;

final class ChartDataListener implements DataLoadListener
{
  private BirdsEyeView be;

  ChartDataListener(BirdsEyeView be)
  {
    this.be = be;
  }

  @Override
  public final void dataLoaded(boolean onRealTime)
  {
    be.dragStartX = be.dragOffset = 0;
    be.dragging = false;
    be.onAttach();
    if (be.mouseHandler != null)
      be.mouseHandler.onReset();
    be.repaint();
  }
}
