/*
 * Reads every ORDER_PRESET row into an OrderPreset and hands it to OrderPresetManager.addPreset,
 * returning null. Enum and optional columns are resolved one by one, NULL offsets get defaults,
 * and a comma-separated QUANTITIES value becomes a list of integers.
 */
package app.db2;

import app.db.DbCommand;
import app.orders.OrderPresetManager;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrderPresetLoader extends DbCommand implements ParamKeys
{
  public OrderPresetLoader() { }
  
  @Override
  protected final Object execute(Connection conn) throws SQLException {
    PreparedStatement stmt;
    synchronized (conn) {
      stmt = conn.prepareStatement("SELECT SERVICE_TYPE, INSTRUMENT_ID, INSTRUMENT_TYPE, ORDER_TYPE, TIME_IN_FORCE, EXPIRY_DATE, TRIGGER_OTH, QUANTITY, QTY_INC, OFFSET, LIMIT_OFFSET, STOP_OFFSET, TRAIL_OFFSET, TRADE_ROUTE, QUANTITIES FROM ORDER_PRESET");
    }
    
    ResultSet rs = stmt.executeQuery();
    while (rs.next()) {
      MWInstrument inst = null;
      int id = rs.getInt("INSTRUMENT_ID");
      // A NULL INSTRUMENT_ID leaves inst null, and the preset is built with the instrument type
      // alone.
      if (!rs.wasNull())
        inst = MWInstrument.get(id);
      // INSTRUMENT_TYPE and ORDER_TYPE are required. valueOf throws on a null or unknown name, and
      // with no catch here that ends the whole load. A bad SERVICE_TYPE below, by contrast, is
      // ignored.
      InstrumentType instType = InstrumentType.valueOf(rs.getString("INSTRUMENT_TYPE"));
      OrderPreset preset = new OrderPreset(inst, instType);
      preset.setOrderType(OrderType.valueOf(rs.getString("ORDER_TYPE")));
      String s = rs.getString("TIME_IN_FORCE");
      if (!CommonUtils.isEmpty(s))
        preset.setTif(Enums.TIF.valueOf(s));
      s = rs.getString("EXPIRY_DATE");
      if (!CommonUtils.isEmpty(s))
        preset.setOrderExpiry(Enums.OrderExpiry.valueOf(s));
      preset.setTriggerOTH(CommonUtils.toBoolean(rs.getString("TRIGGER_OTH")));
      preset.setQuantity(rs.getInt("QUANTITY"));
      preset.setQuantityInc(rs.getInt("QTY_INC"));
      // Stop and trail offsets get no NULL handling, so a NULL becomes 0 through getInt.
      preset.setStopOffset(rs.getInt("STOP_OFFSET"));
      preset.setTrailOffset(rs.getInt("TRAIL_OFFSET"));
      s = rs.getString("TRADE_ROUTE");
      if (!CommonUtils.isEmpty(s))
        preset.setTradeRoute(s);
      // When LIMIT_OFFSET is NULL, CASH presets default to 100 and all other instrument types to
      // 10.
      int limitOffset = rs.getInt("LIMIT_OFFSET");
      if (rs.wasNull()) {
        if (instType == InstrumentType.CASH)
          limitOffset = 100;
        else limitOffset = 10;
      }
      preset.setLimitOffset(limitOffset);
      // OFFSET falls back to the limit offset resolved just above. A CASH preset with both columns
      // NULL therefore gets offset 100.
      int offset = rs.getInt("OFFSET");
      if (rs.wasNull())
        offset = limitOffset;
      preset.setOffset(offset);
      s = rs.getString("SERVICE_TYPE");
      if (!CommonUtils.isEmpty(s)) {
        try {
          ServiceType type = ServiceType.valueOf(s);
          preset.setServiceType(type);
        }
        catch (Exception e) {}
      }
      String qtyList = rs.getString("QUANTITIES");
      if (!CommonUtils.isEmpty(qtyList)) {
        List<Integer> list = new ArrayList<Integer>();
        // Each comma-separated piece goes through CommonUtils.toInt, so "1,5,10" becomes [1, 5,
        // 10].
        for (String q: CommonUtils.split(qtyList, ','))
          list.add(CommonUtils.toInt(q));
        if (!CommonUtils.isNullOrEmpty(list))
          preset.setQuantities(list);
      }
      OrderPresetManager.addPreset(preset);
    }
    rs.close();
    stmt.close();
    return null;
  }
  
}
