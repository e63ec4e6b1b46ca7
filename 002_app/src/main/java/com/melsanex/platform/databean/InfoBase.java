/*
 * Stores the ID, symbol, display text and description of an item. Only the ID can change after
 * construction, and toString shows the display text, falling back to the symbol.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;

public class InfoBase

{
  public InfoBase(int id, String symbol, String display, String desc)
  {
    iID = id;
    iSymbol = symbol;
    iDisplay = display;
    iDescription = desc;
  }

  public void setID(int id)
  {
    iID = id;
  }

  public int getID()
  {
    return iID;
  }

  public String getSymbol()
  {
    return iSymbol;
  }

  public String getDisplay()
  {
    return iDisplay;
  }

  public String getDescription()
  {
    return iDescription;
  }

  @Override
  public String toString()
  {
    // An empty or null display text falls back to the symbol, which may itself be null.
    if (!CommonUtils.isEmpty(iDisplay)) return iDisplay;
    return iSymbol;
  }

  private int iID;
  private String iSymbol;
  private String iDisplay;
  private String iDescription;
}
