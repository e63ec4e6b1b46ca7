/*
 * Holds one process-wide set of order-flow display settings in static fields: intervals,
 * percentages, on/off flags, a colour logic mode, colours, fonts and line styles. writeXml saves
 * them as one ofa element and readXml loads that element back, using the same attribute and child
 * names. For colours, fonts and line styles, null means "use the default": each getter turns null
 * into either a fixed constant or a value picked by ChartTheme.dark() at call time. Each matching
 * setter keeps the field null while the new value equals the current default.
 */
package com.melsanex.platform.common;

import static com.melsanex.common.CommonUtils.equalsOrNull;
import static com.melsanex.common.CommonUtils.formatNumber;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.HttpUtil.findChildElement;
import static com.melsanex.common.HttpUtil.findChildElements;

import app.io.LineStyle;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OFAColorLogic;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.util.List;

import org.w3c.dom.Element;

public final class OfaSettings
{
  /**
   * Writes the scalar settings as attributes of a single ofa start tag, then one nested child per
   * styled item, then the closing tag. readXml expects this layout back.
   */
  public static void writeXml(PrintWriter out)
  {
    // Doubles go through formatNumber with 3 as its second argument. A null colorLogic is written
    // as an empty string, and readXml skips an empty value, so the mode already in memory is left
    // unchanged on reload.
    out.println(" <ofa "
      + "probeInterval=\"" + probeInterval + "\" "
      + "rotationInterval=\"" + rotationInterval + "\" "
      + "fillGradient=\"" + fillGradient + "\" "
      + "hideFillOFAMode=\"" + hideFillOFAMode + "\" "
      + "showZeroValues=\"" + showZeroValues + "\" "
      + "bidAlertEnabled=\"" + bidAlertEnabled + "\" "
      + "offerAlertEnabled=\"" + offerAlertEnabled + "\" "
      + "ltHighlightEnabled=\"" + ltHighlightEnabled + "\" "
      + "bidHighlightEnabled=\"" + bidHighlightEnabled + "\" "
      + "offerHighlightEnabled=\"" + offerHighlightEnabled + "\" "
      + "valueAreaPercent=\"" + formatNumber(valueAreaPercent, 3) + "\" "
      + "clusterAreaPercent=\"" + formatNumber(clusterAreaPercent, 3) + "\" "
      + "colorLogic=\"" + (colorLogic == null ? "" : colorLogic.name()) + "\" "
      + "showPoc=\"" + showPoc + "\" "
      + "showCluster=\"" + showCluster + "\" "
      + "showValueArea=\"" + showValueArea + "\" "
      + "showVwap=\"" + showVwap + "\" "
      + ">");
    
    // Line styles are written only when set. An unset style leaves no line child, so readXml does
    // not assign that field and it keeps its current value.
    if (upOutline != null) out.println("  " + upOutline.toXml()); 
    if (downOutline != null) out.println("  " + downOutline.toXml()); 
    if (neutralOutline != null) out.println("  " + neutralOutline.toXml()); 

    if (wickUp != null) out.println("  " + wickUp.toXml()); 
    if (wickDown != null) out.println("  " + wickDown.toXml()); 
    if (wickNeutral != null) out.println("  " + wickNeutral.toXml()); 

    // The raw fields are passed here, not the getters. An unset colour or font reaches writeColor
    // and writeFont as null, not as its resolved default, and so stays unset and theme-following
    // after a round trip.
    CommonUtils.writeColor(out, upFillColor, "upFillColor", "  ");
    CommonUtils.writeColor(out, downFillColor, "downFillColor", "  ");
    CommonUtils.writeColor(out, neutralFillColor, "neutralFillColor", "  ");

    CommonUtils.writeColor(out, printColor, "printColor", "  ");
    CommonUtils.writeFont(out, printFont, "printFont", "  ");

    CommonUtils.writeColor(out, bidAlertColor, "bidAlertColor", "  ");
    CommonUtils.writeFont(out, bidAlertFont, "bidAlertFont", "  ");
    
    CommonUtils.writeColor(out, offerAlertColor, "offerAlertColor", "  ");
    CommonUtils.writeFont(out, offerAlertFont, "offerAlertFont", "  ");
    
    CommonUtils.writeColor(out, ltHighlightColor, "ltHighlightColor", "  ");
    CommonUtils.writeColor(out, bidHighlightColor, "bidHighlightColor", "  ");
    CommonUtils.writeColor(out, offerHighlightColor, "offerHighlightColor", "  ");

    CommonUtils.writeColor(out, pocBuyColor, "pocBuyColor", "  ");
    CommonUtils.writeColor(out, pocSellColor, "pocSellColor", "  ");
    CommonUtils.writeColor(out, pocNeutralColor, "pocNeutralColor", "  ");

    CommonUtils.writeColor(out, clusterBuyColor, "clusterBuyColor", "  ");
    CommonUtils.writeColor(out, clusterSellColor, "clusterSellColor", "  ");
    CommonUtils.writeColor(out, clusterNeutralColor, "clusterNeutralColor", "  ");
    
    CommonUtils.writeColor(out, valueBuyColor, "valueBuyColor", "  ");
    CommonUtils.writeColor(out, valueSellColor, "valueSellColor", "  ");
    CommonUtils.writeColor(out, valueNeutralColor, "valueNeutralColor", "  ");
    
    CommonUtils.writeColor(out, vwapBuyColor, "vwapBuyColor", "  ");
    CommonUtils.writeColor(out, vwapSellColor, "vwapSellColor", "  ");
    CommonUtils.writeColor(out, vwapNeutralColor, "vwapNeutralColor", "  ");

    // The closing tag matches the one opened in the first println. Every child above is written
    // between the two.
    out.println(" </ofa>");
  }

