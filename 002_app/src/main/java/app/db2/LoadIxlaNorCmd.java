/*
 * Reads every CONFIG text from AUTO_TRAIL, rebuilds an IxlaNor from it, registers it with
 * TriggerRegistry under its order ID and then activates it, returning nothing. A row that fails at
 * any of these steps is printed and skipped, and the remaining rows still load.
 */
package app.db2;

import app.db.DbCommand;
import ixlanor.IxlaNor;
import ixlanor.TriggerRegistry;
import com.melsanex.platform.common.ParamKeys;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LoadIxlaNorCmd extends DbCommand implements ParamKeys
{
	@Override
	protected final Object execute(Connection con) throws SQLException 
	{
		return loadAutoTrails(con);
	}

	private static Void loadAutoTrails(Connection con) throws SQLException 
	{
		PreparedStatement ps;
		synchronized(con)
		{
			ps = con.prepareStatement("SELECT CONFIG FROM AUTO_TRAIL");
		}

		ResultSet rs = ps.executeQuery();
		while(rs.next())
		{
			String xml = rs.getString("CONFIG");
			try
			{
				IxlaNor at = IxlaNor.fromXml(xml);
				// Registration happens before activation, so an object whose activate call throws
				// stays registered.
				TriggerRegistry.register(at.getOrderId(), at);
				at.activate();
			}	
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		rs.close();
		ps.close();
		return null;
	}
	
}
