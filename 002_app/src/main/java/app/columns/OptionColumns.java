/*
 * Builds the option-chain column catalogue as constants. Each call or put data item gets one
 * ColumnConfig, built from a key string, two integers, its own ColumnFactory instance and the Java
 * class of its values. Those constants are then grouped into ordered arrays: per-prefix families
 * (RITHMIC, IB, OEC, TDA, MB, TS, EVVETIA, MS, QT), each with a full call list, a full put list
 * and two default lists, plus the unprefixed ALL_, CALL_COLS and PUT_COLS arrays. Arrays hold
 * references to the shared constants, not copies. Single constants must stay above the arrays that
 * name them, since Java rejects forward references in field initialisers.
 */
package app.columns;

import app.format.ColumnFactory;

/**
 * Declares no methods and serves only as a holder of constants. Every field is implicitly public
 * static final, so an array reference cannot be reassigned, but its slots can still be overwritten
 * by any code that reaches it.
 */
public interface OptionColumns {

   /**
    * This is the only constant with neither a CALL_ nor a PUT_ prefix, and no array in this
    * interface lists it.
    */
   ColumnConfig STRIKE_PRICE = new ColumnConfig("strikePrice" , 90, 4, new ColumnFactory(), Double.class);

   /**
    * The two symbol constants are the only entries whose third argument is 2; every other constant
    * passes 4. The class argument follows the kind of value: Double for prices, changes and
    * greeks, Integer for sizes, orders, positions, open interest and volume, and String for
    * symbols and the bid-ask variants.
    */
   ColumnConfig CALL_SYMBOL = new ColumnConfig("callSymbol" , 90, 2, new ColumnFactory(), String.class);
   ColumnConfig CALL_LAST_PRICE = new ColumnConfig("callLastPrice" , 70, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_ASK_PRICE = new ColumnConfig("callAskPrice" , 70, 4, new ColumnFactory(), Double.class);
   /**
    * Size columns take 60 as the second argument, against 70 for the price columns beside them.
    */
   ColumnConfig CALL_ASK_SIZE = new ColumnConfig("callAskSize" , 60, 4, new ColumnFactory(), Integer.class);
   ColumnConfig CALL_BID_PRICE = new ColumnConfig("callBidPrice" , 70, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_BID_SIZE = new ColumnConfig("callBidSize" , 60, 4, new ColumnFactory(), Integer.class);
   /**
    * Order columns carry 110, the largest second argument of any constant here. They are typed
    * Integer like the sizes and positions.
    */
   ColumnConfig CALL_ORDER = new ColumnConfig("callOrder" , 110, 4, new ColumnFactory(), Integer.class);
   ColumnConfig CALL_PNL = new ColumnConfig("callPnl" , 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_POSITION = new ColumnConfig("callPosition" , 70, 4, new ColumnFactory(), Integer.class);

   /**
    * Spread appears in every prefixed full list and in the ALL_ arrays, but not in CALL_COLS or
    * PUT_COLS.
    */
   ColumnConfig CALL_SPREAD = new ColumnConfig("callSpread" , 60, 4, new ColumnFactory(), Double.class);

   /**
    * Open interest is absent from the TS, EVVETIA, MS and QT lists and from CALL_COLS and
    * PUT_COLS.
    */
   ColumnConfig CALL_OPEN_INTEREST = new ColumnConfig("callOpenInterest" , 70, 4, new ColumnFactory(), Integer.class);
   ColumnConfig CALL_VOLUME = new ColumnConfig("callVolume" , 70, 4, new ColumnFactory(), Integer.class);
   ColumnConfig CALL_CHANGE = new ColumnConfig("callChange" , 70, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_CHANGE_PER = new ColumnConfig("callChangePer" , 70, 4, new ColumnFactory(), Double.class);

   /**
    * The derived-value constants from here down to the intrinsic value all take 80 as the second
    * argument.
    */
   ColumnConfig CALL_TIME_VALUE = new ColumnConfig("callTimeValue" , 80, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_IMPLIED_VOL = new ColumnConfig("callImpliedVol" , 80, 4, new ColumnFactory(), Double.class);
   /**
    * Each side has two theoretical constants, value and price. Only the price variants are listed
    * anywhere, in CALL_COLS and PUT_COLS, and the value variants are in no array.
    */
   ColumnConfig CALL_THEO_VALUE = new ColumnConfig("callTheoreticalValue" , 80, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_THEO_PRICE = new ColumnConfig("callTheoreticalPrice" , 80, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_INTRINSIC_VALUE = new ColumnConfig("callIntrinsicValue" , 80, 4, new ColumnFactory(), Double.class);
   /**
    * Beta columns appear only in ALL_CALL_COLS and ALL_PUT_COLS, never in a prefixed list.
    */
   ColumnConfig CALL_BETA = new ColumnConfig("callBeta", 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_DELTA = new ColumnConfig("callDelta" , 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_GAMMA = new ColumnConfig("callGamma" , 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_THETA = new ColumnConfig("callTheta" , 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_VEGA = new ColumnConfig("callVega" , 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig CALL_RHO = new ColumnConfig("callRho" , 60, 4,new ColumnFactory(), Double.class);

   /**
    * The bid-ask variants are typed String, unlike the Double greeks above, and all use 100. Apart
    * from the ALL_ arrays, only IB_CALL_COLS and IB_PUT_COLS list any of them, and those two leave
    * out the beta and rho variants.
    */
   ColumnConfig CALL_BID_ASK_TIME_VALUE = new ColumnConfig("callBidAskTimeValue" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig CALL_BID_ASK_IMPLIED_VOL = new ColumnConfig("callBidAskImpliedVol" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig CALL_BID_ASK_BETA = new ColumnConfig("callBidAskBeta" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig CALL_BID_ASK_DELTA = new ColumnConfig("callBidAskDelta" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig CALL_BID_ASK_GAMMA = new ColumnConfig("callBidAskGamma" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig CALL_BID_ASK_THETA = new ColumnConfig("callBidAskTheta" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig CALL_BID_ASK_VEGA = new ColumnConfig("callBidAskVega" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig CALL_BID_ASK_RHO = new ColumnConfig("callBidAskRho" , 100, 4, new ColumnFactory(), String.class);

   /**
    * Each PUT_ constant has a CALL_ twin with the same key suffix and the same numeric and class
    * arguments; PUT_POSITION is the one exception.
    */
   ColumnConfig PUT_SYMBOL = new ColumnConfig("putSymbol" , 90, 2, new ColumnFactory(), String.class);
   ColumnConfig PUT_LAST_PRICE = new ColumnConfig("putLastPrice" , 70, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_ASK_PRICE = new ColumnConfig("putAskPrice" , 70, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_ASK_SIZE = new ColumnConfig("putAskSize" , 60, 4, new ColumnFactory(), Integer.class);
   ColumnConfig PUT_BID_PRICE = new ColumnConfig("putBidPrice" , 70, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_BID_SIZE = new ColumnConfig("putBidSize" , 60, 4, new ColumnFactory(), Integer.class);
   ColumnConfig PUT_ORDER = new ColumnConfig("putOrder" , 110, 4, new ColumnFactory(), Integer.class);
   ColumnConfig PUT_PNL = new ColumnConfig("putPnl" , 60, 4, new ColumnFactory(), Double.class);
   /**
    * This is the one put constant whose second argument differs from its call twin: 90 here
    * against 70 for CALL_POSITION.
    */
   ColumnConfig PUT_POSITION = new ColumnConfig("putPosition" , 90, 4, new ColumnFactory(), Integer.class);

   ColumnConfig PUT_SPREAD = new ColumnConfig("putSpread" , 60, 4, new ColumnFactory(), Double.class);

   ColumnConfig PUT_OPEN_INTEREST = new ColumnConfig("putOpenInterest" , 70, 4, new ColumnFactory(), Integer.class);
   ColumnConfig PUT_VOLUME = new ColumnConfig("putVolume" , 70, 4, new ColumnFactory(), Integer.class);
   ColumnConfig PUT_CHANGE = new ColumnConfig("putChange" , 70, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_CHANGE_PER = new ColumnConfig("putChangePer" , 70, 4, new ColumnFactory(), Double.class);

   ColumnConfig PUT_TIME_VALUE = new ColumnConfig("putTimeValue" , 80, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_THEO_VALUE = new ColumnConfig("putTheoreticalValue" , 80, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_THEO_PRICE = new ColumnConfig("putTheoreticalPrice" , 80, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_INTRINSIC_VALUE = new ColumnConfig("putIntrinsicValue" , 80, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_IMPLIED_VOL = new ColumnConfig("putImpliedVol" , 80, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_BETA = new ColumnConfig("putBeta" , 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_DELTA = new ColumnConfig("putDelta" , 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_GAMMA = new ColumnConfig("putGamma" , 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_THETA = new ColumnConfig("putTheta" , 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_VEGA = new ColumnConfig("putVega" , 60, 4, new ColumnFactory(), Double.class);
   ColumnConfig PUT_RHO = new ColumnConfig("putRho" , 60, 4, new ColumnFactory(), Double.class);

   ColumnConfig PUT_BID_ASK_TIME_VALUE = new ColumnConfig("putBidAskTimeValue" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig PUT_BID_ASK_IMPLIED_VOL = new ColumnConfig("putBidAskImpliedVol" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig PUT_BID_ASK_BETA = new ColumnConfig("putBidAskBeta" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig PUT_BID_ASK_DELTA = new ColumnConfig("putBidAskDelta" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig PUT_BID_ASK_GAMMA = new ColumnConfig("putBidAskGamma" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig PUT_BID_ASK_THETA = new ColumnConfig("putBidAskTheta" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig PUT_BID_ASK_VEGA = new ColumnConfig("putBidAskVega" , 100, 4, new ColumnFactory(), String.class);
   ColumnConfig PUT_BID_ASK_RHO = new ColumnConfig("putBidAskRho" , 100, 4, new ColumnFactory(), String.class);


   /**
    * Lists 31 of the 33 CALL_ constants, leaving out only CALL_THEO_VALUE and CALL_THEO_PRICE. The
    * order runs symbol, then position, PnL and order, then the book from bid size to ask size,
    * last price, market data, derived values, greeks and finally the bid-ask variants.
    */
   ColumnConfig[] ALL_CALL_COLS = new ColumnConfig[] {
           CALL_SYMBOL,
           CALL_POSITION,
           CALL_PNL,
           CALL_ORDER,
           CALL_BID_SIZE,
           CALL_BID_PRICE,
           CALL_ASK_PRICE,
           CALL_ASK_SIZE,
           CALL_LAST_PRICE,
           CALL_SPREAD,
           CALL_OPEN_INTEREST,
           CALL_VOLUME,
           CALL_CHANGE,
           CALL_CHANGE_PER,
           CALL_INTRINSIC_VALUE,
           CALL_TIME_VALUE,
           CALL_IMPLIED_VOL,
           CALL_BETA,
           CALL_DELTA,
           CALL_GAMMA,
           CALL_THETA,
           CALL_VEGA,
           CALL_RHO,
           CALL_BID_ASK_TIME_VALUE,
           CALL_BID_ASK_IMPLIED_VOL,
           CALL_BID_ASK_BETA,
           CALL_BID_ASK_DELTA,
           CALL_BID_ASK_GAMMA,
           CALL_BID_ASK_THETA,
           CALL_BID_ASK_VEGA,
           CALL_BID_ASK_RHO
    };

	/**
	 * The explicit public static adds nothing, since every interface field already has those
	 * modifiers plus final. Like its call counterpart it holds 31 entries, everything but the two
	 * theoretical constants. Here last price sits right after the symbol, and order, PnL and
	 * position follow the book instead of preceding it.
	 */
	public static ColumnConfig[] ALL_PUT_COLS = new ColumnConfig[] {
            PUT_SYMBOL,
            PUT_LAST_PRICE,
            PUT_BID_SIZE,
            PUT_BID_PRICE,
            PUT_ASK_PRICE,
            PUT_ASK_SIZE,
            PUT_ORDER,
            PUT_PNL,
            PUT_POSITION,
            PUT_SPREAD,
            PUT_OPEN_INTEREST,
            PUT_VOLUME,
            PUT_CHANGE,
            PUT_CHANGE_PER,
            PUT_INTRINSIC_VALUE,
            PUT_TIME_VALUE,
            PUT_IMPLIED_VOL,
            PUT_BETA,
            PUT_DELTA,
            PUT_GAMMA,
            PUT_THETA,
            PUT_VEGA,
            PUT_RHO,
             PUT_BID_ASK_TIME_VALUE,
             PUT_BID_ASK_IMPLIED_VOL,
             PUT_BID_ASK_BETA,
             PUT_BID_ASK_DELTA,
             PUT_BID_ASK_GAMMA,
             PUT_BID_ASK_THETA,
             PUT_BID_ASK_VEGA,
             PUT_BID_ASK_RHO
	};

    /**
     * This and PUT_COLS are the only arrays that include the theoretical price. The list ends with
     * intrinsic then time value, the reverse of the pair's order in the RITHMIC lists. It has 18
     * entries and a trailing comma, which Java accepts in array initialisers.
     */
    ColumnConfig[] CALL_COLS = new ColumnConfig[] {
            CALL_SYMBOL,
            CALL_POSITION,
            CALL_PNL,
            CALL_ORDER,
            CALL_BID_SIZE,
            CALL_BID_PRICE,
            CALL_ASK_PRICE,
            CALL_ASK_SIZE,
            CALL_LAST_PRICE,
			CALL_IMPLIED_VOL,
            CALL_THEO_PRICE,
            CALL_DELTA,
            CALL_GAMMA,
            CALL_RHO,
			CALL_THETA,
            CALL_VEGA,
            CALL_INTRINSIC_VALUE,
            CALL_TIME_VALUE,
    };


    /**
     * Starts at PUT_LAST_PRICE with no PUT_SYMBOL entry, giving 17 columns against CALL_COLS's 18.
     * Implied volatility and theoretical price come before the book here, while CALL_COLS places
     * them after last price.
     */
    ColumnConfig[] PUT_COLS = new ColumnConfig[] {
			PUT_LAST_PRICE,
			PUT_IMPLIED_VOL,
            PUT_THEO_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION,
            PUT_DELTA,
            PUT_GAMMA,
            PUT_RHO,
			PUT_THETA,
            PUT_VEGA,
            PUT_INTRINSIC_VALUE,
            PUT_TIME_VALUE,
	};

    /**
     * Holds 22 entries: symbol, the eight trading and book columns, implied volatility, spread,
     * the five greeks without beta, time and intrinsic value, then open interest, volume and the
     * two change columns. OEC_CALL_COLS has exactly the same contents and order.
     */
    ColumnConfig[] RITHMIC_CALL_COLS = new ColumnConfig[] {
            CALL_SYMBOL,
            CALL_POSITION,
            CALL_PNL,
            CALL_ORDER,
            CALL_BID_SIZE,
            CALL_BID_PRICE,
            CALL_ASK_PRICE,
            CALL_ASK_SIZE,
            CALL_LAST_PRICE,
			CALL_IMPLIED_VOL,
            CALL_SPREAD,
            CALL_DELTA,
            CALL_GAMMA,
            CALL_RHO,
            CALL_THETA,
            CALL_VEGA,
            CALL_TIME_VALUE,
            CALL_INTRINSIC_VALUE,
            CALL_OPEN_INTEREST,
            CALL_VOLUME,
            CALL_CHANGE,
            CALL_CHANGE_PER
    };

    /**
     * Holds the same 22 columns as the call list, arranged with the put pattern: symbol, last
     * price and implied volatility first, then the book, then order, PnL and position.
     * OEC_PUT_COLS matches it entry for entry.
     */
    ColumnConfig[] RITHMIC_PUT_COLS = new ColumnConfig[] {
			PUT_SYMBOL,
            PUT_LAST_PRICE,
			PUT_IMPLIED_VOL,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION,
            PUT_SPREAD,
            PUT_OPEN_INTEREST,
            PUT_VOLUME,
            PUT_DELTA,
            PUT_GAMMA,
            PUT_RHO,
            PUT_THETA,
            PUT_VEGA,
            PUT_TIME_VALUE,
            PUT_INTRINSIC_VALUE,
            PUT_CHANGE,
            PUT_CHANGE_PER
	};

    /**
     * Every prefix's default call list holds these same eight columns in this order, with no
     * symbol column. Each prefix still owns a separate array object, so an edit to this one does
     * not reach the others.
     */
    ColumnConfig[] RITHMIC_DEFAULT_CALL_COLS = new ColumnConfig[] {
            CALL_POSITION,
            CALL_PNL,
            CALL_ORDER,
            CALL_BID_SIZE,
            CALL_BID_PRICE,
            CALL_ASK_PRICE,
            CALL_ASK_SIZE,
            CALL_LAST_PRICE
    };

    /**
     * The put defaults keep the call defaults' bid-size-to-ask-size order but move the outer
     * blocks. Last price comes first and order, PnL and position close the list, the reverse of
     * the call side. All nine prefixes repeat this list unchanged.
     */
    ColumnConfig[] RITHMIC_DEFAULT_PUT_COLS = new ColumnConfig[] {
			PUT_LAST_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION
	};


	/**
	 * Holds 28 entries, the largest prefixed set and the only one with bid-ask columns. Market
	 * data (spread, open interest, volume, changes) comes before implied volatility, and the
	 * bid-ask block puts implied volatility ahead of time value.
	 */
	ColumnConfig[] IB_CALL_COLS = new ColumnConfig[] {
			CALL_SYMBOL,
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE,
	        CALL_SPREAD,
			CALL_OPEN_INTEREST,
			CALL_VOLUME,
			CALL_CHANGE,
			CALL_CHANGE_PER,
			CALL_IMPLIED_VOL,
			CALL_TIME_VALUE,
			CALL_INTRINSIC_VALUE,
			CALL_DELTA,
			CALL_GAMMA,
			CALL_THETA,
			CALL_VEGA,
			CALL_RHO,
			CALL_BID_ASK_IMPLIED_VOL,
			CALL_BID_ASK_TIME_VALUE,
			CALL_BID_ASK_DELTA,
			CALL_BID_ASK_GAMMA,
			CALL_BID_ASK_THETA,
			CALL_BID_ASK_VEGA
	};

	/**
	 * Also 28 entries, but time and intrinsic value follow the greeks here, whereas IB_CALL_COLS
	 * places them before delta.
	 */
	ColumnConfig[] IB_PUT_COLS = new ColumnConfig[] {
			PUT_SYMBOL,
			PUT_LAST_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION,
			PUT_SPREAD,
			PUT_OPEN_INTEREST,
			PUT_VOLUME,
			PUT_CHANGE,
			PUT_CHANGE_PER,
			PUT_IMPLIED_VOL,
			PUT_DELTA,
			PUT_GAMMA,
			PUT_THETA,
			PUT_VEGA,
			PUT_RHO,
			PUT_TIME_VALUE,
			PUT_INTRINSIC_VALUE,
			PUT_BID_ASK_IMPLIED_VOL,
			PUT_BID_ASK_TIME_VALUE,
			PUT_BID_ASK_DELTA,
			PUT_BID_ASK_GAMMA,
			PUT_BID_ASK_THETA,
			PUT_BID_ASK_VEGA
	};

	/**
	 * Identical in contents and order to the other prefixes' default call lists.
	 */
	ColumnConfig[] IB_DEFAULT_CALL_COLS = new ColumnConfig[] {
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE
	};

	/**
	 * Identical in contents and order to the other prefixes' default put lists.
	 */
	ColumnConfig[] IB_DEFAULT_PUT_COLS = new ColumnConfig[] {
			PUT_LAST_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION
	};

	/**
	 * Same 22 entries in the same order as RITHMIC_CALL_COLS, so an edit to one does not carry
	 * over to the other.
	 */
	ColumnConfig[] OEC_CALL_COLS = new ColumnConfig[] {
			CALL_SYMBOL,
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE,
			CALL_IMPLIED_VOL,
			CALL_SPREAD,
			CALL_DELTA,
			CALL_GAMMA,
			CALL_RHO,
			CALL_THETA,
			CALL_VEGA,
			CALL_TIME_VALUE,
			CALL_INTRINSIC_VALUE,
			CALL_OPEN_INTEREST,
			CALL_VOLUME,
			CALL_CHANGE,
			CALL_CHANGE_PER
			};

	/**
	 * Matches RITHMIC_PUT_COLS entry for entry.
	 */
	ColumnConfig[] OEC_PUT_COLS = new ColumnConfig[] {
			PUT_SYMBOL,
			PUT_LAST_PRICE,
			PUT_IMPLIED_VOL,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION,
			PUT_SPREAD,
			PUT_OPEN_INTEREST,
			PUT_VOLUME,
			PUT_DELTA,
			PUT_GAMMA,
			PUT_RHO,
			PUT_THETA,
			PUT_VEGA,
			PUT_TIME_VALUE,
			PUT_INTRINSIC_VALUE,
			PUT_CHANGE,
			PUT_CHANGE_PER
			};

	/**
	 * Same eight columns as every other default call list.
	 */
	ColumnConfig[] OEC_DEFAULT_CALL_COLS = new ColumnConfig[] {
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE
			};

	/**
	 * Same eight columns as every other default put list.
	 */
	ColumnConfig[] OEC_DEFAULT_PUT_COLS = new ColumnConfig[] {
			PUT_LAST_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION
			};

    /**
     * Same set of 22 as RITHMIC_CALL_COLS, reordered. Spread, open interest, volume and both
     * change columns come straight after last price, followed by implied volatility, time and
     * intrinsic value, then the greeks.
     */
    ColumnConfig[] TDA_CALL_COLS = new ColumnConfig[] {
            CALL_SYMBOL,
            CALL_POSITION,
            CALL_PNL,
            CALL_ORDER,
            CALL_BID_SIZE,
            CALL_BID_PRICE,
            CALL_ASK_PRICE,
            CALL_ASK_SIZE,
            CALL_LAST_PRICE,
            CALL_SPREAD,
            CALL_OPEN_INTEREST,
            CALL_VOLUME,
            CALL_CHANGE,
            CALL_CHANGE_PER,
            CALL_IMPLIED_VOL,
            CALL_TIME_VALUE,
            CALL_INTRINSIC_VALUE,
            CALL_DELTA,
            CALL_GAMMA,
            CALL_RHO,
            CALL_THETA,
            CALL_VEGA

    };

    /**
     * Same set as the call list, but put-ordered at the front. Implied volatility is not next to
     * last price here; it sits after the change columns, as on the call side.
     */
    ColumnConfig[] TDA_PUT_COLS = new ColumnConfig[] {
            PUT_SYMBOL,
            PUT_LAST_PRICE,
            PUT_BID_SIZE,
            PUT_BID_PRICE,
            PUT_ASK_PRICE,
            PUT_ASK_SIZE,
            PUT_ORDER,
            PUT_PNL,
            PUT_POSITION,
            PUT_SPREAD,
            PUT_OPEN_INTEREST,
            PUT_VOLUME,
            PUT_CHANGE,
            PUT_CHANGE_PER,
            PUT_IMPLIED_VOL,
            PUT_TIME_VALUE,
            PUT_INTRINSIC_VALUE,
            PUT_DELTA,
            PUT_GAMMA,
            PUT_RHO,
            PUT_THETA,
            PUT_VEGA
    };

    /**
     * Same eight columns as every other default call list.
     */
    ColumnConfig[] TDA_DEFAULT_CALL_COLS = new ColumnConfig[] {
            CALL_POSITION,
            CALL_PNL,
            CALL_ORDER,
            CALL_BID_SIZE,
            CALL_BID_PRICE,
            CALL_ASK_PRICE,
            CALL_ASK_SIZE,
            CALL_LAST_PRICE
    };

    /**
     * Same eight columns as every other default put list.
     */
    ColumnConfig[] TDA_DEFAULT_PUT_COLS = new ColumnConfig[] {
            PUT_LAST_PRICE,
            PUT_BID_SIZE,
            PUT_BID_PRICE,
            PUT_ASK_PRICE,
            PUT_ASK_SIZE,
            PUT_ORDER,
            PUT_PNL,
            PUT_POSITION
    };

	/**
	 * Same set of 22 as RITHMIC_CALL_COLS, with open interest and volume moved directly after
	 * spread.
	 */
	ColumnConfig[] MB_CALL_COLS = new ColumnConfig[] {
			CALL_SYMBOL,
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE,
			CALL_IMPLIED_VOL,
			CALL_SPREAD,
			CALL_OPEN_INTEREST,
			CALL_VOLUME,
			CALL_DELTA,
			CALL_GAMMA,
			CALL_RHO,
			CALL_THETA,
			CALL_VEGA,
			CALL_TIME_VALUE,
			CALL_INTRINSIC_VALUE,
			CALL_CHANGE,
			CALL_CHANGE_PER
	};

	/**
	 * Unlike MB_CALL_COLS, volume is not kept beside open interest. It falls after intrinsic
	 * value, ahead of the two change columns.
	 */
	ColumnConfig[] MB_PUT_COLS = new ColumnConfig[] {
			PUT_SYMBOL,
			PUT_LAST_PRICE,
			PUT_IMPLIED_VOL,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION,
			PUT_SPREAD,
			PUT_OPEN_INTEREST,
			PUT_DELTA,
			PUT_GAMMA,
			PUT_RHO,
			PUT_THETA,
			PUT_VEGA,
			PUT_TIME_VALUE,
			PUT_INTRINSIC_VALUE,
			PUT_VOLUME,
			PUT_CHANGE,
			PUT_CHANGE_PER
	};

	/**
	 * Same eight columns as every other default call list.
	 */
	ColumnConfig[] MB_DEFAULT_CALL_COLS = new ColumnConfig[] {
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE
	};

	/**
	 * Same eight columns as every other default put list.
	 */
	ColumnConfig[] MB_DEFAULT_PUT_COLS = new ColumnConfig[] {
			PUT_LAST_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION
	};

	/**
	 * Holds 21 entries: RITHMIC_CALL_COLS with open interest removed and everything else in the
	 * same order. EVVETIA_CALL_COLS and QT_CALL_COLS repeat it exactly.
	 */
	ColumnConfig[] TS_CALL_COLS = new ColumnConfig[] {
			CALL_SYMBOL,
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE,
			CALL_IMPLIED_VOL,
			CALL_SPREAD,
			CALL_DELTA,
			CALL_GAMMA,
			CALL_RHO,
			CALL_THETA,
			CALL_VEGA,
			CALL_TIME_VALUE,
			CALL_INTRINSIC_VALUE,
			CALL_VOLUME,
			CALL_CHANGE,
			CALL_CHANGE_PER
	};

	/**
	 * RITHMIC_PUT_COLS without open interest. The EVVETIA and QT put lists are identical to it.
	 */
	ColumnConfig[] TS_PUT_COLS = new ColumnConfig[] {
			PUT_SYMBOL,
			PUT_LAST_PRICE,
			PUT_IMPLIED_VOL,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION,
			PUT_SPREAD,
			PUT_DELTA,
			PUT_GAMMA,
			PUT_RHO,
			PUT_THETA,
			PUT_VEGA,
			PUT_TIME_VALUE,
			PUT_INTRINSIC_VALUE,
			PUT_VOLUME,
			PUT_CHANGE,
			PUT_CHANGE_PER
	};

	/**
	 * Same eight columns as every other default call list.
	 */
	ColumnConfig[] TS_DEFAULT_CALL_COLS = new ColumnConfig[] {
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE
	};

	/**
	 * Same eight columns as every other default put list.
	 */
	ColumnConfig[] TS_DEFAULT_PUT_COLS = new ColumnConfig[] {
			PUT_LAST_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION
	};

	/**
	 * Identical to TS_CALL_COLS in contents and order.
	 */
	ColumnConfig[] EVVETIA_CALL_COLS = new ColumnConfig[] {
			CALL_SYMBOL,
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE,
			CALL_IMPLIED_VOL,
			CALL_SPREAD,
			CALL_DELTA,
			CALL_GAMMA,
			CALL_RHO,
			CALL_THETA,
			CALL_VEGA,
			CALL_TIME_VALUE,
			CALL_INTRINSIC_VALUE,
			CALL_VOLUME,
			CALL_CHANGE,
			CALL_CHANGE_PER
	};

	/**
	 * Identical to TS_PUT_COLS in contents and order.
	 */
	ColumnConfig[] EVVETIA_PUT_COLS = new ColumnConfig[] {
			PUT_SYMBOL,
			PUT_LAST_PRICE,
			PUT_IMPLIED_VOL,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION,
			PUT_SPREAD,
			PUT_DELTA,
			PUT_GAMMA,
			PUT_RHO,
			PUT_THETA,
			PUT_VEGA,
			PUT_TIME_VALUE,
			PUT_INTRINSIC_VALUE,
			PUT_VOLUME,
			PUT_CHANGE,
			PUT_CHANGE_PER
	};

	/**
	 * Same eight columns as every other default call list.
	 */
	ColumnConfig[] EVVETIA_DEFAULT_CALL_COLS = new ColumnConfig[] {
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE
	};

	/**
	 * Same eight columns as every other default put list.
	 */
	ColumnConfig[] EVVETIA_DEFAULT_PUT_COLS = new ColumnConfig[] {
			PUT_LAST_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION
	};

	/**
	 * Holds 21 entries with no open interest. Spread, volume and the change columns come before
	 * implied volatility, then the greeks, time value and intrinsic value.
	 */
	ColumnConfig[] MS_CALL_COLS = new ColumnConfig[] {
			CALL_SYMBOL,
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE,
			CALL_SPREAD,
			CALL_VOLUME,
			CALL_CHANGE,
			CALL_CHANGE_PER,
			CALL_IMPLIED_VOL,
			CALL_DELTA,
			CALL_GAMMA,
			CALL_RHO,
			CALL_THETA,
			CALL_VEGA,
			CALL_TIME_VALUE,
			CALL_INTRINSIC_VALUE
	};

	/**
	 * Follows the same market-data-first order as MS_CALL_COLS after the usual put opening of
	 * symbol, last price, book and order, PnL and position.
	 */
	ColumnConfig[] MS_PUT_COLS = new ColumnConfig[] {
			PUT_SYMBOL,
			PUT_LAST_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION,
			PUT_SPREAD,
			PUT_VOLUME,
			PUT_CHANGE,
			PUT_CHANGE_PER,
			PUT_IMPLIED_VOL,
			PUT_DELTA,
			PUT_GAMMA,
			PUT_RHO,
			PUT_THETA,
			PUT_VEGA,
			PUT_TIME_VALUE,
			PUT_INTRINSIC_VALUE
	};

	/**
	 * Same eight columns as every other default call list.
	 */
	ColumnConfig[] MS_DEFAULT_CALL_COLS = new ColumnConfig[] {
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE
	};

	/**
	 * Same eight columns as every other default put list.
	 */
	ColumnConfig[] MS_DEFAULT_PUT_COLS = new ColumnConfig[] {
			PUT_LAST_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION
	};

	/**
	 * Identical to TS_CALL_COLS in contents and order.
	 */
	ColumnConfig[] QT_CALL_COLS = new ColumnConfig[] {
			CALL_SYMBOL,
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE,
			CALL_IMPLIED_VOL,
			CALL_SPREAD,
			CALL_DELTA,
			CALL_GAMMA,
			CALL_RHO,
			CALL_THETA,
			CALL_VEGA,
			CALL_TIME_VALUE,
			CALL_INTRINSIC_VALUE,
			CALL_VOLUME,
			CALL_CHANGE,
			CALL_CHANGE_PER
	};

	/**
	 * Identical to TS_PUT_COLS in contents and order.
	 */
	ColumnConfig[] QT_PUT_COLS = new ColumnConfig[] {
			PUT_SYMBOL,
			PUT_LAST_PRICE,
			PUT_IMPLIED_VOL,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION,
			PUT_SPREAD,
			PUT_DELTA,
			PUT_GAMMA,
			PUT_RHO,
			PUT_THETA,
			PUT_VEGA,
			PUT_TIME_VALUE,
			PUT_INTRINSIC_VALUE,
			PUT_VOLUME,
			PUT_CHANGE,
			PUT_CHANGE_PER
	};

	/**
	 * Same eight columns as every other default call list.
	 */
	ColumnConfig[] QT_DEFAULT_CALL_COLS = new ColumnConfig[] {
			CALL_POSITION,
			CALL_PNL,
			CALL_ORDER,
			CALL_BID_SIZE,
			CALL_BID_PRICE,
			CALL_ASK_PRICE,
			CALL_ASK_SIZE,
			CALL_LAST_PRICE
	};

	/**
	 * Same eight columns as every other default put list.
	 */
	ColumnConfig[] QT_DEFAULT_PUT_COLS = new ColumnConfig[] {
			PUT_LAST_PRICE,
			PUT_BID_SIZE,
			PUT_BID_PRICE,
			PUT_ASK_PRICE,
			PUT_ASK_SIZE,
			PUT_ORDER,
			PUT_PNL,
			PUT_POSITION
	};
}
