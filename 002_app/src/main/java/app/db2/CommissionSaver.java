/*
 * Replaces the stored commission settings for one instrument type with the values from the
 * COMMISSION parameter. Existing rows for that type are deleted first, then a single new row is
 * inserted, so saving the same type again replaces its row instead of adding another. A null
 * instrument type stands for the rows whose INSTRUMENT_TYPE is NULL.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import base.DataField;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Commission;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class CommissionSaver extends DbCommand implements ParamKeys {
	private static String[] tableNames=DbCommand.toNames(COMMISSION);
	
	@Override public final String[] getParameterNames() {
		return tableNames;
	}

	@Override protected final Object execute(Connection con) throws SQLException {
		return persist(con);
	}
	
	private Void persist(Connection con) throws SQLException {
		Commission comm = (Commission)getParameter(COMMISSION);
		if (comm.getInstrumentType() != null) {
			// The type is stored by its enum constant name.
			SqlHelper.update(con, "DELETE FROM COMMISSION WHERE INSTRUMENT_TYPE = ?", comm.getInstrumentType().name());
		}
		else {
			// A separate IS NULL query is needed because "= ?" with a null value never matches a
			// row in SQL.
			SqlHelper.update(con, "DELETE FROM COMMISSION WHERE INSTRUMENT_TYPE IS NULL"); 
		}
		
		PreparedStatement stmt;
		// The statement is prepared while holding the connection's monitor, as the other savers
		// here also do.
		synchronized(con) {
			stmt = con.prepareStatement("INSERT INTO COMMISSION (INSTRUMENT_TYPE, BASE_COST, UNIT_COST, UNIT_SIZE) VALUES (?, ?, ?, ?)");
		}

		// The same null rule as the delete applies, so the inserted row is found by the next save
		// of this type.
		if (comm.getInstrumentType() != null) stmt.setString(1, comm.getInstrumentType().name());
		else stmt.setNull(1, Types.VARCHAR);
		stmt.setDouble(2, comm.getBaseCost());
		stmt.setDouble(3, comm.getUnitCost());
		stmt.setInt(4, comm.getUnitSize());
		stmt.executeUpdate();
		stmt.close();
		return null;
	}
}
