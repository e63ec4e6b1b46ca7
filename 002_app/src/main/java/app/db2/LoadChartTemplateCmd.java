/*
 * Looks up one chart template by the NAME parameter and returns it as a ChartTemplate filled from
 * the matching row, or null when no row matches. If several rows share the name, only the first
 * one read is used.
 */
package app.db2;

import app.db.DbCommand;
import base.DataField;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ChartTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LoadChartTemplateCmd extends DbCommand implements ParamKeys
{
	/**
	 * NAME is the only parameter this command declares, and getParameterNames returns this shared
	 * array.
	 */
	private static String names[] = toNames(NAME);
	
	@Override
	public final String[] getParameterNames() 
	{
		return names;
	}
	
	@Override
	protected final Object execute(Connection con) throws SQLException 
	{
		return loadChartTemplate(con);
	}

	private ChartTemplate loadChartTemplate(Connection con) throws SQLException 
	{
		String name = getStringParameter(NAME);
		PreparedStatement ps;
		synchronized(con)
		{
			ps = con.prepareStatement("SELECT ID, DATA, \"IS_DEFAULT\", CREATED, LAST_UPDATE FROM CHART_TEMPLATE WHERE NAME = ?");
		}
		ps.setString(1, name);
		ChartTemplate ws = null;
		ResultSet rs = ps.executeQuery();
		if(rs.next())
		{
			ws = new ChartTemplate(rs.getInt("ID"));
			ws.setName(name);
			ws.setData(rs.getString("DATA"));
			// Both timestamps become epoch milliseconds through getTime, so CREATED and
			// LAST_UPDATE must be non-null for a matched row.
			ws.setCreated(rs.getTimestamp("CREATED").getTime());
			ws.setLastUpdated(rs.getTimestamp("LAST_UPDATE").getTime());
			// IS_DEFAULT is read as text and turned into a flag by CommonUtils.parseBoolean.
			ws.setDefault(CommonUtils.parseBoolean(rs.getString("IS_DEFAULT")));
		}
		rs.close();
		ps.close();
		return ws;
	}
}
