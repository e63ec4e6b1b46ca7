/*
 * Wraps a platform order by keeping only its id and looking the MWOrder up in OrderDirectory on
 * every call, so each value reflects the directory's current entry. When the id is not found,
 * getters return null, zero or false, and setters do nothing. Platform order types and
 * time-in-force values are translated to the SDK enums in both directions. As an order listener it
 * replaces its stored id when a status change reports the old id with a new one, so later lookups
 * follow the renamed order.
 */
package app.study;

import app.orders.OrderListenerAdapter;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.Order;

public final class OrderImpl extends OrderListenerAdapter implements Order {

    /**
     * The only state kept; it can be replaced by orderStatusChanged, so nothing else caches the
     * looked-up order.
     */
    private String orderId;

    public OrderImpl(MWOrder orderData) { this.orderId = orderData.getOrderId(); }

    public MWOrder getOrder() { return OrderDirectory.findOrder(orderId); }

    public String getAccountId() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? null : o.getAccountID(); }

    /**
     * A missing order also yields SELL, because isBuy returns false when the lookup fails.
     */
    public OrderAction getAction() { return isBuy() ? OrderAction.BUY : OrderAction.SELL; }

    public float getAvgFillPrice() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? 0.0f : o.getAvgFillPrice(); }

    public String getOrderId() { return orderId; }

    @Override public OrderType getType() {
        MWOrder o; if((o=OrderDirectory.findOrder(orderId))==null) return null;
        // Only MKT, LMT and STP have SDK equivalents; every other platform type maps to null.
        switch(o.getType()) {
            case MKT: return OrderType.MARKET;
            case LMT: return OrderType.LIMIT;
            case STP: return OrderType.STOP;
            default: return null;
        }
    }

    public boolean isAdjusted() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? false : o.isAdjusted(); }

    @Override public boolean isSell() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? false : o.isSell(); }

    @Override public boolean isBuy() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? false : o.isBuy(); }

    @Override public int getQuantity() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? 0 : o.getQuantity(); }

    @Override public float getLastFillPrice() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? 0.0f : o.getLastFillPrice(); }

    public long getLastFillTime() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? 0 : o.getLastFillTime(); }

    @Override public int getFilled() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? 0 : o.getFilled(); }

    @Override public Object getReferenceID() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? null : o.getTradeId(); }

    /**
     * Returns a price only for a found limit order; a missing order and a non-limit order both log
     * the severe message and return null.
     */
    @Override public Float getLimitPrice() {
        MWOrder o; if((o=OrderDirectory.findOrder(orderId))!=null&&o.isLimit()) return o.getLimitPrice();
        CommonUtils.AppLogger.severe("OrderImpl::target order not found!"); return null;
    }

    /**
     * Null for a missing order or one that is not a stop order, with no logging, unlike
     * getLimitPrice.
     */
    @Override public Float getStopPrice() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? null : ((o.isStop()) ? o.getStopPrice() : null); }

    public Instrument getInstrument() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? null : o.getTicker(); }

    public Float getAdjLimitPrice() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? null : o.getAdjustedLimitPrice(); }

    /**
     * The adjusted setters write onto the directory's order object and silently skip when the id
     * is not found.
     */
    public void setAdjLimitPrice(Float price) { MWOrder o; if((o=OrderDirectory.findOrder(orderId))==null) return; o.setAdjustedLimitPrice(price); }

    public Float getAdjStopPrice() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? null : o.getAdjustedAuxPrice(); }

    @Override public void setAdjStopPrice(Float price) { MWOrder o; if((o=OrderDirectory.findOrder(orderId))==null) return; o.setAdjustedAuxPrice(price); }

    public int getAdjQuantity() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? 0 : o.getAdjustedQuantity(); }

    @Override public void setAdjQuantity(int qty) { MWOrder o; if((o=OrderDirectory.findOrder(orderId))==null) return; o.setAdjustedQuantity(qty); }

    public TIF getTIF() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? null : toSdkTif(o.getTif()); }

    public TIF getAdjTIF() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? null : toSdkTif(o.getAdjustedTif()); }

    /**
     * The tif argument must not be null, since switching on a null enum throws
     * NullPointerException.
     */
    public void setAdjTIF(TIF tif) {
        MWOrder o; if((o=OrderDirectory.findOrder(orderId))==null) return;
        com.melsanex.platform.common.Enums.TIF mw;
        // Only GTC is carried over; any other SDK value is stored as platform DAY.
        switch(tif) {
            case GTC:
                mw=com.melsanex.platform.common.Enums.TIF.GTC;
                break;
            default:
                mw=com.melsanex.platform.common.Enums.TIF.DAY;
                break;
        }
        o.setAdjustedTif(mw);
    }

    @Override public boolean isCancelled() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? false : o.isCancelled(); }

    @Override public boolean isFilled() { MWOrder o; return ((o=OrderDirectory.findOrder(orderId))==null) ? false : o.isFilled(); }

    @Override public boolean exists() { return (OrderDirectory.findOrder(orderId)!=null) ? true : false; }

    /**
     * Active means found and in none of the listed states, so a new, rejected or cancelling order
     * is inactive while every other state counts as active.
     */
    @Override public boolean isActive() {
        MWOrder o; if((o=OrderDirectory.findOrder(orderId))==null) return false;
        if(o.isFilled()) return false;
        if(o.isCancelled()) return false;
        if(o.isCancelInProgress()) return false;
        if(o.isRejected()) return false;
        if(o.isNew()) return false;
        // all others are considered active...
        return true;
    }

    /**
     * Events for other orders are ignored; when oId matches, later lookups use nId.
     */
    @Override public void orderStatusChanged(String oId, String nId) {
        if(CommonUtils.equal((Object) orderId, (Object) oId)) orderId=nId;
    }

    /**
     * Both platform GTC and GTK become SDK GTC, and any other value, such as DAY, becomes SDK DAY.
     */
    private static TIF toSdkTif(com.melsanex.platform.common.Enums.TIF tif) {
        switch(tif) {
            case GTC: case GTK: return TIF.GTC;
            default: break;
        }
        return TIF.DAY;
    }
}
