package com.melsanex.platform.service.rithmic;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums$OrderAction;
import com.melsanex.platform.common.Enums$OrderStatus;
import com.melsanex.platform.common.Enums$OrderType;
import com.melsanex.platform.common.Enums$TIF;
import com.melsanex.platform.service.rithmic.api.RLimitOrderBook;

/**
 * Quote record shared by every RQuote$Type. Each constructor fills only the fields its kind uses.
 * Other fields keep Java defaults (0 or null), so a zero can mean "not set" rather than a real
 * value.
 */
public class RQuote {
   public RQuote$Type type;
   public String symbol;
   public String exchange;
   public float price;
   public int size;
   public int quantity;
   public long timestamp;
   public int code;
   public RLimitOrderBook orderBook;

   public RQuote(RQuote$Type type) {
      this.type = type;
   }

   /**
    * Price-only form: size and quantity stay 0.
    */
   public RQuote(RQuote$Type type, String symbol, String exchange, float price, long timestamp) {
      this.type = type;
      this.symbol = symbol;
      this.exchange = exchange;
      this.price = price;
      this.timestamp = timestamp;
   }

   /**
    * Volume is stored in quantity, not size. Read traded volume from quantity.
    */
   public RQuote(RQuote$Type type, String symbol, String exchange, float price, int size, int i, int volume, long timestamp) {
      this.type = type;
      this.symbol = symbol;
      this.exchange = exchange;
      this.price = price;
      this.size = size;
      this.quantity = volume;
      this.timestamp = timestamp;
   }

   /**
    * The int argument becomes size; quantity stays 0.
    */
   public RQuote(RQuote$Type type, String symbol, String exchange, float price, int i, long timestamp) {
      this.type = type;
      this.symbol = symbol;
      this.exchange = exchange;
      this.price = price;
      this.size = i;
      this.timestamp = timestamp;
   }

   /**
    * Quantity-only form: price stays 0 and is not a real price.
    */
   public RQuote(RQuote$Type type, String symbol, String exchange, int quantity, long timestamp) {
      this.type = type;
      this.symbol = symbol;
      this.exchange = exchange;
      this.quantity = quantity;
      this.timestamp = timestamp;
   }

   // Combines seconds and a sub-second part in microseconds into milliseconds.
   public static long toTimestamp(int sec, int usec) {
      // Cast to long before multiplying, because an epoch-seconds int times 1000 overflows int.
      // Example: sec=12, usec=345678 gives 12000 + 345 = 12345; the sub-millisecond 678 is
      // truncated.
      return (long)sec * 1000L + (long)(usec / 1000);
   }

