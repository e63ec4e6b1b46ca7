/*
 * Builds a tabbed instrument search dialog with one or more service tabs followed by a local
 * database tab. The constructor picks the service tabs in one of three ways. It can use the
 * provider matching a requested service type, falling back to the first provider. It can add one
 * tab per provider when the multi-service entitlement is held and more than one provider exists.
 * Otherwise it uses the first provider alone. Each tab change re-initialises the newly selected
 * panel, and the OK button's enabled state follows that panel's hasSelection. OK adds the
 * selection from the active service panel and closes the dialog.
 */
package veltalia;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.rithmic.RithmicVeltaLiaFxPane;

import app.barchart.FxInstrumentPanel;
import app.ui.ValidatedDialog;
import app.socket.MbVeltaLiaProvider;
import app.evveren.VeltaLiaFxPanel;
import app.telmerio.FxSearchPanel;
import app.feed.SearchNodesPanel;
import app.norranor.SimpleInstrumentPanel;
import app.google.service.SearchInstrumentsFxPanel;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.KeyCode;

public final class VeltaLiaDialog extends ValidatedDialog {
  /**
   * Passed on, inverted, to the single service panel as its single-selection flag, and exposed
   * through getMultipleSelection.
   */
  private boolean multipleSelection;

  private TabPane tabPane;
  /**
   * Set only when a single service tab is built; it stays null in the one-tab-per-provider case,
   * which getActivePanel relies on.
   */
  private VeltaLiaPanel3 servicePanel;
  private VeltaLiaPane localDatabasePanel;
  /**
   * Null means no service was requested.
   */
  private Enums.ServiceType serviceType;

  public VeltaLiaDialog(boolean multipleSelection) {
    // With no requested type, the tabs depend on entitlement and the number of providers.
    this(null, multipleSelection);
  }

  public VeltaLiaDialog(Enums.ServiceType serviceType, boolean multipleSelection) {
    this.multipleSelection = multipleSelection;
    this.serviceType = serviceType;
    setTitle(getString("TITLE_SEARCH_INSTRUMENTS"));
    setIcon(Enums.Icon.SEARCH);

    addButtons(
        createButton(true, event -> {
          // The active panel can be null, for example when the local database tab is selected in
          // the one-tab-per-provider case; the dialog closes either way.
          if (getActivePanel() != null) getActivePanel().addSelected();
          closeDialog(false);
        }),
        createCancelButton()
    );

    tabPane = new TabPane();
    // Tabs cannot be closed, so the tab list stays as the constructor built it.
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    setContent(tabPane);

    if (this.serviceType != null) {
      ServiceInstance service = null;
      // The first provider whose primary descriptor matches the requested type wins; break stops
      // the scan there.
      for (ServiceInstance sb : ServiceHome.getProviders()) {
        if (sb.getPrimaryDescriptor().getServiceType() == this.serviceType) {
          service = sb;
          break;
        }
      }
      // No provider matched the requested type, so the first provider is used instead.
      if (service == null) service = ServiceHome.getFirstProvider();
      servicePanel = createServicePanel(service);
      tabPane.getTabs().add(new Tab(service.getServiceInfo().getName(), servicePanel));
    }
    else if (Entitlements.hasMultiService() && ServiceHome.getProviders().size() > 1) {
      // Each provider gets its own panel, and servicePanel is left null.
      for (ServiceInstance service : ServiceHome.getProviders()) {
        VeltaLiaPanel3 panel = createServicePanel(service);
        tabPane.getTabs().add(new Tab(service.getServiceInfo().getName(), panel));
      }
    }
    else {
      servicePanel = createServicePanel(ServiceHome.getFirstProvider());
      tabPane.getTabs().add(new Tab(ServiceHome.getFirstProvider().getServiceInfo().getName(), servicePanel));
    }

    // With one tab per service there is no single service panel
    if (servicePanel != null) servicePanel.setSingleSelection(!multipleSelection);

    // The local database tab is always added after all service tabs.
    localDatabasePanel = new VeltaLiaPane(this);
    tabPane.getTabs().add(new Tab(getString("LBL_LOCAL_DATABASE"), localDatabasePanel));

    // Every change of selected tab runs refreshSelectedTab on the new tab.
    tabPane.getSelectionModel().selectedItemProperty().addListener((value, oldTab, newTab) -> refreshSelectedTab());

    // Left and right arrow keys cycle through the tabs
    tabPane.setOnKeyReleased(event -> {
      if (event.getCode().equals(KeyCode.RIGHT)) {
        // For example, with 3 tabs and index 2 selected, RIGHT gives 3, which wraps to 0.
        int index = tabPane.getSelectionModel().getSelectedIndex()+1;
        if (index >= tabPane.getTabs().size()) index = 0;
        tabPane.getSelectionModel().select(index);
      } else if (event.getCode().equals(KeyCode.LEFT)) {
        int index = tabPane.getSelectionModel().getSelectedIndex()-1;
        // For example, LEFT at index 0 gives -1, which wraps to the last tab (size - 1).
        if (index < 0) index = tabPane.getTabs().size()-1;
        tabPane.getSelectionModel().select(index);
      }
    });

    // The listener fires only on a change, so the first tab is initialised here explicitly.
    refreshSelectedTab();
    // Sets the OK button from the initial panel's selection.
    updateEnabledState();
  }

