package com.melsanex.platform.ui.draw.component;

import app.io.Figure2;

// Applies an action to the style of each selected component.
public interface StudyAction {
  /**
   * Called once per selected figure's style, inside one undo batch.
   */
  void run(Figure2 s);
}
