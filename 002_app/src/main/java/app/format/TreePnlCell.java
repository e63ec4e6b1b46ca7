package app.format;

import app.columns.ColumnConfig;

import com.melsanex.common.CommonUtils;

/** The tree-table form of PnlCell: leaf values are coloured by their sign. */
final class TreePnlCell extends GroupCell {
  private final double threshold;

  TreePnlCell(ColumnConfig column, double threshold) {
    super(column);
    this.threshold = threshold;
  }

  @Override
  protected void setLeafValue(Object data, Object val) {
    graphic.setTextColor(PnlCell.colorOf(CommonUtils.toDouble(val), threshold, null));
    super.setLeafValue(data, val);
  }
}
