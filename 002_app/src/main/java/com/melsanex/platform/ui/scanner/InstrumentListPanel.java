/*
 * Swing panel holding an ordered list of instruments and watch lists to scan. Its toolbar searches
 * for and adds instruments, adds watch lists, removes the selection and moves it. The list
 * scanList is the data. The JXList only shows a snapshot of it, rebuilt by refreshList after load
 * or after a change to scanList. load takes the list from scan info and save stores it back. The
 * registered UpdateListener is told after each button update and after a refresh that restores a
 * selection.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.UpdateListener;

import app.api.ImageCache;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.jdesktop.swingx.JXList;

public final class InstrumentListPanel extends JPanel {
	/**
	 * Package-private, so other classes in this package can reach it.
	 */
	JXList instrumentList;

	private JButton searchButton;
	private JButton watchListButton;
	private JButton deleteButton;
	private JButton moveUpButton;
	private JButton moveDownButton;

	/**
	 * Optional; updateButtons and refreshList both check it for null before calling it.
	 */
	private UpdateListener updateListener;

	public InstrumentListPanel() {
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		JToolBar toolBar = new JToolBar();
		toolBar.setOpaque(false);
		toolBar.setFloatable(false);
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
		toolBar.setBorder(BorderFactory.createEmptyBorder());
		toolBar.setBorderPainted(false);

		// Collected so styleButtons can style all five buttons in one call.
		List buttons = new ArrayList<>();

		searchButton = ComponentFactory.createButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/search_add.png")));
		searchButton.setFocusable(false);
		searchButton.setToolTipText(Messages.getString("TIP_SEARCH_INSTRUMENT"));
		buttons.add(searchButton);

		watchListButton = ComponentFactory.createButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/open_watchlist.png")));
		watchListButton.setFocusable(false);
		watchListButton.setToolTipText(Messages.getString("TIP_ADD_WATCHLIST"));
		buttons.add(watchListButton);

		deleteButton = ComponentFactory.createButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/delete.png")));
		deleteButton.setFocusable(false);
		deleteButton.setToolTipText(Messages.getString("TIP_REMOVE_SELECTED_ITEMS"));
		buttons.add(deleteButton);

		moveUpButton = ComponentFactory.createButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_up.png")));
		moveUpButton.setFocusable(false);
		moveUpButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_UP"));
		buttons.add(moveUpButton);

		moveDownButton = ComponentFactory.createButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_down.png")));
		moveDownButton.setFocusable(false);
		moveDownButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_DOWN"));
		buttons.add(moveDownButton);

		ComponentFactory.styleButtons(buttons);

		toolBar.add(searchButton);
		toolBar.add(watchListButton);
		toolBar.add(deleteButton);
		toolBar.add(moveUpButton);
		toolBar.add(moveDownButton);

		constraints.insets.bottom = 3;
		add(toolBar, constraints);

		instrumentList = new JXList();
		instrumentList.setCellRenderer(new InstrumentListCellRenderer(this));
		instrumentList.setFont(FontDefaults.getDefaultFont());

		JScrollPane scrollPane = new JScrollPane(instrumentList);
		// Using the same minimum and preferred size keeps the list at least 400 by 200 pixels in
		// the grid.
		Dimension size = new Dimension(400, 200);
		scrollPane.setMinimumSize(size);
		scrollPane.setPreferredSize(size);
		constraints.gridy++;
		constraints.gridx = 0;
		// The list sits below the toolbar, spans two columns and takes all extra height.
		constraints.gridwidth = 2;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		add(scrollPane, constraints);

		// Each action gets this panel, and handlers are attached only after the list and all
		// buttons exist.
		instrumentList.addListSelectionListener(new ScannerSelectionListener(this));
		searchButton.addActionListener(new AddInstrumentsAction(this));
		watchListButton.addActionListener(new AddWatchListAction(this));
		deleteButton.addActionListener(new RemoveSelectedAction(this));
		moveUpButton.addActionListener(new MoveUpAction2(this));
		moveDownButton.addActionListener(new MoveDownAction2(this));

		// Starts with delete and move disabled, since the new list has no selection.
		updateButtons();

		setOpaque(false);
	}

	final void updateButtons() {
		// Delete, move up and move down all need at least one selected row.
		boolean hasSelection = !CommonUtils.isEmpty(instrumentList.getSelectedValues());

		deleteButton.setEnabled(hasSelection);
		moveUpButton.setEnabled(hasSelection);
		moveDownButton.setEnabled(hasSelection);

		// The listener is told on every call, whether or not any enabled state changed.
		if (updateListener != null) {
			updateListener.updated();
		}
	}

	public void load(final ScanInfo scanInfo) {
		// A null scan info clears the panel with a fresh empty list.
		if (scanInfo == null) {
			scanList = new ArrayList<>();
			refreshList();
			return;
		}

		// The panel keeps the reference it is given rather than copying it.
		scanList = scanInfo.getScanList();

		refreshList();
	}

	public void save(final ScanInfo scanInfo) {
		if (scanInfo == null) return;

		// Stores the same list reference held here; a null scan info is ignored.
		scanInfo.setScanList(scanList);
	}

	public void setUpdateListener(final UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	/**
	 * Returns the field itself, so a caller that changes it must call refreshList before the view
	 * shows the change.
	 */
	public List getScanList() {
		return scanList;
	}

	public boolean hasScanList() {
		// True while at least one instrument or watch list is held.
		return !CommonUtils.isEmpty(scanList);
	}

	final void refreshList() {
		// remember the selection so it can be restored after the data is replaced
		List list = new ArrayList();
		// The selection is read before setListData, because replacing the model clears the
		// selection.
		CommonUtils.addAll(list, instrumentList.getSelectedValues());
		instrumentList.setListData(scanList.toArray());

		// With nothing selected before, no selection is restored and the update listener is not
		// told.
		if (CommonUtils.isEmpty(list)) return;
		int[] rows = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// Each old selected item is looked up again, so its row follows any reordering: if B
			// was selected and scanList becomes [B, A, C], row 0 is selected.
			rows[i] = scanList.indexOf(list.get(i));
		}
		instrumentList.setSelectedIndices(rows);

		if (updateListener != null) updateListener.updated();
	}

	/**
	 * A field initialiser runs before the constructor body wherever it is declared, so the list is
	 * empty rather than null until load is called.
	 */
	List scanList = new ArrayList();
}
