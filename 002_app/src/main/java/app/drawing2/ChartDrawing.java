/*
 * Holds the state shared by chart drawings: a map of named anchor points, display flags, a
 * bar-size visibility rule and an alignment, and moves that state to and from XML. readXml fills
 * fields from element attributes, builds points from child elements, and then links relative
 * points to their origin points; writeAttributes and writeChildren write the same state back under
 * mostly the same names. The boxed flags showInfo and showMidLine fall back to ChartDefaults while
 * unset and are written only once they are set. createFromElement picks a subclass from the
 * element tag and has it read itself, while copyFrom, copyDrawing and loadKeepingPoints copy state
 * between instances.
 */
package app.drawing2;

import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Base class for chart drawing components. */
public abstract class ChartDrawing extends Figure2
{
  /**
   * Written as the srcId attribute only when not blank; readXml also ignores a blank srcId, so an
   * empty attribute keeps the current value.
   */
  private String sourceId;

  public final String getSourceId()
  {
    return sourceId;
  }

  public final void setSourceId(String srcId)
  {
    sourceId = srcId;
  }

  /**
   * Exposed read-only as the "trendComponent" name in getProperty; setProperty has no case for it
   * and passes it to the superclass.
   */
  public boolean isTrendComponent()
  {
    return false;
  }

  public boolean isMovable3()
  {
    return false;
  }

  // Common attributes for all drawing types

  private Boolean showMidLine;
  /**
   * Together with showMidLine, this is boxed so that null means unset: the getters then return the
   * ChartDefaults value, and writeAttributes omits the attribute.
   */
  private Boolean showInfo;

  /**
   * These plain flags default to false and are written as attributes only when true.
   */
  private boolean showRatios = false;
  private boolean showExtRatios = false;
  private boolean showAngle = false;
  private boolean showPercentMove = false;

  // Local attributes...

  protected Map<Enums.Coordinate, ChartPoint> points = new LinkedHashMap<>();

  /**
   * When true, getMaxTime reports Long.MAX_VALUE whatever the points hold.
   */
  protected boolean extended = false;

  private boolean extendLeft = false;

  /**
   * The default of 2 is never written: the lines attribute appears only when usesLineCount() is
   * true and the count differs from 2.
   */
  private int lineCount = 2;

  private boolean rounded = false;

  protected boolean showSource = false;
  protected boolean showGuides = false;

  protected Enums.Align align = null;

  /**
   * With barSize, decides on which charts the drawing shows; ALL, or a null barSize, means every
   * chart.
   */
  private Enums.Visibility visibility = Enums.Visibility.ALL;
  /** A hidden drawing is not painted; a locked one cannot be moved or edited. */
  private boolean hidden = false, locked = false;
  private BarSize barSize = null;

  public final boolean getExtended()
  {
    return extended;
  }

  public final void setExtended(boolean extend)
  {
    extended = extend;
  }

  public final boolean getExtendLeft()
  {
    return extendLeft;
  }

  public final void setExtendLeft(boolean extend)
  {
    extendLeft = extend;
  }

  public final boolean getShowMidLine()
  {
    // Falls back to the chart-wide default until a value is set explicitly, by the setter,
    // setProperty or readXml.
    if (showMidLine == null) return ChartDefaults.isShowMidLine();
    return showMidLine.booleanValue();
  }

  public final void setShowMidLine(boolean show)
  {
    showMidLine = show;
  }

  /**
   * Alias of getShowInfo, so both resolve the default the same way.
   */
  public final boolean isShowInfo() { return getShowInfo(); }

  public final boolean getShowInfo()
  {
    if (showInfo == null) return ChartDefaults.isShowInfo();
    return showInfo.booleanValue();
  }

  public final void setShowInfo(boolean show)
  {
    showInfo = show;
  }

  public final boolean getShowAngle()
  {
    return showAngle;
  }

  public final void setShowAngle(boolean show)
  {
    showAngle = show;
  }

  public final boolean getShowPercentMove()
  {
    return showPercentMove;
  }

  public final void setShowPercentMove(boolean show)
  {
    showPercentMove = show;
  }

  public final boolean getShowRatios()
  {
    return showRatios;
  }

  /**
   * Not final, so a subclass may override it; readXml and setProperty both go through this setter,
   * so an override also sees loaded and property-set values.
   */
  public void setShowRatios(boolean show)
  {
    showRatios = show;
  }

