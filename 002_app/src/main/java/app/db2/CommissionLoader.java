/*
 * Reads every COMMISSION row into a Commission and registers it through the static
 * Commission.register. The work is all side effect, so execute returns null.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Commission;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CommissionLoader extends DbCommand implements ParamKeys
{
  public CommissionLoader() { }
  
  @Override
  protected final Object execute(Connection conn) throws SQLException {
    PreparedStatement stmt;
    synchronized (conn) {
      stmt = conn.prepareStatement("SELECT INSTRUMENT_TYPE, BASE_COST, UNIT_COST, UNIT_SIZE FROM COMMISSION");
    }
    ResultSet rs = stmt.executeQuery();
    while (rs.next()) {
      Commission c = new Commission((InstrumentType) null);
      String type = rs.getString("INSTRUMENT_TYPE");
      // A null or empty INSTRUMENT_TYPE leaves the type unset. A non-empty name that is not an
      // InstrumentType constant makes valueOf throw, and that ends the whole load.
      if (!CommonUtils.isEmpty(type))
        c.setInstrumentType(InstrumentType.valueOf(type));
      // getFloat and getInt return 0 for SQL NULL, so a missing cost or unit size becomes zero.
      c.setBaseCost(rs.getFloat("BASE_COST"));
      c.setUnitCost(rs.getFloat("UNIT_COST"));
      c.setUnitSize(rs.getInt("UNIT_SIZE"));
      Commission.register(c);
    }
    rs.close();
    stmt.close();
    return null;
  }
  
}
