/*
 * Drives the export dialog on the JavaFX thread to write stored daily bars to a temporary CSV
 * file, then checks the file's rows. A second test runs the delete command on a stored instrument
 * and checks that neither the symbol lookup nor the full instrument list holds it afterwards. The
 * dialog's private controls are reached by reflection through field. The test thread waits on a
 * latch that the dialog's hidden handler releases, so the file is read only after the dialog has
 * closed.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.command.Command;
import app.command.CommandRegistry;
import app.instrument.ExportDataDialog;
import app.instrument.TestWorkspace;
import com.melsanex.platform.common.Enums.DataFormat;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/** Stored bars exported to a file through the export dialog; an instrument deleted from the workspace. */
class ExportAndDeleteTest {

  @Test
  void exportWritesTheStoredBarsWithTheirFourPrices() throws Exception {
    // The first exported row is dated with t0, the first bar time of BarDataManagerTest's fixture.
    MWInstrument in = BarDataManagerTest.storedDailyBars("EXPA");
    TestWorkspace.startFx();
    File file = Files.createTempFile("export", ".csv").toFile();
    file.deleteOnExit();
    CountDownLatch closed = new CountDownLatch(1);
    // The dialog can only be built and changed on the FX application thread. Checked exceptions
    // are rethrown unchecked because the lambda cannot throw them.
    Platform.runLater(() -> {
      try {
        ExportDataDialog dialog = new ExportDataDialog(in);
        ComboBox sizes = (ComboBox) field(dialog, "barSizeBox");
        // Selects the bar size of 1440 minutes, one day, so that rows line up with the stored
        // daily bars; if no item matches, the box keeps whatever it held.
        for (Object size : sizes.getItems())
          if (((BarSize) size).getIntervalMinutes() == 1440) sizes.setValue(size);
        ((ComboBox) field(dialog, "formatBox")).setValue(DataFormat.CSV1);
        ((CheckBox) field(dialog, "rthBox")).setSelected(false);
        ((TextField) field(dialog, "filePathField")).setText(file.getAbsolutePath());
        // The hidden handler is registered before clickOk, so the close that the OK click causes
        // is not missed.
        dialog.setOnHidden(e -> closed.countDown());
        dialog.show();
        dialog.clickOk();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    // A bounded wait: a false result fails the test with this message instead of hanging it.
    assertTrue(closed.await(60, TimeUnit.SECONDS), "the export never finished");

    List<String> lines = Files.readAllLines(file.toPath());
    // The file must hold exactly ten lines, each of them a bar row, since the first line is
    // already a data row.
    assertEquals(10, lines.size());
    String day = new SimpleDateFormat("yyyyMMdd").format(BarDataManagerTest.t0());
    assertEquals(day + ",99.75,101.0,98.75,100.0,1000", lines.get(0));
  }

  @Test
  void aDeletedInstrumentLeavesTheWorkspace() throws Exception {
    MWInstrument in = BarDataManagerTest.storedDailyBars("DELA");
    Command delete = CommandRegistry.create("DELETE_INSTRUMENT");
    delete.setParameter(ParamKeys.INSTRUMENT, in);
    // The assertions follow at once, so they rely on execute2 having finished the delete before it
    // returns.
    delete.execute2();

    // Removal is checked two ways, through the symbol lookup and through the list
    // GET_ALL_INSTRUMENTS returns.
    assertNull(MWInstrument.get("DELA"));
    List all = (List) CommandRegistry.create("GET_ALL_INSTRUMENTS").execute2();
    assertFalse(all.stream().anyMatch(i -> "DELA".equals(((MWInstrument) i).getSymbol())));
  }

  /**
   * getDeclaredField searches only the owner's own class, not its superclasses, and throws
   * NoSuchFieldException for an unknown name. The field is made accessible before it is read.
   */
  static Object field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }
}