  public final boolean getShowExtRatios()
  {
    return showExtRatios;
  }

  /**
   * Not final like setShowRatios; readXml and setProperty route through it too.
   */
  public void setShowExtRatios(boolean show)
  {
    showExtRatios = show;
  }

  public final boolean getShowSource()
  {
    return showSource;
  }

  public final void setShowSource(boolean show)
  {
    showSource = show;
  }

  public final boolean getShowGuides()
  {
    return showGuides;
  }

  public final void setShowGuides(boolean show)
  {
    showGuides = show;
  }

  /**
   * Stored without a range check; it only affects output for subclasses whose usesLineCount()
   * returns true.
   */
  public final void setLineCount(int count)
  {
    lineCount = count;
  }

  public final int getLineCount()
  {
    return lineCount;
  }

  public final void setRounded(boolean round)
  {
    rounded = round;
  }

  public final boolean isHidden()
  {
    return hidden;
  }

  public final void setHidden(boolean hide)
  {
    hidden = hide;
  }

  public final boolean isLocked()
  {
    return locked;
  }

  public final void setLocked(boolean lock)
  {
    locked = lock;
  }

  /** Whether every point is fixed to a time and price (none placed relative to the view). */
  public final boolean isAnchored()
  {
    // A drawing with no points is not counted as anchored; null entries are skipped rather than
    // failing the check.
    if (points.isEmpty()) return false;
    for (Object pt : points.values())
      if (pt != null && ((ChartPoint)pt).isRelative()) return false;
    return true;
  }

  public final boolean isRounded()
  {
    return rounded;
  }

  public final Enums.Align getAlign()
  {
    return align;
  }

  public final void setAlign(Enums.Align align)
  {
    this.align = align;
  }

  /**
   * Subclasses return true when the line count matters to them, which makes writeAttributes emit
   * the lines attribute.
   */
  protected boolean usesLineCount()
  {
    return false;
  }

  /**
   * Exact match, not a visibility test: vis must equal this drawing's own visibility, ALL matches
   * regardless of bar size, and otherwise the bar sizes must be equal by CommonUtils.isEqual. For
   * example, own GT with a 15 minute bar size matches (GT, 15 min) but not (GTE, 15 min).
   */
  public final boolean matchesVisibility(Enums.Visibility vis, BarSize bs)
  {
    if (vis != visibility) return false;
    if (vis == Enums.Visibility.ALL) return true;
    return CommonUtils.isEqual(bs, barSize);
  }

  public final Enums.Visibility getVisibility()
  {
    return visibility;
  }

  public final void setVisibility(Enums.Visibility visibility)
  {
    this.visibility = visibility;
  }

  public final BarSize getBarSize()
  {
    return barSize;
  }

  public final void setBarSize(BarSize bs)
  {
    barSize = bs;
  }

  /**
   * Yields the name of ALL when no bar size or visibility is set or the visibility is ALL;
   * otherwise the visibility name, a space, and the bar size's string form.
   */
  public final String describeVisibility()
  {
    Enums.Visibility v = visibility;
    BarSize bs = barSize;
    if (bs == null || v == null || visibility == Enums.Visibility.ALL) return Enums.Visibility.ALL.toString();
    else return v.toString() + " " + bs;
  }

  public final boolean isVisibleForBarSize(BarSize size)
  {
    // No bar size, no visibility, or ALL means the drawing shows on every chart.
    if (barSize == null || visibility == null || visibility == Enums.Visibility.ALL) return true;

    // If the bar size types don't match, not visible
    if (barSize.getType() != size.getType()) return false;

    // Both sides are reduced to interval minutes after the bar size types have been found equal.
    int drawingMinutes = barSize.getIntervalMinutes();
    int chartMinutes = size.getIntervalMinutes();

    // Intervals are compared in minutes. For example, GT with a 15 minute drawing shows on a 60
    // minute chart but not on a 15 minute one.
    switch (visibility)
    {
    case GT:
      if (chartMinutes > drawingMinutes) return true;
      break;
    case GTE:
      if (chartMinutes >= drawingMinutes) return true;
      break;
    case LT:
      if (chartMinutes < drawingMinutes) return true;
      break;
    case LTE:
      if (chartMinutes <= drawingMinutes) return true;
      break;
    case EQUALS:
      if (chartMinutes == drawingMinutes) return true;
      break;
    }
    // Reached when the comparison fails, e.g. EQUALS with a 15 minute drawing on a 60 minute
    // chart, or a visibility value with no case here.
    return false;
  }

