package com.melsanex.platform.sdk.common.desc;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes all settings of a study or strategy: the tabs, groups and rows shown to the user,
 * settings kept out of sight, and the dependencies between inputs.
 */
public class SettingsDescriptor
{
  public void addTab(SettingTab tab) { tabs.add(tab); }
  /** Adds a new tab with the given name and returns it. */
  public SettingTab addTab(String name)
  {
    SettingTab tab = new SettingTab(name);
    addTab(tab);
    return tab;
  }
  public List<SettingTab> getTabs() { return tabs; }

  /** Adds a setting that has a default value and can be read and written, but is not shown. */
  public void addInvisibleSetting(SettingDescriptor setting) { invisible.add(setting); }

  public void addDependency(InputDependency dependency)
  {
    dependency.setSettingsDescriptor(this);
    dependencies.add(dependency);
  }
  public List<InputDependency> getDependencies() { return dependencies; }

  /** The settings shown in the tabs, in tab, group and row order. */
  public List<SettingDescriptor> getStrategySettings()
  {
    List<SettingDescriptor> list = new ArrayList<>();
    for (SettingTab tab : tabs)
      for (SettingGroup group : tab.getGroups())
        for (SettingDescriptor[] row : group.getRows())
          for (SettingDescriptor sd : row) if (sd != null) list.add(sd);
    return list;
  }

  /** Every setting: those shown in the tabs followed by the invisible ones. */
  public List<SettingDescriptor> getSettings()
  {
    List<SettingDescriptor> list = getStrategySettings();
    list.addAll(invisible);
    return list;
  }

  /** Returns the setting with the given name, or null when none is declared. */
  public SettingDescriptor getSetting(String name)
  {
    if (name == null) return null;
    for (SettingTab tab : tabs)
      for (SettingGroup group : tab.getGroups())
        for (SettingDescriptor[] row : group.getRows())
          for (SettingDescriptor sd : row) if (sd != null && name.equals(sd.getName())) return sd;
    for (SettingDescriptor sd : invisible) if (name.equals(sd.getName())) return sd;
    return null;
  }

  private List<SettingTab> tabs = new ArrayList<>();
  private List<SettingDescriptor> invisible = new ArrayList<>();
  private List<InputDependency> dependencies = new ArrayList<>();
}