  /**
   * Loads settings from an ofa element produced by writeXml. Scalar attributes are read first,
   * then colour and font children, then line children. The fallbacks passed to the parse helpers
   * match the field initializers, so missing attributes give the same values as a fresh start.
   */
  public static void readXml(Element el)
  {
    // A null element leaves every setting as it is, so callers can pass an absent section without
    // checking first.
    if (el == null) return;

    // DOM getAttribute returns an empty string for a missing attribute. Every flag here therefore
    // relies on the fallback of true passed as the second argument.
    bidAlertEnabled = CommonUtils.parseBoolean(el.getAttribute("bidAlertEnabled"), true);
    offerAlertEnabled = CommonUtils.parseBoolean(el.getAttribute("offerAlertEnabled"), true);
    fillGradient = CommonUtils.parseBoolean(el.getAttribute("fillGradient"), true);
    hideFillOFAMode = CommonUtils.parseBoolean(el.getAttribute("hideFillOFAMode"), true);
    showZeroValues = CommonUtils.parseBoolean(el.getAttribute("showZeroValues"), true);
    ltHighlightEnabled = CommonUtils.parseBoolean(el.getAttribute("ltHighlightEnabled"), true);
    bidHighlightEnabled = CommonUtils.parseBoolean(el.getAttribute("bidHighlightEnabled"), true);
    offerHighlightEnabled = CommonUtils.parseBoolean(el.getAttribute("offerHighlightEnabled"), true);
    // The interval fallbacks of 8 and 3 match the initializers of probeInterval and
    // rotationInterval.
    probeInterval = CommonUtils.parseInt(el.getAttribute("probeInterval"), 8);
    rotationInterval = CommonUtils.parseInt(el.getAttribute("rotationInterval"), 3);
    // The percentage fallbacks of 70.0 and 30.0 match the initializers of valueAreaPercent and
    // clusterAreaPercent.
    valueAreaPercent = CommonUtils.parseDouble(el.getAttribute("valueAreaPercent"), 70.0);
    clusterAreaPercent = CommonUtils.parseDouble(el.getAttribute("clusterAreaPercent"), 30.0);
    // An empty or absent colorLogic attribute is skipped, so the mode already in memory survives.
    // writeXml produces exactly this when colorLogic is null.
    if (!isEmpty(el.getAttribute("colorLogic"))) {
    	try {
    		// valueOf throws for a name that is not an OFAColorLogic constant. The empty catch
    		// turns that into a no-op, so an unknown name keeps the previous mode and does not
    		// abort the rest of the load.
    		colorLogic = OFAColorLogic.valueOf(el.getAttribute("colorLogic"));
    	} catch (Exception ex) {}
    }
    showPoc = CommonUtils.parseBoolean(el.getAttribute("showPoc"), true);
    showCluster = CommonUtils.parseBoolean(el.getAttribute("showCluster"), true);
    showValueArea = CommonUtils.parseBoolean(el.getAttribute("showValueArea"), true);
    showVwap = CommonUtils.parseBoolean(el.getAttribute("showVwap"), true);

    // Colour and font fields are reassigned from whatever parseColor or parseFont returns, whether
    // or not the child element is present. Line styles are handled differently below.
    upFillColor = CommonUtils.parseColor(findChildElement("upFillColor", el));
    downFillColor = CommonUtils.parseColor(findChildElement("downFillColor", el));
    neutralFillColor = CommonUtils.parseColor(findChildElement("neutralFillColor", el));

    printColor = CommonUtils.parseColor(findChildElement("printColor", el));
    printFont = CommonUtils.parseFont(findChildElement("printFont", el));

    bidAlertColor = CommonUtils.parseColor(findChildElement("bidAlertColor", el));
    bidAlertFont = CommonUtils.parseFont(findChildElement("bidAlertFont", el));
    
    offerAlertColor = CommonUtils.parseColor(findChildElement("offerAlertColor", el));
    offerAlertFont = CommonUtils.parseFont(findChildElement("offerAlertFont", el));
    
    ltHighlightColor = CommonUtils.parseColor(findChildElement("ltHighlightColor", el));
    bidHighlightColor = CommonUtils.parseColor(findChildElement("bidHighlightColor", el));
    offerHighlightColor = CommonUtils.parseColor(findChildElement("offerHighlightColor", el));

    // Each line child is matched by its name attribute. A line style is assigned only when a child
    // with that name exists, and if two children share a name, the later one wins.
    for(Element child : findChildElements("line", el)) {
      String name = child.getAttribute("name");
      // The six name checks are separate if statements, not an else chain. A child therefore goes
      // through all six comparisons, but at most one of them can match.
      if (equalsOrNull(name, "upOutline")) upOutline = new LineStyle(child);
      if (equalsOrNull(name, "downOutline")) downOutline = new LineStyle(child);
      if (equalsOrNull(name, "neutralOutline")) neutralOutline = new LineStyle(child);

      if (equalsOrNull(name, "wickUp")) wickUp = new LineStyle(child);
      if (equalsOrNull(name, "wickDown")) wickDown = new LineStyle(child);
      if (equalsOrNull(name, "wickNeutral")) wickNeutral = new LineStyle(child);
    }


    // The poc, cluster, value and vwap colours are loaded after the line styles. The steps are
    // independent, so this order does not affect the result.
    pocBuyColor = CommonUtils.parseColor(findChildElement("pocBuyColor", el));
    pocSellColor = CommonUtils.parseColor(findChildElement("pocSellColor", el));
    pocNeutralColor = CommonUtils.parseColor(findChildElement("pocNeutralColor", el));
    
    clusterBuyColor = CommonUtils.parseColor(findChildElement("clusterBuyColor", el));
    clusterSellColor = CommonUtils.parseColor(findChildElement("clusterSellColor", el));
    clusterNeutralColor = CommonUtils.parseColor(findChildElement("clusterNeutralColor", el));
    
    valueBuyColor = CommonUtils.parseColor(findChildElement("valueBuyColor", el));
    valueSellColor = CommonUtils.parseColor(findChildElement("valueSellColor", el));
    valueNeutralColor = CommonUtils.parseColor(findChildElement("valueNeutralColor", el));
    
    vwapBuyColor = CommonUtils.parseColor(findChildElement("vwapBuyColor", el));
    vwapSellColor = CommonUtils.parseColor(findChildElement("vwapSellColor", el));
    vwapNeutralColor = CommonUtils.parseColor(findChildElement("vwapNeutralColor", el));

  }

