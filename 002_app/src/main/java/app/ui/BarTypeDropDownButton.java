/*
 * Swing drop-down button listing chart bar styles in the order they are added. The base bar and
 * candle styles always appear. The Heikin-Ashi variants need their feature, and percent change
 * needs both the constructor flag and its feature. The line, bar and no-bars styles always come
 * last. getBarType casts the selected entry's value.
 */
package app.ui;

import app.action.ChartActions;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DropDownButton;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.Feature;

import java.awt.Dimension;

public final class BarTypeDropDownButton extends DropDownButton
{
  public BarTypeDropDownButton()
  {
    // The default constructor offers percent change when the user is entitled to it.
    this( true );
  }

  public BarTypeDropDownButton( boolean includePercentChange )
  {
    super( CommonUtils.loadIcon( "images/icons/action/ohlc.png" ), UiUtil.createPopupMenu() );
    addItem(ChartActions.OHLC_BARS.getAction(), "images/icons/action/ohlc.png", BarType.OHLC );
    addItem(ChartActions.HLC_BARS.getAction(), "images/icons/action/hlc.png", BarType.HLC );
    addItem(ChartActions.CANDLESTICKS.getAction(), "images/icons/action/candlesticks.png", BarType.CANDLESTICK );
    addItem(ChartActions.TRENDSTICKS.getAction(), "images/icons/action/trendsticks.png", BarType.TRENDSTICK );
    addItem(ChartActions.THREEDSTICKS.getAction(), "images/icons/action/three_d_sticks.png", BarType.THREED_STICK );
    addItem(ChartActions.HOLLOWSTICKS.getAction(), "images/icons/action/hollowsticks.png", BarType.HOLLOWSTICK );
    addItem(ChartActions.FLATSTICKS.getAction(), "images/icons/action/flatsticks.png", BarType.FLATSTICK );
    // All four Heikin-Ashi entries appear only with the HEIKIN_ASHI feature.
    if( Entitlements.hasFeature(Feature.HEIKIN_ASHI))
    {
      addItem(ChartActions.HA_OHLC.getAction(), "images/icons/action/ha_ohlc.png", BarType.HA_OHLC );
      addItem(ChartActions.HA_CANDLE.getAction(), "images/icons/action/ha_candlesticks.png", BarType.HA_CANDLE );
      addItem(ChartActions.HA_TREND.getAction(), "images/icons/action/ha_trendsticks.png", BarType.HA_TREND );
      addItem(ChartActions.HA_HOLLOW.getAction(), "images/icons/action/ha_hollowsticks.png", BarType.HA_HOLLOW );
    }
    // Both the flag and the PERCENT_CHANGE feature are needed for this entry.
    if( includePercentChange && Entitlements.hasFeature(Feature.PERCENT_CHANGE))
      addItem(ChartActions.PERCENT_CHANGE.getAction(), "images/icons/action/percent_change_chart.png", BarType.PERCENT_CHANGE );
    addItem(ChartActions.LINE_CHART.getAction(), "images/icons/action/line_chart.png", BarType.LINE );
    addItem(ChartActions.LINE_FILL.getAction(), "images/icons/action/line_fill.png", BarType.LINE_FILL );
    addItem(ChartActions.LINE_GRADIENT.getAction(), "images/icons/action/line_gradient.png", BarType.LINE_GRADIENT );
    addItem(ChartActions.BARS.getAction(), "images/icons/action/bars.png", BarType.BAR );
    addItem(ChartActions.BARS_FLAT.getAction(), "images/icons/action/flat_bars.png", BarType.BAR_FLAT );
    addItem(ChartActions.BARS_3D.getAction(), "images/icons/action/bars_3d.png", BarType.BAR_3D );
    addItem(ChartActions.NO_BARS.getAction(), "images/icons/action/no_bars.png", BarType.NO_BARS );
    // The button does not take keyboard focus when clicked.
    setFocusable( false );
    // Outside compact mode the width is fixed at 38 and the preferred height is kept.
    if( !CommonUtils.isCompactMode() )
      setPreferredSize( new Dimension( 38, getPreferredSize().height) );
  }

  public BarTypeDropDownButton( BarType bt )
  {
    // This goes through the default constructor, so percent change is included when entitled, and
    // the value is selected after all entries exist.
    this();
    setSelectedValue( bt );
  }

  /** The bar type of the chosen entry. */
  public final BarType getBarType()
  {
    return (BarType) getSelectedValue();
  }
}
