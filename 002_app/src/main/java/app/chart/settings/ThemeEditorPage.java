package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;

import java.util.List;

import javafx.scene.control.ComboBox;

/**
 * First page of the theme group: picks the current chart theme and bar theme, the JavaFX
 * counterpart of ThemeSettingsPage. The bar themes offered follow the light/dark kind of the
 * chosen chart theme; the theme panels call refreshThemes after changing the theme lists.
 */
public final class ThemeEditorPage extends Page {
  private ComboBox chartThemeCombo, barThemeCombo;

  public ThemeEditorPage(SettingsDialog dialog) {
    super(dialog, "TITLE_THEME", "MSG_CHART_THEME");
  }

  @Override
  protected final void initialize() {
    chartThemeCombo = createComboBox(ChartTheme.getThemes(), ChartTheme.getTheme());
    barThemeCombo = createComboBox();
    fillBarThemes(BarTheme.getTheme());
    chartThemeCombo.setOnAction(e -> { fillBarThemes(barThemeCombo.getValue()); notifyChanged(); });
    barThemeCombo.setOnAction(e -> notifyChanged());
    addLabeledRow("LBL_CHART_THEME", chartThemeCombo);
    addLabeledRow("LBL_BAR_THEME", barThemeCombo);
  }

  private void fillBarThemes(Object keep) {
    ChartTheme chart = (ChartTheme)chartThemeCombo.getValue();
    List themes = chart == null ? BarTheme.getThemes() : BarTheme.getThemes(chart.isDark());
    barThemeCombo.getItems().setAll(themes);
    barThemeCombo.setValue(themes.contains(keep) || themes.isEmpty() ? keep : themes.get(0));
  }

  /** Reloads both lists from the theme registries, keeping the selection where it still exists. */
  public void refreshThemes() {
    if (!isInitialized()) return;
    Object chart = chartThemeCombo.getValue();
    chartThemeCombo.getItems().setAll(ChartTheme.getThemes());
    chartThemeCombo.setValue(ChartTheme.getThemes().contains(chart) ? chart : ChartTheme.getTheme());
    fillBarThemes(barThemeCombo.getValue());
  }

  @Override
  protected final boolean checkChanges() {
    return chartThemeCombo.getValue() != ChartTheme.getTheme() || barThemeCombo.getValue() != BarTheme.getTheme();
  }

  @Override
  protected final void onDeactivate() {
    ComponentFactory.applyTheme((ChartTheme)chartThemeCombo.getValue(), (BarTheme)barThemeCombo.getValue());
  }
}