  @Override
  public final boolean isFillDefault()
  {
    // The fill default comes from chart-wide defaults rather than from this drawing.
    return ChartDefaults.isFill();
  }

  // Overrides

  @Override
  public boolean getProperty(String name)
  {
    // showInfo and showMidLines go through the getters so an unset value reports the default; the
    // property name is showMidLines while the XML attribute is showMidLine.
    switch (name)
    {
      case "trendComponent":
        return isTrendComponent();
      case "showSource":
        return showSource;
      case "showInfo":
        return getShowInfo();
      case "showMidLines":
        return getShowMidLine();
      case "showRatios":
        return showRatios;
      case "showExtRatios":
        return showExtRatios;
      case "showAngle":
        return showAngle;
      case "showPercentMove":
        return showPercentMove;
      case "rounded":
        return rounded;
      case "extended":
        return extended;
      case "extendLeft":
        return extendLeft;
      case "showGuides":
        return showGuides;
    }
    return super.getProperty(name);
  }

  @Override
  public boolean setProperty(String name, boolean value)
  {
    // Known names return false after storing the value; showInfo, showMidLines, showRatios and
    // showExtRatios pass through their setters, so overrides run, and the rest set fields
    // directly; unknown names go to the superclass, whose result is returned.
    switch (name)
    {
      case "showSource":
        showSource = value;
        break;
      case "showInfo":
        setShowInfo(value);
        break;
      case "showMidLines":
        setShowMidLine(value);
        break;
      case "showRatios":
        setShowRatios(value);
        break;
      case "showExtRatios":
        setShowExtRatios(value);
        break;
      case "showAngle":
        showAngle = value;
        break;
      case "showPercentMove":
        showPercentMove = value;
        break;
      case "rounded":
        rounded = value;
        break;
      case "extended":
        extended = value;
        break;
      case "extendLeft":
        extendLeft = value;
        break;
      case "showGuides":
        showGuides = value;
        break;
      default:
        return super.setProperty(name, value);
    }
    return false;
  }

  @Override
  public boolean hasProperty(String name)
  {
    // These names match the settable cases in setProperty; anything else is answered by the
    // superclass.
    if (CommonUtils.isOneOf(name, new String[] { "showInfo", "extended", "extendLeft", "rounded", "showAngle", "showGuides", "showMidLines", "showPercentMove", 
        "showRatios", "showExtRatios", "showSource" })) return true;
    return super.hasProperty(name);
  }

  @Override
  protected void writeAttributes(PrintWriter out)
  {
    // Superclass attributes are written first, so these follow them on the same element.
    super.writeAttributes(out);
    // Only the source id is free text and needs XML escaping; the other values are booleans,
    // numbers or enum names.
    if (!CommonUtils.isBlank(sourceId)) out.print(" srcId=\"" + HttpUtil.escapeXml(sourceId) + "\"");
    if (extended) out.print(" extended=\"true\"");
    if (extendLeft) out.print(" extendLeft=\"true\"");
    // Written with its actual value, so an explicit false is kept and reloads as false instead of
    // falling back to the default.
    if (showInfo != null) out.print(" showInfo=\"" + showInfo + "\"");
    if (showAngle) out.print(" showAngle=\"true\"");
    if (showPercentMove) out.print(" showPercentMove=\"true\"");
    if (showRatios) out.print(" showRatios=\"true\"");
    if (showMidLine != null) out.print(" showMidLine=\"" + showMidLine + "\"");
    if (usesLineCount() && lineCount != 2) out.print(" lines=\"" + lineCount + "\"");
    if (rounded) out.print(" rounded=\"" + rounded + "\"");
    if (showExtRatios) out.print(" showExtRatios=\"" + showExtRatios + "\"");
    if (showSource) out.print(" showSource=\"" + showSource + "\"");
    if (showGuides) out.print(" showGuides=\"" + showGuides + "\"");
    if (hidden) out.print(" hidden=\"true\"");
    if (locked) out.print(" locked=\"true\"");
    if (align != null) out.print(" align=\"" + align.name() + "\"");
    // ALL is left out, which matches readXml keeping the ALL default when the attribute is absent.
    if (visibility != null && visibility != Enums.Visibility.ALL) out.print(" visibility=\"" + visibility.name() + "\"");
    
    // Written whenever a bar size is set, as the type name, interval minutes and reverse interval;
    // readXml reads them back through ComponentFactory.readBarSize because barSizeType is present.
    if (barSize != null)
    {
      out.print(" barSizeType=\"" + barSize.getType().name() + "\"");
      out.print(" interval=\"" + barSize.getIntervalMinutes() + "\"");
      out.print(" reverseInterval=\"" + barSize.getReverseInterval() + "\"");
    }
  }

