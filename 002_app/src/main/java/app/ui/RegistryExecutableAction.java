package app.ui;

import app.api.InteractiveItem;

/** An action run on one selected chart item. */
@FunctionalInterface
public interface RegistryExecutableAction {
  void exec(InteractiveItem selected);
}
