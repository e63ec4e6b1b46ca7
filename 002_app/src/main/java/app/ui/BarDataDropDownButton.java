/*
 * Swing drop-down buttons that work in one of two modes, chosen by the constructor. In the first
 * mode the entries choose bar data (price, midpoint, ask, bid). In the second mode they choose a
 * chart link colour. Each entry pairs an action, an icon path and a value, and the typed getters
 * cast the selected value.
 */
package app.ui;

import app.action.ChartActions;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DropDownButton;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Dimension;

public class BarDataDropDownButton extends DropDownButton
{
  public BarDataDropDownButton()
  {
    super( CommonUtils.loadIcon( "images/icons/action/midpoint_data.png" ), UiUtil.createPopupMenu() );
    // PRICE is listed only when ServiceHome supports bar data for a null instrument; the cast
    // picks the MWInstrument overload.
    if( ServiceHome.supportsBarData( (MWInstrument)null ) )
      addItem(ChartActions.PRICE_DATA.getAction(), "images/icons/action/price_data.png", BarData.PRICE );
    addItem(ChartActions.MIDPOINT_DATA.getAction(), "images/icons/action/midpoint_data.png", BarData.MIDPOINT );
    addItem(ChartActions.ASK_DATA.getAction(), "images/icons/action/ask_data.png", BarData.ASK );
    addItem(ChartActions.BID_DATA.getAction(), "images/icons/action/bid_data.png", BarData.BID );
    // Outside compact mode the width is fixed at 38 and the current preferred height is kept.
    if( !CommonUtils.isCompactMode() )
      setPreferredSize( new Dimension( 38, getPreferredSize().height) );
  }

  public BarDataDropDownButton( BarData dataType )
  {
    // this() runs first, so the menu entries exist before the given value is selected.
    this();
    setSelectedValue( dataType );
  }

  /**
   * The boolean's value is never read: passing true or false both build the link menu.
   */
  public BarDataDropDownButton( boolean link )
  {
    super( CommonUtils.loadIcon( ChartActions.UNLINK.getIconPath() ), UiUtil.createPopupMenu() );
    // The unlink entry carries a null value, so getChartLink returns null when that entry is
    // chosen.
    addItem(ChartActions.UNLINK.getAction(), ChartActions.UNLINK.getIconPath(), null );
    addItem(ChartActions.LINK_RED.getAction(), ChartActions.LINK_RED.getIconPath(), ChartLink.RED );
    // Without the LINKING feature, the only choices are unlink and red.
    if( Entitlements.hasFeature(Feature.LINKING))
    {
      addItem(ChartActions.LINK_GREEN.getAction(), ChartActions.LINK_GREEN.getIconPath(), ChartLink.GREEN );
      addItem(ChartActions.LINK_BLUE.getAction(), ChartActions.LINK_BLUE.getIconPath(), ChartLink.BLUE );
      addItem(ChartActions.LINK_YELLOW.getAction(), ChartActions.LINK_YELLOW.getIconPath(), ChartLink.YELLOW );
      addItem(ChartActions.LINK_PURPLE.getAction(), ChartActions.LINK_PURPLE.getIconPath(), ChartLink.PURPLE );
      addItem(ChartActions.LINK_ORANGE.getAction(), ChartActions.LINK_ORANGE.getIconPath(), ChartLink.ORANGE );
    }
    if( !CommonUtils.isCompactMode() )
      setPreferredSize( new Dimension( 38, getPreferredSize().height) );
  }

  /**
   * Meaningful only for a button built with the link constructor. Other instances hold
   * BarData values, and the cast would throw on them.
   */
  public ChartLink getChartLink()
  {
    return (ChartLink)getSelectedValue();
  }

  public void setChartLink( ChartLink link )
  {
    setSelectedValue( link );
  }

  /** The bar data of the chosen entry. */
  public final BarData getBarData()
  {
    return (BarData) getSelectedValue();
  }
}
