/*
 * Editor panel that resolves instruments through the service and lays out a two-row grid of
 * symbol, type, search and description controls.
 */
package pelnebex;

import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AbstractService;
import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel;

import java.awt.GridBagConstraints;

public final class InstrumentEditor extends VeltaLiaPanel
{
  public InstrumentEditor(VeltaLiaDialog2 dialog, AbstractService service)
  {
    super(dialog, service);
  }
  
  @Override
  protected final MWInstrument adjustInstrument(MWInstrument instrument)
  {
    // Any lookup failure is printed and the instrument is returned unchanged.
    try
    {
      instrument = service.getInstrument(instrument.getSymbol(), instrument.getType(), null, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return instrument;
  }
  
  @Override
  protected final void bindListeners()
  {
    Enums.InstrumentType type = (Enums.InstrumentType)typeCombo.getSelectedItem();
    // The panel is emptied first because the layout is rebuilt from scratch on each call.
    optionsPanel.removeAll();
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.weightx = 0.0D;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.insets.top = 0;
    // Anchor 13 is EAST, which right-aligns the labels; 17 is WEST and 10 is CENTER.
    gc.anchor = 13;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), false), gc);
    gc.gridx += 1;
    gc.insets.left = 0;
    gc.anchor = 17;
    optionsPanel.add(underlyingField, gc);
    gc.gridx += 1;
    gc.insets.left = 10;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), gc);
    gc.gridx += 1;
    gc.insets.left = 0;
    optionsPanel.add(typeCombo, gc);
    // For futures the search button moves two columns further right, from column 4 to column 6.
    if (type == Enums.InstrumentType.FUTURE) {
      gc.gridx += 2;
    }
    gc.gridx += 1;
    // The search button spans both rows, and the filler with weight 1 takes any spare width.
    gc.gridheight = 2;
    gc.fill = 0;
    gc.anchor = 10;
    gc.insets.left = 25;
    optionsPanel.add(searchButton, gc);
    gc.weightx = 1.0D;
    gc.gridx += 1;
    optionsPanel.add(UiUtil.createTransparentPanel(), gc);
    gc.gridheight = 1;
    gc.gridy += 1;
    gc.weightx = 0.0D;
    gc.insets.left = 0;
    // In the second row, fill 1 is HORIZONTAL and the description field spans columns 1 to 3.
    gc.gridx = 0;
    gc.fill = 1;
    gc.insets.top = 3;
    gc.anchor = 13;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_DESCRIPTION"), false), gc);
    gc.gridx += 1;
    gc.insets.left = 0;
    gc.gridwidth = 3;
    gc.anchor = 17;
    optionsPanel.add(descriptionField, gc);
  }
}
