/*
 * Builds a Swing window that lists the alert history from AlertDirectory in a sortable table, with
 * a message pane above it and Close and Clear History buttons below. The static instance field
 * holds the frame being shown. open() sets the opening flag and queues a ShowAlertHistoryTask,
 * which builds or raises the frame and then clears the flag. While open, the frame is an
 * AlertDirectory listener. History additions and reloads queue tasks on the Swing event thread
 * that replace every row. onClose runs from the Close button or the window-closing event, and it
 * unregisters the listener, disposes the window and clears instance.
 */
package app.alert2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.AlertHistory;

import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.columns.SignalFields;

import app.io.TradingListener;
import app.api.ImageCache;
import app.chart.action.ClearAlertHistoryAction;
import app.layout.UiUtil;

import app.ui.ChartWindow;
import app.ui.TitleBar3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public final class AlertHistoryFrame extends ChartWindow implements TradingListener {
	AlertHistoryFrame() {
		setTitle(Messages.getString("TITLE_ALERT_HISTORY"));
		setIconImage(ImageCache.loadBufferedImage("images/icons/action/manage_alerts.png"));

		JPanel contentPane = new JPanel(new BorderLayout());
		titleBar = new TitleBar3(this);
		titleBar.setTitle(Messages.getString("TITLE_ALERT_HISTORY"));
		titleBar.setIcon(ImageCache.loadBufferedImage("images/icons/action/manage_alerts.png"));
		// The TitleBar3 is created on every platform but placed in the layout only off Mac.
		if (!CommonUtils.isMac()) contentPane.add(titleBar, BorderLayout.NORTH);

		contentPanel = new JPanel(new GridBagLayout());
		if (CommonUtils.isMac()) contentPanel.setBackground(Colors.MAC_BG);
		contentPane.add(contentPanel, BorderLayout.CENTER);
		setContentPane(contentPane);

		// ================== Begin Body Panel ==============================//
		GridBagConstraints gc = new GridBagConstraints();
		// One GridBagConstraints serves every row. Later rows change gridy and weighty, while the
		// fill, weightx and side insets set here carry over.
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1;
		gc.insets.left = gc.insets.right = 5;

		JEditorPane editorPane = ComponentFactory.createEditorPane();
		editorPane.setText(Messages.getString("MSG_ALERT_HISTORY"));
		editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 800));
		contentPanel.add(editorPane, gc);

		// Column order fixes the indexes used elsewhere: SYMBOL is 0 through CHART at 8, so the
		// sort column 7 is ACTIVATED.
		TableConfig tableConfig = new TableConfig();
		tableConfig.addColumn(SignalFields.SYMBOL);
		tableConfig.addColumn(SignalFields.BARSIZE);
		tableConfig.addColumn(SignalFields.REPLAY);
		tableConfig.addColumn(SignalFields.SIGNAL);
		tableConfig.addColumn(SignalFields.NAME);
		tableConfig.addColumn(SignalFields.LAST_VALUE);
		tableConfig.addColumn(SignalFields.ORDER);
		tableConfig.addColumn(SignalFields.ACTIVATED);
		tableConfig.addColumn(SignalFields.CHART);

		historyModel = new DomTableModel(tableConfig);
		// Fills the model once with the history present at construction; later changes arrive
		// through the listener callbacks.
		historyModel.appendRows(AlertDirectory.getHistory());

		final JTable table = ComponentFactory.createTable(historyModel, new SafeRowSorter(historyModel));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		historyModel.attachTable(table);

		gc.gridy++;
		// Only the table row gets vertical weight, so extra height goes to the table; weighty is
		// reset to 0 for the button row.
		gc.weighty = 1;
		JScrollPane scrollPane = ComponentFactory.createScrollPane(table);
		scrollPane.setMinimumSize(new Dimension(550, 150));
		scrollPane.setPreferredSize(new Dimension(550, 200));
		contentPanel.add(scrollPane, gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.weighty = 0;
		gc.insets.top = 0;

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setOpaque(false);

		final JButton closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
		JButton clearButton = ComponentFactory.createButton(Messages.getString("BTN_CLEAR_HISTORY"));

		buttonPanel.add(closeButton);
		buttonPanel.add(clearButton);

		contentPanel.add(buttonPanel, gc);

		// Add listeners
		closeButton.addActionListener(new CloseButtonListener(this));
		clearButton.setAction(new ClearAlertHistoryAction(this));

		// Toggles the sort on column 7 (ACTIVATED) twice. In the usual row-sorter cycle, the first
		// toggle sorts ascending and the second descending.
		table.getRowSorter().toggleSortOrder(7);
		table.getRowSorter().toggleSortOrder(7);
		// Packs before setMinimumSize, so the packed size comes from the components' preferred
		// sizes.
		pack();

		AlertDirectory.addListener(this);
		addWindowListener(new AlertHistoryWindowListener(this));
		setMinimumSize(new Dimension(500, 180));
	}

	@Override
	public final void onClose() {
		// Unregistering first stops further history events from queuing refresh tasks for this
		// frame.
		AlertDirectory.removeListener(this);
		setVisible(false);
		dispose();
		// Clearing instance makes the next open() build a new frame instead of raising this
		// disposed one.
		instance = null;

		super.onClose();
	}

	/**
	 * Only history additions and reloads affect this table, so the other alert events are ignored.
	 */
	@Override
	public final void alertAdded(Alert alert) {}

	@Override
	public final void alertRemoved(Alert alert) {}

	@Override
	public final void alertChanged(Alert alert) {}

	@Override
	public final void alertHistoryAdded(AlertHistory alertHistory) {
		// Updates the model on the Swing event thread. The whole history list is reloaded, not
		// just the added entry.
		SwingUtilities.invokeLater(new HistoryRefreshTask(this));
	}

	@Override
	public final void dataReloaded() {
		SwingUtilities.invokeLater(new HistoryReloadTask(this));
	}

	/**
	 * Drops a reference to a disposed frame, so callers get null rather than a dead window.
	 */
	public static AlertHistoryFrame getInstance() {
		if (instance != null && instance.isDisposed()) instance = null;
		return instance;
	}

	/**
	 * Synchronized so two callers can't both pass the opening check. The flag stays set until
	 * ShowAlertHistoryTask's finally clears it, and calls made in between are dropped.
	 */
	public static synchronized void open(Window parent) {
		if (opening) return;
		opening = true;
		SwingUtilities.invokeLater(new ShowAlertHistoryTask(parent));
	}

	private JPanel contentPanel;
	/**
	 * Package-visible so AlertHistoryWindowListener can repaint it on focus changes.
	 */
	TitleBar3 titleBar;

	/**
	 * Read by the refresh and reload tasks when they replace the rows.
	 */
	DomTableModel historyModel;

	/**
	 * Both statics are written by ShowAlertHistoryTask, which is why they are package-visible.
	 */
	static boolean opening = false;
	static AlertHistoryFrame instance;
}
