/*
 * Registers two TradingHours entries for exchange XYZEX, one built-in and one user-defined. It
 * moves the user's hours to ABCEX through the panel's row model, saves the panel, and checks that
 * the exchange lookup still returns the built-in object. The finally block clears the built-in
 * flag and then the registry, so later tests start without these hours.
 */
package app.chart.settings;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.databean.TradingHours;

import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The trading hours page of the preferences. */
class TradingHoursPanelTest {
  @Test
  @Timeout(60)
  void savingKeepsTheBuiltInHoursOfAnExchange() throws Exception {
    TradingHours builtIn = new TradingHours("BuiltInXyz", "BuiltInXyz", TimeZone.getTimeZone("America/New_York"));
    builtIn.setExchange("XYZEX");
    builtIn.setBuiltIn(true);
    builtIn.addMonFriRegularHours(9, 30, 16, 0);
    TradingHours.register(builtIn);
    TradingHours mine = new TradingHours("MineXyz", "MineXyz", TimeZone.getTimeZone("America/New_York"));
    mine.setExchange("XYZEX");
    mine.addMonFriRegularHours(8, 0, 16, 0);
    TradingHours.register(mine);
    TradingHours[] found = new TradingHours[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        TradingHoursPanel panel = new TradingHoursPanel(null);
        // the user moves their own hours to another exchange and saves
        for (Object row : panel.hoursModel.getRows())
          if ("MineXyz".equals(((TradingHours) row).getName())) ((TradingHours) row).setExchange("ABCEX");
        panel.save();
        found[0] = TradingHours.getByExchange("XYZEX");
      });
    } finally {
      builtIn.setBuiltIn(false);
      TradingHours.clear();
    }
    // assertSame compares identity, so an equal copy of the built-in hours would not pass.
    assertSame(builtIn, found[0]);
  }
}
