/*
 * Checks that TableFooterBorder's drawTotal places a column's total relative to the scrolled view.
 * A three-column table in a 150-wide scroll pane is scrolled 100 pixels right, column B's total is
 * painted on a white image, and the rightmost painted pixel is found.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** A footer total stays under its column when the table is scrolled sideways. */
class TableFooterBorderTest
{
  @Test
  void aTotalFollowsItsColumnWhenTheTableIsScrolled()
  {
    JTable table = new JTable(1, 3);
    // With auto-resize off, each column keeps its 100 pixels instead of being squeezed into the
    // pane.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    for (int i = 0; i < 3; i++) {
      table.getColumnModel().getColumn(i).setPreferredWidth(100);
      table.getColumnModel().getColumn(i).setWidth(100);
    }
    JScrollPane pane = new JScrollPane(table);
    pane.setSize(150, 100);
    pane.doLayout();
    pane.getViewport().doLayout();
    pane.getViewport().setViewPosition(new Point(100, 0));

    BufferedImage img = new BufferedImage(150, 40, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 150, 40);
    // Column B spans 100 to 200 of the table, so 0 to 100 of the scrolled view.
    new TableFooterBorder(table) {
      void paintB() { drawTotal(g, "B", "888", 0, 0, 30); }
    }.paintB();
    g.dispose();

    int right = -1;
    for (int x = 0; x < 150; x++)
      for (int y = 0; y < 40; y++)
        if (img.getRGB(x, y) != Color.WHITE.getRGB()) right = x;
    // Scrolled, B's right edge falls at 100, inside the image. Placed by table coordinates it
    // would end near 200, off the 150-wide image.
    assertTrue(right > 80 && right <= 95, "right edge of the total: " + right);
  }
}
