/*
 * Replaces the stored default for one element. Any ELEMENT_DEFAULT rows for the element id are
 * deleted, then one new row is inserted with the element id, the type's enum name and the config.
 * The generated identity is set back onto the bean.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import base.DataField;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ElementDefault;

import java.sql.Connection;
import java.sql.SQLException;

public class ElementDefaultSaveCmd extends DbCommand implements ParamKeys {

  final private static String[] dependencies = toNames( new DataField[] {  //
      ELEMENT_DEFAULT,                                                    //
  });

  @Override
  public final String[] getParameterNames() {
    return dependencies;
  }

  @Override
  protected final Object execute(Connection connection) throws SQLException {
    ElementDefault elementDefault = (ElementDefault)getParameter(ELEMENT_DEFAULT);
    // Deleting first means repeated saves for one element leave just the newly inserted row
    // instead of piling up rows.
    SqlHelper.update(connection, "DELETE FROM ELEMENT_DEFAULT WHERE ELEMENT_ID = ?", elementDefault.getElementId());
    SqlHelper.update(connection, "INSERT INTO ELEMENT_DEFAULT (ELEMENT_ID, TYPE, CONFIG) VALUES (?, ?, ?)", elementDefault.getElementId(), elementDefault.getType().name(), elementDefault.getConfig());
    // Must run right after the insert on this connection so that IDENTITY_VAL_LOCAL returns the
    // new row's key.
    Integer id = SqlHelper.queryInt(connection, "values IDENTITY_VAL_LOCAL()");
    elementDefault.setId(id);
    
    return null;
  }
}
