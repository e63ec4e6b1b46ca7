/*
 * Loads the alerts in the ALERT table, building each Alert from its ID and CONFIG text, and
 * returns only those that are not expired. A row whose Alert cannot be built is logged as a
 * warning with its raw CONFIG text and skipped, so one bad row does not stop the rest from
 * loading.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Alert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LoadAlertsCmd  extends DbCommand implements ParamKeys
{
	@Override
	protected final Object execute(Connection con) throws SQLException 
	{
		return loadAlerts(con);
	}
	
	private static List loadAlerts(Connection con) throws SQLException 
	{
		PreparedStatement ps;
		synchronized(con)
		{
			ps = con.prepareStatement("SELECT ID, CONFIG FROM ALERT");
		}
		ResultSet rs = ps.executeQuery();
		List l = new ArrayList();
		while(rs.next())
		{
			String xml = rs.getString("CONFIG");
			Alert a = null;
			try
			{
				a = new Alert(rs.getInt("ID"), true, xml);
				// Expired alerts are dropped before they are added, so callers never receive them.
				if(a.isExpired()) continue;
				
				l.add(a);
			}	
			catch(Exception e)
			{
				CommonUtils.log.warning("LoadAlertsCmd::execute() error loading alert: \n" + xml);
			}
		}
		rs.close();
		ps.close();
		return l;
	}
}
