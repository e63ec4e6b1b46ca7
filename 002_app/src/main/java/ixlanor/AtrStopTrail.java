package ixlanor;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.IxlaNorType;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.sdk.common.Instrument;

import org.w3c.dom.Element;

/**
 * Trailing stop based on Average True Range.
 */
public final class AtrStopTrail extends IxlaNor
{
   /**
    * Bars of true range averaged per update; setPeriod keeps context loading period + 2 bars.
    */
   private int period;
   private float multiplier;
   private boolean updateOnClose;
   private boolean maxPipsEnabled = false;
   private float maxPips = 10;

   /**
    * Creates a new AtrStopTrail that utilizes Auto-Trail defaults supplied by {@link ChartDefaults}
    */
   public AtrStopTrail() 
   {
      // Each default comes from a ChartDefaults getter; the getter name does not decide which
      // setting it feeds.
      period = ChartDefaults.getTooltipDelay();
      multiplier = ChartDefaults.getZoomFactor();
      updateOnClose = ChartDefaults.isAutoReconnect();
      maxPipsEnabled = ChartDefaults.isSendAlerts();
      maxPips = ChartDefaults.getScrollSpeed();
   }

   /**
    * Returns the type of auto-trail represented by this trail object. 
    */
   @Override
   public IxlaNorType getTrailType() 
   {
      return IxlaNorType.ATR_STOP;
   }

   /**
    * Returns a short identifier string used to identify this trail to users.
    */
   @Override
   public String getIdentifier() 
   {
      return "ATR STP";
   }

   /**
    * Returns a string containing any trailer-specific settings in XML format, but does not include
    * &lt;auto_trail&gt; or &lt;chart&gt; tags which are handled by the superclass.
    */
   @Override
   protected String settingsXml() 
   {
      return "<settings"
         + " period=\""+period+"\""
         + " multiplier=\""+multiplier+"\""
         + " updateOnClose=\""+updateOnClose+"\""
         + " maxPipsEnabled=\""+maxPipsEnabled+"\""
         + " maxPips=\""+maxPips+"\""
         + "/>\n";
   }

   /**
    * Initializes trail settings from an XML settings structure (extracted automatically from a
    * &lt;settings&gt; tag).
    */
   @Override
   public void loadSettings(Element xml) 
   {
      // Period and multiplier are always overwritten and become whatever toInt and toFloat return
      // for an absent attribute.
      period = CommonUtils.toInt(xml.getAttribute("period"));
      multiplier = CommonUtils.toFloat(xml.getAttribute("multiplier"));
      String s;
      // An absent or empty attribute leaves the current value, which is the constructor default on
      // a new trail.
      if (!CommonUtils.isEmpty(s = xml.getAttribute("updateOnClose"))) updateOnClose = CommonUtils.toBoolean(s);
      if (!CommonUtils.isEmpty(s = xml.getAttribute("maxPipsEnabled"))) maxPipsEnabled = CommonUtils.toBoolean(s);
      if (!CommonUtils.isEmpty(s = xml.getAttribute("maxPips"))) maxPips = CommonUtils.toFloat(s);
   }

   /**
    * Sets the number of range bars to use when calculating the average-true-range value used to set
    * the trailing-stop offset.
    * 
    * @see #getPeriod()
    */
   public void setPeriod(int period) 
   {
      this.period = period;
      // Set number of auxiliary data elements we need.
      if (context != null)
         context.setLimit(period + 2);
   }

   /**
    * Returns the period, in bars, used for calculating the average true range.
    * 
    * @see #setPeriod(int)
    */
   public int getPeriod() 
   {
      return period;
   }

   /**
    * Returns the current ATR multiplier on which the trailing stop offset is based.
    * 
    * @see #setMultiplier(float)
    */
   public float getMultiplier() 
   {
      return multiplier;
   }

   /**
    * Sets the ATR multiplier on which the trailing stop offset is based.
    */
   public void setMultiplier(float multiplier) 
   {
      this.multiplier = multiplier;
   }

   /**
    * Indicates whether the stop price should be adjusted only at bar close (bundled updates) or
    * whenever price changes (continuous updates). Return true for bundled updates, false for
    * continuous updates.
    */
   public boolean isUpdateOnClose() 
   {
      return updateOnClose;
   }

