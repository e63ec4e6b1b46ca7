package ixlanor;

import app.bar.Bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.IxlaNorType;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Ratcheted trailing stop based on a configurable number of bars that have already traded: always a
 * few bars behind price.
 */
public final class PullbackStopTrail extends IxlaNor
{
   private int bars = (int) ChartDefaults.getLineWidth();
   private int minPips = ChartDefaults.getReplayDelay();

   @Override
   public IxlaNorType getTrailType() 
   {
      return IxlaNorType.PB_STOP;
   }

   @Override
   public String getIdentifier() 
   {
      return "PB STP";
   }
   
   @Override
   protected String settingsXml()
   {
      return "<settings"
         + " bars=\""+bars+"\""
         + " minPips=\""+minPips+"\""
         + "/>\n";
   }
   
   @Override
   public void loadSettings(Element xml) 
   {
      // Values of zero or below, including an unreadable attribute, are raised to 1.
      bars = CommonUtils.toInt(xml.getAttribute("bars"));
      if (bars <= 0) bars = 1;
      minPips = CommonUtils.toInt(xml.getAttribute("minPips"));
      if (minPips <= 0) minPips = 1;
   }
   
   /** Modifies the stop correction range of bar lookback */
   public void setBars(int bars) 
   {
      this.bars = bars;
      // Keep enough bars loaded for the lookback range.
      context.setLimit(bars+2);
   }
   
   /** Returns the bar range over which the pullback is executed. */
   public int getBars() {
      return bars;
   }
   
   /** Modifies the minimum pip offset. */
   public void setMinPips( int minPips ) {
      this.minPips = minPips;
   }
   
   /** Returns the minimum pip stop offset. */
   public int getMinPips() {
      return minPips;
   }

   @SuppressWarnings("rawtypes")
   @Override
   public void onTriggered(boolean connectionEvent) 
   {
      MWOrder o = getOrder();
      if (o == null)
         return;
      List history = null;
      // Waits until at least bars + 1 bars exist: the lookback plus the current bar.
      if (!CommonUtils.isEmpty((Collection) (history = context.getSeries().getBars()))
         && history.size() >= bars+1)
      {
         Bar lastBar = (Bar)history.get(history.size()-1);
         Bar prevBar = (Bar)history.get(history.size()-2);
         // Check and make sure the market is trending in the desired direction...
         BarData data = getContext().getBarData();
         BarType type = getContext().getBarType();
         // A buy stop is only moved when the last low undercuts the previous low; a sell stop only
         // when the last high exceeds the previous high.
         if (o.isBuy())
         {
            if (lastBar.getLowPrice(data, type) >= prevBar.getLowPrice(data, type))
               return;
         }
         else if (o.isSell() && lastBar.getHighPrice(data, type) <= prevBar.getHighPrice(data, type))
            return;
         // Data range is LARGER than actual required number of bars...exclude current bar
         if (bars <= 0) bars = 1;
         // Window is the `bars` bars before the current one: with 10 bars and bars 3, indices 6 to
         // 8.
         int s = history.size()-1-bars;
         int e = history.size()-1;
         float stopPrice = getMarketPrice();
         // Looking at a maximum
         MWInstrument instrument = o.getInstrument();
         if (o.isBuy())
         {
            float sp = Float.MIN_VALUE;
            // Always be the most recently closed bar that has the highest value
            for (int idx=s; idx<e; idx++)
            {
               Bar b = (Bar)history.get(idx);
               float v = b.getHighPrice(data, type);
               if (v > sp) sp = v;
            }
            // The stop stays at least minPips points above market: minPips 2, point 0.25, market
            // 100 gives 100.5.
            float min = (float)(stopPrice + (minPips * instrument.getPointSize()));
            if (sp < min) sp = min;
            // Ratchet rule: a working buy stop is only lowered; a new order takes the computed
            // price as is.
            if (sp < o.getAuxPrice() || o.isNew()) adjustOrderPrice(sp);
         }
         else if (o.isSell())
         {
            float sp = Float.MAX_VALUE;
            // Always be the most recently closed bar that has the lowest value
            for (int idx=s; idx<e; idx++)
            {
               Bar b = (Bar)history.get(idx);
               float v = b.getLowPrice(data, type);
               if (v < sp) sp = v;
            }
            // Mirror of the buy case: the lowest low of the window, kept at least minPips points
            // below market.
            float min = (float)(stopPrice - (minPips * instrument.getPointSize()));
            if (sp > min) sp = min;
            // A working sell stop is only raised.
            if (sp > o.getAuxPrice() || o.isNew()) adjustOrderPrice(sp);
         }
      }
   }
}
