/*
 * Holds the ratio settings of an abstract chart drawing that can show Fibonacci or Gann ratio
 * levels as retracements, extensions, circles, arcs, half arcs or fans, and saves, loads and
 * copies them. Boolean flags pick the kind of display, and the setters keep circles, arcs and half
 * arcs mutually exclusive, as well as fan and gannFan, and retracement and extension.
 * getRatioComponent turns the flags and gannRatio into one RatioComponent. Several settings are
 * optional overrides: when unset, values come from a ratio set or ratio style looked up by name in
 * ChartDefaults, or else from the default for the current component. writeAttributes and
 * writeChildren emit the settings as XML attributes and a custom_ratios child, which readXml reads
 * back, while copyFrom and copyDrawing give each copy its own ratio collections.
 */
package app.drawing2;

import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.databean.RatioStyle;

import java.io.PrintWriter;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Element;

public abstract class FibRatioDrawing extends ChartDrawing {
  // Fibonacci Flags/Attributes
  private boolean circles=false, arcs=false, halfArcs=false, retracement=false;
  private boolean fan=false, gannFan=false, extension=false, showExtended=true;
  /**
   * Boxed so null can mean unset: isFillRatios and isShowPrice then fall back to the ratio style,
   * and writeAttributes writes them only when non-null.
   */
  private Boolean fillRatios, showPrice;
  /**
   * Null means take the origin from the ratio style, or END when no style is found.
   */
  private RatioOrigin ratioOrigin;
  /**
   * ratioWidth starts at 125 and both offsets at 0.2; writeAttributes skips each while it still
   * equals these values, so changing a default means changing both places.
   */
  private double ratioWidth=125, startOffset, endOffset;
  /**
   * Switches each ratio component to its Gann variant; it is protected, so subclasses can also
   * read and write it without the setter.
   */
  protected boolean gannRatio=false;
  private boolean showSrcLines=true, showRangeLines=true, showLabels=true;
  private boolean extendRatioLeft, extendRatioRight;
  /**
   * Names looked up in ChartDefaults; null or empty means the default for the current component.
   */
  private String ratioSet, ratioStyle;
  /**
   * When non-empty, ratios overrides the ratio set in getRatiosFor, and readXml fills it with
   * parsed levels. customRatioList holds DrawingStyle entries and is written only while
   * customRatios is true.
   */
  private SortedSet ratios, customRatioList;
  private boolean customRatios=false;
  private Align labelAlign;
  private boolean startOrigin = false;

  {
    // Runs before any constructor body; 0.2 matches what setRetracement and setExtension restore
    // and what writeAttributes leaves out.
    startOffset = endOffset = .2;
    // Label alignment and left and right extension start from the ratio style ChartDefaults
    // returns for a null component; readXml and the setters can replace them later.
    labelAlign = ChartDefaults.getRatioStyle(null).getLabelAlign();
    extendRatioLeft = ChartDefaults.getRatioStyle(null).isExtendLeft();
    extendRatioRight = ChartDefaults.getRatioStyle(null).isExtendRight();
  }

  @Override
  public boolean isTrendComponent() { return true; }

  public boolean isDefaultVisible() { return true; }

  /**
   * True when at least one kind flag is set; gannRatio and the display options alone don't count.
   */
  public boolean isShowingRatio() {
    return retracement || circles || arcs || halfArcs || fan || gannFan || extension;
  }

  /** Ratios are on when any ratio kind is shown. */
  public final boolean isEnabled() { return isShowingRatio(); }

  /**
   * Only retracement and extension count as price ratios; supportsRatioPrice returns the same
   * value.
   */
  public boolean isShowingPriceRatio() { return retracement || extension; }

  public final boolean isRetracement() { return retracement; }
  public final void setRetracement(boolean retracement) {
    // The early return makes a repeat call a no-op, so offsets the user has changed survive a
    // second setRetracement(true).
    if (retracement == this.retracement) return;
    this.retracement = retracement;
    if (retracement) {
      // Turning retracement on resets both offsets to 0.2 and clears extension.
      startOffset = endOffset = .2;
      if (extension) setExtension(false);
    }
  }

