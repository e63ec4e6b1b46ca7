/*
 * Tests ExchangeSaveCmd against an in-memory Derby EXCHANGE table whose ID is an identity column.
 * A save returns the stored id and writes it back into the Exchange, and a second symbol gets a
 * different id. Saving a symbol that is already stored, even with another description, returns the
 * existing id and adds no row.
 */
package app.db2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import app.db.SqlHelper;
import app.db.TransactionManager;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Exchange;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExchangeSaveCmdTest {
  private static final String DS = "exchangesavecmdtest";
  private static EmbeddedDataSource ds;

  @BeforeAll
  static void createTable() throws SQLException {
    ds = new EmbeddedDataSource();
    ds.setDatabaseName("memory:exchangesavecmdtest");
    ds.setCreateDatabase("create");
    TransactionManager.registerDataSource(DS, ds);
    try (Connection c = ds.getConnection()) {
      // ID is GENERATED ALWAYS, so every id the command returns comes from the database.
      SqlHelper.update(c, "CREATE TABLE EXCHANGE (ID INT GENERATED ALWAYS AS IDENTITY, SYMBOL VARCHAR(32),"
          + " DESCRIPTION VARCHAR(64), DISPLAY_ORDER INT, DISPLAY VARCHAR(32))");
    }
  }

  private static Object save(Exchange e) {
    ExchangeSaveCmd cmd = new ExchangeSaveCmd();
    cmd.setDescription(DS);
    cmd.setParameter(ParamKeys.EXCHANGE, e);
    return cmd.execute2();
  }

  @Test
  void newSymbolsAreAppendedAndKnownSymbolsKeepTheirId() throws SQLException {
    // The Exchange starts with id 0; the save is expected to replace it with the stored id.
    Exchange nyse = new Exchange(0, "NYSE", "New York");
    Object id = save(nyse);
    assertEquals(id, nyse.getID());
    Object id2 = save(new Exchange(0, "CME", "Chicago"));
    assertNotEquals(id, id2);
    // Saving a symbol that is already stored returns its id and adds no row.
    Exchange again = new Exchange(0, "NYSE", "Other");
    assertEquals(id, save(again));
    assertEquals(id, again.getID());
    try (Connection c = ds.getConnection()) {
      // Two rows: NYSE and CME; the repeated NYSE save added nothing.
      assertEquals(2, SqlHelper.queryInt(c, "SELECT COUNT(*) FROM EXCHANGE"));
      // CME, the second symbol stored, is given DISPLAY_ORDER 2000; the NYSE row's order is not
      // checked.
      assertEquals(2000, SqlHelper.queryInt(c, "SELECT DISPLAY_ORDER FROM EXCHANGE WHERE SYMBOL = ?", "CME"));
    }
  }
}
