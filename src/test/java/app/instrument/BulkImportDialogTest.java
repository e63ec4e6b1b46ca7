/*
 * Feeds the bulk import dialog a CSV file and a folder of EldeRio files, then reads the stored
 * daily bars back and compares their times and prices. A third test reads an intraday EldeRio
 * entry directly with the reader. The EldeRio files are built byte by byte: a MASTER of two
 * records, and an F1.DAT whose first record holds only a count and whose later records hold MBF
 * numbers. importFiles drives the dialog on the FX thread through reflection and waits for it to
 * close, and load asks a bar data manager for a symbol's recent daily bars.
 */
package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bar.Bar;
import app.chart.BarDataManager;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import elderio.EldeRioReader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class BulkImportDialogTest {
  /**
   * Milliseconds in one day.
   */
  static final long DAY = 86400000L;

  @Test
  void csvRowsOfTwoSymbolsAreStoredWithTheirFourPricesAndAMalformedRowIsSkipped() throws Exception {
    TestWorkspace.open();
    TestWorkspace.startFx();
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    // UTC midnight ten days back: integer division by DAY drops the time of day before the shift.
    long t = (System.currentTimeMillis() / DAY - 10) * DAY;
    String d1 = f.format(t), d2 = f.format(t + DAY), d3 = f.format(t + 2 * DAY);
    File csv = Files.createTempFile("bars", ".csv").toFile();
    csv.deleteOnExit();
    // The CSVB row dated d2 has letters for prices, so only two CSVB bars are expected, the second
    // dated d3.
    Files.writeString(csv.toPath(), "Symbol,Date,Open,High,Low,Close,Volume\n"
        + "CSVA," + d1 + ",99.75,101.00,98.75,100.00,1000\n"
        + "CSVA," + d2 + ",100.50,102.25,99.50,101.75,1100\n"
        + "CSVB," + d1 + ",49.50,51.00,48.25,50.25,2000\n"
        + "CSVB," + d2 + ",x,y,z,w,0\n"
        + "CSVB," + d3 + ",52.00,53.50,51.25,51.50,2200\n");

    importFiles(csv);

    List<Bar> a = load("CSVA");
    assertEquals(2, a.size());
    Bar first = a.get(0);
    // The CSV date is read as UTC midnight, which matches t.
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

  /**
   * An EldeRio folder with one symbol: a MASTER of 53-byte records and its F1.DAT of records
   * holding date (CYYMMDD), open, high, low, close and volume as Microsoft Binary Format floats.
   */
  @Test
  void anEldeRioFolderIsStoredWithItsFourPrices() throws Exception {
    TestWorkspace.open();
    TestWorkspace.startFx();
    LocalDate day = LocalDate.now().minusDays(12);
    float[][] bars = {{99.75f, 101f, 98.75f, 100f, 1000}, {100.5f, 102.25f, 99.5f, 101.75f, 1100}};
    File dir = Files.createTempDirectory("elderio").toFile();
    // Two 53-byte records. The second record, at offsets 53 to 89, is the single symbol entry, and
    // its symbol ERIOA is written at 89.
    ByteBuffer master = ByteBuffer.allocate(106).order(ByteOrder.LITTLE_ENDIAN);
    master.put(0, (byte) 1).put(53, (byte) 1).put(57, (byte) 6).put(86, (byte) 'D').put(89, "ERIOA".getBytes());
    // Three 24-byte records. The first holds only the short 3 at offset 2; each later record holds
    // one bar as six 4-byte MBF values.
    ByteBuffer data = ByteBuffer.allocate(24 * 3).order(ByteOrder.LITTLE_ENDIAN).putShort(2, (short) 3);
    for (int i = 0; i < 2; i++) {
      LocalDate d = day.plusDays(i);
      // The date as CYYMMDD, built from the year minus 1900, the month and the day; for example,
      // 2024-10-01 gives 124 * 10000 + 10 * 100 + 1 = 1241001.
      data.putInt(24 * (i + 1), mbf((d.getYear() - 1900) * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth()));
      for (int j = 0; j < 5; j++) data.putInt(24 * (i + 1) + 4 * (j + 1), mbf(bars[i][j]));
    }
    Files.write(new File(dir, "MASTER").toPath(), master.array());
    Files.write(new File(dir, "F1.DAT").toPath(), data.array());
    dir.deleteOnExit();
    new File(dir, "MASTER").deleteOnExit();
    new File(dir, "F1.DAT").deleteOnExit();

    importFiles(dir);

    List<Bar> a = load("ERIOA");
    assertEquals(2, a.size());
    for (int i = 0; i < 2; i++) {
      Bar b = a.get(i);
      // These dates are read as local midnight, unlike the UTC midnight of the CSV test.
      assertEquals(day.plusDays(i).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), b.getTime());
      assertEquals(bars[i][0], b.getOpenPrice(null, null));
      assertEquals(bars[i][1], b.getHighPrice(null, null));
      assertEquals(bars[i][2], b.getLowPrice(null, null));
      assertEquals(bars[i][3], b.getClosePrice(null, null));
    }
  }

  /**
   * An intraday MASTER entry without an interval (idaTime 0) whose F1.DAT holds bars of two
   * consecutive days, each record date, time 0, low, open, high, close and volume: the bars are daily.
   */
  @Test
  void theDailyBarsOfAnIntradayEldeRioEntryWithoutIntervalAreReadAsDaily() throws Exception {
    File dir = Files.createTempDirectory("elderio").toFile();
    ByteBuffer master = ByteBuffer.allocate(106).order(ByteOrder.LITTLE_ENDIAN);
    // The same layout as the daily folder, except for the values at offsets 57 and 86 and the
    // 28-byte records of seven fields.
    master.put(0, (byte) 1).put(53, (byte) 1).put(57, (byte) 7).put(86, (byte) 'I').put(89, "ERIOI".getBytes());
    ByteBuffer data = ByteBuffer.allocate(28 * 3).order(ByteOrder.LITTLE_ENDIAN).putShort(2, (short) 3);
    for (int i = 0; i < 2; i++) {
      // The dates 1230116 and 1230117 are 2023-01-16 and 2023-01-17 in CYYMMDD. The time field at
      // offset 4 is left 0, and fields 2 to 6 get 102 to 106.
      data.putInt(28 * (i + 1), mbf(1230116 + i));
      for (int j = 2; j < 7; j++) data.putInt(28 * (i + 1) + 4 * j, mbf(100 + j));
    }
    Files.write(new File(dir, "MASTER").toPath(), master.array());
    Files.write(new File(dir, "F1.DAT").toPath(), data.array());
    dir.deleteOnExit();
    new File(dir, "MASTER").deleteOnExit();
    new File(dir, "F1.DAT").deleteOnExit();

    List<Bar> bars = new ArrayList<>();
    // The reader is called directly, without the dialog or the FX toolkit, and the callback
    // gathers every batch of bars it hands over.
    EldeRioReader.loadData(null, null, dir, (reader, read, listener) -> bars.addAll(read));

    assertEquals(2, bars.size());
    // 1440 minutes is one day.
    for (Bar b : bars) assertEquals(1440, b.getBarSize().getIntervalMinutes());
  }

  /** f as a Microsoft Binary Format single: IEEE exponent plus 2 in the top byte, sign at bit 23. */
  static int mbf(float f) {
    int b = Float.floatToIntBits(f);
    // For example, 1.0f has the bits 0x3F800000 and the exponent byte 127, so the result is 129 <<
    // 24, which is 0x81000000. Zero is handled apart because its exponent byte 0 would otherwise
    // become 2.
    return f == 0 ? 0 : ((b >>> 23 & 0xff) + 2) << 24 | (b >>> 31) << 23 | b & 0x7fffff;
  }

  /** Imports the files with the dialog, creating unknown symbols and taking all of a folder's symbols. */
  static void importFiles(File... files) throws Exception {
    // Counted down by the dialog's on-hidden handler.
    CountDownLatch closed = new CountDownLatch(1);
    // the program runs its screens in JavaFX mode
    System.setProperty("JAVAFX", "true");
    Platform.runLater(() -> {
      try {
        // Through reflection the private autoCreateBox is ticked and the private addFiles is given
        // the files.
        BulkImportDialog dialog = new BulkImportDialog(null);
        Field box = BulkImportDialog.class.getDeclaredField("autoCreateBox");
        box.setAccessible(true);
        ((CheckBox) box.get(dialog)).setSelected(true);
        Method add = BulkImportDialog.class.getDeclaredMethod("addFiles", List.class);
        add.setAccessible(true);
        add.invoke(dialog, List.of(files));
        dialog.setOnHidden(e -> closed.countDown());
        dialog.show();
        // clickOk starts the import; checked exceptions from the reflection calls are rethrown
        // unchecked on the FX thread.
        dialog.clickOk();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    try {
      // the symbol chooser of a folder is answered with its preset: all symbols
      for (int i = 0; i < 600 && !closed.await(100, TimeUnit.MILLISECONDS); i++) {
        // The window list is copied first, so a window closing during the stream does not change
        // the list being walked.
        Platform.runLater(() -> new ArrayList<>(Window.getWindows()).stream()
            .filter(ChooseSymbolsDialogFx.class::isInstance).forEach(w -> ((ChooseSymbolsDialogFx) w).clickOk()));
      }
      assertEquals(0, closed.getCount(), "the import never finished");
    } finally {
      // Cleared even when the wait fails.
      System.clearProperty("JAVAFX");
    }
  }

  static List<Bar> load(String symbol) throws InterruptedException {
    MWInstrument in = MWInstrument.get(symbol);
    assertNotNull(in, symbol + " was not created");
    BarDataManager data = new BarDataManager(in);
    // A linear bar size of 1440 minutes, which gives daily bars.
    data.setBarSize(BarSize.getBarSize(BarSizeType.LINEAR, 1440));
    CountDownLatch done = new CountDownLatch(1);
    // The callback's argument is ignored; only the end of loading is awaited, for up to 60 s.
    data.loadRecentBars(50, ok -> done.countDown());
    assertTrue(done.await(60, TimeUnit.SECONDS));
    return data.getBars();
  }
}