  public final boolean isCircles() { return circles; }
  public final void setCircles(boolean circles) {
    this.circles = circles;
    // Turning one of circles, arcs or half arcs on clears the other two, while turning one off
    // leaves the rest alone; the nested calls pass false, so they stop after one step.
    if (circles) {
      setHalfArcs(false);
      setArcs(false);
    }
  }

  public final boolean isArcs() { return arcs; }
  public final void setArcs(boolean arcs) {
    this.arcs = arcs;
    if (arcs) {
      setHalfArcs(false);
      setCircles(false);
    }
  }

  public final boolean isHalfArcs() { return halfArcs; }
  public final void setHalfArcs(boolean halfArcs) {
    this.halfArcs = halfArcs;
    if (halfArcs) {
      setArcs(false);
      setCircles(false);
    }
  }

  public final boolean isFan() { return fan; }
  public final void setFan(boolean fan) {
    this.fan = fan;
    // fan and gannFan exclude each other in the same way; getRatioComponent maps either one to a
    // FAN component.
    if (fan) setGannFan(false);
  }

  public final boolean isGannFan() { return gannFan; }
  public final void setGannFan(boolean gannFan) {
    this.gannFan = gannFan;
    if (gannFan) setFan(false);
  }

  /** Returns the correct ratio component for the all the various options */
  public RatioComponent getRatioComponent() {
    // With gannRatio set, the Gann variant of the first flag found is returned, in the order
    // retracement, extension, circles, fan, arcs, half arcs; e.g. gannRatio with arcs and circles
    // both true gives GANN_CIRCLE.
    if (gannRatio) {
      if (retracement) {
        return RatioComponent.GANN_RETRACEMENT;
      } else if (extension) {
        return RatioComponent.GANN_EXTENSION;
      } else if (circles) {
        return RatioComponent.GANN_CIRCLE;
      } else if (fan || gannFan) {
        return RatioComponent.GANN_FAN;
      } else if (arcs) {
        return RatioComponent.GANN_ARC;
      } else if (halfArcs) {
        return RatioComponent.GANN_HALF_ARC;
      }
    }
    // Without gannRatio the same order gives the Fibonacci variant. The gannRatio test at the end
    // is reached only when gannRatio is set but no kind flag is, giving GANN_RETRACEMENT; with
    // nothing set at all the result is FIB_RETRACEMENT.
    if (retracement) {
      return RatioComponent.FIB_RETRACEMENT;
    } else if (extension) {
      return RatioComponent.FIB_EXTENSION;
    } else if (circles) {
      return RatioComponent.FIB_CIRCLE;
    } else if (fan || gannFan) {
      return RatioComponent.FIB_FAN;
    } else if (arcs) {
      return RatioComponent.FIB_ARC;
    } else if (halfArcs) {
      return RatioComponent.FIB_HALF_ARC;
    } else if (gannRatio) {
      return RatioComponent.GANN_RETRACEMENT;
    }
    return RatioComponent.FIB_RETRACEMENT;
  }

  public final boolean isGannRatio() { return gannRatio; }
  public final void setGannRatio(boolean gannRatio) { this.gannRatio = gannRatio; }

  public final boolean isShowSrcLines() { return showSrcLines; }
  public final void setShowSrcLines(boolean showSrcLines) { this.showSrcLines = showSrcLines; }

  public final boolean isShowRangeLines() { return showRangeLines; }
  public final void setShowRangeLines(boolean showRangeLines) { this.showRangeLines = showRangeLines; }

  /** The new-drawing defaults: price labels stand for the source lines, time labels for the range lines. */
  public final void setShowPriceLabels(boolean b) { setShowSrcLines(b); }
  public final void setShowTimeLabels(boolean b) { setShowRangeLines(b); }
  public final boolean isShowLabels() { return showLabels; }
  public final void setShowLabels(boolean showLabels) { this.showLabels = showLabels; }

  public final boolean isExtension() {  return extension; }
  public final void setExtension(boolean extension) {
    // Same guard as setRetracement: a repeat call keeps the offsets, and turning extension on
    // resets them to 0.2 and clears retracement.
    if (extension == this.extension) return;
    this.extension = extension;
    if (extension) {
      startOffset = endOffset = .2;
      if (retracement) setRetracement(false);
    }
  }

