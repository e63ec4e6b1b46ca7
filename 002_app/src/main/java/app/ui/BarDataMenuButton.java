/*
 * JavaFX menu button for choosing bar data. The chosen value lives in the data property, and a
 * listener swaps the button's graphic each time that value changes. Choosing a menu item sets
 * data, which updates the icon and, while bound, the outside property too. The property
 * constructor binds data both ways to the caller's property, and refresh removes that binding.
 */
package app.ui;

import app.api.ImageCache;
import app.layout.Refreshable;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.image.ImageView;

public final class BarDataMenuButton extends MenuButton implements Refreshable
{
  public BarDataMenuButton( final ObjectProperty dataProperty )
  {
    // The chart default is set first, and the bidirectional binding then copies dataProperty's
    // current value into data, so the button shows the bound value.
    this( ChartDefaults.getBarData() );
    boundData = dataProperty;
    data.bindBidirectional( dataProperty );
  }

  public BarDataMenuButton( final BarData data0 )
  {
    setContentDisplay( ContentDisplay.GRAPHIC_ONLY );

    List<MenuItem> items = new ArrayList<>();
    if( ServiceHome.supportsBarData( (MWInstrument)null ) )
      items.add( createMenuItem( BarData.PRICE ) );
    items.add( createMenuItem( BarData.MIDPOINT ) );
    items.add( createMenuItem( BarData.ASK ) );
    items.add( createMenuItem( BarData.BID ) );
    getItems().setAll( items );

    // The listener is added before setData so that the initial value sets the graphic. If data0 is
    // null, data does not change from null, so no graphic is set.
    data.addListener( (observable, oldValue, newValue) -> setGraphic( createIcon( (BarData)newValue ) ) );
    setData( data0 );
  }

  @Override
  public final void refresh()
  {
    if( boundData != null )
      data.unbindBidirectional( boundData );
  }

  public final BarData getData()
  {
    return (BarData)data.get();
  }
  private void setData( BarData dataType )
  {
    data.set( dataType );
  }
  public final ObjectProperty dataProperty()
  {
    return data;
  }

  private MenuItem createMenuItem( BarData dataType )
  {
    // The item's text comes from BarData.toString.
    MenuItem menuItem = new MenuItem( dataType.toString(), createIcon( dataType ) );

    menuItem.setOnAction( (event) -> {
      setData( dataType );
    } );

    return menuItem;
  }

  private static Node createIcon( BarData dataType )
  {
    // A null value falls back to the price icon.
    if( dataType == null )
      return Icon.PRICE_DATA.get();
    switch( dataType )
    {
      case PRICE:
        return Icon.PRICE_DATA.get();
      case ASK:
        return Icon.ASK_DATA.get();
      case BID:
        return Icon.BID_DATA.get();
      case MIDPOINT:
        return Icon.MIDPOINT_DATA.get();
      // Any other BarData constant gets the price image, loaded from the image cache.
      default:
        return new ImageView( ImageCache.loadFxImage( "images/icons/action/price_data.png" ) );
    }
  }

  /**
   * Raw property holding a BarData; getData casts its value.
   */
  private ObjectProperty data = new SimpleObjectProperty( null );
  private ObjectProperty boundData = new SimpleObjectProperty( null );
}
