/*
 * Builds the preferences window as a Swing tabbed pane of settings pages and category panels,
 * partly chosen by entitlements, with OK, Apply and Cancel buttons; the OK and Apply listeners
 * read the package-private pages list, themeCategory and applyButton. The contents are created in
 * onBeforeClose, so the show methods, which pick an outer tab and then an inner tab, need it to
 * have run first. updateApplyButton enables Apply while any top-level page is dirty.
 */
package app.chart.settings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;

import app.ui.BaseDialog;
import app.layout.UiUtil;

public final class PreferencesDialog extends BaseDialog
{
  public static int defaultWidth = 620;
  /**
   * Package-private so the OK and Apply listeners can save it after all other pages.
   */
  TabbedOptionsPanel themeCategory;

  private JButton okButton;
  /**
   * Package-private for the listeners; null until onBeforeClose creates it.
   */
  JButton applyButton;

  /**
   * Inner tabs kept so the show methods can select them directly.
   */
  private SettingsPage themePage, secondThemePage;
  private TabbedOptionsPanel chartCategory;
  private SettingsPage chartPreferencesPage, chartSettingsPage;

  /**
   * Raw list of the top-level entries added by addPage, in tab order; tabs placed inside a
   * category are not added here. Readers cast it to List<SettingsPage>.
   */
  List pages = new ArrayList();

  private JTabbedPane tabs;

  public PreferencesDialog(Container parent)
  {
    super(parent);
    setTitle(Messages.getString("TITLE_PREFERENCES"));
    setIconResource("images/icons/action/preferences.png");
    dismiss();
    UiUtil.centerOnWindow(parent, this);
  }

  /**
   * Selects the chart category, then its bar size selector tab; throws NullPointerException if
   * onBeforeClose has not yet built the tabs.
   */
  public final void showChartPage() {
    tabs.setSelectedComponent(chartCategory);
    chartCategory.selectTab(chartPreferencesPage);
  }

  public final void showChartSettingsPage() {
    tabs.setSelectedComponent(chartCategory);
    chartCategory.selectTab(chartSettingsPage);
  }

  public final void showThemePage() {
    tabs.setSelectedComponent(themeCategory);
    themeCategory.selectTab(themePage);
  }

  public final void showSecondThemePage() {
    tabs.setSelectedComponent(themeCategory);
    themeCategory.selectTab(secondThemePage);
  }

