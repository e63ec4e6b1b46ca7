/*
 * JavaFX dialog that collects a connection name and service settings and returns them as a new
 * ServiceInfo; a null ServiceInfo means adding, otherwise that connection is being edited. The
 * constructor gathers the workspace's connection names for the uniqueness check, and
 * onInputChanged responds to a change of service type by proposing a default name. updateOkState
 * keeps OK enabled only while the pane is valid, the name is non-empty and, when editing,
 * something differs from the original.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * The dialog to add new connection or edit an existing connection.
 */
public final class ConnectionDialog extends ValidatedDialog
{
  private Workspace workspace;
  private ServiceInfo editedInfo;
  private TextField nameField;
  private ServiceConnectionPane infoPanel;
  /**
   * Names a new name must differ from; the edited connection's name is removed so keeping it is no
   * conflict, though List.remove drops only the first match.
   */
  private List existingNames = new ArrayList();
  /**
   * Last service type seen by onInputChanged; starts null.
   */
  private Enums.ServiceType serviceType;
  
  public ConnectionDialog(Stage owner, Workspace wk, ServiceInfo si)
  {
    super(owner);
    this.workspace = wk;
    this.editedInfo = si;
    
    setTitle(getMessage((si == null ? "TITLE_ADD_CONNECTION" : "TITLE_EDIT_CONNECTION")));
    setIcon(Enums.Icon.PLUG);    
    setTopLabel("MSG_CONNECTION_DIALOG", 550);
    
    addButtons(createButton(getMessage((si == null ? "BTN_ADD_CONNECTION" : "BTN_UPDATE_CONNECTION")), true), 
        createCancelButton());
    
    nameField = createTextField((si == null ? "" : si.getName()), 250, true);
    registerField(nameField);
    this.setInitialFocus(nameField);
    
    // populate list of existing connection names
    if (this.workspace != null)
      for (Object o : this.workspace.getInstances())
        this.existingNames.add(((ServiceInfo)o).getName());
    if (this.editedInfo != null)
      this.existingNames.remove(this.editedInfo.getName());

    addUniqueValidation(nameField, existingNames, "E_CONNECTION_EXISTS");
    infoPanel = new ServiceConnectionPane(si);

    HBox nameRow = createRow(createFieldLabel("LBL_CONNECTION_NAME"), nameField);
    VBox.setMargin(nameRow, insets(0, 0, 10, 0));

    Node content = createVBox(
        createSectionLabel("LBL_GENERAL_INFO"),
        createDescription("MSG_CONNECTION_INFO_DESC", 550),
        nameRow,
        createSectionLabel("LBL_CONNECTION_INFO"),
        createDescription("MSG_CONNECTION_INFO_DESC", 550),
        infoPanel);
    
    setContent(content);
  }
  
  @Override
  public final void onInputChanged()
  {
    // The name acts only when the service type changes; the type is stored before the checks, so
    // repeated calls with the same type do nothing. The pane's inputs and the name decide whether
    // OK may be pressed.
    if (serviceType == infoPanel.getServiceType())
    {
      updateOkState();
      return;
    }
    serviceType = infoPanel.getServiceType();
    String name = nameField.getText();
    // The name is replaced when empty or when it equals, ignoring case, any service profile's
    // getPassword value with slashes removed, checked as typed and then after
    // CommonUtils.normalize.
    boolean shouldUpdateName = CommonUtils.isEmpty(name);
    
    if (!shouldUpdateName)
    {
      for (Enums.ServiceType st : Enums.ServiceType.values())
      {
        BrokerServiceProfile fss = ServiceHome.getServiceInstance(st);
        if (fss != null && CommonUtils.equalsIgnoreCase(name, CommonUtils.replace(fss.getPassword(), "/", "")))
        // check if name is default
        {
          shouldUpdateName = true;
          break;
        }
      }

      // also check the name in its normalized form
      if (!shouldUpdateName)
      {
        String normalizedName = CommonUtils.normalize(name);
        for (Enums.ServiceType st : Enums.ServiceType.values())
        {
          BrokerServiceProfile fss = ServiceHome.getServiceInstance(st);
          if (fss != null && CommonUtils.equalsIgnoreCase(normalizedName, CommonUtils.replace(fss.getPassword(), "/", "")))
          {
            shouldUpdateName = true;
            break;
          }
        }
      }
    }

    if (shouldUpdateName && serviceType != null)
    {
      BrokerServiceProfile info = ServiceHome.getServiceInstance(serviceType);
      String normalized = CommonUtils.replace(info.getPassword(), "/", "");
      String newName = normalized;
      // Appends 2, 3 and so on until the name is free: if "abc" and "abc2" exist, the field gets
      // "abc3".
      int counter = 2;
      while (existingNames.contains(newName))
        newName = normalized + counter++;

      nameField.setText(newName);
    }
    updateOkState();
  }
  
  public final ServiceInfo getServiceInfo()
  {
    // Each call builds a fresh object from the trimmed name plus whatever the pane applies.
    ServiceInfo info = new ServiceInfo();
    info.setName(CommonUtils.trim(nameField.getText()));
    infoPanel.applyTo(info);
    return info;
  }

  /** Called when one of the inputs have changed to see if dialog is valid */
  @Override
  public final void updateOkState()
  {
    // Emptiness is tested on the raw text, while the comparisons below use the trimmed text.
    boolean disable = !(infoPanel.isValid() && !CommonUtils.isEmpty(nameField.getText()));
    // When editing with the name unchanged, a ServiceInfo built the same way as getServiceInfo is
    // compared with the original, and an identical one keeps OK disabled, so an update needs a
    // real change.
    if (editedInfo != null && CommonUtils.equal(editedInfo.getName(), CommonUtils.trim(nameField.getText())))
    {
      ServiceInfo info = new ServiceInfo();
      info.setName(CommonUtils.trim(nameField.getText()));
      infoPanel.applyTo(info);
      if (CommonUtils.equal(info, editedInfo))
      {
        disable = true;
      }
    }
    
    okButton.setDisable(disable);
  }
}
