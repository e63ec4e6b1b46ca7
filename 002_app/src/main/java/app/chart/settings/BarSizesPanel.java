/*
 * Lets the user edit a working copy of the linear bar sizes. The list shows the copy, the add,
 * remove and reset buttons change it through separate listener classes, and save writes it back to
 * ChartDefaults. updateEnabledState runs after layout and on each list selection change. It
 * enables remove only while a size is selected, and reset only while the list differs from the
 * full size set. New sizes are kept unique and sorted.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.sdk.common.BarSize;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;

/**
 * Preferences panel for editing the list of bar sizes.
 */
public final class BarSizesPanel extends SettingsPage {
	JList barSizeList;
	private JButton addButton;
	private JButton removeButton;
	private JButton resetButton;
	/**
	 * Working copy of the bar sizes; barSizeList shows a snapshot of it that refreshList must
	 * renew after each change.
	 */
	List selectedSizes;

	public BarSizesPanel(PreferencesDialog dlg) {
		super(dlg);
	}

	@Override
	public final String getTitle() {
		return Messages.getString("TITLE_BAR_SIZES");
	}

	@Override
	protected final void buildLayout() {
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.weightx = 0.0D;
		gc.weighty = 0.0D;
		JEditorPane text = ComponentFactory.createEditorPane();
		text.setText(Messages.getString("MSG_BAR_SIZES"));
		text.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
		text.setPreferredSize(UiUtil.computePreferredSize(text, PreferencesDialog.defaultWidth));
		// The message spans four columns, so it sits above all three buttons.
		gc.gridwidth = 4;
		gc.weightx = 1.0D;
		gc.insets.top = 0;
		gc.insets.bottom = 5;
		add(text, gc);
		addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));
		removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
		resetButton = ComponentFactory.createButton(Messages.getString("BTN_RESET"));
		gc.gridy++;
		gc.insets.left = 15;
		gc.insets.bottom = 8;
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.weightx = 0.0D;
		// NONE keeps the buttons at their natural size instead of stretching them to fill the
		// cell.
		gc.fill = GridBagConstraints.NONE;
		add(addButton, gc);
		gc.gridx++;
		gc.insets.left = 8;
		add(removeButton, gc);
		gc.gridx++;
		add(resetButton, gc);
		gc.gridy++;
		gc.gridx = 0;
		// The list spans the three button columns and gets all the vertical weight.
		gc.gridwidth = 3;
		gc.weightx = 0.0D;
		gc.insets.bottom = 3;
		gc.insets.left = 15;
		barSizeList = new JList();
		barSizeList.setFont(FontDefaults.getListFont());
		JScrollPane scrollPane = new JScrollPane(barSizeList);
		scrollPane.setPreferredSize(new Dimension(175, 250));
		gc.weighty = 1.0D;
		add(scrollPane, gc);
		barSizeList.addListSelectionListener(new BarSizeSelectionListener(this));

		addButton.addActionListener(new ShowDialogListener(this));
		removeButton.addActionListener(new RemoveSelectedListener(this));
		resetButton.addActionListener(new ResetSizesListener(this));

		// A new ArrayList keeps edits off the list returned by ChartDefaults until save.
		selectedSizes = new ArrayList(ChartDefaults.getLinearBarSizes());
		barSizeList.setListData(selectedSizes.toArray());
		updateEnabledState();
	}

	@Override
	protected final void updateEnabledState() {
		addButton.setEnabled(true);
		// Reset is enabled only while the working list differs from
		// ChartDefaults.getFullBarSizes().
		resetButton.setEnabled(!CommonUtils.isEqual(selectedSizes, ChartDefaults.getFullBarSizes()));
		removeButton.setEnabled(!CommonUtils.isEmpty((Collection) barSizeList.getSelectedValuesList()));
	}

	@Override
	public final void save() {
		ChartDefaults.setLinearBarSizes(selectedSizes);
	}

	@Override
	public final boolean isDirty() {
		// Dirty whenever the working list differs from ChartDefaults.getLinearBarSizes().
		if (!CommonUtils.isEqual(ChartDefaults.getLinearBarSizes(), selectedSizes)) {
			return true;
		}
		return false;
	}

	final void refreshList() {
		// setListData takes an array snapshot, so changes to selectedSizes appear only after this
		// call.
		barSizeList.setListData(selectedSizes.toArray());
	}

	public final boolean containsSize(BarSize size) {
		// Membership relies on BarSize.equals, the same test addSize uses to reject duplicates.
		return selectedSizes.contains(size);
	}

	public final void addSize(BarSize size) {
		// Duplicates are ignored; otherwise the size is added and the list is re-sorted by
		// BarSize's natural order, so a size that falls between two existing ones is shown between
		// them.
		if (selectedSizes.contains(size)) {
			return;
		}
		selectedSizes.add(size);
		Collections.sort(selectedSizes);
		refreshList();
	}
}
