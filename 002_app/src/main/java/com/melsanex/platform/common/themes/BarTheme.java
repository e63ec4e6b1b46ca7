/*
 * Holds the color set that charts use to draw price bars, markers, study lines and indicators, and
 * keeps a static registry of every theme. Themes enter through register, which adds each one to a
 * list and to a map keyed by ID. The static block fills both with the built-in themes when the
 * class loads. One theme at a time is the current selection, chosen with setTheme. Until a theme
 * is chosen, getTheme picks a default by ID from the edition and the window darkness, and lookups,
 * filters and removal all work on the shared list and map.
 */
package com.melsanex.platform.common.themes;

import base.ObservableBean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.theme.BlackBarTheme;
import app.theme.BlackWhiteBarTheme;
import app.theme.DarkBlueBarTheme;
import app.theme.DarkGreenBarTheme;
import app.theme.GreyBarTheme;
import app.theme.LightBlueBarTheme;
import app.theme.LightGreenBarTheme;
import app.theme.RedBlackBarTheme;
import app.theme.RedWhiteBarTheme;
import app.theme.WhiteBarTheme;
import app.theme.WhiteBlackBarTheme;
import app.theme.YellowBarTheme;

public class BarTheme extends ObservableBean implements Cloneable
{
  // Public colors for other components
  public Color MARKER_FILL = com.melsanex.common.Colors.ROYAL_BLUE;
  public Color PRICE_MARKER_FILL = com.melsanex.common.Colors.WHITE;
  public Color UP_MARKER_FILL = com.melsanex.common.Colors.LIGHT_GREEN;
  public Color DOWN_MARKER_FILL = com.melsanex.common.Colors.CRIMSON;
  
  public Color MARKER_LINE = com.melsanex.common.Colors.BLACK;
  public Color TOP_FILL = new Color(85, 140, 90);
  public Color BOTTOM_FILL = new Color(160, 85, 90);
  public Color STUDY_LINE = new Color(50, 50, 50);
  public Color STUDY_LINE2 = com.melsanex.common.Colors.FIRE_BRICK;
  public Color STUDY_LINE3 = com.melsanex.common.Colors.DARK_GREEN;
  public Color STUDY_BAR = com.melsanex.common.Colors.STEEL_BLUE;
  public Color STUDY_BAR2;
  public Color STUDY_BAR3;
  
  public Color INSTRUMENT_LINE = new Color(120, 120, 120);
  public Color INDICATOR_UP = com.melsanex.common.Colors.GREEN;
  public Color INDICATOR_DOWN = com.melsanex.common.Colors.CRIMSON;
  public Color INDICATOR_OUTLINE = new Color(60, 60, 60);

  /**
   * Each bar kind has three colors, which CustomBarTheme's accessors use this way: the plain field
   * is the outline, _FILL is the body fill (some with alpha), and _FLAT is the base color.
   * PRICE_UP_BAR, STUDY_BAR2 and STUDY_BAR3 start null here.
   */
  public Color PRICE_UP_BAR;
  public Color PRICE_UP_BAR_FILL = new Color(10, 90, 10, 120);
  public Color PRICE_UP_BAR_FLAT = new Color(20, 120, 20);
  public Color PRICE_DOWN_BAR = new Color(160, 0, 0);
  public Color PRICE_DOWN_BAR_FILL = new Color(160, 0, 0, 120);
  public Color PRICE_DOWN_BAR_FLAT = new Color(200, 0, 0);
  public Color PRICE_FLAT_BAR = new Color(0, 0, 0);
  public Color PRICE_FLAT_BAR_FILL = new Color(110, 110, 110);
  public Color PRICE_FLAT_BAR_FLAT = new Color(60, 60, 60);

  public Color PRICE_INSIDE_BAR = new Color(0, 0, 0);
  public Color PRICE_INSIDE_BAR_FILL = new Color(0, 0, 0, 220);
  public Color PRICE_INSIDE_BAR_FLAT = new Color(0, 0, 0);
  public Color PRICE_OUTSIDE_BAR = new Color(0, 0, 160);
  public Color PRICE_OUTSIDE_BAR_FILL = new Color(0, 0, 160, 200);
  public Color PRICE_OUTSIDE_BAR_FLAT = new Color(0, 0, 200);
 
  /**
   * Set only by subclasses; getThemes(boolean) and removeTheme group themes by this flag.
   */
  protected boolean iDark = false;
  private String iName;
  private String iID;

  protected BarTheme() { ; }

  /**
   * Filters the registry in registration order, keeping themes whose dark flag equals the
   * argument; the result is a new list, so changing it leaves the registry as it was.
   */
  public static List<BarTheme> getThemes(boolean dark)
  {
    List list = new ArrayList();
    for(BarTheme theme : (List<BarTheme>) getThemes())
      if (theme.isDark() == dark) list.add(theme);
    return list;
  }
  
