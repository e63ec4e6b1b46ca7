/*
 * Replaces a trading hours definition. It deletes the old row by id when the id is zero or more,
 * deletes any row with the same name, then inserts the name with the XML from toXML. The bean's id
 * is reset to the newly generated identity, so it changes on every save.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.TradingHours;

import java.sql.Connection;
import java.sql.SQLException;

public class TradingHoursSaveCmd extends DbCommand implements ParamKeys {

  final private static String[] dependencies = toNames( //
      TRADING_HOURS       //
      );

  @Override
  public final String[] getParameterNames() {
    return dependencies;
  }

  @Override
  protected final Object execute(Connection connection) throws SQLException {
    TradingHours range = (TradingHours)getParameter(TRADING_HOURS);

    // Deleting by both id and name covers two cases: a renamed definition, whose old row is found
    // by id, and a definition whose name is already taken, whose row is found by name.
    if (range.getID() >= 0) SqlHelper.update(connection, "DELETE FROM TRADING_HOURS WHERE ID = ?", range.getID());
    SqlHelper.update(connection, "DELETE FROM TRADING_HOURS WHERE NAME = ?", range.getName());
    SqlHelper.update(connection, "INSERT INTO TRADING_HOURS (NAME, CONFIG) VALUES (?, ?)", range.getName(), range.toXML());
    // Must follow the insert on this connection so that the new identity is the one read.
    Integer id = SqlHelper.queryInt(connection, "values IDENTITY_VAL_LOCAL()");
    range.setID(id);

    return null;
  }

}
