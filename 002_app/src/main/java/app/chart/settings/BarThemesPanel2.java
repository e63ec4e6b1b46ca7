/*
 * Shows every registered bar theme in a single-selection table, with toolbar buttons to add a
 * custom theme or to edit or delete the selected one. initialize builds the toolbar and fills the
 * table from BarTheme.getThemes(). Selection changes re-run updateEnabledState, and a double-click
 * opens the editor. After each add, edit or delete, listener.refreshThemes() is called, so
 * setListener must be called before any of these actions run. checkChanges compares the table rows
 * against the registry.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;

import app.columns.TableConfig;
import app.columns.TemplateColumns;
import app.dialog.Page;
import app.dialog.SettingsDialog;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * Settings panel for custom bar themes. Allows adding, editing and deleting themes. UI uses JavaFX
 * control components.
 */
public final class BarThemesPanel2 extends Page
{

   /**
    * Edit and delete are enabled only while a non-built-in theme is selected; add is never
    * disabled here.
    */
   private Button editButton, addButton, deleteButton;
   private TableView themeTable;
   /**
    * Told through refreshThemes() after every add, edit and delete so the theme editor page can
    * reload its list.
    */
   private ThemeEditorPage listener;

   public BarThemesPanel2(SettingsDialog dialog)
   {
      super(dialog, "TITLE_BAR_THEMES", "MSG_BAR_THEMES");
   }

   public final void setListener(ThemeEditorPage listener)
   {
      this.listener = listener;
   }

   @Override
   protected final void initialize()
   {
      addButton = createIconButton(Icon.PLUS, evt -> addNewTheme());
      editButton = createIconButton(Icon.PENCIL, evt -> editSelectedTheme());
      deleteButton = createIconButton(Icon.DELETE, evt -> removeTheme());
      ToolBar toolbar = new ToolBar(addButton, editButton, deleteButton);
      addRow(toolbar);

      TableConfig tableConfig = new TableConfig();
      tableConfig.addTemplateColumn(TemplateColumns.NAME);
      // Index 0 is the NAME column, because it is the first template column added.
      tableConfig.setSortColumn(0);
      tableConfig.addTemplateColumn(TemplateColumns.DARK);
      tableConfig.addTemplateColumn(TemplateColumns.BUILT_IN);

      themeTable = new TableView();
      themeTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
      themeTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
      themeTable.setPrefWidth(scale(500));
      GridPane.setVgrow(themeTable, Priority.ALWAYS);
      // Widths are applied before the rows load, and the sort is applied only after setAll, so the
      // first display is already sorted.
      tableConfig.applyColumnWidths(themeTable);
      themeTable.getItems().setAll(BarTheme.getThemes());
      tableConfig.applySort(themeTable);
      addRow(themeTable);

      themeTable.getSelectionModel().selectedItemProperty().addListener(
            (observableValue, oldItem, newItem) -> updateEnabledState());
      // A double-click is a shortcut for the edit button, and editSelectedTheme ignores built-in
      // themes and an empty selection.
      themeTable.setOnMouseClicked((evt) ->
      {
         if (evt.getClickCount() == 2)
            editSelectedTheme();
      });
   }

   private void addNewTheme()
   {
      // New themes start with dark set to false.
      CustomBarTheme theme = new CustomBarTheme();
      theme.setDark(false);
      BarThemeEditorDialog dlg = new BarThemeEditorDialog(theme);
      dlg.showAndWait();
      if (dlg.isCancelled())
         return;
      // The table is reloaded from the registry rather than appending the theme, so the rows
      // mirror whatever the dialog stored.
      themeTable.getItems().setAll(BarTheme.getThemes());
      listener.refreshThemes();
      notifyChanged();
   }

   private void editSelectedTheme()
   {
      BarTheme theme = getSelectedTheme();
      // A null selection also fails instanceof, so an empty selection returns here as well.
      if (!(theme instanceof CustomBarTheme))
         return;
      BarThemeEditorDialog dlg = new BarThemeEditorDialog((CustomBarTheme) theme);
      dlg.showAndWait();
      // Runs whether or not the dialog was cancelled, and unlike add and delete it does not call
      // notifyChanged.
      listener.refreshThemes();
   }

   private void removeTheme()
   {
      // The theme is captured first because removing the row can move the selection, and a second
      // getSelectedTheme() would then return another row.
      BarTheme theme = getSelectedTheme();
      themeTable.getItems().remove(getSelectedTheme());
      // The registry is updated after the table, so afterwards the sizes match again and
      // checkChanges sees no size difference.
      BarTheme.removeTheme(theme);
      notifyChanged();
      listener.refreshThemes();
   }

   /**
    * Reports a change when the row count differs from the registered list or when a row's id
    * maps to no theme or to an unequal one. For example, 5 rows against 4 registered themes counts
    * as changed.
    */
   @Override
   protected final boolean checkChanges()
   {
      if (themeTable.getItems().size() != BarTheme.getThemes().size())
         return true;
      for (Object obj : themeTable.getItems())
      {
         BarTheme theme = (BarTheme) obj;
         // Each row is matched to the registry by ID and then compared with equals.
         BarTheme systemTheme = BarTheme.getTheme(theme.getID());
         if (systemTheme == null || !systemTheme.equals(theme))
            return true;
      }
      return false;
   }

   /**
    * Returns the first selected item, or null when nothing is selected; single selection mode
    * means there is at most one.
    */
   private BarTheme getSelectedTheme()
   {
      List selected = themeTable.getSelectionModel().getSelectedItems();
      if (CommonUtils.isEmpty(selected))
         return null;
      return (BarTheme) selected.get(0);
   }

   @Override
   public final void updateEnabledState()
   {
      BarTheme selectedTheme = getSelectedTheme();
      if (selectedTheme == null)
      {
         editButton.setDisable(true);
         deleteButton.setDisable(true);
      }
      else
      {
         // A built-in theme disables both buttons, and a custom theme enables both.
         deleteButton.setDisable(selectedTheme.isBuiltIn() ? true : false);
         editButton.setDisable(selectedTheme.isBuiltIn() ? true : false);
      }
   }
}
