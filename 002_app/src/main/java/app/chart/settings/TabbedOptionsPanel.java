/*
 * Settings page that shows other SettingsPage objects as tabs under a given title and acts for all
 * of them: save calls each tab's save in the order the tabs were added, and isDirty is true as
 * soon as one tab reports a change.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

public final class TabbedOptionsPanel extends SettingsPage {
  private JTabbedPane tabbedPane;
  /**
   * Holds the added pages in tab order; save and isDirty walk this list, not the tabbed pane.
   */
  private List tabs = new ArrayList();
  private String title;

  public TabbedOptionsPanel(PreferencesDialog owner, String title) {
    super(owner);
    this.title = title;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  protected void buildLayout() {
    setLayout(new BorderLayout());
    tabbedPane = new JTabbedPane();
    if (!CommonUtils.isNativeLookAndFeel()) tabbedPane.setFont(ChartDefaults.getVolumeFont());
    add(tabbedPane, BorderLayout.CENTER);
  }

  /**
   * buildLayout must have run first, since it creates tabbedPane.
   */
  public void addTab(SettingsPage page) {
    tabbedPane.add(page.getTitle(), page);
    tabs.add(page);
  }

  @Override
  public void save() {
    for (SettingsPage page : (List<SettingsPage>)tabs)
      page.save();
  }

  @Override
  public boolean isDirty() {
    for (SettingsPage page : (List<SettingsPage>)tabs) {
      if (page.isDirty()) return true;
    }
    return false;
  }

  public void selectTab(SettingsPage tab) {
    tabbedPane.setSelectedComponent(tab);
  }
}
