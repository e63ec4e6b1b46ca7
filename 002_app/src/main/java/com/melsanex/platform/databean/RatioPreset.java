/*
 * Holds the display settings of a ratio drawing so they can be named, written to XML, read back
 * and applied to a FibRatioDrawing. toXML writes each setting as an attribute of a ratio_preset
 * element, with custom ratio styles nested in a custom_ratios child, and readXML reads the same
 * attribute names back into the fields. apply copies every stored setting except the name onto a
 * drawing, and equals compares all fields, including both ratio sets.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.RatioOrigin;

import app.drawing2.DrawingStyle;
import app.drawing2.FibRatioDrawing;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Element;

/**
 * Bean used for saving the properties of a FibRatioDrawing
 */
public class RatioPreset implements Cloneable
{
  /**
   * A preset made this way has no name, ratio style, ratio set or ratio lists until they are set
   * or read from XML.
   */
  public RatioPreset() {}
  
  public RatioPreset(String name) { iName = name; }

  public String getName() { return iName; }
  public void setName(String name) { iName = name; }

  public boolean isExtendRight() { return iExtendRight; }
  public void setExtendRight(boolean extendRight) { iExtendRight = extendRight; }

  public boolean isExtendLeft() { return iExtendLeft; }
  public void setExtendLeft(boolean extendLeft) { iExtendLeft = extendLeft; }

  public boolean isFill() { return iFill; }
  public void setFill(boolean fill) { iFill = fill; }

  public boolean isShowPrice() { return iShowPrice; }
  public void setShowPrice(boolean showPrice) { iShowPrice = showPrice; }

  public boolean isShowSrcLines() { return iShowSrcLines; }
  public void setShowSrcLines(boolean showSrcLines) { iShowSrcLines = showSrcLines; }

  public boolean isShowLabels() { return iShowLabels; }
  public void setShowLabels(boolean showLabels) { iShowLabels = showLabels; }

  public String getRatioSet() { return iRatioSet; }
  public void setRatioSet(String ratioSet) { iRatioSet = ratioSet;}

  public String getRatioStyle() { return iRatioStyle; }
  public void setRatioStyle(String ratioStyle) { iRatioStyle = ratioStyle; }

  public boolean isUseCustomRatios() { return iUseCustomRatios; }
  public void setUseCustomRatios(boolean custom) { iUseCustomRatios = custom; }

  public SortedSet getRatios() { return iRatios; }
  public void setRatios(SortedSet ratios) { iRatios = ratios; }

  public SortedSet getCustomRatios() { return iCustomRatios; }
  public void setCustomRatios(SortedSet ratios) { iCustomRatios = ratios; }

  public RatioOrigin getOrigin() { return iOrigin; }
  public void setOrigin(RatioOrigin origin) { iOrigin = origin; }

  public Align getLabelAlign() { return iLabelAlign; }
  public void setLabelAlign(Align la) { iLabelAlign = la; }

  /**
   * The name is not copied; the drawing receives the settings only. The ratio sets are passed as
   * the same objects, not copies.
   */
  public void apply(FibRatioDrawing d)
  {
    d.setRatioSet(getRatioSet());
    d.setRatios(getRatios());
    d.setCustomRatios(isUseCustomRatios());
    d.setCustomRatioList(getCustomRatios());
    d.setExtendRatioLeft(isExtendLeft());
    d.setExtendRatioRight(isExtendRight());
    d.setShowLabels(isShowLabels());
    d.setShowSrcLines(isShowSrcLines());
    d.setFillRatios(isFill());
    d.setShowPrice(isShowPrice());
    d.setLabelAlign(getLabelAlign());
    d.setRatioOrigin(getOrigin());
    d.setRatioStyle(getRatioStyle());
  }
  
  /**
   * Booleans are written with their string form ("true"/"false"), origin and label alignment by
   * enum constant name, and text values are XML-escaped. The ratios attribute joins the set with
   * ":", so a set holding 0.5 and 0.618 is written as a single colon-separated value.
   */
  public String toXML(String padding)
  {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    out.println(padding + "<ratio_preset name=\"" + HttpUtil.escapeXml(iName) + "\" extendRight=\"" + iExtendRight +
        "\" extendLeft=\"" + iExtendLeft +
        "\" fill=\"" + iFill +
        "\" showPrice=\"" + iShowPrice +
        "\" showSrcLines=\"" + iShowSrcLines +
        "\" showLabels=\"" + iShowLabels +
        "\" origin=\"" + iOrigin.name() +
        "\" labelAlign=\"" + iLabelAlign.name() +
        "\" ratioStyle=\"" + HttpUtil.escapeXml(iRatioStyle) +
        "\" ratioSet=\"" + HttpUtil.escapeXml(iRatioSet) +
        "\" ratios=\"" + CommonUtils.join(iRatios, ":") + 
        "\" customRatios=\"" + iUseCustomRatios + "\">");
    // Custom ratio styles are written whenever the set is non-empty, even when customRatios is
    // false; readXML only reads them back when that flag is true.
    if (!CommonUtils.isEmpty(iCustomRatios))
    {
      out.println(padding + " <custom_ratios>");
      for(Iterator it = iCustomRatios.iterator(); it.hasNext(); )
      {
        DrawingStyle style = (DrawingStyle)it.next();
        out.println(style.toXml(padding+"  "));
      }
      out.println(padding + " </custom_ratios>");
      
    }
    out.println(padding + "</ratio_preset>");
    return sw.toString();
  }
  