  public final boolean isShowExtended() { return showExtended; }
  public final void setShowExtended(boolean showExtended) { this.showExtended = showExtended; }

  /**
   * Not final, so subclasses may override it; getProperty reports it under "expansion", while
   * setProperty passes that name to the superclass.
   */
  public boolean isExpansion() { return false; }

  public final boolean isFillRatios() {
    // An explicit value wins; otherwise the fill flag of findRatioStyle is used, or false when no
    // style is found.
    if (fillRatios != null) return fillRatios.booleanValue();
    RatioStyle ratioStyle = findRatioStyle();
    if (ratioStyle == null) return false;
    return ratioStyle.isFill();
  }
  public final void setFillRatios(boolean fillRatios) { this.fillRatios = fillRatios; }

  public final boolean isShowPrice() {
    // Same fallback as isFillRatios, except that with no style the price is shown.
    if (showPrice != null) return showPrice.booleanValue();
    RatioStyle ratioStyle = findRatioStyle();
    if (ratioStyle == null) return true;
    return ratioStyle.isShowPrice();
  }
  public final void setShowPrice(boolean showPrice) { this.showPrice = showPrice; }

  public final RatioOrigin getRatioOrigin() {
    if (ratioOrigin != null) return ratioOrigin;
    RatioStyle ratioStyle = findRatioStyle();
    if (ratioStyle == null) return RatioOrigin.END;
    else return ratioStyle.getOrigin();
  }
  public final void setRatioOrigin(RatioOrigin ratioOrigin) { this.ratioOrigin = ratioOrigin; }

  public final String getRatioSet() { return ratioSet; }
  public final void setRatioSet(String ratioSet) { this.ratioSet = ratioSet; }

  public final String getRatioStyle() { return ratioStyle; }
  public final void setRatioStyle(String ratioStyle) { this.ratioStyle = ratioStyle; }

  public final boolean isExtendRatioLeft() { return extendRatioLeft; }
  public final void setExtendRatioLeft(boolean extendRatioLeft) { this.extendRatioLeft = extendRatioLeft; }
  public final boolean isExtendRatioRight() { return extendRatioRight; }
  public final void setExtendRatioRight(boolean extendRatioRight) { this.extendRatioRight = extendRatioRight; }

  /**
   * Returns the same field as getLabelAlign.
   */
  public final Align getLabelAlign2() { return labelAlign; }
  public final void setLabelAlign(Align labelAlign) { this.labelAlign = labelAlign; }

  public final double getRatioWidth() { return ratioWidth; }
  public final void setRatioWidth(double width) { this.ratioWidth = width; }

  /**
   * Resolves levels for the component chosen by the current flags, so toggling a kind can change
   * the ratio set used unless explicit ratios are stored.
   */
  public final SortedSet getActiveRatios() { return getRatiosFor(getRatioComponent()); }

  public final SortedSet getCustomRatioList() { return this.customRatioList; }
  /**
   * Stores the given set itself; copies are made only in copyFrom and copyDrawing.
   */
  public final void setCustomRatioList(SortedSet customRatioList) { this.customRatioList = customRatioList; }

  public final boolean isCustomRatios() {
    return customRatios;
  }
  public final void setCustomRatios(boolean customRatios) {
    this.customRatios = customRatios;
  }

  public final SortedSet getRatiosFor(RatioComponent comp) {
    // Explicit ratios win whatever comp is; e.g. stored levels 0.5 and 1.0 come back for FIB_FAN
    // and FIB_ARC alike. The stored set itself is returned, so a caller that changes it changes
    // this drawing.
    if (!CommonUtils.isNullOrEmpty(ratios)) {
      return ratios;
    }
    RatioSet ratioSet = getRatioSetFor(comp);
    // Otherwise all ratios of the resolved ratio set are returned, or null when none resolves.
    if (ratioSet == null) return null;
    return ratioSet.getAllRatios();
  }
  public final void setRatios(SortedSet ratios) { this.ratios = ratios; }

  public final RatioSet getRatioSetFor(RatioComponent comp) {
    RatioSet ratioSet;
    // With no name, ChartDefaults' set for comp is used, and a name missing from
    // ChartDefaults.getRatioSets() falls back to that same default instead of returning null.
    if (CommonUtils.isEmpty(this.ratioSet)) {
      ratioSet = ChartDefaults.getRatioSet(comp);
    } else {
      ratioSet = ChartDefaults.getRatioSets().get(this.ratioSet);
      if (ratioSet == null) ratioSet = ChartDefaults.getRatioSet(comp);
    }
    return ratioSet;
  }

