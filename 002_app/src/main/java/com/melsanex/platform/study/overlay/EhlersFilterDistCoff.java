/*
 * Computes a weighted average of the input over the last period bars, where each bar's weight is
 * the sum of its squared differences from the period-1 values before it, and draws it over price.
 * initialize builds the settings and the runtime descriptor. onLoad sets the minimum bar count to
 * twice the period. calculate writes FILT for each bar once that many bars exist.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_EHLFDC",
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_EHLFDC",
		name="NAME_EHLERS_FILTER_DISTANCE_COEFF",
		desc="DESC_EHLFDC",
		menu="MENU_JOHN_EHLERS",
		helpLink="http://www.studies-help.example/studies/ehlers_filter_distance_coeff.htm",
		signals=false,
		overlay=true,
		studyOverlay=true)
public class EhlersFilterDistCoff extends Study
{
	/**
	 * FILT is the only exported value; it feeds the "line" path, the "ind" indicator and the range
	 * keys.
	 */
	enum Values { FILT }
	
	@Override
	public void initialize(Defaults defaults) {
	  var sd=new SettingsDescriptor();
	  var tab=new SettingTab(get("TAB_GENERAL"));
	  sd.addTab(tab);
	  setSettingsDescriptor(sd);

	  var grp=new SettingGroup(get("INPUTS"));
	  grp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
	  grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
	  tab.addGroup(grp);
	  
	  grp=new SettingGroup(get("PATH_INDICATOR"));
	  grp.addRow(new PathDescriptor("line", get("LBL_EHLFDC"), defaults.getLineColor(), 1.0f, null, true, false, true));
	  grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
	  tab.addGroup(grp);

	  var desc=new RuntimeDescriptor();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_EHLFDC"), "input", "period"));
    desc.declarePath(Values.FILT, "line");
    desc.declareIndicator(Values.FILT, "ind");
    desc.setRangeKeys(Values.FILT);
    setRuntimeDescriptor(desc);
	}
	
	@Override
	public void onLoad(Defaults defaults) {
    var period=getSettings().getInteger("period");
    // The shift doubles the period, so a period of 20 needs 40 bars, the same bound that calculate
    // checks.
    setMinBars(period<<1);
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
	  var period=getSettings().getInteger("period");
	  // The oldest weight reads back to index-2*period+2, so this guard keeps every read at index
	  // 2 or above.
	  if (index<period<<1) return;  // not enough data to calculate
	  var input=getSettings().getInput("input", BarInput.CLOSE);
	  var ds=ctx.getDataSeries();
	  double filt=0, sumFilt=0, c;
    var arr=new double[period];
    var arr2=new double[period];	  
    int p=0;
    // distance coefficient: sum of squared differences to the previous values
    for(int i=index-(period-1); i <= index; i++) {
      // With period 3 and values 1, 2, 4 ending at bar i, bar i's weight is (4-2)²+(4-1)² = 13.
      // With period 1 the inner loop never runs, so the weight is 0.
      double value = 0.0;
      var src = ds.getDouble(i, input, 0.0);
      for(int ii=1; ii<period; ii++) {
        var src2 = ds.getDouble(i-ii, input, 0.0);
        value = value + (src - src2)*(src - src2);
      }
      arr[p] = value;
      arr2[p] = value;
      p++;
    }
    p=0;
    for(int i=index-(period-1); i <= index; i++) {
      var src = ds.getDouble(i, input, 0.0);
      filt += arr[p] * src;
      sumFilt += arr2[p];
      p++;
    }
    // A flat input, or a period of 1, makes every weight zero, so the result is 0 instead of a
    // division by zero.
    c = sumFilt == 0 ? 0 : filt / sumFilt;
		ds.setDouble(index, Values.FILT, c);
		ds.setComplete(index);
	}
}
