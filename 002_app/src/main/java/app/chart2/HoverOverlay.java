/*
 * Base for chart items tied to one bar that show a tooltip with that bar's values while the
 * pointer hovers over them. isNear starts a hover and builds the tooltip either at once or through
 * Context.scheduleTask. showTooltip formats the bar into a TextBox placed inside the graph bounds,
 * and paintForeground redraws it clamped to those bounds. isInside ends the hover and repaints the
 * area the tooltip covered. Subclasses supply the four anchor points.
 */
package app.chart2;

import app.api.GraphicItem;
import app.api.TextBox;
import app.bar.Bar;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.data.PriceGraph;
import app.layout.UiUtil;
import chart.tools.EraserPanelTool;
import chart.tools.EraserTool;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.Enums.Text;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class HoverOverlay extends GraphicItem implements Drawable
{
  public HoverOverlay(Graph chart, Bar data, MWInstrument instrument)
  {
    super(chart);
    this.data = data;
    this.chart = chart;
    this.context = this.chart.getVerticalAxis();
    this.instrument = instrument;
  }

  @Override
  public final void dispose() {
    super.dispose();
    this.chart = null;
    this.data = null;
    this.context = null;
  }

  public boolean isHoverEnabled() {
    return false;
  }

  public final long getTime() {
    return this.data.getTime();
  }

  public final Bar getData()
  {
    return this.data;
  }

  public abstract Point getUpperPoint();

  public abstract Point getLowerPoint();

  public abstract Point getLeftPoint();

  public abstract Point getRightPoint();

  public float getDataHigh() {
    // Each of these four getters returns 0 when no bar is attached.
    if (this.data == null) return 0.0F;
    return this.data.getBaseValue();
  }

  public float getDataLow()
  {
    if (this.data == null) return 0.0F;
    return this.data.getOpen();
  }

  public float getDataOpen()
  {
    if (this.data == null) return 0.0F;
    return this.data.getHigh();
  }

  public float getDataClose()
  {
    if (this.data == null) return 0.0F;
    return this.data.getLow();
  }
  
  public final void setSelected3(boolean selected) { this.selected = selected; }
  /** Lays the item out again; true when its anchor pixels moved. Items without a layout of their own never move. */
  public boolean isPinned() { return false; }
  public final java.awt.Rectangle getBounds() { return bounds.getBounds(); }
  public final double getMinX() { return bounds.getMinX(); }
  public final double getMaxX() { return bounds.getMaxX(); }
  public final double getMinY() { return bounds.getMinY(); }
  public final double getMaxY() { return bounds.getMaxY(); }
  /** Paints the item as the graph would. */
  public final void paint(Graphics2D g) { paintBackground(g); }

  public final void setFillColor(Color color) {
    this.fillColor = color;
  }

  public final void setBorderColor(Color color) {
    this.borderColor = color;
  }

  public final void setTextColor(Color color) {
    this.textColor = color;
  }

  public final void setHighlightColor(Color color)
  {
    this.highlightColor = color;
  }

  @Override
  protected void doPaint(Graphics2D g)
  {
	  
  }

  @Override
  public final void paintForeground(Graphics2D g) {
    TextBox chart = this.tooltip;
    Graph p = this.chart;
    // The tooltip is drawn only while hovering, with a tooltip built, a chart attached and
    // ChartDefaults.isShowDots() true.
    if ((!this.hovering) || (chart == null) || (p == null) || (!ChartDefaults.isShowDots())) return;
	  
    Rectangle r = p.getGraphBounds();
    if (r == null) return;
    Point2D pt = getCenter();
    // Clamps the box to the graph area. The top-left starts at the item's center and is raised to
    // the graph's top or left edge if outside. It is moved back when the box would pass the bottom
    // (with a 2 px margin) or the right edge. For a 500x400 graph at the origin, a 300x100 box and
    // a center at (350, 50), y stays 50 and x becomes 500 - 300 - 2 = 198.
    double y = (pt.getY() < r.getY()) ? r.getY() : pt.getY();
    y = 
      (y + chart.getHeight() < r.getMaxY() - 2.0D) ? y : r.getMaxY() - chart.getHeight() - 2.0D;
    double x = (pt.getX() < r.getX()) ? r.getX() : pt.getX();
    x = 
      (x + chart.getWidth() < r.getMaxX()) ? x : r.getMaxX() - chart.getWidth() - 2.0D;
    chart.setPosition(x, y);
    chart.paint(g);
  }

  @Override
  public final boolean isNear(Point2D pt)
  {
    // A hover starts once per entry. If the last hover on any overlay ended under 600 ms ago, the
    // tooltip is built at once; otherwise the build goes to Context.scheduleTask with
    // ChartDefaults.getMaxPoints() as its second argument. A hover that ended at 1,000 ms and a
    // new one at 1,400 ms give 400, so it shows immediately.
    if ((!this.hovering) && (ChartDefaults.isShowDots())) {
      this.hovering = true;
      if (System.currentTimeMillis() - lastHoverTime < 600L)
        showTooltip();
      else {
        Context.scheduleTask(() -> {
          showTooltip();
        }
        , ChartDefaults.getMaxPoints());
      }
    }

    // Returns true only when the item switches from unselected to selected, and never while an
    // eraser tool is active.
    if (isDisabled()) return false;
    if (this.selected) return false;
    this.selected = true;
    return true;
  }

  @Override
  public final boolean isInside(Point2D pt)
  {
    if (ChartDefaults.isShowDots()) {
      TextBox chart = this.tooltip;
      if ((this.hovering) && (chart != null))
      {
        // lastHoverTime is updated only when a tooltip was actually showing, and the repaint
        // covers that tooltip's bounds grown by 2 px.
        lastHoverTime = System.currentTimeMillis();
        this.hovering = false;

        if (this.chart != null) this.chart.requestRepaint(UiUtil.expandRectangle(chart.getBounds(), 2.0D));
      }
      this.hovering = false;
      this.tooltip = null;
    }
    if (isDisabled()) return false;
    // Mirror of isNear: true only when the item switches from selected to unselected.
    if (!this.selected) return false;
    this.selected = false;
    return true;
  }

  /**
   * True when either the chart's mouse tool or its panel tool is an eraser; with no chart attached
   * it is false.
   */
  private boolean isDisabled() {
    if (this.chart == null) return false;
    if ((this.chart.getMouseTool() instanceof EraserTool)) return true;
    if ((this.chart.getPanelTool() instanceof EraserPanelTool)) return true;
    return false;
  }

  public final MWInstrument getInstrument()
  {
    return this.instrument;
  }

  @Override
  public String toString() {
    return this.data.toString() + " bounds: " + getBounds3();
  }

  static Paint createHoverPaint(Color c, int x1, int x2)
  {
    // Colors whose red, green and blue are all below 20 get a fixed black, dark gray, black
    // gradient. Any other color runs from twice-darkened at x1, through twice-brightened at 40% of
    // the way, back to twice-darkened at x2.
    if ((c.getRed() < 20) && (c.getBlue() < 20) && (c.getGreen() < 20)) {
      return new LinearGradientPaint(x1, 0.0F, x2, 0.0F, new float[] { 0.0F, 0.4F, 1.0F }, new Color[] { Color.BLACK, Color.DARK_GRAY, Color.BLACK });
    }

    Color c1 = UiUtil.darken(UiUtil.darken(c));
    Color c2 = UiUtil.brighten2(UiUtil.brighten2(c));
    return new LinearGradientPaint(x1, 0.0F, x2, 0.0F, new float[] { 0.0F, 0.4F, 1.0F }, new Color[] { c1, c2, c1 });
  }

  private void showTooltip() {
    // A scheduled call that arrives after the hover has ended only clears the tooltip.
    if (!this.hovering) { this.tooltip = null;
      return;
    }

    Graph p = this.chart;
    MWInstrument instrument = this.instrument;
    Bar data = this.data;
    if ((p == null) || (instrument == null) || (data == null)) return; 
    Rectangle r = p.getGraphBounds();
    if (r == null) return;
    String txt = "";
    BarType type = p.getSettings().getBarType();
    BarData input = p.getSettings().getBarData();
    float low = data.getLowPrice(input, type);
    float high = data.getHighPrice(input, type);
    // Intraday bars and cash instruments show date and time in the chart's time zone. Other bars
    // show a date only, formatted with the pattern MMM-dd yyyy from the time plus 36,000,000 ms,
    // and the time zone is passed as the second message argument.
    if ((data.getBarSize().isIntraday()) || (instrument.isCash()))
    {
      Object[] tmp111_110 = new Object[1]; Object[] tmp113_111 = tmp111_110; tmp113_111[0] = ComponentFactory.formatDateTime(data.getTime(), p.getSettings().getTimeZone());
      txt = txt + Messages.getString("HOVER_TIME", tmp111_110);
    } else {
      Object[] tmp158_157 = new Object[2]; Object[] tmp160_158 = tmp158_157; tmp160_158[0] = CommonUtils.formatTime(data.getTime() + 36000000L, "MMM-dd yyyy"); Object[] tmp166_160 = tmp160_158; tmp166_160[1] = p.getSettings().getTimeZone();
      txt = txt + Messages.getString("HOVER_TIME", tmp158_157);
    }
    txt = txt + "\n" + Messages.getString("HOVER_OPEN", instrument.formatValue(data.getOpenPrice(input, type)));
    txt = txt + "\n" + Messages.getString("HOVER_HIGH", instrument.formatValue(high));
    txt = txt + "\n" + Messages.getString("HOVER_LOW", instrument.formatValue(low));
    txt = txt + "\n" + Messages.getString("HOVER_CLOSE", instrument.formatValue(data.getClosePrice(input, type)));
    // The range line is left out when the rounded high minus low is zero. On a PriceGraph for a
    // CASH instrument it is given in points with one decimal, so a range of 0.0025 with a point
    // size of 0.0001 shows 25.0; otherwise it uses the instrument's value format.
    float range = instrument.round(high - low);
    if (range != 0.0F) {
      if ((p instanceof PriceGraph)) {
        if (instrument.getType() == InstrumentType.CASH)
          txt = txt + "\n" + Messages.getString("HOVER_RANGE", CommonUtils.formatDecimal(range / instrument.getPointSize(), 1));
        else {
          txt = txt + "\n" + Messages.getString("HOVER_RANGE", instrument.formatValue(range));
        }
      }
      else txt = txt + "\n" + Messages.getString("HOVER_RANGE", instrument.formatValue(range));

    }

    // Volume and the HOVER_OPEN_INTEREST line, which reads getRangeSize, each appear only when
    // their value is positive.
    if (data.getVolume() > 0L) txt = txt + "\n" + Messages.getString("HOVER_VOLUME", ComponentFactory.abbreviate(data.getVolume()));
    if (data.getRangeSize() > 0) {
      txt = txt + "\n" + Messages.getString("HOVER_OPEN_INTEREST", ComponentFactory.abbreviate(data.getRangeSize()));
    }
    TextBox tip = new TextBox(txt, FontDefaults.getDefaultFont());
    tip.setFillColor(p.getChartTheme().MSG_BG);
    tip.setBorderColor(p.getChartTheme().MSG_FG);
    tip.setColor(p.getChartTheme().MSG_BORDER);
    tip.setPadding(2, 4, 2, 4);
    tip.setAntiAliased(true);
    tip.setBorderVisible(true);
    tip.setOutline(Text.Outline.ROUNDED);
    tip.setAlignment(Text.Align.FULL);
    tip.setWidth(300);
    tip.updateBounds();
    Point2D pt = getCenter();
    double y = (pt.getY() < r.getY()) ? r.getY() : pt.getY();
    y = 
      (y + tip.getHeight() < r.getMaxY() - 2.0D) ? y : r.getMaxY() - tip.getHeight() - 2.0D;
    double x = (pt.getX() < r.getX()) ? r.getX() : pt.getX();
    x = 
      (x + tip.getWidth() < r.getMaxX()) ? x : r.getMaxX() - tip.getWidth() - 2.0D;
    tip.setPosition(x, y);
    this.tooltip = tip;

    Rectangle2D bounds = getBounds3();
    if (bounds == null) return;
    // Rectangle2D.union writes into its third argument, so the bounds are cloned first to leave
    // the rectangle from getBounds3 as it was; the repaint then covers both the item and the new
    // tooltip.
    Rectangle2D rec = (Rectangle2D)bounds.clone();
    Rectangle2D.union(rec, tip.getBounds(), rec);

    this.chart.requestRepaint(rec);
  }

  public int getLeftBound() {
    return (int)getBounds3().getX();
  }

  public int getRightBound() {
    return (int)getBounds3().getMaxX();
  }

  /**
   * Shared by all overlays: the time the last visible tooltip was dismissed, which isNear compares
   * against its 600 ms window.
   */
  private static long lastHoverTime = 0L;
  protected boolean selected = false;
  private boolean hovering = false;
  protected Bar data;
  protected Graph chart;
  protected AbstractVerticalAxis context;
  protected Color fillColor;
  protected Color borderColor;
  protected Color textColor;
  protected Color highlightColor;
  private MWInstrument instrument;
  private TextBox tooltip;
}
