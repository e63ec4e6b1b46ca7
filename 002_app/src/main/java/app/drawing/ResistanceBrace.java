/*
 * A curly brace zone marked as resistance. Three points converted through graph.toPoint define the
 * zone figure, and the label type is set once the superclass is built.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.ZoneLabelType;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.ZoneLabelFigure;

public class ResistanceBrace extends RangeZone {
  public ResistanceBrace(DrawableArea graph) {
    super(new ZoneLabelFigure(((Graph)graph).toPoint(0, 0), ((Graph)graph).toPoint(25, 100), ((Graph)graph).toPoint(100, 60), BraceType.CURLY), (Graph)graph);
    getZone().setLabelType(ZoneLabelType.RESISTANCE);
  }
}
