/*
 * Replaces the contents of AUTO_TRAIL with the XML configuration of each active IxlaNor trigger
 * that has an order. The table is cleared first, so an empty or null trigger list leaves it empty.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import ixlanor.IxlaNor;
import ixlanor.Trigger;
import ixlanor.TriggerRegistry;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class IxlaNorRewriter extends DbCommand implements ParamKeys
{
  @Override
  protected final Object execute(Connection conn) throws SQLException
  {
    return rewriteIxlaNor(conn);
  }

  private static Void rewriteIxlaNor(Connection conn) throws SQLException
  {
    // The delete runs before the empty check, so stale rows are always removed even when nothing
    // is reinserted.
    SqlHelper.update(conn, "DELETE FROM AUTO_TRAIL");
    List<Trigger> triggers = TriggerRegistry.getTriggers();
    if(CommonUtils.isEmpty((Collection)triggers)) return null;

    for(Trigger trig : triggers)
    {
      if(trig != null && trig instanceof IxlaNor)
      {
        IxlaNor trail = (IxlaNor)trig;
        // Inactive trails and trails with no order are dropped from the table.
        if(trail.isActive() && trail.getOrder() != null)
        {
          try
          {
            String config = trail.toXml();
            // A failure serializing or inserting one trail is printed and skipped, and the
            // remaining trails are still written.
            SqlHelper.update(conn, "INSERT INTO AUTO_TRAIL (CONFIG) VALUES (?)", config);
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return null;
  }
}
