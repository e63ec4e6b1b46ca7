/*
 * Lets the user add a connection to a workspace or edit an existing one: a null serviceInfo means
 * add mode, otherwise the name is prefilled and an Update button replaces Add. onBeforeClose
 * builds the whole form and assigns nameField and connectionPanel, so createServiceInfo and the
 * name checks depend on it having run. The name field is guarded by a ConnectionNameValidator, and
 * isReservedName and isNameUnique check the name against service type usernames and against the
 * workspace's other connections. The result is read back through isCancelled and
 * createServiceInfo.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MWTextField;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import ui2.FieldValidator;
import ui2.ValidatorPane;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ConnectionDialog2 extends BaseDialog
{
  /**
   * Connection being edited; null in add mode, which also picks the title, icon and button.
   */
  ServiceInfo  serviceInfo;
  /**
   * Source of the other connections checked by isNameUnique; may be null.
   */
  Workspace    workspace;
  JTextField    nameField;

  FieldValidator validator;
  ConnectionInfoPanel connectionPanel;
  JButton addButton;
  JButton updateButton;

  private JButton cancelButton;

  public ConnectionDialog2(Container parent, Workspace workspace, ServiceInfo serviceInfo) 
  {
    super(parent);
    this.workspace = workspace;
    this.serviceInfo = serviceInfo;
    if (this.serviceInfo == null)
    {
      setTitle(Messages.getString("TITLE_ADD_CONNECTION"));
      setIconResource("images/icons/action/connection_new.png");
    }
    else
    {
      setTitle(Messages.getString("TITLE_EDIT_CONNECTION"));
      setIconResource("images/icons/action/connection_edit.png");
    }
    try
    {
      // Any MWException from the base class call is rethrown unchecked, so construction either
      // completes or fails with IllegalStateException.
      dismiss();
    }
    catch (MWException e)
    {
      throw new IllegalStateException(e);
    }
    setResizable(false);
  }

  /** True unless the dialog was closed by Add or Update: movable holds the cancelled flag. */
  public final boolean isCancelled()
  {
    return movable;
  }

  /**
   * Precondition: onBeforeClose has run, since nameField and connectionPanel are assigned only
   * there. The name is trimmed, and connectionPanel fills in every other field.
   */
  public final ServiceInfo createServiceInfo()
  {
    ServiceInfo info = new ServiceInfo();
    info.setName(CommonUtils.trim(nameField.getText()));
    connectionPanel.updateServiceInfo(info);
    return info;
  }

  @Override
  protected final void onBeforeClose() 
  {
    ValidatorPane validationPane = new ValidatorPane("images/icons/validation/warning.png", this);
    
    ConnectionInputListener panel = new ConnectionInputListener(this);
    GridBagConstraints c = new GridBagConstraints();
    // c is reused for every row, so each setting carries over until it is changed; for example,
    // the bottom inset of 5 applies to the first three rows and is set to 0 only for the buttons.
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0;
    c.weightx = 0;
    c.insets.bottom = 5;
    
    //title
    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_CONNECTION_DIALOG"));
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, 550));
    c.gridwidth = 1;
    c.weightx = 1;
    c.insets.top = 0;
    contentPanel.add(editor, c);
    c.gridy++;
    
    //general info
    JPanel generalPanel = ComponentFactory.createTitledPanel(Messages.getString("LBL_GENERAL_INFO"));
    contentPanel.add(generalPanel, c);
    {
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridy = 0;
      gc.gridx = 0;
      // First inner row: the description spans all three columns of label, field and filler.
      gc.gridwidth = 3;
      gc.fill = GridBagConstraints.BOTH;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.insets.bottom = 3;
      gc.weightx = 1;
      editor = ComponentFactory.createEditorPane();
      editor.setText("<html>" + Messages.getString("MSG_CONNECTION_INFO_DESC")+"</html>");
      editor.setPreferredSize(UiUtil.computePreferredSize(editor, 500));
      generalPanel.add(editor, gc);
      gc.gridy++;
      gc.gridwidth = 1;
      gc.weightx = 0;
      gc.insets.left = 5;
      gc.insets.right = 5;
      gc.insets.bottom = 5;
      generalPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CONNECTION_NAME")+"*", true), gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.insets.right = 0;
      nameField = new MWTextField();
      // Width is fixed at 200 pixels for both minimum and preferred size, so GridBag will not
      // shrink it; the height stays the field's own.
      nameField.setMinimumSize(new Dimension(200,nameField.getPreferredSize().height));
      nameField.setPreferredSize(new Dimension(200,nameField.getPreferredSize().height));
      generalPanel.add(nameField, gc);
      if (serviceInfo != null) nameField.setText(serviceInfo.getName());
      gc.gridx++;
      // The filler takes all spare width, which keeps the label and field at the left.
      gc.weightx = 1;
      generalPanel.add(UiUtil.createTransparentPanel(), gc);
    }
    //end of general panel
    
    c.gridy++;
    // Only this row has weighty 1, so the connection panel takes any extra height.
    c.weighty = 1;
    //connection panel
    JPanel connectionPanelContainer = ComponentFactory.createTitledPanel(Messages.getString("LBL_CONNECTION_INFO"));
    contentPanel.add(connectionPanelContainer, c);
    {
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.bottom = 6;
      gc.insets.left = 4;
      gc.weightx = 0;
      editor = ComponentFactory.createEditorPane();
      editor.setText("<html>" + Messages.getString("MSG_CONNECTION_INFO_DESC")+ "</html>");
      editor.setPreferredSize(UiUtil.computePreferredSize(editor, 550));
      connectionPanelContainer.add(editor, gc);

      // Gets the same validation pane and input listener that the name validator uses, so both
      // report to one place.
      connectionPanel = new ConnectionInfoPanel(serviceInfo, validationPane, panel);
      gc.gridy++;
      connectionPanelContainer.add(connectionPanel, gc);
    }
    //end of connection panel

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD_CONNECTION"));
    // Both buttons start disabled and only the one that matches the mode is added, though both get
    // the same close listener.
    addButton.setEnabled(false);
    updateButton = ComponentFactory.createButton(Messages.getString("BTN_UPDATE_CONNECTION"));
    updateButton.setEnabled(false);
    cancelButton   = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    if (serviceInfo == null) buttonPanel.add(addButton); else buttonPanel.add(updateButton);
    buttonPanel.add(cancelButton);
    
    c.gridy++;
    c.weighty = 0;
    c.insets.top = 0;
    c.insets.bottom = 0;
    contentPanel.add(buttonPanel, c);
    
    cancelButton.addActionListener(new ConnectionCancelListener(this, validationPane));
    addButton.addActionListener(new AdvancedDialogCloseListener(this));
    updateButton.addActionListener(new AdvancedDialogCloseListener(this));
    
    validator = new ConnectionNameValidator(this, validationPane , nameField, true);
    nameField.setInputVerifier(validator);
    validator.addDisableOnFail(panel);
    // Runs the check once while building, so a name prefilled in edit mode is validated before the
    // user types anything.
    validator.validateNow();
    // Packing last sizes the dialog to all the rows added above.
    pack();
  }

  // True if the entered name is empty or matches the name of a known service type
  boolean isReservedName()
  {
    // The raw, untrimmed text is checked; both loops compare it case-insensitively with each
    // service type's username after every slash is removed, so username a/b becomes ab and matches
    // a typed AB. Types with no service instance are skipped.
    String name = nameField.getText();
    if (CommonUtils.isEmpty(name)) return true;
    for (Enums.ServiceType type : Enums.ServiceType.values())
    {
      BrokerServiceProfile descriptor = ServiceHome.getServiceInstance(type);
      if (descriptor != null && CommonUtils.isEqualIgnoreCase(name, CommonUtils.replace(descriptor.getUsername(), "/", ""))) return true;
    }
    // A second pass catches names that match only after CommonUtils.normalize.
    String normalized = CommonUtils.normalize(name);
    for (Enums.ServiceType type : Enums.ServiceType.values())
    {
      BrokerServiceProfile descriptor = ServiceHome.getServiceInstance(type);
      if (descriptor != null && CommonUtils.isEqualIgnoreCase(normalized, CommonUtils.replace(descriptor.getUsername(), "/", ""))) return true;
    }
    return false;
  }

  // True unless another connection in the workspace already uses this name
  boolean isNameUnique(String name)
  {
    // When editing, keeping the current name (ignoring case) counts as unique without a scan, so a
    // connection never clashes with itself; editing Main and typing MAIN returns true. In that
    // case name must be non-null, since equalsIgnoreCase is called on it.
    if (serviceInfo == null || !name.equalsIgnoreCase(serviceInfo.getName()))
    {
      // With no workspace or an empty instance list, nothing can clash.
      if (workspace == null || CommonUtils.isNullOrEmpty(workspace.getInstances())) return true;
      for (ServiceInfo info : (List<ServiceInfo>) workspace.getInstances())
      {
        if (CommonUtils.isEqualIgnoreCase(info.getName(), name)) return false;
      }
    }
    return true;
  }
}
