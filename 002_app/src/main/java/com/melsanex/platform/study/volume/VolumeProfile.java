/*
 * Builds a volume profile overlay. It splits the visible price range, from the highest high to the
 * lowest low, into a set number of equal price levels, each a PriceLevelFigure. Each visible bar's
 * volume is spread over the levels it spans in proportion to the overlap, counted as up or down
 * volume. It records the largest level total for bar scaling and can mark a value area. The
 * profile is rebuilt whenever the data series moves, because it depends only on the visible bars.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Volume Profile study
 * 
 */
@StudyHeader(
  namespace="com.melsanex", 
  id="VOLUME_PROFILE", 
  rb="com.melsanex.platform.study.nls.strings", 
  name="TITLE_VOLUME_PROFILE",
  desc="DESC_VOLUME_PROFILE",
  menu="MENU_OVERLAY",
  menu2="MENU_VOLUME",
  overlay = true,
  requiresVolume = true,
  supportsBarUpdates = false,
  helpLink="http://www.charting-platform.example/studies/volume_profile.htm"
)
public class VolumeProfile extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    RuntimeDescriptor desc = new RuntimeDescriptor();

    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    SettingGroup inputs = new SettingGroup(get("LBL_INPUTS"));
    // The keys declared here are read back by calculateValues and by PriceLevelFigure.layout and
    // draw.
    inputs.addRow(new IntegerDescriptor("bars", get("LBL_BARS"), 20, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("width", get("LBL_WIDTH"), 100, 25, 9999, 1));
    List<NVP> list = new ArrayList<NVP>();
    list.add(new NVP(get("LBL_LEFT"), "LEFT"));
    list.add(new NVP(get("LBL_RIGHT"), "RIGHT"));
    inputs.addRow(new DiscreteDescriptor("align", get("LBL_ALIGN"), "RIGHT", list));    
    inputs.addRow(new DoubleDescriptor("perRange", get("LBL_PERCENT_RANGE"), 70D, 1D, 100D, 0.1D), new BooleanDescriptor("showRange", get("LBL_SHOW_RANGE"), true, false));
    tab.addGroup(inputs);
    
    SettingGroup colors = new SettingGroup(get("LBL_COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), Util.getAlphaFill(defaults.getGreen(), 150)));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), Util.getAlphaFill(defaults.getRed(), 150)));
    colors.addRow(new PathDescriptor("rangeLine", get("LBL_RANGE_LINE"), defaults.getLineColor(), 1.0f, new float[] {3,3}, true, false, true));
    colors.addRow(new ColorDescriptor("rangeFill", get("LBL_RANGE_FILL"), Util.getAlphaFill(defaults.getGrey()), true, true));
    tab.addGroup(colors);
    // Ties the enabled state of perRange, rangeLine and rangeFill to the showRange checkbox.
    sd.addDependency(new EnabledDependency("showRange", "perRange", "rangeLine", "rangeFill"));

    setRuntimeDescriptor(desc);
  }

  @Override
  public void clearState()
  {
    super.clearState();
    figures.clear();
    // Resets maxVolume so figures cannot scale against a maximum left over from old data.
    maxVolume = 0;
  }

  @Override
  public void onDataSeriesMoved(DataContext ctx)
  {
    calculateValues(ctx);
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    int bars = getSettings().getInteger("bars");
    DataSeries ds = ctx.getDataSeries();
    // Both the local list and the registered figures are cleared, keeping the two in step.
    figures.clear();
    clearFigures();
    Double top = ds.highestVisible(BarInput.HIGH);
    Double bottom = ds.lowestVisible(BarInput.LOW);
    if (top == null || bottom == null) return;
    double range = top - bottom;
    double size = range / bars;
    // A flat visible range gives a size of zero, and returning here avoids dividing by it below.
    if (size <= 0) return;
    double priceRange = top;
    // Levels are built from the top down, so index 0 is the highest; e.g. top 110, bottom 100 and
    // 20 bars give a size of 0.5, and level 0 covers 110 down to 109.5.
    for(int i=0; i < bars; i++)
    {
      PriceLevelFigure figure = new PriceLevelFigure(this, priceRange, priceRange - size);
      addFigure(figure);
      figures.add(figure);
      priceRange -= size;
    }
    
    for(int i=ds.getStartIndex(); i <= ds.getEndIndex(); i++)
    {
      long volume = ds.getVolume(i);
      if (volume <= 0) continue;
      double hi = ds.getHigh(i);
      double lo = ds.getLow(i);
      double rng = hi - lo;
      if (rng <= 0) continue;
      // Maps the bar onto level indexes; with top 110 and size 0.5, a bar from 104.25 to 105.25
      // gives start 9 and end 11. A low equal to bottom maps one past the last level, hence the
      // clamp.
      int start = (int)Math.floor((top - hi)/size);
      int end = (int)Math.floor((top - lo)/size);
      if (start < 0) start = 0;
      if (end >= figures.size()) end = figures.size() - 1;
      // A bar whose close equals its open counts as up volume.
      boolean isUp = ds.getOpen(i) <= ds.getClose(i);
      for(int j=start; j <= end; j++)
      {
        PriceLevelFigure fig = figures.get(j);
        double fig_size = size;
        // Shrinks the level's span to its overlap with the bar; for volume 1000 over that bar,
        // levels 9, 10 and 11 get 250, 500 and 250.
        if (fig.high > hi) fig_size -= (fig.high - hi);
        if (fig.low < lo) fig_size -= (lo - fig.low);
        if (fig_size <= 0) continue;
        // The cast drops fractions, so the shares can add up to slightly less than the bar's
        // volume.
        int addVolume = (int)(volume*(fig_size/rng));
        if (addVolume > 0)
        {
          if (isUp) fig.upVolume += addVolume;
          else fig.downVolume += addVolume;
          fig.totalVolume += addVolume;
        }
      }
    }
    
    // maxVolume is read by PriceLevelFigure.layout to size the bars.
    maxVolume = 0;
    long totalVolume = 0;
    for(int i=0; i < figures.size(); i++)
    {
      PriceLevelFigure fig = figures.get(i);
      if (fig.totalVolume <= 0) continue;
      if (fig.totalVolume > maxVolume)
        maxVolume = fig.totalVolume;
      totalVolume += fig.totalVolume;
    }
    
    // Without showRange the value-area flags keep their default of false.
    if (!getSettings().getBoolean("showRange")) return;
    double perRange = getSettings().getDouble("perRange")/100.0;
    // The starting choice is every level with the full volume, so any shorter run that qualifies
    // replaces it.
    int vstart = 0, vend = figures.size()-1, vsize = figures.size(), vdepth = 0;
    long vrange = totalVolume;
    
    // Find the shortest run of levels holding the requested share of the volume (ties go to the larger volume)
    for(int i=0; i < figures.size(); i++)
    {
      vdepth = 0;
      long rangeVolume = 0;
      double rangePer = 0;
      int end = i;
      for(int j=i; j < figures.size(); j++)
      {
        end = j;
        PriceLevelFigure fig = figures.get(j);
        vdepth++;
        rangeVolume += fig.totalVolume;
        rangePer = (double)rangeVolume/(double)totalVolume;
        if (rangePer >= perRange) break;
      }
      
      // If even running to the bottom level misses the share, later starts have no more volume
      // below them, so the search stops.
      if (rangePer < perRange) break;
      if (vdepth < vsize || (vdepth == vsize && rangeVolume > vrange))
      {
        vstart = i;
        vend = end;
        vsize = vdepth;
        vrange = rangeVolume;
      }
    }
    
    for(int i=0; i < figures.size(); i++)
    {
      PriceLevelFigure fig = figures.get(i);
      // A level marked as both high and low is a one-level value area.
      fig.inValueArea = i >= vstart && i <= vend;
      fig.isValueAreaHigh = i == vstart;
      fig.isValueAreaLow = i == vend;
    }
  }
  
  /**
   * Ordered from the highest price level down, matching the index arithmetic in calculateValues.
   */
  private List<PriceLevelFigure> figures = new ArrayList<PriceLevelFigure>();
  int maxVolume;
}