  public final boolean getMultipleSelection() {
    return multipleSelection;
  }

  private void refreshSelectedTab() {
    SearchPanel panel = getSelectedPanel();
    // init runs immediately, while onShow is queued with Platform.runLater to run later on the
    // JavaFX application thread.
    panel.init();
    Platform.runLater(() -> panel.onShow());
  }

  private SearchPanel getSelectedPanel() {
    // Relies on a tab being selected and on its content being a SearchPanel.
    return (SearchPanel) (tabPane.getSelectionModel().getSelectedItem()).getContent();
  }

  @Override
  public final void updateEnabledState() {
    // OK stays disabled while the selected panel has no selection.
    okButton.setDisable(!getSelectedPanel().hasSelection());
  }

  public final List getSelectedInstruments() {
    // Reads from the selected tab's panel rather than getActivePanel, so the local database tab's
    // selection is returned while that tab is selected.
    return getSelectedPanel().getSelectedInstruments();
  }

  /**
   * A single servicePanel is returned whichever tab is selected. Otherwise the selected tab's
   * panel is returned only if it is an VeltaLiaPanel3, else null.
   */
  private VeltaLiaPanel3 getActivePanel() {
    if (servicePanel != null) return servicePanel;
    SearchPanel panel = (SearchPanel) (tabPane.getSelectionModel().getSelectedItem()).getContent();
    if (panel instanceof VeltaLiaPanel3) return (VeltaLiaPanel3) panel;
    return null;
  }

  // Picks the search panel that matches the kind of service
  private static VeltaLiaPanel3 createServicePanel(ServiceInstance service) {
    // The checks run in a fixed order and the first supported capability decides the panel, so a
    // service supporting both positions and streaming gets FxSearchPanel; reordering these lines
    // changes which panel a service gets.
    if (service.supportsPositions())  return new FxSearchPanel(service.getPrimaryConnection());
    if (service.supportsStreaming())  return new app.jalnozo.FxSymbolSearchPanel(service.getPrimaryConnection());
    if (service.supportsOcoOrders()) return new VeltaLiaFxPanel(service.getPrimaryConnection());
    if (service.supportsCommissions()) return new RithmicVeltaLiaFxPane(service.getPrimaryConnection());
    if (service.supportsSymbolSearch()) return new SearchNodesPanel(service.getPrimaryConnection());
    if (service.supportsOrders()) return new evvetia.VeltaLiaLayout(service.getPrimaryConnection());
    if (service.supportsExchangeInfo()) return new oec.VeltaLiaTitle(service.getPrimaryConnection());
    if (service.supportsHedging()) return new broker.services.CqgSearchTitle(service.getPrimaryConnection());
    if (service.supportsBrackets()) return new pelnebex.InstrumentLookup(service.getPrimaryConnection());
    if (service.supportsContracts())  return new MbVeltaLiaProvider(service.getPrimaryConnection());
    if (service.supportsTrading()) return new SimpleInstrumentPanel(service.getPrimaryConnection());
    if (service.supportsMarketData()) return new app.fenlabex.VeltaLiaFxPanel(service.getPrimaryConnection());
    if (service.supportsQuotes()) return new app.orders2.FxSearchPanel(service.getPrimaryConnection());
    if (service.supportsReplay()) return new FxInstrumentPanel(service.getPrimaryConnection());
    if (service.supportsTrailing()) return new SearchInstrumentsFxPanel(service.getPrimaryConnection());
    if (service.supportsDepth()) return new  InstrumentEntryPanel(service.getPrimaryConnection(), "MSG_SEARCH_TS_INSTRUMENTS");
    return new InstrumentEntryPanel(service.getPrimaryConnection());
  }
}
