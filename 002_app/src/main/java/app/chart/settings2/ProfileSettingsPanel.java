/*
 * Swing properties dialog for a volume profile study with two tabs: a general tab of line, fill
 * and label options, and a profile tab of profile shape, color and volume label options. onInit
 * reads the study's LabelStyle into controls and builds both panels with GridBagLayout.
 * addGeneralTab then adds those panels as tabs, so it depends on onInit having run first.
 * updateButtons keeps dependent controls enabled only while their governing options are on, and
 * onBeforeApply writes every control value back into the same LabelStyle returned by getSettings.
 * Line editors are given copy() results instead of the stored line objects.
 */
package app.chart.settings2;

import app.drawing2.LabelStyle;
import app.layout.UiUtil;
import app.render.label.VolumeProfileStudy;
import app.ui.ColorDropDownButton;
import app.ui.FontPanel;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public final class ProfileSettingsPanel extends ComponentPropertiesDialog2 {
    private JCheckBox showProfile, valueAreaEnabled, clusterEnabled, vpocEnabled;
    private JCheckBox autoBarHeight, fillEnabled, showLabels, underlay;
    private JCheckBox volumeLabelsEnabled;
    private JComboBox profileAlign, liveAlign;
    private JSpinner barHeight, maxBarWidth, valueAreaPercent, clusterAreaPercent;
    private JSpinner sdLines;
    private ColorDropDownButton profileColor, valueAreaColor, clusterColor, vpocColor;
    private ColorDropDownButton fillColor;
    /**
     * This single font picker supplies both the font and the color of the volume labels.
     */
    private FontPanel volumeLabelsColor;
    private LineSettingsEditor upperValueLine, lowerValueLine;
    private LineSettingsEditor upperClusterLine, lowerClusterLine;
    private LineSettingsEditor vpocLine, vwapLine, sdLine, cwapLine, selectionLine;
    /**
     * Built in onInit and added as the profile tab in addGeneralTab; generalPanel2 holds the line
     * options and becomes the first tab.
     */
    private JPanel profilePanel;
    private JPanel generalPanel2;

    public ProfileSettingsPanel(VolumeProfileStudy component) { super(component); }

    @Override
    protected final boolean isFormatTabVisible() {
        return false;
    }

    @Override
    protected final void addGeneralTab() {
        // Both panels are created in onInit, so this must run after it; the general tab is added
        // before the profile tab.
        tabs.addTab(Messages.getString("TAB_GENERAL"), wrapPanel(generalPanel2));
        tabs.addTab(Messages.getString("TAB_PROFILE"), wrapPanel(profilePanel));
    }

    @Override
    protected final void onInit()
    {
        // Controls read from the same settings object that onBeforeApply later writes to.
        VolumeProfileStudy study = (VolumeProfileStudy)component;
        LabelStyle data = study.getSettings();
        showProfile = createCheckBox("LBL_SHOW_PROFILE", data.isShowProfile());
        // The percent spinners accept 0.1 to 100, so zero cannot be entered.
        valueAreaPercent = createDoubleSpinner(data.getValueAreaPercent(), 0.1, 100);
        clusterAreaPercent = createDoubleSpinner(data.getClusterAreaPercent(), 0.1, 100);
        valueAreaEnabled = createCheckBox("LBL_ENABLED", data.isValueAreaEnabled());
        clusterEnabled = createCheckBox("LBL_ENABLED", data.isClusterEnabled());
        vpocEnabled = createCheckBox("LBL_ENABLED", data.isVpocEnabled());
        // Only LEFT and RIGHT are offered, and this is what lets onBeforeApply cast the selection
        // to Align.
        profileAlign = ComponentFactory.createComboBox(new Object[] { Align.LEFT, Align.RIGHT }, data.getProfileAlign());
        liveAlign = ComponentFactory.createComboBox(new Object[] { Align.LEFT, Align.RIGHT }, data.getLiveAlign());
        // Bar height is limited to 1 to 99 and max bar width to 1 to 9999.
        barHeight = createIntSpinner(data.getBarHeight(), 1, 99);
        autoBarHeight = createCheckBox("LBL_AUTO_BAR_HEIGHT", data.isAutoBarHeight());
        maxBarWidth = createIntSpinner(data.getMaxBarWidth(), 1, 9999);
        profileColor = createColorPicker(data.getProfileColor());
        valueAreaColor = createColorPicker(data.getValueAreaColor());
        clusterColor = createColorPicker(data.getClusterColor());
        vpocColor = createColorPicker(data.getVpocColor());
        volumeLabelsEnabled = createCheckBox("LBL_ENABLED", data.isVolumeLabelsEnabled());
        volumeLabelsColor = createFontPicker(data.getVolumeLabelsFont(), data.getVolumeLabelsColor());
        fillEnabled = createCheckBox("LBL_ENABLED", data.isFillEnabled());
        fillColor = createColorPicker(data.getFillColor());
        upperValueLine = new LineSettingsEditor(data.getUpperValueLine().copy(), study.getChartTheme(), true);
        lowerValueLine = new LineSettingsEditor(data.getLowerValueLine().copy(), study.getChartTheme(), true);
        upperClusterLine = new LineSettingsEditor(data.getUpperClusterLine().copy(), study.getChartTheme(), true);
        lowerClusterLine = new LineSettingsEditor(data.getLowerClusterLine().copy(), study.getChartTheme(), true);
        vpocLine = new LineSettingsEditor(data.getVpocLine().copy(), study.getChartTheme(), true);
        vwapLine = new LineSettingsEditor(data.getVwapLine().copy(), study.getChartTheme(), true);
        cwapLine = new LineSettingsEditor(data.getCwapLine().copy(), study.getChartTheme(), true);
        sdLine = new LineSettingsEditor(data.getSdLine().copy(), study.getChartTheme(), true);
        // Any change to the SD line's settings reruns updateButtons, so the SD count spinner is
        // enabled or disabled as soon as that line is toggled.
        sdLine.setUpdateListener(() -> updateButtons());
        sdLines = createIntSpinner(data.getSdLines(), 1, 99);
        selectionLine = new LineSettingsEditor(data.getSelectionLine().copy(), study.getChartTheme(), true);
        showLabels = createCheckBox("LBL_SHOW_LABELS", data.isShowLabels());
        underlay = createCheckBox("LBL_UNDERLAY", data.isUnderlay());


        generalPanel2 = new JPanel(new GridBagLayout());
        generalPanel2.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints(); // used for components in the panel
        // Outer constraints: the info pane spans three columns and stretches horizontally with
        // fill BOTH and weightx 1, with a 5 pixel gap below it.
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 3;
        c.weightx = 1;
        c.insets.bottom = 5;

        javax.swing.JComponent fieldPanel = createInfoPane("MSG_OFA_LINE_PANEL", 25);
        generalPanel2.add(fieldPanel, c);
        c.gridy++;
        // The field grid below keeps its preferred size, because weightx 0 and fill NONE stop it
        // from stretching the way the info pane does.
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;

        fieldPanel = new JPanel(new GridBagLayout());
        fieldPanel.setOpaque(false);
        generalPanel2.add(fieldPanel, c);
        // A fresh constraints object drives the inner grid. Labels go in column 0 anchored EAST
        // and editors in column 1 anchored WEST, so each label sits against its control. Every row
        // repeats the same steps: advance gridy, reset gridx to 0, add the label, then move to
        // column 1.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets.bottom = 2;
        c.insets.left = 5;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_UPPER_VALUE_LINE"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(upperValueLine, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_LOWER_VALUE_LINE"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(lowerValueLine, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_UPPER_CLUSTER_LINE"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(upperClusterLine, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_LOWER_CLUSTER_LINE"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(lowerClusterLine, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_VPOC_LINE"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(vpocLine, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_VWAP_LINE"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(vwapLine, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_CWAP_LINE"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(cwapLine, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_SD_LINE"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(sdLine, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_SD_LINES"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(sdLines, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_SELECTION_LINE"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(selectionLine, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_FILL"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        // The combined fill row drops the left inset to 0. Because the constraints object is
        // reused, that 0 would carry into later rows, which is why left is set back to 5 for the
        // check boxes below.
        c.insets.left = 0;
        fieldPanel.add(createRow(fillColor, fillEnabled), c);
        c.gridy++;
        // The check boxes have no label and go straight into column 1, under the editors; the top
        // inset of 5 separates them and stays set for the filler added after them.
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 5;
        c.insets.top = 5;
        fieldPanel.add(showLabels, c);
        c.gridy++;
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 5;
        c.insets.top = 5;
        fieldPanel.add(underlay, c);
        c.gridy++;
        // An empty transparent panel with weighty 1 in the last row takes up spare vertical space,
        // keeping the rows packed at the top of the grid.
        c.weighty = 1;
        fieldPanel.add(UiUtil.createTransparentPanel(), c);

        profilePanel = new JPanel(new GridBagLayout());
        profilePanel.setOpaque(false);
        c = new GridBagConstraints(); // used for components in the panel
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 3;
        c.weightx = 1;
        c.insets.bottom = 5;

        // The profile tab repeats the general tab's structure: an info pane across three columns,
        // then a non-stretching grid of label and editor rows.
        fieldPanel = createInfoPane("MSG_OFA_PROFILE_PANEL", 25);
        profilePanel.add(fieldPanel, c);
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;

        fieldPanel = new JPanel(new GridBagLayout());
        fieldPanel.setOpaque(false);
        profilePanel.add(fieldPanel, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets.bottom = 5;
        c.insets.left = 5;
        // gridx is set to 0 and then to 1, so the show-profile check box lands in the editor
        // column with no label. Its 5 pixel bottom gap is larger than the 2 pixel gap used by the
        // rows after it.
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(showProfile, c);

        c.insets.bottom = 2;
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_VALUE_AREA_PERCENT"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(valueAreaPercent, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_CLUSTER_AREA_PERCENT"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(clusterAreaPercent, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_BAR_HEIGHT"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        // The bar height spinner and its auto check box share one row with no left inset, and left
        // is restored to 5 straight afterwards.
        c.insets.left = 0;
        fieldPanel.add(createRow(barHeight, autoBarHeight), c);
        c.insets.left = 5;

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_MAX_BAR_WIDTH"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(maxBarWidth, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_LIVE_ALIGN"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(liveAlign, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_PROFILE_ALIGN"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(profileAlign, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_PROFILE_COLOR"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(profileColor, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_VALUE_AREA_COLOR"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        // From here on the left inset stays 0 for the value area, cluster, VPOC and volume label
        // rows and for the filler, because the reused constraints object is not reset again.
        c.insets.left = 0;
        fieldPanel.add(createRow(valueAreaColor, valueAreaEnabled), c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_CLUSTER_COLOR"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(createRow(clusterColor, clusterEnabled), c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_VPOC_COLOR"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(createRow(vpocColor, vpocEnabled), c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(createFixedLabel("LBL_VOLUME_LABELS"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        fieldPanel.add(createRow(volumeLabelsColor, volumeLabelsEnabled), c);
        c.gridy++;
        // The same kind of trailing filler as on the general tab, here placed in column 1.
        c.weighty = 1;
        fieldPanel.add(UiUtil.createTransparentPanel(), c);
    }

    @Override
    protected final void updateButtons()
    {
        super.updateButtons();
        // Most profile controls depend on showProfile, and each color picker also needs its own
        // enable check box. For example, with showProfile on and valueAreaEnabled off, the value
        // area color is disabled but its check box stays enabled so it can be switched back on.
        boolean on = showProfile.isSelected();
        valueAreaPercent.setEnabled(on);
        clusterAreaPercent.setEnabled(on);
        // Manual bar height is editable only when the profile is shown and auto height is off.
        // With showProfile on and autoBarHeight on this is true && false, so the spinner is
        // disabled while the auto check box stays enabled.
        barHeight.setEnabled(on && !autoBarHeight.isSelected());
        autoBarHeight.setEnabled(on);
        maxBarWidth.setEnabled(on);
        profileAlign.setEnabled(on);
        profileColor.setEnabled(on);
        valueAreaColor.setEnabled(on && valueAreaEnabled.isSelected());
        valueAreaEnabled.setEnabled(on);
        clusterColor.setEnabled(on && clusterEnabled.isSelected());
        clusterEnabled.setEnabled(on);
        vpocColor.setEnabled(on && vpocEnabled.isSelected());
        vpocEnabled.setEnabled(on);
        // Fill color and SD count belong to the general tab and ignore showProfile. sdLines
        // follows the enabled flag in the SD line editor's current settings, and the listener set
        // in onInit refreshes it.
        fillColor.setEnabled(fillEnabled.isSelected());
        sdLines.setEnabled(sdLine.getSettings().isEnabled());
        liveAlign.setEnabled(on);
        volumeLabelsColor.setEnabled(on && volumeLabelsEnabled.isSelected());
        volumeLabelsEnabled.setEnabled(on);
    }

    @Override
    protected final void onBeforeApply()
    {
        // Writes into the live object returned by getSettings, the same one onInit read. Every
        // value is stored whether or not its control is currently enabled, so a disabled control
        // still saves its last value.
        LabelStyle data = ((VolumeProfileStudy)component).getSettings();
        data.setShowProfile(showProfile.isSelected());
        data.setValueAreaPercent(CommonUtils.toDouble(valueAreaPercent.getValue()));
        data.setClusterAreaPercent(CommonUtils.toDouble(clusterAreaPercent.getValue()));
        data.setBarHeight(CommonUtils.toInt(barHeight.getValue()));
        data.setAutoBarHeight(autoBarHeight.isSelected());
        data.setMaxBarWidth(CommonUtils.toInt(maxBarWidth.getValue()));
        // The cast holds because both combo boxes were built with Align values only.
        data.setProfileAlign((Align)profileAlign.getSelectedItem());
        data.setLiveAlign((Align)liveAlign.getSelectedItem());
        data.setProfileColor(profileColor.getColor());
        data.setValueAreaEnabled(valueAreaEnabled.isSelected());
        data.setValueAreaColor(valueAreaColor.getColor());
        data.setClusterEnabled(clusterEnabled.isSelected());
        data.setClusterColor(clusterColor.getColor());
        data.setVpocEnabled(vpocEnabled.isSelected());
        data.setVpocColor(vpocColor.getColor());
        // Each line editor hands back its current settings, which started from the copies made in
        // onInit.
        data.setUpperValueLine(upperValueLine.getSettings());
        data.setLowerValueLine(lowerValueLine.getSettings());
        data.setUpperClusterLine(upperClusterLine.getSettings());
        data.setLowerClusterLine(lowerClusterLine.getSettings());
        data.setVpocLine(vpocLine.getSettings());
        data.setVwapLine(vwapLine.getSettings());
        data.setCwapLine(cwapLine.getSettings());
        data.setSdLine(sdLine.getSettings());
        data.setSdLines(CommonUtils.toInt(sdLines.getValue()));
        data.setSelectionLine(selectionLine.getSettings());
        data.setFillEnabled(fillEnabled.isSelected());
        data.setFillColor(fillColor.getColor());
        data.setShowLabels(showLabels.isSelected());
        data.setUnderlay(underlay.isSelected());
        data.setVolumeLabelsEnabled(volumeLabelsEnabled.isSelected());
        // The one font picker provides both the volume label color and the volume label font.
        data.setVolumeLabelsColor(volumeLabelsColor.getColor());
        data.setVolumeLabelsFont(volumeLabelsColor.getFont());
    }
}
