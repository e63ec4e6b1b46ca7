/*
 * Validates the workspace name field: the inherited FileNameValidator checks run first, and a name
 * that passes them fails with E_WORKSPACE_EXISTS when another workspace holds it.
 */
package workspace;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Workspace;

import javax.swing.JComponent;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

final class WorkspaceNameVerifier extends FileNameValidator
{
  private WorkspaceNamePanel panel;

  WorkspaceNameVerifier(WorkspaceNamePanel workspaceNamePanel, ValidatorPane owner, JComponent component, boolean required)
  {
    super(owner, component, true);
    this.panel = workspaceNamePanel;
  }

  @Override
  protected final boolean validateComponent(JComponent component)
  {
    if (!super.validateComponent(component))
      return false;
    String name;
    Workspace existing;
    // The trimmed name is looked up; the panel's own workspace is excluded by identity, so
    // renaming Alpha to Alpha passes.
    if (((existing = ChartDefaults.getWorkspace((name = com.melsanex.common.CommonUtils.trim(this.panel.nameField.getText())))) != null) && (existing != this.panel.workspace))
    {
      setErrorMessage(Messages.getString("E_WORKSPACE_EXISTS", name));
      return false;
    }
    return true;
  }
}
