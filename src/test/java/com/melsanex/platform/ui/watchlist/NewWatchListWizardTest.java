package com.melsanex.platform.ui.watchlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.instrument.TestWorkspace;
import app.ui.InstrumentsPanel;
import app.ui.TransferListPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NewWatchListWizardTest {
  private static MWInstrument aaa;

  /** A workspace with a Google connection, whose service offers the watch list columns. */
  @BeforeAll
  static void workspace() throws Exception {
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    // closing a test's window must not end JavaFX for the tests after it
    Platform.setImplicitExit(false);
    TestWorkspace.open();
    ChartDefaults.initDefaults();
    aaa = TestWorkspace.stock("WLA");
    ServiceInfo google = new ServiceInfo();
    google.setName("Google");
    google.setPrimaryInfo(new ConnectionInfo(ServiceType.GOOGLE, "", "", 0, null));
    Workspace ws = new Workspace("Test", "TestDB", ServiceType.GOOGLE);
    ws.setInstances(List.of(google));
    ServiceHome.initServices(ws);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Node> T find(Node node, Class<T> type) {
    if (type.isInstance(node)) return (T) node;
    if (node instanceof Parent parent)
      for (Node child : parent.getChildrenUnmodifiable()) {
        T found = find(child, type);
        if (found != null) return found;
      }
    return null;
  }

  /** Runs the wizard: name (and quote sheet box), the column page as offered, the instrument AAA; returns the offered columns. */
  private static List<Object> runWizard(String name, boolean quoteSheet) throws Exception {
    CompletableFuture<List<Object>> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        NewWatchListWizardFX wizard = new NewWatchListWizardFX();
        Node intro = wizard.getPage(NewWatchListWizardFX.Panel.INTRO).getRoot();
        find(intro, TextField.class).setText(name);
        find(intro, CheckBox.class).setSelected(quoteSheet);
        wizard.next();
        TransferListPane columns = find(wizard.getPage(NewWatchListWizardFX.Panel.CHOOSE_COLUMNS).getRoot(), TransferListPane.class);
        List<Object> offered = new ArrayList<>(columns.getSelectedItems2());
        wizard.next();
        find(wizard.getPage(NewWatchListWizardFX.Panel.CHOOSE_INSTRUMENTS).getRoot(), InstrumentsPanel.class).setInstruments(new ArrayList<>(List.of(aaa)));
        wizard.next();
        result.complete(offered);
      } catch (Throwable e) {
        result.completeExceptionally(e);
      }
    });
    return result.get(30, TimeUnit.SECONDS);
  }

  /** The column page offers the default columns; Save registers the list with them and the chosen instrument, and its .wml text imports back. */
  @Test
  void wizardMakesWatchListWithDefaultColumnsAndInstruments() throws Exception {
    List<Object> offered = runWizard("Tech", false);
    assertEquals(ChartDefaults.getDefaultColumns(), offered);
    assertFalse(offered.isEmpty());

    WatchList list = WatchListDirectory.get("Tech");
    assertTrue(list.isWatchList());
    assertEquals(1, list.getTickers().size());
    assertEquals(offered.size(), list.getColumns().size());

    // exported as a .wml file holds, and imported back as the manager imports it
    list.updateCfg();
    WatchList imported = new WatchList();
    imported.setName("Tech");
    imported.setConfig(list.getConfig());
    assertTrue(imported.isWatchList());
    assertEquals(list.getTickers().toString(), imported.getTickers().toString());
    assertEquals(offered.size(), imported.getColumns().stream().filter(c -> c.visible).count());
  }

  /** Ticking the quote sheet box makes a quote sheet. */
  @Test
  void quoteSheetBoxMakesQuoteSheet() throws Exception {
    runWizard("Sheet", true);
    assertTrue(WatchListDirectory.get("Sheet").isQuoteSheet());
  }
}
