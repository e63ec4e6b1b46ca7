/*
 * A JavaFX form for choosing a data service type and editing its connection settings, shown beside
 * a scrollable help text. Each change of the service combo rebuilds the grid through
 * populateFields, which shows only the rows and buttons that the selected BrokerServiceProfile's
 * flags allow and refills the shared text fields. Edits come back through onInputChanged, which
 * recomputes the valid property and the enabled state of the controls from hasRequiredFields. The
 * real-time and historical override connections live in fields that the advanced and data service
 * dialogs replace. applyTo and buildConnectionInfo turn the form's state into ServiceInfo and
 * ConnectionInfo values.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.MessagePane;

import app.layout.UiUtil;
import app.ui.OverlayStage;
import app.ui.Refreshable2;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

/**
 * Extends HBox so the form grid and the help scroll pane sit side by side; the Refreshable2 hooks
 * onInputChanged and updateEnabledState keep validity and enabled state current.
 */
public final class ServiceConnectionPane extends HBox implements Refreshable2
{
  /**
   * True only if hasRequiredFields passed at the last change that was not suppressed; it starts
   * false until the first populateFields finishes.
   */
  private BooleanProperty valid = new SimpleBooleanProperty(false);
  private GridPane formGrid;
  private ComboBox serviceCombo;
  private TextField usernameField;
  private TextField serverField;
  private TextField portField;
  private TextField clientIdField;
  private ComboBox serverCombo;
  private ComboBox connectionTypeCombo;
  private Button testConnectionButton;
  private Button freeDemoButton;
  private Button advancedButton;
  private Button dataServiceButton;
  private Pane helpPane;
  /**
   * Entries offered by serviceCombo; the combo value may also be a non-ServiceType placeholder,
   * which getServiceType maps to null.
   */
  private List services;
  private ServiceInfo serviceInfo;
  /**
   * Override connections, where null means the primary connection is used for that purpose, so the
   * constructor stores null when a saved override equals the primary.
   */
  private ConnectionInfo realTimeInfo;
  private ConnectionInfo historicalInfo;
  private boolean googleStocks = false;
  /**
   * Password taken from setConnectionInfo and carried into each built ConnectionInfo; the form has
   * no field for it.
   */
  private String password;
  /**
   * Set while populateFields rebuilds the grid, so onInputChanged ignores the change events fired
   * by refilling the fields.
   */
  private boolean updating = false;

  /**
   * Editing an existing service: the combo starts at its type and stays disabled, and the offered
   * types come from ServiceHome.
   */
  public ServiceConnectionPane(ServiceInfo serviceInfo) {
    this.serviceInfo = serviceInfo;
    this.services = ServiceHome.getAvailableServiceTypes();
    if (this.serviceInfo != null) {
      if ((this.serviceInfo.getRealTimeInfo() != null) && (!CommonUtils.isEqual(this.serviceInfo.getRealTimeInfo(), this.serviceInfo.getPrimaryInfo())))
      {
        this.realTimeInfo = this.serviceInfo.getRealTimeInfo();
      }
      if ((this.serviceInfo.getHistoricalInfo() != null) && (!CommonUtils.isEqual(this.serviceInfo.getHistoricalInfo(), this.serviceInfo.getPrimaryInfo())))
      {
        this.historicalInfo = this.serviceInfo.getHistoricalInfo();
      }
      this.googleStocks = this.serviceInfo.isGoogleStocks();
    }
    buildLayout();
  }

  /**
   * Creating a new service from a list the caller gives; the combo starts on the select
   * placeholder, so only the service row shows until a type is picked.
   */
  public ServiceConnectionPane(List services) {
    this.serviceInfo = null;
    this.services = services;
    buildLayout();
  }

  /**
   * Returns null for the placeholder or any other non-ServiceType value, and each caller here
   * treats that as no service chosen.
   */
  public final Enums.ServiceType getServiceType() {
    if ((this.serviceCombo.getValue() instanceof Enums.ServiceType)) {
      return (Enums.ServiceType)this.serviceCombo.getValue();
    }
    return null;
  }

