/*
 * Builds a Swing form where the user picks a service type and enters its connection settings, then
 * reads them back out as a ConnectionInfo. The constructors store their inputs and call buildUi,
 * which creates every control once, wires validators and listeners, and runs a first validation.
 * refreshServiceFields rebuilds detailsPanel whenever the service combo selection changes, adding
 * only the rows that the selected BrokerServiceProfile's capability checks allow. isInputValid
 * consults only the validators of rows shown for that profile, and ConnectionValidationListener
 * uses it to toggle testButton. realTimeInfo, historicalInfo, googleStocks and password are
 * carried from an edited ServiceInfo or from setConnectionInfo into updateServiceInfo and
 * buildConnectionInfo.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.util.MWTextField;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import ui2.FieldValidator;
import ui2.IntegerValidator;
import ui2.RequiredComboValidator;
import ui2.ServerNameValidator;
import ui2.UsernameValidator;
import ui2.ValidationListener;
import ui2.ValidatorPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class ConnectionInfoPanel extends JPanel {
  /**
   * Editing an existing account. realTimeInfo and historicalInfo are kept only when non-null and
   * not equal to the primary info, so updateServiceInfo later writes back just the ones that
   * differ. The offered services come from ServiceHome, not from a parameter.
   */
  public ConnectionInfoPanel(ServiceInfo serviceInfo, ValidatorPane vpane, ValidationListener listener) {
    this.serviceInfo = serviceInfo;
    this.services = ServiceHome.getAvailableServiceTypes();
    this.settings = vpane;
    this.changeListener = listener;
    if (this.serviceInfo != null) {
      ConnectionInfo ci = this.serviceInfo.getRealTimeInfo();
      if (ci != null && !CommonUtils.isEqual(ci, this.serviceInfo.getPrimaryInfo())) this.realTimeInfo = ci;
      ci = this.serviceInfo.getHistoricalInfo();
      if (ci != null && !CommonUtils.isEqual(ci, this.serviceInfo.getPrimaryInfo())) this.historicalInfo = ci;
      this.googleStocks = this.serviceInfo.isGoogleStocks();
    }
    // buildUi must run after serviceInfo and services are assigned, because it reads both.
    buildUi();
    setOpaque(false);
  }

  /**
   * New-account form: serviceInfo stays null, so buildUi leaves the service combo editable and the
   * caller decides which service types are offered.
   */
  public ConnectionInfoPanel(List serviceTypes, ValidatorPane vpane, ValidationListener listener) {
    this.serviceInfo = null;
    this.services = serviceTypes;
    this.settings = vpane;
    this.changeListener = listener;
    buildUi();
    setOpaque(false);
  }

  /**
   * Returns null while the prompt string is selected, since only ServiceType items pass the
   * instanceof test.
   */
  public final ServiceType getSelectedServiceType() {
    ServiceType c = null;
    final Object item = serviceCombo.getSelectedItem();
    if (item instanceof ServiceType) c = (ServiceType) item;
    return c;
  }

  /**
   * Reads serverCombo's selected NameValue when the profile has a server list, otherwise the
   * trimmed serverField text. The cast expects serverCombo to have a selection, which
   * refreshServiceFields sets to the first entry whenever it fills the combo.
   */
  public final String getSelectedServer() {
    if (getSelectedServiceType() == null) return null;
    String server = null;
    final BrokerServiceProfile scn = ServiceHome.getServiceInstance(getSelectedServiceType());
    if (scn != null && scn.hasServerList()) {
      server = CommonUtils.asString(((NameValue) serverCombo.getSelectedItem()).getValue());
    }
    else server = serverField.getText().trim();
    return server;
  }

  /**
   * Only profiles where supportsCurrencyConversion is true contribute a data server. Every other
   * case yields null, and buildConnectionInfo passes that null on.
   */
  public final Object getDataServer() {
    if (getSelectedServiceType() == null) return null;
    final BrokerServiceProfile scn = ServiceHome.getServiceInstance(getSelectedServiceType());
    Object server = null;
    if (scn != null && scn.supportsCurrencyConversion()) {
      server = ((NameValue) this.dataServerCombo.getSelectedItem()).getValue();
    }
    return server;
  }

  /**
   * Re-reads the service list from ServiceHome. With exactly one service, that service is selected
   * outright, and its fields are refreshed and revalidated. Otherwise the prompt goes first,
   * followed by each type. With zero services, only the prompt is added.
   */
  public final void reloadServices() {
    services = ServiceHome.getAvailableServiceTypes();
    serviceCombo.removeAllItems();
    if (services.size() == 1) {
      serviceCombo.addItem(services.get(0));
      serviceCombo.setSelectedItem(services.get(0));
      refreshServiceFields();
      serviceVerifier.validateNow();
    }
    else {
      serviceCombo.addItem(Messages.getString("LBL_SELECT_SERVICE"));
      for (final Object service2 : services) {
        final ServiceType type = (ServiceType) service2;
        serviceCombo.addItem(type);
      }
    }
  }

  /**
   * Disabling turns off the controls listed here. Enabling turns them back on, except testButton,
   * which follows isInputValid so it cannot be pressed with bad input.
   */
  @Override
  public final void setEnabled(final boolean b) {
    super.setEnabled(b);
    if (!b) {
      this.advancedButton.setEnabled(false);
      this.dataServiceButton.setEnabled(false);
      this.portField.setEnabled(false);
      this.clientIdField.setEnabled(false);
      this.serverCombo.setEnabled(false);
      this.dataServerCombo.setEnabled(false);
      this.serviceCombo.setEnabled(false);
      this.testButton.setEnabled(false);
      this.serverField.setEnabled(false);
      this.usernameField.setEnabled(false);
    } else {//enable
      this.advancedButton.setEnabled(true);
      this.dataServiceButton.setEnabled(true);
      this.portField.setEnabled(true);
      this.clientIdField.setEnabled(true);
      this.serverCombo.setEnabled(true);
      this.dataServerCombo.setEnabled(true);
      this.serviceCombo.setEnabled(true);
      this.testButton.setEnabled(isInputValid());
      this.serverField.setEnabled(true);
      this.usernameField.setEnabled(true);
    }
  }

  /**
   * Sizes are pinned only in width: each Dimension reuses the component's own preferred height, so
   * fonts still decide the height.
   */
  private void buildUi() {
    this.setLayout(new GridBagLayout());
    this.serverCombo = ComponentFactory.createComboBox();
    Dimension size = new Dimension(200, serverCombo.getPreferredSize().height);
    this.serverCombo.setMinimumSize(size);
    this.serverCombo.setPreferredSize(size);
    this.serverCombo.setMaximumSize(size);
    this.dataServerCombo = ComponentFactory.createComboBox();
    this.dataServerCombo.setMinimumSize(size);
    this.dataServerCombo.setPreferredSize(size);
    this.dataServerCombo.setMaximumSize(size);
    serverField = new MWTextField();
    size = new Dimension(120, serverField.getPreferredSize().height);
    serverField.setMinimumSize(size);
    serverField.setPreferredSize(size);
    serverField.setMaximumSize(size);
    portField = new MWTextField(4);
    portField.setHorizontalAlignment(SwingConstants.RIGHT);
    portField.setMinimumSize(new Dimension(75, portField.getPreferredSize().height));
    clientIdField = new MWTextField(4);
    clientIdField.setHorizontalAlignment(SwingConstants.RIGHT);
    clientIdField.setMinimumSize(new Dimension(75, clientIdField.getPreferredSize().height));
    usernameField = new MWTextField();
    size = new Dimension(200, usernameField.getPreferredSize().height);
    usernameField.setMinimumSize(size);
    usernameField.setPreferredSize(size);
    usernameField.setMaximumSize(size);
    // Only the values at 182 onward matter for placement. gridy++ puts the broker row on row 1,
    // leaving row 0 empty.
    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;

    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridy++;
    gbc.insets.bottom = 2;
    gbc.insets.right = 6;
    this.add(createLabel(Messages.getString("LBL_BROKER"), true), gbc);
    gbc.gridx++;
    gbc.insets.left = 0;

    // Create the service combo box, with a prompt entry when there is more than one service
    ArrayList list = new ArrayList(services);
    // The prompt string is index 0 only when more than one service exists. With a single service,
    // that service is item 0 and is preselected by 197.
    if (list.size() > 1) list.add(0, Messages.getString("LBL_SELECT_SERVICE"));

    serviceCombo = ComponentFactory.createComboBox(list.toArray());
    serviceCombo.setSelectedItem(list.get(0));

    serviceCombo.setPreferredSize(new Dimension(200, serviceCombo.getPreferredSize().height));
    add(serviceCombo, gbc);
    gbc.gridx++;
    // The help area spans four rows to the right of the broker row and the details, and takes the
    // spare width and height through weight 1.
    gbc.gridheight = 4;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets.right = 0;
    helpPane = ComponentFactory.createEditorPane();
    helpPane.setText(Messages.getString("HELP_CONNECTION_INFO"));
    helpPane.setPreferredSize(new Dimension(210, 250));
    helpScroll = ComponentFactory.createScrollPane(helpPane);

    helpScroll.setOpaque(false);
    helpScroll.getViewport().setOpaque(false);
    helpScroll.setPreferredSize(new Dimension(210, 250));
    helpScroll.setBorder(BorderFactory.createEmptyBorder());
    // The caret goes back to 0 so the scroll pane opens at the top of the help text.
    helpPane.setCaretPosition(0);
    add(helpScroll, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // Holds the per-service rows. refreshServiceFields empties and refills it, while the controls
    // themselves are created once here.
    detailsPanel = new JPanel(new GridBagLayout());
    detailsPanel.setOpaque(false);
    add(detailsPanel, gbc);

    testButton = ComponentFactory.createButton(Messages.getString("BTN_TEST_CONNECTION"));
    freeDemoButton = ComponentFactory.createButton(Messages.getString("BTN_FREE_DEMO"));
    if (!CommonUtils.usesNativeLook()) {
      freeDemoButton.setBackground(ChartTheme.getTheme().CANCEL_BG);
    }
    freeDemoButton.setFont(FontDefaults.getButtonFont());


    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1;
    // An empty filler with weighty 1 absorbs the leftover vertical space, which keeps the rows
    // above packed to the top.
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    add(panel, gbc);

    advancedButton = ComponentFactory.createButton(Messages.getString("BTN_ADVANCED"));
    advancedButton.setEnabled(true);
    dataServiceButton = ComponentFactory.createButton(Messages.getString("BTN_DATA_SERVICE"));
    dataServiceButton.setEnabled(true);

    // Expects getPrimaryInfo to be non-null. The type is selected before the item listener exists,
    // so refreshServiceFields is called explicitly. It writes profile defaults into the fields,
    // and the setText calls that follow overwrite them with the saved values; swapping the order
    // would lose the saved account settings.
    if (serviceInfo != null) {
      final ConnectionInfo ci = serviceInfo.getPrimaryInfo();
      final BrokerServiceProfile scn = ServiceHome.getServiceInstance(ci.getType());
      serviceCombo.setSelectedItem(ci.getType());
      serviceCombo.setEnabled(false); // Don't allow you to change the service of an account
      refreshServiceFields();
      // Base account settings
      serverField.setText(CommonUtils.asString(ci.getServer()));
      portField.setText(ci.getPort() + "");
      clientIdField.setText(ci.getClientId() + "");
      usernameField.setText(CommonUtils.asString(ci.getUsername()));
      // Find the currently selected server in the combo
      if (scn != null && scn.hasServerList()) {
        NameValue server = null;
        serverCombo.removeAllItems();
        final List conServers = scn.getSymbolGroups();
        for (final Object conServer : conServers) {
          final NameValue obj = (NameValue) conServer;
          serverCombo.addItem(obj);
          if (obj.getValue().toString().equalsIgnoreCase(ci.getServer())) server = obj;
        }
        if (server != null) serverCombo.setSelectedItem(server);
      }
      // Find the currently selected data server in the combo
      if (scn != null && scn.supportsCurrencyConversion()) {
        NameValue server = null;
        dataServerCombo.removeAllItems();
        final List conServers = scn.getNewsFeeds();
        for (final Object conServer : conServers) {
          final NameValue obj = (NameValue) conServer;
          dataServerCombo.addItem(obj);
          if (obj.getValue().toString().equalsIgnoreCase(ci.getServer())) server = obj;
        }
        if (server != null) dataServerCombo.setSelectedItem(server);
      }
    }

    // Attached after the initial selection, so only later changes rebuild the details. Filtering
    // on SELECTED skips the DESELECTED event that JComboBox fires for the old item, so each change
    // refreshes once.
    serviceCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          refreshServiceFields();
        }
      }
    });

    // Each validator reports to the outer changeListener here and to validationListener below, so
    // one field change updates both the enclosing pane and testButton.
    serverVerifier = new ServerNameValidator(settings, serverField, true);
    serverField.setInputVerifier(serverVerifier);
    serverVerifier.addListener(changeListener);

    usernameVerifier = new UsernameValidator(settings, usernameField);
    usernameField.setInputVerifier(usernameVerifier);
    usernameVerifier.addListener(changeListener);

    portVerifier = new IntegerValidator(settings, portField, true);
    portField.setInputVerifier(portVerifier);
    portVerifier.addListener(changeListener);

    clientIdVerifier = new IntegerValidator(settings, clientIdField, true);
    clientIdVerifier.clearPositiveOnly(false);
    clientIdField.setInputVerifier(clientIdVerifier);
    clientIdVerifier.addListener(changeListener);

    serviceVerifier = new RequiredComboValidator(settings, serviceCombo);
    serviceCombo.setInputVerifier(serviceVerifier);
    serviceVerifier.addListener(changeListener);

    // A single listener is shared by all five validators; any state change re-evaluates
    // testButton.
    validationListener = new ConnectionValidationListener(this);
    serverVerifier.addListener(validationListener);
    portVerifier.addListener(validationListener);
    clientIdVerifier.addListener(validationListener);
    serviceVerifier.addListener(validationListener);
    usernameVerifier.addListener(validationListener);

    advancedButton.addActionListener(new AdvancedSettingsListener(this));
    dataServiceButton.addActionListener(new DataServiceSettingsListener(this));
    testButton.addActionListener(new TestConnectionAction(this));
    freeDemoButton.addActionListener(new FreeDemoListener(this));

    dataServerCombo.addItemListener(new ServerSelectionListener(this));

    serverCombo.addItemListener(new ServerSelectionListener(this));

    // Initial validation of the fields
    serverVerifier.validateNow();
    portVerifier.validateNow();
    clientIdVerifier.validateNow();
    usernameVerifier.validateNow();
    serviceVerifier.validateNow();
    testButton.setEnabled(isInputValid());

    // A lone service was preselected before the item listener existed, so no event built its rows.
    // The rows are built explicitly here; an edited account was already refreshed at 257.
    if (list.size() == 1 && serviceInfo == null) {
      refreshServiceFields();
    }
  }

  public final ServiceType getServiceType() {
    Object o = serviceCombo.getSelectedItem();
    if (o == null || !(o instanceof ServiceType)) return null;
    return (ServiceType) o;
  }

  /**
   * Always empties detailsPanel first. When the prompt is selected or ServiceHome has no profile,
   * the panel is left empty, the second case being logged. Each capability check below appends a
   * label and control on the next gridy, so the row order follows the order of the checks.
   */
  private void refreshServiceFields() {
    detailsPanel.removeAll();
    Object o = serviceCombo.getSelectedItem();
    if (o == null || !(o instanceof ServiceType)) return;
    final ServiceType type = (ServiceType) o;
    final BrokerServiceProfile scn = getServiceDescriptor();
    if (scn == null) {
      CommonUtils.AppLogger.severe("ConnectionInfoPanel::setInfoFromBroker() connection descriptor is null for: " + type);
      return;
    }

    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    gbc.insets.bottom = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    // The help text is replaced with the profile's getServer() value.
    helpPane.setText(scn.getServer());
    //Populate default values for the service
    serverField.setText(CommonUtils.asString(scn.getDefaultAccount()));
    portField.setText(scn.getDefaultPrecision() + "");
    clientIdField.setText("0");
    Iterator iterator;

    // Username field, with a validator supplied by the service
    if (scn.supportsForexTrading()) {
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.insets.right = 6;
      gbc.weightx = 0;
      detailsPanel.add(createLabel(BrokerServiceProfile.getUsernameLabel(), true), gbc);
      gbc.gridx++;
      gbc.insets.left = 0;
      gbc.weightx = 1;
      detailsPanel.add(usernameField, gbc);
      // Null on the first pass from buildUi, which refreshes before it creates the validators.
      if (usernameVerifier != null) {
        usernameField.setInputVerifier(null);
        usernameVerifier.disableValidation(true);
        usernameVerifier.clearListeners();
      }
      usernameVerifier = scn.createLoginComponent(settings, usernameField);
      usernameField.setInputVerifier(usernameVerifier);
      usernameVerifier.addListener(changeListener);
      usernameVerifier.addListener(validationListener);
      // If the profile also shows the serverField row, that later requestFocus call wins.
      usernameField.requestFocus();
      usernameVerifier.validateNow();
      testButton.setEnabled(isInputValid());
    }

    // get(0) expects getSymbolGroups to return at least one entry; an empty list throws
    // IndexOutOfBoundsException.
    if (scn.hasServerList()) {
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.insets.right = 6;
      gbc.weightx = 0;

      detailsPanel.add(createLabel(BrokerServiceProfile.getConnectionLabel(), true), gbc);
      final List conServers = scn.getSymbolGroups();
      serverCombo.removeAllItems();
      iterator = conServers.iterator();
      while (iterator.hasNext()) {
        final NameValue obj = (NameValue) iterator.next();
        serverCombo.addItem(obj);
      }

      //Select first item in list
      serverCombo.setSelectedItem(conServers.get(0));

      gbc.gridx++;
      gbc.insets.left = 0;
      //Add field to panel
      detailsPanel.add(serverCombo, gbc);
    }

    // The free-text server row. getSelectedServer reads this field only when the profile has no
    // server list.
    if (scn.supportsOco()) {
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.weightx = 0;
      gbc.insets.right = 6;
      detailsPanel.add(createLabel(BrokerServiceProfile.getServerLabel(), true), gbc);
      gbc.gridx++;
      gbc.insets.left = 0;
      gbc.weightx = 1;
      detailsPanel.add(serverField, gbc);
      serverField.requestFocus();
    }

    if (scn.supportsTrailingStops()) {
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.insets.right = 6;
      gbc.weightx = 0;
      //Add label for field
      detailsPanel.add(createLabel(BrokerServiceProfile.getPortLabel(), true), gbc);

      gbc.gridx++;
      gbc.insets.left = 0;
      portField.setHorizontalAlignment(SwingConstants.RIGHT);
      //Add field to panel
      detailsPanel.add(portField, gbc);
    }

    if (scn.supportsFutures()) {

      gbc.gridy++;
      gbc.gridx = 0;
      gbc.insets.right = 6;
      gbc.weightx = 0;
      //Add label for field
      detailsPanel.add(createLabel(BrokerServiceProfile.getClientIdLabel(), true), gbc);

      gbc.gridx++;
      gbc.insets.left = 0;
      clientIdField.setHorizontalAlignment(SwingConstants.RIGHT);
      //Add field to panel
      detailsPanel.add(clientIdField, gbc);
    }

    // Filled from getNewsFeeds and preselected on the first entry, which likewise expects a
    // non-empty list.
    if (scn.supportsCurrencyConversion()) {
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.insets.right = 6;
      gbc.weightx = 0;

      detailsPanel.add(createLabel(BrokerServiceProfile.getConnectionHelp(), true), gbc);
      final List conServers = scn.getNewsFeeds();
      dataServerCombo.removeAllItems();
      iterator = conServers.iterator();
      while (iterator.hasNext()) {
        final NameValue obj = (NameValue) iterator.next();
        dataServerCombo.addItem(obj);
      }
      //Select first item in list
      dataServerCombo.setSelectedItem(conServers.get(0));

      gbc.gridx++;
      gbc.insets.left = 0;
      //Add field to panel
      detailsPanel.add(dataServerCombo, gbc);
    }

    // The serverVerifier check guards the first pass from buildUi, when the validators are still
    // null. If the profile shows the server row, isInputValid would call serverVerifier.isValid()
    // on null.
    if (scn.supportsDepthOfMarket()) {
      gbc.gridy++;
      detailsPanel.add(testButton, gbc);
      testButton.setEnabled(serverVerifier != null && isInputValid());
    }

    // The free demo button appears only when the profile's getClientId is non-empty.
    if (!CommonUtils.isEmpty(scn.getClientId())) {
      gbc.gridy++;
      detailsPanel.add(freeDemoButton, gbc);
    }

    if (scn.supportsAutoTrade()) {
      gbc.gridy++;
      detailsPanel.add(advancedButton, gbc);
    }

    if (scn.supportsStreaming()) {
      gbc.gridy++;
      detailsPanel.add(dataServiceButton, gbc);
    }
    // Re-lays out the panel after rows were added or removed.
    validate();

    // Every rebuild reports invalid to the outer listener, whatever the fields hold.
    // HelpScrollTask is queued with invokeLater so it runs after the current event and the new
    // layout.
    if (changeListener != null) changeListener.onInvalid();
    SwingUtilities.invokeLater(new HelpScrollTask(this));
  }

  /**
   * Package-private lookup returning null while the prompt is selected.
   */
  final BrokerServiceProfile getServiceDescriptor() {
    final Object o = serviceCombo.getSelectedItem();
    if (o != null && o instanceof ServiceType) {
      final ServiceType type = (ServiceType) o;
      final BrokerServiceProfile scn = ServiceHome.getServiceInstance(type);
      return scn;
    }
    return null;
  }

  /**
   * Every label gets a "*" suffix and a fixed 75 by 26 size, so the label column lines up across
   * rows.
   */
  private static JLabel createLabel(final String text, final boolean useHTML) {
    final String labeledText = text + "*";
    final JLabel lbl = ComponentFactory.createLabel(labeledText, true);
    final Dimension size = new Dimension(75, 26);
    lbl.setMinimumSize(size);
    lbl.setPreferredSize(size);
    lbl.setMaximumSize(size);
    return lbl;
  }

  /**
   * Expects info to be non-null. Selecting a different type fires the item listener synchronously,
   * which rebuilds the rows and writes defaults; the setText calls after it then put the saved
   * values back. If the type is already selected, no event fires and the rows stay as they are. A
   * missing profile is logged, but the text fields are still filled.
   */
  public final void setConnectionInfo(final ConnectionInfo info) {
    final BrokerServiceProfile scn = ServiceHome.getServiceInstance(info.getType());
    serviceCombo.setSelectedItem(info.getType());

    usernameField.setText(CommonUtils.asString(info.getUsername()));
    portField.setText(info.getPort() + "");
    clientIdField.setText(info.getClientId() + "");
    serverField.setText(CommonUtils.asString(info.getServer()));
    // Kept only here, so buildConnectionInfo can carry a password the form never displays.
    password = info.getPassword();

    if (scn == null) CommonUtils.AppLogger.severe("ConnectionInfoPanel::setServiceInfo() connection descriptor is null for info: " + info.getType());

    // Find the currently selected server in the combo
    if (scn != null && scn.hasServerList()) {
      NameValue server = null;
      serverCombo.removeAllItems();
      final List conServers = scn.getSymbolGroups();
      for (final Object conServer : conServers) {
        final NameValue obj = (NameValue) conServer;
        serverCombo.addItem(obj);
        if (obj.getValue().toString().equalsIgnoreCase(info.getServer())) server = obj;
      }
      if (server != null) serverCombo.setSelectedItem(server);
    }

    // Find the currently selected data server in the combo
    if (scn != null && scn.supportsCurrencyConversion()) {
      NameValue server = null;
      dataServerCombo.removeAllItems();
      final List conServers = scn.getNewsFeeds();
      for (final Object conServer : conServers) {
        final NameValue obj = (NameValue) conServer;
        dataServerCombo.addItem(obj);
        if (obj.getValue().toString().equalsIgnoreCase(info.getServer())) server = obj;
      }
      if (server != null) dataServerCombo.setSelectedItem(server);
    }
  }

  /**
   * An empty name is defaulted from the profile's getPassword() value, but only when a type is
   * selected. The primary info is always rebuilt. The real-time and historical infos are written
   * only when non-null and different from what info already holds.
   */
  public final void updateServiceInfo(final ServiceInfo info) {
    final ServiceType type = getServiceType();
    final BrokerServiceProfile scn = ServiceHome.getServiceInstance(type);
    if (CommonUtils.isEmpty(info.getName())) {
      if (type != null) info.setName(scn.getPassword());
    }

    info.setPrimaryInfo(buildConnectionInfo());
    if (!CommonUtils.isEqual(info.getRealTimeInfo(), realTimeInfo) && realTimeInfo != null) info.setRealTimeInfo(realTimeInfo);
    if (!CommonUtils.isEqual(info.getHistoricalInfo(), historicalInfo) && historicalInfo != null) info.setHistoricalInfo(historicalInfo);
    info.setGoogleStocks(googleStocks);
  }

  /**
   * Port and client id go through CommonUtils.parseInt on the trimmed text. The password is set
   * only when non-empty, so otherwise the new ConnectionInfo keeps whatever its constructor
   * leaves.
   */
  public final ConnectionInfo buildConnectionInfo() {
    final ServiceType type = getSelectedServiceType();
    ConnectionInfo connectionInfo = new ConnectionInfo(type, usernameField.getText().trim(), getSelectedServer(),
                                                       CommonUtils.parseInt(portField.getText().trim()),
                                                       CommonUtils.parseInt(clientIdField.getText().trim()),
                                                       getDataServer());
    if (!CommonUtils.isEmpty(password)) connectionInfo.setPassword(password);
    return connectionInfo;
  }

  /**
   * Returns false without side effects when no type is selected or ServiceHome has no profile for
   * it. Otherwise it calls prepare and returns true.
   */
  public final boolean prepareService() {
    final ServiceType type = getServiceType();
    if (type == null) return false;
    final BrokerServiceProfile scn = ServiceHome.getServiceInstance(type);
    if (scn == null) return false;
    scn.prepare();
    return true;
  }

  /**
   * The prompt selection gives false. A type with no profile gives true, because nothing is
   * checked. Otherwise only validators of rows the profile shows are combined. Example: a profile
   * with only supportsOco and supportsFutures checks serverVerifier and clientIdVerifier, so an
   * invalid hidden port is ignored. serviceVerifier is not consulted.
   */
  public final boolean isInputValid() {
    Object o = serviceCombo.getSelectedItem();
    if (o == null || !(o instanceof ServiceType)) return (false);
    boolean result = true;
    final ServiceType type = (ServiceType) o;
    final BrokerServiceProfile scn = ServiceHome.getServiceInstance(type);
    if (scn != null) {
      if (scn.supportsOco()) result &= serverVerifier.isValid();
      if (scn.supportsTrailingStops()) result &= portVerifier.isValid();
      if (scn.supportsFutures()) result &= clientIdVerifier.isValid();
      if (scn.supportsForexTrading()) result &= usernameVerifier.isValid();
    }
    return result;
  }

  /**
   * usernameVerifier can be swapped per service by refreshServiceFields, so references to it must
   * be re-read rather than cached.
   */
  private FieldValidator serverVerifier;
  private FieldValidator usernameVerifier;
  private FieldValidator portVerifier;
  private IntegerValidator clientIdVerifier;
  /**
   * Package-private members such as testButton are used by the listener classes in this package,
   * for example ConnectionValidationListener.
   */
  FieldValidator serviceVerifier;
  ValidationListener changeListener;
  private ValidationListener validationListener;

  JComboBox serviceCombo;
  private List services;
  private ValidatorPane settings;
  private JTextField serverField;
  JTextField portField;
  JTextField clientIdField;
  JTextField usernameField;
  private JComboBox serverCombo;
  private JComboBox dataServerCombo;
  JButton testButton;
  private JButton freeDemoButton;
  private JButton advancedButton;
  private JButton dataServiceButton;
  JScrollPane helpScroll;
  private JEditorPane helpPane;
  private ServiceInfo serviceInfo;

  private JPanel detailsPanel;

  /**
   * Null unless the edited ServiceInfo held a value differing from its primary info. Only
   * updateServiceInfo writes them back.
   */
  ConnectionInfo realTimeInfo;
  ConnectionInfo historicalInfo;
  boolean googleStocks = false;
  /**
   * Set only by setConnectionInfo; otherwise null, so buildConnectionInfo leaves the password
   * alone.
   */
  String password;

}