   /**
    * Trims the input and matches it case-insensitively. Several strings share one result; for
    * example, "C" and "R" both give CANCELED. Unmatched input yields UNKNOWN, never null.
    */
   public static Enums$OrderStatus toOrderStatus(String str) {
      String status = CommonUtils.trim(str);
      if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"C")) {
         return Enums$OrderStatus.CANCELED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"R")) {
         return Enums$OrderStatus.CANCELED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"F")) {
         return Enums$OrderStatus.FILLED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"FA")) {
         return Enums$OrderStatus.FAILED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"U")) {
         return Enums$OrderStatus.UNKNOWN;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"PFBC")) {
         return Enums$OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"open pending")) {
         return Enums$OrderStatus.PENDING_NEW;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"open")) {
         return Enums$OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"trigger pending")) {
         return Enums$OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"modified, trigger pending")) {
         return Enums$OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"partial")) {
         return Enums$OrderStatus.PARTIALLY_FILLED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"cancel pending")) {
         return Enums$OrderStatus.PENDING_CANCEL;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"complete")) {
         return Enums$OrderStatus.COMPLETE;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"modify pending")) {
         return Enums$OrderStatus.PENDING_REPLACE;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"modified")) {
         return Enums$OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"order sent to ORM")) {
         return Enums$OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"ORM release pending")) {
         return Enums$OrderStatus.PENDING_SUBMIT;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"order released by ORM")) {
         return Enums$OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"order sent to exch")) {
         return Enums$OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"cancel sent to exch")) {
         return Enums$OrderStatus.PENDING_CANCEL;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"modify sent to exch")) {
         return Enums$OrderStatus.PENDING_REPLACE;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"order received by exch gateway")) {
         return Enums$OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"cancel received by exch gateway")) {
         return Enums$OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"modify received by exch gateway")) {
         return Enums$OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"Order received from client")) {
         return Enums$OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"Modify received from client")) {
         return Enums$OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"Cancel received from client")) {
         return Enums$OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"Modification Failed")) {
         return Enums$OrderStatus.MODIFY_FAILED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"Cancellation Failed")) {
         return Enums$OrderStatus.CANCEL_FAILED;
      } else {
         // Empty status returns UNKNOWN silently; only non-empty unmatched values are logged.
         if(!CommonUtils.isEmpty(status)) {
            CommonUtils.AppLogger.severe("RUtil::convertOrderStatus() invalid status: " + status);
         }

         return Enums$OrderStatus.UNKNOWN;
      }
   }

   /**
    * Exact, case-sensitive match with no trimming, unlike toOrderStatus. "SS" and "SSE" both map
    * to SHORT.
    */
   public static Enums$OrderAction toOrderAction(String str) {
      if(CommonUtils.isEqual((Object)str, (Object)"B")) {
         return Enums$OrderAction.BUY;
      } else if(CommonUtils.isEqual((Object)str, (Object)"S")) {
         return Enums$OrderAction.SELL;
      } else if(CommonUtils.isEqual((Object)str, (Object)"SS")) {
         return Enums$OrderAction.SHORT;
      } else if(CommonUtils.isEqual((Object)str, (Object)"SSE")) {
         return Enums$OrderAction.SHORT;
      } else {
         if(!CommonUtils.isEmpty(str)) {
            CommonUtils.AppLogger.severe("RUtil::convertOrderAction() invalid action: " + str);
         }

         // Callers must handle null for any unmatched or empty action.
         return null;
      }
   }

   /**
    * Exact, case-sensitive match with no trimming. Returns null for unmatched or empty input and
    * logs only non-empty values.
    */
   public static Enums$OrderType toOrderType(String str) {
      if(CommonUtils.isEqual((Object)str, (Object)"L")) {
         return Enums$OrderType.LMT;
      } else if(CommonUtils.isEqual((Object)str, (Object)"M")) {
         return Enums$OrderType.MKT;
      } else if(CommonUtils.isEqual((Object)str, (Object)"SLMT")) {
         return Enums$OrderType.STPLMT;
      } else if(CommonUtils.isEqual((Object)str, (Object)"STP")) {
         return Enums$OrderType.STP;
      } else if(CommonUtils.isEqual((Object)str, (Object)"MIT")) {
         return Enums$OrderType.MIT;
      } else if(CommonUtils.isEqual((Object)str, (Object)"LIT")) {
         return Enums$OrderType.LIT;
      } else {
         if(!CommonUtils.isEmpty(str)) {
            CommonUtils.AppLogger.severe("RUtil::convertOrderType() invalid type: " + str);
         }

         return null;
      }
   }

   /**
    * Exact, case-sensitive match with no trimming.
    */
   public static Enums$TIF toTif(String str) {
      if(CommonUtils.isEqual((Object)str, (Object)"DAY")) {
         return Enums$TIF.DAY;
      } else if(CommonUtils.isEqual((Object)str, (Object)"GTC")) {
         return Enums$TIF.GTC;
      } else if(CommonUtils.isEqual((Object)str, (Object)"FOK")) {
         return Enums$TIF.FOC;
      } else if(CommonUtils.isEqual((Object)str, (Object)"OC")) {
         return Enums$TIF.IOC;
      } else {
         if(!CommonUtils.isEmpty(str)) {
            CommonUtils.AppLogger.severe("RUtil::convertTif() invalid tif: " + str);
         }

         // Unlike the other converters, unknown or empty input falls back to GTC instead of null.
         return Enums$TIF.GTC;
      }
   }
}
