/*
 * Builds a list of MFrameInfo from the MFRAME table. Any row that throws while being built, most
 * often because FRAME_TYPE does not resolve, is logged and skipped rather than failing the whole
 * load.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MFrameInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads MFrameInfo objects from the platform database
 */
public class MFrameLoader extends DbCommand implements ParamKeys
{
  public MFrameLoader() { }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    PreparedStatement stmt;
    synchronized (conn) {
      stmt = conn.prepareStatement("SELECT ID, NAME, \"OPEN\", FRAME_TYPE, INSTRUMENT_ID, CONFIG, LAYOUT, MODIFIED FROM MFRAME");
    }

    ResultSet rs = stmt.executeQuery();
    List<MFrameInfo> list = new ArrayList<MFrameInfo>();
    while (rs.next()) {
      try {
        // trim removes surrounding spaces from the normalized name before valueOf. An unknown name
        // throws, and the row goes to the catch below.
        FrameType type = FrameType.valueOf(CommonUtils.normalize(rs.getString("FRAME_TYPE")).trim());
        int id = rs.getInt("ID");
        MFrameInfo f = new MFrameInfo(id, type);
        f.setName(rs.getString("NAME"));
        f.setOpen(CommonUtils.toBoolean(rs.getString("OPEN")));
        f.setConfig(rs.getString("CONFIG"));
        f.setLayout(rs.getString("LAYOUT"));
        f.setModified(rs.getLong("MODIFIED"));
        int instId = rs.getInt("INSTRUMENT_ID");
        // getInt returns 0 for NULL, so wasNull is checked to keep a missing INSTRUMENT_ID as null
        // instead of instrument 0.
        f.setInstrumentId(rs.wasNull() ? null : instId);
        list.add(f);
      }
      catch (Exception e) {
        // NAME and FRAME_TYPE are read again from the current row so the warning identifies which
        // frame was dropped.
        CommonUtils.log.warning("LoadMFramesCmd::execute() error loading mframe: "+rs.getString("NAME")+" type: "+rs.getString("FRAME_TYPE")+" error: "+e.getMessage());
      }
    }
    rs.close();
    stmt.close();
    return list;
  }
}