  private void buildLayout() {
    // Disabling the whole pane must reach each control, since updateEnabledState combines
    // isDisable with per-control rules.
    disableProperty().addListener((observable, oldValue, newValue) -> {
      updateEnabledState();
    });
    this.serviceCombo = createComboBox(this.services, this.serviceInfo == null ? getString("LBL_SELECT_SERVICE") : this.serviceInfo.getType());
    // Any type change rebuilds the form with defaults; setConnectionInfo relies on calling
    // populateFields again afterwards to put its own values in.
    this.serviceCombo.valueProperty().addListener((value, o, o1) -> {
      populateFields(null);
      UiUtil.focusNextControl(this.serviceCombo);
    });
    this.serverField = createTextField("", true);
    registerInput(this.serverField);
    // These controls are built once and reused across every rebuild, so their values last only
    // until populateFields overwrites them.
    this.portField = createIntField(0, true);
    this.clientIdField = createNumberField(0, true);
    registerInput(this.portField);
    registerInput(this.clientIdField);
    this.usernameField = createTextField("", false);

    // Runs testConnection on the JavaFX thread, so the UI is blocked until it returns; the button
    // is disabled meanwhile and re-enabled on both the error and normal paths, while finally
    // always restores the cursor.
    this.testConnectionButton = createButton("BTN_TEST_CONNECTION", event -> {
      Enums.ServiceType type;
      if ((type = getServiceType()) == null) return;
      AbstractService service = ServiceHome.newServiceInstance2(type);
      boolean result = false;
      this.testConnectionButton.setDisable(true);
      OverlayStage overlay;
      (overlay = getOverlay()).showWaitCursor();
      try {
        service.setInfo(buildConnectionInfo());
        result = service.testConnection();
      } catch (MWException e) {
        overlay.showError("TITLE_TEST_CONN_FAILED", e.getMessage());
        this.testConnectionButton.setDisable(false);
        return;
      } finally {
        overlay.showDefaultCursor();
      }
      // A false result without an exception shows no message.
      if (result) {
        overlay.showInfo("TITLE_TEST_CONN_SUCCESS", "MSG_TEST_CONN_SUCCESS");
      }
      this.testConnectionButton.setDisable(false); });

    this.freeDemoButton = createLinkButton("BTN_FREE_DEMO", event -> {
      BrokerServiceProfile service;
      // FenlaBex opens its trial dialog. Other profiles open the link from getClientId, and nothing
      // happens when that is empty.
      if ((service = getServiceDefinition()) == null) return; 
      if (service.isFenlabex()) {
        new FenlabexTrialFxDialog().show(); return; }
      if (CommonUtils.isEmpty(service.getClientId())) return;
      UiUtil.openLink(service.getClientId()); });

    this.advancedButton = createButton("BTN_ADVANCED", event -> {
      // Historical is loaded first and real-time last, so when both overrides exist the dialog
      // ends up holding the real-time connection with real-time selected.
      AdvancedSettingsDialog2 advancedDialog = new AdvancedSettingsDialog2();
      if (this.historicalInfo != null) {
        advancedDialog.setConnection(this.historicalInfo);
        advancedDialog.selectHistorical();
      }
      if (this.realTimeInfo != null) {
        advancedDialog.setConnection(this.realTimeInfo);
        advancedDialog.selectRealtime();
      }
      advancedDialog.setGoogleEnabled(this.googleStocks);
      advancedDialog.showAndWait();
      if (advancedDialog.isCancelled()) return;
      ConnectionInfo connection = advancedDialog.getConnection();
      // After OK, both overrides are cleared, then each enabled one is set to the same returned
      // connection. No service picked leaves both null.
      this.realTimeInfo = (this.historicalInfo = null);
      if (connection != null) {
        if (advancedDialog.isHistoricalEnabled())
          this.historicalInfo = connection;
        if (advancedDialog.isRealtimeEnabled())
          this.realTimeInfo = connection;
      }
      this.googleStocks = advancedDialog.isGoogleEnabled();
      notifyInputChanged(); });

    this.dataServiceButton = createButton("BTN_DATA_SERVICE", event -> {
      // Only overrides that have a type are passed in; as with the advanced dialog, real-time is
      // applied last and wins when both exist.
      DataServiceDialog dataDialog = new DataServiceDialog(getServiceDefinition());
      if ((this.historicalInfo != null) && (this.historicalInfo.getType() != null)) {
        dataDialog.setConnectionInfo(this.historicalInfo);
        dataDialog.selectHistorical();
      }
      if ((this.realTimeInfo != null) && (this.realTimeInfo.getType() != null)) {
        dataDialog.setConnectionInfo(this.realTimeInfo);
        dataDialog.selectRealtime();
      }
      dataDialog.showAndWait();
      if (dataDialog.isCancelled()) return;
      ConnectionInfo connectionInfo = dataDialog.getConnectionInfo();
      // When both options are selected, both overrides take the single returned connection.
      this.realTimeInfo = (this.historicalInfo = null);
      if (dataDialog.isHistoricalSelected()) {
        this.historicalInfo = connectionInfo;
      }
      if (dataDialog.isRealtimeSelected()) {
        this.realTimeInfo = connectionInfo;
      }
      notifyInputChanged();
    });

    this.formGrid = createGridPane();
    this.formGrid.setPrefHeight(scale(300));
    this.helpPane = createTextPane("HELP_CONNECTION_INFO", 350);
    ScrollPane scrollPane;
    (scrollPane = new ScrollPane(this.helpPane)).setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
    scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
    scrollPane.setFitToWidth(true);
    getChildren().addAll(this.formGrid, scrollPane);
    // The help pane takes all extra width; the grid keeps its preferred size, with a 10 unit gap
    // to its right.
    HBox.setHgrow(scrollPane, Priority.ALWAYS);
    HBox.setMargin(this.formGrid, insets(0, 10, 0, 0));


    // The first fill uses the saved primary connection, or the profile defaults for a new service.
    populateFields(this.serviceInfo == null ? null : this.serviceInfo.getPrimaryInfo());
  }

