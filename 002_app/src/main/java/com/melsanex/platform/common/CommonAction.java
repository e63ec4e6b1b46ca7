/*
 * Describes one menu or toolbar command: a message key whose localized text is the display name,
 * plus icons, a checkable flag, an optional shortcut and an optional feature that gates it. Every
 * constructor that does not call the ActionDescriptor base chains down to one of four that do, and
 * those four pass the localized key up. Constructors taking an Object key store that object as the
 * value and keep an empty key. Equality and ordering go by key alone. Icon getters swap in light
 * variants on dark themes through per-instance caches, and getAction wraps the descriptor in one
 * lazily made BaseAction.
 */
package com.melsanex.platform.common;

import actions.ActionDescriptor;
import actions.BaseAction;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.StringResolver;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.themes.WindowTheme;

import javax.swing.KeyStroke;

public final class CommonAction extends ActionDescriptor
{
  /**
   * Formats the message for key from the shared actions resolver, filling in any args. It supplies
   * the display name at construction and again on each getName call.
   */
  static public String localize(String key, Object... args) {
    return messages.format(key, args);
  }

  /**
   * The other constructors with both a shortcut and a feature chain here. The base gets the
   * localized text, while the raw key is kept for equality, ordering and later lookups.
   */
  public CommonAction(String key, String smallIcon, String largeIcon, boolean checkable, KeyStroke accelerator, Feature feature) {
    super(localize(key), smallIcon, largeIcon, checkable, accelerator);
    this.feature = feature;
    this.key = key;
  }

  /**
   * Private base for the constructors that take a feature but no shortcut; it passes no large icon
   * to the base.
   */
  private CommonAction(String key, String smallIcon, String largeIcon, boolean checkable, Feature feature) {
    super(localize(key), smallIcon, null, checkable);
    this.feature = feature;
    this.key = key;
  }

  public CommonAction(String key, String smallIcon, boolean checkable, Feature feature) {
    this(key, smallIcon, (String)null, checkable, feature);
  }

  public CommonAction(String key, String smallIcon, boolean checkable, KeyStroke accelerator, Feature feature) {
    this(key, smallIcon, (String)null, checkable, accelerator, feature);
  }

  public CommonAction(String key, Enums.Feature feature) {
    this(key, (String)null, false, feature);
  }

  /**
   * The key object becomes the action's value and the stored key is empty, so getCommandName
   * returns that object when it is a String.
   */
  public CommonAction(Object key, boolean checkable, Enums.Feature feature) {
    this("", (String)null, true, feature);
    setValue(key);
  }

  /**
   * Takes a shortcut but no feature, so feature stays null and isAvailable returns true.
   */
  public CommonAction(String key, String smallIcon, String largeIcon, boolean checkable, KeyStroke accelerator) {
    super(localize(key), smallIcon, largeIcon, checkable, accelerator);
    this.key = key;
  }

  public CommonAction(String key, String smallIcon, boolean checkable, KeyStroke accelerator) {
    this(key, smallIcon, (String)null, checkable, accelerator);
  }

  public CommonAction(String key, boolean checkable, Feature feature) {
    this(key, (String)null, true, feature);
  }

  /**
   * Private base for the constructors that take neither a shortcut nor a feature.
   */
  private CommonAction(String key, String smallIcon, String largeIcon, boolean checkable) {
    super(localize(key), smallIcon, largeIcon, checkable);
    this.key = key;
  }

  /**
   * label is localized on its own and replaces the display name set from key; icon becomes the
   * selected-state icon.
   */
  public CommonAction(String key, String smallIcon, boolean checkable, String label, String icon) {
    this(key, smallIcon, (String)null, checkable);
    setSelectedIcon(icon);
    setDisplayName(localize(label));
  }

  public CommonAction(String key, String smallIcon, boolean checkable, String label, Feature feature) {
    this(key, smallIcon, (String)null, true, feature);
    setSelectedIcon(label);
  }

