/*
 * Reads every row of ALERT_HISTORY and returns a list of AlertHistory beans, each built from the
 * row's ID and CONFIG text, in the order the query yields them. A row whose bean constructor
 * throws is printed and skipped, so the list can be shorter than the table.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.AlertHistory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LoadAlertHistoryCmd  extends DbCommand implements ParamKeys
{
	@Override
	protected final Object execute(Connection con) throws SQLException 
	{
		return loadAlertHistory(con);
	}
	
	private static List loadAlertHistory(Connection con) throws SQLException 
	{
		PreparedStatement ps;
		// Only preparing the statement holds the connection's monitor; executing the query and
		// reading the rows happen outside it.
		synchronized(con)
		{
			ps = con.prepareStatement("SELECT ID, CONFIG, CREATED FROM ALERT_HISTORY");
		}
		ResultSet rs = ps.executeQuery();
		List l = new ArrayList();
		while(rs.next())
		{
			AlertHistory ah = null;
			try
			{
				ah = new AlertHistory(rs.getInt("ID"), rs.getString("CONFIG"));
				l.add(ah);
			}	
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		rs.close();
		ps.close();
		return l;
	}
}
