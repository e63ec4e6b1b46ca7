/*
 * Raw Comparator that orders Exchange objects by their symbol strings in natural String order; the
 * panel given to the constructor is not kept.
 */
package app.optionchain;

import com.melsanex.platform.databean.Exchange;

import java.util.Comparator;

/**
 * Orders exchanges by symbol.
 */
final class ExchangeComparator implements Comparator {

    /**
     * Constructor.
     */
    ExchangeComparator(OptionChainPanel2 panel2) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Exchange first = (Exchange) o1;
        Exchange second = (Exchange) o2;
        Exchange firstCopy = first;
        // Both arguments must be Exchange instances with non-null symbols, or a cast or null
        // pointer exception is thrown.
        return first.getSymbol().compareTo(second.getSymbol());
    }
}
