/*
 * Holds the six settings of an order template: instrument type, symbol, time in force, quantity,
 * and stop and limit offsets. Values are set once in the constructor and exposed only through
 * getters, so an instance never changes after it is built.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.TIF;

public final class OrderSpec {
   private InstrumentType instrumentType;
   private String symbol;
   private TIF timeInForce;
   private int quantity;
   private int stopOffset;
   private int limitOffset;

   /**
    * Arguments are stored as given, with no check on null, sign or range.
    */
   public OrderSpec(InstrumentType instrumentType, String symbol, TIF timeInForce, int quantity, int stopOffset, int limitOffset) {
      this.instrumentType = instrumentType;
      this.symbol = symbol;
      this.timeInForce = timeInForce;
      this.quantity = quantity;
      this.stopOffset = stopOffset;
      this.limitOffset = limitOffset;
   }

   public final InstrumentType getInstrumentType() {
      return this.instrumentType;
   }

   public final String getSymbol() {
      return this.symbol;
   }

   public final TIF getTimeInForce() {
      return this.timeInForce;
   }

   public final int getQuantity() {
      return this.quantity;
   }

   public final int getStopOffset() {
      return this.stopOffset;
   }

   public final int getLimitOffset() {
      return this.limitOffset;
   }
}
