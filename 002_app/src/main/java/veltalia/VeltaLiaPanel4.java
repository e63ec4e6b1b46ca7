/*
 * Builds a Swing panel that shows every MWInstrument in a sortable table and narrows it locally as
 * the user types a symbol prefix or changes the type or exchange combo. The package-private fields
 * are shared with the listener classes. Each listener reads searchField and the two combos,
 * filters the full instruments list and passes the matches to instrumentTableModel.setRows.
 * Double-clicks and selection changes on the table reach the owning dialog through owner, and
 * getSelectedInstruments maps the selection back to instruments.
 */
package veltalia;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import app.columns.DomTableModel;
import app.columns.InstrumentColumns;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * A panel for displaying the local search window.
 *
 */
public final class VeltaLiaPanel4 extends JPanel {
	/**
	 * The full list the listeners filter from, replaced in buildUi by a copy of
	 * MWInstrument.getAll(). The table model holds only the current subset, so widening the filter
	 * brings rows back.
	 */
	List instruments = new ArrayList();
	JTextField searchField;
	JComboBox typeCombo, exchangeCombo;
	DomTableModel instrumentTableModel;
	private JTable resultTable;
	VeltaLiaDialog2 owner;

	public VeltaLiaPanel4(VeltaLiaDialog2 owner) {
		// owner must be set before buildUi, which reads owner.isMultiSelect() to choose the
		// selection mode.
		this.owner = owner;
		buildUi();
		searchField.setFocusable(true);
		// requestFocusInWindow succeeds only once the panel is showing, so FocusSearchFieldTask
		// repeats the request after pending events on the event thread.
		searchField.requestFocusInWindow();
		SwingUtilities.invokeLater(new FocusSearchFieldTask(this));
	}

	public final void focusSearchField() {
		searchField.requestFocus();
	}

	private void buildUi() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc;

		JEditorPane label = ComponentFactory.createEditorPane();
		label.setText(Messages.getString("MSG_LOCAL_SEARCH"));
		// The message is sized for a 750-pixel width, matching the table's preferred width.
		label.setPreferredSize(UiUtil.computePreferredSize(label, 750));

		// This constraint object is reused for every row of the panel, with gridy advanced per
		// row. Only the table row gets weighty 1, so it takes any extra height.
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.insets.bottom = 5;
		add(label, gbc);

		// Now add search box.
		JPanel searchPanel = new JPanel(new GridBagLayout());
		searchPanel.setOpaque(false);
		gbc.gridy++;
		add(searchPanel, gbc);

		searchField = new JTextField(20);
		searchField.setMinimumSize(new Dimension(100, searchField.getPreferredSize().height));

		List typeList = new ArrayList();
		// The first entry is a String, so while it is selected the listeners find no
		// InstrumentType and skip the type test; the exchange list starts the same way.
		typeList.add(Messages.getString("LBL_ALL"));
		for (InstrumentType type : ServiceHome.getInstrumentTypes())
			typeList.add(type);
		// Always add the indicator type.
		if (!typeList.contains(InstrumentType.INDICATOR))
			typeList.add(InstrumentType.INDICATOR);
		// Add custom instruments
		if (Entitlements.hasCustomInstrument())
			typeList.add(InstrumentType.CUSTOM);
		typeCombo = ComponentFactory.createComboBox(typeList.toArray());
		typeCombo.setSelectedIndex(0); // Default to ALL.

		List exchangeList = new ArrayList();
		exchangeList.add(Messages.getString("LBL_ALL"));
		exchangeList.addAll(Exchange.getAll());
		exchangeCombo = ComponentFactory.createComboBox(exchangeList.toArray());
		Dimension prefSize = exchangeCombo.getPreferredSize();
		// Caps the combo at 200 pixels by setting minimum, preferred and maximum together. For
		// example, a 260-wide preferred size becomes 200 at the same height.
		if (prefSize.width > 200) {
			Dimension size = new Dimension(200, prefSize.height);
			exchangeCombo.setMinimumSize(size);
			exchangeCombo.setPreferredSize(size);
			exchangeCombo.setMaximumSize(size);
		}

		// Layout the components
		GridBagConstraints searchGbc = new GridBagConstraints();
		searchGbc.gridx = 0;
		searchGbc.gridy = 0;
		searchGbc.gridwidth = 1;
		searchGbc.fill = GridBagConstraints.NONE;
		searchGbc.insets.left = 5;
		searchGbc.insets.right = 5;
		searchGbc.weightx = 0;
		searchGbc.weighty = 0;

