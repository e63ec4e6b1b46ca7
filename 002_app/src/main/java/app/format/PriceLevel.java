/*
 * Holds one price row of a ladder for an instrument: ask and bid sizes, traded volume with its
 * side, profit/loss and up to two orders. Each setter fires a property change under the same key
 * that format() understands, so table cells bound by key reread and reformat the value. Background
 * and text colors are not stored. They are computed on each call by comparing this level's price
 * with the instrument's current last, ask, bid, high and low prices.
 */
package app.format;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.sdk.common.Instrument;

import app.layout.UiUtil;

import base.ObservableBean;

import javafx.scene.paint.Color;

public final class PriceLevel extends ObservableBean {
    /**
     * Set at construction with no setter; refreshPrice only re-announces it.
     */
    private float price;
    private int askSize;
    private int bidSize;
    private int volume;
    private int volumeSide;
    private double pl;

    private MWOrder leftOrder, rightOrder;

    private Instrument instrument;

    public PriceLevel(Instrument instrument, float price) {
        this.price = price;
        this.instrument = instrument;
    }

    @Override
    public final String format(String key) {
        // Any key not listed here formats to an empty string.
        switch(key) {
            case "leftOrder" : {
                if (leftOrder == null)
                    return "";
                // Entry orders get a plus prefix and all others a minus; for example, an entry
                // order whose type prints as X with quantity 2 gives "+X 2".
                String prefix = leftOrder.isEntryOrder() ? "+" : "-";
                return prefix + leftOrder.getType() + " " + leftOrder.getQuantity();
            }
            case "rightOrder" : {
                if (rightOrder == null)
                    return "";
                String prefix = rightOrder.isEntryOrder() ? "+" : "-";
                return prefix + rightOrder.getType() + " " + rightOrder.getQuantity();
            }
            case "pl" : return ComponentFactory.formatAmount(pl);
            case "volume" : return ComponentFactory.formatQuantity(volume);
            case "price": {
                String s = instrument.format(price);
                // Uses exact float equality with the last price. When it matches and the last size
                // is positive, the result is the formatted size, an @ and the formatted price.
                if (price == instrument.getLastPrice() && instrument.getLastSize() > 0) {
                    s = ComponentFactory.formatQuantity(instrument.getLastSize()) + "@" + s;
                }
                return s;
            }
            case "askSize": {
                // Zero or negative sizes show as blank. Sizes above 10000 go through
                // formatQuantity, and smaller ones print as plain digits, so 500 shows as "500".
                if (askSize <= 0)
                    return "";
                if (askSize > 10000)
                    return ComponentFactory.formatQuantity(askSize);
                return askSize + "";
            }
            case "bidSize": {
                if (bidSize <= 0)
                    return "";
                if (bidSize > 10000)
                    return ComponentFactory.formatQuantity(bidSize);
                return bidSize + "";
            }
        }
        return "";
    }

    public final MWOrder getLeftOrder() {
        return leftOrder;
    }
    public final void setLeftOrder(MWOrder order) {
        MWOrder old = this.leftOrder;
        this.leftOrder = order;
        firePropertyChange("leftOrder", old, leftOrder);
    }
    public final MWOrder getRightOrder() {
        return rightOrder;
    }
    public final void setRightOrder(MWOrder order) {
        MWOrder old = this.rightOrder;
        this.rightOrder = order;
        firePropertyChange("rightOrder", old, rightOrder);
    }
    public final float getPrice() {
        return price;
    }

    public final void refreshPrice() {
        // Fires a price change with 0f as the old value even though the price itself never
        // changes, so that price cells redraw after the instrument's marked prices move.
        firePropertyChange("price", 0f, price);
    }

    /**
     * Get the bg color used when displayed in a table
     */
    public final Color getBackgroundColor() {
        WindowTheme theme = WindowTheme.getTheme();
        // The checks run in order, so a price that is both the last price and the high gets the
        // last-price color.
        if (price == instrument.getLastPrice())
            return UiUtil.toFxColor(theme.LAST_PRICE);
        else if (price == instrument.getAskPrice())
            return UiUtil.toFxColor(theme.ASK_PRICE);
        else if (price == instrument.getBidPrice())
            return UiUtil.toFxColor(theme.BID_PRICE);
        else if (price == instrument.getHigh())
            return UiUtil.toFxColor(theme.HIGH_PRICE);
        else if (price == instrument.getLow())
            return UiUtil.toFxColor(theme.LOW_PRICE);
        return null;
    }
    /**
     * Get the text color used when displayed in a table
     */
    public final Color getTextColor() {
        if (price == instrument.getLastPrice())
            return Color.WHITE;
        else if (price == instrument.getAskPrice())
            return Color.BLACK;
        else if (price == instrument.getBidPrice())
            return Color.BLACK;
        else if (price == instrument.getHigh())
            return Color.WHITE;
        else if (price == instrument.getLow())
            return Color.WHITE;

        // Prices with no mark get white text when the light theme flag is set and black text
        // otherwise.
        return (UiUtil.lightTheme ? Color.WHITE : Color.BLACK);
    }
    public final int getAskSize() {
        return askSize;
    }
    public final void setAskSize(int size) {
        int oldValue = this.askSize;
        this.askSize = size;
        firePropertyChange("askSize", oldValue, this.askSize);
    }
    public final int getBidSize() {
        return bidSize;
    }
    public final void setBidSize(int size) {
        int oldValue = this.bidSize;
        this.bidSize = size;
        firePropertyChange("bidSize", oldValue, this.bidSize);
    }
    public final void setPl(double pl) {
        double oldValue = this.pl;
        this.pl = pl;
        firePropertyChange("pl", oldValue, this.pl);
    }
    public final double getPl() {
        return pl;
    }
    public final int getVolume() {
        return volume;
    }
    public final void setVolume(int volume, int side) {
        int oldValue = this.volume;
        int oldSide = this.volumeSide;
        this.volume = volume;
        // On a side change a null old value is sent, so the event differs from the new value even
        // when the volume itself is unchanged.
        volumeSide = side;

        // if side changes from buy to sell, or vice versa, the entire cell flips
        if (oldSide != volumeSide)
            firePropertyChange("volume", null, this.volume);
        else
            firePropertyChange("volume", oldValue, this.volume);
    }
    public final int getVolumeSide() {
        return volumeSide;
    }
}