  /**
   * The shortcut is added after construction instead of being passed to the base.
   */
  public CommonAction(String key, String smallIcon, boolean checkable, String selectedIcon, KeyStroke accelerator) {
    this(key, smallIcon, (String)null, true);
    setSelectedIcon(selectedIcon);
    addKeyStroke(accelerator);
  }

  public CommonAction(String key) {
    this(key, (String)null, false);
  }

  public CommonAction(String key, Object value, Feature feature) {
    this(key, (String)null, false, feature);
    setValue(value);
  }

  public CommonAction(String key, Object value) {
    this(key, (String)null, false);
    setValue(value);
  }

  public CommonAction(String key, String smallIcon) {
    this(key, smallIcon, false);
  }

  public CommonAction(String key, String smallIcon, boolean checkable, String label) {
    this(key, smallIcon, (String)null, true);
    setSelectedIcon(label);
  }

  public CommonAction(String key, String smallIcon, String selectedIcon) {
    this(key, smallIcon, selectedIcon, false);
  }

  public CommonAction(String key, Object value, boolean checkable) {
    this(key, (String)null, true);
    setValue(value);
  }

  public CommonAction(String key, String smallIcon, boolean checkable) {
    this(key, smallIcon, (String)null, checkable);
  }

  public CommonAction(String key, Object value, KeyStroke accelerator, boolean checkable, Feature feature) {
    this(key, (String)null, checkable, accelerator, feature);
    setValue(value);
  }

  public CommonAction(Object key, boolean checkable, KeyStroke accelerator) {
    this("", (String)null, true, accelerator);
    setValue(key);
  }

  public CommonAction(String key, KeyStroke accelerator) {
    this(key, (String)null, false, accelerator);
  }

  public CommonAction(Object key, KeyStroke accelerator, Feature feature) {
    this("", (String)null, false, accelerator, feature);
    setValue(key);
  }

  public CommonAction(Object key, String smallIcon, boolean checkable, Feature feature) {
    this("", smallIcon, true, feature);
    setValue(key);
  }

  public CommonAction(Object key, boolean checkable) {
    this("", (String)null, true);
    setValue(key);
  }

  public CommonAction(Object key, boolean checkable, KeyStroke accelerator, Feature feature) {
    this("", (String)null, true, accelerator, feature);
    setValue(key);
  }

  /**
   * Both ints are boxed; the first becomes the value and the second the selected value.
   */
  public CommonAction(int value, int secondaryValue, boolean checkable) {
    this("", (String)null, true);
    setValue(Integer.valueOf(value));
    setSelectedValue(Integer.valueOf(secondaryValue));
  }

  public CommonAction(String key, Object value, boolean checkable, Feature feature) {
    this(key, (String)null, true, feature);
    setValue(value);
  }

  public CommonAction(String key, boolean checkable) {
    this(key, (String)null, true);
  }

  public CommonAction(String key, String smallIcon, Feature feature) {
    this(key, smallIcon, false, feature);
  }

  /**
   * The raw, unlocalized key, exactly as passed in.
   */
  public final String getKey() {
    return key;
  }

  /**
   * Localized again on every call rather than stored.
   */
  @Override
  public final String getName() {
    return localize(key);
  }

  @Override
  public final String toString() {
    return getName();
  }

  @Override
  public final int compareDescriptor(ActionDescriptor a) {
    // A null argument, a null key, an argument that is not a CommonAction (the cast fails) or a
    // null key on the other side (compareTo throws) all give -1. Otherwise keys "copy" and "paste"
    // give a negative result, by String.compareTo.
    if (a == null || key == null) return -1;
    try {
      CommonAction t = (CommonAction)a;
      return key.compareTo(t.key);
    }
    catch(Exception e) {
      return -1;
    }
  }

  @Override
  public final boolean equals(Object obj) {
    // The same key means equal, whatever the icons, value or feature. A non-CommonAction argument
    // fails the cast and gives false.
    if (obj == null || key == null) return false;
    try {
      CommonAction t = (CommonAction)obj;
      return key.equals(t.key);
    }
    catch(Exception e) {
      return false;
    }
  }

