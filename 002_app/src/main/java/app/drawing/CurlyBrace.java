/*
 * Builds a curly-brace zone on a graph: the constructor converts three fixed screen points into a
 * CURLY ZoneLabelFigure and sets its label type to SUPPORT.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;

import app.chart.Graph;

import app.drawing2.ZoneLabelFigure;

import app.api.DrawableArea;

public class CurlyBrace extends RangeZone
{
  public CurlyBrace(DrawableArea container)
  {
    super(new ZoneLabelFigure(((Graph)container).toPoint(0, 0), ((Graph)container).toPoint(25,100), ((Graph)container).toPoint(100, 60), Enums.BraceType.CURLY), (Graph)container);
    getZone().setLabelType(Enums.ZoneLabelType.SUPPORT);
  }
}
