/*
 * Supplies display strings and raw values for execution table rows by column key. Prices are
 * formatted by each instrument, money in the base currency and times in the JVM default time zone.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.service.ServiceHome;

import app.columns.ValueAccessor;

import java.util.TimeZone;

final class ExecutionValues implements ValueAccessor
{

  ExecutionValues(StrategyAnalysisPanel2 owner)
  {
  }


  @Override
  public final String getString(Object rowObject, String key)
  {
    Execution tr = (Execution)rowObject;

    // Listed keys get a fixed format; any other key falls through to a property lookup by name,
    // and any exception there yields an empty string.
    switch (key.intern()) {
      case "symbol":
        return tr.getInstrument().getSymbol();
      case "time":
        return ComponentFactory.formatTime(tr.getTime(), TimeZone.getDefault());
      case "quantity":
        return ComponentFactory.formatQuantity(tr.getQuantity());
      case "position":
        return ComponentFactory.formatQuantity(tr.getPosition());
      case "entryPrice":
        return tr.getInstrument().format(tr.getEntryPrice());
      case "avgPrice":
        return tr.getInstrument().format(tr.getAvgPrice());
      case "commission":
        return CommonUtils.formatCurrency(tr.getCommission(), ServiceHome.getBaseCurrency());
      case "pnl":
        return CommonUtils.formatCurrency(tr.getPnl(), ServiceHome.getBaseCurrency());
      case "netPnL":
        return CommonUtils.formatCurrency(tr.getNetPnl(), ServiceHome.getBaseCurrency());
      case "pips":
        // Pips go through formatDecimal with an argument of 1 instead of a currency format.
        return CommonUtils.formatDecimal(tr.getPips(), 1);
    }
    try {
      return CommonUtils.toStringValue(CommonUtils.getProperty(rowObject, key));
    }
    catch (Exception exc) {
      return "";
    }
  }


  @Override
  public final Object getValue(Object rowObject, String key)
  {
    Execution tr = (Execution)rowObject;

    // Only symbol and pnl are resolved directly; the rest come from the same property lookup, so a
    // key that cannot be read returns an empty string rather than null.
    switch (key.intern()) {
      case "symbol":
        return tr.getInstrument().getSymbol();
      case "pnl":
        return tr.getPnl();
    }
    try {
      return CommonUtils.getProperty(rowObject, key);
    }
    catch (Exception exc) {
      return "";
    }
  }

}
