/*
 * Swing dialog for creating or editing a watch list's name, columns and instrument groups. The
 * constructor sets the title and icon, calls dismiss, and then focuses nameField; because
 * nameField is assigned only in onBeforeClose, that method must have run by the time dismiss
 * returns. onBeforeClose builds the content, tabs and buttons, attaches the listeners and installs
 * the validator. The listener classes in this package read the package-private fields and call
 * updateOkState on each key release in the name field and on each column or group change.
 * onDisposed releases the panels.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.WatchList;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ColumnSelectionPanel;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public final class WatchListDialog2 extends BaseDialog {

    /**
     * These fields are package-private so that DialogKeyListener can check the OK button and click
     * either button.
     */
    JButton okButton;
    JButton cancelButton;
    private JButton saveDefaultsButton;

    /**
     * Read by OkAction and updateOkState. All three are assigned in onBeforeClose, and onDisposed
     * sets both panels back to null.
     */
    JTextField nameField;
    ColumnSelectionPanel columnsPanel;
    GroupsPanel instrumentsPanel;

    /**
     * The list being edited in place: OkAction writes into it, and updateOkState compares the
     * current inputs against it to detect a change.
     */
    WatchList watchList;

    /**
     * Null until onBeforeClose installs it; updateOkState skips the validation while it is null.
     */
    private FileNameValidator nameVerifier;

    public WatchListDialog2(Window parent, WatchList wl) {
        super(parent);
        watchList = wl;
        // A null list or an id of -1 selects the create title and icon; any other id selects the
        // edit ones.
        if (wl == null || wl.getId() == -1) {
            setTitle(Messages.getString("TITLE_CREATE_QUOTE_SHEET"));
            setIconResource("images/icons/action/add.png");
        } else {
            setTitle(Messages.getString("TITLE_EDIT_QUOTE_SHEET"));
            setIconResource("images/icons/action/edit.png");
        }
        dismiss();
        nameField.requestFocusInWindow();
    }

    @Override
    public final void onDisposed() {
        // Each panel is released only if it was built, then set to null so the disposed dialog no
        // longer refers to it.
        if (contentPanel != null) {
            contentPanel.removeAll();
        }

        if (columnsPanel != null) {
            columnsPanel.dispose();
        }
        columnsPanel = null;

        if (instrumentsPanel != null) {
            instrumentsPanel.clear();
        }
        instrumentsPanel = null;
    }

    @Override
    protected final void onBeforeClose() {
        // Column 0 of contentPanel gets three rows: the help text sized for a width of 650, the
        // tab pane, and the button row. The tab pane is the only row with weighty 1, so it takes
        // any extra height.
        GridBagConstraints gc;
        gc = new GridBagConstraints();
        gc.gridy = 0;
        gc.gridx = 0;
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.BOTH;

        JEditorPane helpText = ComponentFactory.createEditorPane();
        helpText.setText(Messages.getString("MSG_QUOTE_SHEET"));
        helpText.setPreferredSize(UiUtil.computePreferredSize(helpText, 650));
        contentPanel.add(helpText, gc);

        JTabbedPane pane = new JTabbedPane();
        if (!CommonUtils.useSystemFonts()) {
            pane.setFont(ChartDefaults.getVolumeFont());
        }
        gc.gridy++;
        gc.weighty = 1.0;
        contentPanel.add(pane, gc);

        // ButtonsPanel
        JPanel cancelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        cancelPanel.setOpaque(false);

        okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
        saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_COLUMN_DEFAULTS"));

        cancelPanel.add(okButton);

        cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
        cancelPanel.add(okButton);
        cancelPanel.add(saveDefaultsButton);
        cancelPanel.add(cancelButton);

        gc.gridy++;
        gc.insets.top = 5;
        gc.insets.bottom = 0;
        gc.weighty = 0;
        contentPanel.add(cancelPanel, gc);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        // TAB Configuration
        pane.addTab(Messages.getString("TAB_CONFIGURATION"), panel);

        // Fresh constraints for the configuration tab: the label goes in column 0 and the name
        // field in column 1 of row 0, then the column panel fills row 1 across three columns.
        gc = new GridBagConstraints();
        gc.gridy = 0;
        gc.gridx = 0;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.left = 13;
        gc.insets.top = 8;
        gc.insets.bottom = 5;

        final var nameLabel = createTitleLabel(Messages.getString("LBL_NAME"), true);

        panel.add(nameLabel, gc);

        // NAME INPUT
        nameField = new JTextField(25);
        nameField.setText(watchList.getName());
        gc.gridx++;
        panel.add(nameField, gc);

        // COLUMNS ROW INPUT
        gc.gridy++;
        gc.gridx = 0;
        gc.insets.bottom = 0;
        gc.gridwidth = 3;
        gc.insets.left = 10;
        gc.weighty = 1;
        gc.weightx = 1;

        columnsPanel = new ColumnSelectionPanel();
        panel.add(columnsPanel, gc);

        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.left = 10;
        gc.insets.top = 10;
        gc.gridwidth = 1;

        // TAB 1: INSTRUMENTS PANEL
        instrumentsPanel = new GroupsPanel();
        instrumentsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
        pane.addTab(Messages.getString("TAB_INSTRUMENTS"), instrumentsPanel);

        // INPUT WIRING
        nameField.addKeyListener(new DialogKeyListener(this));
        columnsPanel.addUpdateListener(new ColumnsUpdateListener(this));
        columnsPanel.setWatchList(watchList);

        instrumentsPanel.addUpdateListener(new GroupsUpdateListener(this));
        instrumentsPanel.loadGroups(watchList);

        okButton.addActionListener(new OkAction(this));
        cancelButton.addActionListener(new CancelAction2(this));

        saveDefaultsButton.addActionListener(new SaveDefaultsListener(this));

        var vpane = new ValidatorPane("images/icons/validation/warning.png", this);
        nameVerifier = new QuoteSheetNameVerifier(this, vpane, nameField, true);
        nameField.setInputVerifier(nameVerifier);

        // Sets the initial enablement of OK and save-defaults before the first pack.
        updateOkState();
        setMinimumSize(new Dimension(650, 500));
        pack();
    }

    /**
     * Enables OK only when all of these hold: the trimmed name, the column list or the group list
     * differs from watchList; the column selection and the name are non-empty; at least one group
     * exists; some group has tickers; and the installed validator passes. For example, renaming
     * "Tech" to "Tech2", with columns selected and one group holding tickers, enables OK. Emptying
     * every group's tickers disables it again.
     */
    final void updateOkState() {
        final List columns = columnsPanel.getSelectedColumns();

        // The field text is trimmed before comparing, so adding only a trailing space to "Tech"
        // does not count as a change.
        final boolean colchg = !CommonUtils.isEqual((Object) watchList.getName(), (Object) CommonUtils.trim(nameField.getText()))
                || !CommonUtils.isEqual(watchList.getColumns(), columns)
                || !CommonUtils.isEqual(watchList.getGroups(), instrumentsPanel.getGroupList());

        boolean ok = colchg
                & (!CommonUtils.isEmpty((Collection) columnsPanel.getSelectedColumns()) && !CommonUtils.isBlank(nameField.getText()))
                & !CommonUtils.isEmpty((Collection) instrumentsPanel.getGroupList());
        boolean anyTickers = false;
        // anyTickers turns true if at least one group has a non-empty ticker collection, so groups
        // that all lack tickers keep OK disabled.
        for (GroupInfo gi : (List<GroupInfo>) instrumentsPanel.getGroupList()) {
            if (!CommonUtils.isEmpty((Collection) gi.getTickers())) {
                anyTickers = true;
            }
        }

        ok &= anyTickers;

        // The name validator runs on every update, not only when focus leaves the field.
        if (nameVerifier != null && !nameVerifier.validateNow()) {
            ok = false;
        }

        // Save defaults needs a non-empty column selection that differs from
        // ChartDefaults.getLinearBarSizes().
        saveDefaultsButton.setEnabled(!CommonUtils.isEmpty((Collection) columns) && !CommonUtils.isEqual(columns, ChartDefaults.getLinearBarSizes()));

        okButton.setEnabled(ok);
    }

    /** Lets the button listeners of this package set the protected flag of the base dialog. */
    final void setMovable(boolean movable) {
        this.movable = movable;
    }
}