   /**
    * Modify whether the stop price should be adjusted only at bar close (bundled updates) or
    * whenever price changes (continuous updates). Set to true for bundled updates, false for
    * continuous updates.
    */
   public void setUpdateOnClose(boolean updateOnClose) 
   {
      this.updateOnClose = updateOnClose;
   }

   /** Returns true if the maximum stop offset is enabled. */
   public boolean isMaxPipsEnabled() 
   {
      return maxPipsEnabled;
   }

   /** Enables or disables whether the stop offset has an upper limit. */
   public void setMaxPipsEnabled(boolean maxPipsEnabled) 
   {
      this.maxPipsEnabled = maxPipsEnabled;
   }

   /** Returns the maximum or cap on stop trail offsets, expressed in pips. */
   public float getMaxPips() 
   {
      return maxPips;
   }

   /** Modifies the upper limit of the stop trail offset. */
   public void setMaxPips(float maxPips) 
   {
      this.maxPips = maxPips;
   }

   /**
    * Performs logic to reposition the stop order and invokes {@link #adjustOrderPrice(float)}.
    */
   @Override
   public void onTriggered(boolean connectionEvent) 
   {
      // Without an attached order there is nothing to adjust.
      MWOrder o = super.getOrder();
      if (o == null)
         return;
      Instrument instrument = getInstrument();
      // Get the stop pip limit
      float maxPipValue = maxPips * (float) instrument.getPointSize();
      // When updating on close and not triggered by a connection event, only the max-pips cap
      // is enforced here.
      if (updateOnClose && !connectionEvent)
      {
         // Outside a bar close or reconnect, only the cap is enforced: if the stop has drifted
         // farther from the market than maxPipValue, it is pulled in to exactly market plus the
         // cap for a buy, or minus the cap otherwise.
         if (maxPipsEnabled)
         {
            float stopPrice = getMarketPrice();
            // If the stop-limit is enabled (and based on settings)
            float offset = instrument.round(Math.abs(o.getStopPrice() - stopPrice));
            if (offset > maxPipValue)
            {
               if (o.isBuy())
                  adjustOrderPrice(instrument.round(stopPrice + maxPipValue));
               else
                  adjustOrderPrice(instrument.round(stopPrice - maxPipValue));
            }
         }
         return;
      }
      // Otherwise determine the offset from the average range
      Float v = averageRange(period);
      if (v == null)
         return; // not enough range bars
      // round the stop offset to the market's tick size
      v = instrument.round(v*multiplier);
      // If the stop trail offset is enabled, apply the max offset value
      if (maxPipsEnabled && v > maxPipValue)
         v = maxPipValue;
      float ref;
      // In bar-close mode the stop is placed from the reference price; otherwise it is placed from
      // the live market price.
      if (updateOnClose) ref = getReferencePrice();
      else ref = getMarketPrice();
      if (o.isBuy())
      {
         // A buy stop sits above price: reference 100 with offset 1.0 gives 101.
         float newAdjustPrice = instrument.round(ref + v);
         // The stop is kept at least two points above the ask, so it is never placed at or below
         // the market.
         float marketLimit = instrument.round(instrument.getAskPrice() + 2 * (float)instrument.getPointSize());
         if (newAdjustPrice < marketLimit)
            newAdjustPrice = marketLimit;
         // For a buy stop order, the stop price should never get higher
         if (newAdjustPrice < o.getStopPrice() || o.isNew()) adjustOrderPrice(newAdjustPrice);
      }
      else if (o.isSell())
      {
         // A sell stop sits below price, kept at least two points under the bid and only ever
         // raised once working.
         float newAdjustPrice = instrument.round(ref - v);
         float marketLimit = instrument.round(instrument.getBidPrice() - 2 * (float)instrument.getPointSize());
         if (newAdjustPrice > marketLimit)
            newAdjustPrice = marketLimit;
         // For a sell stop, the stop price should never get lower
         if (newAdjustPrice > o.getStopPrice() || o.isNew()) adjustOrderPrice(newAdjustPrice);
      }
   }
}