  /**
   * The interval and alert flag accessors store and return values as given, with no range checks.
   * Callers must keep values sensible themselves.
   */
  public static int getProbeInterval() { return probeInterval; }
  public static void setProbeInterval(int probeInterval) { OfaSettings.probeInterval = probeInterval; }
  
  public static int getRotationInterval() { return rotationInterval; }
  public static void setRotationInterval(int rotationInterval) { OfaSettings.rotationInterval = rotationInterval; }

  public static boolean isBidAlertEnabled() { return bidAlertEnabled; }
  public static void setBidAlertEnabled(boolean bidAlertEnabled) { OfaSettings.bidAlertEnabled = bidAlertEnabled; }
  
  public static boolean isOfferAlertEnabled() { return offerAlertEnabled; }
  public static void setOfferAlertEnabled(boolean offerAlertEnabled) { OfaSettings.offerAlertEnabled = offerAlertEnabled; }
  
  /**
   * The theme is checked on every call, so an unset print colour flips between WHITE (dark) and
   * BLACK (light) as soon as the theme changes.
   */
  public static Color getPrintColor() { 
  	 if (printColor == null) {
  		 if (ChartTheme.dark()) return Color.WHITE;
  		 else return Color.BLACK;
  	 }
  	 else return printColor; 
  }
  // While unset, a value equal to the current default stays unset so the default keeps following the theme
  public static void setPrintColor(Color printColor) { 
  	// Example: under a dark theme with printColor unset, setPrintColor(Color.WHITE) matches the
  	// default, so the field stays null. After a switch to light, the getter returns BLACK. Once
  	// the field is non-null, any value is stored, and passing null resets it to the default.
  	OfaSettings.printColor = (OfaSettings.printColor == null ? 
      		(equalsOrNull(printColor, getPrintColor()) ? null: printColor): 
      		printColor);
  }

  /**
   * The default print font is the constant DEFAULT_PRINT_FONT, which is fixed when the class
   * initialises and does not depend on the theme.
   */
  public static Font getPrintFont() { 
  	return printFont == null ? DEFAULT_PRINT_FONT : printFont; 
  }
  /**
   * The default here is a constant, so keeping null or storing an equal font gives the same getter
   * result. The difference only shows in writeXml, which writes the raw field.
   */
  public static void setPrintFont(Font printFont) { 
  	OfaSettings.printFont = (OfaSettings.printFont == null ? 
  		(equalsOrNull(printFont, getPrintFont()) ? null: printFont): 
  		printFont);
  }

