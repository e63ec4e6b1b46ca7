/*
 * Builds a form whose controls are pre-filled from an OrderPanel, and lets the user apply them to
 * that panel or store them as ChartDefaults. onBeforeClose lays out the controls and attaches a
 * small listener to each one. Every edit listener only calls updateButtonStates, which compares
 * the controls with both the panel and the defaults to enable Update and Save Defaults. Those
 * listeners read the package-private control fields directly, so onBeforeClose must fill them
 * before any listener or updateButtonStates runs.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import app.ui.BaseDialog;
import app.ui.FontPanel;
import app.layout.UiUtil;

public final class DomPreferencesDialog extends BaseDialog {
    /**
     * The panel being edited; the Update and Save Defaults listeners read it to apply values and
     * to check whether the instrument is cash.
     */
    OrderPanel settings;
    /**
     * Controls are package-private so the listener classes in this package can read their current
     * values; all stay null until onBeforeClose builds them.
     */
    JSpinner rowsSpinner;
    JComboBox tifCombo;
    JComboBox expiryCombo;
    JCheckBox orderTicketCheck, showPlCheck, showQsCheck, showBidAskCheck, 
    	showHistogramCheck, doubleClickCheck, usePipsCheck, showGridCheck, 
    	showTotalsCheck, showEntryExitCheck;
    FontPanel tableFontPicker;
    /**
     * Enabled only while updateButtonStates finds a difference; the two buttons are kept as fields
     * so that method can toggle them.
     */
    private JButton updateButton;
    private JButton saveDefaultsButton;

	public DomPreferencesDialog(OrderPanel settings) {
		super(settings);
		this.settings = settings;
        setTitle(Messages.getString("TITLE_DOM_PREFERENCES"));
		setIconResource("images/icons/action/preferences.png");
		dismiss();
		setResizable(false);
	}

	@Override
	protected final void onBeforeClose() {
		// The form grid goes in the centre and the button row at PAGE_END.
		contentPanel.setLayout(new BorderLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		// An 80 px empty right border keeps the grid away from the dialog's right edge.
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 80));
		contentPanel.add(panel, BorderLayout.CENTER);
		// A single constraints object is reused for every cell; GridBagLayout copies the
		// constraints on each add, so changing c afterwards does not move components already
		// placed.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0;
        c.weighty = 0;
        c.insets.left = 5;
        c.insets.bottom = 2;
        c.fill = GridBagConstraints.BOTH;
        
        panel.add(createTitleLabel(Messages.getString("LBL_DOM_ROWS"), true), c);
        c.gridx++;
        
        // SpinnerNumberModel requires the initial value to lie within 6..999, so a panel row count
        // outside that range makes this constructor throw IllegalArgumentException.
        rowsSpinner = new JSpinner(new SpinnerNumberModel(settings.getRowCount(), 6, 999, 1));
        // Width is fixed at 60 px while the spinner keeps its natural height; fill NONE below
        // stops the grid from stretching it.
        rowsSpinner.setPreferredSize(new Dimension(60, rowsSpinner.getPreferredSize().height));
        rowsSpinner.setMaximumSize(new Dimension(60, rowsSpinner.getPreferredSize().height));
        c.fill = GridBagConstraints.NONE;
        panel.add(rowsSpinner, c);
        rowsSpinner.addChangeListener(new RowsSpinnerListener(this));
        
        c.gridx++;
        c.weightx = 1;
        // This empty filler takes weightx 1, so extra width goes to column 2 and the label and
        // spinner stay packed at the left.
        panel.add(UiUtil.createTransparentPanel(), c);
        
        // TIF
        c.weightx = 0;
        // Both combos are created even when their rows are not shown, because updateButtonStates
        // and the Update and Save Defaults listeners read them unconditionally.
        tifCombo = ComponentFactory.createComboBox(ServiceHome.getSupportedTimesInForce(settings.getSelectedAccount(), settings.getInstrument(), (OrderType) null));
        // The initial selection is set before the listener is attached; otherwise the selection
        // event would call updateButtonStates while the checkboxes are still null.
        tifCombo.setSelectedItem(settings.getTif());
        tifCombo.addItemListener(new TifComboListener(this));

        // Order Expiry
        expiryCombo = ComponentFactory.createComboBox(ServiceHome.getSupportedExpiries(settings.getSelectedAccount(), settings.getInstrument()));
        expiryCombo.setSelectedItem(settings.getOrderExpiry());
        expiryCombo.addItemListener(new ExpiryComboListener(this));

        // The TIF row is added only when trading is allowed, and the expiry row only when orders
        // can be modified; each check passes null.
        if (ServiceHome.isTradingAllowed(null)) {
    	    c.gridy++;
            c.gridx = 0;
            c.fill = GridBagConstraints.BOTH;
            panel.add(createTitleLabel(Messages.getString("LBL_TIF"), true), c);
            c.gridx++;
            c.fill = GridBagConstraints.NONE;
            panel.add(tifCombo, c);
            
        }
        
        // Order Expiry
        if (ServiceHome.canModifyOrders(null)) {
                        
    	    c.gridy++;
            c.gridx = 0;
            c.fill = GridBagConstraints.BOTH;
            panel.add(createTitleLabel(Messages.getString("LBL_EXPIRES"), true), c);
            c.gridx++;
            c.fill = GridBagConstraints.NONE;
            panel.add(expiryCombo, c);
        }
        
        c.gridy++;
        c.gridx = 0;
        c.fill = GridBagConstraints.BOTH;
        panel.add(createTitleLabel(Messages.getString("LBL_TABLE_FONT"), true), c);
        tableFontPicker = new FontPanel(settings.getTableFont());
        c.gridx++;
        // The font picker spans columns 1 to 3, so it can be wider than the spinner and combos
        // above it.
        c.gridwidth = 3;
        c.fill = GridBagConstraints.NONE;
        panel.add(tableFontPicker, c);
        tableFontPicker.addChangeListener(new TableFontListener(this));
        
        c.gridy++;
        c.gridx = 1;
        c.gridwidth = 2;
        // Checkboxes sit in column 1 across two columns, with 3 px above and below each one.
        c.insets.top = 3;
        c.insets.bottom = 3;
        showQsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DOM_SHOW_QS"));
        showQsCheck .setSelected(settings.isShowQS());
        c.gridy++;
        panel.add(showQsCheck, c);
        
        showPlCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DOM_SHOW_PL"));
        showPlCheck.setSelected(settings.isShowPL());
        c.gridy++;
        panel.add(showPlCheck, c);
        
        showBidAskCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DOM_SHOW_BID_ASK"));
        showBidAskCheck.setSelected(settings.isShowBidAsk());
        c.gridy++;
        panel.add(showBidAskCheck, c);
        
        showHistogramCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DOM_SHOW_HISTOGRAM"));
        showHistogramCheck.setSelected(settings.isShowHistogram());
        c.gridy++;
        panel.add(showHistogramCheck, c);
        
        orderTicketCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DOM_ORDER_TICKET"));
        orderTicketCheck.setSelected(settings.isShowOrderTicket());
        c.gridy++;
        panel.add(orderTicketCheck, c);
        
        // The pips checkbox is always created and initialised, but it is shown only for cash
        // instruments; the comparisons and both apply paths also skip it for non-cash instruments.
        usePipsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DOM_USE_PIPS"));
        usePipsCheck.setSelected(settings.isUsePips());
        if (settings.getInstrument().isCash()) {
	        c.gridy++;
	        panel.add(usePipsCheck, c);
        }
        
        doubleClickCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DOM_DOUBLE_CLICK"));
        doubleClickCheck.setSelected(settings.isDoubleClickOrder());
        c.gridy++;
        panel.add(doubleClickCheck, c);
        
        showGridCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DOM_SHOW_GRID"));
        showGridCheck.setSelected(settings.isShowGrid());
        c.gridy++;
        panel.add(showGridCheck, c);
        
        showTotalsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DOM_SHOW_TOTALS"));
        showTotalsCheck.setSelected(settings.isShowTotals());
        c.gridy++;
        panel.add(showTotalsCheck, c);
        
        showEntryExitCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DOM_SHOW_ENTRY_EXIT"));
        showEntryExitCheck.setSelected(settings.isShowEntryExit());
        // Without the entry/exit entitlement the checkbox stays hidden, yet its initial value is
        // still compared and written back by the listeners.
        if (Entitlements.hasEntryExit()) {
	        c.gridy++;
	        panel.add(showEntryExitCheck, c);
        }
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setOpaque(false);

		updateButton = ComponentFactory.createButton(Messages.getString("BTN_UPDATE"));
		saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_DEFAULTS"));
		JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		
		buttonPanel.add(updateButton);
		buttonPanel.add(saveDefaultsButton);
		buttonPanel.add(cancelButton);
		contentPanel.add(buttonPanel, BorderLayout.PAGE_END);
		
        // Each checkbox listener only re-evaluates the buttons; values reach the panel or the
        // defaults solely through Update or Save Defaults.
        showQsCheck.addActionListener(new ShowQsListener(this));
        showPlCheck.addActionListener(new ShowPlListener(this));
        showBidAskCheck.addActionListener(new ShowBidAskListener(this));
        showHistogramCheck.addActionListener(new ShowHistogramListener(this));
        doubleClickCheck.addActionListener(new DoubleClickListener(this));
        orderTicketCheck.addActionListener(new OrderTicketListener(this));
        usePipsCheck.addActionListener(new UsePipsListener(this));
        showGridCheck.addActionListener(new ShowGridListener(this));
        showTotalsCheck.addActionListener(new ShowTotalsListener(this));
        showEntryExitCheck.addActionListener(new ShowEntryExitListener(this));
		// Cancel closes without writing anything, Update applies the values to the panel and
		// closes, and Save Defaults writes ChartDefaults and leaves the dialog open.
		cancelButton.addActionListener(new CancelButtonListener(this));
		updateButton.addActionListener(new UpdateButtonListener(this));
		saveDefaultsButton.addActionListener(new SaveDefaultsListener(this));
		// pack sizes the dialog to the finished layout; the call that follows sets the starting
		// button states, for example leaving Update disabled while nothing has been edited.
		pack();
        updateButtonStates();
	}
	
	// Update is enabled when the edited values differ from the panel's settings,
	// Save Defaults when they differ from the stored defaults.
	final void updateButtonStates() {
		{
			// The spinner value is unboxed with toInteger and compared as an int, while the combo
			// selections are compared with != by reference. Example: if the panel has 20 rows and
			// the spinner moves to 25, the first term becomes true and Update is enabled; moving
			// back to 20 disables it again when nothing else differs.
			boolean b = CommonUtils.toInteger(rowsSpinner.getValue()) != settings.getRowCount()
				|| tifCombo.getSelectedItem() != settings.getTif()
				|| expiryCombo.getSelectedItem() != settings.getOrderExpiry()
				|| showQsCheck.isSelected() != settings.isShowQS()
				|| showPlCheck.isSelected() != settings.isShowPL()
				|| showGridCheck.isSelected() != settings.isShowGrid()
				|| showTotalsCheck.isSelected() != settings.isShowTotals()
				|| showEntryExitCheck.isSelected() != settings.isShowEntryExit()
				|| showBidAskCheck.isSelected() != settings.isShowBidAsk()
				|| showHistogramCheck.isSelected() != settings.isShowHistogram()
				|| orderTicketCheck.isSelected() != settings.isShowOrderTicket()
				|| doubleClickCheck.isSelected() != settings.isDoubleClickOrder()
				|| (settings.getInstrument().isCash() && usePipsCheck.isSelected() != settings.isUsePips())
				|| !CommonUtils.equal(tableFontPicker.getSelectedFont(), settings.getTableFont());
			updateButton.setEnabled(b);
		}
		{
			// The same controls are checked against ChartDefaults, so right after Save Defaults
			// stores them this evaluates false and Save Defaults turns itself off.
			boolean b = CommonUtils.toInteger(rowsSpinner.getValue()) != ChartDefaults.getDefaultRows()
				|| tifCombo.getSelectedItem() != ChartDefaults.getDefaultTif()
				|| expiryCombo.getSelectedItem() != ChartDefaults.getDefaultOrderExpiry()
				|| showQsCheck.isSelected() != ChartDefaults.isDefaultShowQs()
				|| showPlCheck.isSelected() != ChartDefaults.isDefaultShowPl()
				|| showBidAskCheck.isSelected() != ChartDefaults.isDefaultShowBidAsk()
				|| showHistogramCheck.isSelected() != ChartDefaults.isDefaultShowHistogram()
				|| orderTicketCheck.isSelected() != ChartDefaults.isDefaultOrderTicket()
				|| doubleClickCheck.isSelected() != ChartDefaults.isDefaultDoubleClick()
				|| showGridCheck.isSelected() != ChartDefaults.isDefaultShowGrid()
				|| showTotalsCheck.isSelected() != ChartDefaults.isDefaultShowTotals()
				|| showEntryExitCheck.isSelected() != ChartDefaults.isDefaultShowEntryExit()
				|| (settings.getInstrument().isCash() && usePipsCheck.isSelected() != ChartDefaults.isDefaultUsePips())
				|| !CommonUtils.equal(tableFontPicker.getSelectedFont(), ChartDefaults.getDefaultTableFont());
			saveDefaultsButton.setEnabled(b);
		}
	}
}
