/*
 * A user-editable bar theme whose name also serves as its registry ID, and which can be written to
 * XML and read back. Each bar kind (up, down, neutral, inside, outside) has a base color, a fill
 * and an outline. The setBar* setters store the base and derive the other two from it according to
 * the dark flag, while the *Color and *Outline setters set those parts directly. setDark resets
 * the whole palette to a dark or light preset, so it has to run before any custom colors are
 * applied, which readXML does. The isDefault*Outline checks report whether an outline still equals
 * the value that would be derived from its base.
 */
package com.melsanex.platform.common.themes;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtils;

import java.awt.Color;

import org.w3c.dom.Element;

public class CustomBarTheme extends BarTheme
{
  /**
   * Name and ID are kept equal, so the registry map keys this theme by its name. The key is taken
   * when register runs, so renaming an already registered theme does not change its map key.
   */
  @Override
  public void setName(String name)
  {
    super.setName(name);
    setID(name);
    notifyProperty(this, "name");
  }

  /**
   * iDark is assigned first because the bar setters read it to choose brighter or darker outlines
   * and the fill alpha. Any bar colors set before this call are replaced by the preset.
   */
  public void setDark(boolean dark)
  {
    iDark = dark;
    if (iDark)
    {
      // Example: in dark mode, brighter() divides each component by 0.7 and caps it at 255.
      // Applied twice to (60,225,60), it gives 60→85→121 and 225→255, so the outline is
      // (121,255,121).
      setBarUp(new Color(60, 225, 60));
      setBarDown(new Color(255, 90, 90));
      setBarNeutral(new Color(200, 200, 170));
      setBarInside(new Color(255, 255, 255));
      setBarOutside(new Color(150, 190, 255));
      
      PRICE_MARKER_FILL = Colors.BLACK;
      MARKER_FILL = Colors.ROYAL_BLUE;
      UP_MARKER_FILL = Colors.LIGHT_GREEN;
      DOWN_MARKER_FILL = Colors.RED;
      
      MARKER_LINE = com.melsanex.platform.common.Colors.MARKER_LINE_LIGHT;
      TOP_FILL = new Color(210, 255, 200);
      BOTTOM_FILL = new Color(255, 200, 210);
      STUDY_LINE = new Color(200, 200, 175);
      STUDY_LINE2 = new Color(255, 50, 50);
      STUDY_LINE3 = new Color(30, 220, 30);
      STUDY_BAR = Colors.SKY_BLUE;
      INSTRUMENT_LINE = new Color(200, 200, 180);
      INDICATOR_UP = new Color(100, 240, 100);
      INDICATOR_DOWN = new Color(255, 100, 150);
      INDICATOR_OUTLINE = new Color(180, 180, 180);
    }
    else
    {
      // The light preset leaves PRICE_MARKER_FILL, MARKER_LINE and INDICATOR_OUTLINE as they were,
      // so they keep whatever an earlier dark call set.
      MARKER_FILL = com.melsanex.common.Colors.ROYAL_BLUE;
      UP_MARKER_FILL = com.melsanex.common.Colors.LIGHT_GREEN;
      DOWN_MARKER_FILL = com.melsanex.common.Colors.CRIMSON;
      TOP_FILL = new Color(85, 140, 90);
      BOTTOM_FILL = new Color(160, 85, 90);
      STUDY_LINE = new Color(50, 50, 50);
      STUDY_LINE2 = com.melsanex.common.Colors.FIRE_BRICK;
      STUDY_LINE3 = com.melsanex.common.Colors.DARK_GREEN;
      STUDY_BAR = com.melsanex.common.Colors.STEEL_BLUE;
      INSTRUMENT_LINE = new Color(120, 120, 120);
      INDICATOR_UP = com.melsanex.common.Colors.GREEN;
      INDICATOR_DOWN = com.melsanex.common.Colors.CRIMSON;
      
      // Example: darker() scales each component by 0.7 and truncates. Applied twice to
      // (10,120,10), it gives 10→7→4 and 120→84→58, so the outline is (4,58,4).
      setBarUp(new Color(10, 120, 10));
      setBarDown(new Color(160, 0, 0));
      setBarNeutral(new Color(60, 60, 60));
      setBarInside(new Color(0, 0, 0));
      setBarOutside(new Color(0, 0, 200));
    }
    // Fires only after every color is in place, so listeners of "dark" see the complete preset.
    notifyProperty(this, "dark");
  }