  public static Font getBidAlertFont() { 
  	return bidAlertFont == null ? DEFAULT_BID_ALERT_FONT : bidAlertFont; 
  }
  public static void setBidAlertFont(Font bidAlertFont) { 
  	OfaSettings.bidAlertFont = (OfaSettings.bidAlertFont == null ? 
      		(equalsOrNull(bidAlertFont, getBidAlertFont()) ? null: bidAlertFont): 
      		bidAlertFont);
  }

  /**
   * An unset bid alert colour uses the down colour pair (RED on dark, LIGHT_DOWN_COLOR on light).
   * The same pair drives the down outline and the down wick.
   */
  public static Color getBidAlertColor() { 
  	if (bidAlertColor == null) {
  		if (ChartTheme.dark()) return DARK_DOWN_COLOR;
  		else return LIGHT_DOWN_COLOR;
  	}
  	else return bidAlertColor; 
  }
  /**
   * When bidAlertColor is unset, an argument equal to the theme's down colour is not stored, so
   * the alert keeps following later theme changes.
   */
  public static void setBidAlertColor(Color bidAlertColor) { 
  	OfaSettings.bidAlertColor = (OfaSettings.bidAlertColor == null ? 
      		(equalsOrNull(bidAlertColor, getBidAlertColor()) ? null: bidAlertColor): 
      		bidAlertColor);
  }
  
  public static Font getOfferAlertFont() { 
  	return offerAlertFont == null ? DEFAULT_OFFER_ALERT_FONT : offerAlertFont; 
  }
  public static void setOfferAlertFont(Font offerAlertFont) { 
  	OfaSettings.offerAlertFont = (OfaSettings.offerAlertFont == null ? 
      		(equalsOrNull(offerAlertFont, getOfferAlertFont()) ? null: offerAlertFont): 
      		offerAlertFont);
  }

  /**
   * An unset offer alert colour uses the up colour pair (GREEN on dark, LIGHT_UP_COLOR on light),
   * the same pair as the up outline and up wick.
   */
  public static Color getOfferAlertColor() { 
   	if (offerAlertColor == null) {
  		if (ChartTheme.dark()) return DARK_UP_COLOR;
  		else return LIGHT_UP_COLOR;
  	}
  	else return offerAlertColor; 
  }
  public static void setOfferAlertColor(Color offerAlertColor) { 
  	OfaSettings.offerAlertColor = (OfaSettings.offerAlertColor == null ? 
      		(equalsOrNull(offerAlertColor, getOfferAlertColor()) ? null: offerAlertColor): 
      		offerAlertColor);
  }


  /**
   * An unset outline produces a new LineStyle on each call, with the theme's up colour, a width of
   * 1.0f and null as the last argument. Callers get a fresh default object each time, not a shared
   * one.
   */
  public static LineStyle getUpOutline() { 
    if (upOutline == null) return new LineStyle("upOutline", ChartTheme.dark() ? DARK_UP_COLOR : LIGHT_UP_COLOR, 1.0f, null);
  	else return upOutline; 
  }
  /**
   * The argument is compared against a freshly built default, so whether the field stays null
   * depends on how equalsOrNull judges two LineStyle objects.
   */
  public static void setUpOutline(LineStyle upOutline) { 
    OfaSettings.upOutline = (OfaSettings.upOutline == null ? 
      		(equalsOrNull(upOutline, getUpOutline()) ? null: upOutline): 
      		upOutline);
  }

  /**
   * Same as the up outline, but using the down colour pair.
   */
  public static LineStyle getDownOutline() { 
    if (downOutline == null) return new LineStyle("downOutline", ChartTheme.dark() ? DARK_DOWN_COLOR : LIGHT_DOWN_COLOR, 1.0f, null);
  	else return downOutline; 
  }
  public static void setDownOutline(LineStyle downOutline) { 
    OfaSettings.downOutline = (OfaSettings.downOutline == null ? 
      		(equalsOrNull(downOutline, getDownOutline()) ? null: downOutline): 
      		downOutline);
  }

  /**
   * The neutral outline default uses DARK_NEUTRAL_COLOR or LIGHT_NEUTRAL_COLOR with the same 1.0f
   * width as the other outlines.
   */
  public static LineStyle getNeutralOutline() { 
    if (neutralOutline == null)
		  return new LineStyle("neutralOutline", ChartTheme.dark() ? DARK_NEUTRAL_COLOR : LIGHT_NEUTRAL_COLOR, 1.0f, null);
  	else return neutralOutline; 
  }
  public static void setNeutralOutline(LineStyle neutralOutline) { 
    OfaSettings.neutralOutline = (OfaSettings.neutralOutline == null ? 
      		(equalsOrNull(neutralOutline, getNeutralOutline()) ? null: neutralOutline): 
      		neutralOutline);
  }

  
  /**
   * Wick defaults follow the outline pattern but with width 2.0f instead of 1.0f. A wick equal to
   * an outline in colour therefore still differs from the outline default.
   */
  public static LineStyle getWickUp() { 
    if (wickUp == null) return new LineStyle("wickUp", ChartTheme.dark() ? DARK_UP_COLOR : LIGHT_UP_COLOR, 2.0f, null);
  	else return wickUp; 
  }
  public static void setWickUp(LineStyle wickUp) { 
    OfaSettings.wickUp = (OfaSettings.wickUp == null ? 
      		(equalsOrNull(wickUp, getWickUp()) ? null: wickUp): 
      		wickUp);
  }

