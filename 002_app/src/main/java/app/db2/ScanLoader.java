/*
 * Returns a list with one ScanInfo per SCAN row whose fields all read without error. A row with an
 * unknown TYPE or a NULL MODIFIED throws inside the try, has its stack trace printed and is left
 * out.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ScanInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads ScanInfo objects from the database
 */
public class ScanLoader extends DbCommand implements ParamKeys
{
  public ScanLoader() { }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    PreparedStatement stmt;
    synchronized (conn) {
      stmt = conn.prepareStatement("SELECT ID, NAME, \"TYPE\", CONFIG, MODIFIED FROM SCAN");
    }
    ResultSet rs = stmt.executeQuery();
    List<ScanInfo> list = new ArrayList<ScanInfo>();
    while (rs.next()) {
      // The ScanInfo is created before the try but added only at the try's end, so a partly filled
      // object is dropped.
      ScanInfo info = new ScanInfo(rs.getInt("ID"));
      try {
        info.setName(rs.getString("NAME"));
        info.setType(ScanType.valueOf(rs.getString("TYPE")));
        info.setConfig(rs.getString("CONFIG"));
        Timestamp ts = rs.getTimestamp("MODIFIED");
        // A NULL MODIFIED makes ts null, so getTime throws and the row is skipped.
        info.setModified(ts.getTime());
        list.add(info);
      } catch (Exception e) { e.printStackTrace(); }
    }
    rs.close();
    stmt.close();
    return list;
  }

}
