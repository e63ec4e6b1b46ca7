/*
 * Mutable holder of an integer level, starting at 0, and an enabled flag, starting false; nothing
 * more.
 */
package app.api;

public class DrawState implements Cloneable {
   private int level=0;
   private boolean enabled=false;

   public final int getLevel() { return level; }
   public final void setLevel(int level) { this.level=level; }
   public final void setEnabled(boolean enabled) { this.enabled=enabled; }
   public final boolean isEnabled() { return enabled; }
}
