package com.melsanex.common.ui.fx;

/**
 * Told after a drag and drop has moved items from the source control into the target control
 * (the same control when rows were reordered).
 */
@FunctionalInterface
public interface DragListener {
  void dragged(Object source, Object target);
}
