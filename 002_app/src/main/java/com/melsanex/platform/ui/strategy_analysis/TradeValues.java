/*
 * Supplies display strings and raw values for trade table rows, keyed by column name. getString
 * formats side, times, quantities, prices, commissions and the profit, excursion and cumulative
 * figures; getValue resolves only symbol and side itself. Both fall back to a property lookup by
 * name and return an empty string when it throws.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.service.ServiceHome;

import app.columns.ValueAccessor;

import java.util.TimeZone;

final class TradeValues implements ValueAccessor
{

  TradeValues(StrategyAnalysisPanel2 owner)
  {
  }


  @Override
  public final String getString(Object rowObject, String key)
  {
    Trade trade = (Trade)rowObject;

    switch (key.intern()) {
      case "symbol":
        return trade.getInstrument().getSymbol();
      case "type":
        // Side is a localized label chosen by isLong, so any trade that is not long is labelled
        // short.
        return (trade.isLong()) ? Messages.getString("LBL_LONG") : Messages.getString("LBL_SHORT");
      case "entryTime":
        // Entry and exit show date and time in the JVM default time zone, whereas execution rows
        // show time only.
        return ComponentFactory.formatDateTime(trade.getEntryTime(), TimeZone.getDefault());
      case "exitTime":
        return ComponentFactory.formatDateTime(trade.getExitTime(), TimeZone.getDefault());
      case "quantity":
        return ComponentFactory.formatQuantity(trade.getQuantity());
      case "position":
        return ComponentFactory.formatQuantity(trade.getPosition());
      case "entryPrice":
        return trade.getInstrument().format(trade.getEntryPrice());
      case "exitPrice":
        return trade.getInstrument().format(trade.getExitPrice());
      case "commission":
        // Every money column, including the running cumulative totals, uses the base currency from
        // ServiceHome whatever the instrument.
        return CommonUtils.formatCurrency(trade.getCommission(), ServiceHome.getBaseCurrency());
      case "cumulativePnl":
        return CommonUtils.formatCurrency(trade.getCumulativePnl(), ServiceHome.getBaseCurrency());
      case "cumulativeNetPnl":
        return CommonUtils.formatCurrency(trade.getCumulativeNetPnl(), ServiceHome.getBaseCurrency());
      case "cumulativeCommission":
        return CommonUtils.formatCurrency(trade.getCumulativeCommission(), ServiceHome.getBaseCurrency());
      case "MAEPnl":
        return CommonUtils.formatCurrency(trade.getMAEPnl(), ServiceHome.getBaseCurrency());
      case "MFEPnl":
        return CommonUtils.formatCurrency(trade.getMFEPnl(), ServiceHome.getBaseCurrency());
      case "ETDPnl":
        return CommonUtils.formatCurrency(trade.getETDPnl(), ServiceHome.getBaseCurrency());
      case "pnl":
        return CommonUtils.formatCurrency(trade.getPnl(), ServiceHome.getBaseCurrency());
      case "pips":
        return CommonUtils.formatDecimal(trade.getPips(), 1);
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
    Trade trade = (Trade)rowObject;
    // The side value is the same localized label getString shows, so comparisons on that column
    // use label text; numeric keys such as pnl come raw from the property lookup.
    switch (key.intern()) {
      case "symbol":
        return trade.getInstrument().getSymbol();
      case "type":
        return (trade.isLong()) ? Messages.getString("LBL_LONG") : Messages.getString("LBL_SHORT");
    }
    try {
      return CommonUtils.getProperty(rowObject, key);
    }
    catch (Exception exc) {
      return "";
    }
  }

}
