/*
 * Returns VERSION from the first row of DB_VERSION as a boxed Double, or 0.1 when the table has no
 * rows.
 */
package app.db2;

import com.melsanex.platform.common.QueryCommand;

import app.db.DbCommand;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DbVersionLoader extends DbCommand implements QueryCommand {

  @Override
  protected final Object execute(Connection con) throws SQLException {
    Statement s = con.createStatement();
    // Fallback kept when DB_VERSION is empty.
    double v = 0.1;
    ResultSet rs = s.executeQuery("SELECT * FROM DB_VERSION");
    if (rs.next()) {
      v = rs.getDouble("VERSION");
    }
    rs.close();
    s.close();
    return v;
  }
}
