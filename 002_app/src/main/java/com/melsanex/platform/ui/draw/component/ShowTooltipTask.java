/*
 * Deferred job that, when executed, asks the stored component to show its tooltip at the stored
 * point.
 */
package com.melsanex.platform.ui.draw.component;

import java.awt.geom.Point2D;

import task.AbstractTask;

final class ShowTooltipTask extends AbstractTask {
  private Point2D point;
  private AnalysisComponent component;

  ShowTooltipTask(AnalysisComponent component, Point2D pt) {
    this.component = component;
    this.point = pt;
  }

  @Override
  public final void execute() {
    component.showTooltip(point);
  }
}
