/*
 * Builds a preferences page that edits chart defaults held in the static ChartDefaults store.
 * buildLayout seeds most controls from ChartDefaults getters, clamps numeric values into each
 * spinner's range, and lays out label and control pairs in a left and a right column; some rows
 * appear only when an entitlement or a data service allows them. save copies each control's value
 * into the matching ChartDefaults setter and then calls CommonUtils.flush, while isDirty compares
 * the same controls against the stored values without writing anything. The control fields are
 * created only in buildLayout, so save, isDirty and updateEnabledState depend on it having run
 * first, and barDataCombo may still be null afterwards.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.BarScheme;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.ClickShortcut;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Layout;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.ui.BarDataDropDownButton;
import app.ui.BarTypeDropDownButton;
import app.ui.DrawingToolMenuBuilder;
import app.ui.LineWidthDropDown;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Implements the chart settings preferences.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ChartSettingsPage extends SettingsPage {

    // Drawing tool selector built with a null argument; save writes its selected tool through
    // setDefaultTool and isDirty compares that tool with getDefaultTool.
    private DrawingToolMenuBuilder defaultToolCombo;
    // Its state is read from isSnapToGrid and written back through setSnapToGrid.
    private JCheckBox revertDefaultToolCheck;
    // Starts from getScale; its line width is saved with setScale and compared with getScale in
    // isDirty.
    private LineWidthDropDown barThicknessSlider;
    private BarTypeDropDownButton barTypeCombo;
    // Stays null unless historical bid and ask data is reported when the layout is built; save and
    // isDirty both check for null before reading it.
    private BarDataDropDownButton barDataCombo;
    // Holds only linear BarSize items; save stores the selected size's interval in minutes rather
    // than the size itself.
    private JComboBox barSizeCombo;
    // Created and seeded even when its row is hidden, so save and isDirty read back the stored
    // scheme unchanged in that case.
    private JComboBox barSchemeCombo;
    private JComboBox chartShadeCombo;
    // Each spinner is seeded from a ChartDefaults getter after its value is forced into the
    // spinner's bounds, and save converts the spinner value with CommonUtils.toInt before storing
    // it.
    private JSpinner barWidthSpinner, priceAxisSpacingSpinner;
    private JSpinner timeAxisSpacingSpinner, minBarsSpinner;
    private JSpinner topSpaceSpinner, bottomSpaceSpinner;
    // The wedge combo holds the two localized label strings rather than an enum; the angle label
    // corresponds to true in isShowSpreads and setShowSpreads, and the combo exists even when its
    // row is hidden.
    private JComboBox axisStyleCombo, wedgeMethodCombo;
    // Its state comes from isShowPivots and is saved with setShowPivots.
    private JCheckBox fillAreaCheck;
    // The fill alpha spinner reads getLabelFontSize and saves with setLabelFontSize; the study
    // height spinner reads getBarSpacing2 and saves with setBarSpacing2.
    private JSpinner fillAlphaSpinner, studyHeightSpinner, studyDividerSpinner;
    private JSpinner maxLinearBarsSpinner, maxNonLinearBarsSpinner;
    private JComboBox studyLayoutCombo, shiftClickCombo;
    // The time zone combo lists ID strings from TimeZone.getAvailableIDs, not TimeZone objects,
    // and is disabled while the use-default checkbox is selected.
    private JComboBox ctrlClickCombo, ctrlAltClickCombo, timeZoneCombo;
    // The use-default checkbox starts from isTimeZoneUnset and, when selected, makes save store a
    // null time zone; the calendar days checkbox is read and written through isHoverEnabled and
    // setHoverEnabled.
    private JCheckBox useDefaultTimeZoneCheck, calendarDaysCheck;
    // Holds the popup delay in seconds as a double, while ChartDefaults keeps it in milliseconds
    // through getMaxPoints and setMaxPoints.
    private JSpinner hoverPopupDelaySpinner;
    // Seeded from isShowDots; updateEnabledState enables the delay spinner only while this
    // checkbox is selected.
    private JCheckBox hoverPopupEnabledCheck;

    /**
     * @param dlg the dialog that owns this preference panel
     */
    public ChartSettingsPage(PreferencesDialog dlg) {
        super(dlg);
    }

    /**
     * @return the title for this preference panel
     */
    @Override
    public final String getTitle() {
        return Messages.getString("TITLE_CHART_SETTINGS");
    }

    /**
     * Build the layout of the configuration components for this panel.
     */
    @Override
    protected final void buildLayout() {
        // Main layout constraints
        setLayout(new GridBagLayout());
        // Main grid: row 0 holds the intro text across three columns, row 1 the left column, the
        // right column and a spacer, and row 2 a spacer that absorbs extra height. The same
        // constraints object is reused for every add because GridBagLayout keeps its own copy of
        // the constraints at add time, so later edits do not move components already added.
        GridBagConstraints mainConstraints = new GridBagConstraints();
        mainConstraints.gridx = 0;
        mainConstraints.gridwidth = 1;
        mainConstraints.fill = GridBagConstraints.BOTH;
        mainConstraints.gridy = 0;
        mainConstraints.anchor = GridBagConstraints.WEST;
        mainConstraints.weightx = 0;
        mainConstraints.weighty = 0;

        JEditorPane editor = ComponentFactory.createEditorPane();
        editor.setText(Messages.getString("MSG_CHART_SETTINGS"));
        editor.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
        editor.setPreferredSize(UiUtil.computePreferredSize(editor, PreferencesDialog.defaultWidth));
        // The intro text spans the three columns that row 1 below it fills with the left panel,
        // the right panel and the spacer.
        mainConstraints.gridwidth = 3;
        mainConstraints.weightx = 1;
        mainConstraints.insets.top = 0;
        mainConstraints.insets.bottom = 0;
        add(editor, mainConstraints);

        JPanel left = new JPanel(new GridBagLayout());
        left.setOpaque(false);
        mainConstraints.gridwidth = 1;
        mainConstraints.gridy++;
        mainConstraints.weightx = 0;
        // Both setting columns keep weightx 0 so they stay at their preferred width; only the
        // spacer in column 2 has weightx 0.5, so it receives all extra horizontal space and the
        // columns stay packed to the left.
        add(left, mainConstraints);
        JPanel right = new JPanel(new GridBagLayout());
        mainConstraints.gridx++;
        mainConstraints.weightx = 0;
        right.setOpaque(false);
        add(right, mainConstraints);
        JPanel spacer = new JPanel();
        spacer.setOpaque(false);
        mainConstraints.gridx++;
        mainConstraints.weightx = 0.5;
        add(spacer, mainConstraints);
        spacer = new JPanel();
        spacer.setOpaque(false);
        mainConstraints.gridwidth = 3;
        // weighty 1 on this full-width bottom spacer gives it all extra vertical space, which
        // keeps the intro and the two columns at the top of the page.
        mainConstraints.weighty = 1;
        mainConstraints.fill = GridBagConstraints.BOTH;
        mainConstraints.gridx = 0;
        mainConstraints.gridy++;
        add(spacer, mainConstraints);

        // Left side layout constraints
        GridBagConstraints lc = new GridBagConstraints();
        // Left grid: column 0 holds labels with a 25 pixel left and 8 pixel right inset and fill
        // BOTH, column 1 holds controls at preferred size with no left inset. Every row resets
        // gridx, insets and fill because the previous row leaves them set for the control cell.
        // gridy is incremented before the first row, so row 0 stays empty and GridBagLayout gives
        // it no height.
        lc.gridx = 0;
        lc.gridwidth = 1;
        lc.fill = GridBagConstraints.BOTH;
        lc.gridy = 0;
        lc.anchor = GridBagConstraints.WEST;
        lc.weightx = 0;
        lc.weighty = 0;
        lc.insets.bottom = 2;

        // Default tool
        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        left.add(createLabel(Messages.getString("LBL_DEFAULT_TOOL")), lc);
        defaultToolCombo = new DrawingToolMenuBuilder(null);
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        left.add(defaultToolCombo, lc);
        defaultToolCombo.addChangeListener(new ChangeRefreshBt(this));

        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        left.add(createLabel(Messages.getString("LBL_REVERT_DEFAULT_TOOL")), lc);
        revertDefaultToolCheck = ComponentFactory.createCheckBox("");
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        // Checkbox rows get a bottom inset of 3 instead of 2; the value is put back to 2 right
        // after the add so the following rows keep the usual gap.
        lc.insets.bottom = 3;
        left.add(revertDefaultToolCheck, lc);
        revertDefaultToolCheck.setSelected(ChartDefaults.isSnapToGrid());
        revertDefaultToolCheck.addActionListener(new ActionRefreshBy(this));
        lc.insets.bottom = 2;

        // Bar type
        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        left.add(createLabel(Messages.getString("LBL_BAR_TYPE")), lc);
        // The bar type control is seeded from getBarType through its constructor and saved through
        // getBarType on the control.
        barTypeCombo = new BarTypeDropDownButton(ChartDefaults.getBarType());
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        left.add(barTypeCombo, lc);
        barTypeCombo.addChangeListener(new ChangeRefreshBz(this));

        // Bar data
        if (ServiceHome.hasHistoricalBidAsk((MWInstrument) null)) {
            lc.gridy++;
            lc.gridx = 0;
            lc.weightx = 0;
            lc.insets.right = 8;
            lc.insets.left = 25;
            lc.fill = GridBagConstraints.BOTH;
            left.add(createLabel(Messages.getString("LBL_BAR_DATA")), lc);
            barDataCombo = new BarDataDropDownButton(ChartDefaults.getBarData());
            lc.gridx++;
            lc.insets.left = 0;
            lc.fill = GridBagConstraints.NONE;
            left.add(barDataCombo, lc);
            barDataCombo.addChangeListener(new ChangeRefreshCa(this));
        }

        // Created and seeded before the entitlement check so a value exists for save and isDirty
        // even without the BAR_SCHEMES feature; only with the feature does it get a row and an
        // item listener.
        barSchemeCombo = ComponentFactory.createComboBox(BarScheme.values());
        barSchemeCombo.setSelectedItem(ChartDefaults.getBarScheme());

        if (Entitlements.hasFeature(Feature.BAR_SCHEMES)) {
            lc.gridy++;
            lc.gridx = 0;
            lc.weightx = 0;
            lc.insets.right = 8;
            lc.insets.left = 25;
            lc.fill = GridBagConstraints.BOTH;
            left.add(createLabel(Messages.getString("LBL_BAR_SCHEME")), lc);
            lc.gridx++;
            lc.insets.left = 0;
            lc.fill = GridBagConstraints.NONE;
            left.add(barSchemeCombo, lc);
            barSchemeCombo.addItemListener(new ItemRefreshBu(this));
        }

        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        left.add(createLabel(Messages.getString("LBL_BAR_SIZE")), lc);
        barSizeCombo = ComponentFactory.createComboBox();
        // Filled from getAvailableBarSizes(null). A size is selected when its interval in minutes
        // equals the chart period for a null instrument; for example a 60 minute size is selected
        // when getChartPeriod returns 60.
        for (BarSize size : ChartDefaults.getAvailableBarSizes(null)) {
            // only linear bar sizes are offered here
            if (Entitlements.hasTick() || size.isLinear()) {
                // The outer test lets non-linear sizes through when hasTick is true, and this test
                // then skips them, so with or without the tick entitlement only linear sizes reach
                // addItem.
                if (!size.isLinear()) {
                    continue;
                }

                barSizeCombo.addItem(size);
                // If several added sizes share the chart period, each match calls setSelectedItem
                // again, so the last matching size added stays selected.
                if (size.getIntervalMinutes() == ChartDefaults.getChartPeriod((MWInstrument) null)) {
                    barSizeCombo.setSelectedItem(size);
                }
            }
        }
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        left.add(barSizeCombo, lc);
        // The listener is attached after filling and selecting, so the addItem and setSelectedItem
        // calls made while filling do not fire it.
        barSizeCombo.addItemListener(new ItemRefreshBv(this));

        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        left.add(createLabel(Messages.getString("LBL_BAR_THICKNESS")), lc);
        // The thickness control is seeded from getScale through its constructor rather than a
        // separate setter call.
        barThicknessSlider = new LineWidthDropDown(ChartDefaults.getScale());
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        left.add(barThicknessSlider, lc);
        barThicknessSlider.addChangeListener(new RefreshOnChangeListener(this));

        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        left.add(createLabel(Messages.getString("LBL_AXIS_STYLE")), lc);
        axisStyleCombo = ComponentFactory.createComboBox(AxisStyle.values());
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        left.add(axisStyleCombo, lc);
        // The initial selection is set before the item listener is added, so seeding does not fire
        // it; the same order is kept for the other seeded combos below.
        axisStyleCombo.setSelectedItem(ChartDefaults.getAxisStyle());
        axisStyleCombo.addItemListener(new ItemRefreshBw(this));

        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        left.add(createLabel(Messages.getString("LBL_SHADE")), lc);
        chartShadeCombo = ComponentFactory.createComboBox(ChartShade.values());
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        left.add(chartShadeCombo, lc);
        chartShadeCombo.setSelectedItem(ChartDefaults.getChartShade());
        chartShadeCombo.addItemListener(new ItemRefreshBx(this));

        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        left.add(createLabel(Messages.getString("LBL_SHIFT_CLICK")), lc);
        // Each of the three click combos lists ClickShortcut.getShortcuts(); they are seeded from
        // the label, primary and secondary click shortcuts respectively and saved back to the same
        // three settings.
        shiftClickCombo = ComponentFactory.createComboBox(ClickShortcut.getShortcuts());
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        left.add(shiftClickCombo, lc);
        shiftClickCombo.setSelectedItem(ChartDefaults.getLabelClickShortcut());
        shiftClickCombo.addItemListener(new RefreshOnItemChangeA(this));

        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        // On macOS the label names the Command key instead of Control; the control and its stored
        // primary shortcut are the same on every platform.
        if (CommonUtils.isMacOs()) {
            left.add(createLabel(Messages.getString("LBL_CMD_CLICK")), lc);
        } else {
            left.add(createLabel(Messages.getString("LBL_CTRL_CLICK")), lc);
        }
        ctrlClickCombo = ComponentFactory.createComboBox(ClickShortcut.getShortcuts());
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        left.add(ctrlClickCombo, lc);
        ctrlClickCombo.setSelectedItem(ChartDefaults.getPrimaryClickShortcut());
        ctrlClickCombo.addItemListener(new RefreshOnItemChangeB(this));

        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        // Same platform switch for the label of the secondary shortcut row; only the label text
        // differs.
        if (CommonUtils.isMacOs()) {
            left.add(createLabel(Messages.getString("LBL_CMD_ALT_CLICK")), lc);
        } else {
            left.add(createLabel(Messages.getString("LBL_CTRL_ALT_CLICK")), lc);
        }
        ctrlAltClickCombo = ComponentFactory.createComboBox(ClickShortcut.getShortcuts());
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        left.add(ctrlAltClickCombo, lc);
        ctrlAltClickCombo.setSelectedItem(ChartDefaults.getSecondaryClickShortcut());
        ctrlAltClickCombo.addItemListener(new RefreshOnItemChangeC(this));

        // The two label strings are looked up again by key in save and isDirty, so the combo's
        // items and those later lookups must use the same keys.
        wedgeMethodCombo = ComponentFactory.createComboBox(new String[] {
            Messages.getString("LBL_WEDGE_ANGLE"), Messages.getString("LBL_WEDGE_TIME_PRICE")
        });
        // isShowSpreads true selects the angle label and false selects the time and price label.
        wedgeMethodCombo.setSelectedItem(ChartDefaults.isShowSpreads() ? Messages.getString("LBL_WEDGE_ANGLE") : Messages
            .getString("LBL_WEDGE_TIME_PRICE"));

        // The wedge row is shown only when any advanced component is entitled; the combo is
        // created either way so save always has a selection to store.
        if (Entitlements.hasAnyAdvComponent()) {
            lc.gridy++;
            lc.gridx = 0;
            lc.weightx = 0;
            lc.insets.right = 8;
            lc.insets.left = 25;
            lc.fill = GridBagConstraints.BOTH;
            left.add(createLabel(Messages.getString("LBL_WEDGE_LINE_METHOD")), lc);
            lc.gridx++;
            lc.insets.left = 0;
            lc.fill = GridBagConstraints.NONE;
            left.add(wedgeMethodCombo, lc);
            wedgeMethodCombo.addItemListener(new RefreshOnItemChangeD(this));
        }

        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        left.add(createLabel(Messages.getString("LBL_FILL_AREA")), lc);
        // Seeded from isShowPivots through the factory's selected-state argument.
        fillAreaCheck = ComponentFactory.createCheckBox("", ChartDefaults.isShowPivots());
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        lc.insets.bottom = 3;
        left.add(fillAreaCheck, lc);
        fillAreaCheck.addActionListener(new ActionRefreshCe(this));
        lc.insets.bottom = 2;

        lc.gridy++;
        lc.gridx = 0;
        lc.weightx = 0;
        lc.insets.right = 8;
        lc.insets.left = 25;
        lc.fill = GridBagConstraints.BOTH;
        left.add(createLabel(Messages.getString("LBL_FILL_ALPHA")), lc);
        // Fill alpha is read from getLabelFontSize and forced into the spinner's 1 to 255 range,
        // since SpinnerNumberModel rejects an initial value outside its bounds with
        // IllegalArgumentException; 0 or -4 becomes 1, 300 becomes 255, 128 stays.
        int fillAlpha = ChartDefaults.getLabelFontSize();
        fillAlpha = fillAlpha <= 0 ? 1 : fillAlpha;
        fillAlpha = fillAlpha > 255 ? 255 : fillAlpha;
        fillAlphaSpinner = new JSpinner(new SpinnerNumberModel(fillAlpha, 1, 255, 1));
        lc.gridx++;
        lc.insets.left = 0;
        lc.fill = GridBagConstraints.NONE;
        left.add(fillAlphaSpinner, lc);
        fillAlphaSpinner.addChangeListener(new ChangeRefreshCb(this));

        // A full-width transparent filler with weighty 1 at the bottom of the left grid takes its
        // extra height, keeping the rows above pinned to the top.
        lc.gridwidth = 2;
        lc.weighty = 1;
        lc.fill = GridBagConstraints.BOTH;
        lc.gridx = 0;
        lc.gridy++;
        lc.insets.bottom = 0;
        left.add(UiUtil.createTransparentPanel(), lc);

        // Right side layout constraints
        GridBagConstraints rc = new GridBagConstraints();
        // Right grid: same label and control columns as the left grid, but its first row is placed
        // at gridy 0 without a prior increment.
        rc.gridx = 0;
        rc.gridy = 0;
        rc.weightx = 0;
        rc.weighty = 0;
        rc.gridwidth = 1;
        rc.anchor = GridBagConstraints.WEST;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;

        // Max linear bars
        rc.gridx = 0;
        right.add(createLabel(Messages.getString("LBL_MAX_LINEAR_BARS")), rc);
        // Counts of 0 or less become 1, while counts above 999999 reset to 50000 instead of to the
        // maximum; 1200000 becomes 50000 and 3000 stays.
        int barCount = ChartDefaults.getMaxCandles();
        barCount = barCount <= 0 ? 1 : barCount;
        barCount = barCount > 999999 ? 50000 : barCount;
        maxLinearBarsSpinner = new JSpinner(new SpinnerNumberModel(barCount, 1, 999999, 1));
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(maxLinearBarsSpinner, rc);
        maxLinearBarsSpinner.addChangeListener(new ChangeRefreshCc(this));

        // Max non-linear bars
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        right.add(createLabel(Messages.getString("LBL_MAX_NON_LINEAR_BARS")), rc);
        // Same guard as the linear bar count, except that counts above 999999 reset to 25000.
        int tickCount = ChartDefaults.getMaxTicks();
        tickCount = tickCount <= 0 ? 1 : tickCount;
        tickCount = tickCount > 999999 ? 25000 : tickCount;
        maxNonLinearBarsSpinner = new JSpinner(new SpinnerNumberModel(tickCount, 1, 999999, 1));
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(maxNonLinearBarsSpinner, rc);
        maxNonLinearBarsSpinner.addChangeListener(new ChangeRefreshCd(this));

        // Minimum number of bars
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        right.add(createLabel(Messages.getString("LBL_MIN_BARS")), rc);
        // Read from getLeftMargin; negative values and values above 999999 both become 0, and the
        // spinner's lower bound of 0 allows zero here, unlike the two bar count spinners.
        int minBars = ChartDefaults.getLeftMargin();
        minBars = minBars < 0 ? 0 : minBars;
        minBars = minBars > 999999 ? 0 : minBars;
        minBarsSpinner = new JSpinner(new SpinnerNumberModel(minBars, 0, 999999, 1));
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(minBarsSpinner, rc);
        minBarsSpinner.addChangeListener(new ChangeRefreshCf(this));

        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        rc.weightx = 0;
        rc.weighty = 0;
        rc.insets.bottom = 2;
        right.add(createLabel(Messages.getString("LBL_HOVER_POPUP_DELAY")), rc);
        JPanel hoverPanel = new JPanel(new GridBagLayout());
        hoverPanel.setOpaque(false);
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(hoverPanel, rc);
        // The stored delay comes from getMaxPoints in milliseconds; a value below 500 or above
        // 99999 resets to 2000, which shows as 2.0 seconds.
        int hoverPopupDelay = ChartDefaults.getMaxPoints();
        if (hoverPopupDelay < 500 || hoverPopupDelay > 99999) {
            hoverPopupDelay = 2000;
        }

        // the delay is stored in milliseconds and edited in seconds
        double hoverPopupDelayd = CommonUtils.roundTo((double) hoverPopupDelay / 1000.0, 1);
        // The spinner edits seconds from 0.5 upward in steps of 0.1; with the 2000 millisecond
        // fallback it starts at 2.0.
        hoverPopupDelaySpinner = new JSpinner(new SpinnerNumberModel(hoverPopupDelayd, 0.5, 99, 0.1));
        hoverPopupDelaySpinner.addChangeListener(new ChangeRefreshCg(this));
        // The delay spinner and the enable checkbox share a nested grid so they sit side by side
        // in the right grid's control cell; all its insets start at zero, and the enable checkbox
        // alone gets a 5 pixel left gap.
        GridBagConstraints hc = new GridBagConstraints();
        hc.insets.top = hc.insets.left = hc.insets.bottom = hc.insets.right = 0;
        hc.gridy = 0;
        hc.gridx = 0;
        hc.fill = GridBagConstraints.NONE;
        hc.anchor = GridBagConstraints.WEST;
        hoverPanel.add(hoverPopupDelaySpinner, hc);

        hoverPopupEnabledCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), ChartDefaults.isShowDots());
        hc.gridx++;
        hc.insets.left = 5;
        hoverPanel.add(hoverPopupEnabledCheck, hc);
        // A ChangeListener on a checkbox fires on any button model change, such as rollover or
        // press, not only when the selection flips.
        hoverPopupEnabledCheck.addChangeListener(new ChangeRefreshCh(this));
        hc.gridx++;
        hc.weightx = 1;
        // The trailing filler has weightx 1, so any extra width in the nested grid goes to it and
        // the spinner and checkbox stay left-aligned.
        hoverPanel.add(UiUtil.createTransparentPanel(), hc);

        // Bar width
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        rc.weightx = 0;
        rc.weighty = 0;
        rc.insets.bottom = 2;
        right.add(createLabel(Messages.getString("LBL_BAR_WIDTH")), rc);
        // Bar width is read from getTickLength; values outside 1 to 50 reset to 5, for example 0
        // or 60 both become 5.
        int tickSize = ChartDefaults.getTickLength();
        if (tickSize <= 0 || tickSize > 50) {
            tickSize = 5;
        }
        barWidthSpinner = new JSpinner(new SpinnerNumberModel(tickSize, 1, 50, 1));
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(barWidthSpinner, rc);
        barWidthSpinner.addChangeListener(new ChangeRefreshCi(this));

        // Price axis spacing
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        rc.weightx = 0;
        rc.weighty = 0;
        rc.insets.bottom = 2;
        right.add(createLabel(Messages.getString("LBL_PRICE_AXIS_SPACING")), rc);
        // Price axis spacing is read from getPageRows; values outside 5 to 100 reset to the lower
        // bound 5.
        int barSpacing = ChartDefaults.getPageRows();
        if (barSpacing < 5 || barSpacing > 100) {
            barSpacing = 5;
        }
        priceAxisSpacingSpinner = new JSpinner(new SpinnerNumberModel(barSpacing, 5, 100, 1));
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(priceAxisSpacingSpinner, rc);
        priceAxisSpacingSpinner.addChangeListener(new ChangeRefreshCj(this));

        // Time axis spacing
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        right.add(createLabel(Messages.getString("LBL_TIME_AXIS_SPACING")), rc);
        // Time axis spacing is read from getPageColumns; values outside 5 to 100 reset to 10, for
        // example 3 becomes 10.
        int barColumnWidth = ChartDefaults.getPageColumns();
        if (barColumnWidth < 5 || barColumnWidth > 100) {
            barColumnWidth = 10;
        }
        timeAxisSpacingSpinner = new JSpinner(new SpinnerNumberModel(barColumnWidth, 5, 100, 1));
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(timeAxisSpacingSpinner, rc);
        timeAxisSpacingSpinner.addChangeListener(new ChangeRefreshCk(this));

        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        right.add(createLabel(Messages.getString("LBL_TOP_SPACE")), rc);
        // The barColumnWidth local is reused for the top space value from getLabelOffsetX;
        // negative values are allowed, and only values outside -999 to 999 reset to 0.
        barColumnWidth = ChartDefaults.getLabelOffsetX();
        if (barColumnWidth < -999 || barColumnWidth > 999) {
            barColumnWidth = 0;
        }
        topSpaceSpinner = new JSpinner(new SpinnerNumberModel(barColumnWidth, -999, 999, 1));
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(topSpaceSpinner, rc);
        topSpaceSpinner.addChangeListener(new ChangeRefreshCl(this));

        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        right.add(createLabel(Messages.getString("LBL_BOTTOM_SPACE")), rc);
        // Bottom space reuses the same local with getLabelOffsetY and the same -999 to 999 range
        // and 0 fallback.
        barColumnWidth = ChartDefaults.getLabelOffsetY();
        if (barColumnWidth < -999 || barColumnWidth > 999) {
            barColumnWidth = 0;
        }
        bottomSpaceSpinner = new JSpinner(new SpinnerNumberModel(barColumnWidth, -999, 999, 1));
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(bottomSpaceSpinner, rc);
        bottomSpaceSpinner.addChangeListener(new ChangeRefreshCm(this));

        // Study Height
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        right.add(createLabel(Messages.getString("LBL_STUDY_HEIGHT")), rc);
        // Study height is read from getBarSpacing2; values outside 50 to 999 reset to 75, for
        // example 20 becomes 75.
        int sh = ChartDefaults.getBarSpacing2();
        if (sh < 50 || sh > 999) {
            sh = 75;
        }
        studyHeightSpinner = new JSpinner(new SpinnerNumberModel(sh, 50, 999, 1));
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(studyHeightSpinner, rc);
        studyHeightSpinner.addChangeListener(new ChangeRefreshCp(this));

        // Study Divider Size
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        right.add(createLabel(Messages.getString("LBL_STUDY_DIVIDER_SIZE")), rc);
        // Divider size is read from getLineWidth4; values of 0 or less or above 20 reset to 2.
        int width = ChartDefaults.getLineWidth4();
        if (width <= 0 || width > 20) {
            width = 2;
        }
        studyDividerSpinner = new JSpinner(new SpinnerNumberModel(width, 1, 20, 1));
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        right.add(studyDividerSpinner, rc);
        studyDividerSpinner.addChangeListener(new ChangeRefreshCq(this));

        // Study layout
        studyLayoutCombo = ComponentFactory.createComboBox(Layout.values());
        // Seeded from getLayout and stored back with setLayout; the combo lists every Layout
        // value.
        studyLayoutCombo.setSelectedItem(ChartDefaults.getLayout());
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        right.add(createLabel(Messages.getString("LBL_STUDY_LAYOUT")), rc);
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        rc.insets.bottom = 3;
        right.add(studyLayoutCombo, rc);
        studyLayoutCombo.addItemListener(new ItemRefreshCn(this));

        // Time zone
        List<String> timeZones = CommonUtils.toList(TimeZone.getAvailableIDs());
        // Sorting orders the IDs alphabetically; the stored zone is then selected by its ID
        // string, because the combo items are strings rather than TimeZone objects.
        Collections.sort(timeZones);
        timeZoneCombo = ComponentFactory.createComboBox(timeZones.toArray());
        timeZoneCombo.setSelectedItem(ChartDefaults.getTimeZone().getID());
        // Fixing the width at 180 pixels while keeping the computed height stops long zone IDs
        // from widening the right column.
        timeZoneCombo.setPreferredSize(new Dimension(180, timeZoneCombo.getPreferredSize().height));
        timeZoneCombo.setMaximumSize(new Dimension(180, timeZoneCombo.getPreferredSize().height));
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        right.add(createLabel(Messages.getString("LBL_TIME_ZONE")), rc);
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        rc.insets.bottom = 3;
        right.add(timeZoneCombo, rc);
        timeZoneCombo.addItemListener(new ItemRefreshCo(this));

        useDefaultTimeZoneCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT"));
        // Seeded from isTimeZoneUnset; while selected, updateEnabledState disables the time zone
        // combo.
        useDefaultTimeZoneCheck.setSelected(ChartDefaults.isTimeZoneUnset());
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        // The checkbox sits in column 1 under the time zone combo with column 0 left empty; the
        // column 0 settings just before are overwritten by these. The top inset of 3 set here is
        // never reset, so it also applies to the calendar days row and the bottom spacer.
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        rc.insets.top = 3;
        right.add(useDefaultTimeZoneCheck, rc);
        // The two checkboxes report changes directly through notifyChanged from SettingsPage
        // instead of through a separate listener class.
        useDefaultTimeZoneCheck.addChangeListener(e -> notifyChanged());

        calendarDaysCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_CALENDAR_DAYS"));
        // Seeded from isHoverEnabled and saved with setHoverEnabled.
        calendarDaysCheck.setSelected(ChartDefaults.isHoverEnabled());
        rc.gridy++;
        rc.gridx = 0;
        rc.weightx = 0;
        rc.insets.right = 8;
        rc.insets.left = 25;
        rc.fill = GridBagConstraints.BOTH;
        rc.gridx++;
        rc.insets.left = 0;
        rc.fill = GridBagConstraints.NONE;
        rc.insets.top = 3;
        right.add(calendarDaysCheck, rc);
        calendarDaysCheck.addChangeListener(e -> notifyChanged());

        spacer = new JPanel();
        spacer.setOpaque(false);
        rc.gridwidth = 2;
        rc.weighty = 1;
        rc.fill = GridBagConstraints.BOTH;
        rc.gridx = 0;
        rc.gridy++;
        rc.insets.bottom = 0;
        // This full-width bottom spacer with weighty 1 takes the right grid's extra height,
        // pinning its rows to the top.
        right.add(spacer, rc);

        // Runs once after every control exists so the initial enabled states match the seeded
        // checkboxes; it reads the checkbox and combo fields, so calling it before this point
        // would fail on null fields.
        updateEnabledState();
    }

    /** {@inheritDoc} */
    @Override
    protected final void updateEnabledState() {
        // Only enablement changes here; the disabled combo and spinner keep their values and
        // selections.
        timeZoneCombo.setEnabled(!useDefaultTimeZoneCheck.isSelected());
        hoverPopupDelaySpinner.setEnabled(hoverPopupEnabledCheck.isSelected());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void save() {
        // Writes each control's value to its ChartDefaults setter: enums are cast from the combo
        // selections and spinner values go through CommonUtils.toInt. Enabled state is not
        // checked, so a disabled delay spinner's value is still stored.
        ChartDefaults.setScale(barThicknessSlider.getLineWidth());
        ChartDefaults.setBarType(barTypeCombo.getBarType());
        ChartDefaults.setBarScheme((BarScheme)barSchemeCombo.getSelectedItem());
        ChartDefaults.setChartShade((ChartShade)chartShadeCombo.getSelectedItem());
        ChartDefaults.setLabelClickShortcut((ClickShortcut)shiftClickCombo.getSelectedItem());
        ChartDefaults.setPrimaryClickShortcut((ClickShortcut)ctrlClickCombo.getSelectedItem());
        ChartDefaults.setSecondaryClickShortcut((ClickShortcut)ctrlAltClickCombo.getSelectedItem());
        ChartDefaults.setShowPivots(fillAreaCheck.isSelected());
        ChartDefaults.setPageRows(CommonUtils.toInt(priceAxisSpacingSpinner.getValue()));
        ChartDefaults.setPageColumns(CommonUtils.toInt(timeAxisSpacingSpinner.getValue()));
        ChartDefaults.setTickLength(CommonUtils.toInt(barWidthSpinner.getValue()));
        ChartDefaults.setLabelOffsetX(CommonUtils.toInt(topSpaceSpinner.getValue()));
        ChartDefaults.setLabelOffsetY(CommonUtils.toInt(bottomSpaceSpinner.getValue()));
        ChartDefaults.setBarSpacing2(CommonUtils.toInt(studyHeightSpinner.getValue()));
        ChartDefaults.setLineWidth2(CommonUtils.toInt(studyDividerSpinner.getValue()));
        ChartDefaults.setLabelFontSize(CommonUtils.toInt(fillAlphaSpinner.getValue()));
        ChartDefaults.setAxisStyle((AxisStyle)axisStyleCombo.getSelectedItem());
        // Stores true only when the selected item equals the angle label as looked up at save
        // time.
        ChartDefaults.setShowSpreads(CommonUtils.isEqual(wedgeMethodCombo.getSelectedItem(), Messages.getString("LBL_WEDGE_ANGLE")));

        // The interval is written only when a bar size is selected; with an empty combo the stored
        // interval is left as it was.
        BarSize size = (BarSize)barSizeCombo.getSelectedItem();
        if (size != null) {
            ChartDefaults.setIntervalMinutes(size.getIntervalMinutes());
        }

        ChartDefaults.setDefaultTool(defaultToolCombo.getSelectedTool());
        ChartDefaults.setSnapToGrid(revertDefaultToolCheck.isSelected());

        // Bar data is written only when its row was built during layout.
        if (barDataCombo != null) {
            ChartDefaults.setBarData((com.melsanex.platform.sdk.common.Enums.BarData) barDataCombo.getSelectedValue());
        }

        ChartDefaults.setLayout((Layout)studyLayoutCombo.getSelectedItem());
        ChartDefaults.setMaxTicks(CommonUtils.toInt(maxNonLinearBarsSpinner.getValue()));
        ChartDefaults.setMaxCandles(CommonUtils.toInt(maxLinearBarsSpinner.getValue()));
        ChartDefaults.setLeftMargin(CommonUtils.toInt(minBarsSpinner.getValue()));

        // With use-default selected, a null zone is stored and the combo's current selection is
        // ignored.
        if (useDefaultTimeZoneCheck.isSelected()) {
            ChartDefaults.setTimeZone(null);
        } else {
            // The ID comes from TimeZone.getAvailableIDs, so getTimeZone returns the zone for that
            // exact ID.
            ChartDefaults.setTimeZone(TimeZone.getTimeZone(CommonUtils.toStringValue(timeZoneCombo.getSelectedItem())));
        }

        ChartDefaults.setHoverEnabled(calendarDaysCheck.isSelected());
        // Converts seconds back to milliseconds and truncates the result to int, so 2.0 becomes
        // 2000 and 0.5 becomes 500.
        ChartDefaults.setMaxPoints((int)(CommonUtils.toDouble(hoverPopupDelaySpinner.getValue()) * 1000.0));
        ChartDefaults.setShowDots(hoverPopupEnabledCheck.isSelected());

        // Called once, after every setter has run.
        CommonUtils.flush();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isDirty() {
        // Returns true as soon as any control differs from its ChartDefaults value. Enums and ints
        // are compared with != and the time zone with equals; the wedge flag, time zone and
        // millisecond delay are derived from the controls with the same expressions that save
        // uses.
        BarSize size = (BarSize)barSizeCombo.getSelectedItem();
        boolean method = CommonUtils.isEqual(wedgeMethodCombo.getSelectedItem(), Messages.getString("LBL_WEDGE_ANGLE"));
        // The zone is built from the combo even when use-default is selected; the use-default flag
        // is compared on its own, so a change to either one marks the page dirty.
        TimeZone zone = TimeZone.getTimeZone(CommonUtils.toStringValue(timeZoneCombo.getSelectedItem()));
        // Same seconds-to-milliseconds conversion as save, so the comparison with getMaxPoints
        // works in milliseconds, for example 2.5 seconds against a stored 2500.
        int millis = (int)(CommonUtils.toDouble(hoverPopupDelaySpinner.getValue()) * 1000.0);

        // Check for dirty settings
        return (ChartDefaults.getPageRows() != CommonUtils.toInt(priceAxisSpacingSpinner.getValue())
                || ChartDefaults.getPageColumns() != CommonUtils.toInt(timeAxisSpacingSpinner.getValue())
                || ChartDefaults.getChartShade() != chartShadeCombo.getSelectedItem()
                || ChartDefaults.getLabelClickShortcut() != shiftClickCombo.getSelectedItem()
                || ChartDefaults.getPrimaryClickShortcut() != ctrlClickCombo.getSelectedItem()
                || ChartDefaults.getSecondaryClickShortcut() != ctrlAltClickCombo.getSelectedItem()
                || ChartDefaults.getTickLength() != CommonUtils.toInt(barWidthSpinner.getValue())
                || ChartDefaults.getLabelOffsetX() != CommonUtils.toInt(topSpaceSpinner.getValue())
                || ChartDefaults.getLabelOffsetY() != CommonUtils.toInt(bottomSpaceSpinner.getValue())
                || ChartDefaults.getBarSpacing2() != CommonUtils.toInt(studyHeightSpinner.getValue())
                || ChartDefaults.getLineWidth4() != CommonUtils.toInt(studyDividerSpinner.getValue())
                || ChartDefaults.getLayout() != studyLayoutCombo.getSelectedItem()
                || ChartDefaults.getLabelFontSize() != CommonUtils.toInt(fillAlphaSpinner.getValue())
                || fillAreaCheck.isSelected() != ChartDefaults.isShowPivots()
                || axisStyleCombo.getSelectedItem() != ChartDefaults.getAxisStyle()

                || ChartDefaults.getDefaultTool() != defaultToolCombo.getSelectedTool()
                || ChartDefaults.isSnapToGrid() != revertDefaultToolCheck.isSelected()
                || ChartDefaults.getBarType() != barTypeCombo.getBarType()
                || ChartDefaults.getBarScheme() != barSchemeCombo.getSelectedItem()

                || ChartDefaults.getChartPeriod((MWInstrument) null) != size.getIntervalMinutes()

                || !zone.equals(ChartDefaults.getTimeZone())
                || ChartDefaults.isTimeZoneUnset() != useDefaultTimeZoneCheck.isSelected()
                || ChartDefaults.getMaxCandles() != CommonUtils.toInt(maxLinearBarsSpinner.getValue())
                || ChartDefaults.getMaxTicks() != CommonUtils.toInt(maxNonLinearBarsSpinner.getValue())
                || ChartDefaults.getLeftMargin() != CommonUtils.toInt(minBarsSpinner.getValue())
                || ChartDefaults.getMaxPoints() != millis
                || ChartDefaults.isShowDots() != hoverPopupEnabledCheck.isSelected()
                || method != ChartDefaults.isShowSpreads()
                || (barDataCombo != null && ChartDefaults.getBarData() != barDataCombo.getSelectedValue())
                || ChartDefaults.getScale() != barThicknessSlider.getLineWidth()
                || ChartDefaults.isHoverEnabled() != calendarDaysCheck.isSelected());
    }
}
