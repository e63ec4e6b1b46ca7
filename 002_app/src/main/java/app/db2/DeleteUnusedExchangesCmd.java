/*
 * Finds exchanges that no INSTRUMENT row refers to and hands each one to Exchange.remove, logging
 * the start, each removal and the end at warning level.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Exchange;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DeleteUnusedExchangesCmd extends DbCommand implements ParamKeys {
  @Override
  protected final Object execute(Connection con) throws SQLException {
    CommonUtils.AppLogger.warning("DeleteUnusedExchangesCmd::execute() begin");
    // The loop runs over a copy, so removals made during it do not change the collection being
    // iterated.
    List<Exchange> exList = new ArrayList<Exchange>(Exchange.getAll());
    for (Exchange ex : exList) {
      // One COUNT query runs per exchange. A count of zero marks the exchange as unused.
      int insCount = SqlHelper.queryInt(con, "SELECT COUNT(*) FROM INSTRUMENT WHERE EXCHANGE_ID = "+ex.getID());
      if (insCount == 0) {
        CommonUtils.AppLogger.warning("DeleteUnusedExchangesCmd::execute() removing exchange: "+ex.getSymbol()+" id: "+ex.getID());
        Exchange.remove(ex);
      }
    }
    CommonUtils.AppLogger.warning("DeleteUnusedExchangesCmd::execute() complete!");
    return null;
  }
}
