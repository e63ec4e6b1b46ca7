package com.melsanex.platform.ui.console;

import com.melsanex.platform.common.Messages;

import java.util.function.Consumer;

import javafx.collections.ObservableList;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

/**
 * Menu whose items are rebuilt by its builder each time it is about to show, so the checks the
 * builder makes (entitlements, connections, the active chart) see the current state. The items are
 * also built once at creation, as a menu without items never shows.
 */
final class LazyMenu extends Menu {
  private final Consumer<ObservableList<MenuItem>> builder;

  LazyMenu(String key, Consumer<ObservableList<MenuItem>> builder) {
    super(Messages.getString(key));
    this.builder = builder;
    rebuild();
    setOnShowing(e -> rebuild());
  }

  void rebuild() {
    getItems().clear();
    builder.accept(getItems());
  }
}
