/*
 * Saves an order preset by deleting any preset it replaces and then inserting the new one into
 * ORDER_PRESET. A preset tied to an instrument replaces every row for that instrument id. A preset
 * without an instrument replaces the generic rows matching its instrument type and service type.
 * The insert then binds all fifteen columns, writing NULL for absent optional enums, trade route
 * and quantities. No id is read back, and execute returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.OrderPreset;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class OrderPresetSaveCmd extends DbCommand implements ParamKeys {

  private final static String[] dependencies = toNames( //
      ORDER_PRESET        //
      );

  @SuppressWarnings({ "resource" })
  private Void savePreset(Connection connection) throws SQLException {
    OrderPreset preset = (OrderPreset)getParameter(ORDER_PRESET);

    // Which rows are deleted depends on the instrument id. For example, instrument id 42 removes
    // every row with INSTRUMENT_ID 42, whatever its service type or instrument type.
    if (preset.getInstrumentId() == null) {
      // SQL equality never matches NULL, so a missing service type needs its own IS NULL query.
      // Without it, the generic row with no service type would not be found.
      if (preset.getServiceType() == null) {
        SqlHelper.update(connection, "DELETE FROM ORDER_PRESET WHERE INSTRUMENT_ID IS NULL AND SERVICE_TYPE IS NULL AND INSTRUMENT_TYPE = ?", preset.getInstrumentType().name());
      } else {
        SqlHelper.update(connection, "DELETE FROM ORDER_PRESET WHERE INSTRUMENT_ID IS NULL AND SERVICE_TYPE = ? AND INSTRUMENT_TYPE = ?", preset.getServiceType().name(), preset.getInstrumentType().name());
      }
    } else {
      // Delete old preset for this instrument so we can replace it
      SqlHelper.update(connection, "DELETE FROM ORDER_PRESET WHERE INSTRUMENT_ID = ?", preset.getInstrumentId());
    }
    PreparedStatement ps;
    synchronized (connection) {
      // Only statement creation is synchronized on the connection object. Binding and executing
      // happen outside the lock.
      ps = connection.prepareStatement("INSERT INTO ORDER_PRESET (SERVICE_TYPE, INSTRUMENT_ID, INSTRUMENT_TYPE, ORDER_TYPE, TIME_IN_FORCE, EXPIRY_DATE, TRIGGER_OTH, QUANTITY, QTY_INC, OFFSET, LIMIT_OFFSET, STOP_OFFSET, TRAIL_OFFSET, TRADE_ROUTE, QUANTITIES) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    }
    if (preset.getServiceType() != null) {
      ps.setString(1, preset.getServiceType().name());
    } else {
      ps.setNull(1, Types.VARCHAR);
    }
    if (preset.getInstrumentId() != null) {
      ps.setInt(2, preset.getInstrumentId());
    } else {
      ps.setNull(2, Types.INTEGER);
    }
    // Instrument type and order type are bound with no null check, so the preset must carry both.
    ps.setString(3, preset.getInstrumentType().name());
    ps.setString(4, preset.getOrderType().name());
    if (preset.getTif() != null) {
      ps.setString(5, preset.getTif().name());
    } else {
      ps.setNull(5, Types.VARCHAR);
    }
    if (preset.getOrderExpiry() != null) {
      ps.setString(6, preset.getOrderExpiry().name());
    } else {
      ps.setNull(6, Types.VARCHAR);
    }
    // The boolean flag is stored as the character Y or N.
    if (preset.isTriggerOTH()) {
      ps.setString(7, "Y");
    } else {
      ps.setString(7, "N");
    }
    ps.setInt(8, preset.getQuantity());
    ps.setInt(9, preset.getQuantityInc());
    ps.setInt(10, preset.getOffset());
    ps.setInt(11, preset.getLimitOffset());
    ps.setInt(12, preset.getStopOffset());
    ps.setInt(13, preset.getTrailOffset());
    if (!CommonUtils.isEmpty(preset.getTradeRoute())) {
      ps.setString(14, preset.getTradeRoute());
    } else {
      ps.setNull(14, Types.VARCHAR);
    }
    if (!CommonUtils.isEmpty(preset.getQuantities())) {
      // The quantity values are joined into one comma-separated string by CommonUtils.join and
      // stored in a single column.
      String quantities = CommonUtils.join(preset.getQuantities(), ",");
      ps.setString(15, quantities);
    } else {
      ps.setNull(15, Types.VARCHAR);
    }
    ps.executeUpdate();
    ps.close();

    return null;
  }

  @Override
  public final String[] getParameterNames() {
    return dependencies;
  }

  @Override
  protected final Object execute(Connection connection) throws SQLException {
    return savePreset(connection);
  }
}