  @Override
  public final boolean isAvailable() {
    // With no feature there is no entitlement check.
    if (feature == null) return true;
    return Entitlements.hasFeature(feature);
  }

  // dark themes use the light variant of each icon, cached until the icon changes
  @Override
  public final String getSmallIcon() {
    // The first dark-theme call computes the light path and keeps it in darkLabel. An empty result
    // is not cached, so it is computed again on the next call.
    if (WindowTheme.getTheme().isDark()) {
      if (!CommonUtils.isEmpty(darkLabel)) return darkLabel;
      darkLabel = UiUtil.getLightIconPath(smallIcon);
      return darkLabel;
    }
    return smallIcon;
  }

  @Override
  public final void setSmallIcon(String smallIcon) {
    super.setSmallIcon(smallIcon);
    // Clearing the cache makes the next dark-theme call derive the light path from the new icon.
    darkLabel = null;
  }

  @Override
  public final String getLargeIcon() {
    // Same caching as getSmallIcon, with darkTooltip holding the light path of the large icon.
    if (WindowTheme.getTheme().isDark()) {
      if (!CommonUtils.isEmpty(darkTooltip)) return darkTooltip;
      darkTooltip = UiUtil.getLightIconPath(largeIcon);
      return darkTooltip;
    }
    return largeIcon;
  }

  @Override
  public final String getSelectedIcon() {
    // darkIcon caches the light path of the selected icon; setSelectedIcon clears it.
    if (WindowTheme.getTheme().isDark()) {
      if (!CommonUtils.isEmpty(darkIcon)) return darkIcon;
      darkIcon = UiUtil.getLightIconPath(selectedIcon);
      return darkIcon;
    }
    return selectedIcon;
  }

  @Override
  public final void setSelectedIcon(String label) {
    super.setSelectedIcon(label);
    darkIcon = null;
  }


  /**
   * The cast happens here, outside compareDescriptor's catch, so an argument that is not an
   * ActionDescriptor throws ClassCastException.
   */
  @Override
  public final int compareTo(Object obj) {
    return compareDescriptor((ActionDescriptor)obj);
  }

  /**
   * Alias of getKey.
   */
  public final String getLabelKey() { return key; }
  /**
   * The same localized text as getName.
   */
  public final String getLabel() { return getName(); }
  /** The small icon's path, after the theme (see getSmallIcon). */
  public final String getIconPath() { return getSmallIcon(); }
  /**
   * Goes through setSmallIcon, so the dark-theme cache is cleared as well.
   */
  public final void setIcon(String icon) { setSmallIcon(icon); }
  /** The icon shown while the action is selected. */
  public final void setToggleIcon(String icon) { setSelectedIcon(icon); }
  /** The shortcut's text, shown after a label; empty without one. */
  public final String getSuffix() { return getKeyText(); }
  /** Toolbars show the action only while the licence allows it. */
  public final boolean isShown() { return isAvailable(); }
  /** The command run: the value when it is text (a study id...), else the key. */
  public final String getCommandName() { return getValue() instanceof String s ? s : key; }

  /** The Swing action of menus and buttons, made once; name, icons, shortcut and availability come from this. */
  public final BaseAction getAction() {
    if (action == null) action = new BaseAction(null, this);
    return action;
  }

  private BaseAction action;
  /**
   * Null means the action is always available.
   */
  private Feature feature;
  /**
   * The message key; it is the only thing equals and ordering compare.
   */
  private String key;
  /**
   * Per-instance caches of the light paths for the small, large and selected icons, filled only on
   * dark themes.
   */
  private String darkLabel, darkTooltip, darkIcon;

  /**
   * One resolver shared by every action, loaded when the class initializes.
   */
  private static StringResolver messages = StringResolver.getInstance("com.melsanex.platform.common.nls.actions");
}
