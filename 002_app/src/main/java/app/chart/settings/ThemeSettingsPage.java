package app.chart.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;

/**
 * First tab of the theme category: picks the current chart theme and bar theme. The bar themes
 * offered follow the light/dark kind of the chosen chart theme. The theme panels call
 * refreshThemes after adding, editing or deleting a theme.
 */
public final class ThemeSettingsPage extends SettingsPage {
  private JComboBox chartThemeCombo, barThemeCombo;
  /** Set while the lists are refilled, so the combos' own events are not taken as edits. */
  private boolean refreshing;

  public ThemeSettingsPage(PreferencesDialog owner) {
    super(owner);
  }

  @Override
  public String getTitle() {
    return Messages.getString("TITLE_THEME");
  }

  @Override
  protected void buildLayout() {
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.bottom = 5;
    gc.insets.right = 5;
    chartThemeCombo = ComponentFactory.createComboBox(ChartTheme.getThemes().toArray());
    barThemeCombo = ComponentFactory.createComboBox(new Object[0]);
    refreshThemes();
    chartThemeCombo.addActionListener(e -> {
      if (refreshing) return;
      fillBarThemes((BarTheme)barThemeCombo.getSelectedItem());
      notifyChanged();
    });
    barThemeCombo.addActionListener(e -> { if (!refreshing) notifyChanged(); });
    gc.gridy = 0;
    add(createLabel(Messages.getString("LBL_CHART_THEME")), gc);
    add(chartThemeCombo, gc);
    gc.gridy = 1;
    add(createLabel(Messages.getString("LBL_BAR_THEME")), gc);
    add(barThemeCombo, gc);
    gc.gridy = 2;
    gc.weightx = gc.weighty = 1;
    add(createRow(), gc);
  }

  /** Reloads both lists from the theme registries, keeping the selection where it still exists. */
  public void refreshThemes() {
    Object chart = chartThemeCombo.getSelectedItem();
    if (chart == null || !ChartTheme.getThemes().contains(chart)) chart = ChartTheme.getTheme();
    BarTheme bar = (BarTheme)barThemeCombo.getSelectedItem();
    refreshing = true;
    chartThemeCombo.removeAllItems();
    for (Object t : ChartTheme.getThemes()) chartThemeCombo.addItem(t);
    chartThemeCombo.setSelectedItem(chart);
    fillBarThemes(bar == null ? BarTheme.getTheme() : bar);
    refreshing = false;
  }

  /** Lists the bar themes of the selected chart theme's kind; keeps keep if listed, else the first. */
  private void fillBarThemes(BarTheme keep) {
    ChartTheme chart = (ChartTheme)chartThemeCombo.getSelectedItem();
    boolean was = refreshing;
    refreshing = true;
    java.util.List themes = chart == null ? BarTheme.getThemes() : BarTheme.getThemes(chart.isDark());
    barThemeCombo.removeAllItems();
    for (Object t : themes) barThemeCombo.addItem(t);
    if (themes.contains(keep)) barThemeCombo.setSelectedItem(keep);
    else if (!themes.isEmpty()) barThemeCombo.setSelectedIndex(0);
    refreshing = was;
  }

  @Override
  public void save() {
    ComponentFactory.applyTheme((ChartTheme)chartThemeCombo.getSelectedItem(), (BarTheme)barThemeCombo.getSelectedItem());
  }

  @Override
  public boolean isDirty() {
    return chartThemeCombo.getSelectedItem() != ChartTheme.getTheme() || barThemeCombo.getSelectedItem() != BarTheme.getTheme();
  }
}