  public static LineStyle getWickDown() { 
    if (wickDown == null) return new LineStyle("wickDown", ChartTheme.dark() ? DARK_DOWN_COLOR : LIGHT_DOWN_COLOR, 2.0f, null);
  	else return wickDown; 
  }
  public static void setWickDown(LineStyle wickDown) { 
    OfaSettings.wickDown = (OfaSettings.wickDown == null ? 
      		(equalsOrNull(wickDown, getWickDown()) ? null: wickDown): 
      		wickDown);
  }

  public static LineStyle getWickNeutral() { 
    if (wickNeutral == null) return new LineStyle("wickNeutral", ChartTheme.dark() ? DARK_NEUTRAL_COLOR : LIGHT_NEUTRAL_COLOR, 2.0f, null);
  	else return wickNeutral; 
  }
  /**
   * The neutral wick setter follows the same null-keeping rule. A default wick and a default
   * outline never match, because their widths differ.
   */
  public static void setWickNeutral(LineStyle wickNeutral) { 
    OfaSettings.wickNeutral = (OfaSettings.wickNeutral == null ? 
      		(equalsOrNull(wickNeutral, getWickNeutral()) ? null: wickNeutral): 
      		wickNeutral);
  }

  
  public static boolean isFillGradient() { return fillGradient; }
  public static void setFillGradient(boolean fillGradient) { OfaSettings.fillGradient = fillGradient; }

  public static boolean isHideFillOFAMode() { return hideFillOFAMode; }
  public static void setHideFillOFAMode(boolean hideFillOFAMode) { OfaSettings.hideFillOFAMode = hideFillOFAMode; }

  /**
   * All three fill colours fall back to the single DEFAULT_FILL_COLOR. With nothing set, up, down
   * and neutral fills look the same until one is changed.
   */
  public static Color getUpFillColor() { return upFillColor == null ? DEFAULT_FILL_COLOR : upFillColor; }
  public static void setUpFillColor(Color upFillColor) { 
  	OfaSettings.upFillColor = (OfaSettings.upFillColor == null ? 
  	    (equalsOrNull(upFillColor, getUpFillColor()) ? null: upFillColor): 
  	    upFillColor);
  }
  
  public static Color getDownFillColor() { return downFillColor == null ? DEFAULT_FILL_COLOR : downFillColor; }
  /**
   * The null-keeping rule compares against the shared fill default. Setting the down fill to the
   * up fill's default value leaves it unset.
   */
  public static void setDownFillColor(Color color) { 
  	OfaSettings.downFillColor = (OfaSettings.downFillColor == null ? 
  	    (equalsOrNull(color, getDownFillColor()) ? null: color): 
  	    color);
  }
  
  public static Color getNeutralFillColor() { return neutralFillColor == null ? DEFAULT_FILL_COLOR : neutralFillColor; }
  public static void setNeutralFillColor(Color color) { 
  	OfaSettings.neutralFillColor = (OfaSettings.neutralFillColor == null ? 
  	    (equalsOrNull(color, getNeutralFillColor()) ? null: color): 
  	    color);
  }
  
  /**
   * The value area and cluster percentages are plain doubles with no range check. writeXml saves
   * them through formatNumber, and readXml falls back to 70.0 and 30.0.
   */
  public static double getValueAreaPercent() { return valueAreaPercent; }
  public static void setValueAreaPercent(double valueAreaPercent) { OfaSettings.valueAreaPercent = valueAreaPercent; }

  public static double getClusterAreaPercent() { return clusterAreaPercent; }
  public static void setClusterAreaPercent(double clusterAreaPercent) { OfaSettings.clusterAreaPercent = clusterAreaPercent; }

  /**
   * A null colorLogic, which setColorLogic allows, is reported as NONE, so callers never see null
   * from this getter.
   */
  public static OFAColorLogic getColorLogic() { return colorLogic == null ? OFAColorLogic.NONE : colorLogic; }
  /**
   * Storing null is allowed. writeXml then writes an empty colorLogic attribute, which readXml
   * ignores.
   */
  public static void setColorLogic(OFAColorLogic colorLogic) { OfaSettings.colorLogic = colorLogic; }

  /**
   * The four show flags are independent booleans, written and read under their own attribute names
   * with a fallback of true.
   */
  public static boolean isShowPoc() { return showPoc; }
  public static void setShowPoc(boolean showPoc) { OfaSettings.showPoc = showPoc; }

  public static boolean isShowCluster() { return showCluster; }
  public static void setShowCluster(boolean showCluster) { OfaSettings.showCluster = showCluster; }

