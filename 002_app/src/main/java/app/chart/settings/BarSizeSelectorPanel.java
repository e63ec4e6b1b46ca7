/*
 * Swing settings page that edits a working copy of the selectable bar sizes. sizes is copied from
 * ChartDefaults.getSelectableBarSizes(null), the JList shows its contents, and the add, remove and
 * reset listeners change it through this panel. updateEnabledState and isDirty compare sizes with
 * the stored list, and save writes it back with ChartDefaults.setBarSizeList.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.sdk.common.BarSize;

import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class BarSizeSelectorPanel extends SettingsPage {

	JList list;
	private JButton addButton, removeButton, resetButton;
	/**
	 * The panel's own mutable ArrayList, kept sorted by addSize; the JList holds an array snapshot
	 * of it, so each change must be followed by refreshList.
	 */
	List sizes;

	public BarSizeSelectorPanel(PreferencesDialog dialog) {
		super(dialog);
	}

	@Override
	public String getTitle() {
		return Messages.getString("TITLE_BAR_SIZE_SELECTOR");
	}

	@Override
	protected void buildLayout() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 0;
		c.weighty = 0;

		JEditorPane blurbPane = ComponentFactory.createEditorPane();
		blurbPane.setText(Messages.getString("MSG_BAR_SIZE_SELECTOR"));
		blurbPane.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
		blurbPane.setPreferredSize(UiUtil.computePreferredSize(blurbPane, PreferencesDialog.defaultWidth));

		// The blurb spans four columns and the list below spans three; the list's weighty of 1
		// makes it take the extra vertical space.
		c.gridwidth = 4;
		c.weightx = 1;
		c.insets.top = 0;
		c.insets.bottom = 5;
		add(blurbPane, c);

		addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));
		removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
		resetButton = ComponentFactory.createButton(Messages.getString("BTN_RESET"));

		c.gridy++;
		c.insets.left = 15;
		c.insets.bottom = 8;

		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		add(addButton, c);
		c.gridx++;
		c.insets.left = 8;
		add(removeButton, c);
		c.gridx++;
		add(resetButton, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 3;
		c.weightx = 0;
		c.insets.bottom = 3;
		c.insets.left = 15;
		list = new JList();
		list.setFont(FontDefaults.getListFont());
		JScrollPane sp = new JScrollPane(list);
		sp.setPreferredSize(new Dimension(175, 250));
		c.weighty = 1;
		add(sp, c);

		list.addListSelectionListener(new SelectionChangeListener(this));
		addButton.addActionListener(new AddBarSizeListener(this));
		removeButton.addActionListener(new RemoveSelectedListener2(this));
		resetButton.addActionListener(new ResetBarSizesListener(this));

		// The page's editable copy is loaded before the first enable check, because
		// updateEnabledState compares against it.
		sizes = new ArrayList(ChartDefaults.getSelectableBarSizes(null));
		list.setListData(sizes.toArray());
		updateEnabledState();
	}

	@Override
	protected void updateEnabledState() {
		addButton.setEnabled(true);
		// Reset is enabled only while sizes differ from the stored list; remove is enabled only
		// while something is selected.
		resetButton.setEnabled(CommonUtils.sameElements(sizes, ChartDefaults.getSelectableBarSizes(null)) ? false : true);
		removeButton.setEnabled(CommonUtils.isEmpty(list.getSelectedValuesList()) ? false : true);
	}

	@Override
	public void save() {
		ChartDefaults.setBarSizeList(sizes);
	}

	@Override
	public boolean isDirty() {
		return !CommonUtils.sameElements(ChartDefaults.getSelectableBarSizes(null), sizes);
	}

	void refreshList() {
		// setListData takes a fresh array, so the JList never sees later changes to sizes on its
		// own.
		list.setListData(sizes.toArray());
	}

	void addSize(BarSize size) {
		if (!sizes.contains(size)) {
			sizes.add(size);
			// Duplicates are skipped by equality, and the sort uses BarSize's natural ordering, so
			// the elements must be Comparable.
			Collections.sort(sizes);
			refreshList();
		}
	}
}