  public final RatioStyle findRatioStyle() {
    RatioStyle ratioStyle = null;
    // A named style is tried first; an empty or unknown name falls back to the style for the
    // current component, so the result depends on the kind flags at call time.
    if (!CommonUtils.isEmpty(this.ratioStyle)) {
      ratioStyle = ChartDefaults.getRatioStyles().get(this.ratioStyle);
    }
    if (ratioStyle == null) ratioStyle = ChartDefaults.getRatioStyle(getRatioComponent());
    return ratioStyle;
  }

  // The same settings as the drawing components and actions name them.
  public final Align getLabelAlign() { return labelAlign; }
  public final boolean isGann() { return gannRatio; }
  public final boolean isArc() { return arcs; }
  public final boolean isCircle() { return circles; }
  public final boolean isHalfArc() { return halfArcs; }
  public final boolean isExtendLeft() { return extendRatioLeft; }
  /** The drawing's own line runs left without end, so it starts before any bar. */
  public final boolean isStartUnbounded() { return getExtendLeft(); }
  public boolean isShowFill() { return isFillRatios(); }
  public final boolean isShowRatios() { return getShowRatios(); }
  public final boolean supportsRatioPrice() { return isShowingPriceRatio(); }
  /** A horizontal drawing has no line to take ratios from; see LineDrawing. */
  public boolean isHorizontal() { return false; }
  public final String getRatioSetName() { return ratioSet; }
  /**
   * These aliases write the same fields as the longer setters, with none of their own checks.
   */
  public final void setRatioSetName(String name) { ratioSet = name; }
  public final String getRatioStyleName() { return ratioStyle; }
  public final void setRatioStyleName(String name) { ratioStyle = name; }
  public final RatioSet getRatioSet(RatioComponent comp) { return getRatioSetFor(comp); }
  public final SortedSet getLevels(RatioComponent comp) { return getRatiosFor(comp); }
  public final void setLevels(SortedSet levels) { ratios = levels; }
  public final boolean hasCustomLevels() { return customRatios; }
  public final void setCustomLevelsEnabled(boolean enabled) { customRatios = enabled; }
  public final SortedSet getCustomLevels() { return customRatioList; }
  public final void setCustomLevels(SortedSet levels) { customRatioList = levels; }

  public final double getStartOffset() { return startOffset; }
  public final void setStartOffset(double startOffset) { this.startOffset = startOffset; }

  public final double getEndOffset() { return endOffset; }
  public final void setEndOffset(double endOffset) { this.endOffset = endOffset; }

  public final boolean isStartOrigin() { return this.startOrigin; }
  public final void setStartOrigin(boolean startOrigin) { this.startOrigin = startOrigin; }

  @Override
  public boolean getProperty(String name) {
    // Derived names (expansion, fillRatios, showPrice, showingRatio, showingPriceRatio) go through
    // their methods, so they report style fallbacks rather than raw fields; unknown names go to
    // the superclass.
    switch(name) {
    case "arcs": return arcs;
    case "circles": return circles;
    case "expansion": return isExpansion();
    case "extendRatioLeft": return extendRatioLeft;
    case "extendRatioRight": return extendRatioRight;
    case "retracement": return retracement;
    case "extension": return extension;
    case "fan": return fan;
    case "fillRatios": return isFillRatios();
    case "gannFan": return gannFan;
    case "gannRatio": return gannRatio;
    case "halfArcs": return halfArcs;
    case "showExtended": return showExtended;
    case "showingPriceRatio": return isShowingPriceRatio();
    case "showingRatio": return isShowingRatio();
    case "showLabels": return showLabels;
    case "showPrice": return isShowPrice();
    case "showRangeLines": return showRangeLines;
    case "showSrcLines": return showSrcLines;
    case "startOrigin": return startOrigin;
    case "useCustomRatios": return customRatios;
    default:
      return super.getProperty(name);
    }
  }

