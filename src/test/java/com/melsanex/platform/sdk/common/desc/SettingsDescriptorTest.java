/*
 * Builds a settings descriptor of two tabs with grouped rows, one invisible setting and one
 * enabled dependency. It then checks the structure, the defaults a Settings falls back to once
 * given the descriptor, path descriptor defaults and value descriptor labels. Shown settings
 * follow tab, group and row order, while getSettings also counts the invisible one.
 */
package com.melsanex.platform.sdk.common.desc;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;

import java.awt.Color;
import java.util.List;

import org.junit.jupiter.api.Test;

class SettingsDescriptorTest
{
  /** Builds the descriptor the way the studies do (tabs of groups of rows). */
  private static SettingsDescriptor build()
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = sd.addTab("General");
    SettingGroup inputs = tab.addGroup("Inputs");
    inputs.addRow(new InputDescriptor("input", "Input", new Object[] { Enums.BarInput.OPEN, Enums.BarInput.CLOSE }, Enums.BarInput.CLOSE));
    // Two descriptors passed in one call form a single row, which the row length of 2 checked
    // below relies on.
    inputs.addRow(new IntegerDescriptor("period", "Period", 21, 1, 999, 1), new BooleanDescriptor("show", "Show", true));
    SettingTab display = new SettingTab("Display");
    sd.addTab(display);
    SettingGroup fills = new SettingGroup("Shading");
    fills.addRow(new PathDescriptor("line", "Line", Color.BLUE, 1.0f, null, true, false, true));
    fills.addRow(new ShadeDescriptor("topFill", "Top", "line", 0f, Enums.ShadeType.ABOVE, Color.GREEN, true, true));
    display.addGroup(fills);
    // This setting is kept out of the tabs but is still a setting, with default 5.
    sd.addInvisibleSetting(new IntegerDescriptor("hidden", "Hidden", 5, 1, 10, 1));
    // Links "show" and "period"; the test only checks that the dependency points back to its
    // descriptor.
    sd.addDependency(new EnabledDependency("show", "period"));
    return sd;
  }

  @Test
  void descriptorHoldsTabsGroupsAndRows()
  {
    SettingsDescriptor sd = build();
    assertEquals(2, sd.getTabs().size());
    assertEquals("Inputs", sd.getTabs().get(0).getGroups().get(0).getName());
    assertEquals(2, sd.getTabs().get(0).getGroups().get(0).getRows().get(1).length);
    // shown settings in tab, group and row order; the invisible one only among all settings
    List<SettingDescriptor> shown = sd.getStrategySettings();
    assertEquals(List.of("input", "period", "show", "line", "topFill"), shown.stream().map(SettingDescriptor::getName).toList());
    // Five shown settings plus the invisible one make six.
    assertEquals(6, sd.getSettings().size());
    assertNotNull(sd.getSetting("hidden"));
    assertNull(sd.getSetting("nope"));
    assertSame(sd, sd.getDependencies().get(0).getSettingsDescriptor());
  }

  @Test
  void settingsRoundTripFallsBackToDescriptorDefaults()
  {
    SettingsDescriptor sd = build();
    Settings s = new Settings();
    s.setDescriptor(sd);
    // Neither value was set, so both come from the descriptor defaults: 21 and 5.
    assertEquals(21, s.getInteger("period"));
    assertEquals(5, s.getInteger("hidden"));
    s.setInteger("period", 30);
    assertEquals(30, s.getInteger("period"));
    // a value read back as text resolves to the descriptor's input object
    s.setInput("input", "Open");
    // The text "Open" is matched to BarInput.OPEN among the descriptor's input choices.
    assertSame(Enums.BarInput.OPEN, s.getInput("input"));
    assertEquals(Color.BLUE, s.getPath("line").getColor());
    assertFalse(s.getPath("line").isContinuous());
    ShadeInfo shade = s.getShade("topFill");
    assertEquals("line", shade.getLineKey1());
    // The shade names one line key, "line", and leaves the second null.
    assertNull(shade.getLineKey2());
    assertEquals(Enums.ShadeType.ABOVE, shade.getShadeType());
  }

  @Test
  void pathStyleSettersRebuildTheDefault()
  {
    PathDescriptor pd = new PathDescriptor("line", "Line", Color.BLUE, 2.0f, null, true, true, true);
    pd.setColor2(Color.RED);
    pd.setEnabled(false);
    // The setters change the descriptor's default path value, not only its own fields.
    assertEquals(Color.RED, pd.getDefaultValue().getColor2());
    assertEquals(2.0f, pd.getWidth());
    assertFalse(pd.getDefaultValue().isEnabled());
    PathDescriptor points = new PathDescriptor("dots", "Dots", Color.GREEN, Enums.PointType.DOT, Enums.Size.SMALL, true, false, true);
    assertTrue(points.isShowPoints());
    assertFalse(points.isShowPath());
  }

  @Test
  void labelShowsTheLabelSettingValues()
  {
    SettingsDescriptor sd = build();
    Settings s = new Settings();
    s.setDescriptor(sd);
    s.setDouble("factor", 2.50);
    // The label appends the values of the named settings: the default CLOSE input shown as C, and
    // period 21.
    assertEquals("LRS (C, 21)", new ValueDescriptor("LRS", "LRS", "input", "period").getLabel(s));
    // The unknown setting name is left out of the label, and 2.50 prints as 2.5.
    assertEquals("F (2.5)", new ValueDescriptor("F", "F", "factor", "unknown").getLabel(s));
    // With no label settings the label is just the name.
    assertEquals("X", new ValueDescriptor("X", "X").getLabel(s));
  }
}
