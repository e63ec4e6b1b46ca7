package ixlanor;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.IxlaNorType;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.TriggerType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;

import app.command.CommandRegistry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>This class is used to implement auto-trail conditions for orders.
 * Auto-trails are smart triggers that respond to current market conditions with order
 * adjustment (e.g., trailing stoploss levels). IxlaNor is a base class for all auto-trails,
 * managing default behavior and technical analysis of chart data that remains consistent across
 * implementations.</p>
 */
public abstract class IxlaNor extends Trigger
{
   public IxlaNor()
   {
      // Every auto-trail is tied to an order, so the trigger type is always ORDER.
      triggerType = TriggerType.ORDER;
   }
   
   /** Returns XML settings for this trail */
   public String toXml()
   { 
      // Needs getContext() set: the chart element reads symbol, bar size and bar data from it.
      // fromXml reads the same attributes back.
      String xml = "<auto_trail"
         + " type=\""+getTrailType().name()+"\""
         + " orderId=\""+orderId+"\">\n";
      // Save chart information
      TrailSeries ch = getContext();
      MWInstrument instr = ch.getSeries().getInstrument();
      xml += " <chart"
         + " symbol=\""+instr.getSymbol()+"\""
         + " exchange=\""+instr.getExchangeSymbol()+"\""
         + " barSizeType=\""+ch.getBarSize().getType().name()+"\""
         + " interval=\""+ch.getBarSize().getIntervalMinutes()+"\""
         + " reverseInterval=\""+ch.getBarSize().getReverseInterval()+"\""
         + " barData=\""+ch.getBarData().name()+"\"/>\n"; 
      xml += settingsXml();
      xml += "</auto_trail>";
      return xml;
   }
   
   /**
    * Returns XML settings for trail-specific items. Defaults (nothing).
    * @see #loadSettings(Element)
    */
   protected String settingsXml()
   {
      return "";
   }
   
   /**
    * Loads trail-specific settings from XML. Defaults to do nothing.  Implementers should restore
    * settings from the given element, using com.melsanex.common.CommonUtils conversion
    * utilities as necessary.
    * @see #settingsXml()
    */
   public void loadSettings(Element xml)
   {
      // no default
   }
   
   /** Returns a trailer-specific type identifer. */
   public abstract IxlaNorType getTrailType();
   
   /** Static invocation to save all registered auto-trails. */
   public static void saveAll()
   {
      try
      {
         // Saving failures are printed and swallowed; loadAll lets its exceptions reach the
         // caller.
         Command saveCmd = CommandRegistry.create("SAVE_AUTO_TRAILS");
         saveCmd.execute();
      }
      catch(Exception e) { e.printStackTrace(); }
   }
   
   /** Static invocation to load all stored auto-trails. */
   public static void loadAll() throws MWException
   {
      Command loadCmd = CommandRegistry.create("LOAD_AUTO_TRAILS");
      loadCmd.execute();
   }
   
   /** Converts an XML settings string to an auto-trail. */
   public static IxlaNor fromXml(String xml) throws MWException
   {
      // If theXML string is empty, bail
      if (CommonUtils.isEmpty(xml)) return null;
      IxlaNor trail = null;
      Document doc = HttpUtil.parseXmlString(xml);
      Element root = doc.getDocumentElement();
      // valueOf throws on a name that is not an IxlaNorType constant; a constant without a case
      // below ends in the null branch instead.
      IxlaNorType type = IxlaNorType.valueOf(root.getAttribute("type"));
      String orderId = root.getAttribute("orderId");
      Element n = HttpUtil.findChildElement("chart", root);
      String symbol = n.getAttribute("symbol");
      BarData barData = BarData.valueOf(n.getAttribute("barData"));
      // A new trail type must be added here as well, or stored trails of that type are logged and
      // dropped on load.
      switch(type)
      {
         case ATR_STOP:
            trail = new AtrStopTrail();
            break;
         case PB_STOP:
            trail = new PullbackStopTrail();
            break;
      }      
      if (trail == null)
      {
         CommonUtils.logger.severe("IxlaNor::read() unknown trail type: "+type);
         return null;
      }
      trail.setOrderId(orderId);
      MWInstrument instrument = MWInstrument.get(symbol);
      // Create the chart
      TrailSeries chart = new TrailSeries(instrument, ComponentFactory.readBarSize(n), 
         barData, BarType.CANDLESTICK);
      // The context is attached before the settings are loaded.
      trail.setContext(chart);
      Element settingsNode = HttpUtil.findChildElement("settings", root);
      trail.loadSettings(settingsNode);
      return trail;
   }
   
}
