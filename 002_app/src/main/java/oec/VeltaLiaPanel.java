/*
 * OEC variant of the instrument search panel: it supplies the OEC search message and rebuilds the
 * options grid each time bindListeners runs. Option types get two rows, with underlying, type,
 * include-expired and a two-row search button on top and expiration, strike and call choices
 * below; other types get one row of search text, type, exchange and the search button. Both
 * layouts place the search button in column 6 and a stretching filler in column 7.
 */
package oec;

import veltalia.VeltaLiaDialog2;

import app.layout.UiUtil;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import java.awt.GridBagConstraints;

/**
 * Customized panel.
 */
public final class VeltaLiaPanel extends veltalia.VeltaLiaPanel {

	public VeltaLiaPanel(VeltaLiaDialog2 dlg, AbstractService service) {
		super(dlg, service);
	}

	@Override
	protected final String getSearchMessage() {
		return Messages.getString("MSG_SEARCH_OEC_INSTRUMENTS");
	}

	/**
	 * Lays out the search fields for the selected instrument type.
	 */
	@Override
	protected final void bindListeners() {
		Enums.InstrumentType type = (Enums.InstrumentType)typeCombo.getSelectedItem();
		// Clearing first lets the method run again on a type change without duplicating
		// components.
		optionsPanel.removeAll();
		GridBagConstraints cs = new GridBagConstraints();

		cs.gridy = 0;
		cs.gridx = 0;
		cs.weightx = 0;
		cs.insets.right = 5;
		cs.insets.left = 0;
		cs.insets.top = 0;
		cs.anchor = GridBagConstraints.EAST;

		if (type.isOption()) {
			optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_UNDERLYING"), false), cs);
			cs.gridx++;
			cs.insets.left = 0;
			cs.anchor = GridBagConstraints.WEST;
			optionsPanel.add(underlyingField, cs);
			cs.gridx++;
			cs.insets.left = 10;
			optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), cs);
			cs.gridx++;
			cs.insets.left = 0;
			optionsPanel.add(typeCombo, cs);
			cs.gridx++;
			// The include-expired box spans columns 4 and 5; the two increments that follow move
			// gridx from 4 to 6 for the search button.
			cs.gridwidth = 2;
			cs.insets.left = 10;
			optionsPanel.add(includeExpiredBox, cs);
			cs.gridwidth = 1;
			cs.gridx++;

			cs.gridx++;
			// The search button spans both rows, and gridheight goes back to 1 once the filler at
			// column 7 is placed.
			cs.gridheight = 2;
			cs.fill = GridBagConstraints.NONE;
			cs.anchor = GridBagConstraints.CENTER;
			cs.insets.left = 25;
			optionsPanel.add(searchButton, cs);

			cs.weightx = 1;
			cs.gridx++;
			optionsPanel.add(UiUtil.createTransparentPanel(), cs);
			cs.gridheight = 1;

			// Second row, gridy 1: label and combo pairs at columns 0 to 5, with labels
			// right-aligned and combos left-aligned.
			cs.gridy++;
			cs.gridx = 0;
			cs.weightx = 0;
			cs.insets.left = 0;
			cs.gridx = 0;
			cs.fill = GridBagConstraints.BOTH;
			cs.insets.top = 3;
			cs.anchor = GridBagConstraints.EAST;
			optionsPanel.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_EXPIRATION")), cs);
			cs.gridx++;
			cs.insets.left = 0;
			cs.anchor = GridBagConstraints.WEST;
			optionsPanel.add(expirationCombo, cs);
			cs.gridx++;
			cs.insets.left = 10;
			cs.anchor = GridBagConstraints.EAST;
			optionsPanel.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_STRIKE")), cs);
			cs.gridx++;
			cs.insets.left = 0;
			cs.anchor = GridBagConstraints.WEST;
			optionsPanel.add(strikeCombo, cs);
			cs.gridx++;
			cs.insets.left = 10;
			cs.anchor = GridBagConstraints.EAST;
			optionsPanel.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_CALL")), cs);
			cs.gridx++;
			cs.insets.left = 0;
			cs.anchor = GridBagConstraints.WEST;
			optionsPanel.add(optionTypeCombo, cs);
		}
		else {
			// Single row: columns 0 to 5 hold the three label and field pairs, the search button
			// lands in column 6 and the filler takes the spare width.
			cs.insets.left = 10;
			optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SEARCH_TEXT"), true), cs);
			cs.gridx++;
			cs.insets.left = 0;
			cs.anchor = GridBagConstraints.WEST;
			optionsPanel.add(underlyingField, cs);
			cs.gridx++;
			cs.insets.left = 10;
			optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), cs);
			cs.gridx++;
			cs.insets.left = 0;
			optionsPanel.add(typeCombo, cs);
			cs.gridx++;
			cs.insets.left = 10;
			optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), cs);
			cs.gridx++;
			cs.insets.left = 0;
			optionsPanel.add(exchangeCombo, cs);
			cs.gridx++;
			cs.fill = GridBagConstraints.NONE;
			cs.anchor = GridBagConstraints.CENTER;
			cs.insets.left = 25;
			optionsPanel.add(searchButton, cs);
			cs.weightx = 1;
			cs.gridx++;
			optionsPanel.add(UiUtil.createTransparentPanel(), cs);
		}
	}
}
