package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Represents a named style object for displaying Elliott Wave Ratio Lines
 */
public class RatioStyle implements Cloneable {

  /** Preset color options */
  public static final int BLUE = 1;
  public static final int RED = 2;
  public static final int GREEN = 3;
  public static final int YELLOW = 4;

  public RatioStyle() {
  }

  public RatioStyle(String name) {
    iName = name;
  }
  
  /** This style is the default. */
  public boolean isDefault() {
    return iDefault;
  }

  /** This style is the default. */
  public void setDefault(boolean isDefault) {
    iDefault = isDefault;
  }
  
  /** Return the name of this ratio style. */
  public String getName() {
    return iName;
  }

  /** Set the name of this ratio style. */
  public void setName(String name) {
    iName = name;
  }
  
  /** Controls whether the ratio level line is extended right. */
  public boolean isExtendRight() {
    return iExtendRight;
  }

  /** Controls whether the ratio level line is extended right. */
  public void setExtendRight(boolean extendRight) {
    iExtendRight = extendRight;
  }

  /** Controls whether the ratio level line is extended left. */
  public boolean isExtendLeft() {
    return iExtendLeft;
  }

  /** Controls whether the ratio level line is extended left. */
  public void setExtendLeft(boolean extendLeft) {
    iExtendLeft = extendLeft;
  }

  /** Controls whether the ratio hi-lo region is filled. */
  public boolean isFill() {
    return iFill;
  }

  /** Controls whether the ratio hi-lo region is filled. */
  public void setFill(boolean fill) {
    iFill = fill;
  }

  /** Controls whether the ratio price is shown as a label. */
  public boolean isShowPrice() {
    return iShowPrice;
  }

  /** Controls whether the ratio price is shown as a label. */
  public void setShowPrice(boolean showPrice) {
    iShowPrice = showPrice;
  }

  /** Controls the level of transparency for the region between the Hi and Lo ratio levels. A value of 0 is
   * completely transparent and 255 is not transparent at all. Default is 25 (40 for dark themes).
   */
  public int getFillAlpha() {
    if (iFillAlpha == null) {
      // Null means follow the theme: 40 on a dark theme and 25 otherwise, including when no theme
      // is set.
      if (ChartTheme.getTheme() == null)
        return 25;
      else return ChartTheme.getTheme().isDark() ? 40 : 25;
    }
    return iFillAlpha; 
  }

  /** Controls the level of transparency for the region between the Hi and Lo ratio levels.
   * A value of 0 is completely transparent and 255 is not transparent at all.
   * Null (or the theme's default value) means the default value is used.
   */
  public void setFillAlpha(Integer level) {
    if (level == null) {
      iFillAlpha = null;
      return;
    }
    // A level equal to the current theme's default is stored as null, so the style keeps tracking
    // the theme. Setting 40 under a dark theme and then switching to a light one gives 25, while
    // setting 25 under a dark theme is kept as 25. The level is not range checked.
    if (ChartTheme.getTheme() != null) {
      if (ChartTheme.getTheme().isDark() && level == 40) {
        iFillAlpha = null;
        return;
      }
      else if (!ChartTheme.getTheme().isDark() && level == 25) {
        iFillAlpha = null;
        return;
      }
    }
    iFillAlpha = level; 
  }
  
  /** Returns true if the fill alpha value is the default. Otherwise the custom alpha value is used. */
  public boolean isFillAlphaDefault() {
    if (iFillAlpha == null)
      return true;
    return false;
  }
  
  public RatioOrigin getOrigin() {
    return iOrigin;
  }
  
  public void setOrigin(RatioOrigin origin) {
    iOrigin = origin;
  }
  
  public boolean isAltColors() {
    return iAltColors;
  }

  public void setAltColors(boolean altColors) {
    iAltColors = altColors;
  }
  
  public Align getLabelAlign() {
    return iLabelAlign;
  }

  public void setLabelAlign(Align align) {
    iLabelAlign = align;
  }
  
  public OutlineStyle getOutlineStyle() {
    return iOutlineStyle;
  }
  public void setOutlineStyle(OutlineStyle style) {
    iOutlineStyle = style;
  }
  
  /** Returns the default color for the ratio lines at the Hi and Lo */
  public Color getLineColor() {
    // A preset takes priority over the stored color and overwrites iLineColor with the current
    // theme's value, so preset lines follow theme changes. That write also changes what equals
    // compares. A positive preset outside 1 to 4 falls through to the stored color.
    if (iPresetColor > 0) {
      switch (iPresetColor) {
        case BLUE: 
          return iLineColor = ChartTheme.getTheme().RATIO_BLUE;
        case GREEN: 
          return iLineColor = ChartTheme.getTheme().RATIO_GREEN;
        case RED: 
          return iLineColor = ChartTheme.getTheme().RATIO_RED;
        case YELLOW: 
          return iLineColor = ChartTheme.getTheme().RATIO_YELLOW;
      }
    }
    // With no preset and no stored color, the theme's general line color is used. Unlike
    // getFillAlpha, this method needs a current theme.
    if (iLineColor == null)
      return ChartTheme.getTheme().LINE;
    return iLineColor;
  }

