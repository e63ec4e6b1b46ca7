/*
 * JavaFX row editing one price bar setting through a type menu, an input combo and a display
 * checkbox. Changing the type saves all three values into Settings and rebuilds the row, which
 * shows the input combo only for bar and line types and the checkbox only when the descriptor
 * supports disabling.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;

import app.ui.PriceBarTypeMenu;

import javafx.beans.InvalidationListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public final class PriceBarControl extends ThemedHBox
{
  private PriceBarTypeMenu typeControl;
  private ComboBox inputCombo;
  private CheckBox displayCheckBox;

  private Settings settings;
  private PriceBarDescriptor descriptor;

  public PriceBarControl(PriceBarDescriptor descriptor, Settings settings, boolean disabled)
  {
    this.settings = settings;
    this.descriptor = descriptor;
    // Stored settings win; without them the descriptor's default is used, and a missing input
    // falls back to CLOSE.
    PriceBarInfo info = settings.getPriceBar(descriptor.getName());
    if (info == null) info = descriptor.getDefaultValue();
    Enums.BarInput input = info.getBarInput();
    if (input == null) input = Enums.BarInput.CLOSE;

    typeControl = new PriceBarTypeMenu(info.getType());
    inputCombo = createComboBox(new Object[] {Enums.BarInput.OPEN, 
        Enums.BarInput.CLOSE, Enums.BarInput.MIDPOINT, 
        Enums.BarInput.HIGH, Enums.BarInput.LOW}, 
      input);
    displayCheckBox = createCheckBox("LBL_DISPLAY", info.isEnabled());

    // Saving precedes the rebuild; the rebuild reads the new type from the menu to decide which
    // controls appear.
    typeControl.priceBarTypeProperty().addListener((InvalidationListener)observable -> {
      saveSettings();
      rebuildLayout();
    });
    rebuildLayout();
    // setDisable fires refresh through the disabled-property listener added by ThemedHBox; the
    // direct call below covers the enabled case.
    if (disabled) setDisable(true);
    refresh();
    displayCheckBox.selectedProperty().addListener((obs, oldVal, newVal) -> refresh());
  }

  @Override
  public final void refresh()
  {
    // Input and type controls are usable only while the row is enabled and display is ticked.
    displayCheckBox.setDisable(isDisable());
    inputCombo.setDisable(isDisable() || !displayCheckBox.isSelected());
    typeControl.setDisable(isDisable() || !displayCheckBox.isSelected());
  }

  public final void saveSettings()
  {
    settings.setPriceBar(descriptor.getName(), 
      new PriceBarInfo(typeControl.getPriceBarType(), 
        (Enums.BarInput)inputCombo.getValue(), 
        displayCheckBox.isSelected()));
  }

  private void rebuildLayout()
  {
    // Clearing first lets the rebuild run repeatedly without duplicating children.
    getChildren().clear();
    addChildren(typeControl);

    if (Util.in(typeControl.getPriceBarType(), Enums.PriceBarType.BAR, Enums.PriceBarType.BAR_3D,
          Enums.PriceBarType.BAR_FLAT, Enums.PriceBarType.LINE, 
          Enums.PriceBarType.LINE_FILL, Enums.PriceBarType.LINE_GRADIENT))
    {
      addChildren(inputCombo);
    }
    if (descriptor.isSupportsDisable()) 
      addChildren(displayCheckBox);
  }
}
