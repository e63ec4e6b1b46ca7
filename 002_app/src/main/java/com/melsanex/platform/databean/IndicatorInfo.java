/*
 * Holds the display settings for one named chart price indicator: line, outline, label and text
 * colors, line width, dash pattern and font. Color getters fall back to theme or fixed defaults
 * while a field is null. Color setters store a value only when it differs from the effective
 * color, so setting the default leaves the field null and the indicator keeps following the theme.
 * The stroke is built lazily from width and dash. Settings round-trip through toXML and readXML
 * and can be copied with copyFrom or clone.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Element;

public class IndicatorInfo implements Cloneable
{
  /**
   * These names select the theme fallback colors in getLineColor and getLabelPaint.
   */
  public static final String ASK = "ASK_INDICATOR";
  public static final String MIDPOINT = "MIDPOINT_INDICATOR";
  public static final String BID = "BID_INDICATOR";
  public static final String LAST = "LAST_INDICATOR";
  public static final String HIGH = "HIGH_INDICATOR";
  public static final String LOW = "LOW_INDICATOR";
  public static final String OPEN = "OPEN_INDICATOR";
  public static final String CLOSE = "CLOSE_INDICATOR";
  public static final String PREV_HIGH = "PREV_HIGH_INDICATOR";
  public static final String PREV_LOW = "PREV_LOW_INDICATOR";

  private String iName;
  
  public IndicatorInfo(String name)
  {
    this(name, true);
  }

  public IndicatorInfo(String name, boolean enabled)
  {
    iName = name;
    iEnabled = enabled;
  }
  
  public String getName()
  {
    return iName;
  }
  
  public boolean isEnabled()
  {
    return iEnabled;
  }

  public void setEnabled(boolean enabled)
  {
    iEnabled = enabled;
  }  

  public boolean isShowLine()
  {
    return iShowLine;
  }  

  public void setShowLine(boolean show)
  {
    iShowLine = show;
  }
  
  public Color getLineColor()
  {
    // A null field means "use the default": ASK and BID use their own theme lines, LAST and
    // MIDPOINT share the price line, and any other name gets white on dark themes and black
    // otherwise.
    if (iLineColor == null)
    { 
      if (CommonUtils.equal((Object)iName, (Object)ASK)) return ChartTheme.getTheme().ASK_LINE;
      else if (CommonUtils.equal((Object)iName, (Object)BID)) return ChartTheme.getTheme().BID_LINE;
      else if (CommonUtils.equal((Object)iName, (Object)LAST)) return ChartTheme.getTheme().PRICE_LINE;
      else if (CommonUtils.equal((Object)iName, (Object)MIDPOINT)) return ChartTheme.getTheme().PRICE_LINE;
      return ChartTheme.getTheme().isDark() ? Color.WHITE : Color.BLACK;
    }
    return iLineColor;
  }
  
  public void setLineColor(Color c)
  {
    // The effective color is never null, so passing null always clears the field and reverts to
    // the fallback. Passing the current theme color for ASK while the field is null leaves it
    // null.
    if (!CommonUtils.equal(c, getLineColor()))
      iLineColor = c;
  }
  
  public Color getOutlineColor()
  {
    if (iOutlineColor == null)
      return ChartTheme.getTheme().IND_OUTLINE;
    return iOutlineColor;
  } 
  
  public void setOutlineColor(Color c)
  {
    if (!CommonUtils.equal(c, getOutlineColor()))
      iOutlineColor = c;
  }

  public Paint getLabelPaint()
  {
    // Returns the effective paint, falling back by indicator name; getLabelColor below returns
    // only the explicitly set color, which may be null.
    if (iLabelColor == null)
    {
      if (CommonUtils.equal((Object)iName, (Object)ASK)) return ChartTheme.getTheme().IND_ASK_PRICE_BG;
      else if (CommonUtils.equal((Object)iName, (Object)BID)) return ChartTheme.getTheme().IND_BID_PRICE_BG;
      else if (CommonUtils.equal((Object)iName, (Object)MIDPOINT)) return ChartTheme.getTheme().IND_LAST_VALUE_BG;
      else if (CommonUtils.equal((Object)iName, (Object)LAST)) return ChartTheme.getTheme().IND_LAST_VALUE_BG;
      else if (CommonUtils.equal((Object)iName, (Object)HIGH)) return ChartTheme.getTheme().IND_HIGH_PRICE_BG;
      else if (CommonUtils.equal((Object)iName, (Object)LOW)) return ChartTheme.getTheme().IND_LOW_PRICE_BG;
      else if (CommonUtils.equal((Object)iName, (Object)CLOSE)) return ChartTheme.getTheme().IND_CLOSE_PRICE_BG;
      else if (CommonUtils.equal((Object)iName, (Object)OPEN)) return ChartTheme.getTheme().IND_OPEN_PRICE_BG;
      return Color.white;
    }
    return iLabelColor;
  }
  
  public Color getLabelColor()
  {
    return iLabelColor;
  }
  
  public void setLabelColor(Color c)
  {
    // Compares against the effective label paint, so choosing the name's default background stores
    // nothing.
    if (!CommonUtils.equal(c, getLabelPaint()))
      iLabelColor = c;
  }
  
  public Color getTextColor()
  {
    if (iTextColor == null)
    {
      // Text defaults to black regardless of theme.
      return Color.BLACK;
    }
    return iTextColor;
  }

  public void setTextColor(Color c)
  {
    if (!CommonUtils.equal(c, getTextColor()))
      iTextColor = c;
  }

  public void setLineWidth(float width)
  {
    iLineWidth = width;
    // Clears the cached stroke so the next getStroke uses the new width.
    iStroke = null;
  }
  
  public float getLineWidth()
  {
    return iLineWidth;
  }

  public void setDash(float[] dash)
  {
    // The array is stored as given, not copied.
    iDash = dash;
    iStroke = null;
  }
  public float[] getDash()
  {
    return iDash;
  }

  public boolean isUseDefaultFont()
  {
    return iUseDefaultFont;
  }

  public void setUseDefaultFont(boolean useDefault)
  {
    iUseDefaultFont = useDefault;
  }

  public Font getFont()
  {
    // The chart label font is used when the default flag is on or no font is set, so a stored font
    // is ignored while the flag is on.
    if (iUseDefaultFont || iFont == null)
      return ChartDefaults.getLabelFont2();
    return iFont;
  }

  public void setFont(Font f)
  {
    iFont = f;
  }

  /**
   * The stroke is cached lazily. readXML and copyFrom clear this cache when they assign width and
   * dash.
   */
  public Stroke getStroke()
  {
    if (iStroke != null) return iStroke;
    if (iDash == null)
      iStroke = new BasicStroke(iLineWidth);
    else
    {
      // A dashed stroke uses round caps, miter joins, a miter limit of 1.0 and dash phase 0.
      iStroke = new BasicStroke(iLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, iDash, 0);
    }
    return iStroke;
  }

  public String toXML(String indent)
  {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    out.print(indent);
    out.println("<indicator name=\"" + getName() + "\" enabled=\"" + iEnabled + "\" showLine=\"" + iShowLine + "\" width=\"" +
        getLineWidth() + "\" dash=\"" + CommonUtils.dashToString(getDash()) + "\" useDefaultFont=\"" + iUseDefaultFont + "\">");
    // The raw fields are written, not the theme fallbacks, so a reload keeps unset colors unset.
    CommonUtils.writeElement(out, iLineColor, "lineColor", indent + "  ");
    CommonUtils.writeElement(out, iOutlineColor, "outlineColor", indent + "  ");
    CommonUtils.writeElement(out, iLabelColor, "labelColor", indent + "  ");
    CommonUtils.writeElement(out, iTextColor, "textColor", indent + "  ");
    CommonUtils.writeElement(out, iFont, "font", indent + "  ");
    out.println("</indicator>");
    return sw.toString();
  }

  public void readXML(Element el)
  {
    // Only attributes and child elements that are present overwrite the current values; missing
    // ones keep what the object already had.
    if (el == null) return;
    String s = el.getAttribute("name");
    if (!CommonUtils.isEmpty(s))
      iName = s;
    s = el.getAttribute("enabled");
    if (!CommonUtils.isEmpty(s))
      iEnabled = CommonUtils.parseBoolean(s);
    s = el.getAttribute("showLine");
    if (!CommonUtils.isEmpty(s))
      iShowLine = CommonUtils.parseBoolean(s);
    s = el.getAttribute("width");
    if (!CommonUtils.isEmpty(s))
      iLineWidth = CommonUtils.parseFloat(s);
    s = el.getAttribute("dash");
    if (!CommonUtils.isEmpty(s))
      iDash = CommonUtils.parseFloatArray(s);
    // Cleared unconditionally because width or dash may have changed above.
    iStroke = null;
    s = el.getAttribute("useDefaultFont");
    if (!CommonUtils.isEmpty(s))
      iUseDefaultFont = CommonUtils.parseBoolean(s);
    
    Element lineColorEl = HttpUtil.findChildElement("lineColor", el);
    if (lineColorEl != null)
      iLineColor = CommonUtils.parseColor(lineColorEl);
    Element outlineColorEl = HttpUtil.findChildElement("outlineColor", el);
    if (outlineColorEl != null) 
      iOutlineColor = CommonUtils.parseColor(outlineColorEl);
    Element textColorEl = HttpUtil.findChildElement("textColor", el);
    if (textColorEl != null) 
      iTextColor = CommonUtils.parseColor(textColorEl);
    Element labelColorEl = HttpUtil.findChildElement("labelColor", el);
    if (labelColorEl != null) 
      iLabelColor = CommonUtils.parseColor(labelColorEl);
    // The font, unlike the colors, is always reassigned from the font child's parse result.
    iFont = CommonUtils.parseFont(HttpUtil.findChildElement("font", el));
  }  

  @Override
  public IndicatorInfo clone()
  {
    try
    {
      // Object.clone makes a shallow copy, so the clone shares the dash array, the font and the
      // cached stroke.
      return (IndicatorInfo)super.clone();
    }
    catch (Exception e) {}
    return null;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) return true;
    if (other == null) return false;
    
    IndicatorInfo ii;
    try
    {
      // A non-IndicatorInfo argument fails the cast and is reported as unequal.
      ii = (IndicatorInfo)other;
    }
    catch (Exception e) { return false; }
    
    // Raw fields are compared, not the theme fallbacks; the cached stroke is left out because it
    // is derived from width and dash.
    if (!CommonUtils.equal((Object)iName, (Object)ii.iName)) return false;
    if (!CommonUtils.equal(iLineColor, ii.iLineColor)) return false;
    if (!CommonUtils.equal(iOutlineColor, ii.iOutlineColor)) return false;
    if (!CommonUtils.equal(iLabelColor, ii.iLabelColor)) return false;
    if (!CommonUtils.equal(iTextColor, ii.iTextColor)) return false;
    if (!CommonUtils.equal(iFont, ii.iFont)) return false;
    if (!CommonUtils.equal(iDash, ii.iDash)) return false;
    if (iEnabled != ii.iEnabled) return false;
    if (iShowLine != ii.iShowLine) return false;
    if (iUseDefaultFont != ii.iUseDefaultFont) return false;
    if (iLineWidth != ii.iLineWidth) return false;

    return true;
  }
  
  public void copyFrom(IndicatorInfo ii)
  {
    // All persisted settings are copied by reference, and the stroke cache is cleared so it is
    // rebuilt from the copied width and dash.
    iName = ii.iName;
    iLineColor = ii.iLineColor;
    iOutlineColor = ii.iOutlineColor;
    iLabelColor = ii.iLabelColor;
    iTextColor = ii.iTextColor;
    iEnabled = ii.iEnabled;
    iShowLine = ii.iShowLine;
    iLineWidth = ii.iLineWidth;
    iDash = ii.iDash;
    iStroke = null;
    iFont = ii.iFont;
    iUseDefaultFont = ii.iUseDefaultFont;
  }

  private Color iLineColor = null, iOutlineColor = null, iLabelColor = null, iTextColor = null;
  /**
   * Has no initializer because both constructors assign it.
   */
  private boolean iEnabled;
  private boolean iShowLine = false;
  /**
   * Width and dash start from the chart guide-line defaults when the object is created.
   */
  private float iLineWidth = ChartDefaults.getGuideLineWidth();
  private float[] iDash = ChartDefaults.getGuideDashPattern();
  private Font iFont;
  private boolean iUseDefaultFont = true;
  private Stroke iStroke;
}
