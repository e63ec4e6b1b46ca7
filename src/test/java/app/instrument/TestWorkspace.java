package app.instrument;

import app.command.CommandRegistry;
import app.db.TransactionManager;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Comparator;

/** Test support: a workspace database in a temporary folder, opened as the program opens one. */
public final class TestWorkspace {
  private static File dir;

  public static synchronized void open() throws Exception {
    if (dir != null) return;
    dir = Files.createTempDirectory("workspace").toFile();
    File workspaces = new File(dir, "workspaces");
    workspaces.mkdirs();
    set("workspaceDir", dir);
    set("backupDir", workspaces);
    HttpUtil.registerRequestCommands();
    Workspace ws = new Workspace("Test", "TestDB", ServiceType.GOOGLE);
    DerbyDatabase.createDatabase(null, ws);
    // opened as the program opens a workspace, which reads what the database holds
    DerbyDatabase.createDatabase(null, ws);
    TransactionManager.registerDefaultDataSource(DerbyDatabase.getDataSource("TestDB"));
    CommandRegistry.create("LOAD_DB_CONSTANTS").run();
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      DerbyDatabase.shutdown();
      try (var files = Files.walk(dir.toPath())) {
        files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
      } catch (Exception e) {
      }
    }));
  }

  /** Starts JavaFX headless (Monocle), as the other screen tests do. */
  public static void startFx() {
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      javafx.application.Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    // a test's dialog that closes must not end JavaFX for the next test
    javafx.application.Platform.setImplicitExit(false);
  }

  /** A stock that holds only the data stored in the workspace, as the import creates it. */
  public static MWInstrument stock(String symbol) {
    MWInstrument mwi = new MWInstrument(symbol, InstrumentType.STOCK, null, Currency.get("USD"));
    mwi.setMinTick(0.01);
    mwi.setPointSize(1);
    mwi.setLocalDataOnly(true);
    mwi.setSupportsExtendedData(false);
    return MWInstrument.create(mwi);
  }

  private static void set(String name, Object value) throws Exception {
    Field f = ChartDefaults.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }
}
