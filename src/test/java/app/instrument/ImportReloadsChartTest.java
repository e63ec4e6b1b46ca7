/*
 * Opens a daily chart of a stock with stored bars, then imports three more daily rows for the same
 * symbol through the bulk import path. It then waits for the chart that is already open to show
 * the imported close of 61, without reopening it. Both helpers read the chart's bar list on the
 * JavaFX thread through fx. Both waits poll every 50 ms for up to 60 s, inside the 120 s timeout.
 */
package app.instrument;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.ui.ChartWindow2;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** File > Chart > Import data into a stock whose chart is open. */
class ImportReloadsChartTest {

  /**
   * The number of bars the chart holds, read on the JavaFX thread; 0 until the chart has loaded.
   */
  private static int bars(ChartWindow chart) throws Exception { return fx(() -> chart.getGraph().getBars().size()); }

  /** The close of the chart's last bar (0 while it reloads). */
  private static float lastClose(ChartWindow chart) throws Exception { return fx(() -> chart.getGraph().getBars().isEmpty() ? 0 : chart.getGraph().getBars().getLast().getClosePrice(null, null)); }

  /** The open chart of the stock shows the imported bars without being reopened. */
  @Test
  @Timeout(120)
  void importReloadsTheInstrumentsOpenChart() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("IMPR", 30, 50);
    ConsoleFrame console = fx(ConsoleFrame::new);
    fx(() -> ComponentFactory.createChart(console, in, null, ChartFixture.DAILY, null, false, null));
    // Finds the chart by walking every open JavaFX window except the console frame and matching
    // each window item by instrument identity.
    ChartWindow chart = fx(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof ChartWindow2 cw && !(w instanceof ConsoleFrame))
          for (Object c : cw.getWindowItems()) if (((ChartWindow) c).getInstrument() == in) return (ChartWindow) c;
      return null;
    });
    // Waits until the chart has bars before importing, so the later wait sees a reload of a loaded
    // chart rather than its first load.
    for (long until = System.currentTimeMillis() + 60000; bars(chart) == 0 && System.currentTimeMillis() < until; ) Thread.sleep(50);

    // three days after the stored bars, which end a week ago
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    // t is midnight UTC six days before today: at 20000.7 days since the epoch, integer division
    // gives 20000, minus 6 is 19994, times one day; rows fall on t, t + 1 day and t + 2 days.
    long day = 86400000L, t = (System.currentTimeMillis() / day - 6) * day;
    File csv = Files.createTempFile("more", ".csv").toFile();
    csv.deleteOnExit();
    StringBuilder rows = new StringBuilder("Symbol,Date,Open,High,Low,Close,Volume\n");
    // Every imported row closes at 61, the value the wait below looks for as the last bar's close.
    for (int i = 0; i < 3; i++) rows.append("IMPR,").append(f.format(t + i * day)).append(",60,62,58,61,1000\n");
    Files.writeString(csv.toPath(), rows);
    BulkImportDialogTest.importFiles(csv);

    // Polls until the last close is 61; lastClose gives 0 while the chart is empty during its
    // reload, so an emptied chart keeps the loop going.
    for (long until = System.currentTimeMillis() + 60000; lastClose(chart) != 61f && System.currentTimeMillis() < until; ) Thread.sleep(50);
    assertEquals(61f, lastClose(chart));
  }
}
