/*
 * Removes an instrument together with the data tied to it. It first runs the registry command
 * DELETE_ALL_MARKET_DATA for the same instrument. It then deletes the instrument's order presets,
 * trade history, analyses and frames before the INSTRUMENT row itself. Finally it drops the
 * instrument from the in-memory list, the ticker and the LoadInstrumentsCmd cache, and reports the
 * change.
 */
package app.db2;

import com.melsanex.common.MWException;
import app.command.CommandRegistry;
import app.db.DbCommand;
import app.db.SqlHelper;
import app.command.Command;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.sql.Connection;
import java.sql.SQLException;

public class InstrumentDeleter extends DbCommand implements ParamKeys {
  private static String NAMES[] = toNames(INSTRUMENT);

  @Override
  public final String[] getParameterNames() { return NAMES; }

  @Override
  protected final Object execute(Connection conn) throws SQLException, MWException {
    MWInstrument instr = (MWInstrument)getParameter(INSTRUMENT);
    Command cmd = CommandRegistry.create("DELETE_ALL_MARKET_DATA");
    cmd.setParameter(INSTRUMENT, instr);
    cmd.execute2();
    SqlHelper.update(conn, "DELETE FROM ORDER_PRESET WHERE INSTRUMENT_ID = ?", instr.getId());
    SqlHelper.update(conn, "DELETE FROM TRADE_HISTORY WHERE INSTRUMENT_ID = ?", instr.getId());
    SqlHelper.update(conn, "DELETE FROM ANALYSIS WHERE INSTRUMENT_ID = ?", instr.getId());
    SqlHelper.update(conn, "DELETE FROM MFRAME WHERE INSTRUMENT_ID = ?", instr.getId());
    // The INSTRUMENT row is deleted last, after every table above that refers to it by
    // INSTRUMENT_ID.
    SqlHelper.update(conn, "DELETE FROM INSTRUMENT WHERE ID = ?", instr.getId());
    MWInstrument.remove(instr);
    Ticker.deleteTicker(instr);
    ComponentFactory.notifyChanged(instr);
    LoadInstrumentsCmd.instrumentCache.remove(Integer.valueOf(instr.getId()));
    return null;
  }

}
