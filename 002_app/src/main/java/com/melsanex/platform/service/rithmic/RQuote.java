/*
 * Carries one market-data event as a record with public, mutable fields, and offers static helpers
 * that turn feed codes and status phrases into the platform's order enums and build millisecond
 * timestamps. Callers pick a constructor by what the event holds. The four converters share one
 * pattern: compare the input against fixed strings, log any non-empty input that matches none, and
 * return a fallback. The fallback differs by method: UNKNOWN for status, null for action and type,
 * GTC for time in force.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.service.rithmic.api.RLimitOrderBook;

/**
 * Quote record shared by every RQuote.Type. Each constructor fills only the fields its kind uses.
 * Other fields keep Java defaults (0 or null), so a zero can mean "not set" rather than a real
 * value.
 */
public class RQuote {
   /**
    * Tells a reader which of the other fields hold meaningful values for this record.
    */
   public Type type;
   public String symbol;
   public String exchange;
   public float price;
   /**
    * size and quantity are separate counts: the eight-argument constructor sets both, the
    * six-argument price form sets only size, and the five-argument count form sets only quantity.
    */
   public int size;
   public int quantity;
   public long timestamp;
   /**
    * No constructor sets code or orderBook, so they stay 0 and null unless assigned after
    * construction.
    */
   public int code;
   public RLimitOrderBook orderBook;

   /** The kind of market event a quote carries. */
   public enum Type { BID, BEST_BID, ASK, BEST_ASK, OPEN, HIGH, LOW, CLOSE, TRADE, VOLUME, OPEN_INTEREST, END_QUOTE, BOOK }

   /**
    * Sets only the type, for records whose data fields are assigned afterwards or not needed.
    */
   public RQuote(Type type) {
      this.type = type;
   }

   /**
    * Price-and-time form, in which size and quantity stay 0.
    */
   public RQuote(Type type, String symbol, String exchange, float price, long timestamp) {
      this.type = type;
      this.symbol = symbol;
      this.exchange = exchange;
      this.price = price;
      this.timestamp = timestamp;
   }

   /**
    * Full form that sets both size and quantity, with quantity taking the volume argument.
    */
   public RQuote(Type type, String symbol, String exchange, float price, int size, int i, int volume, long timestamp) {
      this.type = type;
      this.symbol = symbol;
      this.exchange = exchange;
      this.price = price;
      this.size = size;
      this.quantity = volume;
      this.timestamp = timestamp;
   }

   /**
    * Price with a size, where the size arrives as i and quantity stays 0.
    */
   public RQuote(Type type, String symbol, String exchange, float price, int i, long timestamp) {
      this.type = type;
      this.symbol = symbol;
      this.exchange = exchange;
      this.price = price;
      this.size = i;
      this.timestamp = timestamp;
   }

   /**
    * Count form without a price, so price reads 0.0f on these records.
    */
   public RQuote(Type type, String symbol, String exchange, int quantity, long timestamp) {
      this.type = type;
      this.symbol = symbol;
      this.exchange = exchange;
      this.quantity = quantity;
      this.timestamp = timestamp;
   }

   // Combines seconds and a sub-second part in microseconds into milliseconds.
   public static long toTimestamp(int sec, int usec) {
      // sec is widened to long before multiplying, so large values do not overflow int; for
      // example sec=2000000 gives 2000000000 ms, and usec=2999 adds 2 because the integer division
      // drops the remaining 999 microseconds.
      return (long)sec * 1000L + (long)(usec / 1000);
   }

