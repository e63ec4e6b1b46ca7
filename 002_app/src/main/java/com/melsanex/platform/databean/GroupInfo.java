/*
 * Holds a named group of tickers with optional foreground and background colours and a chart link.
 * A null colour stands for the current window theme's group colour and is resolved on every read,
 * so a theme change shows without touching the group. clone gives each copy its own ticker list.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class GroupInfo implements Cloneable {

  public GroupInfo(String name, List tickers) {
    iTickers = tickers;
    iName = name;
  }

  public String getName() {
    return iName;
  }

  public void setName(String name) {
    iName = name;
  }

  public ChartLink getLink() {
    return iLink;
  }

  public void setLink(ChartLink link) {
    // Invalid links are ignored, and the previous link is kept.
    if (!ChartLink.isValidLink(link)) return;
    iLink = link;
  }

  public List getTickers() {
    return iTickers;
  }

  public void setTickers(List tickers) {
    iTickers = tickers;
  }

  /**
   * True when each colour is unset or equal to the theme's, so an explicit colour that matches the
   * theme still counts as default.
   */
  public boolean isDefaultColors() {
    if (iForeground != null && !CommonUtils.isEqual(iForeground, WindowTheme.getTheme().GROUP_FOREGROUND)) return false;
    if (iBackground != null && !CommonUtils.isEqual(iBackground, WindowTheme.getTheme().GROUP_BACKGROUND)) return false;
    return true;
  }

  public Color getForeground() {
    if (iForeground == null) return WindowTheme.getTheme().GROUP_FOREGROUND;
    return iForeground;
  }

  public void setForeground(Color foreground) {
    iForeground = foreground;
  }

  public Color getBackground() {
    if (iBackground == null) return WindowTheme.getTheme().GROUP_BACKGROUND;
    return iBackground;
  }

  public void setBackground(Color background) {
    iBackground = background;
  }

  /**
   * Compares the stored colours, not the theme-resolved ones. A group with a null foreground
   * therefore differs from one set to the theme colour. The link is not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (!(o instanceof GroupInfo)) return false;
    GroupInfo gi = (GroupInfo)o;
    if (!CommonUtils.isEqual((Object)iName, (Object)gi.iName)) return false;
    if (!CommonUtils.isEqual(iForeground, gi.iForeground)) return false;
    if (!CommonUtils.isEqual(iBackground, gi.iBackground)) return false;
    if (!CommonUtils.isEqual(iTickers, gi.iTickers)) return false;
    return true;
  }

  @Override
  public GroupInfo clone() {
    try {
      GroupInfo gi = (GroupInfo)super.clone();
      // The list is copied, but the tickers in it are shared with the original.
      gi.iTickers = new ArrayList(iTickers);
      return gi;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private String iName;
  private List iTickers;
  private Color iForeground, iBackground;
  private ChartLink iLink;
}
