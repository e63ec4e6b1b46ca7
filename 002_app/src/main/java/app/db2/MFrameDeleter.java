/*
 * Deletes the MFRAME row whose ID is the id of the MFrameInfo bean under MFRAME, with the id
 * concatenated into a plain statement, and returns null.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MFrameInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class MFrameDeleter extends DbCommand implements ParamKeys {
  private static String NAMES[] = toNames(MFRAME);

  @Override
  public final String[] getParameterNames() { return NAMES; }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    MFrameInfo info = (MFrameInfo)getParameter(MFRAME);
    Statement stmt = conn.createStatement();
    stmt.executeUpdate("DELETE FROM MFRAME WHERE ID = "+info.getId());
    stmt.close();
    return null;
  }
}
