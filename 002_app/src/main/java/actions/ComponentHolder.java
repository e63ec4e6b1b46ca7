/*
 * Holds one AWT component that can be set later; BaseAction unwraps it when it is an action's
 * owner.
 */
package actions;

import java.awt.Component;

final public class ComponentHolder {
  private Component component = null;

  public ComponentHolder() {
    this(null);
  }

  private ComponentHolder(Component comp) {
  }

  public final Component getComponent() {
    return component;
  }

  public final void setComponent(Component comp) {
    this.component = comp;
  }
}