  @Override
  public boolean isBuiltIn() { return false; }
  
  public Color getTopFill() { return TOP_FILL; }
  public void setTopFill(Color color) { TOP_FILL = color; }
  public Color getBottomFill() { return BOTTOM_FILL; }
  public void setBottomFill(Color color) { BOTTOM_FILL = color; }
  
  /**
   * Returns the base color, not the outline or the fill.
   */
  public Color getBarUp() { return PRICE_UP_BAR_FLAT; }
  /**
   * Stores the base color and derives the other two from it. Dark mode brightens twice for the
   * outline and passes alpha 210 to CommonUtils.withAlpha for the fill; light mode darkens twice
   * and uses 180. setBarDown, setBarNeutral, setBarInside and setBarOutside follow the same rule
   * for their own fields.
   */
  public void setBarUp(Color color)
  {
    if (iDark)
    {
      PRICE_UP_BAR = color.brighter().brighter();
      PRICE_UP_BAR_FILL = com.melsanex.common.CommonUtils.withAlpha(color, 210);
    }
    else
    {
      PRICE_UP_BAR = color.darker().darker();
      PRICE_UP_BAR_FILL = com.melsanex.common.CommonUtils.withAlpha(color, 180);
    }
    PRICE_UP_BAR_FLAT = color;
  }
  
  public Color getBarDown() { return PRICE_DOWN_BAR_FLAT; }
  /**
   * Same derivation as setBarUp, applied to the PRICE_DOWN_* fields.
   */
  public void setBarDown(Color color) 
  { 
    if (iDark)
    {
      PRICE_DOWN_BAR = color.brighter().brighter();
      PRICE_DOWN_BAR_FILL = com.melsanex.common.CommonUtils.withAlpha(color, 210);
    }
    else
    {
      PRICE_DOWN_BAR = color.darker().darker();
      PRICE_DOWN_BAR_FILL = com.melsanex.common.CommonUtils.withAlpha(color, 180);
    }
    PRICE_DOWN_BAR_FLAT = color;
  }

  /**
   * Base and fill both become this exact color, keeping whatever alpha it carries. The outline
   * keeps its old value, so isDefaultBarDownOutline is usually false afterwards.
   */
  public void setBarDownColor(Color color) { PRICE_DOWN_BAR_FLAT = color; PRICE_DOWN_BAR_FILL = color; }
  public void setBarDownOutline(Color color) { PRICE_DOWN_BAR = color; }
  public Color getBarDownOutline() { return PRICE_DOWN_BAR; }
  /**
   * Recomputes the derived outline from the current base and mode, then compares. It is true right
   * after setBarDown and false once setBarDownOutline stores any other color.
   */
  public boolean isDefaultBarDownOutline() 
  { 
    if (iDark)
      return com.melsanex.common.CommonUtils.isEqual(PRICE_DOWN_BAR, PRICE_DOWN_BAR_FLAT.brighter().brighter());
    return com.melsanex.common.CommonUtils.isEqual(PRICE_DOWN_BAR, PRICE_DOWN_BAR_FLAT.darker().darker());
  }

  /**
   * Same as setBarDownColor for the up bar: the fill gets no derived alpha and the outline is
   * untouched.
   */
  public void setBarUpColor(Color color) { PRICE_UP_BAR_FLAT = color; PRICE_UP_BAR_FILL = color; }
  public void setBarUpOutline(Color color) { PRICE_UP_BAR = color; }
  public Color getBarUpOutline() { return PRICE_UP_BAR; }
  public boolean isDefaultBarUpOutline() 
  {
    if (iDark)
      return com.melsanex.common.CommonUtils.isEqual(PRICE_UP_BAR, PRICE_UP_BAR_FLAT.brighter().brighter());
    return com.melsanex.common.CommonUtils.isEqual(PRICE_UP_BAR, PRICE_UP_BAR_FLAT.darker().darker());
  }

