package com.melsanex.platform.ui.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.instrument.TestWorkspace;
import app.license.CurrentLicense;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Workspace;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartupTest {
  @BeforeAll
  static void start() throws Exception {
    TestWorkspace.open();
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    // The toolkit stays up for other tests when these windows close.
    Platform.setImplicitExit(false);
  }

  private static <T> T fx(Callable<T> c) throws Exception {
    FutureTask<T> task = new FutureTask<>(c);
    Platform.runLater(task);
    return task.get(20, TimeUnit.SECONDS);
  }

  private static <T extends Node> T find(Window w, Class<T> type, String text) {
    for (Node n : w.getScene().getRoot().lookupAll("*"))
      if (type.isInstance(n) && (text == null || (n instanceof Labeled && text.equals(((Labeled) n).getText())))) return type.cast(n);
    return null;
  }

  /** Continue on the workspace splash is enabled once a workspace is picked, and not for the prompt. */
  @Test
  void continueFollowsThePickedWorkspace() throws Exception {
    Workspace ws = new Workspace("Pick", "PickDB", ServiceType.GOOGLE);
    ChartDefaults.addWorkspace(ws);
    try {
      fx(() -> {
        WorkspaceSplash splash = new WorkspaceSplash();
        Button cont = find(splash, Button.class, "BTN_CONTINUE");
        ComboBox combo = find(splash, ComboBox.class, null);
        assertTrue(cont.isDisabled());
        combo.setValue(ws);
        assertFalse(cont.isDisabled());
        combo.getSelectionModel().select(0);
        assertTrue(cont.isDisabled());
        splash.close();
        return null;
      });
    } finally {
      ChartDefaults.removeWorkspace(ws);
    }
  }

  /**
   * The connection page (where No thanks on the trial offer leads) is shown, and its Next (Finish)
   * follows the connection pane's validity: off while no service is chosen, on for Google.
   */
  @Test
  void connectionPageFollowsTheChosenService() throws Exception {
    StartupWizardFX wizard = fx(() -> {
      StartupWizardFX w = new StartupWizardFX();
      w.show();
      return w;
    });
    Button next = (Button) ((HBox) ((BorderPane) wizard.getRootPane()).getBottom()).getChildren().get(1);
    // the demo accounts' message stands over the page until its OK (closeWizard)
    assertTrue(fx(() -> { wizard.showPage(StartupWizardFX.Panel.CONNECTION); wizard.closeWizard(); return next.isDisabled(); }));
    assertEquals(StartupWizardFX.Panel.CONNECTION, wizard.getCurrentPanel());
    assertFalse(fx(() -> { find(wizard, ComboBox.class, null).setValue(ServiceType.GOOGLE); return next.isDisabled(); }));
    fx(() -> { wizard.hide(); return null; });
  }

  /**
   * The licence page takes Next only for a key of a licence key's form; Next then asks the licence
   * server, which refuses: the wizard stays on the licence page, shown again on the UI thread, and no
   * licence is installed.
   */
  @Test
  void licencePageEndsAtTheServersRefusal() throws Exception {
    StartupWizardFX wizard = fx(() -> {
      StartupWizardFX w = new StartupWizardFX();
      w.show();
      w.showPage(StartupWizardFX.Panel.LICENSE);
      return w;
    });
    LicenseFxPanel page = wizard.getPage(StartupWizardFX.Panel.LICENSE);
    TextField key = fx(() -> (TextField) page.getRoot().lookup(".text-field"));
    Button next = fx(() -> find(wizard, Button.class, "BTN_NEXT"));
    assertTrue(fx(() -> { key.setText("ABCD-1234"); return next.isDisabled(); }));
    assertFalse(fx(() -> { key.setText("ABCD-EFGH-IJKL-MNOP-QRST-UVWX"); return next.isDisabled(); }));

    fx(() -> { wizard.next(); return null; });
    long end = System.currentTimeMillis() + 60000;
    while (fx(() -> ((BorderPane) wizard.getRootPane()).getCenter()) != page.getRoot() && System.currentTimeMillis() < end) Thread.sleep(50);
    assertSame(page.getRoot(), fx(() -> ((BorderPane) wizard.getRootPane()).getCenter()));
    assertSame(wizard.getRootPane(), fx(() -> page.getRoot().getParent()));
    assertEquals(StartupWizardFX.Panel.LICENSE, wizard.getCurrentPanel());
    assertNull(page.license);
    assertNull(CurrentLicense.current());
    fx(() -> { wizard.hide(); return null; });
  }
}
