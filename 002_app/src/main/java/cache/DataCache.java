package cache;

import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceHome;

import java.sql.CallableStatement;
import java.sql.Connection;

/** The market data the open workspace keeps in its database. */
public final class DataCache {
  private DataCache() {}

  /**
   * Writes the database pages still held in memory to disk (a Derby checkpoint). Without an open
   * workspace there is nothing to write; a failure is logged and the shutdown goes on.
   */
  public static void save() {
    Workspace ws = ServiceHome.getWorkspace();
    if (ws == null) return;
    try (Connection c = DerbyDatabase.getDataSource(ws.getDBName()).getConnection();
         CallableStatement st = c.prepareCall("CALL SYSCS_UTIL.SYSCS_CHECKPOINT_DATABASE()")) {
      st.execute();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