  private void populateFields(ConnectionInfo connectionInfo) {
    // Set before anything else so that no change event from clearing or refilling reaches
    // validation; the finally block clears it and sends one change notification, even on the early
    // return.
    this.updating = true;
    Enums.ServiceType serviceType = getServiceType();
    try {
      int row = 0;
      this.formGrid.getChildren().clear();
      Label serviceLabel;
      (serviceLabel = createLabel("LBL_SERVICE")).setPadding(insets(0, 0, 0, 30));
      // The service row is always row 0; later rows are added only when a profile flag allows
      // them, so the row numbers stay contiguous.
      this.formGrid.addRow(row++, serviceLabel, this.serviceCombo);
      // With no type chosen, only the service row and the general help text are shown.
      if (serviceType == null) {
        ComponentFactory.setText(this.helpPane, getString("HELP_CONNECTION_INFO"));
        return;
      }
      BrokerServiceProfile service = getServiceDefinition();
      // The profile's getServer text becomes the help text for the chosen type.
      ComponentFactory.setText(this.helpPane, service.getServer());
      // Every field is reset for the new type, so values of a type picked before are not kept
      // in hidden fields.
      this.usernameField.setText(connectionInfo == null ? "" : connectionInfo.getUsername());
      // With no connection, the server defaults to the profile's getDefaultAccount, the port to
      // getDefaultPrecision and the client id to 0.
      this.serverField.setText(CommonUtils.asString(connectionInfo == null ? service.getDefaultAccount() : connectionInfo.getServer()));
      this.portField.setText(connectionInfo == null ? service.getDefaultPrecision() + "" : connectionInfo.getPort() + "");
      this.clientIdField.setText(connectionInfo == null ? "0" : connectionInfo.getClientId() + "");
      if (service.supportsForexTrading()) {
        this.formGrid.addRow(row++, createLabel(BrokerServiceProfile.getUsernameLabel()), this.usernameField);
        registerInput(this.usernameField);
      }
      if (service.hasServerList()) {
        // The server combo is created anew on each rebuild for list-based types and preselects the
        // entry whose value matches the saved server; for other types an earlier instance is left
        // unused.
        this.serverCombo = createComboBox(service.getSymbolGroups(), connectionInfo == null ? null : CommonUtils.findByValue(service.getSymbolGroups(), connectionInfo.getServer()));
        this.serverCombo.valueProperty().addListener((value, o, o1) -> notifyInputChanged());

        this.formGrid.addRow(row++, createLabel(BrokerServiceProfile.getConnectionLabel()), this.serverCombo);
      }

      if (service.supportsOco()) {
        this.formGrid.addRow(row++, createLabel(BrokerServiceProfile.getServerLabel()), this.serverField);
        registerInput(this.serverField);
      }
      if (service.supportsTrailingStops()) {
        this.formGrid.addRow(row++, createLabel(BrokerServiceProfile.getPortLabel()), this.portField);
      }

      if (service.supportsFutures()) {
        this.formGrid.addRow(row++, createLabel(BrokerServiceProfile.getClientIdLabel()), this.clientIdField);
      }

      if (service.supportsCurrencyConversion()) {
        // The connection type combo follows the same pattern, matched against getNewsFeeds by the
        // saved connection type.
        this.connectionTypeCombo = createComboBox(service.getNewsFeeds(), connectionInfo == null ? null : CommonUtils.findByValue(service.getNewsFeeds(), connectionInfo.getConnectionType()));
        this.connectionTypeCombo.valueProperty().addListener((value, o, o1) -> notifyInputChanged());

        this.formGrid.addRow(row++, createLabel(BrokerServiceProfile.getConnectionHelp()), this.connectionTypeCombo);
      }

      if (service.supportsDepthOfMarket()) {
        // Buttons go in column 1, under the inputs, each on its own row.
        this.formGrid.add(this.testConnectionButton, 1, row++);
      }
      if (!CommonUtils.isEmpty(service.getClientId())) {
        this.formGrid.add(this.freeDemoButton, 1, row++);
      }
      if (service.supportsAutoTrade()) {
        this.formGrid.add(this.advancedButton, 1, row++);
      }
      if (service.supportsStreaming()) {
        this.formGrid.add(this.dataServiceButton, 1, row);
      }
      // A non-empty getPort text is shown as a disclaimer overlay on every rebuild for that type.
      if (CommonUtils.isEmpty(service.getPort())) return;
      // Deferred with runLater so the overlay opens after the current event and layout work is
      // done; its OK button hides it.
      Platform.runLater(() -> {
        Pane messagePane = createTextPane(service.getPort(), 500);
        ScrollPane scrollPane;
        (scrollPane = new ScrollPane(messagePane)).setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scrollPane.setFitToWidth(true);
        scrollPane.setPrefHeight(scale(300));
        BorderPane.setMargin(scrollPane, insets(5, 0, 10, 0));
        Button okButton = createButton("BTN_OK", event -> getOverlay().hidePane()); 
        MessagePane pane;
        (pane = new MessagePane(MessagePane.Type.GENERIC, "TITLE_DISCLAIMER", service.getPort(), 500)).setButtons(okButton);
        pane.setCenter(scrollPane);
        getOverlay().showPane(pane);

      });
    }
    finally
    {
      this.updating = false;
      notifyInputChanged();
    }
  }