  @Override
  public boolean setProperty(String name, boolean value) {
    // Exclusive kinds go through their setters so the exclusions apply, and the other flags are
    // assigned directly. The result is true only for retracement, extension, fan, gannFan and
    // halfArcs; expansion, showingRatio and showingPriceRatio fall to the superclass.
    switch(name) {
    case "arcs": setArcs(value); return false;
    case "circles": setCircles(value); return false;
    case "extendRatioLeft": extendRatioLeft = value; return false;
    case "extendRatioRight": extendRatioRight = value; return false;
    case "retracement": setRetracement(value); return true;
    case "extension": setExtension(value); return true;
    case "fan": setFan(value); return true;
    case "fillRatios": setFillRatios(value); return false;
    case "gannFan": setGannFan(value); return true;
    case "gannRatio": gannRatio = value; return false;
    case "halfArcs": setHalfArcs(value); return true;
    case "showExtended": showExtended = value; return false;
    case "showLabels": showLabels = value; return false;
    case "showPrice": setShowPrice(value); return false;
    case "showRangeLines": showRangeLines = value; return false;
    case "showSrcLines": showSrcLines = value; return false;
    case "startOrigin": startOrigin = value; return false;
    case "useCustomRatios": customRatios = value; return false;
    default:
      return super.setProperty(name, value);
    }
  }

  @Override
  public boolean hasProperty(String name) {
    // Lists exactly the names getProperty handles, so both need to change together when a property
    // is added.
    if (CommonUtils.isOneOf(name, new String[]{"arcs", "circles", "expansion", "extendRatioLeft", "extendRatioRight",
        "retracement", "extension", "fan", "fillRatios", "gannFan", "gannRatio", "halfArcs",
        "showExtended", "showingPriceRatio", "showingRatio", "showLabels", "showPrice", "showRangeLines",
        "showSrcLines", "startOrigin", "useCustomRatios"})) return true;
    return super.hasProperty(name);
  }

  @Override
  protected void writeAttributes(PrintWriter out) {
    // Superclass attributes come first. Kind flags and gannRatio appear only when true, srcLines,
    // rangeLines and showLabels only when false, and showExtended and both extend flags always.
    // Several attribute names differ from the property names, e.g. srcLines for showSrcLines and
    // customRatios for useCustomRatios.
    super.writeAttributes(out);
    if (retracement) out.print(" retracement=\"true\"");
    if (circles) out.print(" circles=\"true\"");
    if (arcs) out.print(" arcs=\"true\"");
    if (halfArcs) out.print(" halfArcs=\"true\"");
    if (fan) out.print(" fan=\"true\"");
    if (gannFan) out.print(" gannFan=\"true\"");
    if (extension) out.print(" extension=\"true\"");
    out.print(" showExtended=\"" + showExtended + "\"");
    if (gannRatio) out.print(" gannRatio=\"true\"");
    if (!showSrcLines) out.print(" srcLines=\"false\"");
    if (!showRangeLines) out.print(" rangeLines=\"false\"");
    if (!showLabels) out.print(" showLabels=\"false\"");
    out.print(" extendRatioLeft=\"" + extendRatioLeft + "\"");
    out.print(" extendRatioRight=\"" + extendRatioRight + "\"");
    if (labelAlign != null) out.print(" labelAlign=\"" + labelAlign.name() + "\"");
    // Overrides are written only when set, so a reloaded drawing still falls back to its ratio
    // style for the others.
    if (fillRatios != null) out.println(" fillRatios=\"" + fillRatios + "\"");
    if (showPrice != null) out.println(" showPrice=\"" + showPrice + "\"");
    if (ratioOrigin != null) out.println(" ratioOrigin=\"" + ratioOrigin.name() + "\"");
    if (startOrigin) out.print(" startOrigin=\"" + startOrigin + "\"");
    // Values still equal to the initial 125 and 0.2 are left out, and readXml then keeps what a
    // fresh drawing starts with.
    if (ratioWidth != 125) out.print(" ratioWidth=\"" + ratioWidth + "\"");
    if (startOffset != .2) out.print(" startOffset=\"" + startOffset + "\"");
    if (endOffset != .2) out.print(" endOffset=\"" + endOffset + "\"");
    if (!CommonUtils.isEmpty(ratioSet)) out.print(" ratioSet=\"" + ratioSet + "\"");
    // Levels are joined with ':' to match the split in readXml.
    if (!CommonUtils.isNullOrEmpty(ratios)) out.print(" ratios=\"" + CommonUtils.join(ratios, ":") + "\"");
    if (!CommonUtils.isEmpty(ratioStyle)) out.print(" ratioStyle=\"" + ratioStyle + "\"");
    if (customRatios) out.print(" customRatios=\"" + customRatios + "\"");
  }

