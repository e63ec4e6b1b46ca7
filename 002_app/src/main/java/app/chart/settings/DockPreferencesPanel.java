/*
 * Builds the Swing dock preferences page on a GridBagLayout: explanatory text, then
 * label-and-control rows for tab placement, page placement, dock theme and divider size, then two
 * check boxes and a filler that takes the spare height. The four rows' controls are seeded from
 * ChartDefaults and given listeners that call notifyChanged when they change. save writes all six
 * values back, and isDirty compares each control with the value ChartDefaults currently holds.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import app.layout.UiUtil;

/**
 * Dock preferences page.
 */
public final class DockPreferencesPanel extends SettingsPage {
    private JComboBox tabLocationBox;

    private JComboBox pageLocationBox;

    private JComboBox dockThemeBox;

    private JSpinner dividerSizeSpinner;

    private JCheckBox showIconsCheck;

    private JCheckBox confirmCloseCheck;

    public DockPreferencesPanel(PreferencesDialog parent) {
        super(parent);
    }

    @Override
    public final String getTitle() {
        return Messages.getString("TITLE_DOCK_PREFERENCES");
    }

    @Override
    protected final void buildLayout() {
        setLayout(new GridBagLayout());

        // The same constraints object is reused for every add; GridBagLayout copies it on each
        // add, so later edits affect only the rows added after them.
        GridBagConstraints c = new GridBagConstraints();

        c.gridy = 0;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0.0;
        c.weighty = 0.0;

        final JEditorPane text;
        (text = ComponentFactory.createEditorPane()).setText(Messages.getString("MSG_DOCK_PREFERENCES"));

        text.setPreferredSize(UiUtil.computePreferredSize(text, app.chart.settings.PreferencesDialog.defaultWidth));
        c.gridwidth = 6;
        c.weightx = 1;
        c.insets.top = 0;
        c.insets.bottom = 5;
        this.add(text, c);

        // Each labelled row puts a right-aligned label in column 0 and its control at column 1,
        // spanning two columns and left-aligned.
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        c.weightx = 0;
        c.insets.left = 5;
        c.insets.bottom = 2;
        c.anchor = GridBagConstraints.EAST;
        this.add(createLabel(Messages.getString("LBL_TAB_PLACEMENT")), c);

        tabLocationBox = ComponentFactory.createComboBox(new TabLocation[]{TabLocation.TOP, TabLocation.BOTTOM});
        tabLocationBox.setSelectedItem(ChartDefaults.getTopTabLocation());
        c.gridx++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        this.add(tabLocationBox, c);
        c.gridwidth = 1;
        // The listener is attached after the initial selection is set, so seeding the combo does
        // not report a change.
        tabLocationBox.addItemListener(new DockTabLocationListener(this));

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        c.weightx = 0;
        c.insets.left = 5;
        c.insets.bottom = 2;

        c.anchor = GridBagConstraints.EAST;
        this.add(createLabel(Messages.getString("LBL_PAGE_PLACEMENT")), c);

        pageLocationBox = ComponentFactory.createComboBox(new TabLocation[]{TabLocation.TOP, TabLocation.BOTTOM});
        pageLocationBox.setSelectedItem(ChartDefaults.getBottomTabLocation());
        c.gridx++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        this.add(pageLocationBox, c);
        c.gridwidth = 1;
        pageLocationBox.addItemListener(new PageLocationListener(this));

        // The theme combo is created, seeded and given a listener in every case, but is laid out
        // only when the window theme is not dark. When hidden, it keeps its seeded value, so save
        // writes that value back unchanged and isDirty sees no difference for it.
        dockThemeBox = ComponentFactory.createComboBox(new DockTheme[]{DockTheme.WINDOWS8, DockTheme.ECLIPSE});
        dockThemeBox.setSelectedItem(ChartDefaults.getDockTheme());
        if (!WindowTheme.isDarkTheme()) {
            c.gridy++;
            c.gridx = 0;
            c.gridwidth = 1;
            c.weightx = 0;
            c.insets.left = 5;
            c.insets.bottom = 2;
            c.anchor = GridBagConstraints.EAST;
            this.add(createLabel(Messages.getString("LBL_DOCK_THEME")), c);
            c.gridx++;
            c.gridwidth = 2;
            c.anchor = GridBagConstraints.WEST;
            this.add(dockThemeBox, c);
            c.gridwidth = 1;
        }
        dockThemeBox.addItemListener(new DockThemeListener(this));

        // SpinnerNumberModel takes value, minimum, maximum and step, here 1 to 99 in steps of 1.
        // It throws IllegalArgumentException if the stored spacing lies outside that range, for
        // example 0 or 100.
        dividerSizeSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getPanelSpacing(), 1, 99, 1));
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        this.add(createLabel(Messages.getString("LBL_DIVIDER_SIZE")), c);
        c.gridx++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        this.add(dividerSizeSpinner, c);
        dividerSizeSpinner.addChangeListener(new DividerSizeListener(this));

        // The check boxes inherit gridx 1 and gridwidth 2 from the spinner row, so they line up
        // under the controls rather than the labels, with insets of 5 above and 7 on the left.
        showIconsCheck = createCheckBox(ChartDefaults.isCompactMode(), Messages.getString("LBL_SHOW_TAB_ICONS"));
        c.gridy++;
        c.insets.top = 5;
        c.insets.left = 7;
        this.add(showIconsCheck, c);

        confirmCloseCheck = createCheckBox(ChartDefaults.isTooltipsEnabled(), Messages.getString("LBL_CONFIRM_CLOSE_PAGE"));
        c.gridy++;
        c.insets.top = 5;
        c.insets.left = 7;
        this.add(confirmCloseCheck, c);

        c.gridwidth = 6;
        c.weighty = 1;
        // The filler spans all six columns from column 0; with weighty 1 and fill BOTH it takes
        // the remaining height, so the rows stay at the top.
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy++;
        this.add(UiUtil.createTransparentPanel(), c);
    }

    @Override
    public final void save() {
        ChartDefaults.setTopTabLocation((TabLocation) tabLocationBox.getSelectedItem());
        ChartDefaults.setBottomTabLocation((TabLocation) pageLocationBox.getSelectedItem());
        ChartDefaults.setDockTheme((DockTheme) dockThemeBox.getSelectedItem());
        ChartDefaults.setPanelSpacing(CommonUtils.toInt(dividerSizeSpinner.getValue()));
        ChartDefaults.setCompactMode(this.showIconsCheck.isSelected());
        ChartDefaults.setTooltipsEnabled(this.confirmCloseCheck.isSelected());
    }

    @Override
    public final boolean isDirty() {
        // Selections are compared by reference with !=, and the spinner value goes through
        // CommonUtils.toInt so that it compares as an int.
        return tabLocationBox.getSelectedItem() != ChartDefaults.getTopTabLocation()
                || pageLocationBox.getSelectedItem() != ChartDefaults.getBottomTabLocation()
                || CommonUtils.toInt(dividerSizeSpinner.getValue()) != ChartDefaults.getPanelSpacing()
                || showIconsCheck.isSelected() != ChartDefaults.isCompactMode()
                || confirmCloseCheck.isSelected() != ChartDefaults.isTooltipsEnabled()
                || dockThemeBox.getSelectedItem() != ChartDefaults.getDockTheme();
    }
}