  /**
   * Fills the given ServiceInfo from the form. The name is set only when empty and the primary is
   * always replaced. Each override is written only when it is set here and differs, so a null
   * override never clears one already in info.
   */
  public final void applyTo(ServiceInfo info) {
    BrokerServiceProfile service = getServiceDefinition();

    if ((CommonUtils.isEmpty(info.getName())) && (service != null)) {
      // The default name is the profile's getPassword value.
      info.setName(service.getPassword());
    }

    ConnectionInfo newConnectionInfo = buildConnectionInfo();
    info.setPrimaryInfo(newConnectionInfo);
    if ((!CommonUtils.isEqual(info.getRealTimeInfo(), this.realTimeInfo)) && (this.realTimeInfo != null)) {
      info.setRealTimeInfo(this.realTimeInfo);
    }
    if ((!CommonUtils.isEqual(info.getHistoricalInfo(), this.historicalInfo)) && (this.historicalInfo != null)) {
      info.setHistoricalInfo(this.historicalInfo);
    }
    info.setGoogleStocks(this.googleStocks);
  }

  /**
   * Setting the combo fires its listener, which fills in defaults first; the populateFields call
   * that follows then puts this info's values in. The password is kept only for building
   * connections.
   */
  public final void setConnectionInfo(ConnectionInfo info) {
    this.serviceCombo.setValue(info.getType());
    populateFields(info);
    this.password = info.getPassword();
  }

