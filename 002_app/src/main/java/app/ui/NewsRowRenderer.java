/*
 * Colours each news-table row by theme, row parity and whether the news item has been viewed, and
 * records the theme used in the inherited darkStyle flag.
 */
package app.ui;

import static com.melsanex.platform.common.themes.WindowTheme.getTheme;

import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.News;

import java.awt.Color;

import javax.swing.JTable;

import app.columns.ColumnConfig;

@SuppressWarnings("serial")
public final class NewsRowRenderer extends PriceCellRenderer2 {

    @Override
    protected final void configureCell(JTable options, int row, int col, Object cellValue, Object extra1, Object extra2, ColumnConfig extra3) {
        // The cell value must be a News: any other type fails the cast, and null fails at
        // isViewed.
        News news = (News)cellValue;

        if (WindowTheme.isDarkTheme()) {
            setForeground(getTheme().TABLE_CELL_FG);
            Color bg = getTheme().ROW_BG_DARK;
            if (row % 2 == 0) {
                bg = getTheme().ROW_BG_DARK_ALT;
            }
            // The dark theme marks unread news only with yellow text and keeps the striped
            // background.
            if (!news.isViewed()) {
                setForeground(Color.YELLOW);
            }
            setBackground(bg);
            darkStyle = true;
        }
        else {
            setForeground(getTheme().ROW_FG_LIGHT);
            Color bg = getTheme().ROW_BG_LIGHT_ALT;
            if (row % 2 == 0) {
                bg = getTheme().ROW_BG_LIGHT;
            }
            // The light theme marks unread news through the background instead: row 4 gets
            // TABLE_ROW_NEW_BG2, and row 3 gets TABLE_ROW_NEW_BG1.
            if (!news.isViewed()) {
                bg = getTheme().TABLE_ROW_NEW_BG1;
                if (row % 2 == 0) {
                    bg = getTheme().TABLE_ROW_NEW_BG2;
                }
            }
            setBackground(bg);
            darkStyle = false;
        }
    }

}
