/*
 * Loads the WATCH_LIST row whose NAME equals the NAME parameter into a WatchList carrying its ID,
 * name, type and config, or returns null when no row matches. Only the first matching row is used.
 */
package app.db2;

import com.melsanex.common.MWException;
import app.db.DbCommand;
import base.DataField;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.WatchList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LoadWatchListCmd extends DbCommand implements ParamKeys
{
	/**
	 * NAME is the only declared parameter, and getParameterNames returns this shared array.
	 */
	private static String names[] = toNames(NAME);
	
	@Override
	public final String[] getParameterNames() 
	{
		return names;
	}
	
	@Override
	protected final Object execute(Connection con) throws SQLException, MWException 
	{
		return loadWatchList(con);
	}

	private WatchList loadWatchList(Connection con) throws SQLException, MWException 
	{
		PreparedStatement ps;
		synchronized(con)
		{
			// TYPE is a quoted identifier in the SQL, so the database matches the column name
			// exactly as written.
			ps = con.prepareStatement("SELECT ID, NAME, \"TYPE\", CONFIG FROM WATCH_LIST WHERE NAME = ?");
		}
		ps.setString(1, getStringParameter(NAME));
		ResultSet rs = ps.executeQuery();
		WatchList wl = null;
		if(rs.next())
		{
			wl = new WatchList(rs.getInt("ID"));
			wl.setName(rs.getString("NAME"));
			wl.setType(rs.getString("TYPE"));
			wl.setConfig(rs.getString("CONFIG"));
		}
		rs.close();
		ps.close();
		return wl;
	}
}
