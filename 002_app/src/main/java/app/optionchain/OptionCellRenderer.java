/*
 * Renders one named column of the option chain table. Each call sets a border that marks the
 * at-the-money boundary, shades call and put quote columns, and takes the cell text from the row's
 * option. It then sets mode from either price movement or the value's sign. Row data, atmIndex and
 * cached values all come from the owning table model.
 */
package app.optionchain;

import app.license.SettingsManager;
import app.ui.PriceCellRenderer;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.CallPutOption;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

final class OptionCellRenderer extends PriceCellRenderer
  {
    private String columnName;
    private Border topBorder, bottomBorder, emptyBorder;
    private OptionChainTableModel owner;

    OptionCellRenderer(final OptionChainTableModel owner, final String columnName) {
      this.owner = owner;
      this.columnName = columnName;
      // The border line is black in the LIGHT table style and grey in any other.
      Color c = SettingsManager.getTableStyle() == Enums.TableStyle.LIGHT ? Color.BLACK : new Color(150, 150, 150);
      topBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, c), BorderFactory.createEmptyBorder(0, 2, 0, 2));
      bottomBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, c), BorderFactory.createEmptyBorder(0, 2, 0, 2));
      emptyBorder = BorderFactory.createEmptyBorder(0, 2, 0, 2);
      setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      try {
        final String name = columnName;
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // With atmIndex 5, row 4 gets a bottom line and row 5 a top line, so the two meet as one
        // thicker separator; with atmIndex 0 only row 0 gets a line.
        if (row == owner.atmIndex - 1)
          setBorder(bottomBorder);
        else if (row == owner.atmIndex) 
          setBorder(topBorder);
        else setBorder(emptyBorder);
        switch (name) {
          case "callAskPrice":
          case "callBidPrice":
          case "callAskSize":
          case "callBidSize":
            setForeground(Color.BLACK);
            // Alternating shades: row 0 light, row 1 medium, row 2 light again.
            if (row % 2 == 0) 
              setBackground(OptionChainTableModel.lightRed);
            else setBackground(OptionChainTableModel.mediumRed);
            bright = false;
            break;
          case "putAskPrice":
          case "putBidPrice":
          case "putAskSize":
          case "putBidSize":
            setForeground(Color.BLACK);
            if (row % 2 == 0) 
              setBackground(OptionChainTableModel.lightBlue);
            else setBackground(OptionChainTableModel.mediumBlue);
            bright = false;
            break;
          default:
        }
        // A row without an option returns here, after borders and colours are set but before the
        // text and mode are updated.
        final CallPutOption o = owner.getOption(row);
        if (o == null) 
          return this;
        
        text = o.format(name);
        setValue(text);
        // 3/4: value rose/fell against the cached one; 1/2: value is positive/negative
        mode = 0;
        switch (name) {
          case "callLastPrice":
          case "callAskPrice":
          case "callBidPrice":
          case "putLastPrice":
          case "putAskPrice":
          case "putBidPrice":
            // Price columns compare the new value with the cached one. Equal or invalid values
            // leave mode at 0.
            final float newValue = CommonUtils.toFloat(value);
            final float lastValue = CommonUtils.toFloat(owner.getCachedValue(row, column));
            if (o.isValidValue(lastValue) && o.isValidValue(newValue)) {
              if (newValue > lastValue) 
                mode = 3;
              else if (newValue < lastValue) 
                mode = 4;
            }
            break;
          case "callPnl":
          case "putPnl":
          case "callChange":
          case "putChange":
            // Only the sign matters here, so any nonzero value, however small, picks mode 1 or 2.
            final float f = CommonUtils.toFloat(value);
            if (f > 0) 
              mode = 1;
            else if (f < 0) 
              mode = 2;
            break;
          case "callChangePer":
          case "putChangePer":
            final float fp = CommonUtils.toFloat(value);
            // The tolerance keeps rounding noise such as 0.000004 at mode 0 instead of counting it
            // as a gain.
            if (fp >= 0.00001) 
              mode = 1;
            else if (fp <= -0.00001) 
              mode = 2;
            break;
        }
      }
      catch (Exception exc) {
        // On failure the same component is still returned with whatever state was set before the
        // exception.
        exc.printStackTrace();
      }
      return this;
    }
  }
