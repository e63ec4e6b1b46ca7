/*
 * Lists AnalysisInfo entries, each a name plus a last-update time in epoch milliseconds, for the
 * instrument passed as INSTRUMENT. execute delegates to loadAnalysisInfos, which queries by the
 * instrument's id and returns a raw List with the newest update first because of the ORDER BY. An
 * instrument with no analyses yields an empty list rather than null.
 */
package app.db2;

import com.melsanex.platform.common.QueryCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.MWInstrument;

import app.db.DbCommand;
import base.DataField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AnalysisInfoLoader extends DbCommand implements QueryCommand, ParamKeys {
  private static String[] requiredFields = DbCommand.toNames(INSTRUMENT);

  @Override
  public final String[] getParameterNames() { return requiredFields; }
  
  @Override
  protected final Object execute(Connection con) throws SQLException {
    return loadAnalysisInfos(con);
  }
  
  private List loadAnalysisInfos(Connection con) throws SQLException {
    MWInstrument inst = (MWInstrument)getParameter(INSTRUMENT);
    PreparedStatement ps;
    // Locking the connection serializes statement preparation with other threads using it.
    synchronized(con) {
      ps = con.prepareStatement("SELECT NAME, LAST_UPDATE FROM ANALYSIS WHERE INSTRUMENT_ID = ? ORDER BY LAST_UPDATE DESC");
    }
    ps.setInt(1, inst.getId());
    
    List results = new ArrayList();
    ResultSet rs = ps.executeQuery();
    while (rs.next())
      results.add(new AnalysisInfo(inst, rs.getString("NAME"), rs.getTimestamp("LAST_UPDATE").getTime()));
    
    rs.close();
    ps.close();
    
    return results;
  }
}