  /**
   * Sets base and fill only; the inside outline keeps its value.
   */
  public void setBarInsideColor(Color color) { PRICE_INSIDE_BAR_FLAT = color; PRICE_INSIDE_BAR_FILL = color; }
  public void setBarInsideOutline(Color color) { PRICE_INSIDE_BAR = color; }
  public Color getBarInsideOutline() { return PRICE_INSIDE_BAR; }
  public boolean isDefaultBarInsideOutline() 
  {
    if (iDark)
      return com.melsanex.common.CommonUtils.isEqual(PRICE_INSIDE_BAR, PRICE_INSIDE_BAR_FLAT.brighter().brighter());
    return com.melsanex.common.CommonUtils.isEqual(PRICE_INSIDE_BAR, PRICE_INSIDE_BAR_FLAT.darker().darker());
  }
  
  /**
   * Sets base and fill only; the outside outline keeps its value.
   */
  public void setBarOutsideColor(Color color) { PRICE_OUTSIDE_BAR_FLAT = color; PRICE_OUTSIDE_BAR_FILL = color; }
  public void setBarOutsideOutline(Color color) { PRICE_OUTSIDE_BAR = color; }
  public Color getBarOutsideOutline() { return PRICE_OUTSIDE_BAR; }
  public boolean isDefaultBarOutsideOutline() 
  {
    if (iDark)
      return com.melsanex.common.CommonUtils.isEqual(PRICE_OUTSIDE_BAR, PRICE_OUTSIDE_BAR_FLAT.brighter().brighter());
    return com.melsanex.common.CommonUtils.isEqual(PRICE_OUTSIDE_BAR, PRICE_OUTSIDE_BAR_FLAT.darker().darker());
  }

  /**
   * Neutral maps to the PRICE_FLAT_* fields throughout this class.
   */
  public void setBarNeutralColor(Color color) { PRICE_FLAT_BAR_FLAT = color; PRICE_FLAT_BAR_FILL = color; }
  public void setBarNeutralOutline(Color color) { PRICE_FLAT_BAR = color; }
  public Color getBarNeutralOutline() { return PRICE_FLAT_BAR; }
  public boolean isDefaultBarNeutralOutline() 
  {
    if (iDark)
      return com.melsanex.common.CommonUtils.isEqual(PRICE_FLAT_BAR, PRICE_FLAT_BAR_FLAT.brighter().brighter());
    return com.melsanex.common.CommonUtils.isEqual(PRICE_FLAT_BAR, PRICE_FLAT_BAR_FLAT.darker().darker());
  }
  
  /**
   * Base color of the neutral bar, the value setBarNeutral stored.
   */
  public Color getBarNeutral() { return PRICE_FLAT_BAR_FLAT; }
  public void setBarNeutral(Color color)
  {
    if (iDark)
    {
      PRICE_FLAT_BAR = color.brighter().brighter();
      PRICE_FLAT_BAR_FILL = com.melsanex.common.CommonUtils.withAlpha(color, 210);
    }
    else
    {
      PRICE_FLAT_BAR = color.darker().darker();
      PRICE_FLAT_BAR_FILL = com.melsanex.common.CommonUtils.withAlpha(color, 180);
    }
    PRICE_FLAT_BAR_FLAT = color; 
  }
  
  public Color getBarInside() { return PRICE_INSIDE_BAR_FLAT; }
  public void setBarInside(Color color)
  {
    if (iDark)
    {
      PRICE_INSIDE_BAR = color.brighter().brighter();
      PRICE_INSIDE_BAR_FILL = com.melsanex.common.CommonUtils.withAlpha(color, 210);
    }
    else
    {
      PRICE_INSIDE_BAR = color.darker().darker();
      PRICE_INSIDE_BAR_FILL = com.melsanex.common.CommonUtils.withAlpha(color, 180);
    }
    PRICE_INSIDE_BAR_FLAT = color; 
  }

  public Color getBarOutside() { return PRICE_OUTSIDE_BAR_FLAT; }
  public void setBarOutside(Color color) 
  {
    if (iDark)
    {
      PRICE_OUTSIDE_BAR = color.brighter().brighter();
      PRICE_OUTSIDE_BAR_FILL = com.melsanex.common.CommonUtils.withAlpha(color, 210);
    }
    else
    {
      PRICE_OUTSIDE_BAR = color.darker().darker();
      PRICE_OUTSIDE_BAR_FILL = com.melsanex.common.CommonUtils.withAlpha(color, 180);
    }
    PRICE_OUTSIDE_BAR_FLAT = color; 
  }
  