		// Each label gets a left inset of 6 and each field a left inset of 0, so a field sits
		// right beside its label.
		searchGbc.insets.left = 6;
		searchPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), false), searchGbc);

		searchGbc.gridx++;
		searchGbc.insets.left = 0;
		searchPanel.add(searchField, searchGbc);

		// Type controls appear only with more than one instrument type, and exchange controls only
		// with a flagged source. Hidden combos are still built and listened to, and they stay on
		// their first entry, so their test never applies.
		if (ServiceHome.getInstrumentTypes().length > 1) {
			searchGbc.gridx++;
			searchGbc.insets.left = 6;
			searchPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), searchGbc);

			searchGbc.gridx++;
			searchGbc.insets.left = 0;
			searchPanel.add(typeCombo, searchGbc);
		}

		if (ServiceHome.hasFlaggedSource()) {
			searchGbc.gridx++;
			searchGbc.insets.left = 6;
			searchPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), searchGbc);

			searchGbc.gridx++;
			searchGbc.insets.left = 0;
			searchPanel.add(exchangeCombo, searchGbc);
		}

		// Add a transparent panel to push the components to the left
		searchGbc.gridx++;
		searchGbc.weightx = 1;
		searchPanel.add(UiUtil.createTransparentPanel(), searchGbc);

		// Now add a table for the results.
		instrumentTableModel = new DomTableModel();
		// Columns follow the first provider's capabilities, checked in this order: quotes,
		// history, trading, then a default set.
		ServiceInstance service = ServiceHome.getFirstProvider();
		TableConfig columnSet = new TableConfig();
		if (service.supportsQuotes()) {
			columnSet.addColumn(InstrumentColumns.UNDERLYING);
			columnSet.addColumn(InstrumentColumns.SYMBOL);
			columnSet.addColumn(InstrumentColumns.SEARCH_DESC3);
			columnSet.addColumn(InstrumentColumns.TYPE);
			columnSet.addColumn(InstrumentColumns.OPTION_TYPE);
			columnSet.addColumn(InstrumentColumns.STRIKE_PRICE);
			columnSet.addColumn(InstrumentColumns.EXPIRY_DATE);
			columnSet.addColumn(InstrumentColumns.EXCHANGE);
		}
		else if (service.supportsHistory()) {
			columnSet.addColumn(InstrumentColumns.SYMBOL);
			columnSet.addColumn(InstrumentColumns.CURRENCY);
			columnSet.addColumn(InstrumentColumns.DESCRIPTION);
		}
		else if (service.supportsTrading()) {
			columnSet.addColumn(InstrumentColumns.UNDERLYING);
			columnSet.addColumn(InstrumentColumns.SYMBOL);
			columnSet.addColumn(InstrumentColumns.SEARCH_DESC3);
			columnSet.addColumn(InstrumentColumns.TYPE);
			columnSet.addColumn(InstrumentColumns.EXPIRY_DATE);
			columnSet.addColumn(InstrumentColumns.CURRENCY);
			columnSet.addColumn(InstrumentColumns.EXCHANGE);
			columnSet.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
		}
		else {
			columnSet.addColumn(InstrumentColumns.UNDERLYING);
			columnSet.addColumn(InstrumentColumns.SYMBOL);
			columnSet.addColumn(InstrumentColumns.SEARCH_DESC3);
			columnSet.addColumn(InstrumentColumns.TYPE);
			columnSet.addColumn(InstrumentColumns.EXPIRY_DATE);
			columnSet.addColumn(InstrumentColumns.CURRENCY);
			columnSet.addColumn(InstrumentColumns.EXCHANGE);
		}
		// A service-name column is added only when more than one provider is registered.
		if (ServiceHome.getProviders().size() > 1)
			columnSet.addColumn(InstrumentColumns.SERVICE_NAME);
		instrumentTableModel.setColumnSet(columnSet);

		resultTable = ComponentFactory.createTable(instrumentTableModel, new SafeRowSorter(instrumentTableModel));

		JScrollPane scrollPane = ComponentFactory.createScrollPane(resultTable);
		scrollPane.setPreferredSize(new Dimension(750, 400));
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		add(scrollPane, gbc);

		// Filled after the table exists, so every instrument shows until a filter runs.
		instruments = new ArrayList(MWInstrument.getAll());
		instrumentTableModel.setRows(instruments);

		// Add a key listener to the search box so that we will search as the user types
		searchField.addKeyListener(new SearchKeyListener(this));
		// exchangeCombo triggers SearchTypeListener and typeCombo triggers SearchExchangeListener.
		// Both run the same three-part filter, so the rows are the same either way.
		exchangeCombo.addItemListener(new SearchTypeListener(this));
		typeCombo.addItemListener(new SearchExchangeListener(this));
		// The first toggle sorts column 0 ascending. That column is UNDERLYING, or SYMBOL for the
		// history set.
		resultTable.getRowSorter().toggleSortOrder(0);

		// JTable allows multiple selection by default; it is narrowed to one row unless the owner
		// is multi-select.
		if (!this.owner.isMultiSelect())
			resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resultTable.addMouseListener(new ResultDoubleClickListener(this));
		resultTable.getSelectionModel().addListSelectionListener(new ResultSelectionListener(this));
	}

	public final List getSelectedInstruments() {
		// Each index from UiUtil.getSelectedModelRows is read from the table model.
		int[] rows = UiUtil.getSelectedModelRows(resultTable);
		List selInstruments = new ArrayList();
		try {
			for (int row : rows) {
				selInstruments.add(instrumentTableModel.getRow(row));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return selInstruments;
	}
	
	public final boolean hasSelectedRows() {
		// True when at least one table row is selected.
		int selectedCount = resultTable.getSelectedRowCount();
		if (selectedCount > 0)
			return true;
		return false;
	}

}
