package ixlanor;

import app.chart.BarDataManager;
import app.chart.DataLoadListener;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;

/**
 * This is a special-purpose version of the charting components which contains just the basic
 * features required to be able to support auto-trail operations. For smart triggers such as
 * auto-trails, it is not necessary to have all the viewing bells-and-whistles that are a staple of
 * normal charts, as the data is rendered in the background.
 */
public final class TrailSeries
{
   private ConnectionListener2 listener;
   BarDataManager series;
   /**
    * Bars to load for linear bar sizes; owners raise it through setLimit.
    */
   private int limit = 1;
   private boolean loaded = false;

   /**
    * Constructs a new flat-data chart.
    */
   public TrailSeries(MWInstrument instrument, BarSize barSize, BarData barData, BarType barType) 
   {
      series = new BarDataManager(instrument); 
      series.setBarSize(barSize);
      series.setBarData(barData);
      series.setBarType(barType);
      // Construction starts a data refresh and a ticker subscription and registers a status
      // listener; dispose undoes the listener and closes the series.
      series.requestRefresh(true);
      series.subscribeTicker(true);
      listener = new TrailConnectionListener(this);
      ServiceHome.addStatusListener(listener);
   }

   /**
    * Returns the bar data manager managing bar series state for the current trail.
    */
   public BarDataManager getSeries()
   {
      return series;
   }

   /** Returns the {@link BarSize} */
   public BarSize getBarSize() 
   { 
      if (series == null) return null;
      return series.getBarSize(); 
   }

   /** Updates the {@link BarData} content for bar chart components. */
   public void setBarData(BarData val) 
   { 
      series.setBarData(val); 
   }
   
   /** Returns the {@link BarData} type from bar chart components. */
   public BarData getBarData() 
   { 
      return series.getBarData(); 
   }
   
   /** Returns the {@link BarType} from bar chart components. */
   public BarType getBarType()
   {
      return series.getBarType();
   }
   
   private int getLimitOrDefault()
   {
      // When the bar size is unknown or not linear, 100 bars are loaded and the configured limit
      // is not used.
      if (series == null ||
          series.getBarSize() == null) 
      {
         return 100;
      }
      else if (!series.getBarSize().isLinear())
      {
         return 100;
      }
      else 
      {
         return limit;
      }
   }
   
   /** 
    * Sets the upper limit of data to load and maintain on this chart instance.
    */
   public void setLimit(int v)
   {
      limit = v;
      // Also sets the series minimum bar count, so the manager keeps at least this many bars.
      series.setMinBars(v);
   }
   
   /** 
    * Initiates a reload of the data series for this chart instance. Up to the user-specified limit
    * of the most recent bars are loaded.
    */
   public void reload()
   {
      if (series.isDisposed()) return;
      // The series is reset before loading, so any earlier bars are discarded and not merged.
      series.reset();
      series.loadBarsAt(ServiceHome.getCurrentTime(), getLimitOrDefault(), null);
   }
   
   /** 
    * Initiates a reload of the data series for this chart instance. Up to the user-specified limit
    * of the most recent bars are loaded.
    */
   public void reloadWith(DataLoadListener listener)
   {
      if (series.isDisposed()) return;
      series.reset();
      series.loadBarsAt(ServiceHome.getCurrentTime(), getLimitOrDefault(), listener);
   }
  
   /**
    * Disposal method for the flat data chart.
    */
   public void dispose()
   {
      // The listener is removed before the series is closed, so a reconnect cannot queue a reload
      // against a closed series.
      if (listener != null) ServiceHome.removeStatusListener(listener);
      series.close();
      listener = null;
      // After disposal series is null; TrailConnectionListener checks for that.
      series = null;
   }
}
