/*
 * Mouse listener that inverts the selection of the owner dialog's _gfCheckbox field each time a
 * click reaches the component it is attached to.
 */
package workspace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CheckBoxToggleListener2 extends MouseAdapter
{
  private AdvancedSettingsDialog owner;

  CheckBoxToggleListener2(AdvancedSettingsDialog advancedSettingsDialog)
  {
    this.owner = advancedSettingsDialog;
  }

  @Override
  public final void mouseClicked(MouseEvent e)
  {
    this.owner._gfCheckbox.setSelected(!this.owner._gfCheckbox.isSelected());
  }
}