  @Override
  protected final void onBeforeClose()
  {
    // The content panel gets a border layout with the tab pane in the centre and the button row at
    // the bottom.
    contentPanel.setLayout(new BorderLayout());
    contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    tabs = new JTabbedPane();
    // The tab font is replaced by the chart volume font unless the default font is in use.
    if (!CommonUtils.useDefaultFont())
      tabs.setFont(ChartDefaults.getVolumeFont());
    contentPanel.add(tabs, BorderLayout.CENTER);

    TabbedOptionsPanel generalCategory = new TabbedOptionsPanel(this, Messages.getString("TITLE_GENERAL_PREFERENCES"));
    addPage(tabs, generalCategory);
    generalCategory.addTab(new GeneralPreferencesPanel(this));
    generalCategory.addTab(new FontsPanel(this));
    generalCategory.addTab(new QuickSearchPanel(this));
    generalCategory.addTab(new TickerTapePanel(this));
    generalCategory.addTab(new DockPreferencesPanel(this));
    generalCategory.addTab(new TradingHoursPanel(this));
    if (Entitlements.hasTrade()) generalCategory.addTab(new SimulatedAccountPanel(this));
    if (Entitlements.hasWatermark()) generalCategory.addTab(new WatermarkPage(this));
    generalCategory.addTab(new MouseOptionsPanel(this));
    generalCategory.addTab(new AutoUpdatePanel(this));
    generalCategory.addTab(new CompactViewPanel(this));

    themeCategory = new TabbedOptionsPanel(this, Messages.getString("TITLE_THEME"));
    addPage(tabs, themeCategory);
    // One ThemeSettingsPage instance is a tab of the theme category and is also passed to both
    // theme panels as the callback that refreshes its theme lists.
    ThemeSettingsPage themeSettings = new ThemeSettingsPage(this);
    themeCategory.addTab(themeSettings);
    BarThemesPanel themesPanel = new BarThemesPanel(this);
    themesPanel.setCallback(themeSettings);
    themeCategory.addTab(themesPanel);
    // themePage and secondThemePage are the panels that showThemePage and showSecondThemePage
    // select.
    themePage = themesPanel;
    ChartThemesPanel chartThemesPanel = new ChartThemesPanel(this);
    chartThemesPanel.setChangeListener(themeSettings);
    themeCategory.addTab(chartThemesPanel);
    secondThemePage = chartThemesPanel;
    chartCategory = new TabbedOptionsPanel(this, Messages.getString("TITLE_CHART_PREFERENCES"));
    addPage(tabs, chartCategory);
    chartCategory.addTab(new ChartSettingsPage(this));
    chartCategory.addTab(new ChartIndicatorsPage(this));
    if (Entitlements.hasTemplates()) chartCategory.addTab(new ChartTemplateSettingsPage(this));
    chartCategory.addTab(new ChartOptionsPage(this));
    // BarSizesPanel backs showChartSettingsPage and BarSizeSelectorPanel backs showChartPage.
    chartSettingsPage = new BarSizesPanel(this);
    chartCategory.addTab(chartSettingsPage);
    chartPreferencesPage = new BarSizeSelectorPanel(this);
    chartCategory.addTab(chartPreferencesPage);
    chartCategory.addTab(new ChartFontsPanel(this));
    ToolbarSettingsPanel toolbarPage = new ToolbarSettingsPanel(this);
    addPage(tabs, toolbarPage);
    addPage(tabs, new SoundSettingsPage(this));

    // Tab order follows the addPage calls, so entitlement-gated pages sit between fixed ones; with
    // trading, the order category and the trade history appear at separate positions.
    if (Entitlements.hasAdvRatios()) {
      TabbedOptionsPanel ratiosCategory = new TabbedOptionsPanel(this, Messages.getString("TITLE_RATIOS"));
      addPage(tabs, ratiosCategory);
      ratiosCategory.addTab(new RatioDefaultsPanel(this));
      ratiosCategory.addTab(new RatioSetPanel(this));
      ratiosCategory.addTab(new RatioStylesPanel(this));
    }

    if (Entitlements.hasElliottWave()) {
      addPage(tabs, new EwPreferencesPage(this));
    }

    if (Entitlements.hasTalnetia()) {
      addPage(tabs, new TalnetiaPanel(this));
    }

    if (Entitlements.hasTick()) {
      addPage(tabs, new TickChartSettingsPanel(this));
    }

    if (Entitlements.hasOfa()) {
      TabbedOptionsPanel ofaCategory = new TabbedOptionsPanel(this, Messages.getString("TITLE_OFA_SETTINGS"));
      addPage(tabs, ofaCategory);
      ofaCategory.addTab(new OfaGeneralSettingsPage(this));
      ofaCategory.addTab(new OfaColorLogicPanel(this));
    }

    if (Entitlements.hasTrade()) {
      TabbedOptionsPanel orderCategory = new TabbedOptionsPanel(this, Messages.getString("TITLE_ORDER_OPTIONS"));
      addPage(tabs, orderCategory);
      orderCategory.addTab(new OrderSubmissionPanel(this));
      orderCategory.addTab(new OrderDisplayPanel(this));
    }

    if (Entitlements.hasAlerts()) {
      addPage(tabs, new AlertPreferencesPage(this));
      addPage(tabs, new EmailPanel(this));
    }

    if (Entitlements.hasTrade()) {
      addPage(tabs, new TradeHistoryPanel(this));
    }

    addPage(tabs, new BuySellBoxesPanel(this));

    JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    bottomPanel.setOpaque(false);

    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    applyButton = ComponentFactory.createButton(Messages.getString("BTN_APPLY"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    bottomPanel.add(okButton);
    bottomPanel.add(applyButton);
    bottomPanel.add(cancelButton);
    contentPanel.add(bottomPanel, BorderLayout.PAGE_END);

    // Apply stays disabled until updateApplyButton finds a dirty page.
    applyButton.setEnabled(false);

    // Each listener gets this dialog; OK and Apply read its pages, themeCategory and applyButton,
    // while Cancel only closes it.
    cancelButton.addActionListener(new CancelListener3(this));
    okButton.addActionListener(new OkListener2(this));
    applyButton.addActionListener(new ApplyListener(this));

    pack();
  }

  /**
   * Enables Apply when any top-level page is dirty, stopping at the first one; an empty list gives
   * false. The null check lets it run before onBeforeClose creates the button, in which case it
   * only computes the flag.
   */
  public final void updateApplyButton() {
    boolean dirty = false;
    for(SettingsPage sp : (List<SettingsPage>)pages) {
      if (sp.isDirty()) {
        dirty = true;
        break;
      }
    }
    if (applyButton != null)
      applyButton.setEnabled(dirty);
  }

  /**
   * Adds the page as a tab titled by getTitle and records it in pages, the list the listeners save
   * from.
   */
  private void addPage(JTabbedPane tp, SettingsPage page)
  {
    tp.add(page.getTitle(), page);
    pages.add(page);
  }
}