   /**
    * Trims the input, then compares it without regard to case against a fixed list of short codes
    * and status phrases. Many phrases collapse to one status: for example "open", "modified" and
    * "order sent to exch" all yield SUBMITTED, and the three "received by exch gateway" and three
    * "received from client" phrases all yield RECEIVED.
    */
   public static OrderStatus toOrderStatus(String str) {
      // Trimming first lets padded feed values such as " open " still match.
      String status = CommonUtils.trim(str);
      // Both the "C" and "R" codes count as CANCELED.
      if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"C")) {
         return OrderStatus.CANCELED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"R")) {
         return OrderStatus.CANCELED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"F")) {
         return OrderStatus.FILLED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"FA")) {
         return OrderStatus.FAILED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"U")) {
         return OrderStatus.UNKNOWN;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"PFBC")) {
         return OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"open pending")) {
         return OrderStatus.PENDING_NEW;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"open")) {
         return OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"trigger pending")) {
         return OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"modified, trigger pending")) {
         return OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"partial")) {
         return OrderStatus.PARTIALLY_FILLED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"cancel pending")) {
         return OrderStatus.PENDING_CANCEL;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"complete")) {
         return OrderStatus.COMPLETE;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"modify pending")) {
         return OrderStatus.PENDING_REPLACE;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"modified")) {
         return OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"order sent to ORM")) {
         return OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"ORM release pending")) {
         return OrderStatus.PENDING_SUBMIT;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"order released by ORM")) {
         return OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"order sent to exch")) {
         return OrderStatus.SUBMITTED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"cancel sent to exch")) {
         return OrderStatus.PENDING_CANCEL;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"modify sent to exch")) {
         return OrderStatus.PENDING_REPLACE;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"order received by exch gateway")) {
         return OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"cancel received by exch gateway")) {
         return OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"modify received by exch gateway")) {
         return OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"Order received from client")) {
         return OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"Modify received from client")) {
         return OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"Cancel received from client")) {
         return OrderStatus.RECEIVED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"Modification Failed")) {
         return OrderStatus.MODIFY_FAILED;
      } else if(CommonUtils.isEqualIgnoreCase((Object)status, (Object)"Cancellation Failed")) {
         return OrderStatus.CANCEL_FAILED;
      } else {
         // A blank status returns UNKNOWN without logging; any other unmatched text is logged as
         // severe before the same fallback.
         if(!CommonUtils.isEmpty(status)) {
            CommonUtils.AppLogger.severe("RUtil::convertOrderStatus() invalid status: " + status);
         }

         return OrderStatus.UNKNOWN;
      }
   }

   /**
    * Matches exactly, with no trim and with case kept, so "b" or " B" do not match. "SS" and "SSE"
    * both give SHORT. Unmatched input returns null, so callers must handle a missing action.
    */
   public static OrderAction toOrderAction(String str) {
      if(CommonUtils.isEqual((Object)str, (Object)"B")) {
         return OrderAction.BUY;
      } else if(CommonUtils.isEqual((Object)str, (Object)"S")) {
         return OrderAction.SELL;
      } else if(CommonUtils.isEqual((Object)str, (Object)"SS")) {
         return OrderAction.SHORT;
      } else if(CommonUtils.isEqual((Object)str, (Object)"SSE")) {
         return OrderAction.SHORT;
      } else {
         if(!CommonUtils.isEmpty(str)) {
            CommonUtils.AppLogger.severe("RUtil::convertOrderAction() invalid action: " + str);
         }

         return null;
      }
   }

   /**
    * Matches exactly, with no trim and with case kept. Unmatched input is logged when non-empty
    * and returns null rather than a default type.
    */
   public static OrderType toOrderType(String str) {
      if(CommonUtils.isEqual((Object)str, (Object)"L")) {
         return OrderType.LMT;
      } else if(CommonUtils.isEqual((Object)str, (Object)"M")) {
         return OrderType.MKT;
      } else if(CommonUtils.isEqual((Object)str, (Object)"SLMT")) {
         return OrderType.STPLMT;
      } else if(CommonUtils.isEqual((Object)str, (Object)"STP")) {
         return OrderType.STP;
      } else if(CommonUtils.isEqual((Object)str, (Object)"MIT")) {
         return OrderType.MIT;
      } else if(CommonUtils.isEqual((Object)str, (Object)"LIT")) {
         return OrderType.LIT;
      } else {
         if(!CommonUtils.isEmpty(str)) {
            CommonUtils.AppLogger.severe("RUtil::convertOrderType() invalid type: " + str);
         }

         return null;
      }
   }

   /**
    * Matches exactly, with case kept. Unlike the other converters, it never returns null: any
    * unmatched value falls back to GTC.
    */
   public static TIF toTif(String str) {
      if(CommonUtils.isEqual((Object)str, (Object)"DAY")) {
         return TIF.DAY;
      } else if(CommonUtils.isEqual((Object)str, (Object)"GTC")) {
         return TIF.GTC;
      } else if(CommonUtils.isEqual((Object)str, (Object)"FOK")) {
         // "FOK" is returned as the TIF constant named FOC.
         return TIF.FOC;
      } else if(CommonUtils.isEqual((Object)str, (Object)"IOC")) {
         return TIF.IOC;
      } else {
         if(!CommonUtils.isEmpty(str)) {
            CommonUtils.AppLogger.severe("RUtil::convertTif() invalid tif: " + str);
         }

         // An unknown or empty value becomes GTC, so the order does not expire at the end of the
         // day.
         return TIF.GTC;
      }
   }
}
