/*
 * Deletes every ELEMENT_DEFAULT row whose ELEMENT_ID equals the element id of the bean under
 * ELEMENT_DEFAULT. It uses a parameterized update through SqlHelper and returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ElementDefault;

import java.sql.Connection;
import java.sql.SQLException;

public class ElementDefaultDeleter extends DbCommand implements ParamKeys {
  private static String NAMES[] = toNames(ELEMENT_DEFAULT);

  @Override
  public final String[] getParameterNames() { return NAMES; }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    ElementDefault ed = (ElementDefault)getParameter(ELEMENT_DEFAULT);
    SqlHelper.update(conn, "DELETE FROM ELEMENT_DEFAULT WHERE ELEMENT_ID = ?", ed.getElementId());
    return null;
  }

}
