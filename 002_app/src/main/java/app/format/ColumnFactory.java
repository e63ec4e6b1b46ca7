/*
 * Builds the cell factory and the cell value factory for options table columns, both keyed by the
 * column's first configured name. Change, trade button, price, size and profit/loss columns get
 * their own cells, with call columns shaded in light red tones and put columns in light blue. Cell
 * values are created once per row bean and kept in the inherited cache, so later requests for the
 * same bean return the same property. Price keys get a live property, size and change keys a
 * throttled binding, and all other keys a plain bound property.
 */
package app.format;

import com.melsanex.common.CommonUtils;
import com.sun.prism.paint.Color;

import app.columns.ColumnConfig;
import app.layout.UiUtil;

import base.ObservableBean;

import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.util.Callback;

/**
 * Defines cell factories based on the column config, this is for options tables
 */
public final class ColumnFactory extends ColumnBuilder {
    /**
     * Two light red shades for call columns and two light blue shades for put columns, each pair
     * handed to PriceCell or ValueCell together with black text.
     */
    private static Color lightCallBg1 = UiUtil.toPrismRgb(255, 215, 225);
    private static Color lightCallBg2 = UiUtil.toPrismRgb(255, 170, 180);
    private static Color lightPutBg1 = UiUtil.toPrismRgb(200, 230, 255);
    private static Color lightPutBg2 = UiUtil.toPrismRgb(150, 200, 255);

    @Override
    protected final Callback cellFactory() {
        return column -> {
            switch(columnSpec.names[0]) {
                // These have custom column formatting
                case "callChange" :
                case "callChangePer" :
                case "putChange" :
                case "putChangePer" : return new ChangeCell(columnSpec, 0f);
                case "callOrder" : return new TradeButtonCell(true);
                case "putOrder" : return new TradeButtonCell(false);
                case "callBidPrice" :
                case "callAskPrice" :
                case "callLastPrice" : return new PriceCell(columnSpec, lightCallBg1, lightCallBg2, Color.BLACK);
                case "putBidPrice" :
                case "putAskPrice" :
                case "putLastPrice" : return new PriceCell(columnSpec, lightPutBg1, lightPutBg2, Color.BLACK);

                case "callBidSize" :
                case "callAskSize" :
                case "callLastSize" : return new ValueCell(columnSpec, lightCallBg1, lightCallBg2, Color.BLACK);
                case "putBidSize" :
                case "putAskSize" :
                case "putLastSize" : return new ValueCell(columnSpec, lightPutBg1, lightPutBg2, Color.BLACK);
                case "putPnl" :
                case "callPnl" : return new PnlCell(columnSpec, 0.01);
            }

            return new ValueCell(columnSpec);
        };
    }

    @Override
    protected final Callback cellValueFactory() {
        return features -> {
            ObservableBean bean = (ObservableBean) ((CellDataFeatures) features).getValue();
            if (bean == null)
                return null;

            // The cache lookup comes before any construction, so a bean already seen reuses its
            // property instead of getting a new one on each call. A null bean returns null before
            // the lookup.
            CellValueProperty v = (CellValueProperty) cache.get(bean);
            if (v != null)
                return v;

            String key = columnSpec.names[0];
            // Price keys get LivePriceProperty. Size and change keys get ThrottledBinding, which
            // limits their screen updates to one per 750 ms. Any other key gets a plain
            // CellValueProperty.
            if (CommonUtils.contains(key, "callBidPrice", "callAskPrice", "callLastPrice", "putBidPrice", "putAskPrice", "putLastPrice")) {
                v = new LivePriceProperty(bean, key);
            }
            else if (CommonUtils.contains(key, "callAskSize", "callBidSize", "callLastSize", "putAskSize", "putBidSize", "putLastSize",
                          "putChange", "putChangePer", "callChange", "callChangePer")) {
                v = new ThrottledBinding(bean, key);
            }
            else {
                v = new CellValueProperty(bean, key);
            }

            cache.put(bean, v);
            return v;
        };
    }
}
