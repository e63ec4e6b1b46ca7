package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.databean.TradingHours;

import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** A user's trading hours kept as files in the repository folder are there again after a restart. */
class TradingHoursRestartTest {
  @Test
  void fileStorageKeepsTheHoursOverARestart() throws Exception {
    TestWorkspace.open();
    AnalysisSources.setUseDatabase(false);
    AnalysisSources.setDirectory(Files.createTempDirectory("repository").toFile());
    try {
      TradingHours hours = new TradingHours("Early", "Early", TimeZone.getTimeZone("America/New_York"));
      hours.addMonFriRegularHours(7, 0, 16, 0);
      TradingHours.register(hours);
      TradingHours.saveAll();     // as File > Exit saves
      TradingHours.clear();
      TradingHours.loadTradingHours();     // as the next start loads
      assertEquals(7 * 3600000L, TradingHours.get("Early").getRegularHours(DayOfWeek.MON).getStartTime1());
    } finally {
      TradingHours.clear();
      AnalysisSources.setUseDatabase(true);
      AnalysisSources.setDirectory(null);
    }
  }
}
