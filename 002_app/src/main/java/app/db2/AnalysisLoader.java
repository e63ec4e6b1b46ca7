/*
 * Loads full Analysis records, either for one instrument or for every instrument, newest update
 * first. INSTRUMENT is optional here: loadAnalyses picks the unfiltered query when it is null and
 * binds the instrument id otherwise. Each row's own INSTRUMENT_ID is resolved through
 * MWInstrument.get, so in the unfiltered case every Analysis carries its own instrument.
 */
package app.db2;

import com.melsanex.platform.common.QueryCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;

import app.db.DbCommand;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AnalysisLoader extends DbCommand implements QueryCommand, ParamKeys {

  @Override
  protected final Object execute(Connection con) throws SQLException {
    return loadAnalyses(con);
  }
  
  private List loadAnalyses(Connection con) throws SQLException {
    MWInstrument inst = (MWInstrument)getParameter(INSTRUMENT);
    PreparedStatement ps;
    synchronized(con) {
      // No instrument means no WHERE clause and nothing to bind.
      if (inst == null)
        ps = con.prepareStatement("SELECT INSTRUMENT_ID, ID, NAME, DATA, "+
            "CREATED, LAST_UPDATE FROM ANALYSIS ORDER BY LAST_UPDATE DESC");
      else {
        ps = con.prepareStatement("SELECT INSTRUMENT_ID, ID, NAME, DATA, "+
            "CREATED, LAST_UPDATE FROM ANALYSIS WHERE INSTRUMENT_ID = ? ORDER BY LAST_UPDATE DESC");
        ps.setInt(1, inst.getId());
      }
    }
    List analyses = new ArrayList();
    ResultSet rs = ps.executeQuery();
    while (rs.next()) {
      int instrumentId = rs.getInt("INSTRUMENT_ID");
      Analysis a = new Analysis(rs.getInt("ID"), MWInstrument.get(instrumentId));
      a.setName(rs.getString("NAME"));
      a.setData(rs.getString("DATA"));
      // getTime turns the JDBC timestamps into epoch milliseconds.
      a.setCreated(rs.getTimestamp("CREATED").getTime());
      a.setLastUpdated(rs.getTimestamp("LAST_UPDATE").getTime());
      analyses.add(a);
    }
    rs.close();
    ps.close();
    return analyses;
  }  
}
