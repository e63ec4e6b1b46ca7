package app.dialog;

import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

/**
 * A page made of pages, shown as tabs of their own. It has changes when any of its pages has,
 * and deactivating it deactivates those of its pages that have changes.
 */
public class TabGroup extends Page {
  protected TabPane tabPane = new TabPane();
  protected List<Page> pages = new ArrayList<>();

  public TabGroup(SettingsDialog dialog, String title) {
    super(dialog, title);
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
  }

  public final void addPage(Page page) {
    if (page == null) return;
    pages.add(page);
    tabPane.getTabs().add(dialog.createTab(page));
  }

  @Override
  public void activate() {
    boolean first = !isInitialized();
    super.activate();
    if (first) setCenter(tabPane);
  }

  @Override
  protected void initialize() {}

  @Override
  protected boolean checkChanges() {
    for (Page p : pages)
      if (p.hasChanges()) return true;
    return false;
  }

  @Override
  protected void onDeactivate() {
    for (Page p : pages)
      if (p.hasChanges()) p.deactivate();
  }

  final Page findPage(String name) {
    for (Page p : pages)
      if (CommonUtils.isEqual(p.getName(), name)) return p;
    return null;
  }

  /** Selects the tab of the named page; false when this group has no such page. */
  public final boolean selectPage(String name) {
    for (Tab tab : tabPane.getTabs())
      if (tab.getUserData() instanceof Page && CommonUtils.isEqual(((Page) tab.getUserData()).getName(), name)) {
        tabPane.getSelectionModel().select(tab);
        return true;
      }
    return false;
  }
}
