/*
 * Builds a settings page that lists every registered chart theme in a single-selection table, with
 * add, edit and delete buttons above it. Add opens an editor on a new theme and then reloads the
 * table from the ChartTheme registry. Delete removes the selected theme from both the table and
 * the registry. Edit opens the editor on the selected custom theme. Each of the three actions then
 * tells the listener set through setListener to refresh its themes. Selection changes decide which
 * buttons are enabled, and checkChanges compares the table rows against the registry.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import app.columns.TableConfig;
import app.columns.TemplateColumns;

/**
 * Chart theme configuration panel (JavaFX version).
 */
public final class ChartThemesPanel2 extends app.dialog.Page {
    /**
     * Told to refresh its themes after every add, edit or delete; setListener must be called
     * before any of these run, because the handlers use this field without a null check.
     */
    private ThemeEditorPage themeListener;

    private Button editButton;

    private Button addButton;

    private Button deleteButton;

    private TableView themesTable;

    public ChartThemesPanel2(app.dialog.SettingsDialog dialog) {
        super(dialog, "TITLE_CHART_THEMES", "MSG_CHART_THEMES");
    }

    public final void setListener(ThemeEditorPage listener) {
        this.themeListener = listener;
    }

    @Override
    protected final void initialize() {
        addButton = createIconButton(Enums.Icon.PLUS, e -> {
            CustomChartTheme theme;
            (theme = new CustomChartTheme()).setDark(false);
            ChartThemeEditDialog dialog;
            (dialog = new ChartThemeEditDialog(theme)).showAndWait();
            // A cancelled dialog leaves the table, the listener and the page's change state
            // untouched.
            if (dialog.isCancelled()) {
                return;
            }
            // Reloads all rows from the registry rather than appending one, so the table shows
            // exactly what the registry holds once the dialog has returned.
            themesTable.getItems().setAll(ChartTheme.getThemes());
            themeListener.refreshThemes();
            notifyChanged();
        });

        editButton = createIconButton(Enums.Icon.PENCIL, e -> editSelectedTheme());

        deleteButton = createIconButton(Enums.Icon.DELETE, e -> {
            // The theme is captured before its row is removed, because once the row is gone it can
            // no longer be the selected item, and removeTheme below still needs it.
            ChartTheme theme = getSelectedTheme();
            themesTable.getItems().remove(getSelectedTheme());
            // Removing the theme from the table and from the registry together keeps the row count
            // in step with the registry.
            ChartTheme.removeTheme(theme);
            notifyChanged();
            themeListener.refreshThemes();
        });

        addRow(new ToolBar(addButton, editButton, deleteButton));

        TableConfig tableConfig;
        (tableConfig = new TableConfig()).addColumn(TemplateColumns.NAME);
        tableConfig.setSortColumn(0);
        tableConfig.addColumn(TemplateColumns.DARK);
        tableConfig.addColumn(TemplateColumns.BUILT_IN);

        themesTable = new TableView();
        themesTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        themesTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        themesTable.setPrefWidth(scale(500));
        GridPane.setVgrow(themesTable, Priority.ALWAYS);
        // Columns are installed before the rows are loaded, and the stored sort is applied only
        // after the rows are in place.
        tableConfig.installColumns(themesTable);

        themesTable.getItems().setAll(ChartTheme.getThemes());

        tableConfig.applySort(themesTable);

        addRow(themesTable);

        // Re-evaluates the button states whenever the selected row changes, including a change to
        // no selection.
        themesTable.getSelectionModel().selectedItemProperty()
                .addListener((ChangeListener) (observable, oldTheme, newTheme) -> updateEnabledState());

        // A double click does the same as the edit button and applies the same filter for custom
        // themes.
        themesTable.setOnMouseClicked(e -> {
            if (e.getClickCount() == 2) {
                editSelectedTheme();
            }
        });
    }

    /**
     * Opens the editor only when the selected theme is a CustomChartTheme; a built-in theme or an
     * empty selection does nothing, since null fails instanceof. Whatever the dialog's outcome,
     * the method refreshes the listener and leaves the table rows and the change flag alone.
     */
    private void editSelectedTheme() {
        ChartTheme theme;
        if (!((theme = getSelectedTheme()) instanceof CustomChartTheme)) {
            return;
        }
        ChartThemeEditDialog dialog;
        (dialog = new ChartThemeEditDialog((CustomChartTheme) theme)).showAndWait();
        themeListener.refreshThemes();
    }

    /**
     * Dirty when the row count differs from the registry, or any row's id finds no registered
     * theme or one that is not equal to it.
     */
    @Override
    protected final boolean checkChanges() {
        // Example: three rows against four registered themes returns true at once, without looking
        // at any row.
        if (themesTable.getItems().size() != ChartTheme.getThemes().size()) {
            return true;
        }
        for (ChartTheme theme : (List<ChartTheme>) themesTable.getItems()) {
            ChartTheme current;
            ChartTheme registered;
            if ((registered = ChartTheme.getTheme((current = theme).getID())) != null
                    && registered.equals(current)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the first selected row, or null when nothing is selected; with single selection
     * there is at most one selected row.
     */
    private ChartTheme getSelectedTheme() {
        final List selectedItems;
        return CommonUtils.isEmpty(selectedItems = themesTable.getSelectionModel().getSelectedItems())
                ? null
                : (ChartTheme) selectedItems.get(0);
    }

    @Override
    public final void updateEnabledState() {
        ChartTheme theme;
        // With no selection both buttons are disabled; otherwise a built-in theme can be neither
        // edited nor deleted, and any other theme enables both buttons.
        if ((theme = getSelectedTheme()) == null) {
            editButton.setDisable(true);
            deleteButton.setDisable(true);
        } else {
            deleteButton.setDisable(theme.isBuiltIn());
            editButton.setDisable(theme.isBuiltIn());
        }
    }
}
