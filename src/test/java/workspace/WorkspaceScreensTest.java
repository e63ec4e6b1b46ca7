/*
 * Builds workspace screens headlessly on the FX thread through a FutureTask helper and checks
 * them. The connection dialog's OK button follows the service choice, and a dock keeps its pages
 * across its window's refresh. The page bar's New page button reaches onNewPage, list selection
 * rechecks buttons, and the app's stylesheet styles a button.
 */
package workspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.instrument.TestWorkspace;
import app.ui.OverlayStage;
import app.ui.Refreshable2;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockPage;
import com.melsanex.common.ui.dock.PageBar;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.ui.MelsaNexApp;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.layout.StackPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorkspaceScreensTest {
  @BeforeAll
  static void start() throws Exception {
    // TestWorkspace is opened before JavaFX starts.
    TestWorkspace.open();
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    // Keeps the FX runtime alive when the last window closes, so later tests can still use it.
    Platform.setImplicitExit(false);
  }

  /**
   * Assertions inside the callable fail the test, because get rethrows them wrapped in
   * ExecutionException; the 20 s limit stops a stuck FX thread from hanging the run.
   */
  private static <T> T fx(Callable<T> c) throws Exception {
    FutureTask<T> task = new FutureTask<>(c);
    Platform.runLater(task);
    return task.get(20, TimeUnit.SECONDS);
  }

  /**
   * lookupAll("*") covers root and every node under it; a null text accepts any node of the type,
   * otherwise only a Labeled with exactly that text matches.
   */
  private static <T extends Node> T find(Node root, Class<T> type, String text) {
    for (Node n : root.lookupAll("*"))
      if (type.isInstance(n) && (text == null || (n instanceof Labeled && text.equals(((Labeled) n).getText())))) return type.cast(n);
    return null;
  }

  /** In the add-connection dialog of Manage workspaces, OK is enabled once a service is chosen. */
  @Test
  void connectionDialogTakesAChosenService() throws Exception {
    fx(() -> {
      ConnectionDialog dialog = new ConnectionDialog(null, null, null);
      Node root = dialog.getScene().getRoot();
      // The button is found by its text, which reads BTN_ADD_CONNECTION here.
      Button ok = find(root, Button.class, "BTN_ADD_CONNECTION");
      ComboBox services = null;
      // The service box is told apart as the ComboBox whose items include GOOGLE; if several do,
      // the last one found is kept.
      for (Node n : root.lookupAll("*"))
        if (n instanceof ComboBox && ((ComboBox) n).getItems().contains(ServiceType.GOOGLE)) services = (ComboBox) n;
      dialog.updateOkState();
      // Before a service is chosen, OK is disabled.
      assertTrue(ok.isDisabled());
      services.setValue(ServiceType.GOOGLE);
      assertFalse(ok.isDisabled());
      // The built ServiceInfo takes its type from the chosen service.
      assertEquals(ServiceType.GOOGLE, dialog.getServiceInfo().getType());
      return null;
    });
  }

  /**
   * The console's dock keeps its pages and listeners when the window refreshes its parts (as the
   * console does when it opens again), and a saved page without stations can be shown.
   */
  @Test
  void dockSurvivesTheWindowsRefresh() throws Exception {
    fx(() -> {
      OverlayStage stage = new OverlayStage(null, false, false);
      DockHome2 dock = new DockHome2();
      stage.getRootPane().getChildren().add(dock);
      DockPage page = new DockPage();
      dock.addPage(page);
      // refresh rebuilds the stage's parts while the dock is inside its root pane.
      stage.refresh();
      assertEquals(1, dock.getPages().size());
      // Adding a listener and activating a page never added to the dock must not throw after the
      // refresh.
      dock.addClosedListener(item -> { });
      dock.setActivePage(new DockPage());
      return null;
    });
  }

  /** The page bar offers New page, which asks the console for a new page. */
  @Test
  void pageBarOffersNewPage() throws Exception {
    AtomicInteger asked = new AtomicInteger();
    fx(() -> {
      // The anonymous subclass only counts calls to onNewPage, so the test sees whether the button
      // reaches it.
      DockHome2 dock = new DockHome2() {
        @Override
        public void onNewPage() { asked.incrementAndGet(); }
      };
      // CSS and layout must run before lookup, since they create the skins whose inner nodes hold
      // the buttons.
      Scene scene = new Scene(new StackPane(dock), 800, 400);
      scene.getRoot().applyCss();
      scene.getRoot().layout();
      find(dock, PageBar.class, null).layoutTabs();
      // CSS is applied again so the buttons made by layoutTabs get skins and tooltips too.
      scene.getRoot().applyCss();
      PageBar bar = find(dock, PageBar.class, null);
      for (Node n : bar.lookupAll(".button"))
        if (n instanceof Button && ((Button) n).getTooltip() != null && "NEW_PAGE".equals(((Button) n).getTooltip().getText())) ((Button) n).fire();
      return null;
    });
    // Exactly one call: the button fired once and nothing else asked for a page.
    assertEquals(1, asked.get());
  }

  /** Buttons that act on a list's selection (Open, Edit, Delete...) are rechecked on every selection change. */
  @Test
  void listSelectionUpdatesTheButtons() throws Exception {
    AtomicInteger checks = new AtomicInteger();
    // The override counts each check instead of enabling real buttons.
    Refreshable2 part = new Refreshable2() {
      @Override
      public void updateEnabledState() { checks.incrementAndGet(); }
    };
    fx(() -> {
      ListView list = part.createListView(false);
      list.getItems().addAll("a", "b");
      list.getSelectionModel().select(1);
      return null;
    });
    // Any count above zero passes, since a selection change may run more than one check.
    assertTrue(checks.get() > 0);
  }

  /** The program's stylesheet gives controls their look (a button has a background and padding). */
  @Test
  void stylesheetGivesControlsTheirLook() throws Exception {
    // init sets the user agent stylesheet outside the FX thread, before any control is made.
    new MelsaNexApp().init();
    assertTrue(Application.getUserAgentStylesheet().endsWith("styles/black_mamba.css"));
    // The button is styled on the FX thread and returned so its background and padding can be read
    // here.
    Button b = fx(() -> {
      Button button = new Button("OK");
      new Scene(new StackPane(button)).getRoot().applyCss();
      return button;
    });
    assertNotNull(b.getBackground());
    assertTrue(b.getPadding().getLeft() > 0);
  }
}
