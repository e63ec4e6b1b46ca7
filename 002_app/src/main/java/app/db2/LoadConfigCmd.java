/*
 * Returns the DATA text of the CONFIG row whose NAME equals the NAME parameter, or null. Only the
 * first matching row is read, and the statement and result set are closed before returning.
 */
package app.db2;

import app.db.DbCommand;
import base.DataField;
import com.melsanex.platform.common.ParamKeys;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LoadConfigCmd extends DbCommand implements ParamKeys
{
	private static String names[] = toNames(NAME);
	
	@Override
	public final String[] getParameterNames() 
	{
		return names;
	}
	
	@Override
	protected final Object execute(Connection con) throws SQLException 
	{
		return loadConfigData(con);
	}

	private String loadConfigData(Connection con) throws SQLException 
	{
		PreparedStatement ps;
		synchronized(con)
		{
			ps = con.prepareStatement("SELECT DATA FROM CONFIG WHERE NAME = ?");
		}
		ps.setString(1, getStringParameter(NAME));
		String s = null;
		ResultSet rs = ps.executeQuery();
		// A missing row and a row whose DATA is null both give null, so callers cannot tell the
		// two cases apart.
		if(rs.next())
		{
			s = rs.getString("DATA");
		}
		rs.close();
		ps.close();
		return s;
	}
}
