/*
 * Stores a named configuration string in CONFIG, updating the row with that name if one exists and
 * inserting it otherwise. NAME and DATA are read as string parameters, and execute returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.platform.common.ParamKeys;

import java.sql.Connection;
import java.sql.SQLException;

public class ConfigSaveCmd extends DbCommand implements ParamKeys {

  final private static String[] dependencies = toNames( //
      NAME,     //
      DATA      //
      );

  @Override
  public final String[] getParameterNames() {
    return dependencies;
  }

  @Override
  protected final Object execute(Connection connection) throws SQLException {
    String name = getStringParameter(NAME);
    String data = getStringParameter(DATA);
    // Any count above zero picks the update. For example, a count of 1 rewrites DATA and
    // LAST_UPDATE on that row, and a count of 0 inserts a new one.
    int n = SqlHelper.queryInt(connection, "SELECT COUNT(*) FROM CONFIG WHERE NAME = ?", name);
    if( n > 0)
      SqlHelper.update(connection, "UPDATE CONFIG SET DATA = ?, LAST_UPDATE = CURRENT TIMESTAMP WHERE NAME = ?", data, name);
    else
      SqlHelper.update(connection, "INSERT INTO CONFIG (NAME, DATA, LAST_UPDATE) VALUES (?, ?, CURRENT TIMESTAMP)", name, data);
    
    return null;    
  }

}
