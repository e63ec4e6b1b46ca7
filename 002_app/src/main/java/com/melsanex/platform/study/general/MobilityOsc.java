/*
 * Computes a mobility oscillator: the recent high-low range is split into period equal levels, and
 * the share of bar ranges falling in each level is measured. The ratio between the occupancy of a
 * reference close's level and that of the most occupied level becomes the MO value. initialize
 * builds the settings and exports MO as a shaded path around a zero guide. onLoad and calculate
 * share the warm-up of period + period2 + 1 bars.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex", 
		id="ID_MO", 
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_MOBILITY_OSCILLATOR",
		label="LBL_MO",
		desc="DESC_MO",
		helpLink="http://docs.example/studies/mobility_oscillator.htm",
		signals=false,
		overlay=false,
		studyOverlay=true)
public class MobilityOsc extends Study
{
	enum Values { MO };

	@Override
	public void initialize(Defaults defaults) 
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var grp = tab.addGroup(get("INPUTS"));
		// period sets both the number of levels and the number of recent bars scanned, one level
		// per bar.
		grp.addRow(new IntegerDescriptor("period", get("M_PERIOD"), 10, 10, 999, 1));
		grp.addRow(new IntegerDescriptor("period2", get("LB_PERIOD"), 14, 1, 999, 1));

		grp = tab.addGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor("line", get("LBL_MO"), defaults.getLineColor(), 1.0f, null));
		grp.addRow(new IndicatorDescriptor("ind", get("IND"),null, null, false, true, true));

		grp = tab.addGroup(get("GUIDE"));
		GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
		gd.setDash(new float[] { 3, 3 });
		grp.addRow(gd);
		
		grp = tab.addGroup(get("SHADING"));
		grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		var desc = createRD();
		desc.setLabelSettings("period", "period2");
		desc.exportValue(new ValueDescriptor(Values.MO, get("LBL_MO"), "period", "period2"));
		desc.declarePath(Values.MO, "line");
		desc.declareIndicator(Values.MO, "ind");
		desc.setRangeKeys(Values.MO);
		desc.addHorizontalLine(new LineInfo(0.0, null, 1.0f, new float[] { 3, 3 }));
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// With the defaults 10 and 14 this is 25 bars.
		setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2") + 1);
	}

	@Override
	protected void calculate(int index, DataContext ctx) 
	{
		var period = getSettings().getInteger("period");
		var period2 = getSettings().getInteger("period2");
		
		if (index < period + period2 + 1)
			return;
    
		DataSeries series = ctx.getDataSeries();

		// Lines of whole histograms
		var hisu = series.highest(index, period2, BarInput.HIGH);
		var hisl = series.lowest(index, period2, BarInput.LOW);
		// With hisu 110, hisl 100 and period 10, each level is 1.0 wide, so level 3 spans 103 to
		// 104.
		var levelWidth = (hisu - hisl)/period;
		var close1 = 0.0;
		var maxLevel = 1;
		var maxOsc   = 0.0;
		var osc1 = 0.0;

		// Scan whole histograms
		var lastLevel = 0;       //levels below selected level
		// Bar x is paired with level lastLevel, which rises from 0 to period-1, and that level's
		// band is rescaled to the high-low range of the window ending at x.
		for (int x = index-period+1; x <= index; x++) {
			// Upper and lower limits of the current level
			var uLimit = hisl+(lastLevel+1)*levelWidth;
			var lLimit = uLimit-levelWidth;
			// Calculate the upper and lower limits of each section
			var his_for_u = series.highest(x, period2, BarInput.HIGH);
			var his_for_l = series.lowest(x, period2, BarInput.LOW);
			var osc = 0.0;
			var histogramRanges = his_for_u-his_for_l;
			var levelWidthFors = histogramRanges/period;
			var uLimitFor = his_for_l+(levelWidthFors)*(lastLevel+1);
			var lLimitFor = his_for_l+(levelWidthFors)*(lastLevel);
        
			// Calculate the oscillator value
			for (int k = x-period2+1; k <= x; k++) {
				var hi = series.getHigh(k);
				var lo = series.getLow(k);
        // Skipping zero-range bars keeps the fraction divisions below from dividing by zero.
        if ( hi <= lo ) continue;
				// Adds the fraction of the bar below the upper limit and subtracts the fraction
				// below the lower limit, which leaves the part inside the band; a bar from 103.5
				// to 104.5 against limits 103 and 104 nets 0.5.
				if ( hi <= uLimitFor ) osc += 1.0;
				if ( !(hi <= uLimitFor) && !(lo >= uLimitFor) )
					osc += (uLimitFor-lo)/(hi-lo);
				if ( hi <= lLimitFor ) osc -= 1.0;
				if ( !(hi <= lLimitFor) && !(lo >= lLimitFor) )
					osc -= (lLimitFor-lo)/(hi-lo);
			}
			osc = osc/period2;
			
			// Find the highest mobility level
			if ( lastLevel == 0 ) maxOsc = osc;
			if ( osc > maxOsc ) {
				maxLevel = lastLevel+1;
				maxOsc = osc;
			}

			// Determine the target level
			if ( lastLevel == 0 ) osc1 = osc;		//close price is out of the range
			close1 = series.getClose(index-(period2-1));
			// close1, the oldest close of the window ending at index, is the same on every pass;
			// osc1 keeps the first level's value unless one of the global bands holds that close.
			if ( close1>lLimit && close1<=uLimit ) osc1 = osc;
			
			lastLevel++;
		}
    
		// Calculate the highest mobility level
		var ml = hisl+(maxLevel-0.5)*levelWidth;
 
		// Calculate the mobility oscillator
		double mo;
		// With osc1 0.3 and maxOsc 0.6, mo is 50; it is negated when close1 is below ml and
		// negated again on storing, so that case stores +50.
		mo = 100.0*(1.0-osc1/maxOsc);
		if ( close1 < ml ) mo = -mo;
		var value = -mo;
		series.setDouble(index, Values.MO, value);
		series.setComplete(index);
	}
}
