/*
 * Looks up one stored analysis by instrument id and name, returning it as an Analysis or null when
 * no row matches. execute passes the connection to findAnalysis, which reads both parameters, runs
 * a parameterized query and copies the matching row into a new Analysis bound to the instrument
 * from MWInstrument.get.
 */
package app.db2;

import com.melsanex.platform.common.QueryCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;

import app.db.DbCommand;
import base.DataField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AnalysisByNameLoader extends DbCommand implements QueryCommand, ParamKeys {
  private static String[] requiredFields = DbCommand.toNames(INSTRUMENT_ID,
      NAME);
  
  /**
   * Names INSTRUMENT_ID and NAME, the two parameters findAnalysis reads.
   */
  @Override
  public final String[] getParameterNames() { return requiredFields; }

  @Override
  protected final Object execute(Connection con) throws SQLException {
    return findAnalysis(con);
  }

  private Analysis findAnalysis(Connection con) throws SQLException {
    int instrumentId = getIntParameter(INSTRUMENT_ID);
    String name = getStringParameter(NAME);
    PreparedStatement ps;
    // The connection's monitor is held while preparing, so threads sharing this Connection prepare
    // statements one at a time.
    synchronized(con) {
      ps = con.prepareStatement("SELECT ID, DATA, \"PRIMARY\", CREATED, LAST_UPDATE " +
          "FROM ANALYSIS WHERE INSTRUMENT_ID = ? AND NAME = ?");
    }
    ps.setInt(1, instrumentId);
    ps.setString(2, name);
    Analysis a = null;
    ResultSet rs = ps.executeQuery();
    // Only the first matching row is used; any further rows with the same instrument and name are
    // ignored.
    if (rs.next()) {
      a = new Analysis(rs.getInt("ID"), MWInstrument.get(instrumentId));
      a.setName(name);
      a.setData(rs.getString("DATA"));
      a.setCreated(rs.getTimestamp("CREATED").getTime());
      a.setLastUpdated(rs.getTimestamp("LAST_UPDATE").getTime());
    }
    
    rs.close();
    ps.close();

    return a;
  }
}
