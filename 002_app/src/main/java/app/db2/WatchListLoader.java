/*
 * Builds a list of WatchList objects from WATCH_LIST in ascending ID order, setting each one's
 * name, type and raw config. A row that throws during setup is logged with its name and config,
 * has its stack trace printed, and is skipped.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.WatchList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WatchListLoader extends DbCommand implements ParamKeys
{
  public WatchListLoader() { }
  
  /**
   * Loads the list of WatchList objects from the database, skipping duplicates
   */
  @Override
  protected final Object execute(Connection conn) throws SQLException {
    PreparedStatement stmt;
    synchronized (conn) {
      stmt = conn.prepareStatement("SELECT ID, NAME, \"TYPE\", CONFIG FROM WATCH_LIST ORDER BY ID ASC");
    }
    ResultSet rs = stmt.executeQuery();
    List<WatchList> list = new ArrayList<WatchList>();
    while (rs.next()) {
      try {
        WatchList l = new WatchList(rs.getInt("ID"));
        l.setName(rs.getString("NAME"));
        l.setType(rs.getString("TYPE"));
        l.setConfig(rs.getString("CONFIG"));
        // list.contains relies on WatchList.equals, so what counts as a duplicate is decided
        // there. Because rows arrive by ascending ID, the copy kept is the first one met.
        if (!list.contains(l))
          list.add(l);
      }
      catch (Exception e) {
        CommonUtils.log.warning("LoadWatchListsCmd::execute() error loading watch list: "+rs.getString("NAME")+" config: "+rs.getString("CONFIG"));
        e.printStackTrace();
      }
    }
    rs.close();
    stmt.close();
    return list;
  }
}
