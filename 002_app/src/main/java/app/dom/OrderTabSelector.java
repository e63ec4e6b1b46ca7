/*
 * A Swing strip of trapezoid tabs, one per quantity offered by the QuantityPanel model, with the
 * tab matching the model's current quantity highlighted. doLayout rebuilds the list of TabShape
 * entries from the model, paintComponent draws from that list, and TabMouseListener hit-tests the
 * same list to change the model's quantity. The selector registers with OrderPresetManager, so a
 * preset change for its instrument re-runs layout and repaints. Because only doLayout fills the
 * list, no tabs are drawn or clickable until a layout pass has run with a model set.
 */
package app.dom;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.OrderPreset;

import app.orders.OrderPresetListener;
import app.orders.OrderPresetManager;
import app.layout.UiUtil;
import app.ui.QuantityPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class OrderTabSelector extends JComponent implements OrderPresetListener {
   QuantityPanel model;
   /**
    * Raw list of TabShape in left-to-right order, shared with TabMouseListener and cleared on each
    * layout pass.
    */
   List tabs = new ArrayList();

   public OrderTabSelector(QuantityPanel model) {
      this.setLayout(null);
      // The height is the code font's line height plus 8. This leaves 3 pixels under the tabs,
      // whose bottom edge sits at the line height plus 5.
      int height = UiUtil.getFontMetrics(ChartDefaults.getCodeFont()).getHeight() + 8;
      this.setMinimumSize(new Dimension(0, height));
      this.setPreferredSize(new Dimension(0, height));
      // Cursor type 0 is Cursor.DEFAULT_CURSOR.
      this.setCursor(Cursor.getPredefinedCursor(0));
      this.model = model;
      OrderPresetManager.addListener(this);
      this.addMouseListener(new TabMouseListener(this));
   }

   @Override
   public final void onPresetChanged(OrderPreset preset) {
      if (preset != null) {
         // A relayout happens for a preset with no instrument, or for one whose instrument is the
         // same object as the model's. Null presets and presets for other instruments are ignored.
         if (preset.getInstrument() == null || preset.getInstrument() == this.model.getInstrument()) {
            this.doLayout();
            this.repaint();
         }
      }
   }

   @Override
   protected final void paintComponent(Graphics graphics) {
      Graphics2D g2 = (Graphics2D)graphics;
      UiUtil.applyQualityHints(g2);
      g2.setPaint(
         new GradientPaint(
            new Point(0, 0), WindowTheme.getTheme().SELECTOR_GRADIENT1, new Point(0, this.getHeight()), WindowTheme.getTheme().SELECTOR_GRADIENT2
         )
      );
      g2.fillRect(0, 0, this.getWidth(), this.getHeight());
      if (this.model != null) {
         // Tabs are matched to the quantity by value, so if the quantity list holds a value twice,
         // the lowest-index match is the one drawn as selected.
         int quantity = this.model.getQuantity();
         TabShape selected = null;

         try {
            // unselected tabs are drawn right to left; the selected one is drawn last, on top
            for (int i = this.tabs.size() - 1; i >= 0; i--) {
               TabShape tab;
               if ((tab = (TabShape)this.tabs.get(i)).value == quantity) {
                  selected = tab;
               } else {
                  g2.setColor(WindowTheme.getTheme().SELECTOR_TAB_BG);
                  g2.fill(tab.shape);
                  g2.setColor(WindowTheme.getTheme().SELECTOR_TAB_OUTLINE);
                  g2.draw(tab.shape);
                  g2.setColor(WindowTheme.getTheme().SELECTOR_TAB_FONT);
                  g2.setFont(ChartDefaults.getCodeFont());
                  int fontHeight = g2.getFontMetrics().getHeight();
                  g2.drawString(ComponentFactory.formatQuantity(tab.value), tab.left + 9, fontHeight + 1);
               }
            }
         } catch (Exception e) {
         }

         // An exception while drawing the unselected tabs ends that loop without output, but the
         // top bands and any selected tab found so far are still painted. Rows 0 and 1 get the
         // selected colour, row 2 the second outline colour and row 3 the outline colour, each
         // across the full width.
         g2.setColor(WindowTheme.getTheme().SELECTOR_TAB_SELECTED);
         g2.drawLine(0, 0, this.getWidth(), 0);
         g2.drawLine(0, 1, this.getWidth(), 1);
         g2.setColor(WindowTheme.getTheme().SELECTOR_TAB_OUTLINE2);
         g2.drawLine(0, 2, this.getWidth(), 2);
         g2.setColor(WindowTheme.getTheme().SELECTOR_TAB_OUTLINE);
         g2.drawLine(0, 3, this.getWidth(), 3);
         if (selected != null) {
            g2.setColor(WindowTheme.getTheme().SELECTOR_TAB_SELECTED);
            g2.fill(selected.shape);
            // Redraws row 2 in the selected colour across the tab so its top merges with the band
            // above. It then draws the sloped and bottom edges, with a white highlight one pixel
            // inside the left slope.
            g2.drawLine(selected.left, 2, selected.left + selected.width, 2);
            g2.setColor(Color.white);
            g2.drawLine(selected.left + 1, 3, selected.left + 6, selected.height - 1);
            g2.setColor(WindowTheme.getTheme().SELECTOR_TAB_OUTLINE);
            g2.drawLine(selected.left, 3, selected.left + 6, selected.height);
            g2.drawLine(selected.left + 6, selected.height, selected.left + selected.width - 6, selected.height);
            g2.drawLine(selected.left + selected.width - 6, selected.height, selected.left + selected.width, 3);
            g2.setColor(WindowTheme.getTheme().SELECTOR_TAB_OUTLINE2);
            g2.drawLine(selected.left + 7, selected.height - 1, selected.left + selected.width - 6, selected.height - 1);
            g2.drawLine(selected.left + selected.width - 6, selected.height - 1, selected.left + selected.width - 1, 3);
            g2.setColor(WindowTheme.getTheme().SELECTOR_TAB_FONT);
            g2.setFont(UiUtil.toBold(ChartDefaults.getCodeFont()));
            int fontHeight = g2.getFontMetrics().getHeight();
            // The bold label starts at left plus 8, one pixel left of the plain labels at left
            // plus 9.
            g2.drawString(ComponentFactory.formatQuantity(selected.value), selected.left + 8, fontHeight + 1);
         }
      }
   }

   @Override
   public final void doLayout() {
      super.doLayout();
      if (this.model != null) {
         this.tabs.clear();
         int quantity = this.model.getQuantity();
         int left = 4;
         FontMetrics metrics = UiUtil.getFontMetrics(ChartDefaults.getCodeFont());

         for (Integer value : (List<Integer>)this.model.getQuantities()) {
            // Each tab is its label width plus 18 pixels. With a 22-pixel label, the first tab
            // spans 4 to 44 and the next one starts at 40.
            int width = metrics.stringWidth(ComponentFactory.formatQuantity(value)) + 18;
            this.tabs.add(new TabShape(this, value, left, width, metrics.getHeight() + 5, value == quantity));
            // neighbouring tabs overlap by 4 pixels
            left += width - 4;
         }
      }
   }
}
