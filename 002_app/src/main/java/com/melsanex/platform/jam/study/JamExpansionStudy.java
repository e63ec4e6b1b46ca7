/*
 * Finds swing tops and bottoms in the price series and marks them. It then looks for three
 * alternating points where the third goes past the first on the same side, and adds a
 * FibLevelFigure for each match. initialize registers the settings that calculateValues and
 * FibLevelFigure read by key. Each calculateValues pass clears all figures and rebuilds them.
 */
package com.melsanex.platform.jam.study;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.SwingPoint;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * JAM Expansion study. Draws 61.8%, 100% and 127.2% expansion levels on three-point swing patterns.
 */
@StudyHeader(
		namespace="com.strategicdaytraders", 
		id="JAMExpansion", 
		rb="com.melsanex.platform.jam.nls.strings", 
		name="TITLE_JAM_EXP", 
		desc="DESC_JAM_EXP", 
		menu="MENU_JAM", 
		overlay=true, 
		requiresVolume=false,
		signals=false,
		supportsBarUpdates=false)
public class JamExpansionStudy extends Study
{
	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = new SettingsDescriptor();

		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);		

		setSettingsDescriptor(sd);
		SettingGroup inputs, colors;

		inputs = new SettingGroup(get("LBL_INPUTS"));		
		inputs.addRow(new IntegerDescriptor("highStrength", get("LBL_HIGH_STRENGTH"), 3, 1, 100, 1), new BooleanDescriptor("show618", get("LBL_SHOW_618"), false));
		inputs.addRow(new IntegerDescriptor("lowStrength", get("LBL_LOW_STRENGTH"), 3, 1, 100, 1), new BooleanDescriptor("show100", get("LBL_SHOW_100"), true));
		inputs.addRow(new IntegerDescriptor("lineLength", get("LBL_LINE_LENGTH"), 10, 1, 100, 1), new BooleanDescriptor("show127", get("LBL_SHOW_127"), false));
		inputs.addRow(new BooleanDescriptor("showSwingPoints", get("LBL_SHOW_SWING_POINTS"), true));
		inputs.addRow(new BooleanDescriptor("showHistoricalLines", get("LBL_SHOW_HISTORICAL_LINES"), true));
		tab.addGroup(inputs);

		colors = new SettingGroup(get("LBL_COLORS"));
		colors.addRow(new PathDescriptor("topLine", get("LBL_TOP_LINE"), defaults.getGreen(), 1.0f, null, true, false, false));	
		colors.addRow(new PathDescriptor("bottomLine", get("LBL_BOTTOM_LINE"), defaults.getRed(), 1.0f, null, true, false, false));	
		colors.addRow(new ColorDescriptor("topColor", get("LBL_SWING_TOP_COLOR"), defaults.getRed()));
		colors.addRow(new ColorDescriptor("bottomColor", get("LBL_SWING_BOTTOM_COLOR"), defaults.getGreen()));
		tab.addGroup(colors);
		
		RuntimeDescriptor desc = new RuntimeDescriptor();
		// The study label shows both swing strengths and the line length.
		desc.setLabelSettings("highStrength", "lowStrength", "lineLength");
		setRuntimeDescriptor(desc);
	}
	
	@Override
	protected void calculateValues(DataContext ctx)
	{
		DataSeries series = ctx.getDataSeries();
		List<SwingPoint> tops = series.calcSwingPoints(true, getSettings().getInteger("highStrength"));
		List<SwingPoint> bottoms = series.calcSwingPoints(false, getSettings().getInteger("lowStrength"));
		// The TreeSet merges tops and bottoms into SwingPoint's natural order. A point that
		// compares equal to one already in the set is dropped.
		SortedSet<SwingPoint> points = new TreeSet<SwingPoint>();
		points.addAll(tops);
		points.addAll(bottoms);
		// Clearing first makes a recalculation replace the earlier markers and figures instead of
		// adding to them.
		clearFigures();

		SwingPoint prev2=null, prev1=null;
		List<SwingPoint> coords = new ArrayList<SwingPoint>(points);
		// After the reversal, the loop walks the points in reverse set order. prev1 is the point
		// visited just before pt, and prev2 the one before that.
		Collections.reverse(coords);
		boolean showHistory = getSettings().getBoolean("showHistoricalLines");
		boolean showSwingPoints = getSettings().getBoolean("showSwingPoints");
		Color lineColor = ctx.getDefaults().getLineColor();
		Color topColor = getSettings().getColor("topColor");
		Color bottomColor = getSettings().getColor("bottomColor");
		for(SwingPoint pt : coords)
		{
			// Each visited point gets a triangle marker, placed above tops and below bottoms, and
			// colored with topColor or bottomColor.
			if (showSwingPoints) addFigure(new Marker(new Coordinate(pt.getTime(), pt.getValue()), MarkerType.TRIANGLE, Size.SMALL, pt.isTop() ? Position.TOP : Position.BOTTOM, lineColor, (pt.isTop() ? topColor : bottomColor)));
			// The first two points only fill prev1 and prev2, since a pattern needs three points.
			if (prev1 == null)
			{
				prev1 = pt;
				continue;
			}
			else if (prev2 == null)
			{
				prev2 = prev1;
				prev1 = pt;
				continue;
			}
			
			// Top case: pt is a top, prev1 a bottom, prev2 a top, and pt is higher than prev2, for
			// example tops at 105 and then 110 around a bottom at 100. The bottom case mirrors
			// this. Because && binds tighter than ||, each side of the || is one complete pattern.
			if (pt.isTop() && !prev1.isTop() && prev2.isTop() && prev2.getValue() < pt.getValue() || 
					(!pt.isTop() && prev1.isTop() && !prev2.isTop() && prev2.getValue() > pt.getValue()))
			{
				addFigure(new FibLevelFigure(this, pt, prev1, prev2));
				// With history off, the loop ends at the first match. Only that figure is added,
				// and points later in the walk get no marker.
				if (!showHistory) break;
			}
			// The window slides by one whether or not a figure was added, so overlapping patterns
			// can each produce a figure.
			prev2 = prev1;
			prev1 = pt;
		}
	}
}