  public static boolean isShowValueArea() { return showValueArea; }
  public static void setShowValueArea(boolean showValueArea) { OfaSettings.showValueArea = showValueArea; }

  public static boolean isShowVwap() { return showVwap; }
  public static void setShowVwap(boolean showVwap) { OfaSettings.showVwap = showVwap; }

  /**
   * The poc, cluster, value and vwap colours each come in buy, sell and neutral variants with
   * fixed, theme-independent defaults. They all use the same null-keeping setter rule.
   */
  public static Color getPocBuyColor() { return pocBuyColor == null ? DEFAULT_POC_BUY_COLOR : pocBuyColor; }
  public static void setPocBuyColor(Color color) { 
  	OfaSettings.pocBuyColor = (OfaSettings.pocBuyColor == null ? 
  	    (equalsOrNull(color, getPocBuyColor()) ? null: color): 
  	    color);
  }
  
  public static Color getPocSellColor() { return pocSellColor == null ? DEFAULT_POC_SELL_COLOR : pocSellColor; }
  public static void setPocSellColor(Color color) { 
  	OfaSettings.pocSellColor = (OfaSettings.pocSellColor == null ? 
  	    (equalsOrNull(color, getPocSellColor()) ? null: color): 
  	    color);
  }

  
  public static Color getPocNeutralColor() { return pocNeutralColor == null ? DEFAULT_POC_NEUTRAL_COLOR : pocNeutralColor; }
  public static void setPocNeutralColor(Color color) { 
  	OfaSettings.pocNeutralColor = (OfaSettings.pocNeutralColor == null ? 
  	    (equalsOrNull(color, getPocNeutralColor()) ? null: color): 
  	    color);
  }

  /**
   * Cluster colours fall back to the DEFAULT_CLUSTER constants, which differ from the poc
   * defaults, so the two can be told apart when both are unset.
   */
  public static Color getClusterBuyColor() { return clusterBuyColor == null ? DEFAULT_CLUSTER_BUY_COLOR : clusterBuyColor; }
  public static void setClusterBuyColor(Color color) { 
  	OfaSettings.clusterBuyColor = (OfaSettings.clusterBuyColor == null ? 
  	    (equalsOrNull(color, getClusterBuyColor()) ? null: color): 
  	    color);
  }
  
  public static Color getClusterSellColor() { return clusterSellColor == null ? DEFAULT_CLUSTER_SELL_COLOR : clusterSellColor; }
  public static void setClusterSellColor(Color color) { 
  	OfaSettings.clusterSellColor = (OfaSettings.clusterSellColor == null ? 
  	    (equalsOrNull(color, getClusterSellColor()) ? null: color): 
  	    color);
  }

  
  public static Color getClusterNeutralColor() { return clusterNeutralColor == null ? DEFAULT_CLUSTER_NEUTRAL_COLOR : clusterNeutralColor; }
  public static void setClusterNeutralColor(Color color) { 
  	OfaSettings.clusterNeutralColor = (OfaSettings.clusterNeutralColor == null ? 
  	    (equalsOrNull(color, getClusterNeutralColor()) ? null: color): 
  	    color);
  }

  public static Color getValueBuyColor() { return valueBuyColor == null ? DEFAULT_VALUE_BUY_COLOR : valueBuyColor; }
  public static void setValueBuyColor(Color color) { 
  	OfaSettings.valueBuyColor = (OfaSettings.valueBuyColor == null ? 
  	    (equalsOrNull(color, getValueBuyColor()) ? null: color): 
  	    color);
  }
  
  public static Color getValueSellColor() { return valueSellColor == null ? DEFAULT_VALUE_SELL_COLOR : valueSellColor; }
  public static void setValueSellColor(Color color) { 
  	OfaSettings.valueSellColor = (OfaSettings.valueSellColor == null ? 
  	    (equalsOrNull(color, getValueSellColor()) ? null: color): 
  	    color);
  }

  
  /**
   * The neutral value colour defaults to DEFAULT_VALUE_NEUTRAL_COLOR, which has the same RGB
   * values as DARK_NEUTRAL_COLOR but is a separate constant.
   */
  public static Color getValueNeutralColor() { return valueNeutralColor == null ? DEFAULT_VALUE_NEUTRAL_COLOR : valueNeutralColor; }
  public static void setValueNeutralColor(Color color) { 
  	OfaSettings.valueNeutralColor = (OfaSettings.valueNeutralColor == null ? 
  	    (equalsOrNull(color, getValueNeutralColor()) ? null: color): 
  	    color);
  }

  public static Color getVwapBuyColor() { return vwapBuyColor == null ? DEFAULT_VWAP_BUY_COLOR : vwapBuyColor; }
  public static void setVwapBuyColor(Color color) { 
  	OfaSettings.vwapBuyColor = (OfaSettings.vwapBuyColor == null ? 
  	    (equalsOrNull(color, getVwapBuyColor()) ? null: color): 
  	    color);
  }
  
