/*
 * Fits the instrument search panel to this service: it supplies the search message and lays out
 * controls inherited from the base panel. bindListeners clears optionsPanel and rebuilds two grid
 * rows from the type selected in typeCombo when it runs. Options get expiration, strike and
 * option-type pickers; other types get a description field, a currency picker when the descriptor
 * supports account info, and an include-expired box for futures.
 */
package ralnobex;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;

import veltalia.VeltaLiaDialog2;
import app.layout.UiUtil;

import java.awt.GridBagConstraints;

public final class VeltaLiaPanel extends veltalia.VeltaLiaPanel
{

  @Override
  protected final String getSearchMessage()
  {
    return Messages.getString("MSG_SEARCH_TS_INSTRUMENTS");
  }
  
  public VeltaLiaPanel(VeltaLiaDialog2 dialog, AbstractService service) {
    super(dialog, service);
  }
  
  @Override
  protected final void bindListeners()
  {
    // descriptor may be null; it is used only for the currency check.
    BrokerServiceProfile descriptor = service.getDescriptor();
    // A type must be selected, since isOption is called on it directly.
    Enums.InstrumentType instrumentType = (Enums.InstrumentType)typeCombo.getSelectedItem();
    // Clears the previous layout so repeated calls do not stack components.
    optionsPanel.removeAll();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridy = 0;
    constraints.gridx = 0;
    // Every cell keeps a 5-pixel right inset; anchor 13 is EAST, so labels sit against their
    // fields.
    constraints.weightx = 0.0D;constraints.insets.right = 5;constraints.insets.left = 0;
    constraints.insets.top = 0;
    constraints.anchor = 13;
    // Option row 0 columns: label 0, underlying field 1, type label 2, type combo 3,
    // include-expired box 4-5, search button 6, filler 7.
    if (instrumentType.isOption()) {
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_UNDERLYING"), false), constraints);
      constraints.gridx += 1;
      constraints.insets.left = 0;
      constraints.anchor = 17;
      optionsPanel.add(underlyingField, constraints);
      constraints.gridx += 1;
      constraints.insets.left = 10;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), constraints);
      constraints.gridx += 1;
      constraints.insets.left = 0;
      optionsPanel.add(typeCombo, constraints);
      
      constraints.gridx += 1;
      constraints.gridwidth = 2;
      constraints.insets.left = 10;
      optionsPanel.add(includeExpiredBox, constraints);
      constraints.gridwidth = 1;
      
      // Column 5 is skipped because the include-expired box spans columns 4 and 5.
      constraints.gridx += 1;
      
      constraints.gridx += 1;
      // The search button spans both rows, centered (anchor 10) with no fill.
      constraints.gridheight = 2;
      constraints.fill = 0;
      constraints.anchor = 10;
      constraints.insets.left = 25;
      optionsPanel.add(searchButton, constraints);
      // weightx 1 makes the trailing filler take spare width so the controls stay left; gridheight
      // is still 2, so it spans both rows.
      constraints.weightx = 1.0D;
      constraints.gridx += 1;
      optionsPanel.add(UiUtil.createTransparentPanel(), constraints);
      constraints.gridheight = 1;
      // Row 1 holds expiration in columns 0-1, strike in 2-3 and option type in 4-5, with 3 pixels
      // above and fill 1 (BOTH).
      constraints.gridy += 1;
      constraints.gridx = 0;
      constraints.weightx = 0.0D;
      constraints.insets.left = 0;
      constraints.gridx = 0;
      constraints.fill = 1;
      constraints.insets.top = 3;
      constraints.anchor = 13;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPIRATION")), constraints);
      constraints.gridx += 1;
      constraints.insets.left = 0;
      constraints.anchor = 17;
      optionsPanel.add(expirationCombo, constraints);
      constraints.gridx += 1;
      constraints.insets.left = 10;
      constraints.anchor = 13;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_STRIKE")), constraints);
      constraints.gridx += 1;
      constraints.insets.left = 0;
      constraints.anchor = 17;
      optionsPanel.add(strikeCombo, constraints);
      constraints.gridx += 1;
      constraints.insets.left = 10;
      constraints.anchor = 13;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CALL")), constraints);
      constraints.gridx += 1;
      constraints.insets.left = 0;
      constraints.anchor = 17;
      optionsPanel.add(optionTypeCombo, constraints);
    } else {
      // Futures label the text field Underlying; every other non-option type labels it Symbol.
      optionsPanel.add(ComponentFactory.createLabel(instrumentType == Enums.InstrumentType.FUTURE ? Messages.getString("LBL_UNDERLYING") : Messages.getString("LBL_SYMBOL"), false), constraints);
      
      constraints.gridx += 1;
      constraints.insets.left = 0;
      constraints.anchor = 17;
      optionsPanel.add(underlyingField, constraints);
      constraints.gridx += 1;
      constraints.insets.left = 10;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), constraints);
      constraints.gridx += 1;
      constraints.insets.left = 0;
      optionsPanel.add(typeCombo, constraints);
      // Currency label and combo take columns 4 and 5 only with a descriptor that supports account
      // info, which moves the search button from column 4 to 6 and the filler from 5 to 7.
      if ((descriptor != null) && (descriptor.supportsAccountInfo())) {
        constraints.gridx += 1;
        constraints.insets.left = 10;
        optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CURRENCY"), false), constraints);
        constraints.gridx += 1;
        constraints.insets.left = 0;
        optionsPanel.add(currencyCombo, constraints);
      }
      constraints.gridx += 1;
      constraints.gridheight = 2;
      constraints.fill = 0;
      constraints.anchor = 10;
      constraints.insets.left = 25;
      optionsPanel.add(searchButton, constraints);
      constraints.weightx = 1.0D;
      constraints.gridx += 1;
      optionsPanel.add(UiUtil.createTransparentPanel(), constraints);
      constraints.gridheight = 1;
      constraints.gridy += 1;
      constraints.weightx = 0.0D;
      constraints.insets.left = 0;
      constraints.gridx = 0;
      constraints.fill = 1;
      constraints.insets.top = 3;
      constraints.anchor = 13;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_DESCRIPTION"), false), constraints);
      constraints.gridx += 1;
      constraints.insets.left = 0;
      // The description field spans columns 1 to 3.
      constraints.gridwidth = 3;
      constraints.anchor = 17;
      optionsPanel.add(descriptionField, constraints);
      // For futures the include-expired box goes on row 1 in columns 4-5, right of the
      // description; the three increments move from column 1 to 4.
      if (instrumentType == Enums.InstrumentType.FUTURE) {
        constraints.gridx += 1;
        constraints.gridx += 1;
        constraints.gridx += 1;
        constraints.gridwidth = 2;
        optionsPanel.add(includeExpiredBox, constraints);
      }
    }
  }
}
