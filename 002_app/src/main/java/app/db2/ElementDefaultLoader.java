/*
 * Returns a list of ElementDefault objects, one per ELEMENT_DEFAULT row, each holding its id,
 * element id, resolved ElementType and raw CONFIG text. Nothing is registered, so use of the list
 * is left to the caller.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ElementType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ElementDefault;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the element defaults from the database. Unknown or missing types
 * fall back to STUDY.
 */
public class ElementDefaultLoader extends DbCommand implements ParamKeys {

  public ElementDefaultLoader() { }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    PreparedStatement stmt;
    synchronized (conn) {
      stmt = conn.prepareStatement("SELECT ID, ELEMENT_ID, TYPE, CONFIG FROM ELEMENT_DEFAULT");
    }
    ResultSet rs = stmt.executeQuery();
    List<ElementDefault> list = new ArrayList<>();
    while (rs.next()) {
      String type = rs.getString("TYPE");
      // Starting from STUDY and swallowing the exception from valueOf is what lets a row with a
      // bad TYPE still be added instead of aborting the whole load.
      ElementType et = ElementType.STUDY;
      try {
        if (!CommonUtils.isEmpty(type)) et = ElementType.valueOf(type);
      }
      catch (Exception e) {}

      ElementDefault ed = new ElementDefault(rs.getInt("ID"), rs.getString("ELEMENT_ID"), et);
      // CONFIG is stored as read, possibly null, and is not parsed at load time.
      ed.setConfig(rs.getString("CONFIG"));
      list.add(ed);
    }
    rs.close();
    stmt.close();
    return list;
  }

}