  /**
   * Writes only the bar colors, each as base, fill and outline, plus the top and bottom fills, one
   * element per line with CRLF line ends. Markers, study lines and indicator colors are not
   * stored; on reading they come from setDark's preset. The name is XML-escaped, and dark is
   * written as true or false.
   */
  public String toXML()
  {
    String xml = "<bar_theme name=\""+com.melsanex.common.HttpUtil.escapeXml(getName())+"\" dark=\""+isDark()+"\">\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_UP_BAR_FLAT, "barUp")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_UP_BAR_FILL, "barUpFill")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_UP_BAR, "barUpOutline")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_DOWN_BAR_FLAT, "barDown")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_DOWN_BAR_FILL, "barDownFill")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_DOWN_BAR, "barDownOutline")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_FLAT_BAR_FLAT, "barNeutral")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_FLAT_BAR_FILL, "barNeutralFill")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_FLAT_BAR, "barNeutralOutline")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_INSIDE_BAR_FLAT, "barInside")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_INSIDE_BAR_FILL, "barInsideFill")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_INSIDE_BAR, "barInsideOutline")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_OUTSIDE_BAR_FLAT, "barOutside")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_OUTSIDE_BAR_FILL, "barOutsideFill")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(PRICE_OUTSIDE_BAR, "barOutsideOutline")+"\r\n";

    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(TOP_FILL, "topFill")+"\r\n";
    xml += "  "+com.melsanex.common.CommonUtils.toXmlElement(BOTTOM_FILL, "bottomFill")+"\r\n";
    xml += "</bar_theme>";
    return xml;
  }
  
  /**
   * Order matters: setName and then setDark run first because setDark resets every color. Each
   * setBar* call then derives fill and outline from the base, and an explicit Fill or Outline
   * element, when present, overwrites the derived value.
   */
  public void readXML(Element e)
  {
    setName(e.getAttribute("name"));
    setDark(com.melsanex.common.CommonUtils.parseBoolean(e.getAttribute("dark")));
    // Example: a light theme with barUp (10,120,10) and no barUpOutline element keeps the derived
    // outline (4,58,4).
    setBarUp(com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barUp", e)));
    if (com.melsanex.common.HttpUtil.findChildElement("barUpFill", e) != null) PRICE_UP_BAR_FILL = com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barUpFill", e));
    if (com.melsanex.common.HttpUtil.findChildElement("barUpOutline", e) != null) PRICE_UP_BAR = com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barUpOutline", e));

    setBarDown(com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barDown", e)));
    if (com.melsanex.common.HttpUtil.findChildElement("barDownFill", e) != null) PRICE_DOWN_BAR_FILL = com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barDownFill", e));
    if (com.melsanex.common.HttpUtil.findChildElement("barDownOutline", e) != null) PRICE_DOWN_BAR = com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barDownOutline", e));
    
    setBarNeutral(com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barNeutral", e)));
    if (com.melsanex.common.HttpUtil.findChildElement("barNeutralFill", e) != null) PRICE_FLAT_BAR_FILL = com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barNeutralFill", e));
    if (com.melsanex.common.HttpUtil.findChildElement("barNeutralOutline", e) != null) PRICE_FLAT_BAR = com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barNeutralOutline", e));
    
    setBarInside(com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barInside", e)));
    if (com.melsanex.common.HttpUtil.findChildElement("barInsideFill", e) != null) PRICE_INSIDE_BAR_FILL = com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barInsideFill", e));
    if (com.melsanex.common.HttpUtil.findChildElement("barInsideOutline", e) != null) PRICE_INSIDE_BAR = com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barInsideOutline", e));

    setBarOutside(com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barOutside", e)));
    if (com.melsanex.common.HttpUtil.findChildElement("barOutsideFill", e) != null) PRICE_OUTSIDE_BAR_FILL = com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barOutsideFill", e));
    if (com.melsanex.common.HttpUtil.findChildElement("barOutsideOutline", e) != null) PRICE_OUTSIDE_BAR = com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("barOutsideOutline", e));

    // Top and bottom fills are set directly with no presence check, unlike the optional fill and
    // outline elements above.
    setTopFill(com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("topFill", e)));
    setBottomFill(com.melsanex.common.CommonUtils.parseColor(com.melsanex.common.HttpUtil.findChildElement("bottomFill", e)));
  }
}
