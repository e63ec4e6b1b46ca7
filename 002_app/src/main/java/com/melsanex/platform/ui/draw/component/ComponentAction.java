package com.melsanex.platform.ui.draw.component;

import app.api.InteractiveItem;

// Applies an action to each selected component.
public interface ComponentAction {
  /**
   * Called once per selected figure, inside one undo batch.
   */
  void run(InteractiveItem component);
}
