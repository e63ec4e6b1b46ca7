/*
 * Column settings plus two ordered layouts; five columns take an extra string fetched with
 * Messages.getString from an LBL_ key, and that lookup runs once, at interface initialization, so
 * the result stays fixed afterwards.
 */
package app.columns;

import javax.swing.SwingConstants;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.scanner.ScanResultCellRenderer;

public interface ScanColumns {
  ColumnConfig SYMBOL = new ColumnConfig("symbol", 100, SwingConstants.LEFT, String.class);
  ColumnConfig ANALYSIS = new ColumnConfig("analysisName", Messages.getString("LBL_ANALYSIS_NAME"), 400, SwingConstants.LEFT, String.class); //$NON-NLS-1
  ColumnConfig BAR_SIZE = new ColumnConfig("barSize", Messages.getString("LBL_BAR_SIZE"), 120, SwingConstants.LEFT, String.class); //$NON-NLS-1
  ColumnConfig SCAN_TIME = new ColumnConfig("scanTime", Messages.getString("LBL_SCAN_TIME"), 120, SwingConstants.RIGHT, Long.class); //$NON-NLS-1
  ColumnConfig PATTERN = new ColumnConfig("pattern", Messages.getString("LBL_PATTERN"), 100, SwingConstants.LEFT, String.class); //$NON-NLS-1
  ColumnConfig INDEX = new ColumnConfig("barIndex", Messages.getString("LBL_BAR_INDEX"), 80, SwingConstants.RIGHT, Integer.class); //$NON-NLS-1
  /**
   * SCORE uses the boolean overload with false and a ScanResultCellRenderer, and no value class.
   */
  ColumnConfig SCORE = new ColumnConfig("score", 100, false, new ScanResultCellRenderer());
  
  ColumnConfig[] ALL = {SYMBOL, BAR_SIZE, SCAN_TIME, PATTERN, SCORE };
  /**
   * STUDY matches ALL except that its fourth column is INDEX instead of PATTERN.
   */
  ColumnConfig[] STUDY = {SYMBOL, BAR_SIZE, SCAN_TIME, INDEX, SCORE };
}
