/*
 * Shows a price level's profit/loss as right-aligned text. The background depends on the sign of
 * the value, the table style (light or dark) and whether the row index is even or odd. Positive
 * values use the gain shades when ChartDefaults.isCancelledOrders() is true and the flat shades
 * otherwise, negative values use the loss shades, and zero leaves no background. Dark style
 * switches the text to white.
 */
package app.format;

import app.columns.ColumnConfig;
import app.license.SettingsManager;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

/**
 * Profit/loss cell for price level tables, shaded by sign and row
 */
public final class PnlCell2 extends TableCell {
    /**
     * Four shades each for loss, gain and flat results, two light and two dark, alternated by row
     * index to stripe the rows.
     */
    private static Color lightLossOdd = Color.rgb(255, 215, 225);
    private static Color lightLossEven = Color.rgb(255, 170, 180);
    private static Color darkLossEven = Color.rgb(175, 0, 0);
    private static Color darkLossOdd = Color.rgb(120, 0, 0);

    private static Color lightGainEven = Color.rgb(190, 255, 190);
    private static Color lightGainOdd = Color.rgb(110, 255, 120);
    private static Color darkGainOdd = Color.rgb(0, 140, 0);
    private static Color darkGainEven = Color.rgb(0, 100, 0);

    private static Color lightFlatOdd = Color.rgb(200, 230, 255);
    private static Color lightFlatEven = Color.rgb(150, 200, 255);
    private static Color darkFlatOdd = Color.rgb(0, 0, 175);
    private static Color darkFlatEven = Color.rgb(0, 0, 120);

    public PnlCell2(ColumnConfig column) {
        setAlignment(Pos.CENTER_RIGHT);
    }

    @Override
    protected final void updateItem(Object t, boolean empty) {
        super.updateItem(t, empty);

        TableRow<?> row = getTableRow();
        // Checked before the cast below, so empty or unbound rows only lose their text and
        // background and never reach it.
        if (empty || t == null || row == null || row.getItem() == null) {
            setText(null);
            setBackground(null);
            return;
        }

        // The row item is read rather than t, since getPl() picks the colors and format("pl")
        // supplies the text.
        PriceLevel item = (PriceLevel) row.getItem();
        Color bg = null;
        Color fg = Color.BLACK;
        // Example: a row at index 4 with pl 12.5, cancelled orders on and LIGHT style gets
        // lightGainOdd; the same row at index 5 gets lightGainEven.
        if (item.getPl() > 0) {
            if (ChartDefaults.isCancelledOrders()) {
                if (SettingsManager.getTableStyle() == Enums.TableStyle.LIGHT) {
                    bg = row.getIndex() % 2 == 0 ? lightGainOdd : lightGainEven;
                }
                else {
                    bg = row.getIndex() % 2 == 0 ? darkGainEven : darkGainOdd;
                    fg = Color.WHITE;
                }
            }
            else {
                if (SettingsManager.getTableStyle() == Enums.TableStyle.LIGHT) {
                    bg = row.getIndex() % 2 == 0 ? lightFlatEven : lightFlatOdd;
                }
                else {
                    bg = row.getIndex() % 2 == 0 ? darkFlatEven : darkFlatOdd;
                    fg = Color.WHITE;
                }
            }
        }
        else if (item.getPl() < 0) {
            if (SettingsManager.getTableStyle() == Enums.TableStyle.LIGHT) {
                bg = row.getIndex() % 2 == 0 ? lightLossEven : lightLossOdd;
            }
            else {
                bg = row.getIndex() % 2 == 0 ? darkLossOdd : darkLossEven;
                fg = Color.WHITE;
            }
        }

        // Text fill and background are set on every update, because cells are reused across rows
        // and would otherwise keep the previous row's colors.
        setTextFill(fg);
        setBackground(bg == null ? null
                                 : new Background(new BackgroundFill(bg, CornerRadii.EMPTY, new Insets(0))));

        setText(item.format("pl"));
    }
}
