/*
 * JavaFX page for a brace component's type and orientation. initialize builds two labelled combos
 * from the BraceDrawing settings. checkChanges reports whether either selection differs from those
 * settings, and onDeactivate writes both back. Each method re-reads the settings from the owner's
 * component.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.draw.BraceComponent;
import app.drawing2.BraceDrawing;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.BraceType;

import javafx.scene.control.ComboBox;

final class BraceOrientationTab extends Page {
  private ComboBox braceTypeCombo, orientationCombo;

  private BraceOrientationPage owner;
  public BraceOrientationTab(BraceOrientationPage owner, SettingsDialog dlg) {
    super(dlg, "TAB_GENERAL", "MSG_COMPONENT_GENERAL"); //$NON-NLS-1$ //$NON-NLS-2$
    this.owner = owner;
  }

  @Override
  protected final void initialize() {
    BraceDrawing d = ((BraceComponent)owner.getComponent()).getSettings();
    braceTypeCombo = createComboBox(BraceType.values(), d.getBraceType());
    orientationCombo = createComboBox(Orientation.values(), d.getOrientation());
    addLabeledRow("LBL_TYPE", braceTypeCombo);
    addLabeledRow("LBL_ORIENTATION", orientationCombo);
  }

  @Override
  protected final boolean checkChanges() {
    BraceDrawing d = ((BraceComponent)owner.getComponent()).getSettings();
    // Enum constants are single instances, so comparing references with the combo value detects a
    // changed choice.
    if (d.getBraceType()!=braceTypeCombo.getValue()) return true;
    if (d.getOrientation()!=orientationCombo.getValue()) return true;
    return false;
  }

  @Override
  protected final void onDeactivate() {
    BraceDrawing d = ((BraceComponent)owner.getComponent()).getSettings();
    d.setBraceType((BraceType)braceTypeCombo.getValue());
    d.setOrientation((Orientation)orientationCombo.getValue());
  }
}
