/*
 * Builds the same eight-indicator page on the Page base class used by SettingsDialog, with
 * IndicatorSettingsRowFx rows. initialize creates each row from a clone of its ChartDefaults
 * entry, wires it to notifyChanged and adds the labeled rows. checkChanges compares each row with
 * its default, and onDeactivate writes the rows back. Values are therefore stored when that hook
 * runs, not in a separate save method.
 */
package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

/**
 * Chart indicator settings page of the Preferences Dialog.
 */
public final class ChartIndicatorsSettingsPage extends Page {
 	/**
 	 * These fields stay null until initialize runs, so checkChanges and onDeactivate depend on
 	 * initialize having been called first.
 	 */
 	private IndicatorSettingsRowFx highIndicator;
 	private IndicatorSettingsRowFx lowIndicator;
 	private IndicatorSettingsRowFx bidIndicator;
 	private IndicatorSettingsRowFx askIndicator;
 	private IndicatorSettingsRowFx lastIndicator;
 	private IndicatorSettingsRowFx midpointIndicator;
 	private IndicatorSettingsRowFx openIndicator;
 	private IndicatorSettingsRowFx closeIndicator;


	public ChartIndicatorsSettingsPage( SettingsDialog dialog) {
	  super( dialog, "TITLE_CHART_INDICATORS", "MSG_CHART_INDICATORS");
	}

	/**
	 * Create and add all the page content.
	 */
	@Override
  protected final void initialize() {
	  highIndicator = createSetting( "HIGH_INDICATOR");
	  lowIndicator = createSetting( "LOW_INDICATOR");
	  bidIndicator = createSetting( "BID_INDICATOR");
	  askIndicator = createSetting( "ASK_INDICATOR");
	  lastIndicator = createSetting( "LAST_INDICATOR");
	  midpointIndicator = createSetting( "MIDPOINT_INDICATOR");
	  openIndicator = createSetting( "OPEN_INDICATOR");
	  closeIndicator = createSetting( "CLOSE_INDICATOR");

    // The last row is added only when hasHistoricalPrices returns true for a null instrument, and
    // the cast fixes which overload receives that null. The row itself is created in every case.
    if ( ServiceHome.hasHistoricalPrices( (MWInstrument) null)) addLabeledRow( "LAST_INDICATOR", lastIndicator);
	  addLabeledRow( "BID_INDICATOR", bidIndicator);
	  addLabeledRow( "ASK_INDICATOR", askIndicator);
    addLabeledRow( "MIDPOINT_INDICATOR", midpointIndicator);
    addLabeledRow( "HIGH_INDICATOR", highIndicator);
    addLabeledRow( "LOW_INDICATOR", lowIndicator);
    addLabeledRow( "OPEN_INDICATOR", openIndicator);
    addLabeledRow( "CLOSE_INDICATOR", closeIndicator);
	}

	/**
	 * Copies every row, including the last row when it is not displayed, into its shared default
	 * in place with copyFrom.
	 */
	@Override
	protected final void onDeactivate() {
	  // save the values
    ChartDefaults.findIndicatorInfo( "HIGH_INDICATOR").copyFrom( highIndicator.getIndicator());
    ChartDefaults.findIndicatorInfo( "LOW_INDICATOR").copyFrom( lowIndicator.getIndicator());
    ChartDefaults.findIndicatorInfo( "BID_INDICATOR").copyFrom( bidIndicator.getIndicator());
    ChartDefaults.findIndicatorInfo( "ASK_INDICATOR").copyFrom( askIndicator.getIndicator());
    ChartDefaults.findIndicatorInfo( "MIDPOINT_INDICATOR").copyFrom( midpointIndicator.getIndicator());
    ChartDefaults.findIndicatorInfo( "LAST_INDICATOR").copyFrom( lastIndicator.getIndicator());
    ChartDefaults.findIndicatorInfo( "OPEN_INDICATOR").copyFrom( openIndicator.getIndicator());
    ChartDefaults.findIndicatorInfo( "CLOSE_INDICATOR").copyFrom( closeIndicator.getIndicator());
	}

  @Override
  protected final boolean checkChanges() {
    // Returns true as soon as any row differs from its default by CommonUtils.isEqual, and false
    // only when all eight match.
    if ( CommonUtils.isEqual( highIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "HIGH_INDICATOR")) &&
        CommonUtils.isEqual( lowIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "LOW_INDICATOR")) &&
        CommonUtils.isEqual( bidIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "BID_INDICATOR")) &&
        CommonUtils.isEqual( askIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "ASK_INDICATOR")) &&
        CommonUtils.isEqual( lastIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "LAST_INDICATOR")) &&
        CommonUtils.isEqual( midpointIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "MIDPOINT_INDICATOR")) &&
        CommonUtils.isEqual( openIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "OPEN_INDICATOR")) &&
        CommonUtils.isEqual( closeIndicator.getIndicator(), ChartDefaults.findIndicatorInfo( "CLOSE_INDICATOR"))) return false;
    return true;
  }

  /**
   * Clones the named default so edits do not touch the shared object, and reports every edit
   * through notifyChanged.
   */
  private IndicatorSettingsRowFx createSetting( String defaultId) {
    // findIndicatorInfo must return an entry for defaultId, or the clone call throws
    // NullPointerException.
    IndicatorSettingsRowFx row = new IndicatorSettingsRowFx( ChartDefaults.findIndicatorInfo( defaultId).clone());
    row.setUpdateListener( () -> notifyChanged());
    return row;
  }
}
