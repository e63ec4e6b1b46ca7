/*
 * Saves a watch list and returns its id, or -1 when the name or XML is missing. Input comes from a
 * WATCHLIST bean, whose name, config and id take precedence. Without a bean, it comes from
 * separate NAME and XML string parameters, with id -1. Rows are always written with TYPE 'W'.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.WatchList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class WatchListSaveCmd extends DbCommand implements ParamKeys {

  @Override
  protected final Object execute(Connection connection) throws SQLException {
    WatchList wList = (WatchList)getParameter(WATCHLIST);
    String name = getStringParameter(NAME);
    String xml = getStringParameter(XML);
    // Without a bean, id stays -1, so the call can only find an existing row by name or insert a
    // new one.
    int id = -1;
    if (wList != null) {
      name = wList.getName();
      xml = wList.getConfig();
      id = wList.getId();
    }
    if (name == null) {
      CommonUtils.AppLogger.warning("WriteWatchListCmd::execute() name is null!");
      return -1;
    } else if (xml == null) {
      CommonUtils.AppLogger.warning("WriteWatchListCmd::execute() xml is null!");
      return -1;
    } else if (id == -1) {
      // An existing row with the same name is returned as it is. Its CONFIG is not updated, and
      // unlike the insert path the bean's id is not set.
      Integer i = SqlHelper.queryInteger(connection, "SELECT ID FROM WATCH_LIST WHERE NAME = ?", name);
      if (i != null) {
        return i;
      }
      PreparedStatement ps;
      synchronized (connection) {
        // Only statement preparation is synchronized on the shared connection.
        ps = connection.prepareStatement("INSERT INTO WATCH_LIST (NAME, \"TYPE\", CONFIG) VALUES (?, 'W', ?)");
      }
      ps.setString(1, name);
      ps.setString(2, xml);
      ps.executeUpdate();
      ps.close();

      Integer rowId = SqlHelper.queryInt(connection, "values IDENTITY_VAL_LOCAL()");
      // Kept in id so the caller receives the new key even when no bean was passed.
      id = rowId;
      if (wList != null) {
        wList.setId(rowId);
      }
    } else {
      PreparedStatement ps;
      synchronized (connection) {
        ps = connection.prepareStatement("UPDATE WATCH_LIST SET NAME = ?, \"TYPE\" = 'W', CONFIG = ? WHERE ID = ?");
      }
      ps.setString(1, name);
      ps.setString(2, xml);
      ps.setInt(3, id);
      ps.executeUpdate();
      ps.close();
    }
    return id;
  }

}