  @Override
  protected void writeChildren(PrintWriter out, String indent)
  {
    // Points are written in map insertion order, and null entries are skipped; each coordinate
    // supplies its own tag name.
    for (Enums.Coordinate c : points.keySet())
    {
      ChartPoint pt = points.get(c);
      if (pt != null)
      {
        String tag = c.tag;
        if (pt.isRelative())
        {
          // A relative point is saved as its origin coordinate name plus dx and dy offsets instead
          // of a time and price.
          out.println(indent + "<" + tag + " relative=\"true\" origin=\"" + pt.getCoordinateType().name() + "\" dx=\"" + pt.getOffsetX() + "\" dy=\"" + pt.getOffsetY() + "\"/>");
        }
        else
        {
          // Times are held in milliseconds but written in seconds; integer division drops the
          // remainder, so 90500 ms is written as 90 and reloads as 90000.
          out.println(indent + "<" + tag + " time=\"" + pt.getTime() / 1000 + "\" value=\"" + pt.getPrice() + "\"/>");
        }
      }
    }
  }
  
  /**
   * Re-reads every attribute from the element but keeps the current points and clears the id.
   */
  public final void loadKeepingPoints(Element el)
  {
    // A separate map is needed because readXml adds parsed points to the current map through
    // setPoint; swapping the snapshot back in discards them.
    Map<Enums.Coordinate, ChartPoint> tmpPts = new LinkedHashMap();

    for (Enums.Coordinate c : points.keySet())
      tmpPts.put(c, points.get(c));
    
    readXml(el);
    setId(null);
    
    // restore points
    points = tmpPts;
  }

