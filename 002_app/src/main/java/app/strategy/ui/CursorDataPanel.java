/*
 * Shows name/value pairs as a two-column table inside a draggable panel that sits over a chart and
 * has a title bar with a close button. The constructor places the title bar and a scroll pane in a
 * grid-bag content panel, then positions the panel 10 pixels in from the chart's bottom-right
 * corner. setData turns a map into the rows array that CursorDataTableModel reads and fires a
 * data-changed event. When the row count changes, setData also resizes the panel to fit the chart
 * and revalidates it later on the event thread.
 */
package app.strategy.ui;

import app.chart.ChartPanel2;
import app.layout.UiUtil;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public final class CursorDataPanel extends DraggablePanel {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private JTable table;
  private AbstractTableModel tableModel;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  public CursorDataPanel(ChartPanel2 owner) {
    super(owner);

    setOpaque(false);
    setLayout(new BorderLayout());

    // === INNER CONTENT PANEL (with GridBagLayout) ===
    JPanel content = new JPanel(new GridBagLayout());
    content.setOpaque(true);
    add(content, BorderLayout.CENTER);

    // === TITLE BAR ===
    TitleBar bar = new TitleBar();
    bar.setText(Messages.getString("LBL_CURSOR_DATA"));

    // Closing runs PanelCloseAction, which clears the chart's flow overlay.
    bar.getCloseButton().setCloseAction(new PanelCloseAction(this));

    int width = 250;
    int height = TitleBar.barSize;
    bar.setPreferredSize(new Dimension(width, height));
    attachChart(bar);

    // Add titlebar to content panel
    GridBagConstraints gc = new GridBagConstraints();
    gc.weightx = 1.0;
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.top = gc.insets.bottom = gc.insets.left = gc.insets.right = 0;
    content.add(bar, gc);

    // === ADD COMPOUND BORDER ===
    setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(3, 3, 3, 3, new Color(0, 0, 0, 0)),
        BorderFactory.createLineBorder(getBorderColor(), 1)
    ));

    // === TABLE + SCROLL PANE ===
    columnNames = new String[]{
        Messages.getString("LBL_NAME"),
        Messages.getString("LBL_VALUE")
    };
    // columnNames must be assigned before the model is built and handed to the table, because
    // getColumnName reads it from this panel.
    tableModel = new CursorDataTableModel(this);

    table = UiUtil.createTable(
        tableModel,
        WindowTheme.getTheme().TABLE_ROW_BG1,
        WindowTheme.getTheme().TABLE_ROW_BG2
    );

    if (WindowTheme.getTheme().TABLE_HEADER_TEXT != null) {
      table.getTableHeader().setForeground(WindowTheme.getTheme().TABLE_HEADER_TEXT);
    }

    table.getColumnModel().getColumn(0).setPreferredWidth(80);
    table.getColumnModel().getColumn(1).setPreferredWidth(100);
    table.setBorder(BorderFactory.createEmptyBorder());
    table.setOpaque(true);
    // With the header removed the column names are never shown. The 80 and 100 widths above only
    // set how the two columns share the width.
    table.setTableHeader(null);

    // Assign custom renderer
    ValueRenderer renderer = new ValueRenderer(this);
    table.getColumnModel().getColumn(0).setCellRenderer(renderer);
    table.getColumnModel().getColumn(1).setCellRenderer(renderer);

    JScrollPane sp = ComponentFactory.createScrollPane(table);
    sp.setBorder(BorderFactory.createEmptyBorder());
    sp.setOpaque(true);
    sp.getViewport().setOpaque(true);

    // Add scroll pane to content panel (below title bar)
    gc.gridy++;
    gc.weighty = 1;
    content.add(sp, gc);

    // === FINAL STEPS ===
    setMinimumSize(new Dimension(100, 40));
    setPreferredSize(new Dimension(180, 150));
    // The size is set here so that getWidth and getHeight return 180 and 150 for the location
    // computed below.
    setSize(getPreferredSize());
    revalidate();
    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    this.setInteractive(true);

    // For example, on an 800 by 600 chart the panel lands at (610, 440).
    Point location = new Point(
        owner.getWidth() - this.getWidth() - 10,
        owner.getHeight() - this.getHeight() - 10
    );
    this.setLocation(location);
    this.saveLocation();
  }

  @Override
  public final void release() {
    super.release();
  }


  // ================================================================
  // PUBLIC API
  // ================================================================

  /**
   * Updates panel data from map of name/value pairs.
   */
  @SuppressWarnings("unchecked")
  public final void setData(Map data) {
    // Only the very same map object is skipped. An equal but different map still rebuilds every
    // row.
    if (data == this.data) return;
    this.data = data;

    // The count is taken before the rows are replaced. The initial placeholder is one row, so a
    // first map with exactly one entry causes no resize.
    int currentRowCount = tableModel.getRowCount();

    // Build new rows from map
    Object[][] newRows = new Object[data.size()][2];
    int row = 0;
    for (Object key : data.keySet()) {
      newRows[row][0] = key;
      newRows[row][1] = data.get(key);
      row++;
    }
    // Rows follow the map's key iteration order.
    rows = newRows;

    // Fire table data changed event
    try {
      // Exceptions thrown by table listeners are swallowed, so the resize below still runs.
      tableModel.fireTableDataChanged();
    } catch (Exception e) {
      // Ignored
    }

    // Handle resizing if row count changed
    boolean rowSizeChanged = currentRowCount != data.size();
    if (rowSizeChanged) {
      ChartPanel2 chart = (ChartPanel2) ownerRef.get();
      if (chart == null) return;

      // This is the vertical space from the panel's top edge to the bottom of the chart.
      int maxVAvailable = chart.getHeight() - this.getLocation().y;

      int height = table.getPreferredSize().height + 30;
      if (height > maxVAvailable) height = maxVAvailable;
      // The 60-pixel floor is applied last, so it wins even when less space remains. Example: a
      // 200-pixel table gives 230, and on a 500-pixel chart with the panel at y 400 that is capped
      // to 100.
      if (height < 60) height = 60;

      this.setPreferredSize(new Dimension(this.getSize().width, height));
      this.setSize(new Dimension(this.getSize().width, height));

      // Revalidation is queued with invokeLater, so it runs on the event dispatch thread after
      // this call returns.
      RevalidateTask task = new RevalidateTask(this);
      SwingUtilities.invokeLater(task);
    }
  }


  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private Map data;
  /**
   * Starts as one row of two empty strings until setData supplies real rows.
   */
  Object[][] rows = new Object[][]{{"", ""}};
  String[] columnNames;

}