  /**
   * Returns null when no service is chosen. The server comes from the combo value for list-based
   * types, otherwise from the trimmed server field; the port and client id are parsed from trimmed
   * text by CommonUtils.toInt.
   */
  public final ConnectionInfo buildConnectionInfo() { BrokerServiceProfile service;
    if ((service = getServiceDefinition()) == null) return null;
    String server = service.hasServerList() ? CommonUtils.asString(((NameValue)this.serverCombo.getValue()).getValue()) : this.serverField.getText().trim();

    // The connection type is read only for types that show its combo; otherwise it is null.
    Object connectionType = service.supportsCurrencyConversion() ? ((NameValue)this.connectionTypeCombo.getValue()).getValue() : null;

    ConnectionInfo info = new ConnectionInfo(getServiceType(), CommonUtils.trim(this.usernameField.getText()), server, CommonUtils.toInt(CommonUtils.trim(this.portField.getText())), CommonUtils.toInt(CommonUtils.trim(this.clientIdField.getText())), connectionType);

    // An empty stored password leaves the new info without one.
    if (!CommonUtils.isEmpty(this.password)) {
      info.setPassword(this.password);
    }
    return info;
  }

  /**
   * Returns false only when no service type is selected; otherwise it returns true.
   */
  public final boolean saveService()
  {
    BrokerServiceProfile service;
    if ((service = getServiceDefinition()) == null) return false;
    service.supportsLimitOrders();
    return true;
  }

  /**
   * Checks the same flags that decide whether the server, port and client id rows are shown, so
   * hidden fields never block validity; the username and the combos are not checked.
   */
  private boolean hasRequiredFields() { BrokerServiceProfile service;
    if ((service = getServiceDefinition()) == null) return false;
    if ((service.supportsOco()) && (CommonUtils.isEmpty(this.serverField.getText()))) return false;
    if ((service.supportsTrailingStops()) && (CommonUtils.isEmpty(this.portField.getText()))) return false;
    if ((service.supportsFutures()) && (CommonUtils.isEmpty(this.clientIdField.getText()))) return false;
    return true;
  }

  /**
   * Looked up from ServiceHome on every call, so it always reflects the combo's current type.
   */
  private BrokerServiceProfile getServiceDefinition() {
    if (getServiceType() == null) return null;
    return ServiceHome.getServiceInstance(getServiceType());
  }

  @Override
  public final void onInputChanged() {
    // Suppressed during populateFields, whose finally block sends the single update.
    if (this.updating) return;
    this.valid.set(hasRequiredFields());
    // The test button follows the required fields.
    updateEnabledState();
  }

  @Override
  public final void updateEnabledState() {
    // The service combo stays locked while an existing service is edited.
    this.serviceCombo.setDisable((isDisable()) || (this.serviceInfo != null));
    // Testing needs the required fields as well as an enabled pane.
    this.testConnectionButton.setDisable((isDisable()) || (!hasRequiredFields()));
    this.advancedButton.setDisable(isDisable());
    this.dataServiceButton.setDisable(isDisable());
    this.portField.setDisable(isDisable());
    this.clientIdField.setDisable(isDisable());
    // The combos exist only after a type that needs them has been shown, hence the null checks.
    if (this.serverCombo != null) this.serverCombo.setDisable(isDisable());
    if (this.connectionTypeCombo != null) this.connectionTypeCombo.setDisable(isDisable());
    this.serverField.setDisable(isDisable());
    this.usernameField.setDisable(isDisable());
  }

  public final boolean isValid() {
    return this.valid.get();
  }

  /**
   * Exposed read-only so callers can bind to validity while only onInputChanged sets it.
   */
  public final ReadOnlyBooleanProperty validProperty() {
    return this.valid;
  }
}
