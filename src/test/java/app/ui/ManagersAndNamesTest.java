/*
 * Drives three JavaFX dialogs (watch list manager, workspace dialog, scanner wizard) by setting
 * their controls on the FX thread and reading which buttons are disabled or which wizard page
 * follows. Each step goes through fx, which waits for the step and then for any work it posted, so
 * checks see settled validation. Controls are found by type and by label text matched against keys
 * such as BTN_OPEN.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.instrument.TestWorkspace;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.scanner.ScannerWizardFX;
import com.melsanex.platform.ui.watchlist.WatchListManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import workspace.WorkspaceDialog2;

/** Manage watch lists follows its selection; a workspace's and a new scan's names are required. */
class ManagersAndNamesTest {
  @BeforeAll
  static void start() throws Exception {
    TestWorkspace.startFx();
    TestWorkspace.open();
    ChartDefaults.initDefaults();
  }

  /** Runs on the FX thread, then lets the validation it started (posted to the FX thread) run. */
  private static <T> T fx(Callable<T> c) throws Exception {
    FutureTask<T> task = new FutureTask<>(c);
    Platform.runLater(task);
    T result = task.get(20, TimeUnit.SECONDS);
    // FX runs posted tasks in order, so once this empty task has run, any runLater that the first
    // task queued has run too. Without it, validation results could still be pending.
    FutureTask<Void> settle = new FutureTask<>(() -> null);
    Platform.runLater(settle);
    settle.get(20, TimeUnit.SECONDS);
    return result;
  }

  /**
   * Returns the first node of the given type whose label equals text, or the first of that type
   * when text is null, and null when none matches.
   */
  private static <T extends Node> T find(Node root, Class<T> type, String text) {
    for (Node n : root.lookupAll("*"))
      if (type.isInstance(n) && (text == null || (n instanceof Labeled && text.equals(((Labeled) n).getText())))) return type.cast(n);
    return null;
  }

  private static List<Boolean> disabled(Node root, String... keys) {
    List<Boolean> states = new ArrayList<>();
    for (String key : keys) states.add(find(root, Button.class, key).isDisabled());
    return states;
  }

  @Test
  void watchListManagerButtonsFollowTheSelection() throws Exception {
    // Two lists are registered so that selectAll gives a multiple selection.
    for (String name : new String[] {"Tech", "Banks"}) {
      WatchList wl = new WatchList();
      wl.setName(name);
      WatchListDirectory.register(wl);
    }
    WatchListManager manager = fx(WatchListManager::new);
    Node root = manager.getScene().getRoot();
    ListView lists = find(root, ListView.class, null);
    String[] keys = {"BTN_OPEN", "BTN_EDIT", "BTN_COPY", "BTN_EXPORT", "BTN_DELETE"};
    assertEquals(List.of(false, false, false, false, false), fx(() -> {
      lists.getSelectionModel().select(0);
      return disabled(root, keys);
    }));
    // With more than one list selected only Delete stays enabled, while a single selection enables
    // all five.
    assertEquals(List.of(true, true, true, true, false), fx(() -> {
      lists.getSelectionModel().selectAll();
      return disabled(root, keys);
    }));
  }

  @Test
  void workspaceCannotBeRenamedToAnEmptyName() throws Exception {
    Workspace ws = new Workspace("Test", "TestDB", ServiceType.GOOGLE);
    fx(() -> { ChartDefaults.addWorkspace(ws); return null; });
    WorkspaceDialog2 dialog = fx(() -> new WorkspaceDialog2(ws));
    Node root = dialog.getScene().getRoot();
    Button update = find(root, Button.class, "BTN_UPDATE_WORKSPACE");
    TextField name = find(root, TextField.class, null);
    // Each setText goes through fx, so isDisabled is read after validation has run.
    fx(() -> { name.setText(""); return null; });
    assertEquals(true, update.isDisabled());
    fx(() -> { name.setText("Renamed"); return null; });
    assertEquals(false, update.isDisabled());
  }

  /** Manage workspaces > New: Create is refused for a name another workspace has, and taken for a new one. */
  @Test
  void newWorkspaceRefusesATakenName() throws Exception {
    Workspace ws = new Workspace("Taken", "TakenDB", ServiceType.GOOGLE);
    fx(() -> { ChartDefaults.addWorkspace(ws); return null; });
    WorkspaceDialog2 dialog = fx(() -> new WorkspaceDialog2(null));
    Node root = dialog.getScene().getRoot();
    Button create = find(root, Button.class, "BTN_CREATE_WORKSPACE");
    TextField name = find(root, TextField.class, null);
    List<Boolean> states = new ArrayList<>();
    for (String text : new String[] {"Taken", "Fresh"}) {
      fx(() -> { name.setText(text); return null; });
      states.add(create.isDisabled());
    }
    // The taken workspace is removed before asserting, so a failed check leaves no extra workspace
    // behind.
    fx(() -> { ChartDefaults.removeWorkspace(ws); return null; });
    assertEquals(List.of(true, false), states);
  }

  @Test
  void scanWizardRefusesAnEmptyName() throws Exception {
    ScannerWizardFX wizard = fx(ScannerWizardFX::new);
    TextField name = find(wizard.getScene().getRoot(), TextField.class, null);
    // Choosing STUDY fills the scan type, which leaves the name as the input that varies.
    fx(() -> { find(wizard.getScene().getRoot(), ComboBox.class, null).setValue(ScanType.STUDY); return null; });
    List<Object> pages = new ArrayList<>();
    // A blank name keeps the wizard on INTRO and Breakouts moves it to CHOOSE_INSTRUMENTS. The
    // wizard goes back after each step, so both tries start from the intro page.
    for (String text : new String[] {" ", "Breakouts"}) {
      fx(() -> { name.setText(text); return null; });
      pages.add(fx(() -> {
        wizard.next();
        return wizard.getCurrentPanel();
      }));
      fx(() -> { wizard.back(); return null; });
    }
    assertEquals("[INTRO, CHOOSE_INSTRUMENTS]", pages.toString());
  }
}