  @Override
  protected void writeChildren(PrintWriter out, String indent) {
    super.writeChildren(out, indent);
    // Written only while customRatios is on, matching readXml, which looks for custom_ratios only
    // in that case; each style is indented one space deeper.
    if (customRatios) {
      if (!CommonUtils.isNullOrEmpty(customRatioList)) {
        out.println(indent + "<custom_ratios>");
        for(Object obj : customRatioList) {
          // Every entry needs to be a DrawingStyle, or this cast throws ClassCastException.
          DrawingStyle ds = (DrawingStyle)obj;
          out.println(ds.toXml(indent+" "));
        }
        out.println(indent + "</custom_ratios>");
      }
    }
  }

  @Override
  protected void readXml(Element el) {
    super.readXml(el);
    // retracement and extension are assigned without setters, so both may be true after loading,
    // and getRatioComponent then prefers retracement.
    retracement = CommonUtils.toBoolean(el.getAttribute("retracement"));
    // fibCircles is read first and circles only when it is empty; fibArcs/arcs and fibFan/fan
    // follow the same pattern.
    String vstr = el.getAttribute("fibCircles");
    if (CommonUtils.isEmpty(vstr)) vstr = el.getAttribute("circles");
    // The setters run in this order, so when several are stored true the last one wins: halfArcs
    // over arcs over circles. setArcs(false) leaves an earlier circles value alone.
    setCircles(CommonUtils.toBoolean(vstr));

    vstr = el.getAttribute("fibArcs");
    if (CommonUtils.isEmpty(vstr)) vstr = el.getAttribute("arcs");
    setArcs(CommonUtils.toBoolean(vstr));

    setHalfArcs(CommonUtils.toBoolean(el.getAttribute("halfArcs")));

    vstr = el.getAttribute("fibFan");
    if (CommonUtils.isEmpty(vstr)) vstr = el.getAttribute("fan");
    setFan(CommonUtils.toBoolean(vstr));

    extension = CommonUtils.toBoolean(el.getAttribute("extension"));

    // gannFan is applied only when present, and setGannFan(true) then clears the fan just read.
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("gannFan"))) setGannFan(CommonUtils.toBoolean(vstr));
    // From here on each attribute is applied only when non-empty; DOM getAttribute returns an
    // empty string for a missing attribute, so absent values keep what the instance already holds.
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("gannRatio"))) gannRatio = CommonUtils.toBoolean(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("srcLines"))) showSrcLines = CommonUtils.toBoolean(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("fillRatios"))) setFillRatios(CommonUtils.toBoolean(vstr));
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("showPrice"))) setShowPrice(CommonUtils.toBoolean(vstr));
    // valueOf throws IllegalArgumentException for a name that is not a RatioOrigin constant;
    // labelAlign below behaves the same.
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("ratioOrigin"))) ratioOrigin = RatioOrigin.valueOf(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("ratioSet"))) ratioSet = vstr;
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("ratios"))) {
      List vals = CommonUtils.split(vstr, ':');
      // A new TreeSet replaces any previous levels instead of merging, and sorting drops
      // duplicates; e.g. "0.618:0.5:0.5" gives the two levels 0.5 and 0.618.
      ratios = new TreeSet();
      for(Object obj : vals) {
        ratios.add(CommonUtils.toDouble((String)obj));
      }
    }
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("ratioStyle"))) ratioStyle = vstr;
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("showExtended"))) showExtended = CommonUtils.toBoolean(vstr);
    // extendFibLeft wins over extendRatioLeft; with neither, the value from the initializer stays.
    if (CommonUtils.isEmpty(vstr = el.getAttribute("extendFibLeft"))) vstr = el.getAttribute("extendRatioLeft");
    if (!CommonUtils.isEmpty(vstr)) extendRatioLeft = CommonUtils.toBoolean(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("extendRatioRight"))) extendRatioRight = CommonUtils.toBoolean(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("labelAlign"))) labelAlign = Align.valueOf(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("ratioWidth"))) ratioWidth = CommonUtils.toDouble(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("startOffset"))) startOffset = CommonUtils.toDouble(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("endOffset"))) endOffset = CommonUtils.toDouble(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("startOrigin"))) startOrigin = CommonUtils.toBoolean(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("srcLines"))) showSrcLines = CommonUtils.toBoolean(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("rangeLines"))) showRangeLines = CommonUtils.toBoolean(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("showLabels"))) showLabels = CommonUtils.toBoolean(vstr);
    if (!CommonUtils.isEmpty(vstr = el.getAttribute("customRatios"))) customRatios = CommonUtils.toBoolean(vstr);
    // custom_ratios is read only while customRatios is on, and the list is replaced only when that
    // element exists; otherwise the previous list stays.
    if (customRatios) {
      Element ratioEls = HttpUtil.findChildElement("custom_ratios", el);
      if (ratioEls != null) {
        customRatioList = new TreeSet();
        List<Element> ratios = HttpUtil.findChildElements("ratio", ratioEls);
        for(Element r : ratios) {
          // Each ratio child becomes a DrawingStyle in a TreeSet, so DrawingStyle has to be
          // Comparable, and of styles that compare equal only the first is kept.
          DrawingStyle style = new DrawingStyle();
          style.readXml(r);
          customRatioList.add(style);
        }
      }
    }
  }

  @Override
  public void copyFrom(Figure2 obj) {
    super.copyFrom(obj);
    // Throws ClassCastException unless obj is a FibRatioDrawing. Fields are copied directly, so
    // the setters' exclusions and offset resets don't run, and the flags match the source exactly.
    FibRatioDrawing fib = (FibRatioDrawing)obj;
    retracement = fib.retracement;
    circles = fib.circles;
    arcs = fib.arcs;
    halfArcs = fib.halfArcs;
    fan = fib.fan;
    gannFan = fib.gannFan;
    gannRatio = fib.gannRatio;
    showSrcLines = fib.showSrcLines;
    showRangeLines = fib.showRangeLines;
    showLabels = fib.showLabels;
    extension = fib.extension;
    showExtended = fib.showExtended;
    ratioSet = fib.ratioSet;
    ratioStyle = fib.ratioStyle;
    extendRatioLeft = fib.extendRatioLeft;
    extendRatioRight = fib.extendRatioRight;
    labelAlign = fib.labelAlign;
    fillRatios = fib.fillRatios;
    showPrice = fib.showPrice;
    ratioOrigin = fib.ratioOrigin;
    ratioWidth = fib.ratioWidth;
    startOffset = fib.startOffset;
    endOffset = fib.endOffset;
    // Levels get a new set, so later edits to either drawing's ratios stay separate.
    if (fib.ratios == null) ratios = null;
    else ratios = new TreeSet(fib.ratios);
    this.startOrigin = fib.startOrigin;
    this.customRatios = fib.customRatios;
    if (fib.customRatioList == null) customRatioList = null;
    else {
      customRatioList = new TreeSet();
      // Each custom style is replaced by the result of its copy(), so the two lists don't share
      // style objects.
      for(Object ds : fib.customRatioList) {
        customRatioList.add(((DrawingStyle)ds).copy());
      }
    }
  }

  @Override
  public FibRatioDrawing copyDrawing() {
    // After super.copyDrawing, the two collections are rebuilt so the copy owns its own sets;
    // every other field is whatever super.copyDrawing produced.
    FibRatioDrawing copy = (FibRatioDrawing)super.copyDrawing();
    if (ratios != null) copy.ratios = new TreeSet(ratios);
    if (customRatioList != null) {
      copy.customRatioList = new TreeSet();
      for(Object ds : customRatioList) {
        copy.customRatioList.add(((DrawingStyle)ds).copy());
      }
    }
    return copy;
  }

  @Override
  public Figure2 duplicate() {
    // duplicate and clone both return copyDrawing, so all three give the same kind of copy.
    return copyDrawing();
  }

  @Override
  public Object clone() {
    return copyDrawing();
  }
}
