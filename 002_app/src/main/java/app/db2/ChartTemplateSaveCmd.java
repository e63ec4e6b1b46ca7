/*
 * Saves a chart template as one row of CHART_TEMPLATE, either inserting a new row or updating the
 * row it already has. The template arrives as the single TEMPLATE parameter. execute writes the
 * resolved row id and timestamps back onto that same object and returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ChartTemplate;

import java.sql.Connection;
import java.sql.SQLException;

public class ChartTemplateSaveCmd extends DbCommand implements ParamKeys {

  final private static String[] dependencies = toNames( //
      TEMPLATE       //
      );

  @Override
  public final String[] getParameterNames() {
    return dependencies;
  }

  @Override
  protected final Object execute(Connection connection) throws SQLException {
    ChartTemplate template = (ChartTemplate)getParameter(TEMPLATE);
    
    String def = "N";
    if(template.isDefault())
      def = "Y";
    String name = CommonUtils.nullToEmpty(template.getName());

    // A negative id means the template has no row yet. If a row with the same name exists, the
    // template adopts that row's id, so the save becomes an update instead of a second row with
    // that name.
    if (template.getId() < 0) {
      Integer i = SqlHelper.queryInteger(connection, "SELECT ID FROM CHART_TEMPLATE WHERE NAME = ?", name);
      if (i != null) {
        template.setId(i);
      }
    }
    
    if (template.getId() < 0) {
      SqlHelper.update(connection, "INSERT INTO CHART_TEMPLATE (NAME, \"IS_DEFAULT\", CREATED, LAST_UPDATE, DATA) VALUES (?, ?, CURRENT TIMESTAMP, CURRENT TIMESTAMP, ?)", name, def,
          template.getData());

      // Reads the identity value that the insert just generated on this connection, so it must
      // follow the insert on the same connection.
      Integer id = SqlHelper.queryInt(connection, "values IDENTITY_VAL_LOCAL()");
      template.setId(id);
      template.setCreated(System.currentTimeMillis());
    } else{
      SqlHelper.update(connection, "UPDATE CHART_TEMPLATE SET NAME = ?, DATA = ?, \"IS_DEFAULT\" = ?, LAST_UPDATE = CURRENT TIMESTAMP WHERE ID = ?", name, template.getData(), def, template.getId());
    }
    
    // Set on both paths from the local clock, not from the database's CURRENT TIMESTAMP.
    template.setLastUpdated(System.currentTimeMillis());
    
    return null;
  }
}