  @Override
  protected void readXml(Element el)
  {
    // Superclass state is read first, then this class's attributes, then the point children.
    super.readXml(el);

    String s = el.getAttribute("srcId");
    if (!CommonUtils.isBlank(s)) sourceId = s;

    // These flags, like showAngle, showRatios, rounded, hidden and locked, are assigned without a
    // blank check, unlike showInfo, showMidLine, showPercentMove, showExtRatios, showSource and
    // showGuides, which keep their current value when the attribute is absent.
    extended = CommonUtils.parseBoolean(el.getAttribute("extended"));
    extendLeft = CommonUtils.parseBoolean(el.getAttribute("extendLeft"));

    s = el.getAttribute("showInfo");
    if (!CommonUtils.isBlank(s)) setShowInfo(CommonUtils.parseBoolean(s));

    s = el.getAttribute("showMidLine");
    if (!CommonUtils.isBlank(s)) setShowMidLine(CommonUtils.parseBoolean(s));

    showAngle = CommonUtils.parseBoolean(el.getAttribute("showAngle"));
    setShowRatios(CommonUtils.parseBoolean(el.getAttribute("showRatios")));

    s = el.getAttribute("showPercentMove");
    if (!CommonUtils.isBlank(s)) showPercentMove = CommonUtils.parseBoolean(s);

    s = el.getAttribute("lines");
    // A blank lines attribute leaves the count as it was, 2 for a new drawing.
    if (!CommonUtils.isBlank(s)) lineCount = CommonUtils.parseInt(s);

    rounded = CommonUtils.parseBoolean(el.getAttribute("rounded"));
    hidden = CommonUtils.parseBoolean(el.getAttribute("hidden"));
    locked = CommonUtils.parseBoolean(el.getAttribute("locked"));

    s = el.getAttribute("showExtRatios");
    if (!CommonUtils.isBlank(s)) setShowExtRatios(CommonUtils.parseBoolean(s));

    s = el.getAttribute("showSource");
    if (!CommonUtils.isBlank(s)) showSource = CommonUtils.parseBoolean(s);
    
    s = el.getAttribute("showGuides");
    if (!CommonUtils.isBlank(s)) showGuides = CommonUtils.parseBoolean(s);

    s = el.getAttribute("visibility");
    // Parsed with Enum.valueOf, which throws IllegalArgumentException on a name that is not a
    // constant; align, further down, catches that case instead.
    if (!CommonUtils.isBlank(s)) visibility = Enums.Visibility.valueOf(s);

    // The barSizeType attribute, as writeAttributes produces it, takes precedence over the
    // visibleBarSize and visibleInterval attributes.
    s = el.getAttribute("barSizeType");
    if (!CommonUtils.isBlank(s)) barSize = ComponentFactory.readBarSize(el);
    else
    {
      s = el.getAttribute("visibleBarSize");
      // With only visibleInterval present, the bar size is linear with that interval; with neither
      // attribute, barSize is left unchanged.
      if (CommonUtils.isBlank(s))
      {
        s = el.getAttribute("visibleInterval");
        if (!CommonUtils.isBlank(s)) barSize = BarSize.getBarSize(BarSizeType.LINEAR, CommonUtils.parseInt(s));
      }
      else
      {
        // Zero and negative codes select a special bar type that uses visibleInterval, defaulting
        // to 0; a positive code is itself the linear interval. E.g. visibleBarSize="-3",
        // visibleInterval="10" gives RANGE 10, while visibleBarSize="5" gives LINEAR 5 and ignores
        // visibleInterval.
        int barSizeType = CommonUtils.parseInt(s);
        int interval = 0;

        s = el.getAttribute("visibleInterval");
        if (!CommonUtils.isBlank(s)) interval = CommonUtils.parseInt(s);

        switch (barSizeType)
        {
          case -4:
            barSize = BarSize.getBarSize(BarSizeType.RENKO, interval);
            break;
          case -3:
            barSize = BarSize.getBarSize(BarSizeType.RANGE, interval);
            break;
          case -2:
            barSize = BarSize.getBarSize(BarSizeType.CONSTANT_VOLUME, interval);
            break;
          case -1:
            barSize = BarSize.getBarSize(BarSizeType.BID_ASK, 1);
            break;
          case 0:
            barSize = BarSize.getBarSize(BarSizeType.TICK, interval);
            break;
          default:
            barSize = BarSize.getBarSize(BarSizeType.LINEAR, barSizeType);
            break;
        }
      }
    }

    s = el.getAttribute("align");
    if (!CommonUtils.isBlank(s))
    {
      // An unrecognised align name is swallowed, leaving the previous alignment in place.
      try
      {
        align = Enums.Align.valueOf(s);
      }
      catch (Exception ignore)
      {}
    }

    // Only element children whose tag resolves to a coordinate become points; text nodes and other
    // tags are skipped, and a repeated tag replaces the earlier point.
    NodeList children = el.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node node = children.item(i);
      if (node instanceof Element)
      {
        Element child = (Element)node;
        Enums.Coordinate c = Enums.Coordinate.resolveFromTag(child.getTagName());
        if (c != null)
        {
          ChartPoint pt;
          String rel = child.getAttribute("relative");
          // A point is relative only when the attribute is present and parses true; otherwise it
          // is read as an absolute time and price.
          if (!CommonUtils.isBlank(rel) && CommonUtils.parseBoolean(rel))
          {
            // point positioned relative to another point
            pt = new ChartPoint();
            pt.setRelative(true);
            pt.setOffsetX(CommonUtils.parseDouble(child.getAttribute("dx")));
            pt.setOffsetY(CommonUtils.parseDouble(child.getAttribute("dy")));
            pt.setCoordinateType(Enums.Coordinate.valueOf(child.getAttribute("origin")));
          }
          else
          {
            long time = 0;
            String t = child.getAttribute("time");
            // Converts stored seconds back to milliseconds; a missing time leaves the point at
            // time 0.
            if (!CommonUtils.isBlank(t)) time = CommonUtils.parseLong(t) * 1000;
            pt = new ChartPoint(time, CommonUtils.parseDouble(child.getAttribute("value")));
          }
          setPoint(c, pt);
        }
      }
    }
    
