/*
 * Mouse listener that flips the owning AdvancedSettingsDialog's historical check box on every
 * click, reading and writing its _historicalCheckBox field directly.
 */
package workspace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CheckBoxToggleListener extends MouseAdapter
{
  private AdvancedSettingsDialog owner;

  CheckBoxToggleListener(AdvancedSettingsDialog advancedSettingsDialog)
  {
    this.owner = advancedSettingsDialog;
  }

  @Override
  public final void mouseClicked(MouseEvent e)
  {
    this.owner._historicalCheckBox.setSelected(!this.owner._historicalCheckBox.isSelected());
  }
}
