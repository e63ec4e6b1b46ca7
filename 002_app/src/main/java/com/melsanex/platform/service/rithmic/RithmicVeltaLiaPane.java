/*
 * Swing search panel for Rithmic instruments. bindListeners clears the options panel and lays it
 * out again with GridBagConstraints, according to the type selected in typeCombo. Option types get
 * two rows: product code, type, exchange and search on the first, and expiration, strike and
 * option type on the second. Other types get one row ending in a search button that spans two
 * rows. One constraints object is changed and reused for every add, so each component inherits
 * every setting made before it.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import app.layout.UiUtil;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel;

import java.awt.GridBagConstraints;

public final class RithmicVeltaLiaPane extends VeltaLiaPanel {

  public RithmicVeltaLiaPane(VeltaLiaDialog2 dialog, AbstractService service) {
    super(dialog, service);
  }

  @Override
  protected final void bindListeners() {
    // typeCombo must have a selection, because a null item makes the isOption call below throw.
    Enums.InstrumentType type = (Enums.InstrumentType)typeCombo.getSelectedItem();

    // Removing everything first lets this run again after each type change without duplicating
    // controls.
    optionsPanel.removeAll();

    // Starting values for the first label: column 0, row 0, no horizontal stretch, a 5 pixel right
    // gap and right alignment.
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.right = 5;
    gc.insets.left = 0;
    gc.insets.top = 0;
    gc.anchor = GridBagConstraints.EAST;

    if (type.isOption()) {
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_PRODUCT_CODE"), true), gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.WEST;
      optionsPanel.add(underlyingField, gc);
      gc.gridx++;
      gc.insets.left = 5;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), gc);
      gc.gridx++;
      gc.insets.left = 0;
      optionsPanel.add(typeCombo, gc);
      gc.gridx++;
      gc.insets.left = 5;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), gc);
      gc.gridx++;
      gc.insets.left = 0;
      optionsPanel.add(exchangeCombo, gc);
      gc.gridwidth = 1;
      gc.gridx++;

      // The second increment leaves column 6 empty: the fields fill columns 0 to 5 and the search
      // button lands in column 7.
      gc.gridx++;
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.CENTER;
      // A 25 pixel left gap separates the search button from the fields.
      gc.insets.left = 25;
      optionsPanel.add(searchButton, gc);

      // The trailing transparent panel takes all extra width, which keeps the controls packed to
      // the left.
      gc.weightx = 1;
      gc.gridx++;
      optionsPanel.add(UiUtil.createTransparentPanel(), gc);

      // The second row resets the column, stretch and left gap. fill BOTH and the 3 pixel top gap
      // carry over to every control on this row.
      gc.gridheight = 1;
      gc.gridy++;
      gc.gridx = 0;
      gc.weightx = 0;
      gc.insets.left = 0;
      gc.gridx = 0;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.top = 3;
      gc.anchor = GridBagConstraints.EAST;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPIRATION")), gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.WEST;
      optionsPanel.add(expirationCombo, gc);
      gc.gridx++;
      gc.insets.left = 5;
      gc.anchor = GridBagConstraints.EAST;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_STRIKE")), gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.WEST;
      optionsPanel.add(strikeCombo, gc);
      gc.gridx++;
      gc.insets.left = 5;
      gc.anchor = GridBagConstraints.EAST;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CALL")), gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.WEST;
      optionsPanel.add(optionTypeCombo, gc);
    }
    else {
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), true), gc);
      gc.gridx++;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.WEST;
      optionsPanel.add(underlyingField, gc);
      gc.gridx++;
      gc.insets.left = 5;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), gc);
      gc.gridx++;
      gc.insets.left = 0;
      optionsPanel.add(typeCombo, gc);
      gc.gridx++;
      gc.insets.left = 5;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), gc);
      gc.gridx++;
      gc.insets.left = 0;
      optionsPanel.add(exchangeCombo, gc);

      gc.gridx++;
      // Here the search button spans two rows, and the filler added after it inherits that height
      // along with weightx 1.
      gc.gridheight = 2;
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.CENTER;
      gc.insets.left = 25;
      optionsPanel.add(searchButton, gc);

      gc.weightx = 1;
      gc.gridx++;
      optionsPanel.add(UiUtil.createTransparentPanel(), gc);
    }
  }

  @Override
  protected final String getSearchMessage() { return Messages.getString("MSG_SEARCH_RITHMIC_INSTRUMENTS"); }
}
