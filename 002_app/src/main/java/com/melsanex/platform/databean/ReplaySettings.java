/*
 * Holds the options for replaying market data and for a simulated replay account, loads them from
 * the attributes of an XML element and writes them back as one replay element. read overwrites
 * only the fields whose attribute is non-empty, except the two delays, which it assigns
 * unconditionally, so defaults stand for the rest. getSourceData(BarSize) derives the data type
 * for a given bar size from the stored choice, while the account getters resolve an ID, currency
 * and trade entitlement at call time. clone returns a field-by-field copy, so a clone shares any
 * account ID already assigned.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.common.Enums.ReplayLink;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.ServiceHome;

import org.w3c.dom.Element;

public class ReplaySettings implements Cloneable {

  public ReplaySettings() {}

  public ReplaySettings(Element xml) {
    read(xml);
  }

  @Override
  public ReplaySettings clone() {
    try {
      return (ReplaySettings)super.clone();
    }
    catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public void read(Element xml) {
    // A null element leaves every field at its current value.
    if (xml == null) return;
    String str = xml.getAttribute("useTickData");
    // The boolean useTickData maps true to TICK and false to MINUTE; it is read before sourceData
    // so that an explicit sourceData attribute overrides it.
    if (!CommonUtils.isEmpty(str)) iSourceData = CommonUtils.parseBoolean(str) ? ReplayData.TICK : ReplayData.MINUTE;
    iTickDelay = CommonUtils.parseInt(xml.getAttribute("tickDelay"));
    iBarDelay = CommonUtils.parseInt(xml.getAttribute("barDelay"));
    str = xml.getAttribute("sourceData");
    if (!CommonUtils.isEmpty(str)) iSourceData = ReplayData.valueOf(str);
    str = xml.getAttribute("generateTicks");
    if (!CommonUtils.isEmpty(str)) iGenerateTicks = CommonUtils.parseBoolean(str);
    str = xml.getAttribute("realDelay");
    if (!CommonUtils.isEmpty(str)) iRealDelay = CommonUtils.parseBoolean(str);
    str = xml.getAttribute("speedFactor");
    // Rounding to two decimals matches the two-decimal format used by toXML, so a write and read
    // round trip keeps the same value.
    if (!CommonUtils.isEmpty(str)) iSpeedFactor = CommonUtils.round(CommonUtils.parseDouble(str), 2);
    str = xml.getAttribute("link");
    if (!CommonUtils.isEmpty(str)) iLink = ReplayLink.valueOf(str);
    str = xml.getAttribute("accountEnabled");
    if (!CommonUtils.isEmpty(str)) iAccountEnabled = CommonUtils.parseBoolean(str);
    str = xml.getAttribute("baseCurrency");
    if (!CommonUtils.isEmpty(str)) iBaseCurrency = str;
    str = xml.getAttribute("cashBalance");
    if (!CommonUtils.isEmpty(str)) iCashBalance = CommonUtils.parseDouble(str);
    str = xml.getAttribute("includeCommissions");
    if (!CommonUtils.isEmpty(str)) iIncludeCommission = CommonUtils.parseBoolean(str);
  }

  /**
   * Writes sourceData rather than useTickData, so reading the result back takes only the enum
   * path. baseCurrency is omitted while unset, so getBaseCurrency keeps falling back after a
   * reload. The account ID is not written.
   */
  public String toXML() {
    return "<replay link=\""+iLink.name()+"\" sourceData=\""+iSourceData.name()+"\" tickDelay=\""+iTickDelay+"\" generateTicks=\""+iGenerateTicks+"\" realDelay=\""+iRealDelay+"\" speedFactor=\""+
        CommonUtils.format(iSpeedFactor, 2)+"\" barDelay=\""+iBarDelay+"\" accountEnabled=\""+iAccountEnabled+"\" "+(CommonUtils.isEmpty(iBaseCurrency) ? "" : "baseCurrency=\""+iBaseCurrency+"\" ")+
        "cashBalance=\""+iCashBalance+"\" includeCommissions=\""+iIncludeCommission+"\"/>";
  }

  /**
   * Example: a SECOND bar gives TICK; a 10080-minute bar exceeds MAX_MINUTE_BAR_SIZE and gives BAR
   * whatever is stored; a 60-minute bar returns the stored choice.
   */
  public ReplayData getSourceData(BarSize bs) {
    // Second based bars are always replayed from tick data
    if (bs.getIntervalType() == IntervalType.SECOND) return ReplayData.TICK;
    int interval = bs.getIntervalMinutes();
    if (interval>MAX_MINUTE_BAR_SIZE) return ReplayData.BAR;
    if (interval>MAX_TICK_BAR_SIZE && iSourceData==ReplayData.TICK) return ReplayData.MINUTE;
    return iSourceData;
  }

  public ReplayData getSourceData() { return iSourceData; }
  public void setSourceData(ReplayData sourceData) { iSourceData = sourceData; }

  public boolean isUseTickData() { return iSourceData == ReplayData.TICK; }

  public int getTickDelay() { return iTickDelay; }
  public void setTickDelay(int tickDelay) { iTickDelay = tickDelay; }

  public int getBarDelay() { return iBarDelay; }
  public void setBarDelay(int barDelay) { iBarDelay = barDelay; }

  public boolean isGenerateTicks() { return iGenerateTicks; }
  public void setGenerateTicks(boolean generateTicks) { iGenerateTicks = generateTicks; }

  public boolean isRealDelay() { return iRealDelay; }
  public void setRealDelay(boolean realDelay) { iRealDelay = realDelay; }

  public double getSpeedFactor() { return iSpeedFactor; }
  public void setSpeedFactor(double speedFactor) { iSpeedFactor = speedFactor; }

  public ReplayLink getLink() { return iLink; }
  public void setLink(ReplayLink replayLink) { iLink = replayLink; }

  /**
   * The ID is assigned on the first call from the shared counter, e.g. REPLAY-1 and then REPLAY-2
   * for the next instance that asks. Later calls return the same ID, and clones made after that
   * first call reuse it.
   */
  public String getAccountID() {
    if (CommonUtils.isEmpty(iAccountID)) {
      iAccountID = "REPLAY-"+cAccountID;
      cAccountID++;
    }
    return iAccountID;
  }

  /**
   * True only when the stored flag is set and the user has trade entitlement. toXML writes the raw
   * flag instead.
   */
  public boolean isAccountEnabled() { if (iAccountEnabled && Entitlements.hasTrade()) return true; else return false; }
  public void setAccountEnabled(boolean accountEnabled) { iAccountEnabled = accountEnabled; }

  /**
   * An empty stored value falls back to the service's base currency and then to "USD". The field
   * itself is not changed.
   */
  public String getBaseCurrency() {
    if (CommonUtils.isEmpty(iBaseCurrency)) {
      String str = ServiceHome.getBaseCurrency();
      return CommonUtils.isEmpty(str) ? "USD" : str;
    }
    return iBaseCurrency;
  }
  public void setBaseCurrency(String baseCurrency) { iBaseCurrency = baseCurrency; }

  public double getCashBalance() { return iCashBalance; }
  public void setCashBalance(double cashBalance) { iCashBalance = cashBalance; }

  public boolean isIncludeCommission() { return iIncludeCommission; }
  public void setIncludeCommission(boolean includeCommission) { iIncludeCommission = includeCommission; }

  /**
   * Base currency is compared through the getter, so an unset currency equals one set explicitly
   * to the resolved default. The account ID is not compared.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ReplaySettings)) return false;
    else if (obj == this) return true;
    ReplaySettings rs = (ReplaySettings)obj;
    return rs.iSourceData==iSourceData && rs.iTickDelay==iTickDelay && rs.iGenerateTicks==iGenerateTicks && rs.iRealDelay==iRealDelay && rs.iSpeedFactor==iSpeedFactor && rs.iBarDelay==iBarDelay && rs.iLink==iLink && rs.iAccountEnabled == iAccountEnabled &&
        CommonUtils.equal(rs.getBaseCurrency(), getBaseCurrency()) && rs.iCashBalance == iCashBalance && rs.iIncludeCommission == iIncludeCommission;
  }

  /**
   * These defaults remain whenever read finds the matching attribute empty.
   */
  private ReplayData iSourceData = ReplayData.BAR;
  private boolean iGenerateTicks = false;
  private boolean iRealDelay = false;
  private double iSpeedFactor = 1;
  private int iTickDelay = 20, iBarDelay = 200;
  private ReplayLink iLink = ReplayLink.NONE;
  private String iAccountID;
  private String iBaseCurrency = null;
  private double iCashBalance = 100000;
  private boolean iAccountEnabled = true;
  private boolean iIncludeCommission = true;

  /**
   * Counter shared by all instances that supplies the next number for getAccountID.
   */
  private static int cAccountID = 1;
  /**
   * Bar-size limits in minutes used by getSourceData; above MAX_MINUTE_BAR_SIZE, BAR data is used.
   */
  public static final int MAX_TICK_BAR_SIZE = 1440;
  public static final int MAX_MINUTE_BAR_SIZE = 1440;
}
