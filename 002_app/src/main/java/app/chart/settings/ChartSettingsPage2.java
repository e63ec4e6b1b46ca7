/*
 * Edits the chart defaults held in ChartDefaults as one dialog page. initialize reads each current
 * default into a control and lays the controls out in two columns, and updateEnabledState greys
 * out controls that depend on a checkbox. checkChanges reports whether any control differs from
 * its stored value, and onDeactivate writes every control back. All four methods share the control
 * fields, which initialize assigns, so it has to run before the other three. Many controls are
 * tied to defaults whose names differ from their labels, so a change to one pairing has to be made
 * in initialize, checkChanges and onDeactivate alike.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;

import app.dialog.LabeledControl;
import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.layout.UiUtil;
import app.ui.BarDataMenuButton;
import app.ui.BarTypeButton;
import app.ui.LineWidthMenuButton;
import app.ui.PropertyValueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

public final class ChartSettingsPage2 extends Page
{

  /**
   * Holds the default drawing tool. Its selection listener marks the page changed, and its value
   * is compared by reference against ChartDefaults.getSelectedTool.
   */
  private PropertyValueList toolPicker;
  private LineWidthMenuButton barThicknessPicker;
  private BarTypeButton barTypePicker;
  /**
   * Always built in initialize but only placed on the page when historical bid/ask data is
   * available; onDeactivate and checkChanges read it behind a null check.
   */
  private BarDataMenuButton barDataPicker;

  private Spinner barWidthSpinner;
  private Spinner priceAxisSpacingSpinner;
  private Spinner timeAxisSpacingSpinner;
  private Spinner minBarsSpinner;
  private Spinner topSpaceSpinner;
  private Spinner bottomSpaceSpinner;
  private Spinner fillAlphaSpinner;
  private Spinner studyHeightSpinner;
  private Spinner barsPerLineSpinner;
  private Spinner maxLinearBarsSpinner;
  private Spinner maxNonLinearBarsSpinner;
  private Spinner hoverPopupDelaySpinner;

  /**
   * Combo selections are compared with != against the stored defaults, which matches only the same
   * instance, so the offered choices have to be the very objects ChartDefaults returns, as enum
   * constants are.
   */
  private ComboBox axisStyleCombo;
  private ComboBox wedgeLineMethodCombo;
  private ComboBox studyLayoutCombo;
  private ComboBox shiftClickCombo;
  private ComboBox clickCombo;
  private ComboBox altClickCombo;
  private ComboBox timeZoneCombo;
  private ComboBox barSizeCombo;
  private ComboBox barSchemeCombo;
  private ComboBox chartShadeCombo;

  /**
   * Each checkbox maps to a boolean default under another name, for example revertDefaultToolCheck
   * to isSnapToGrid/setSnapToGrid and calendarDaysCheck to isHoverEnabled/setHoverEnabled.
   */
  private CheckBox revertDefaultToolCheck;
  private CheckBox fillAreaCheck;
  private CheckBox useDefaultTimeZoneCheck;
  private CheckBox calendarDaysCheck;
  private CheckBox hoverPopupEnabledCheck;

  /**
   * Only passes the dialog and the title and message keys up; no control exists until initialize
   * runs.
   */
  public ChartSettingsPage2( final SettingsDialog dialog )
  {
    super( dialog, "TITLE_CHART_SETTINGS", "MSG_CHART_SETTINGS" );
  }

  /**
   * Builds every control from the current ChartDefaults values, then fills two lists of labelled
   * rows and hands both to addPairRows; the order of the adds is the order given to it.
   */
  @Override
  protected final void initialize( )
  {
    // The picker, bar type, bar data, bar size and line width controls each get an explicit
    // listener that calls notifyChanged, so the page is marked changed when they are edited.
    toolPicker = new PropertyValueList( null );
    toolPicker.setValue( ChartDefaults.getSelectedTool( ) );
    toolPicker.selectedProperty( )
        .addListener( ( ChangeListener ) ( value, oldValue, newValue ) -> notifyChanged( ) );

    // Created with an empty text key because its row label comes from LBL_REVERT_DEFAULT_TOOL. It
    // is seeded from isSnapToGrid and saved with setSnapToGrid.
    revertDefaultToolCheck = this.createCheckBox( "", ChartDefaults.isSnapToGrid( ) );

    barTypePicker = new BarTypeButton( ChartDefaults.getBarType( ), true );
    barTypePicker.barTypeProperty( )
        .addListener( ( ChangeListener ) ( value, oldValue, newValue ) -> notifyChanged( ) );

    barDataPicker = new BarDataMenuButton( ChartDefaults.getBarData( ) );
    barDataPicker.dataProperty( )
        .addListener( ( ChangeListener ) ( value, oldValue, newValue ) -> notifyChanged( ) );

    barSchemeCombo = createComboBox( Enums.BarScheme.values( ), ChartDefaults.getBarScheme( ) );

    // Gets no initial selection here; onDeactivate skips saving the interval when nothing is
    // selected.
    barSizeCombo = ComponentFactory.createBarSizeCombo( );
    barSizeCombo.valueProperty( ).addListener( ( ChangeListener ) ( value, o, o1 ) -> notifyChanged( ) );

    // Seeded from ChartDefaults.getScale and written back with setScale, so the chosen line width
    // is stored as the chart scale.
    barThicknessPicker = new LineWidthMenuButton( ChartDefaults.getScale( ) );
    barThicknessPicker.lineWidthProperty( )
        .addListener( ( final ObservableValue<? extends Number> observable, final Number oldValue, final Number newValue ) -> notifyChanged( ) );

    axisStyleCombo = createComboBox( Enums.AxisStyle.values( ), ChartDefaults.getAxisStyle( ) );
    chartShadeCombo = createComboBox( Enums.ChartShade.values( ), ChartDefaults.getChartShade( ) );
    // The three click combos offer the same shortcut list, and each is seeded from and saved to
    // its own default.
    shiftClickCombo = createComboBox( Enums.ClickShortcut.getShortcuts( ),
        ChartDefaults.getLabelClickShortcut( ) );
    clickCombo = createComboBox( Enums.ClickShortcut.getShortcuts( ),
        ChartDefaults.getPrimaryClickShortcut( ) );
    altClickCombo = createComboBox( Enums.ClickShortcut.getShortcuts( ),
        ChartDefaults.getSecondaryClickShortcut( ) );

    // The two choices are translated labels, and the isShowSpreads boolean picks one: true selects
    // the angle label. onDeactivate and checkChanges map back by comparing the selection with the
    // translated LBL_WEDGE_ANGLE, so the two keys must translate to different strings for the
    // round trip to hold.
    wedgeLineMethodCombo = createComboBox(
        new String[] { translate( "LBL_WEDGE_ANGLE" ), translate( "LBL_WEDGE_TIME_PRICE" ) },
        ChartDefaults.isShowSpreads( ) ? translate( "LBL_WEDGE_ANGLE" )
            : translate( "LBL_WEDGE_TIME_PRICE" ) );

    // Seeded from isShowPivots and saved with setShowPivots.
    fillAreaCheck = this.createCheckBox( "", ChartDefaults.isShowPivots( ) );

    // Range 1 to 255, seeded from getLabelFontSize and saved with setLabelFontSize.
    fillAlphaSpinner = this.createIntSpinner( ChartDefaults.getLabelFontSize( ), 1, 255, 1 );
    maxLinearBarsSpinner = this.createIntSpinner( ChartDefaults.getMaxCandles( ), 1, 999999, 1 );
    maxNonLinearBarsSpinner = this.createIntSpinner( ChartDefaults.getMaxTicks( ), 1, 999999, 1 );
    minBarsSpinner = this.createIntSpinner( ChartDefaults.getLeftMargin( ), 0, 999999, 1 );

    // Stored values outside 500..99999 fall back to 2000. The spinner shows thousands, so 2000
    // appears as 2.0 and 1500 as 1.5, within 0.5 to 99 in steps of 0.1. onDeactivate multiplies by
    // 1000 and truncates to int, storing 2.5 as 2500.
    int maxPoints = ChartDefaults.getMaxPoints( );
    if( maxPoints < 500 || maxPoints > 99999 ) maxPoints = 2000;
    final double pointSize = maxPoints / 1000.0;
    hoverPopupDelaySpinner = createDoubleSpinner( CommonUtils.round( pointSize, 1 ), 0.5, 99, 0.1 );

    // Seeded from isShowDots. Unchecking it disables the delay spinner through updateEnabledState,
    // but the delay value is still saved.
    hoverPopupEnabledCheck = this.createCheckBox( "LBL_ENABLED", ChartDefaults.isShowDots( ) );
    barWidthSpinner = this.createIntSpinner( ChartDefaults.getTickLength( ), 1, 50, 1 );

    // Every zone ID the JVM knows, sorted in natural String order, with the current zone's ID
    // preselected.
    final List timeZoneIds = CommonUtils.toList( TimeZone.getAvailableIDs( ) );
    Collections.sort( timeZoneIds );
    timeZoneCombo = createComboBox( timeZoneIds.toArray( new Object[0] ), ChartDefaults.getTimeZone( ).getID( ) );
    timeZoneCombo.setMaxWidth( UiUtil.scale( 200 ) );

    priceAxisSpacingSpinner = this.createIntSpinner( ChartDefaults.getPageRows( ), 5, 100, 1 );
    timeAxisSpacingSpinner = this.createIntSpinner( ChartDefaults.getPageColumns( ), 5, 100, 1 );
    topSpaceSpinner = this.createIntSpinner( ChartDefaults.getLabelOffsetX( ), -999, 999, 1 );
    bottomSpaceSpinner = this.createIntSpinner( ChartDefaults.getLabelOffsetY( ), -999, 999, 1 );
    studyHeightSpinner = this.createIntSpinner( ChartDefaults.getBarSpacing2( ), 50, 999, 1 );
    barsPerLineSpinner = this.createIntSpinner( ChartDefaults.getLineWidth4( ), 1, 20, 1 );
    // Offers every Enums.Layout value, seeded from getLayout and stored with setLayout.
    studyLayoutCombo = this.createComboBox( Enums.Layout.values( ), ChartDefaults.getLayout( ) );
    // When checked, updateEnabledState disables the zone combo and onDeactivate stores a null zone
    // instead of the selection.
    useDefaultTimeZoneCheck = this.createCheckBox( "LBL_USE_DEFAULT", ChartDefaults.isTimeZoneUnset( ) );
            calendarDaysCheck = this.createCheckBox( "LBL_CALENDAR_DAYS", ChartDefaults.isHoverEnabled( ) );

    // Three column-1 rows are conditional: bar data needs historical bid/ask support, bar scheme
    // needs the BAR_SCHEMES feature, and the wedge method needs an advanced component entitlement.
    // The two click labels switch between Cmd and Ctrl on macOS.
    final List<LabeledControl> column1 = new ArrayList<>( );
    column1.add( new LabeledControl( "LBL_DEFAULT_TOOL", toolPicker ) );
    column1.add( new LabeledControl( "LBL_REVERT_DEFAULT_TOOL", revertDefaultToolCheck ) );
    column1.add( new LabeledControl( "LBL_BAR_TYPE", barTypePicker ) );
    if( ServiceHome.hasHistoricalBidAsk( (MWInstrument)null ) ) column1.add( new LabeledControl( "LBL_BAR_DATA", barDataPicker ) );
    if( Entitlements.hasFeature( Enums.Feature.BAR_SCHEMES ) )
    {
      column1.add( new LabeledControl( "LBL_BAR_SCHEME", barSchemeCombo ) );
    }
    column1.add( new LabeledControl( "LBL_BAR_SIZE", barSizeCombo ) );
    column1.add( new LabeledControl( "LBL_BAR_THICKNESS", barThicknessPicker ) );
    column1.add( new LabeledControl( "LBL_AXIS_STYLE", axisStyleCombo ) );
    column1.add( new LabeledControl( "LBL_SHADE", chartShadeCombo ) );
    column1.add( new LabeledControl( "LBL_SHIFT_CLICK", shiftClickCombo ) );
    column1.add( new LabeledControl( CommonUtils.isMacOs( ) ? "LBL_CMD_CLICK" : "LBL_CTRL_CLICK", clickCombo ) );
    column1.add( new LabeledControl( CommonUtils.isMacOs( ) ? "LBL_CMD_ALT_CLICK" : "LBL_CTRL_ALT_CLICK",
        altClickCombo ) );
    if( Entitlements.hasAnyAdvComponent( ) ) column1.add( new LabeledControl( "LBL_WEDGE_LINE_METHOD", wedgeLineMethodCombo ) );
    column1.add( new LabeledControl( "LBL_FILL_AREA", fillAreaCheck ) );
    column1.add( new LabeledControl( "LBL_FILL_ALPHA", fillAlphaSpinner ) );

    // Column 2
    final List<LabeledControl> column2 = new ArrayList<>( );
    // Column 2 has no conditional rows.
    column2.add( new LabeledControl( "LBL_MAX_LINEAR_BARS", maxLinearBarsSpinner ) );
    column2.add( new LabeledControl( "LBL_MAX_NON_LINEAR_BARS", maxNonLinearBarsSpinner ) );
    column2.add( new LabeledControl( "LBL_MIN_BARS", minBarsSpinner ) );
    // The delay spinner and its enable checkbox share one row.
    column2.add( new LabeledControl( "LBL_HOVER_POPUP_DELAY", this.createRow( hoverPopupDelaySpinner, hoverPopupEnabledCheck ) ) );
    column2.add( new LabeledControl( "LBL_BAR_WIDTH", barWidthSpinner ) );
    column2.add( new LabeledControl( "LBL_PRICE_AXIS_SPACING", priceAxisSpacingSpinner ) );
    column2.add( new LabeledControl( "LBL_TIME_AXIS_SPACING", timeAxisSpacingSpinner ) );
    column2.add( new LabeledControl( "LBL_TOP_SPACE", topSpaceSpinner ) );
    column2.add( new LabeledControl( "LBL_BOTTOM_SPACE", bottomSpaceSpinner ) );
    column2.add( new LabeledControl( "LBL_STUDY_HEIGHT", studyHeightSpinner ) );
    column2.add( new LabeledControl( "LBL_STUDY_LAYOUT", studyLayoutCombo ) );
    column2.add( new LabeledControl( "LBL_TIME_ZONE", timeZoneCombo ) );
    // These two rows pass a null label; the checkboxes carry their own LBL_USE_DEFAULT and
    // LBL_CALENDAR_DAYS text.
    column2.add( new LabeledControl( null, useDefaultTimeZoneCheck ) );
    column2.add( new LabeledControl( null, calendarDaysCheck ) );

    addPairRows( column1, column2, 25 );
  }

  /**
   * Reads only the two checkboxes, so it works at any time after initialize. The zone combo is
   * disabled while the default zone is used, and the delay spinner while the popup is off.
   */
  @Override
  public final void updateEnabledState( )
  {
    timeZoneCombo.setDisable( useDefaultTimeZoneCheck.isSelected( ) );
    hoverPopupDelaySpinner.setDisable( !hoverPopupEnabledCheck.isSelected( ) );
  }

  /**
   * Copies every control into ChartDefaults as the page is left, without consulting checkChanges,
   * then calls ComponentFactory.refresh once at the end.
   */
  @Override
  protected final void onDeactivate( )
  {
    ChartDefaults.setScale( barThicknessPicker.getLineWidth( ) );
    ChartDefaults.setBarType( barTypePicker.getBarType( ) );
    // Selections are cast straight to their enum types, so a null selection is passed on as null.
    ChartDefaults.setBarScheme( (Enums.BarScheme)barSchemeCombo.getSelectionModel( ).getSelectedItem( ) );
    ChartDefaults.setChartShade( (Enums.ChartShade)chartShadeCombo.getSelectionModel( ).getSelectedItem( ) );
    ChartDefaults.setLabelClickShortcut( (Enums.ClickShortcut)shiftClickCombo.getSelectionModel( )
        .getSelectedItem( ) );
    ChartDefaults.setPrimaryClickShortcut( (Enums.ClickShortcut)clickCombo.getSelectionModel( )
        .getSelectedItem( ) );
    ChartDefaults.setSecondaryClickShortcut(
        (Enums.ClickShortcut)altClickCombo.getSelectionModel( ).getSelectedItem( ) );
    ChartDefaults.setShowPivots( fillAreaCheck.isSelected( ) );
    ChartDefaults.setPageRows( CommonUtils.toInt( priceAxisSpacingSpinner.getValue( ) ) );
    ChartDefaults.setPageColumns( CommonUtils.toInt( timeAxisSpacingSpinner.getValue( ) ) );
    ChartDefaults.setTickLength( CommonUtils.toInt( barWidthSpinner.getValue( ) ) );
    ChartDefaults.setLabelOffsetX( CommonUtils.toInt( topSpaceSpinner.getValue( ) ) );
    ChartDefaults.setLabelOffsetY( CommonUtils.toInt( bottomSpaceSpinner.getValue( ) ) );
    ChartDefaults.setBarSpacing2( CommonUtils.toInt( studyHeightSpinner.getValue( ) ) );
    ChartDefaults.setLineWidth2( CommonUtils.toInt( barsPerLineSpinner.getValue( ) ) );
    ChartDefaults.setLabelFontSize( CommonUtils.toInt( fillAlphaSpinner.getValue( ) ) );
    ChartDefaults.setAxisStyle( (Enums.AxisStyle)axisStyleCombo.getSelectionModel( ).getSelectedItem( ) );
    // Stores true only when the selected label equals the translated angle label, and false for
    // the other choice.
    ChartDefaults
        .setShowSpreads( CommonUtils.areEqual( wedgeLineMethodCombo.getSelectionModel( ).getSelectedItem( ),
            translate( "LBL_WEDGE_ANGLE" ) ) );
    final BarSize barSize = (BarSize)barSizeCombo.getSelectionModel( ).getSelectedItem( );
    // An empty bar size selection leaves the stored interval unchanged.
    if( barSize != null )
    {
      ChartDefaults.setIntervalMinutes( barSize.getIntervalMinutes( ) );
    }
    // The tool is saved as whatever object the list holds, and checkChanges compares it by
    // reference.
    ChartDefaults.setSelectedTool( toolPicker.getValue( ) );
    ChartDefaults.setSnapToGrid( revertDefaultToolCheck.isSelected( ) );
    if( barDataPicker != null )
    {
      ChartDefaults.setBarData( barDataPicker.getData( ) );
    }
    ChartDefaults.setLayout( (Enums.Layout)studyLayoutCombo.getSelectionModel( ).getSelectedItem( ) );
    ChartDefaults.setMaxTicks( CommonUtils.toInt( maxNonLinearBarsSpinner.getValue( ) ) );
    ChartDefaults.setMaxCandles( CommonUtils.toInt( maxLinearBarsSpinner.getValue( ) ) );

    ChartDefaults.setLeftMargin( CommonUtils.toInt( minBarsSpinner.getValue( ) ) );

    // A checked default box stores null as the zone and drops the combo selection. Otherwise the
    // selected ID is converted and looked up, and TimeZone.getTimeZone returns GMT for an ID it
    // does not recognise.
    if( useDefaultTimeZoneCheck.isSelected( ) )
    {
      ChartDefaults.setTimeZone( (TimeZone)null );
    }
    else
    {
      final String tz = CommonUtils.toTimeZoneId( timeZoneCombo.getSelectionModel( ).getSelectedItem( ) );
      ChartDefaults.setTimeZone( TimeZone.getTimeZone( tz ) );
    }
    ChartDefaults.setHoverEnabled( calendarDaysCheck.isSelected( ) );

    // Inverse of the scaling in initialize: 1.5 in the spinner is stored as 1500.
    final int maxPoints = (int)( CommonUtils.toDouble( hoverPopupDelaySpinner.getValue( ) ) * 1000 );
    ChartDefaults.setMaxPoints( maxPoints );

    // Checkboxes
    ChartDefaults.setShowDots( hoverPopupEnabledCheck.isSelected( ) );

    // Called after every setter so that it runs against the updated defaults.
    ComponentFactory.refresh( );

  }

  /**
   * Recomputes the derived values the way onDeactivate does, then returns true at the first
   * setting that differs from ChartDefaults; the || chain stops evaluating there.
   */
  @Override
  protected final boolean checkChanges( )
  {
    // Derived exactly as in onDeactivate, so a value that would be saved unchanged counts as no
    // change.
    final BarSize barSize = (BarSize)barSizeCombo.getSelectionModel( ).getSelectedItem( );
    final boolean showSpreads = CommonUtils.areEqual( wedgeLineMethodCombo.getSelectionModel( ).getSelectedItem( ),
        translate( "LBL_WEDGE_ANGLE" ) );
    // The combo's zone is compared even while the default box is checked; the separate
    // isTimeZoneUnset test catches a toggle of that box.
    final String timeZoneId = CommonUtils.toTimeZoneId( timeZoneCombo.getSelectionModel( ).getSelectedItem( ) );
    final TimeZone newTimeZone = TimeZone.getTimeZone( timeZoneId );
    final int maxPoints = (int)( CommonUtils.toDouble( hoverPopupDelaySpinner.getValue( ) ) * 1000 );

    // Spinner values are unwrapped with toInt, so numbers compare by value, while combo and picker
    // values compare by reference.
    return ChartDefaults.getPageRows( ) != CommonUtils.toInt( priceAxisSpacingSpinner.getValue( ) )
        || ChartDefaults.getPageColumns( ) != CommonUtils.toInt( timeAxisSpacingSpinner.getValue( ) )
        || ChartDefaults.getChartShade( ) != chartShadeCombo.getSelectionModel( ).getSelectedItem( )
        || ChartDefaults.getLabelClickShortcut( ) != shiftClickCombo.getSelectionModel( ).getSelectedItem( )
        || ChartDefaults.getPrimaryClickShortcut( ) != clickCombo.getSelectionModel( ).getSelectedItem( )
        || ChartDefaults.getSecondaryClickShortcut( ) != altClickCombo.getSelectionModel( ).getSelectedItem( )
        || ChartDefaults.getTickLength( ) != CommonUtils.toInt( barWidthSpinner.getValue( ) )
        || ChartDefaults.getLabelOffsetX( ) != CommonUtils.toInt( topSpaceSpinner.getValue( ) )
        || ChartDefaults.getLabelOffsetY( ) != CommonUtils.toInt( bottomSpaceSpinner.getValue( ) )
        || ChartDefaults.getBarSpacing2( ) != CommonUtils.toInt( studyHeightSpinner.getValue( ) )
        || ChartDefaults.getLineWidth4( ) != CommonUtils.toInt( barsPerLineSpinner.getValue( ) )
        || ChartDefaults.getLayout( ) != studyLayoutCombo.getSelectionModel( ).getSelectedItem( )
        || ChartDefaults.getLabelFontSize( ) != CommonUtils.toInt( fillAlphaSpinner.getValue( ) )
        || fillAreaCheck.isSelected( ) != ChartDefaults.isShowPivots( )
        || axisStyleCombo.getSelectionModel( ).getSelectedItem( ) != ChartDefaults.getAxisStyle( )
        || ChartDefaults.getSelectedTool( ) != toolPicker.getValue( )
        || ChartDefaults.isSnapToGrid( ) != revertDefaultToolCheck.isSelected( )
        || ChartDefaults.getBarType( ) != barTypePicker.getBarType( )
        || ChartDefaults.getBarScheme( ) != barSchemeCombo.getSelectionModel( ).getSelectedItem( )
        || ChartDefaults.getChartPeriod( (MWInstrument)null ) != barSize.getIntervalMinutes( )
        || !CommonUtils.areEqual( ChartDefaults.getTimeZone( ).getID( ), newTimeZone.getID( ) )
        || ChartDefaults.isTimeZoneUnset( ) != useDefaultTimeZoneCheck.isSelected( )
        || ChartDefaults.getMaxCandles( ) != CommonUtils.toInt( maxLinearBarsSpinner.getValue( ) )
        || ChartDefaults.getMaxTicks( ) != CommonUtils.toInt( maxNonLinearBarsSpinner.getValue( ) )
        || ChartDefaults.getLeftMargin( ) != CommonUtils.toInt( minBarsSpinner.getValue( ) )
        || ChartDefaults.getMaxPoints( ) != maxPoints
        || ChartDefaults.isShowDots( ) != hoverPopupEnabledCheck.isSelected( )
        || showSpreads != ChartDefaults.isShowSpreads( )
        || barDataPicker != null && ChartDefaults.getBarData( ) != barDataPicker.getData( )
        || ChartDefaults.getScale( ) != barThicknessPicker.getLineWidth( )
        || ChartDefaults.isHoverEnabled( ) != calendarDaysCheck.isSelected( );
  }
}
