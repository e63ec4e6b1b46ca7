/*
 * Shows a Swing dialog that lists symbols and lets the user pick some of them or tick a box to
 * import them all. onBeforeClose builds the layout and wires four package listeners:
 * OkSymbolsListener, CancelSymbolsListener, ImportAllToggleListener and SymbolSelectionListener2.
 * Those listeners read and write this dialog's package-visible fields and call updateButtons.
 * Callers read the result through isCancelled, isImportAll and getSelectedSymbols. OK stores false
 * in movable and Cancel stores true, so isCancelled is true only after Cancel.
 */
package app.instrument;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXList;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.ui.BaseDialog;
import app.layout.UiUtil;

/**
 * Dialog for choosing which symbols to import.
 */
public final class ChooseSymbolsDialog extends BaseDialog {

	public ChooseSymbolsDialog(Container owner, List items) {
		super(owner);
		symbols = items;
		setTitle(Messages.getString("TITLE_CHOOSE_IMPORT_SYMBOLS"));
		dismiss();
	}

	@Override
	protected final void onBeforeClose() {
		// The panel is emptied first, so running this method again replaces the layout instead of
		// adding a second copy of every component.
		contentPanel.removeAll();
		JEditorPane textLabel = ComponentFactory.createEditorPane();
		textLabel.setText(Messages.getString("MSG_CHOOSE_IMPORT_SYMBOLS"));
		textLabel.setPreferredSize(UiUtil.computePreferredSize(textLabel, 500));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.gridwidth = 3;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		contentPanel.add(textLabel, c);
		c.insets.left = 25; c.insets.top = 5;
		c.gridy++;
		c.gridwidth = 2;
		c.weightx = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		final JLabel label = this.createTitleLabel(Messages.getString("LBL_AVAILABLE_SYMBOLS"), true);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		contentPanel.add(label, c);

		this.symbolList = new JXList(symbols.toArray());
		symbolList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane sp = ComponentFactory.createScrollPane(symbolList);
		sp.setPreferredSize(new Dimension(400, 350));
		c.gridy++;
		// The list row alone gets a vertical weight, so any extra height given to the dialog goes
		// to the symbol list.
		c.weighty = 1.0;
		c.insets.top = 0;
		c.insets.left = 20;
		contentPanel.add(sp, c);

		// The box starts ticked, so the first updateButtons call disables the list and enables OK
		// until the user unticks it.
		importAllBox = ComponentFactory.createCheckBox(Messages.getString("LBL_IMPORT_ALL_SYMBOLS"), true);
		c.gridy++;
		c.weighty = 0;
		c.insets.top = 5;
		c.insets.left = 25;
		contentPanel.add(importAllBox, c);

		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.setOpaque(false);
		this.okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		final JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		panel.add(okButton);
		panel.add(cancelButton);
		c.insets.left = 0;
		c.gridy++;
		c.gridwidth = 3;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		contentPanel.add(panel, c);

		// Listeners are attached only after every field they touch is assigned, because each of
		// them dereferences these fields.
		okButton.addActionListener(new OkSymbolsListener(this));
		cancelButton.addActionListener(new CancelSymbolsListener(this));
		importAllBox.addActionListener(new ImportAllToggleListener(this));
		symbolList.addListSelectionListener(new SymbolSelectionListener2(this));
		// This sets the initial enabled state to match the ticked box before pack sizes the
		// window.
		updateButtons();
		pack();
	}

	/**
	 * Import-all always allows OK. Otherwise OK needs at least one selected value: with 0 of 5
	 * symbols selected it is disabled, and with 2 it is enabled.
	 */
	final void updateButtons() {
		symbolList.setEnabled(!importAllBox.isSelected());
		if (importAllBox.isSelected()) okButton.setEnabled(true);
		else {
			Object[] ret = symbolList.getSelectedValues();
			okButton.setEnabled(ret != null && ret.length > 0);
		}
	}

	public final List getSelectedSymbols() { return selectedSymbols; }
	public final boolean isImportAll() 	{ return importAllBox.isSelected(); }

	// lets the button listeners in this package set the inherited protected flag
	final void setMovable(boolean value) { movable = value; }

	JXList symbolList;
	JCheckBox importAllBox;
	private JButton okButton;
	private List symbols;
	/**
	 * OkSymbolsListener fills this list. It stays empty when import-all is ticked or before OK is
	 * pressed.
	 */
	List selectedSymbols = new ArrayList();

	/** BaseDialog keeps the cancelled flag as movable. */
	public boolean isCancelled() { return movable; }
}
