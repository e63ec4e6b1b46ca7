/*
 * Builds a jar holding TwiceStudy's compiled class and uses reflection to point ChartDefaults'
 * optionSymbols field at a temporary extension folder. It then drives ImportStudiesDialogFX on the
 * JavaFX thread: the jar path goes into the dialog's private list and the import button is fired.
 * The first test checks that the jar was copied and that StudyFactory finds and builds the study
 * from the jar's own class. It also checks that the study computes twice the close over proxy data
 * and that its info message reaches StudyLog. The second test checks that a jar already in the
 * study folder, reached through a symbolic link, still exists after the import.
 */
package app.instrument;

import static org.junit.jupiter.api.Assertions.*;

import app.study.StudyFactory;
import app.study.StudyLog;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.StudyLogEntry;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.study.Study;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A study jar imported through the dialog goes to the study folder, loads and computes, and what it logs shows in the study log. */
class ImportStudiesTest {
  @Test
  @Timeout(60)
  void anImportedStudyJarLoadsAndComputes() throws Exception {
    File tmp = Files.createTempDirectory("studies").toFile();
    tmp.deleteOnExit();
    // The extensions folder isn't created here; after the import twice.jar is expected inside it.
    File folder = new File(tmp, "extensions"), jar = new File(tmp, "twice.jar");
    // the extension folder (under the home folder in the program) is a temporary one here
    Field f = ChartDefaults.class.getDeclaredField("optionSymbols");
    f.setAccessible(true);
    // A new mutable list holding only the temporary folder replaces the static field, so the
    // import targets that folder.
    f.set(null, new ArrayList<>(List.of(folder)));
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
         InputStream in = TwiceStudy.class.getResourceAsStream("TwiceStudy.class")) {
      // The entry path mirrors the package, so a class loader over the jar finds
      // app.instrument.TwiceStudy by its name.
      out.putNextEntry(new JarEntry("app/instrument/TwiceStudy.class"));
      in.transferTo(out);
    }
    // No study with namespace test and id TWICE is known yet, so the later lookup can only succeed
    // through the imported jar.
    assertNull(StudyFactory.getStudyInfo("test", "TWICE"));

    TestWorkspace.startFx();
    CompletableFuture<Void> done = new CompletableFuture<>();
    // Creating, showing and pressing the dialog run on the JavaFX thread; the future carries
    // either completion or the thrown error back to the test thread.
    Platform.runLater(() -> {
      try {
        ImportStudiesDialogFX d = new ImportStudiesDialogFX();
        Field list = ImportStudiesDialogFX.class.getDeclaredField("jarListView");
        list.setAccessible(true);
        ((ListView) list.get(d)).getItems().add(jar.getPath());
        d.show();
        // The button is picked by its text, BTN_IMPORT, among all nodes with the button style
        // class, and fire dispatches its action before done completes.
        for (Node n : d.getScene().getRoot().lookupAll(".button")) if (n instanceof Button b && "BTN_IMPORT".equals(b.getText())) b.fire();
        done.complete(null);
      } catch (Throwable t) { done.completeExceptionally(t); }
    });
    // Blocks until the JavaFX work ends; an error thrown there comes back wrapped in an
    // ExecutionException.
    done.get();

    assertTrue(new File(folder, "twice.jar").exists());
    StudyInfo info = StudyFactory.getStudyInfo("test", "TWICE");
    assertNotNull(info);
    Study study = StudyFactory.createStudy(info);
    // A different Class object shows the study was loaded through the jar rather than from the
    // test's own classpath.
    assertNotSame(TwiceStudy.class, study.getClass()); // the jar's class, not the test's
    float[] closes = { 3, 5, 8 };
    Map<String, Double> values = new HashMap<>();
    // The proxy answers only what the study uses: size is 3, getClose gives closes[index],
    // setDouble records the value under the key index:name, isComplete is false, and any other
    // call returns null.
    DataSeries series = (DataSeries) Proxy.newProxyInstance(DataSeries.class.getClassLoader(), new Class[] { DataSeries.class }, (p, m, a) -> switch (m.getName()) {
      case "size" -> closes.length;
      case "getClose" -> closes[(Integer) a[0]];
      case "setDouble" -> values.put(a[0] + ":" + a[1], (Double) a[2]);
      case "isComplete" -> false;
      default -> null;
    });
    DataContext ctx = (DataContext) Proxy.newProxyInstance(DataContext.class.getClassLoader(), new Class[] { DataContext.class },
        (p, m, a) -> m.getName().equals("getDataSeries") ? series : null);
    study.onNewDataSeries(ctx);
    // At index 2 the close is 8, so the study stores 2.0 × 8 = 16.0 under the key 2:V.
    assertEquals(16.0, values.get("2:V"));

    // what the study writes with info() is in the study log, under the study
    assertTrue(StudyLog.getEntries().contains(info));
    List<StudyLogEntry> logged = StudyLog.findEntries(info, null, null);
    // Only the last bar, index 2, writes an info message, so exactly one entry is expected.
    assertEquals(1, logged.size());
    assertEquals("twice the close at bar 2", logged.get(0).getMessage());
    assertEquals(LogType.INFO, logged.get(0).getType());
  }

  @Test
  @Timeout(60)
  void aJarAlreadyInTheStudyFolderReachedThroughALinkIsKept() throws Exception {
    File tmp = Files.createTempDirectory("studies").toFile();
    tmp.deleteOnExit();
    File real = new File(tmp, "real"), link = new File(tmp, "extensions"), jar = new File(real, "kept.jar");
    real.mkdirs();
    // extensions is a symbolic link to real and the jar is written into real, so one file is
    // reachable under two paths.
    Files.createSymbolicLink(link.toPath(), real.toPath());
    // the study folder is set through a link (as a linked home or temp folder gives), the jar is picked by its real path
    Field f = ChartDefaults.class.getDeclaredField("optionSymbols");
    f.setAccessible(true);
    f.set(null, new ArrayList<>(List.of(link)));
    // The jar holds only a text entry; this test is about the file staying in place, not about
    // loading it.
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
      out.putNextEntry(new JarEntry("readme.txt"));
      out.write("kept".getBytes());
    }

    TestWorkspace.startFx();
    CompletableFuture<Void> done = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        ImportStudiesDialogFX d = new ImportStudiesDialogFX();
        Field list = ImportStudiesDialogFX.class.getDeclaredField("jarListView");
        list.setAccessible(true);
        ((ListView) list.get(d)).getItems().add(jar.getPath());
        d.show();
        for (Node n : d.getScene().getRoot().lookupAll(".button")) if (n instanceof Button b && "BTN_IMPORT".equals(b.getText())) b.fire();
        done.complete(null);
      } catch (Throwable t) { done.completeExceptionally(t); }
    });
    done.get();

    // Here the jar to import already is the file in the study folder, and it must still be there
    // afterwards.
    assertTrue(jar.exists());
  }
}
