/*
 * Keeps a two-sided depth ladder for one instrument as two lists of DepthRow guarded by the
 * object's lock: bids held in ascending price order and asks in descending order. Rows enter
 * through applyUpdate, which places them by price, or through addBid and addAsk, which append as
 * given. refreshFromTicker then drops leading levels that have crossed the latest bid or ask,
 * trims each side to depthLimit rows and seeds an empty side from the ticker's quote. Readers take
 * copies with getBids and getAsks, or look up one price with findBidLevel and findAskLevel, which
 * rely on that ordering to stop early.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.util.ArrayList;
import java.util.List;

public final class MarketDepth2 {
    public MarketDepth2(MWInstrument instrument) {
        // The per-side row limit defaults to 10.
        this(instrument, 10);
    }

    public MarketDepth2(MWInstrument instrument, int depthLimit) {
        // The ticker is read again on every refreshFromTicker call, both for the instrument's
        // value check and for the quote that seeds an empty side.
        this.ticker = Ticker.getTicker(instrument);
        this.depthLimit = depthLimit;
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while updates continue, and
     * edits to the copy leave the ladder unchanged.
     */
    public final synchronized List<DepthRow> getAsks() {
        return new ArrayList<>(asks);
    }

    public final synchronized List<DepthRow> getBids() {
        return new ArrayList<>(bids);
    }

    /**
     * Scans the ascending bid list and stops at the first higher price. With bids 99.5, 100 and
     * 100.5, a lookup of 99.75 stops at 100 and returns null. A match needs exact float equality.
     */
    public final synchronized DepthRow findBidLevel(float price) {
        for(DepthRow level : bids) {
            if(level.getPrice() == price) return level;
            if(price < level.getPrice()) break;
        }
        return null;
    }

    /**
     * Same scan over the descending asks, stopping at the first lower price.
     */
    public final synchronized DepthRow findAskLevel(float price) {
        for(DepthRow level : asks) {
            if(level.getPrice() == price) return level;
            if(price > level.getPrice()) break;
        }
        return null;
    }

    /**
     * Appends without sorting, so the caller must add rows in the side's order or the find methods
     * and refreshFromTicker will misjudge levels.
     */
    public final synchronized void addAsk(DepthRow depthLevel) {
        asks.add(depthLevel);
    }

    public final synchronized void addBid(DepthRow depthLevel) {
        bids.add(depthLevel);
    }

    public final synchronized void clearBids() {
        bids.clear();
    }

    public final synchronized void clearAsks() {
        asks.clear();
    }

    /**
     * Each side is handled only if the instrument accepts that price as valid; an invalid price
     * leaves the side untouched, trimming included.
     */
    public final synchronized void refreshFromTicker(float bid, float ask) {
        MWInstrument instr = ticker.getInstrument();
        if(instr.isValueValid(bid)) {
            if(bids.size() > 0) {
                DepthRow level = bids.get(0);
                if(level.getPrice() < bid) {
                    // Iterates over a copy, because removing from the list being walked would
                    // throw ConcurrentModificationException. With bids 99.5, 100 and 100.5 and a
                    // bid of 100, only 99.5 is removed.
                    for(DepthRow l2 : new ArrayList<DepthRow>(bids)) {
                        if(!(l2.getPrice() < bid)) break;
                        bids.remove(l2);
                    }
                }
                // Keeps the first depthLimit rows in a new list. With a limit of 0 the side
                // empties and can then be reseeded below.
                if(bids.size() > depthLimit) {
                    List<DepthRow> newList = new ArrayList<>();
                    for(int i = 0; i < depthLimit; i++)
                        newList.add(bids.get(i));
                    bids = newList;
                }

            }
            // An empty side gets one row built from the ticker's ask price and size, and only when
            // that size is positive.
            if(bids.size() == 0 && ticker.getAskSize() > 0)
                bids.add(new DepthRow(ticker.getAskPrice(), ticker.getAskSize(), true));
        }
        if(instr.isValueValid(ask)) {
            if(asks.size() > 0) {
                DepthRow level = asks.get(0);
                if(level.getPrice() > ask) {
                    for(DepthRow l2 : new ArrayList<DepthRow>(asks)) {
                        if(!(l2.getPrice() > ask)) break;
                        asks.remove(l2);
                    }
                }
                if(asks.size() > depthLimit) {
                    List<DepthRow> newList = new ArrayList<>();
                    for(int i = 0; i < depthLimit; i++)
                        newList.add(asks.get(i));
                    asks = newList;
                }
            }
            if(asks.size() == 0 && ticker.getBidSize() > 0)
                asks.add(new DepthRow(ticker.getBidPrice(), ticker.getBidSize(), false));
        }
    }


    /**
     * This method takes no lock itself; the private update method it calls holds the lock for the
     * whole insert or removal.
     */
    public final void applyUpdate(DepthRow depthLevel) {
        if(depthLevel.isAsk())
            applyBidUpdate(depthLevel);
        else
            applyAskUpdate(depthLevel);
    }

    private synchronized void applyBidUpdate(DepthRow level) {
        // A size whose intValue is 0 removes by equals, not by price, and changes nothing if no
        // element is equal.
        if(level.getSize().intValue() == 0) {
            bids.remove(level);
            return;
        }

        float price = level.getPrice();
        // An equal price replaces that row; otherwise the row goes in before the first higher
        // price, or at the end. Inserting 100.25 into 99.5, 100, 100.5 puts it at index 2.
        for(int i = 0; i < bids.size(); i++) {
            DepthRow levelN = bids.get(i);
            if(levelN.getPrice() == price) {
                bids.set(i, level);
                return;
            }
            if(levelN.getPrice() > price) {
                bids.add(i, level);
                return;
            }
        }
        bids.add(level);
    }

    private synchronized void applyAskUpdate(DepthRow level) {
        if(level.getSize().intValue() == 0) {
            asks.remove(level);
            return;
        }

        float price = level.getPrice();
        // Mirror walk for the descending asks, inserting before the first lower price.
        for(int i = 0; i < asks.size(); i++) {
            DepthRow levelN = asks.get(i);
            if(levelN.getPrice() == price) {
                asks.set(i, level);
                return;
            }
            if(levelN.getPrice() < price) {
                asks.add(i, level);
                return;
            }
        }
        asks.add(level);
    }

    public final synchronized boolean isEmpty() {
        return CommonUtils.isEmpty(asks) && CommonUtils.isEmpty(bids);
    }

    /**
     * Both lists are swapped for new ones, not cleared, when refreshFromTicker trims them.
     */
    private List<DepthRow> asks = new ArrayList<DepthRow>();
    private List<DepthRow> bids = new ArrayList<DepthRow>();
    private Ticker ticker;
    private int depthLimit;
}
