/*
 * Colors a table cell by the sign of its model row's amount: gains get green or blue, losses get
 * red shades, and near-zero amounts or missing rows get the plain table style. Each colored branch
 * picks one of two shades by row parity, so alternate rows stripe. The table style setting decides
 * between light and dark shades. Foreground is set with each background so the text stays readable
 * on it.
 */
package app.columns;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.service.DomRow;

import app.license.SettingsManager;
import app.ui.PriceCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

final class PnlCellRenderer extends PriceCellRenderer {
    private DomTableModel2 model;

    PnlCellRenderer(DomTableModel2 m) {
        model = m;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        selected = isSelected;
        this.row = row;
        mode = 0;
        setValue(value);
        setBorder(getCellBorder());
        setFont(table.getFont());

        DomRow dataRow;
        // Rows with no model data fall back to the table style; the value, border and font set
        // above stay.
        if ((dataRow = model.getRow(row))  == null) { // clear the old data
            applyTableStyle(table, row, column, SettingsManager.getTableStyle());
            return this;
        }

        double pnl = dataRow.getAmount();
        // Amounts strictly between -0.01 and 0.01 count as zero; for example 0.004 keeps the table
        // style, while 0.01 is colored as a gain.
        if (pnl < 0.01 && pnl > -0.01) {
            applyTableStyle(table, row, column, SettingsManager.getTableStyle());
            return this;
        }
        // Gain colors are green when the cancelled-orders default is on, otherwise blue.
        if (pnl > 0) {
            if (ChartDefaults.isCancelledOrders()) {
                if (SettingsManager.getTableStyle() == Enums.TableStyle.LIGHT) {
                    // Even rows take the first shade and odd rows the second; row 3 in the light
                    // style gets paleGreen.
                    if (row % 2 == 0)
                        setBackground(DomTableModel2.brightGreen);
                    else
                        setBackground(DomTableModel2.paleGreen);
                    setForeground(Color.BLACK);
                }
                else {
                    if (row % 2 == 0)
                        setBackground(DomTableModel2.darkGreen);
                    else
                        setBackground(DomTableModel2.green);
                    setForeground(WindowTheme.getTheme().ROW_FG_DARK);
                }
            }
            else {
                if (SettingsManager.getTableStyle() == Enums.TableStyle.LIGHT) {
                    if (row % 2 == 0)
                        setBackground(DomTableModel2.lightBlue);
                    else
                        setBackground(DomTableModel2.paleBlue);
                    setForeground(Color.BLACK);
                }
                else {
                    if (row % 2 == 0)
                        setBackground(DomTableModel2.darkBlue);
                    else
                        setBackground(DomTableModel2.blue);
                    setForeground(Color.WHITE);
                }
            }
        }
        else {
            // Only amounts at or below -0.01 reach this branch and get the loss colors.
            if (SettingsManager.getTableStyle() == Enums.TableStyle.LIGHT) {
                if (row % 2 == 0)
                    setBackground(DomTableModel2.pink);
                else
                    setBackground(DomTableModel2.lightPink);
                setForeground(Color.BLACK);
            }
            else {
                if (row % 2 == 0)
                    setBackground(DomTableModel2.maroon);
                else
                    setBackground(DomTableModel2.darkRed);
                setForeground(Color.WHITE);
            }
        }

        return this;
    }
}
