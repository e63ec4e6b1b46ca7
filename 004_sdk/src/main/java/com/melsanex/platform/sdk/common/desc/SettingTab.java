package com.melsanex.platform.sdk.common.desc;

import java.util.ArrayList;
import java.util.List;

/** A named tab of the settings dialog holding groups of settings. */
public class SettingTab
{
  public SettingTab(String name) { this.name = name; }

  public String getName() { return name; }
  public void addGroup(SettingGroup group) { groups.add(group); }
  /** Adds a new group with the given name and returns it. */
  public SettingGroup addGroup(String name)
  {
    SettingGroup group = new SettingGroup(name);
    addGroup(group);
    return group;
  }
  public List<SettingGroup> getGroups() { return groups; }

  private String name;
  private List<SettingGroup> groups = new ArrayList<>();
}
