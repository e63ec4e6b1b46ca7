package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bar.Bar;
import app.chart.BarDataManager;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;

import org.junit.jupiter.api.Test;

class BulkImportDialogTest {
  static final long DAY = 86400000L;

  @Test
  void csvRowsOfTwoSymbolsAreStoredWithTheirFourPricesAndAMalformedRowIsSkipped() throws Exception {
    TestWorkspace.open();
    TestWorkspace.startFx();
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    long t = (System.currentTimeMillis() / DAY - 10) * DAY;
    String d1 = f.format(t), d2 = f.format(t + DAY), d3 = f.format(t + 2 * DAY);
    File csv = Files.createTempFile("bars", ".csv").toFile();
    csv.deleteOnExit();
    Files.writeString(csv.toPath(), "Symbol,Date,Open,High,Low,Close,Volume\n"
        + "CSVA," + d1 + ",99.75,101.00,98.75,100.00,1000\n"
        + "CSVA," + d2 + ",100.50,102.25,99.50,101.75,1100\n"
        + "CSVB," + d1 + ",49.50,51.00,48.25,50.25,2000\n"
        + "CSVB," + d2 + ",x,y,z,w,0\n"
        + "CSVB," + d3 + ",52.00,53.50,51.25,51.50,2200\n");

    CountDownLatch closed = new CountDownLatch(1);
    // the program runs its screens in JavaFX mode
    System.setProperty("JAVAFX", "true");
    Platform.runLater(() -> {
      try {
        BulkImportDialog dialog = new BulkImportDialog(null);
        Field box = BulkImportDialog.class.getDeclaredField("autoCreateBox");
        box.setAccessible(true);
        ((CheckBox) box.get(dialog)).setSelected(true);
        Method add = BulkImportDialog.class.getDeclaredMethod("addFiles", List.class);
        add.setAccessible(true);
        add.invoke(dialog, List.of(csv));
        dialog.setOnHidden(e -> closed.countDown());
        dialog.show();
        dialog.clickOk();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    try {
      assertTrue(closed.await(60, TimeUnit.SECONDS), "the import never finished");
    } finally {
      System.clearProperty("JAVAFX");
    }

    List<Bar> a = load("CSVA");
    assertEquals(2, a.size());
    Bar first = a.get(0);
    assertEquals(t, first.getTime());
    assertEquals(99.75f, first.getOpenPrice(null, null));
    assertEquals(101f, first.getHighPrice(null, null));
    assertEquals(98.75f, first.getLowPrice(null, null));
    assertEquals(100f, first.getClosePrice(null, null));
    List<Bar> b = load("CSVB");
    assertEquals(2, b.size());
    assertEquals(t + 2 * DAY, b.get(1).getTime());
    assertEquals(51.5f, b.get(1).getClosePrice(null, null));
  }

  static List<Bar> load(String symbol) throws InterruptedException {
    MWInstrument in = MWInstrument.get(symbol);
    assertNotNull(in, symbol + " was not created");
    BarDataManager data = new BarDataManager(in);
    data.setBarSize(BarSize.getBarSize(BarSizeType.LINEAR, 1440));
    CountDownLatch done = new CountDownLatch(1);
    data.loadRecentBars(50, ok -> done.countDown());
    assertTrue(done.await(20, TimeUnit.SECONDS));
    return data.getBars();
  }
}
