/*
 * Swing row editing one price bar setting with a type selector, an input combo, a display checkbox
 * and an edit button. Initial values come from Settings or the descriptor default; the listeners
 * in this package write changes back through saveSettings, and a type change also calls
 * rebuildLayout, which shows the input combo only for bar and line types.
 */
package app.ui.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;

import app.ui.PriceBarTypeButton;
import app.api.ImageCache;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public final class PriceBarPanel extends ThemedPanel
{
  private PriceBarTypeButton typeSelector;
  private JComboBox inputCombo;
  private JCheckBox displayCheckBox;
  private JButton editButton;

  private Settings settings;
  private PriceBarDescriptor descriptor;

  public PriceBarPanel(PriceBarDescriptor descriptor, Settings settings)
  {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);

    this.settings = settings;
    this.descriptor = descriptor;
    // Stored info wins over the descriptor default; a null input falls back to CLOSE.
    PriceBarInfo info = this.settings.getPriceBar(descriptor.getName());
    if (info == null) info = descriptor.getDefaultValue();
    Enums.PriceBarType type = info.getType();
    Enums.BarInput input = info.getBarInput();
    if (input == null) input = Enums.BarInput.CLOSE;
    boolean enabled = info.isEnabled();

    typeSelector = new PriceBarTypeButton(type);
    inputCombo = ComponentFactory.createComboBox(new Object[] {Enums.BarInput.OPEN, 
      Enums.BarInput.CLOSE, Enums.BarInput.MIDPOINT, 
      Enums.BarInput.HIGH, Enums.BarInput.LOW });
    // The combo's order is fixed above; only the selected item comes from the stored input.
    inputCombo.setSelectedItem(input);
    displayCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISPLAY"), enabled);
    editButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/edit.png"));

    typeSelector.addItemListener(new PriceBarRebuildListener(this));
    inputCombo.addItemListener(new PriceBarInputListener(this));
    displayCheckBox.addActionListener(new PriceBarDisplayListener(this));
    editButton.addActionListener(new NoOpActionListener(this));

    rebuildLayout();
  }

  /**
   * Enables or disables all four controls together with the panel itself.
   */
  @Override
  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    displayCheckBox.setEnabled(enabled);
    inputCombo.setEnabled(enabled);
    typeSelector.setEnabled(enabled);
    editButton.setEnabled(enabled);
  }

  /**
   * Builds a new PriceBarInfo from all three controls and stores it under the descriptor's name,
   * then enables the edit button only while display is ticked.
   */
  public final void saveSettings()
  {
    PriceBarInfo info = new PriceBarInfo((Enums.PriceBarType)this.typeSelector.getSelectedValue(), 
      (Enums.BarInput)this.inputCombo.getSelectedItem(), 
      this.displayCheckBox.isSelected());
    this.settings.setPriceBar(this.descriptor.getName(), info);
    boolean displayed = this.displayCheckBox.isSelected();
    this.editButton.setEnabled(displayed);
  }

  final void rebuildLayout()
  {
    // Removing everything first lets each type change rebuild the row from scratch.
    removeAll();
    add(this.typeSelector);
    add(Box.createHorizontalStrut(5));

    // E.g. LINE shows the input combo with a 5-pixel gap after it; any type not in this list
    // leaves it out.
    if (Util.in(this.typeSelector.getSelectedValue(), new Object[] { Enums.PriceBarType.BAR, Enums.PriceBarType.BAR_3D, 
      Enums.PriceBarType.BAR_FLAT, Enums.PriceBarType.LINE, 
      Enums.PriceBarType.LINE_FILL, Enums.PriceBarType.LINE_GRADIENT }))
    {
      add(this.inputCombo);
      add(Box.createHorizontalStrut(5));
    }
    // The display checkbox appears only for descriptors that support disabling.
    if (this.descriptor.isSupportsDisable()) {
      add(this.displayCheckBox);
    }
  }
}
