/*
 * Reads every chart template, oldest first by CREATED, into ChartTemplate beans and returns them
 * as a raw List. No parameters are read; loadChartTemplates is static and works only through the
 * connection it is given.
 */
package app.db2;

import com.melsanex.platform.common.QueryCommand;
import com.melsanex.platform.databean.ChartTemplate;

import app.db.DbCommand;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChartTemplateLoader extends DbCommand implements QueryCommand {
  
  @Override
  protected final Object execute(Connection con) throws SQLException {
    return loadChartTemplates(con);
  }
  
  private static List loadChartTemplates(Connection con) throws SQLException {
    PreparedStatement ps;
    // The connection is locked so preparation does not interleave with other threads sharing it.
    synchronized(con) {
      ps = con.prepareStatement("SELECT ID, NAME, DATA, CREATED, "+
          "LAST_UPDATE, \"IS_DEFAULT\" FROM CHART_TEMPLATE ORDER BY CREATED ASC");
    }
    List templates = new ArrayList();
    ResultSet rs = ps.executeQuery();
    while (rs.next()) {
      ChartTemplate a = new ChartTemplate(rs.getInt("ID"));
      a.setName(rs.getString("NAME"));
      a.setData(rs.getString("DATA"));
      a.setCreated(rs.getTimestamp("CREATED").getTime());
      a.setLastUpdated(rs.getTimestamp("LAST_UPDATE").getTime());
      // IS_DEFAULT is read as text and turned into the default flag by CommonUtils.toBoolean.
      a.setDefault(com.melsanex.common.CommonUtils.toBoolean(rs.getString("IS_DEFAULT")));
      templates.add(a);
    }
    
    rs.close();
    ps.close();
    
    return templates;
  }
}