  /** Sets the default level line color when a per level color is not specified. */
  public void setLineColor(Color color) {
    // A color equal to one of the theme's ratio colors is remembered as that preset so it follows
    // later theme changes. Any other color clears the preset. The first match in the order blue,
    // green, red, yellow wins.
    if (CommonUtils.isEqual(color, ChartTheme.getTheme().RATIO_BLUE)) {
      iPresetColor = BLUE;
    }
    else if (CommonUtils.isEqual(color, ChartTheme.getTheme().RATIO_GREEN)) {
      iPresetColor = GREEN;
    }
    else if (CommonUtils.isEqual(color, ChartTheme.getTheme().RATIO_RED)) {
      iPresetColor = RED;
    }
    else if (CommonUtils.isEqual(color, ChartTheme.getTheme().RATIO_YELLOW)) {
      iPresetColor = YELLOW;
    }
    else iPresetColor = 0;
    iLineColor = color;
  }

  /** Get the default label color when a per level label color is not specified. */
  public Color getLabelColor() {
    return iLabelColor;
  }

  /** Sets the default label color when a per level label color is not specified. */
  public void setLabelColor(Color color) {
    iLabelColor = color;
  }

  public void setPresetColor(int index) {
    // Only the index changes here. iLineColor picks up the matching theme color on the next
    // getLineColor call.
    iPresetColor = index;
  }
  
  public int getPresetColor() {
    return iPresetColor;
  }

  public float[] getLineDash() {
    return iLineDash;
  }

  public void setLineDash(float[] dash) {
    iLineDash = dash;
    iStroke = null;
  }

  public float getLineWidth() {
    return iLineWidth;
  }

  public void setLineWidth(float width) {
    iLineWidth = width;
    iStroke = null;
  }
  public Stroke getStroke() {
    // The stroke is built from the width and dash on first use and reused until either is set. An
    // empty dash gives a solid line.
    if (iStroke == null) {
      if (CommonUtils.isEmpty((Object)iLineDash))
        iStroke = new BasicStroke(iLineWidth);
      else iStroke = new BasicStroke(iLineWidth, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_MITER, 1f, iLineDash, 0f);
    }
    return iStroke; 
  }

  /** Returns a human readable string representation */
  public String toString() {
    return iName;
  }

  /** Compares two objects for equality. */
  public boolean equals(Object o) {
    if (o==null || !(o instanceof RatioStyle)) return false;
    RatioStyle style = (RatioStyle)o;

    // The preset index and the cached stroke are not compared.
    if (!CommonUtils.isEqual((Object)iName, (Object)style.iName)) return false;
    if (iDefault != style.iDefault) return false;
    if (iExtendRight != style.iExtendRight) return false;
    if (iExtendLeft != style.iExtendLeft) return false;
    if (iFill != style.iFill) return false;
    if (iShowPrice != style.iShowPrice) return false;
    if (iAltColors != style.iAltColors) return false;
    if (iOrigin != style.iOrigin) return false;
    if (iLabelAlign != style.iLabelAlign) return false;
    if (!CommonUtils.isEqual(iFillAlpha, style.iFillAlpha)) return false;
    if (!CommonUtils.isEqual(iLineColor, style.iLineColor)) return false;
    if (!CommonUtils.isEqual(iLabelColor, style.iLabelColor)) return false;
    if (!CommonUtils.isEqual(iLineDash, style.iLineDash)) return false;
    if (iLineWidth != style.iLineWidth) return false;
    if (iOutlineStyle != style.iOutlineStyle) return false;
    return true;
  }
  
  public RatioStyle clone() {
    RatioStyle theClone;
    try {
      // This is a shallow copy, so the dash array and the cached stroke are shared with the
      // original. Editing the dash array in place affects both.
      theClone = (RatioStyle)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
    return theClone;
  }

  private String iName;
  private boolean iDefault = false;
  private boolean iExtendRight = false, iExtendLeft = false, iFill = true, iShowPrice = true;
  private Integer iFillAlpha = null;
  private RatioOrigin iOrigin = RatioOrigin.END;
  private Align iLabelAlign = Align.RIGHT;
  boolean iAltColors = true;
  private java.awt.Color iLineColor = null, iLabelColor = null;
  /**
   * 0 means no preset. 1 to 4 select the theme ratio colors named by the constants above.
   */
  private int iPresetColor = 0;
  /**
   * Dashes are 4 units drawn and 2 units skipped.
   */
  private float[] iLineDash = new float[] {4.0f, 2.0f};
  private float iLineWidth = 0.75f;
  private Stroke iStroke = null;
  /**
   * Has no default, so getOutlineStyle returns null until it is set.
   */
  private OutlineStyle iOutlineStyle;
}
