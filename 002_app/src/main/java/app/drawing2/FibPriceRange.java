package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;

/** A price range measured against a source price range. */
public final class FibPriceRange extends FibRatioDrawing
{
  public FibPriceRange() {}

  /** The source pair goes under SRC_TOP and SRC_BOTTOM, the target pair under TOP and BOTTOM. */
  public FibPriceRange(ChartPoint srcTop, ChartPoint srcBottom, ChartPoint top, ChartPoint bottom, boolean showSource)
  {
    points.put(Coordinate.SRC_TOP, srcTop);
    points.put(Coordinate.SRC_BOTTOM, srcBottom);
    points.put(Coordinate.TOP, top);
    points.put(Coordinate.BOTTOM, bottom);
    this.showSource=showSource;
  }

  @Override
  public String getTagName2() { return "priceRange"; }

  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new app.drawing.PriceRange(this, (Graph)area); }

  @Override
  public RatioComponent getRatioComponent() { return isGannRatio() ? RatioComponent.GANN_PRICE_RANGE : RatioComponent.FIB_PRICE_RANGE; }
}
