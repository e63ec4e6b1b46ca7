package workspace;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Workspace;

import javax.swing.JComponent;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

/**
 * Name check that applies the file-name rules from FileNameValidator first, then rejects a name
 * taken by another workspace.
 */
final class WorkspaceNameVerifier extends FileNameValidator
{
  private WorkspaceNamePanel panel;

  WorkspaceNameVerifier(WorkspaceNamePanel workspaceNamePanel, ValidatorPane paramValidatorPane, JComponent paramJComponent, boolean paramBoolean)
  {
    super(paramValidatorPane, paramJComponent, true);
    this.panel = workspaceNamePanel;
  }

  @Override
  protected final boolean validateComponent(JComponent paramJComponent)
  {
    if (!super.validateComponent(paramJComponent))
      return false;
    String str;
    Workspace localWorkspace;
    // Looked up by trimmed text. A match on the panel's own workspace, compared by identity, is
    // allowed.
    if (((localWorkspace = ChartDefaults.getWorkspace((str = com.melsanex.common.CommonUtils.trim(this.panel.nameField.getText())))) != null) && (localWorkspace != this.panel.workspace))
    {
      setErrorMessage(Messages.getString("E_WORKSPACE_EXISTS", str));
      return false;
    }
    return true;
  }
}
