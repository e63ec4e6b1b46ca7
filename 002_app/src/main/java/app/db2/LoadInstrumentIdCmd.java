/*
 * Resolves the SYMBOL parameter to the ID of an INSTRUMENT row through SqlHelper.query, or returns
 * null when none matches. If several rows share the symbol, the first one returned wins.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.platform.common.ParamKeys;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LoadInstrumentIdCmd extends DbCommand implements ParamKeys
{
	@Override
	protected final Object execute(Connection con) throws SQLException 
	{
		String symbol = getStringParameter(SYMBOL);
		ResultSet rs = SqlHelper.query(con, "SELECT ID FROM \"INSTRUMENT\" WHERE SYMBOL = ?", symbol);
		Integer id = null;
		if(rs.next())
		{
			id = rs.getInt("ID");
		}
		rs.close();
		return id;
	}
}
