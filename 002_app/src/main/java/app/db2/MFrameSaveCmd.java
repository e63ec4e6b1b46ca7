/*
 * Persists one frame from the MFRAME parameter into the MFRAME table. It inserts when the bean's
 * id is -1 and updates the row with that id otherwise. Before deciding, an unsaved frame with a
 * non-empty name takes the id of an existing row with that name, so saving by name overwrites that
 * row. Empty name, config and layout strings are written as SQL NULL, as is a null instrument id.
 * After an insert the generated identity goes back onto the bean; execute delegates to saveFrame
 * and returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import base.DataField;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MFrameInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class MFrameSaveCmd extends DbCommand implements ParamKeys {

  final private static String[] dependencies = toNames(new DataField[] { //
      MFRAME,                                                        //
      });

  private Void saveFrame(Connection connection) throws SQLException {
    MFrameInfo frame = (MFrameInfo)getParameter(MFRAME);
    //Check if the MFrame already exists based on name...
    if (frame.getId() == -1 && !CommonUtils.isEmpty(frame.getName())) {
      int id = SqlHelper.queryInt(connection, "SELECT ID FROM MFRAME WHERE NAME = ?", frame.getName());
      // Only a positive result is adopted. Anything else leaves the id at -1, and the frame is
      // inserted.
      if (id > 0) {
        frame.setId(id);
      }
    }

    if (frame.getId() == -1) {
      PreparedStatement ps;
      // Only statement creation is synchronized on the connection object. Binding and executing
      // happen outside the lock.
      synchronized (connection) {
        ps = connection.prepareStatement("INSERT INTO MFRAME (NAME, \"OPEN\", FRAME_TYPE, INSTRUMENT_ID, CONFIG, LAYOUT, MODIFIED) VALUES (?, ?, ?, ?, ?, ?, ?)");
      }
      if (CommonUtils.isEmpty(frame.getName())) {
        ps.setNull(1, Types.VARCHAR);
      } else {
        ps.setString(1, frame.getName());
      }
      ps.setString(2, frame.isOpen() ? "Y" : "N");
      // On insert, the enum name passes through CommonUtils.normalizeType before it is stored; the
      // update branch below binds the plain enum name.
      ps.setString(3, CommonUtils.normalizeType(frame.getType().name()));
      if (frame.getInstrumentId() == null) {
        ps.setNull(4, Types.INTEGER);
      } else {
        ps.setInt(4, frame.getInstrumentId());
      }
      if (CommonUtils.isEmpty(frame.getConfig())) {
        ps.setNull(5, Types.VARCHAR);
      } else {
        ps.setString(5, frame.getConfig());
      }
      if (CommonUtils.isEmpty(frame.getLayout())) {
        ps.setNull(6, Types.VARCHAR);
      } else {
        ps.setString(6, frame.getLayout());
      }
      ps.setLong(7, frame.getModified());
      ps.executeUpdate();
      ps.close();

      // Must run right after executeUpdate on the same connection so that IDENTITY_VAL_LOCAL
      // returns this insert's key.
      Integer rowId = SqlHelper.queryInt(connection, "values IDENTITY_VAL_LOCAL()");
      frame.setId(rowId);
    } else {
      PreparedStatement ps;
      synchronized (connection) {
        ps = connection
            .prepareStatement("UPDATE MFRAME SET NAME = ?, \"OPEN\" = ?, FRAME_TYPE=?, INSTRUMENT_ID = ?, CONFIG = ?, LAYOUT = ?, MODIFIED = ? WHERE ID = ?");
      }
      if (CommonUtils.isEmpty(frame.getName())) {
        ps.setNull(1, Types.VARCHAR);
      } else {
        ps.setString(1, frame.getName());
      }
      ps.setString(2, frame.isOpen() ? "Y" : "N");
      ps.setString(3, frame.getType().name());
      if (frame.getInstrumentId() == null) {
        ps.setNull(4, Types.INTEGER);
      } else {
        ps.setInt(4, frame.getInstrumentId());
      }
      if (CommonUtils.isEmpty(frame.getConfig())) {
        ps.setNull(5, Types.VARCHAR);
      } else {
        ps.setString(5, frame.getConfig());
      }
      if (CommonUtils.isEmpty(frame.getLayout())) {
        ps.setNull(6, Types.VARCHAR);
      } else {
        ps.setString(6, frame.getLayout());
      }
      ps.setLong(7, frame.getModified());
      // Parameter 8 binds the WHERE id, so the update touches only the frame's own row.
      ps.setInt(8, frame.getId());
      ps.executeUpdate();
      ps.close();
    }
    return null;
  }

  @Override
  public final String[] getParameterNames() {
    return dependencies;
  }

  @Override
  protected final Object execute(Connection connection) throws SQLException {
    return saveFrame(connection);
  }

}
