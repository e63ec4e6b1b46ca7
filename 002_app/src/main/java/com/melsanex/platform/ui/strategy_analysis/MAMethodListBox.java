/*
 * Ties a JavaFX list of every MA method to the list stored under the descriptor's name in the
 * OptimizeSettings. The stored choices are selected first, or the default when none are stored.
 * After that, each selection change runs save, which stores a fresh copy of the selected items.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui.Refreshable2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;

/**
 * JavaFX multi-selection list of the moving average methods an optimization tries for one
 * setting; the counterpart of BarInputSelector for MA methods.
 */
final class MAMethodListBox extends HBox implements Refreshable2
{
  private ListView listView;
  private MAMethodDescriptor descriptor;
  private OptimizeSettings settings;

  MAMethodListBox(MAMethodDescriptor descriptor, OptimizeSettings settings)
  {
    setSpacing(defaultSpacing());
    setAlignment(Pos.CENTER_LEFT);
    this.descriptor = descriptor;
    this.settings = settings;
    listView = createListView(180, 110, true);
    listView.getItems().setAll((Object[])Enums.MAMethod.values());
    List selections = settings.getMaMethod(descriptor.getName());
    if (!CommonUtils.isEmpty(selections)) for (Object m : selections) listView.getSelectionModel().select(m);
    else listView.getSelectionModel().select(descriptor.getDefaultValue());
    getChildren().add(listView);
    // This save runs before the listener is attached, so restoring the selection writes the store
    // once rather than once per selected item.
    save();
    listView.getSelectionModel().getSelectedItems().addListener((ListChangeListener)c -> save());
    disableProperty().addListener((o, old, n) -> listView.setDisable(isDisable()));
  }

  private void save()
  {
    // Copied so the stored list does not follow later selection changes.
    settings.setMaMethod(descriptor.getName(), new ArrayList(listView.getSelectionModel().getSelectedItems()));
  }
}