  public boolean isDark() { return iDark; }

  public boolean isBuiltIn() { return true; }
  public boolean isUseFlatFill() { return false; }
  
  /**
   * A saved selection always wins. Otherwise the edition checks come before window darkness, so a
   * partner edition gets light_green even with a dark window. The name is looked up as an ID in
   * the map, so the result is null if no registered theme has that ID.
   */
  public static BarTheme getTheme() 
  {
    if (cTheme != null) return cTheme;
    if (Entitlements.isPartnerEdition())
      return BarTheme.getTheme("light_green");
    if (Entitlements.isTaEdition())
      return BarTheme.getTheme("white");
    if (WindowTheme.isDarkTheme())
      return BarTheme.getTheme("light_blue");
    return BarTheme.getTheme("black_white");
  }
  
  /**
   * True only while nothing has been chosen, either through setTheme or by removeTheme's fallback.
   */
  public static boolean isDefaultTheme()
  {
    if (cTheme == null) return true;
    return false;
  }
  
  /**
   * Null and the already-current theme are ignored, and no property notification is sent here.
   */
  public static void setTheme(BarTheme theme)
  {
    if (theme == null) return;
    if (theme == cTheme) return;
    cTheme = theme;
  }
  
  /**
   * A CustomBarTheme whose name equals any registered theme's name, built-in or custom, is refused
   * with a warning and is not mapped. Other themes are added to the list once, but the map entry
   * for their ID is overwritten each time, so a later theme with the same ID replaces the earlier
   * one for getTheme(String).
   */
  public static void register(BarTheme theme)
  {
    if (theme instanceof CustomBarTheme && !CommonUtils.isBlank(theme.getName()))
    {
      for(BarTheme t : (List<BarTheme>) cThemes)
      {
        if (CommonUtils.isEqual((Object) t.getName(), (Object) theme.getName()))
        {
          CommonUtils.LOG.warning("BarTheme::register() theme already added! "+theme.getName());
          return;
        }
      }
    }
    if (!cThemes.contains(theme)) cThemes.add(theme);
    cThemeMap.put(theme.getID(), theme);
  }
  
  /**
   * Drops the theme from the list and drops its ID from the map. If it was current, the first
   * remaining theme whose dark flag matches the chart theme's becomes current; if none matches,
   * the selection is left unchanged.
   */
  public static void removeTheme(BarTheme theme)
  {
    cThemes.remove(theme);
    cThemeMap.remove(theme.getID());
    if (cTheme == theme)
    {
      for(BarTheme t : (List<BarTheme>) cThemes) 
      {
        if (t.isDark() == ChartTheme.getTheme().isDark())
        {
          cTheme = t;
          return;
        }
      }
    }
  }
  
  /**
   * Keyed by ID rather than display name; returns null for an unknown ID.
   */
  public static BarTheme getTheme(String name) { return (BarTheme) cThemeMap.get(name); }
  /**
   * Returns the registry list itself, so a caller that adds or removes entries changes the
   * registry directly.
   */
  public static List getThemes() { return cThemes; }

  /**
   * Keeps the first custom theme for each name and skips later ones that have the same name.
   */
  public static List getCustomThemes()
  {
    List list = new ArrayList();
    List names = new ArrayList();
    for(BarTheme theme : (List<BarTheme>) cThemes)
    {
      if (theme instanceof CustomBarTheme && !names.contains(theme.getName()))
      {
    	list.add((CustomBarTheme) theme);
    	names.add(theme.getName());
      }
    }
    return list;
  }

  /**
   * Current selection; null makes getTheme fall back to an edition default.
   */
  private static BarTheme cTheme;
  private static List cThemes = new ArrayList();
  private static Map cThemeMap = new HashMap();

  // Runs after the theme list and map above are initialized
  static
  {
    register(new BlackWhiteBarTheme());
    register(new BlackBarTheme());
    register(new DarkBlueBarTheme());
    register(new DarkGreenBarTheme());
    register(new LightBlueBarTheme());
    register(new LightGreenBarTheme());
    register(new RedWhiteBarTheme());
    register(new RedBlackBarTheme());
    register(new WhiteBlackBarTheme());
    register(new WhiteBarTheme());
    register(new GreyBarTheme());
    register(new YellowBarTheme());
  }
  
  public String getName() { return iName; }
  @Override
  public void setName(String name) { iName = name; }
  public String getID() { return iID; }
  public void setID(String id) { iID = id; }
  @Override
  public String toString() { return getName(); }
  
  @Override
  public BarTheme clone()
  {
    try
    {
      return (BarTheme) super.clone();
    }
    catch(Exception exc)
    {
      return null;
    }
  }
}
