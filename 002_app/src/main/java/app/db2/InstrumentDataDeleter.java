/*
 * Wipes stored market data: the bar and gap rows in the daily, 1, 5, 30 and 120-minute tables and
 * their _RTH twins, plus the per-size limit columns of INSTRUMENT. When an instrument is given
 * under INSTRUMENT, only its rows are touched. When none is given, every table is emptied and the
 * limits of every loaded instrument are reset. Afterwards it reports the change through
 * ComponentFactory.notifyChanged and empties both gap caches.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.GapCache;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;

import java.sql.Connection;
import java.sql.SQLException;

public class InstrumentDataDeleter extends DbCommand implements ParamKeys {
  static {
    toNames(INSTRUMENT);
  }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    MWInstrument instr = (MWInstrument)getParameter(INSTRUMENT);
    // A null instrument means clear the data for all instruments; it is not treated as an error.
    if (instr!=null) {
      SqlHelper.update(conn, "DELETE FROM DAILY_GAP WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM INTRADAY_GAP WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM DAILY_DATA WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA1 WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA5 WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA30 WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA120 WHERE INSTRUMENT_ID = ?", instr.getId());

      SqlHelper.update(conn, "DELETE FROM DAILY_GAP_RTH WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM INTRADAY_GAP_RTH WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM DAILY_DATA_RTH WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA1_RTH WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA5_RTH WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA30_RTH WHERE INSTRUMENT_ID = ?", instr.getId());
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA120_RTH WHERE INSTRUMENT_ID = ?", instr.getId());

      // The five limits are set to null in the database and also on the bean, so the in-memory
      // object matches its row.
      SqlHelper.update(conn, "UPDATE INSTRUMENT SET DAILY_LIMIT = NULL, THIRTY_MIN_LIMIT = NULL, FIVE_MIN_LIMIT = NULL, ONE_MIN_LIMIT = NULL, TWO_HOUR_LIMIT = NULL WHERE ID = ?",
          instr.getId());
      instr.setDailyLimit(null);
      instr.setThirtyMinLimit(null);
      instr.setFiveMinLimit(null);
      instr.setOneMinLimit(null);
      instr.setTwoHourLimit(null);
    } else {
      SqlHelper.update(conn, "DELETE FROM DAILY_GAP");
      SqlHelper.update(conn, "DELETE FROM INTRADAY_GAP");
      SqlHelper.update(conn, "DELETE FROM DAILY_DATA");
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA1");
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA5");
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA30");
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA120");
      SqlHelper.update(conn, "DELETE FROM DAILY_GAP_RTH");
      SqlHelper.update(conn, "DELETE FROM INTRADAY_GAP_RTH");
      SqlHelper.update(conn, "DELETE FROM DAILY_DATA_RTH");
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA1_RTH");
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA5_RTH");
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA30_RTH");
      SqlHelper.update(conn, "DELETE FROM INTRADAY_DATA120_RTH");
      SqlHelper.update(conn, "UPDATE INSTRUMENT SET DAILY_LIMIT = NULL, THIRTY_MIN_LIMIT = NULL, FIVE_MIN_LIMIT = NULL, ONE_MIN_LIMIT = NULL, TWO_HOUR_LIMIT = NULL");
      // MWInstrument.getAll supplies the in-memory instruments whose limit fields must match the
      // bulk UPDATE just run.
      for(MWInstrument i: MWInstrument.getAll()) {
        i.setDailyLimit(null);
        i.setThirtyMinLimit(null);
        i.setFiveMinLimit(null);
        i.setOneMinLimit(null);
        i.setTwoHourLimit(null);
      }
    }
    // This runs after both branches, so in the all-instruments case it is called with null.
    ComponentFactory.notifyChanged(instr);
    // Both gap caches are cleared completely, even when only one instrument's data was deleted.
    GapCache.GAPS.clear();
    GapCache.LOADED_GAPS.clear();
    return null;
  }
}
