package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import task.Task;

/**
 * Fills DAY_MILLIS of the RTH gap tables from their DAY column, on a connection of its own, after
 * the upgrade that added the column left the existing rows at 0.
 */
final class RthGapBackfillTask implements Task {
  private final File dbFile;

  RthGapBackfillTask(File dbFile) {
    this.dbFile = dbFile;
  }

  @Override
  public void execute() {
    try (Connection conn = DriverManager.getConnection("jdbc:derby:" + dbFile.getAbsolutePath(), "mwave", DerbyDatabase.getDbPassword())) {
      for (String table : new String[] {"DAILY_GAP_RTH", "INTRADAY_GAP_RTH"}) {
        try (PreparedStatement read = conn.prepareStatement("SELECT ID, DAY FROM " + table + " WHERE DAY_MILLIS = 0");
            PreparedStatement write = conn.prepareStatement("UPDATE " + table + " SET DAY_MILLIS = ? WHERE ID = ?");
            ResultSet rs = read.executeQuery()) {
          while (rs.next()) {
            write.setLong(1, rs.getDate("DAY").getTime());
            write.setLong(2, rs.getInt("ID"));
            write.executeUpdate();
          }
        }
      }
    } catch (SQLException ex) {
      CommonUtils.AppLogger.warning("RthGapBackfillTask::execute() " + dbFile.getName() + ": " + ex.getMessage());
    }
  }
}
