/*
 * Swing panel holding a required workspace name field with a sample hint beside it, checked by
 * WorkspaceNameVerifier. The caller supplies the validator pane and the listener the verifier
 * reports to, and the verifier runs once while the layout is built, so isValidInput reflects a
 * prefilled name straight away. Both getters return the name trimmed.
 */
package workspace;

import com.melsanex.common.ui.util.MWTextField;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ui2.FieldValidator;
import ui2.ValidationListener;
import ui2.ValidatorPane;

public final class WorkspaceNamePanel extends JPanel
{
  private FieldValidator verifier;
  /**
   * Package-private, like workspace below, because WorkspaceNameVerifier reads both directly.
   */
  JTextField nameField;
  Workspace workspace;
  private List existingNames;

  public WorkspaceNamePanel(Workspace workspace, ValidatorPane validatorPane, ValidationListener listener)
  {
    // Created before buildLayout, which fills it; buildLayout also needs workspace set to prefill
    // the name.
    this.existingNames = new ArrayList();

    this.workspace = workspace;
    buildLayout(validatorPane, listener);
    setOpaque(false);
  }

  public final String getWorkspaceName()
  {
    return this.nameField.getText().trim();
  }

  public final String getTrimmedName()
  {
    return this.nameField.getText().trim();
  }

  public final void focusNameField()
  {
    this.nameField.requestFocus();
  }

  private void buildLayout(ValidatorPane validatorPane, ValidationListener listener)
  {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc;
    (gbc = new GridBagConstraints()).gridx = 0;
    gbc.gridwidth = 1;
    gbc.fill = 1;
    gbc.gridy = 0;
    // fill 1 is GridBagConstraints.BOTH and anchor 17 is WEST; gridy is advanced to 1 before any
    // add, so all three components share row 1.
    gbc.anchor = 17;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    gbc.weightx = 0.0D;
    gbc.weighty = 0.0D;
    gbc.gridx = 0;
    gbc.gridy += 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0D;
    gbc.insets.left = 5;
    gbc.insets.right = 5;
    gbc.insets.bottom = 5;
    add(ComponentFactory.createLabel(Messages.getString("LBL_WORKSPACE_NAME") + "*", true), gbc);
    gbc.gridx += 1;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    this.nameField = new MWTextField();
    // Width is fixed at 150 for both minimum and preferred size, keeping the field's own preferred
    // height.
    this.nameField.setMinimumSize(new Dimension(150, this.nameField.getPreferredSize().height));
    this.nameField.setPreferredSize(new Dimension(150, this.nameField.getPreferredSize().height));
    add(this.nameField, gbc);
    if (this.workspace != null)
      this.nameField.setText(this.workspace.getName());
    gbc.gridwidth = 2;
    gbc.gridx += 1;
    gbc.insets.left = 10;
    JLabel sampleLabel;
    (sampleLabel = new JLabel(Messages.getString("LBL_WORKSPACE_NAME_SAMPLE"))).setFont(FontDefaults.getSmallFont());
    add(sampleLabel, gbc);
    Iterator it = ChartDefaults.getWorkspaces().iterator();
    while (it.hasNext())
    {
      Workspace ws;
      // Holds every workspace's name upper-cased, including the one being edited.
      this.existingNames.add((ws = (Workspace)it.next()).getName().toUpperCase());
    }
    // The verifier gets this panel so it can read nameField and workspace; validateNow then checks
    // any prefilled name at once.
    this.verifier = new WorkspaceNameVerifier(this, validatorPane, this.nameField, true);
    this.nameField.setInputVerifier(this.verifier);
    this.verifier.addListener(listener);
    this.verifier.validateNow();
  }

  public final boolean isValidInput()
  {
    return this.verifier.isValid();
  }
}
