/*
 * Describes one UI action by name, optional display name, icon paths, toggle flag, stored values
 * and key strokes; BaseAction reads it to set up its description, icons, availability and key
 * bindings. Descriptors order by name, and the first key stroke gives the shortcut text shown to
 * users.
 */
package actions;

import com.melsanex.common.CommonUtils;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

public class ActionDescriptor implements Comparable {
  private String name;
  private String displayName;
  protected String smallIcon;
  protected String largeIcon;
  protected String selectedIcon;
  private boolean toggle;
  private Object value;
  private Object selectedValue;
  /**
   * Never null: every constructor path ends in the five-argument one that creates it, and null key
   * strokes are never added.
   */
  private List keyStrokes;

  public ActionDescriptor(String name) {
    this(name, null, false);
  }

  public ActionDescriptor(String name, String smallIcon) {
    this(name, smallIcon, false);
  }

  private ActionDescriptor(String name, String smallIcon, boolean toggle) {
    this(name, smallIcon, null, false);
  }

  public ActionDescriptor(String name, String smallIcon, String largeIcon, boolean toggle) {
    this(name, smallIcon, largeIcon, toggle, null);
  }

  public ActionDescriptor(String name, String smallIcon, String largeIcon, boolean toggle, KeyStroke ks) {
    this.name = name;
    this.smallIcon = smallIcon;
    this.largeIcon = largeIcon;
    this.toggle = toggle;
    keyStrokes = new ArrayList();
    if (ks != null)
      keyStrokes.add(ks);
  }

  public String getName() {
    return name;
  }

  /**
   * Falls back to the name when no non-empty display name has been set.
   */
  public final String getDisplayName() {
    if (CommonUtils.isEmpty(displayName))
      return getName();
    return displayName;
  }

  public final void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getSmallIcon() {
    return smallIcon;
  }

  public void setSmallIcon(String smallIcon) {
    this.smallIcon = smallIcon;
  }

  public String getLargeIcon() {
    return largeIcon;
  }

  public String getSelectedIcon() {
    return selectedIcon;
  }

  public void setSelectedIcon(String selectedIcon) {
    this.selectedIcon = selectedIcon;
  }

  public final boolean isToggle() {
    return toggle;
  }

  public final Object getValue() {
    return value;
  }

  protected final void setValue(Object obj) {
    this.value = obj;
  }

  public final Object getSelectedValue() {
    return this.selectedValue;
  }

  protected final void setSelectedValue(Object selectedValue) {
    this.selectedValue = selectedValue;
  }

  public final void addKeyStroke(KeyStroke ks) {
    if (ks != null) {
      keyStrokes.add(ks);
    }
  }

  public final List getKeyStrokes() {
    return keyStrokes;
  }

  /**
   * Formats only the first key stroke: a stroke with modifiers above zero gives the modifier text,
   * a plus sign and the key text, such as "Ctrl+S"; a stroke without modifiers yields the key text
   * alone, and an empty or null list yields an empty string.
   */
  public final String getKeyText() {
    if (CommonUtils.isNullOrEmpty(keyStrokes))
      return "";
    KeyStroke ks = (KeyStroke) keyStrokes.get(0);
    String str = "";
    int modifiers;
    if (ks != null) {
      if ((modifiers = ks.getModifiers()) > 0)
        str = new StringBuilder().append(KeyEvent.getKeyModifiersText(modifiers)).append("+").toString();
      str = new StringBuilder().append(str).append(KeyEvent.getKeyText(ks.getKeyCode())).toString();
    }
    return str;
  }

  /**
   * Always true here; BaseAction and EnabledUpdater keep an action disabled when its descriptor
   * reports false.
   */
  public boolean isAvailable() {
    return true;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * Orders by name; a null argument or a null own name gives -1 whichever side is null.
   */
  public int compareDescriptor(ActionDescriptor desc) {
    if (desc == null || name == null)
      return -1;
    return name.compareTo(desc.name);
  }

  /**
   * Throws ClassCastException for anything other than an ActionDescriptor.
   */
  @Override
  public int compareTo(Object obj) {
    return compareDescriptor((ActionDescriptor) obj);
  }
}
