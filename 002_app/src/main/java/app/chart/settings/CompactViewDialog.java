/*
 * Shows five check boxes on a JavaFX settings page, each seeded from a ChartDefaults flag and
 * written back to that same flag when the page is deactivated. The pairing is fixed: tabs with
 * ShowAskColumn, pages with ShowGrouping, menubar with SnapWindows, toolbar with LockLayout and
 * status bar with ShowGhostWindows. checkChanges compares the boxes using the same pairs.
 */
package app.chart.settings;

import javafx.scene.control.CheckBox;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

public final class CompactViewDialog extends app.dialog.Page {
    private CheckBox showTabsBox;
    private CheckBox showPagesBox;
    private CheckBox showToolbarBox;
    private CheckBox showMenubarBox;
    private CheckBox showStatusBarBox;

    public CompactViewDialog(app.dialog.SettingsDialog dialog) {
        super(dialog, "TITLE_COMPACT_PREFERENCES", "MSG_COMPACT_PREFERENCES");
    }

    @Override
    protected final void initialize() {
        showTabsBox = createNamedCheckBox("LBL_COMPACT_SHOW_TABS", ChartDefaults.isShowAskColumn());
        showPagesBox = createNamedCheckBox("LBL_COMPACT_SHOW_PAGES", ChartDefaults.isShowGrouping());
        showMenubarBox = createNamedCheckBox("LBL_COMPACT_SHOW_MENUBAR", ChartDefaults.isSnapWindows());
        showToolbarBox = createNamedCheckBox("LBL_COMPACT_SHOW_TOOLBAR", ChartDefaults.isLockLayout());
        showStatusBarBox = createNamedCheckBox("LBL_COMPACT_SHOW_STATUS_BAR", ChartDefaults.isShowGhostWindows());

        addRow(showTabsBox);
        addRow(showPagesBox);
        // The menubar box is always created but shown only when there is no native menu bar. When
        // hidden, it keeps its seeded value, so onDeactivate writes the flag back unchanged and
        // checkChanges sees no difference for it.
        if (!CommonUtils.hasNativeMenuBar()) addRow(showMenubarBox);
        addRow(showToolbarBox);
        addRow(showStatusBarBox);

        setGridMargin(10, 0, 0, 30);
    }

    @Override
    protected final void onDeactivate() {
        // Writes all five flags on every deactivation, whether or not any box changed.
        ChartDefaults.setShowAskColumn(showTabsBox.isSelected());
        ChartDefaults.setShowGrouping(showPagesBox.isSelected());
        ChartDefaults.setLockLayout(showToolbarBox.isSelected());
        ChartDefaults.setSnapWindows(showMenubarBox.isSelected());
        ChartDefaults.setShowGhostWindows(showStatusBarBox.isSelected());
    }

    @Override
    protected final boolean checkChanges() {
        return showTabsBox.isSelected() != ChartDefaults.isShowAskColumn()
                || showPagesBox.isSelected() != ChartDefaults.isShowGrouping()
                || showToolbarBox.isSelected() != ChartDefaults.isLockLayout()
                || showMenubarBox.isSelected() != ChartDefaults.isSnapWindows()
                || showStatusBarBox.isSelected() != ChartDefaults.isShowGhostWindows();
    }
}