  public static Color getVwapSellColor() { return vwapSellColor == null ? DEFAULT_VWAP_SELL_COLOR : vwapSellColor; }
  public static void setVwapSellColor(Color color) { 
  	OfaSettings.vwapSellColor = (OfaSettings.vwapSellColor == null ? 
  	    (equalsOrNull(color, getVwapSellColor()) ? null: color): 
  	    color);
  }

  
  /**
   * The neutral vwap colour falls back to DEFAULT_VWAP_NEUTRAL_COLOR. Like the other groups, it is
   * saved only when set to something other than the default.
   */
  public static Color getVwapNeutralColor() { return vwapNeutralColor == null ? DEFAULT_VWAP_NEUTRAL_COLOR : vwapNeutralColor; }
  public static void setVwapNeutralColor(Color color) { 
  	OfaSettings.vwapNeutralColor = (OfaSettings.vwapNeutralColor == null ? 
  	    (equalsOrNull(color, getVwapNeutralColor()) ? null: color): 
  	    color);
  }

  /**
   * showZeroValues is saved and loaded like the other flags, with true as both the initial value
   * and the readXml fallback.
   */
  public static boolean isShowZeroValues() { return showZeroValues; }
  public static void setShowZeroValues(boolean showZeroValues) { OfaSettings.showZeroValues = showZeroValues; }

  public static boolean isLtHighlightEnabled() { return ltHighlightEnabled; }
  public static void setLtHighlightEnabled(boolean ltHighlightEnabled) { 
  	OfaSettings.ltHighlightEnabled = ltHighlightEnabled; 
  	}

  /**
   * The last-trade, bid and offer highlights each pair an enabled flag with a colour. The flags
   * start true, and the bid and offer default colours have equal RGB values.
   */
  public static Color getLtHighlightColor() { return ltHighlightColor == null ? DEFAULT_LT_HIGHLIGHT_COLOR : ltHighlightColor; }
  public static void setLtHighlightColor(Color color) { 
  	OfaSettings.ltHighlightColor = (OfaSettings.ltHighlightColor == null ? 
  	    (equalsOrNull(color, getLtHighlightColor()) ? null: color): 
  	    color);
  }

  public static boolean isBidHighlightEnabled() { return bidHighlightEnabled; }
  public static void setBidHighlightEnabled(boolean bidHighlightEnabled) { 
  	OfaSettings.bidHighlightEnabled = bidHighlightEnabled; 
  }

  public static Color getBidHighlightColor() { return bidHighlightColor == null ? DEFAULT_BID_HIGHLIGHT_COLOR : bidHighlightColor; }
  public static void setBidHighlightColor(Color color) { 
  	OfaSettings.bidHighlightColor = (OfaSettings.bidHighlightColor == null ? 
  	    (equalsOrNull(color, getBidHighlightColor()) ? null: color): 
  	    color);
  }

  public static boolean isOfferHighlightEnabled() { return offerHighlightEnabled; }
  public static void setOfferHighlightEnabled(boolean offerHighlightEnabled) { 
  	OfaSettings.offerHighlightEnabled = offerHighlightEnabled; 
  	}

  public static Color getOfferHighlightColor() { return offerHighlightColor == null ? DEFAULT_OFFER_HIGHLIGHT_COLOR : offerHighlightColor; }
  public static void setOfferHighlightColor(Color color) { 
  	OfaSettings.offerHighlightColor = (OfaSettings.offerHighlightColor == null ? 
  	    (equalsOrNull(color, getOfferHighlightColor()) ? null: color): 
  	    color);
  }

  
  /**
   * These initial values are repeated as the fallbacks in readXml. If one is changed, the matching
   * fallback should change too, or reloading a file without the attribute will give a different
   * result.
   */
  private static int rotationInterval = 3;
  private static int probeInterval = 8;

  private static boolean showZeroValues = true;
  
  /**
   * Colour and font fields start null, meaning "unset". Each getter substitutes its default, and
   * each setter keeps null while the value equals that default.
   */
  private static Color printColor = null;
  private static Font printFont = null;
  
  private static boolean bidAlertEnabled = true;
  private static boolean offerAlertEnabled = true;
  
  private static Color bidAlertColor = null;
  private static Font bidAlertFont = null;
  
  private static Color offerAlertColor = null;
  private static Font offerAlertFont = null;
  
  private static boolean ltHighlightEnabled = true;
  private static Color ltHighlightColor = null;

  private static boolean bidHighlightEnabled = true;
  private static Color bidHighlightColor = null;
  
  private static boolean offerHighlightEnabled = true;
  private static Color offerHighlightColor = null;

  /**
   * The six line styles have no initializer and start null, so their getters build theme-based
   * defaults until a style is set or loaded.
   */
  private static LineStyle upOutline, downOutline, neutralOutline;
  private static LineStyle wickUp, wickDown, wickNeutral;
  
  private static boolean fillGradient = true;
  private static boolean hideFillOFAMode = true;
  private static Color upFillColor = null;
  private static Color downFillColor = null;
  private static Color neutralFillColor = null;
  
