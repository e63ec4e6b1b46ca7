/*
 * Adapts one order execution to the PropertyBean interface so a table can read it by string key.
 * getProperty returns the raw value for each of 19 keys, and hasProperty checks a key against the
 * same 19 names. format turns a key into display text. For keys it has no case for, format falls
 * back to getProperty. The wrapped execution is the only state and is not reassigned after
 * construction.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.sdk.order_mgmt.Execution;

import base.PropertyBean;

import java.util.TimeZone;

final class ExecutionBean implements PropertyBean
{
  private Execution execution;

  public ExecutionBean(StrategyAnalysisViewer viewer, Execution execution)
  {
    super();
    this.execution = execution;
  }

  @Override
  public final Object getProperty(String key)
  {
    // Keys that CommonUtils.isEmpty flags return null up front. A switch on a null String would
    // throw NullPointerException.
    if (CommonUtils.isEmpty(key)) return null;
    switch(key)
    {
      case "accountId":
        return this.execution.getAccountId();
      case "id":
        return this.execution.getId();
      case "instrument":
        return this.execution.getInstrument();
      case "symbol":
        return this.execution.getInstrument().getSymbol();
      case "referenceId":
        return this.execution.getReferenceId();
      case "time":
        return this.execution.getTime();
      case "action":
        return this.execution.getAction();
      case "quantity":
        return this.execution.getQuantity();
      case "avgPrice":
        return this.execution.getAvgPrice();
      case "entryPrice":
        return this.execution.getEntryPrice();
      case "type":
        return this.execution.getType();
      case "pnl":
        return this.execution.getPnl();
      case "commission":
        return this.execution.getCommission();
      case "netPnl":
        return this.execution.getNetPnl();
      case "pips":
        return this.execution.getPips();
      case "position":
        return this.execution.getPosition();
      case "bar":
        return this.execution.getBar();
      case "maxPriceReached":
        return this.execution.getMaxPriceReached();
      case "minPriceReached":
        return this.execution.getMinPriceReached();
      default:
        // An unknown key is logged as a warning and yields null.
        CommonUtils.AppLogger.warning("ExecBean::getProperty() unknown property: " + key);
        return null;
    }
  }

  @Override
  public final boolean hasProperty(String key)
  {
    // Must list the same keys as the getProperty switch. A key added there but not here is
    // reported as absent.
    return CommonUtils.contains(key, new String[] { "accountId", "id", "instrument", "symbol", "referenceId", "time", "action", "quantity",
        "avgPrice", "entryPrice", "type", "pnl", "commission", "netPnl", "pips", "position", "bar", "maxPriceReached", "minPriceReached" });
  }

  @Override
  public final String format(String key)
  {
    if (CommonUtils.isEmpty(key)) return null;
    switch(key)
    {
      case "accountId":
        return this.execution.getAccountId();
      case "id":
        return this.execution.getId();
      case "symbol":
        return this.execution.getInstrument().getSymbol();
      case "time":
        // Times are shown in the JVM's default time zone.
        return ComponentFactory.formatTime(this.execution.getTime(), TimeZone.getDefault());
      case "action":
        return CommonUtils.formatValue(this.execution.getAction());
      case "quantity":
        return ComponentFactory.formatQuantity(this.execution.getQuantity());
      case "avgPrice":
        // Prices go through the instrument's own format, so each instrument decides how its prices
        // print.
        return this.execution.getInstrument().format(this.execution.getAvgPrice());
      case "entryPrice":
        return this.execution.getInstrument().format(this.execution.getEntryPrice());
      case "type":
        return this.execution.getType().toString();
      case "pnl":
        // Money amounts are formatted in the base currency that ServiceHome reports.
        return CommonUtils.formatCurrency(this.execution.getPnl(), ServiceHome.getBaseCurrency());
      case "commission":
        return CommonUtils.formatCurrency(this.execution.getCommission(), ServiceHome.getBaseCurrency());
      case "netPnl":
        return CommonUtils.formatCurrency(this.execution.getNetPnl(), ServiceHome.getBaseCurrency());
      case "pips":
        // Pips are widened to double and passed to formatDecimal with 1 as the decimal count.
        return CommonUtils.formatDecimal((double)this.execution.getPips(), 1);
      case "position":
        return ComponentFactory.formatQuantity(this.execution.getPosition());
      case "bar":
        // String concatenation turns the bar value into text.
        return "" + this.execution.getBar();
      case "maxPriceReached":
        return this.execution.getInstrument().format(this.execution.getMaxPriceReached());
      case "minPriceReached":
        return this.execution.getInstrument().format(this.execution.getMinPriceReached());
      default:
        // instrument, referenceId and unknown keys end up here. An unknown key is also logged by
        // getProperty, and formatValue then receives null.
        return CommonUtils.formatValue(getProperty(key));
    }
  }
}
