/*
 * Only figure additions and removals reach the viewer, through refreshTypes, which rescans all
 * graphs, rebuilds the type list and refilters. Figure change, bring-to-front and send-to-back
 * callbacks are left empty, so they do not rescan.
 */
package app.analysis.ui;

import app.io.TradingListener;

import java.util.List;

/** Refreshes the object viewer dialog when figures are added or removed */
final class ViewerRefreshListener implements TradingListener
{
  private ObjectViewerDialog dialog;

  ViewerRefreshListener(ObjectViewerDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void figuresChanged(List figs, boolean dirty)
  {}

  @Override
  public final void figuresRemoved(List figures)
  {
    dialog.refreshTypes();
  }

  @Override
  public final void figuresAdded2(List figs)
  {
    dialog.refreshTypes();
  }

  @Override
  public final void figureBroughtToFront(Object fig)
  {}

  @Override
  public final void figureSentToBack(Object fig)
  {}
}
