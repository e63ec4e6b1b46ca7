/*
 * Callback contract for an action that runs against one interactive item.
 */
package app.ui;

import app.api.InteractiveItem;

interface ExecutableAction {

  public abstract void exec(InteractiveItem it);
}
