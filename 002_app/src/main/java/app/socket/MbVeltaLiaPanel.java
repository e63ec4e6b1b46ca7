/*
 * Search panel that replaces the inherited options row with a symbol search and shows five
 * instrument columns in its results. bindListeners rebuilds that row on every call, and
 * createSearchModel returns a new column config on every call.
 */
package app.socket;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel;

import app.columns.InstrumentColumns;
import app.columns.TableConfig;
import app.layout.UiUtil;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import java.awt.GridBagConstraints;

public final class MbVeltaLiaPanel extends VeltaLiaPanel {
	public MbVeltaLiaPanel(VeltaLiaDialog2 w, AbstractService s) {
		super(w, s);
	}

	@Override
	protected final String getSearchMessage() {
		return Messages.getString("MSG_SEARCH_MB_INSTRUMENTS");
	}

	@Override
	protected final void bindListeners() {
		// Clearing the row first means repeated calls do not add the label, field and button
		// twice.
		this.optionsPanel.removeAll();
		// One constraints object is reused for all four components; GridBagLayout copies the
		// constraints on add, so the later changes do not alter components already placed.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0.0D;
		c.insets.right = 5;
		c.insets.left = 10;
		c.insets.top = 0;
		c.anchor = GridBagConstraints.EAST;
		this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), true), c);
		c.gridx += 1;
		c.insets.left = 0;
		c.anchor = GridBagConstraints.WEST;
		this.optionsPanel.add(this.underlyingField, c);
		c.gridx += 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets.left = 25;
		this.optionsPanel.add(this.searchButton, c);

		// Only the filler panel has weightx 1, so it takes all the spare width and keeps the
		// label, field and button packed at the left.
		c.weightx = 1.0D;
		c.gridx += 1;
		this.optionsPanel.add(UiUtil.createTransparentPanel(), c);
	}

	@Override
	protected final TableConfig createSearchModel(InstrumentType type) {
		TableConfig config = new TableConfig();
		config.addColumn(InstrumentColumns.UNDERLYING);
		config.addColumn(InstrumentColumns.SYMBOL);
		config.addColumn(InstrumentColumns.CURRENCY);
		config.addColumn(InstrumentColumns.EXCHANGE);
		config.addColumn(InstrumentColumns.DESCRIPTION);
		config.setSortColumn(0);
		return config;
	}
}