  /**
   * Percentages are stored as plain numbers on a 0–100 scale, matching the readXml fallbacks of
   * 70.0 and 30.0.
   */
  private static double valueAreaPercent = 70.0;
  private static double clusterAreaPercent = 30.0;
  
  private static Color pocBuyColor = null;
  private static Color pocSellColor = null;
  private static Color pocNeutralColor = null;
  
  private static Color clusterBuyColor = null;
  private static Color clusterSellColor = null;
  private static Color clusterNeutralColor = null;
  
  private static Color valueBuyColor = null;
  private static Color valueSellColor = null;
  private static Color valueNeutralColor = null;
  
  private static Color vwapBuyColor = null;
  private static Color vwapSellColor = null;
  private static Color vwapNeutralColor = null;
  
  private static boolean showPoc = true;
  private static boolean showCluster = true;
  private static boolean showValueArea = true;
  private static boolean showVwap = true;
  /**
   * colorLogic starts as NONE rather than null. A null stored later through setColorLogic is still
   * reported as NONE by the getter.
   */
  private static OFAColorLogic colorLogic = OFAColorLogic.NONE;

  
  /**
   * Theme-paired constants shared by the alert colours, outlines and wicks: the dark-theme
   * variants are full-intensity RED and GREEN, and the light-theme variants use half intensity
   * (0x80).
   */
  private static final Color DARK_DOWN_COLOR = Color.RED;
  private static final Color LIGHT_DOWN_COLOR = new Color(0x80, 0, 0);

  private static final Color DARK_UP_COLOR = Color.GREEN;
  private static final Color LIGHT_UP_COLOR = new Color(0, 0x80, 0);

  private static final Color DARK_NEUTRAL_COLOR = new Color(0xd9, 0xd9, 0xd9);
  private static final Color LIGHT_NEUTRAL_COLOR = new Color(0x3c, 0x3c, 0x3c);

  /**
   * The single shared default for the up, down and neutral fill colours.
   */
  private static final Color DEFAULT_FILL_COLOR = new Color(160,160,160);
  
  /**
   * Fixed defaults for the poc, cluster, value and vwap colour groups. They do not depend on the
   * theme, so their getters never call ChartTheme.
   */
  private static final Color DEFAULT_POC_BUY_COLOR = new Color(84, 130, 53);
  private static final Color DEFAULT_POC_SELL_COLOR = new Color(131, 60, 12); 
  private static final Color DEFAULT_POC_NEUTRAL_COLOR = new Color(128, 128, 128);
  
  private static final Color DEFAULT_CLUSTER_BUY_COLOR = new Color(169, 208, 142);
  private static final Color DEFAULT_CLUSTER_SELL_COLOR = new Color(198, 89, 17);
  private static final Color DEFAULT_CLUSTER_NEUTRAL_COLOR = new Color(166, 166, 166);
  
  private static final Color DEFAULT_VALUE_BUY_COLOR = new Color(226, 239, 218);
  private static final Color DEFAULT_VALUE_SELL_COLOR = new Color(248, 203, 173); 
  private static final Color DEFAULT_VALUE_NEUTRAL_COLOR = new Color(217, 217, 217);

  private static final Color DEFAULT_VWAP_BUY_COLOR = new Color(255,255,0);
  private static final Color DEFAULT_VWAP_SELL_COLOR = new Color(91, 155, 213);
  private static final Color DEFAULT_VWAP_NEUTRAL_COLOR = new Color(255, 192, 0);

  /**
   * DEFAULT_BID_HIGHLIGHT_COLOR and DEFAULT_OFFER_HIGHLIGHT_COLOR have the same RGB values, so
   * default bid and offer highlights look alike.
   */
  private static final Color DEFAULT_LT_HIGHLIGHT_COLOR = new Color(255, 255, 0);
  private static final Color DEFAULT_BID_HIGHLIGHT_COLOR = new Color(255, 165, 0);
  private static final Color DEFAULT_OFFER_HIGHLIGHT_COLOR = new Color(255, 165, 0);
  
  /**
   * Each default font passes three name, style and size candidates to UiUtil.chooseFont, at size 9
   * for print and 11 for alerts. The choice is made once, at class initialisation.
   */
  private static final Font DEFAULT_PRINT_FONT = UiUtil.chooseFont("Arial", Font.PLAIN, 9, "Apple Braille", Font.PLAIN, 9, "Default", Font.PLAIN, 9);
  private static final Font DEFAULT_BID_ALERT_FONT = UiUtil.chooseFont("Arial", Font.PLAIN, 11, "Apple Braille", Font.PLAIN, 11, "Default", Font.PLAIN, 11);
  private static final Font DEFAULT_OFFER_ALERT_FONT = UiUtil.chooseFont("Arial", Font.PLAIN, 11, "Apple Braille", Font.PLAIN, 11, "Default", Font.PLAIN, 11);

}