    // link all points
    for (ChartPoint pt : points.values())
    {
      // Linking waits until every child has been read, so a point whose origin appears later in
      // the XML can still find it.
      if (pt.isRelative())
        // The point's coordinate type names its origin point (read from its origin attribute).
        pt.linkOrigin(points.get(pt.getCoordinateType()));
    }
  }

  /**
   * Starts from the superclass duplicate, then gives the copy a fresh map of duplicated points so
   * the two drawings share no ChartPoint objects.
   */
  public ChartDrawing copyDrawing()
  {
    ChartDrawing d = (ChartDrawing)super.duplicate();
    d.points = new LinkedHashMap();
    for (Enums.Coordinate c : points.keySet())
      d.points.put(c, points.get(c).duplicate());

    return d;
  }

  public final ChartPoint getPoint(Enums.Coordinate coord)
  {
    return points.get(coord);
  }

  /**
   * Passing null removes the coordinate, so the map holds no null values added through here.
   */
  public final void setPoint(Enums.Coordinate coord, ChartPoint pt)
  {
    if (pt == null) points.remove(coord);
    else points.put(coord, pt);
  }

  @Override
  public void copyFrom(Figure2 src)
  {
    // Copying onto itself is skipped, so the point loops never read and write the same map.
    if (src == this) return;
    super.copyFrom(src);
    // src must be a ChartDrawing; any other Figure2 fails this cast after the superclass copy has
    // already run.
    ChartDrawing d = (ChartDrawing)src;
    sourceId = d.sourceId;
    showMidLine = d.showMidLine;
    showInfo = d.showInfo;
    showAngle = d.showAngle;
    showPercentMove = d.showPercentMove;
    showRatios = d.showRatios;
    showExtRatios = d.showExtRatios;
    extended = d.extended;
    extendLeft = d.extendLeft;
    lineCount = d.lineCount;
    rounded = d.rounded;
    showSource = d.showSource;
    showGuides = d.showGuides;
    hidden = d.hidden;
    locked = d.locked;
    align = d.align;
    barSize = d.barSize;
    visibility = d.visibility;

    // Existing point objects are updated in place via copyFrom, so other references to them see
    // the new values; points missing here are added as duplicates.
    for (Enums.Coordinate coord : d.points.keySet())
    {
      ChartPoint pt = points.get(coord);
      ChartPoint pt_o = d.points.get(coord);
      if ((pt == null))
      {
        pt = pt_o.duplicate();
        points.put(coord, pt);
      }
      else
      {
        pt.copyFrom(pt_o);
      }
    }
    // remove points not existing
    for (Enums.Coordinate coord : new HashSet<Enums.Coordinate>(points.keySet()))
    {
      if (!d.points.containsKey(coord)) points.remove(coord);
    }
  }

  /**
   * Returns a new list in insertion order, so changes to the list do not touch the drawing's map.
   */
  public final List<ChartPoint> getPoints()
  {
    List pts = new ArrayList();
    for (Enums.Coordinate c : points.keySet())
      pts.add(points.get(c));
    return pts;
  }

  public final void removePoint(Enums.Coordinate coord)
  {
    points.remove(coord);
  }

  /**
   * With no points this returns Long.MAX_VALUE; relative points are included with whatever getTime
   * returns for them.
   */
  public final long getMinTime()
  {
    long minTime = Long.MAX_VALUE;
    for (ChartPoint pt : points.values())
    {
      if (pt != null)
      {
        long time = pt.getTime();
        if (time < minTime) minTime = time;
      }
    }
    return minTime;
  }

  public final long getMaxTime()
  {
    // An extended drawing reaches to the right indefinitely; otherwise, with no points, the result
    // is Long.MIN_VALUE.
    if (extended) return Long.MAX_VALUE;
    long maxTime = Long.MIN_VALUE;
    for (ChartPoint pt : points.values())
    {
      if (pt != null)
      {
        long time = pt.getTime();
        if (time > maxTime) maxTime = time;
      }
    }
    return maxTime;
  }

  /**
   * Only absolute points have their price passed through the graph's scale; relative points hold
   * offsets, not prices, and are left alone.
   */
  public final void applyScale(Graph graph)
  {
    if (CommonUtils.isEmpty(points)) return;
    for (ChartPoint pt : points.values())
    {
      if (!pt.isRelative()) pt.setPrice(graph.scalePrice(pt.getPrice()));
    }
  }

  /**
   * Creates a chart component from an Element.
   */
  public static ChartDrawing createFromElement(Element el)
  {
    // Several tags map to the same class: priceLine and priceLabel, gannBox and ratioBox,
    // pyraPoints and crossSquare.
    ChartDrawing d = null;
    String tag = el.getTagName();
    if (tag.equals("line")) d = new LineDrawing();
    else if (tag.equals("priceLine")) d = new PriceLabel();
    else if (tag.equals("priceLabel")) d = new PriceLabel();
    else if (tag.equals("zoneLabel")) d = new ZoneLabelFigure();
    else if (tag.equals("timeLabel")) d = new TimeLabelDrawing();
    else if (tag.equals("fork")) d = new ForkDrawing();
    else if (tag.equals("channel")) d = new FibChannel();
    else if (tag.equals("wedge")) d = new WedgeFigure();
    else if (tag.equals("disjointWedge")) d = new DisjointWedge();
    else if (tag.equals("range")) d = new RangeDrawing();
    else if (tag.equals("timeline")) d = new TimelineDrawing();
    else if (tag.equals("comment")) d = new Comment();
    else if (tag.equals("callout")) d = new Callout();
    else if (tag.equals("note")) d = new Note();
    else if (tag.equals("ellipse")) d = new Ellipse();
    else if (tag.equals("box")) d = new BoxDrawing();
    else if (tag.equals("arrow")) d = new ArrowDrawing();
    else if (tag.equals("marker")) d = new Marker2();
    else if (tag.equals("brace")) d = new BraceDrawing();
    else if (tag.equals("ratio")) d = new RatioTool();
    else if (tag.equals("polygon")) d = new Polygon2();
    else if (tag.equals("regression")) d = new RegressionDrawing();
    else if (tag.equals("gann")) d = new GannDrawing();
    else if (tag.equals("gannAngle")) d = new GannAngleDrawing();
    else if (tag.equals("expansion")) d = new Expansion();
    else if (tag.equals("instrument_study")) d = new InstrumentStudy();
    else if (tag.equals("talnetia")) d = new TalnetiaComponent();
    else if (tag.equals("gannBox")) d = new RatioBox();
    else if (tag.equals("ratioBox")) d = new RatioBox();
    else if (tag.equals("ratioGrid")) d = new RatioGrid();
    else if (tag.equals("priceRange")) d = new FibPriceRange();
    else if (tag.equals("timeRange")) d = new TimeRangeDrawing();
    else if (tag.equals("alert")) d = new AlertSetting();
    else if (tag.equals("pyraPoints")) d = new CrossSquare();
    else if (tag.equals("crossSquare")) d = new CrossSquare();
    else if (tag.equals("rotatableSquare")) d = new RotatableSquareDrawing();
    else if (tag.equals("pyraPoint")) d = new PyramidPoint();
    else if (tag.equals("guide")) d = new Guide();
    else if (tag.equals("quadLine")) d = new QuadLine();
    else if (tag.equals("tironeLevels")) d = new TironeLevelsDrawing();
    else if (tag.equals("speedLine")) d = new SpeedLineDrawing();
    else if (tag.equals("fibBar")) d = new FibBarDrawing();
    else if (tag.equals("vpa")) d = new LabelStyle();
    
    // Only a drawing built from a matched tag is read here; the fallbacks below build their result
    // themselves.
    if (d != null)
    {
      d.readXml(el);
      return d;
    }

    // Could be a instrument study component
    d = (ChartDrawing)InstrumentStudy.createFromElement(el);
    // Tags not listed above are first offered to InstrumentStudy, then to ElliottWave, whose
    // result is returned unchanged.
    if (d != null) return d;

    // Elliot wave type
    d = (ChartDrawing)ElliottWave.createFromElement(el);
    return d;
  }

  @Override
  public Figure2 duplicate()
  {
    // Routes through copyDrawing so a duplicate always gets its own copies of the points.
    return copyDrawing();
  }

  @Override
  public Object clone()
  {
    // Same as duplicate: the clone gets duplicated points rather than a shared map.
    return copyDrawing();
  }
}
