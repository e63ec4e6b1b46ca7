/*
 * Holds nine on/off display choices for a strategy panel, each defaulting to true. read loads them
 * from the attributes of an XML element, and toXML writes them back as a strategy_panel element
 * using the same attribute names. update copies every flag from another instance in place, clone
 * makes an independent copy, and equals compares all nine flags. Because read only overwrites
 * flags whose attribute is present, an element saved by toXML restores every flag, while a sparse
 * element keeps the current values for the rest.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import org.w3c.dom.Element;

public class StrategyPanelSettings implements Cloneable
{
  public boolean isShowPosition()
  {
    return iShowPosition;
  }

  public void setShowPosition(boolean showPosition)
  {
    iShowPosition = showPosition;
  }

  public boolean isShowEntryPrice()
  {
    return iShowEntryPrice;
  }

  public void setShowEntryPrice(boolean showEntryPrice)
  {
    iShowEntryPrice = showEntryPrice;
  }

  public boolean isShowCurrentPnL()
  {
    return iShowCurrentPnL;
  }

  public void setShowCurrentPnL(boolean showCurrentPnL)
  {
    iShowCurrentPnL = showCurrentPnL;
  }

  public boolean isShowTargetPnL()
  {
    return iShowTargetPnL;
  }

  public void setShowTargetPnL(boolean showTargetPnL)
  {
    iShowTargetPnL = showTargetPnL;
  }

  public boolean isShowRealizedPnL()
  {
    return iShowRealizedPnL;
  }

  public void setShowRealizedPnL(boolean showRealizedPnL)
  {
    iShowRealizedPnL = showRealizedPnL;
  }

  public boolean isShowUnrealizedPnL()
  {
    return iShowUnrealizedPnL;
  }

  public void setShowUnrealizedPnL(boolean showUnrealizedPnL)
  {
    iShowUnrealizedPnL = showUnrealizedPnL;
  }

  public boolean isShowStopPnL()
  {
    return iShowStopPnL;
  }

  public void setShowStopPnL(boolean showStopPnL)
  {
    iShowStopPnL = showStopPnL;
  }

  public boolean isShowTotalPnL()
  {
    return iShowTotalPnL;
  }

  public void setShowTotalPnL(boolean showTotalPnL)
  {
    iShowTotalPnL = showTotalPnL;
  }

  public boolean isShowRiskRatio()
  {
    return iShowRiskRatio;
  }

  public void setShowRiskRatio(boolean showRiskRatio)
  {
    iShowRiskRatio = showRiskRatio;
  }

  /**
   * DOM getAttribute returns an empty string for a missing attribute, so absent and blank
   * attributes both leave the current flag untouched. For example, an element with only
   * showPosition="false" on a fresh instance turns that flag off and leaves the other eight true.
   * The attribute order here differs from toXML, which is harmless because lookups are by name.
   */
  public void read(Element el)
  {
    String tok;
    if (!CommonUtils.isBlank(tok = el.getAttribute("showPosition"))) iShowPosition = CommonUtils.parseBoolean(tok); //$NON-NLS-1$
    if (!CommonUtils.isBlank(tok = el.getAttribute("showEntryPrice"))) iShowEntryPrice = CommonUtils.parseBoolean(tok); //$NON-NLS-1$
    if (!CommonUtils.isBlank(tok = el.getAttribute("showCurrentPnL"))) iShowCurrentPnL = CommonUtils.parseBoolean(tok); //$NON-NLS-1$
    if (!CommonUtils.isBlank(tok = el.getAttribute("showTargetPnL"))) iShowTargetPnL = CommonUtils.parseBoolean(tok); //$NON-NLS-1$
    if (!CommonUtils.isBlank(tok = el.getAttribute("showStopPnL"))) iShowStopPnL = CommonUtils.parseBoolean(tok); //$NON-NLS-1$
    if (!CommonUtils.isBlank(tok = el.getAttribute("showTotalPnL"))) iShowTotalPnL = CommonUtils.parseBoolean(tok); //$NON-NLS-1$
    if (!CommonUtils.isBlank(tok = el.getAttribute("showRiskRatio"))) iShowRiskRatio = CommonUtils.parseBoolean(tok); //$NON-NLS-1$
    if (!CommonUtils.isBlank(tok = el.getAttribute("showRealizedPnL"))) iShowRealizedPnL = CommonUtils.parseBoolean(tok); //$NON-NLS-1$
    if (!CommonUtils.isBlank(tok = el.getAttribute("showUnrealizedPnL"))) iShowUnrealizedPnL = CommonUtils.parseBoolean(tok); //$NON-NLS-1$
  }

  /**
   * StringBuilder.append(boolean) writes "true" or "false", so the attribute values never need XML
   * escaping. Every flag is written each time, so the output is always complete for read.
   */
  public String toXML()
  {
    return new StringBuilder().append("<strategy_panel showPosition=\"").append(iShowPosition).append("\" showEntryPrice=\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        .append(iShowEntryPrice).append("\" showUnrealizedPnL=\"").append(iShowUnrealizedPnL) //$NON-NLS-1$
        .append("\" showCurrentPnL=\"").append(iShowCurrentPnL).append("\" showTargetPnL=\"").append(iShowTargetPnL) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        .append("\" showStopPnL=\"").append(iShowStopPnL).append("\" showRealizedPnL=\"").append(iShowRealizedPnL) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        .append("\" showTotalPnL=\"").append(iShowTotalPnL).append("\" showRiskRatio=\"").append(iShowRiskRatio).append("\"/>").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  /**
   * Since the class implements Cloneable, Object.clone does not throw here, and the copy of nine
   * primitive flags shares no state with the source.
   */
  @Override
  public StrategyPanelSettings clone()
  {
    try
    {
      return (StrategyPanelSettings)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The instanceof test also accepts subclasses, and only the nine flags take part in the
   * comparison.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof StrategyPanelSettings)) return false;

    StrategyPanelSettings sps = (StrategyPanelSettings)o;
    if (iShowPosition == sps.iShowPosition
        && iShowEntryPrice == sps.iShowEntryPrice
        && iShowCurrentPnL == sps.iShowCurrentPnL
        && iShowTargetPnL == sps.iShowTargetPnL
        && iShowStopPnL == sps.iShowStopPnL
        && iShowTotalPnL == sps.iShowTotalPnL
        && iShowRealizedPnL == sps.iShowRealizedPnL
        && iShowUnrealizedPnL == sps.iShowUnrealizedPnL
        && iShowRiskRatio == sps.iShowRiskRatio) return true;
    return false;
  }

  /**
   * A null argument leaves this object unchanged. The copy is made in place, so anyone holding
   * this instance sees the new flags, unlike clone, which returns a separate object.
   */
  public void update(StrategyPanelSettings sps)
  {
    if (sps == null) return;

    iShowPosition = sps.iShowPosition;
    iShowEntryPrice = sps.iShowEntryPrice;
    iShowCurrentPnL = sps.iShowCurrentPnL;
    iShowTargetPnL = sps.iShowTargetPnL;
    iShowStopPnL = sps.iShowStopPnL;
    iShowTotalPnL = sps.iShowTotalPnL;
    iShowRiskRatio = sps.iShowRiskRatio;
    iShowUnrealizedPnL = sps.iShowUnrealizedPnL;
    iShowRealizedPnL = sps.iShowRealizedPnL;
  }

  /**
   * Defaults of true mean a new instance, or flags missing from the XML passed to read, show every
   * panel field.
   */
  private boolean iShowPosition = true;
  private boolean iShowEntryPrice = true;
  private boolean iShowCurrentPnL = true;
  private boolean iShowTargetPnL = true;
  private boolean iShowStopPnL = true;
  private boolean iShowTotalPnL = true;
  private boolean iShowRiskRatio = true;
  private boolean iShowUnrealizedPnL = true;
  private boolean iShowRealizedPnL = true;
}
