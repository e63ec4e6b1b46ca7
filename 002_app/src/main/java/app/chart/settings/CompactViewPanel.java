/*
 * Builds the Swing version of the compact view page on a GridBagLayout: an explanatory text across
 * six columns, then one check box per row in a single column, then an empty panel that takes the
 * spare height. Each box is seeded from the ChartDefaults flag that save later writes and isDirty
 * compares, using the same pairings as the JavaFX page.
 */
package app.chart.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;

public final class CompactViewPanel extends SettingsPage {
	private JCheckBox showTabsBox;
	private JCheckBox showPagesBox;
	private JCheckBox showToolbarBox;
	private JCheckBox showStatusBarBox;

	private JCheckBox showMenubarBox;

	public CompactViewPanel(PreferencesDialog parent) {
		super(parent);
	}

	@Override
	public final String getTitle() {
		return Messages.getString("TITLE_COMPACT_PREFERENCES");
	}

	@Override
	protected final void buildLayout() {
		setLayout(new GridBagLayout());
		// One constraints object is changed and reused for every add; GridBagLayout copies the
		// constraints, insets included, when a component is added, so later changes do not affect
		// rows already added.
		GridBagConstraints c = new GridBagConstraints();

		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 0.0;
		c.weighty = 0.0;

		JEditorPane text = ComponentFactory.createEditorPane();
		text.setText(Messages.getString("MSG_COMPACT_PREFERENCES"));
		text.setPreferredSize(UiUtil.computePreferredSize(text, app.chart.settings.PreferencesDialog.defaultWidth));
		c.gridwidth = 6;
		c.weightx = 1;
		c.insets.top = 0;
		c.insets.bottom = 5;
		add(text, c);

		// From here each box sits alone in column 0, indented 25 pixels with 6 pixels above it;
		// the WEST anchor replaces the NORTHWEST anchor used for the text.
		c.gridwidth = 1;
		c.weightx = 0;
		c.insets.left = 25;
		c.insets.bottom = 0;
		c.insets.top = 6;
		c.anchor = GridBagConstraints.WEST;
		c.gridy++;
		c.gridx = 0;
		showTabsBox = createNamedCheckBox(Messages.getString("LBL_COMPACT_SHOW_TABS"), ChartDefaults.isShowAskColumn());
		add(showTabsBox, c);

		c.gridy++;
		c.gridx = 0;
		showPagesBox = createNamedCheckBox(Messages.getString("LBL_COMPACT_SHOW_PAGES"), ChartDefaults.isShowGrouping());
		add(showPagesBox, c);

		showMenubarBox = createNamedCheckBox(Messages.getString("LBL_COMPACT_SHOW_MENUBAR"), ChartDefaults.isSnapWindows());

		// gridy advances only when the menubar box is added, so hiding the box leaves no empty
		// row; it is still created so that save and isDirty can read it.
		if (!CommonUtils.hasNativeMenuBar()) {
			c.gridy++;
			c.gridx = 0;
			add(showMenubarBox, c);
		}

		c.gridy++;
		c.gridx = 0;
		showToolbarBox = createNamedCheckBox(Messages.getString("LBL_COMPACT_SHOW_TOOLBAR"), ChartDefaults.isLockLayout());
		add(showToolbarBox, c);

		c.gridy++;
		c.gridx = 0;
		showStatusBarBox = createNamedCheckBox(Messages.getString("LBL_COMPACT_SHOW_STATUS_BAR"), ChartDefaults.isShowGhostWindows());
		add(showStatusBarBox, c);

		c.gridy++;
		// weighty 1 gives all spare height to this last row, which keeps the boxes packed at the
		// top.
		c.weighty = 1;
		add(UiUtil.createTransparentPanel(), c);
	}

	@Override
	public final void save() {
		ChartDefaults.setShowAskColumn(showTabsBox.isSelected());
		ChartDefaults.setShowGrouping(showPagesBox.isSelected());
		ChartDefaults.setLockLayout(showToolbarBox.isSelected());
		ChartDefaults.setSnapWindows(showMenubarBox.isSelected());
		ChartDefaults.setShowGhostWindows(showStatusBarBox.isSelected());
	}

	@Override
	public final boolean isDirty() {
		return showTabsBox.isSelected() != ChartDefaults.isShowAskColumn()
				|| showPagesBox.isSelected() != ChartDefaults.isShowGrouping()
				|| showToolbarBox.isSelected() != ChartDefaults.isLockLayout()
				|| showMenubarBox.isSelected() != ChartDefaults.isSnapWindows()
				|| showStatusBarBox.isSelected() != ChartDefaults.isShowGhostWindows();
	}
}
