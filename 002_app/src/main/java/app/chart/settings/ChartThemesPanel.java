/*
 * Swing settings page that lists every registered ChartTheme in a single-selection, sortable
 * table, with add, edit and delete buttons above it. The package's listener classes receive this
 * panel and work directly on its package-private themeModel, themeTable and changeListener fields,
 * so those fields are state shared with them. save does nothing. isDirty compares the table rows
 * against the ChartTheme registry, and updateEnabledState enables edit and delete only for a
 * selected theme that is not built in.
 */
package app.chart.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import app.api.ImageCache;
import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.columns.TemplateColumns;
import app.layout.UiUtil;

public final class ChartThemesPanel extends SettingsPage {
    private JButton editButton;

    private JButton addButton;

    private JButton deleteButton;

    /**
     * Rows are ChartTheme objects in model order; the listener classes both read and change it.
     */
    DomTableModel themeModel;

    /**
     * Sorted view over themeModel: selected indexes are view indexes and must pass through
     * convertRowIndexToModel before getRow.
     */
    JTable themeTable;

    /**
     * Receives refreshThemes after add, edit and delete; the listeners call it unguarded, so it
     * must be set before the buttons are used.
     */
    ThemeSettingsPage changeListener;

    public ChartThemesPanel(PreferencesDialog dialog) {
        super(dialog);
    }

    @Override
    public final String getTitle() {
        return Messages.getString("TITLE_CHART_THEMES");
    }

    public final void setChangeListener(final ThemeSettingsPage changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    protected final void buildLayout() {
        this.setLayout(new GridBagLayout());
        // One constraints object is reused for every add, so each component inherits whatever
        // earlier steps left set unless it is changed again.
        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.weightx = 0;
        gc.weighty = 0;
        final JEditorPane message = ComponentFactory.createEditorPane();
        message.setText(Messages.getString("MSG_CHART_THEMES"));
        message.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
        message.setPreferredSize(UiUtil.computePreferredSize(message, PreferencesDialog.defaultWidth));
        // The message spans three columns and takes all horizontal stretch.
        gc.gridwidth = 3;
        gc.weightx = 1;
        gc.insets.top = 0;
        gc.insets.bottom = 5;
        this.add(message, gc);
        final JToolBar toolBar = new JToolBar();
        toolBar.setOpaque(false);
        toolBar.setFloatable(false);
        toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
        toolBar.setBorder(BorderFactory.createEmptyBorder());
        toolBar.setBorderPainted(false);
        final List<JButton> buttons = new ArrayList<>();
        this.addButton = new JButton(ImageCache.loadIcon("images/icons/action/add.png"));
        this.addButton.setFocusable(false);
        buttons.add(this.addButton);
        this.editButton = new JButton(ImageCache.loadIcon("images/icons/action/edit.png"));
        this.editButton.setFocusable(false);
        buttons.add(this.editButton);
        this.deleteButton = new JButton(ImageCache.loadIcon("images/icons/action/delete.png"));
        this.deleteButton.setFocusable(false);
        buttons.add(this.deleteButton);
        ComponentFactory.styleButtons(buttons);
        toolBar.add(this.addButton);
        toolBar.add(this.editButton);
        toolBar.add(this.deleteButton);
        // Toolbar sits on row 1, two columns wide, with no horizontal stretch and no bottom gap.
        gc.gridy++;
        gc.gridx = 0;
        gc.gridwidth = 2;
        gc.weightx = 0;
        gc.insets.bottom = 0;
        this.add(toolBar, gc);
        final TableConfig tableConfig = new TableConfig();
        tableConfig.addColumn(TemplateColumns.NAME);
        tableConfig.addColumn(TemplateColumns.DARK);
        tableConfig.addColumn(TemplateColumns.BUILT_IN);
        // Column order is name, dark, built-in.
        this.themeModel = new DomTableModel(tableConfig);
        this.themeTable = ComponentFactory.createTable(this.themeModel, new SafeRowSorter(this.themeModel));
        this.themeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Rows are loaded from the registry once here; later changes reach the table only through
        // the listeners.
        this.themeModel.setRows(ChartTheme.getThemes());
        gc.gridy++;
        gc.insets.top = 3;
        gc.insets.bottom = 2;
        // Only the table row and the filler below it get vertical weight, so any extra height is
        // shared between them.
        gc.weighty = 1;
        final JScrollPane scrollPane = ComponentFactory.createScrollPane(this.themeTable);
        scrollPane.setMinimumSize(new Dimension(450, 150));
        scrollPane.setPreferredSize(new Dimension(450, 200));
        this.add(scrollPane, gc);
        gc.gridwidth = 3;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridx = 0;
        ++gc.gridy;
        this.add(UiUtil.createTransparentPanel(), gc);
        // No row is selected yet, so edit and delete start disabled.
        this.updateEnabledState();
        this.addButton.addActionListener(new NewThemeListener2(this));
        this.editButton.addActionListener(new EditThemeListener2(this));
        this.deleteButton.addActionListener(new DeleteThemeListener2(this));
        this.themeTable.getSelectionModel().addListSelectionListener(new ThemeSelectionListener2(this));
        this.themeTable.addMouseListener(new ThemeDoubleClickListener2(this));
        // Starts the table sorted on column index 1.
        this.themeTable.getRowSorter().toggleSortOrder(1);
    }

    @Override
    public final void save() {
    }

    @Override
    public final boolean isDirty() {
        // The panel is dirty when the row count differs from the ChartTheme registry's. It is also
        // dirty when any row has no equal theme registered under its name; a missing name counts
        // as a change.
        if (this.themeModel.getRows().size() != ChartTheme.getThemes().size()) return true;
        for (ChartTheme theme : (List<ChartTheme>) this.themeModel.getRows()) {
            // Lookup is by name, so two rows sharing a name are both compared with the one theme
            // registered under it.
            ChartTheme loadedTheme = ChartTheme.getTheme(theme.getName());
            if (loadedTheme == null || !loadedTheme.equals(theme))
                return true;
        }
        return false;
    }

    @Override
    protected final void updateEnabledState() {
        int[] selected = this.themeTable.getSelectedRows();
        if (selected == null || selected.length == 0) {
            this.editButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
        } else {
            // Only the first selected row counts, and the sorter reorders rows, so the index is
            // converted to model order.
            int convRow = this.themeTable.convertRowIndexToModel(selected[0]);
            ChartTheme r = (ChartTheme) this.themeModel.getRow(convRow);
            if (r == null) {
                this.editButton.setEnabled(false);
                this.deleteButton.setEnabled(false);
            } else {
                // Built-in themes can be neither edited nor deleted.
                this.deleteButton.setEnabled(!r.isBuiltIn());
                this.editButton.setEnabled(!r.isBuiltIn());
            }
        }
    }
}
