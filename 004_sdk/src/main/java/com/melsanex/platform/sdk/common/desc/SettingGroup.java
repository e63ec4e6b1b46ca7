package com.melsanex.platform.sdk.common.desc;

import java.util.ArrayList;
import java.util.List;

/** A named group of rows in a settings tab; each row holds one or more settings side by side. */
public class SettingGroup
{
  public SettingGroup(String name) { this.name = name; }

  public String getName() { return name; }

  /** Adds a row of settings, shown left to right. */
  public void addRow(SettingDescriptor... row) { rows.add(row); }

  /** The rows in the order they were added, each a SettingDescriptor[]. */
  public List<SettingDescriptor[]> getRows() { return rows; }

  private String name;
  private List<SettingDescriptor[]> rows = new ArrayList<>();
}
