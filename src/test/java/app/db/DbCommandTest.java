/*
 * Tests DbCommand's transaction handling against an in-memory Derby database registered with
 * TransactionManager. One test checks that a successful execute2 commits, that a failing one
 * raises MWException and undoes its insert, and that no transaction is left open. The other checks
 * that a failure the database raises only at commit also surfaces as MWException.
 */
package app.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melsanex.common.MWException;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DbCommandTest {
  /**
   * The name the data source is registered under; each command is given the same name as its
   * description.
   */
  private static final String DS = "dbcommandtest";
  private static EmbeddedDataSource ds;

  @BeforeAll
  static void createTable() throws SQLException {
    // Derby logs to a file in the working folder unless told otherwise.
    System.setProperty("derby.stream.error.file", new File(System.getProperty("java.io.tmpdir"), "dbcommandtest-derby.log").getPath());
    ds = new EmbeddedDataSource();
    // The "memory:" prefix makes Derby keep the database in memory, and "create" makes it on the
    // first connection.
    ds.setDatabaseName("memory:dbcommandtest");
    ds.setCreateDatabase("create");
    // Registered before any command runs, so the name set by setDescription can be resolved.
    TransactionManager.registerDataSource(DS, ds);
    try (Connection c = ds.getConnection()) {
      SqlHelper.update(c, "CREATE TABLE T (ID INT)");
    }
  }

  /** Inserts one row, then either reports the row count or fails. */
  private static DbCommand insert(boolean fail) {
    DbCommand cmd = new DbCommand() {
      @Override
      protected Object execute(Connection conn) throws SQLException {
        SqlHelper.update(conn, "INSERT INTO T VALUES (?)", 7);
        // The throw comes after the insert, so there is a written row for the rollback to undo.
        if (fail) throw new SQLException("boom");
        return SqlHelper.queryInt(conn, "SELECT COUNT(*) FROM T");
      }
    };
    cmd.setDescription(DS);
    return cmd;
  }

  @Test
  void commitsOnSuccessAndRollsBackOnFailure() throws SQLException {
    // The first command commits its row, so the count it reads inside its own transaction is 1.
    assertEquals(1, insert(false).execute2());
    assertThrows(MWException.class, () -> insert(true).execute2());
    // After both commands end, whether committed or rolled back, no transaction may remain open
    // under this name.
    assertFalse(TransactionManager.hasTransaction(DS));
    try (Connection c = ds.getConnection()) {
      // Still 1: the failing command's insert was rolled back.
      assertEquals(1, SqlHelper.queryInt(c, "SELECT COUNT(*) FROM T"));
    }
  }

  @Test
  void commitRejectedByTheDatabaseFailsTheCommand() throws SQLException {
    try (Connection c = ds.getConnection()) {
      // An INITIALLY DEFERRED primary key leaves the uniqueness check until commit.
      SqlHelper.update(c, "CREATE TABLE U (ID INT CONSTRAINT U_PK PRIMARY KEY INITIALLY DEFERRED)");
    }
    DbCommand cmd = new DbCommand() {
      @Override
      protected Object execute(Connection conn) throws SQLException {
        // The duplicate key is only checked when the work is committed.
        SqlHelper.update(conn, "INSERT INTO U VALUES (?)", 1);
        // Both inserts return normally, so the failure can come only from the commit inside
        // execute2.
        return SqlHelper.update(conn, "INSERT INTO U VALUES (?)", 1);
      }
    };
    cmd.setDescription(DS);
    assertThrows(MWException.class, () -> cmd.execute2());
  }
}
