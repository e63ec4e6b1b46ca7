package app.format;

import app.columns.ColumnConfig;
import app.layout.UiUtil;

import base.PropertyBean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;

import com.sun.prism.paint.Color;

/**
 * A value cell for profits and losses: the text is green (blue when the up colour is blue) above
 * zero and red below it; values within the threshold of zero keep the plain colour.
 */
class PnlCell extends ValueCell {
  private final double threshold;

  PnlCell(ColumnConfig column, double threshold) {
    super(column);
    this.threshold = threshold;
  }

  @Override
  protected void setCellText(PropertyBean row, Object val) {
    graphic.setTextColor(colorOf(CommonUtils.toDouble(val), threshold, foregroundColor));
    super.setCellText(row, val);
  }

  /** The text colour of a value: up, down, or the given colour within threshold of zero. */
  static Color colorOf(double value, double threshold, Color flat) {
    if (value > 0 && value >= threshold) return UiUtil.toPrismColor(ChartDefaults.isCancelledOrders() ? Colors.FONT_UP_GREEN : Colors.FONT_UP_BLUE);
    if (value < 0 && value <= -threshold) return UiUtil.toPrismColor(Colors.FONT_DOWN_RED);
    return flat == null ? Color.BLACK : flat;
  }
}
