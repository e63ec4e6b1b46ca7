/*
 * Settings page with two theme pickers, one for the chart theme and one for the bar/candle theme.
 * The bar list is filtered by whether the chosen chart theme is dark. initialize fills both combos
 * from the page's settings, onDeactivate copies the selections back into those settings, and
 * applyChanges passes them to ComponentFactory.applyTheme. getTheme falls back to the settings
 * until initialize has created the chart combo.
 */
package app.analysis.ui;

import app.chart.ChartSettings;
import app.chart.settings.PreferencesPage;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;

public final class ChartThemePage extends ChartSettingsPage
{
  // Components

  private ComboBox chartThemeCombo;
  private ComboBox barThemeCombo;

  // Constructor

  public ChartThemePage(ChartSettingsDialog dialog)
  {
    super(dialog, "TAB_THEME", "MSG_CHART_THEME");
  }

  // Implementation methods

  @Override
  protected final void initialize()
  {
    ChartSettings settings = getChart().getSettings();
    
    // Chart themes

    chartThemeCombo = createComboBox(ChartTheme.getThemes(), 
        settings.getChartTheme());
    // After the modal preferences page closes, the list is rebuilt and the chart theme stored in
    // settings is reselected. Settings only change in onDeactivate, so a combo pick not yet
    // written there is replaced.
    Button chartThemesButton = createButton("BTN_CUSTOM", e ->
    {
      // Show the chart themes page in the preferences dialog

      PreferencesPage dialog = new PreferencesPage();
      dialog.selectPage("TITLE_CHART_THEMES");
      dialog.showAndWait();
      chartThemeCombo.getItems().setAll(ChartTheme.getThemes());
      chartThemeCombo.setValue(settings.getChartTheme());
    });
    addRow(createLabel("LBL_CHART_THEME"), chartThemeCombo, chartThemesButton);

    // Bar/Candle themes

    barThemeCombo = createComboBox(BarTheme.getThemes(
        settings.getChartTheme().isDark()), settings.getBarTheme());
    // Bar themes are reloaded for the dark flag of the chart theme now in the combo, not the one
    // in settings, so both combos stay consistent.
    Button barThemesButton = createButton("BTN_CUSTOM", e ->
    {
      // Show the bar themes page in the preferences dialog

      PreferencesPage dialog = new PreferencesPage();
      dialog.selectPage("TITLE_BAR_THEMES");
      dialog.showAndWait();
      barThemeCombo.getItems().setAll(BarTheme.getThemes(
          ((ChartTheme)chartThemeCombo.getValue()).isDark()));
      barThemeCombo.setValue(settings.getBarTheme());
    });
    addRow(createLabel("LBL_BAR_THEME"), barThemeCombo, barThemesButton);

    // On action handlers

    chartThemeCombo.setOnAction(e ->
    {
      // Update the bar/candle themes based on the light/dark preference of the 
      // selected chart theme

      ChartTheme theme = (ChartTheme)chartThemeCombo.getValue();
      // If the saved bar theme is not offered for the new dark flag, for example a light bar theme
      // after a dark chart theme is picked, the first entry is selected. This needs a non-empty
      // list.
      List themes = BarTheme.getThemes(theme.isDark());
      barThemeCombo.getItems().setAll(themes);
      if (themes.contains(settings.getBarTheme()))
        barThemeCombo.setValue(settings.getBarTheme());
      else barThemeCombo.setValue(themes.get(0));
    });
  }

  @Override
  protected final void applyChanges() 
  {
    // Apply the selected themes

    ComponentFactory.applyTheme(getTheme(), 
        (BarTheme)barThemeCombo.getValue());
  }

  @Override
  protected final void onDeactivate()
  {
    // Update the local settings object

    ChartSettings settings = getChart().getSettings();
    settings.setChartTheme((ChartTheme)chartThemeCombo.getValue());
    settings.setBarTheme((BarTheme)barThemeCombo.getValue());
  }

  @Override
  protected final ChartTheme getTheme()
  {
    if (chartThemeCombo == null)
      return getChart().getSettings().getChartTheme();

    return (ChartTheme)chartThemeCombo.getValue();
  }
}
