/*
 * Saves a scan definition to SCAN, keyed by its id or, for an unsaved scan, by its name. An id of
 * -1 triggers a lookup by name. A match turns the save into an update of that row; otherwise a new
 * row is inserted and its generated id is stored on the bean. MODIFIED is set from the database
 * clock on both paths, and execute returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ScanInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ScanSaveCmd extends DbCommand implements ParamKeys {
  final private static String[] dependencies = toNames( //
      SCAN       //
      );

  @SuppressWarnings({ "resource", "unused" })
  private Void saveScan(Connection connection) throws SQLException {
    ScanInfo scan = (ScanInfo)getParameter(SCAN);
    // A null name is stored and looked up as the empty string, so unnamed scans with id -1 resolve
    // to the same row once one exists.
    String name = CommonUtils.nullToEmpty(scan.getName());
    if (scan.getId() == -1) {
      Integer i = SqlHelper.queryInteger(connection, "SELECT ID FROM SCAN WHERE NAME = ?", name);
      if (i != null) {
        scan.setId(i);
      }
    }
    if (scan.getId() == -1) {
      PreparedStatement ps;
      // Only statement preparation is synchronized on the shared connection. Parameters are bound
      // and executed outside the lock.
      synchronized (connection) {
        ps = connection.prepareStatement("INSERT INTO SCAN (NAME, \"TYPE\", CONFIG, MODIFIED) VALUES (?, ?, ?, CURRENT TIMESTAMP)");
      }
      ps.setString(1, name);
      ps.setString(2, scan.getType().name());
      ps.setString(3, scan.getConfig());
      ps.executeUpdate();
      ps.close();

      // Reads this connection's last generated identity, so it relies on the insert above having
      // just run.
      Integer id = SqlHelper.queryInt(connection, "values IDENTITY_VAL_LOCAL()");
      scan.setId(id);
    } else {
      PreparedStatement ps;
      synchronized (connection) {
        ps = connection.prepareStatement("UPDATE SCAN SET NAME = ?, \"TYPE\" = ?, CONFIG = ?, MODIFIED = CURRENT TIMESTAMP WHERE ID = ?");
      }
      ps.setString(1, name);
      ps.setString(2, scan.getType().name());
      ps.setString(3, scan.getConfig());
      // The id is the WHERE key, and NAME is rewritten as well, so a known id can be saved under a
      // new name.
      ps.setInt(4, scan.getId());
      ps.executeUpdate();
      ps.close();
    }
    return null;
  }

  @Override
  public final String[] getParameterNames() {
    return dependencies;
  }

  @Override
  protected final Object execute(Connection connection) throws SQLException {
    return saveScan(connection);
  }

}
