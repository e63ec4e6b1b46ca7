/*
 * Fills the config of the given StrategyAnalysis from the STRATEGY_ANALYSIS table. The row is
 * looked up by name when the object's id is negative, and by id otherwise.
 */
package app.db2;

import app.db.DbCommand;
import base.DataField;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StrategyConfigLoader extends DbCommand implements ParamKeys
{
  private static String[] dataKeys = toNames(STRATEGY_ANALYSIS);

  @Override
  public final String[] getParameterNames()
  {
    return dataKeys;
  }

  @Override
  protected final Object execute(Connection conn) throws SQLException
  {
    return loadConfig(conn);
  }

  private Void loadConfig(Connection conn) throws SQLException
  {
    // The object passed as a parameter is updated in place. The method itself returns null.
    StrategyAnalysis sa = (StrategyAnalysis)getParameter(STRATEGY_ANALYSIS);
    PreparedStatement ps;
    synchronized(conn)
    {
      // A negative id marks an object with no known row id, so its name is used as the lookup key.
      if(sa.getId() < 0)
      {
        ps = conn.prepareStatement("SELECT ID, NAME, CONFIG, MODIFIED FROM STRATEGY_ANALYSIS WHERE NAME = ?");
        ps.setString(1, sa.getName());
      }
      else
      {
        ps = conn.prepareStatement("SELECT ID, NAME, CONFIG, MODIFIED FROM STRATEGY_ANALYSIS WHERE ID = ?");
        ps.setInt(1, sa.getId());
      }
    }

    ResultSet rs = ps.executeQuery();
    try
    {
      // With no matching row, the object's config is left unchanged. Only CONFIG is copied from
      // the row; the other selected columns are not read.
      if(!rs.next()) return null;
      sa.setConfig(rs.getString("CONFIG"));
    }
    finally
    {
      rs.close();
      ps.close();
    }
    return null;
  }
}
