/*
 * Preferences window for an option chain panel: it builds a grid of controls seeded from the
 * panel's current settings and wires each button to a separate listener that reads those controls
 * back. Update copies them onto the panel, Save Defaults writes them to ChartDefaults, the two
 * column buttons fill the pending column lists, and Cancel just disposes. The controls and lists
 * are package-private so those listeners can read them directly, and they exist only after
 * onBeforeClose has built the content.
 */
package app.optionchain;

import com.melsanex.platform.common.Enums.OptionChainView;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.FontPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * This class allows users to adjust the option chain Preferences.
 */
public final class OptionChainPreferencesDialog extends BaseDialog {

    /**
     * Controls seeded from the chain panel in onBeforeClose; null until that runs.
     */
    FontPanel tableFontChooser;
    JCheckBox gridCheck;
    JCheckBox sortDescCheck;
    JCheckBox orderTicketCheck;
    JSpinner maxRowsSpinner;
    JComboBox callPutViewCombo;
    JCheckBox showAllCheck;
    JCheckBox orderPanelCheck;
    JCheckBox quotePanelCheck;

    /**
     * Panel whose settings seed the controls and which receives them on Update.
     */
    OptionChainPanel2 chainPanel;
    /**
     * Pending column choices from the choosers; null or empty means none picked yet, and listeners
     * then fall back to the panel's current columns.
     */
    List callColumns;
    List putColumns;

    private JButton updateButton;

    private JButton saveDefaultsButton;


    /**
     * Basic constructor.
     *
     * @param chain Option chain panel.
     */
    public OptionChainPreferencesDialog(OptionChainPanel2 chain) {
        super(chain);
        this.chainPanel = chain;
        setTitle(Messages.getString("TITLE_OPTION_CHAIN_PREFERENCES"));
        setIconResource("images/icons/action/preferences.png");
        dismiss();
        setResizable(false);
    }

    /**
     * {@inheritDoc}
     *
     * <p>Build the dialog content.
     */
    @Override
    protected final void onBeforeClose() {
        GridBagConstraints c;
        // The settings grid goes in the center and the button row at the page end.
        contentPanel.setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setOpaque(false);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 60));
        contentPanel.add(mainPanel, BorderLayout.CENTER);
        c = new GridBagConstraints();

        // Row 0 holds the label, the spinner, the Show All check and a filler with weightx 1 that
        // takes the spare width, so the controls stay packed to the left.
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets.left = 5;
        c.insets.bottom = 2;
        c.anchor = GridBagConstraints.EAST;
        mainPanel.add(createTitleLabel(Messages.getString("LBL_MAX_ROWS"), true), c);
        // The spinner starts at the panel's row limit with range 1 to 999 and step 1;
        // SpinnerNumberModel throws if that starting value lies outside the range.
        maxRowsSpinner = new JSpinner(new SpinnerNumberModel(chainPanel.getMaxRows(), 1, 999, 1));
        // Width is fixed at 60 pixels, keeping the spinner's own preferred height.
        maxRowsSpinner.setPreferredSize(new Dimension(60, maxRowsSpinner.getPreferredSize().height));
        maxRowsSpinner.setMaximumSize(new Dimension(60, maxRowsSpinner.getPreferredSize().height));
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(maxRowsSpinner, c);
        showAllCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_ALL_OPTIONS"));
        showAllCheck.setSelected(chainPanel.isShowAllOptions());
        c.gridx++;
        mainPanel.add(showAllCheck, c);

        c.gridx++;
        c.weightx = 1.0;
        mainPanel.add(UiUtil.createTransparentPanel(), c);

        // Row 1: the call/put view combo spans two columns, and weightx goes back to 0 so only the
        // filler column grows.
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.EAST;
        mainPanel.add(createTitleLabel(Messages.getString("LBL_OPTION_SHOW_CALL_PUT"), true), c);
        callPutViewCombo = ComponentFactory.createComboBox(OptionChainView.values());
        callPutViewCombo.setSelectedItem(chainPanel.getViewType());
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 2;
        mainPanel.add(callPutViewCombo, c);

        // Row 2: gridwidth returns to 1 for the label, then 2 for the font chooser.
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        mainPanel.add(createTitleLabel(Messages.getString("LBL_TABLE_FONT"), true), c);
        tableFontChooser = new FontPanel(chainPanel.getTableFont());
        c.gridx++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(tableFontChooser, c);

        // From here each check box gets 3 pixels above and below and sits in column 1, still
        // spanning two columns since gridwidth stays 2 from the font row.
        c.insets.top = c.insets.bottom = 3;
        gridCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_GRID"));
        gridCheck.setSelected(chainPanel.isShowGrid());
        c.gridy++;
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(gridCheck, c);

        sortDescCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SORT_DESCENDING"));
        sortDescCheck.setSelected(chainPanel.isSortDescending());
        c.gridy++;
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(sortDescCheck, c);

        orderTicketCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_ORDER_TICKET"));
        orderTicketCheck.setSelected(chainPanel.isShowOrderTicket());
        c.gridy++;
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(orderTicketCheck, c);

        orderPanelCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_ORDER_PANEL"));
        orderPanelCheck.setSelected(chainPanel.isShowOrderPanel());
        c.gridy++;
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(orderPanelCheck, c);

        quotePanelCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_QUOTE_PANEL"));
        quotePanelCheck.setSelected(chainPanel.isShowQuotePanel());
        c.gridy++;
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        mainPanel.add(quotePanelCheck, c);


        // One centered row of buttons: Update, call columns, put columns, Save Defaults, Cancel.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setOpaque(false);
        updateButton = ComponentFactory.createButton(Messages.getString("BTN_UPDATE"));
        saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_DEFAULTS"));
        JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
        JButton putButton = ComponentFactory.createButton(Messages.getString("BTN_CHOOSE_PUT_COLUMNS"));
        JButton callButton = ComponentFactory.createButton(Messages.getString("BTN_CHOOSE_CALL_COLUMNS"));
        buttonPanel.add(updateButton);
        buttonPanel.add(callButton);
        buttonPanel.add(putButton);
        buttonPanel.add(saveDefaultsButton);
        buttonPanel.add(cancelButton);

        contentPanel.add(buttonPanel, BorderLayout.PAGE_END);

        // Listeners are attached only after all controls exist, because each reads the dialog's
        // fields when fired.
        showAllCheck.addActionListener(new ShowAllListener(this));
        cancelButton.addActionListener(new CloseDialogListener(this));
        updateButton.addActionListener(new ApplyAndCloseListener(this));
        saveDefaultsButton.addActionListener(new SaveDefaultsListener(this));
        callButton.addActionListener(new CallColumnsListener(this));
        putButton.addActionListener(new PutColumnsListener(this));
        // pack sizes the dialog to its content, then updateRowsEnabled matches the spinner to the
        // initial Show All state.
        pack();
        updateRowsEnabled();
    }

    /**
     * Enables the row-limit spinner only while Show All is unchecked; called once at build time
     * and again on each Show All toggle.
     */
    final void updateRowsEnabled() {
        maxRowsSpinner.setEnabled(!showAllCheck.isSelected());
    }
}
