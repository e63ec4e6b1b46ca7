package app.chart.ui;

import actions.ActionDescriptor2;
import actions.ActionRegistry;
import app.ui.Refreshable2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.common.ui.util.SyntheticObjectProperty;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * A tab bar for displaying and selecting bar sizes.  The list of tabs/bar sizes can be modified via the preferences page.
 */
@SuppressWarnings("serial") 
public final class BarSizeSelector extends TabBar implements ConfigListener, Refreshable2 {
  private ChartWindow chart;
  private ObjectProperty barSizeProperty = new SimpleObjectProperty();
  private ObjectProperty syntheticBarSize;
  private ObjectProperty barSizeSource = new SimpleObjectProperty();
  private ActionRegistry subscriptions = new ActionRegistry();
  
  /**
   * Creates a BarSize selector for the specified chart. 
   */
  public BarSizeSelector(ChartWindow chart) {
    this.chart = chart;

    /* Bind the selected bar size to the chart bar size source */
    barSizeSource.bind(chart.getBarSizeSource());
    // Follows the "barSize" member of the chart's bar size source; the bidirectional binding below
    // lets a tab click write back to that source.
    syntheticBarSize = new SyntheticObjectProperty(barSizeSource, "barSize");
    barSizeProperty.bindBidirectional(syntheticBarSize);
    // Changes from the chart side move the tab selection. selectBarSize returns early when the tab
    // is already selected, so the two listeners do not keep calling each other.
    barSizeProperty.addListener((Observable, oldVal, newVal) -> selectBarSize((BarSize)newVal));

    // Make sure we can see at least one row of tabs!
    setMinHeight(scale(24));

    // Tabs are built before the tab listener is attached, so filling them cannot push a value into
    // the chart.
    refreshBarSizes();
    
    /* Replace the default tab bar style class */
    getStyleClass().remove("tab-bar");
    getStyleClass().add("bar-size-selector");
    
    // Add tab handlers
    selectedTabProperty().addListener((Observable, oldTab, newTab) -> {
      // Tab clicks are ignored on read-only panels. A null tab comes from selectBarSize clearing
      // the selection.
      if (newTab == null || chart.getActivePanel().isReadOnly()) return;
      barSizeProperty.set((newTab).getData());
    });

    // Either option rebuilds the tabs; refresh removes this listener again.
    ChartDefaults.addListener(this, ConfigOption.BAR_SELECTOR);
    ChartDefaults.addListener(this, ConfigOption.TOOLBAR);
  }
  
  @Override
  public final boolean isCloseable() { return false; }
  @Override
  public final void configChanged(ConfigOption key) { Platform.runLater(() -> refreshBarSizes()); } 
  
  @Override
  public final void refresh() {
    // After this the selector no longer follows the chart: bindings, subscriptions and config
    // listening are all dropped.
    super.refresh();
    barSizeSource.unbind();
    if (syntheticBarSize != null) barSizeProperty.unbindBidirectional(syntheticBarSize);
    subscriptions.clear();
    ChartDefaults.removeListener(this);
  }

  private void refreshBarSizes() {
    // Add signal items to the overflow bar first, if enabled
    List list = new ArrayList<>();
    if (ChartDefaults.isShowSubtitles()) {
      List<ActionDescriptor2> signalList = ChartDefaults.getSignalList();
      if (!CommonUtils.isEmpty(signalList))
        for (ActionDescriptor2 ad : signalList)
          if (ad.isAllowed())
            list.add(chart.getContext().getActionMap().find(ad).buildNode(this));
    }
    // Replaces the whole overflow list, so with subtitles off it becomes empty.
    overflowBar.getItems().setAll(list);

    // Add bar size tabs
    list = new ArrayList<>();
    for (BarSize bs : ChartDefaults.getSelectableBarSizes(chart.getInstrument()))
      list.add(new BarSizeTab(this, bs));
    getTabs().setAll(list);
    // Before any panel exists the selection is left to the property listener.
    if (chart.getActivePanel() != null)
      selectBarSize(chart.getActivePanel().getBarSize());
  }

  private void selectBarSize(BarSize barSize) {
    for (Tab2 t : getTabs()) {
      // Matches by reference, so a size that is equal in value but a different instance selects no
      // tab.
      if (t.getData() == barSize) {
        if (t.isSelected()) return;
        setSelectedTab(t);
        return;
      }
    }
    // No tab holds this size: clear both the bar's selection and each tab's own flag so none looks
    // selected.
    setSelectedTab((Tab2)null);
    for (Tab2 t : getTabs()) t.setSelected(false);
  }
}
