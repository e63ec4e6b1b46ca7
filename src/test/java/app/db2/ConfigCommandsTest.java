/*
 * Tests ConfigSaveCmd and LoadConfigCmd against an in-memory Derby CONFIG table. A name that was
 * never saved loads as null. Saving the same name twice leaves one row holding the latest data. A
 * save missing its data parameter throws MWException and writes no row.
 */
package app.db2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.db.DbCommand;
import app.db.SqlHelper;
import app.db.TransactionManager;
import com.melsanex.common.ColumnKeys;
import com.melsanex.common.MWException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigCommandsTest {
  private static final String DS = "configcommandstest";

  @BeforeAll
  static void createTable() throws SQLException {
    EmbeddedDataSource ds = new EmbeddedDataSource();
    ds.setDatabaseName("memory:configcommandstest");
    ds.setCreateDatabase("create");
    TransactionManager.registerDataSource(DS, ds);
    try (Connection c = ds.getConnection()) {
      SqlHelper.update(c, "CREATE TABLE CONFIG (NAME VARCHAR(64), DATA VARCHAR(256), LAST_UPDATE TIMESTAMP)");
    }
  }

  /**
   * Generic, so callers keep the concrete command type while the description is set to the
   * registered data source name.
   */
  private static <T extends DbCommand> T cmd(T c) {
    c.setDescription(DS);
    return c;
  }

  private static Object save(String name, String data) {
    ConfigSaveCmd c = cmd(new ConfigSaveCmd());
    // A null argument leaves the parameter unset rather than set to null; that is how the
    // missing-parameter case is built.
    if (name != null) c.setParameter(ColumnKeys.NAME, name);
    if (data != null) c.setParameter(ColumnKeys.DATA, data);
    return c.execute2();
  }

  private static Object load(String name) {
    LoadConfigCmd c = cmd(new LoadConfigCmd());
    c.setParameter(ColumnKeys.NAME, name);
    return c.execute2();
  }

  @Test
  void savedConfigIsInsertedThenUpdatedAndLoadedBack() throws SQLException {
    // Nothing has been saved under "layout" yet, so the load returns null.
    assertNull(load("layout"));
    save("layout", "<a/>");
    save("layout", "<b/>");
    // The second save's data replaced the first's.
    assertEquals("<b/>", load("layout"));
    try (Connection c = TransactionManager.getDataSource(DS).getConnection()) {
      // One row for "layout" means the second save updated the existing row instead of inserting
      // another.
      assertEquals(1, SqlHelper.queryInt(c, "SELECT COUNT(*) FROM CONFIG WHERE NAME = ?", "layout"));
    }
    // Both parameters are required; a missing one is refused before anything is written.
    assertThrows(MWException.class, () -> save("other", null));
    assertNull(load("other"));
  }
}
