/*
 * Saves the Analysis bean passed as the ANALYSIS parameter into the ANALYSIS table. An unsaved
 * bean, marked by a negative id, is first matched by name and instrument id to an existing row and
 * adopts that row's id. If no row matches, a new row is inserted and the generated identity is
 * written back into the bean. Otherwise the row with the bean's id is updated, and the method
 * returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import base.DataField;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Analysis;

import java.sql.Connection;
import java.sql.SQLException;

public class AnalysisSaver extends DbCommand implements ParamKeys {
	private static String[] tableNames=DbCommand.toNames(ANALYSIS);
	
	@Override public final String[] getParameterNames() {
		return tableNames;
	}

	@Override protected final Object execute(Connection con) throws SQLException {
		return persist(con);
	}
	
	private Void persist(Connection con) throws SQLException {
		Analysis analysis = (Analysis)getParameter(ANALYSIS);
		// The PRIMARY column holds the flag as the text "Y" or "N".
		String primary = "N";
		if (analysis.isPrimary()) primary = "Y";
		Integer id = null;
		
		String s = analysis.getName();
		String data = analysis.getData();
		// A null name or data is stored and looked up as the empty string.
		if (s == null) s = "";
		if (data == null) data = "";
		
		// Because of the short-circuit, the lookup runs only for an unsaved analysis, and the
		// match is assigned to id inside the condition.
		if (analysis.getId() < 0 && (id = SqlHelper.queryInteger(con, "SELECT ID FROM ANALYSIS WHERE NAME = ? AND INSTRUMENT_ID = ?",s, analysis.getInstrument().getId())) != null) {
			//there is an existing id for this analysis, so set the id to synch our in memory analysis with the database
			analysis.setId(id); 
		}
		
		if (analysis.getId() < 0) {
			try {
				SqlHelper.update(con, "INSERT INTO ANALYSIS (NAME, INSTRUMENT_ID, \"PRIMARY\", CREATED, LAST_UPDATE, DATA) VALUES (?, ?, ?, CURRENT TIMESTAMP, CURRENT TIMESTAMP, ?)",
						s, analysis.getInstrument().getId(), primary, data);
				// IDENTITY_VAL_LOCAL() returns the identity generated by this connection's most
				// recent insert, so it must run on the same connection right after the INSERT.
				analysis.setId(SqlHelper.queryInt(con, "values IDENTITY_VAL_LOCAL()"));
			}
			catch (SQLException e) {
				
				// The bean's id stays negative on this path, since the fallback update does not
				// read an id back.
				CommonUtils.AppLogger.warning("WriteAnalysisCmd::execute() exception inserting analysis: "+analysis.getId() + " " + s + " instr: " + analysis.getInstrument() + " error: " + e.getMessage());
				//insert failed, so update the row with this name and instrument instead
				SqlHelper.update(con, "UPDATE ANALYSIS SET DATA = ?, \"PRIMARY\" = ?, LAST_UPDATE = CURRENT TIMESTAMP WHERE NAME = ? AND INSTRUMENT_ID = ?",
						data, primary, s, analysis.getInstrument().getId());
			}
		}
		else {
			// This path also renames the row, and it binds getData() directly rather than the
			// empty-string default used on the insert path.
			SqlHelper.update(con, "UPDATE ANALYSIS SET NAME = ?, DATA = ?, \"PRIMARY\" = ?, LAST_UPDATE = CURRENT TIMESTAMP WHERE ID = ?",
					s, analysis.getData(), primary, analysis.getId());
		}
		return null;
	}
}