  /**
   * Attribute names here must match the ones toXML writes, or a saved preset loads with the wrong
   * values.
   */
  public void readXML(Element e)
  {
    iName = e.getAttribute("name");
    iExtendRight = CommonUtils.parseBoolean(e.getAttribute("extendRight"));
    iExtendLeft = CommonUtils.parseBoolean(e.getAttribute("extendLeft"));
    iFill = CommonUtils.parseBoolean(e.getAttribute("fill"));
    iShowPrice = CommonUtils.parseBoolean(e.getAttribute("showPrice"));
    iShowSrcLines = CommonUtils.parseBoolean(e.getAttribute("showSrcLines"));
    iShowLabels = CommonUtils.parseBoolean(e.getAttribute("showLabels"));
    // An unknown or missing origin or label alignment throws from valueOf; the exception is
    // swallowed, so the field keeps its current value (END and RIGHT on a new preset).
    try { iOrigin = RatioOrigin.valueOf(e.getAttribute("origin")); } catch(Exception ex) {}
    try { iLabelAlign = Align.valueOf(e.getAttribute("labelAlign")); } catch(Exception ex) {}
    iRatioStyle = e.getAttribute("ratioStyle");
    iRatioSet = e.getAttribute("ratioSet");
    iUseCustomRatios = CommonUtils.parseBoolean(e.getAttribute("customRatios"));
    
    String ratios = e.getAttribute("ratios");
    // An empty or missing ratios attribute leaves iRatios as it was instead of clearing it.
    if (!CommonUtils.isEmptyString(ratios))
    {
      // For "0.5:0.618" the split yields "0.5" and "0.618"; each is parsed with parseRatio and
      // added to a new TreeSet, so the set follows its own sort order rather than the attribute
      // order.
      List split = CommonUtils.split(ratios, ':');
      iRatios = new TreeSet();
      for(Iterator it = split.iterator(); it.hasNext(); )
      {
        String s = (String)it.next();
        iRatios.add(CommonUtils.parseRatio(s));
      }
    }
    // Custom ratios are read only when the flag is set and a custom_ratios child exists; otherwise
    // the current custom set is kept.
    if (iUseCustomRatios)
    {
      Element se = HttpUtil.findChildElement("custom_ratios", e);
      if (se != null)
      {
        iCustomRatios = new TreeSet();
        List<Element> kids = HttpUtil.findChildElements("ratio", se);
        for(Element k : kids)
        {
          DrawingStyle dstyle = new DrawingStyle();
          dstyle.readXml(k);
          iCustomRatios.add(dstyle);
        }
      }
    }
  }
  
  @Override public String toString() { return iName; }

  @Override
  public boolean equals(Object o)
  {
    // Every field is compared; the names, text values and ratio sets go through
    // CommonUtils.isEqual.
    if (o == null || !(o instanceof RatioPreset)) return false;
    RatioPreset rp = (RatioPreset)o; 
    if (!CommonUtils.isEqual((Object)iName, rp.iName)) return false;
    if (iExtendRight != rp.iExtendRight) return false;
    if (iExtendLeft != rp.iExtendLeft) return false;
    if (iFill != rp.iFill) return false;
    if (iShowPrice != rp.iShowPrice) return false;
    if (iShowSrcLines != rp.iShowSrcLines) return false;
    if (iShowLabels != rp.iShowLabels) return false;
    if (iOrigin != rp.iOrigin) return false;
    if (iLabelAlign != rp.iLabelAlign) return false;
    if (!CommonUtils.isEqual((Object)iRatioStyle, rp.iRatioStyle)) return false;
    if (!CommonUtils.isEqual((Object)iRatioSet, rp.iRatioSet)) return false;
    if (iUseCustomRatios != rp.iUseCustomRatios) return false;
    if (!CommonUtils.isEqual(iRatios, rp.iRatios)) return false;
    if (!CommonUtils.isEqual(iCustomRatios, rp.iCustomRatios)) return false;
    return true;
  }

  /**
   * Object.clone copies field values, so the clone shares the same ratio set objects with the
   * original; changing one set in place changes both presets. The class implements Cloneable, so
   * the catch branch is not expected to run.
   */
  @Override
  public RatioPreset clone()
  {
    try
    {
      return (RatioPreset)super.clone();
    }
    catch(CloneNotSupportedException ex)
    {
      throw new InternalError();
    }
  }
  
  private String iName;
  private boolean iExtendRight = false, iExtendLeft = false;
  /**
   * Fill, price, source lines and labels default to shown; both extensions default to off.
   */
  private boolean iFill = true, iShowPrice = true;
  private boolean iShowSrcLines = true, iShowLabels = true;
  private RatioOrigin iOrigin = RatioOrigin.END;
  private Align iLabelAlign = Align.RIGHT;
  private String iRatioStyle;
  private String iRatioSet;
  private SortedSet iRatios;
  private SortedSet iCustomRatios;
  private boolean iUseCustomRatios = false;
}
