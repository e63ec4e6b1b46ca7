/*
 * Lays out a search panel for picking an instrument: a symbol field, type, currency and exchange
 * combos and a search button, plus expiration, strike and call/put pickers for options. The
 * constructor and onTypeChanged choose a default exchange for the instrument type. bindListeners
 * rebuilds optionsPanel for the type selected in typeCombo. The widgets all come from
 * VeltaLiaPanel; this class only places them and sets their selections.
 */
package app.norranor;

import app.layout.UiUtil;
import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.AbstractService;

import java.awt.GridBagConstraints;
import java.awt.Insets;

final public class InstrumentPanel extends VeltaLiaPanel {

  public InstrumentPanel(VeltaLiaDialog2 veltaLiaDialog, AbstractService currentService) {
    super(veltaLiaDialog, currentService);
    // New panels start on SMART, the same default that onTypeChanged picks for stocks and options.
    exchangeCombo.setSelectedItem(Exchange.get("SMART"));
  }

  @Override
  public void onTypeChanged(Enums.InstrumentType type) {
    // The flag is true only while the exchange is changed here, and the finally block clears it
    // even if a lookup throws.
    suppressEvents = true;
    try {
      // Cash uses IDEALPRO, stocks and options use SMART, and every other type selects the
      // localized all-exchanges label.
      if (type == Enums.InstrumentType.CASH)
        exchangeCombo.setSelectedItem(Exchange.get("IDEALPRO"));
      else if (type == Enums.InstrumentType.STOCK || type == Enums.InstrumentType.OPTION)
        exchangeCombo.setSelectedItem(Exchange.get("SMART"));
      else exchangeCombo.setSelectedItem(Messages.getString("LBL_ALL"));
    } finally {
      suppressEvents = false;
    }
  }

  @Override
  protected void bindListeners() {
    // Clears optionsPanel and lays out its components again for the selected type, so repeated
    // calls don't add duplicates.
    Enums.InstrumentType type = (Enums.InstrumentType) typeCombo.getSelectedItem();
    optionsPanel.removeAll();

    // One GridBagConstraints object is reused and changed between adds. GridBagLayout stores a
    // copy on each add, insets included, so later changes don't move components that are already
    // placed.
    GridBagConstraints grid = new GridBagConstraints();
    grid.gridy = 0;
    grid.gridx = 0;
    grid.weightx = 0;
    grid.insets = new Insets(0, 0, 0, 5);

    grid.anchor = GridBagConstraints.EAST;
    String symLbl = Messages.getString("LBL_SYMBOL");
    // Options, futures and cash label the field as underlying; an asterisk is appended in every
    // case.
    if (type.isOption() || type == Enums.InstrumentType.FUTURE || type == Enums.InstrumentType.CASH)
      symLbl = Messages.getString("LBL_UNDERLYING");
    symLbl = symLbl + "*";

    // Options use two rows. Row 0 holds symbol, type and exchange at columns 0 to 5, and row 1
    // holds expiration, strike and call/put at columns 0 to 5.
    if (type.isOption()) {
      optionsPanel.add(ComponentFactory.createLabel(symLbl, true), grid);
      grid.gridx++;
      grid.insets.left = 0;
      grid.anchor = GridBagConstraints.WEST;
      optionsPanel.add(underlyingField, grid);

      grid.gridx++;
      grid.insets.left = 5;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), grid);
      grid.gridx++;
      grid.insets.left = 0;
      optionsPanel.add(typeCombo, grid);

      grid.gridx++;
      grid.insets.left = 5;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), grid);
      grid.gridx++;
      grid.insets.left = 0;
      optionsPanel.add(exchangeCombo, grid);

      grid.gridwidth = 1;
      // The two increments leave column 6 empty, which puts the search button at column 7,
      // spanning both rows, and the filler at column 8.
      grid.gridx++;
      grid.gridx++;
      grid.gridheight = 2;
      grid.fill = GridBagConstraints.NONE;
      grid.anchor = GridBagConstraints.CENTER;
      grid.insets.left = 25;
      optionsPanel.add(searchButton, grid);
      // Weight 1.0 on the filler takes all spare width, keeping the controls packed to the left.
      grid.weightx = 1.0;
      grid.gridx++;
      optionsPanel.add(UiUtil.createTransparentPanel(), grid);
      grid.gridheight = 1;
      grid.gridy++;
      grid.gridx = 0;
      grid.weightx = 0;
      grid.insets.left = 0;

      grid.gridx = 0;
      grid.fill = GridBagConstraints.BOTH;
      // The top inset is set once for the second row; after this only the left inset changes per
      // component.
      grid.insets.top = 3;
      grid.anchor = GridBagConstraints.EAST;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPIRATION")), grid);
      grid.gridx++;
      grid.insets.left = 0;
      grid.anchor = GridBagConstraints.WEST;
      optionsPanel.add(expirationCombo, grid);
      grid.gridx++;
      grid.insets.left = 5;
      grid.anchor = GridBagConstraints.EAST;

      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_STRIKE")), grid);
      grid.gridx++;
      grid.insets.left = 0;
      grid.anchor = GridBagConstraints.WEST;
      optionsPanel.add(strikeCombo, grid);
      grid.gridx++;
      grid.insets.left = 5;
      grid.anchor = GridBagConstraints.EAST;
      optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CALL")), grid);
      grid.gridx++;
      grid.insets.left = 0;
      grid.anchor = GridBagConstraints.WEST;
      optionsPanel.add(optionTypeCombo, grid);
      return;
    }

    // Other types use one row: symbol, type, currency and exchange at columns 0 to 7, search at
    // column 8 and the filler at column 9.
    optionsPanel.add(ComponentFactory.createLabel(symLbl, true), grid);

    grid.gridx++;
    grid.insets.left = 0;
    grid.anchor = GridBagConstraints.WEST;
    optionsPanel.add(underlyingField, grid);

    grid.gridx++;
    grid.insets.left = 5;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), grid);
    grid.gridx++;
    grid.insets.left = 0;
    optionsPanel.add(typeCombo, grid);

    grid.gridx++;
    grid.insets.left = 5;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CURRENCY"), false), grid);
    grid.gridx++;
    grid.insets.left = 0;
    optionsPanel.add(currencyCombo, grid);

    grid.gridx++;
    grid.insets.left = 5;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), grid);
    grid.gridx++;
    grid.insets.left = 0;
    optionsPanel.add(exchangeCombo, grid);

    grid.gridx++;
    grid.gridheight = 2;
    grid.fill = GridBagConstraints.NONE;
    grid.anchor = GridBagConstraints.CENTER;
    grid.insets.left = 10;
    optionsPanel.add(searchButton, grid);
    grid.weightx = 1.0;
    grid.gridx++;
    optionsPanel.add(UiUtil.createTransparentPanel(), grid);
  }
}
