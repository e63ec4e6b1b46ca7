/*
 * Anchor point that carries a text box with the formatted price of its point and keeps that box
 * beside the anchor. Whenever onUpdate or setWidth runs, updateLabel refreshes the text and colors
 * and then positionLabel moves the box according to align. The box is drawn, hit-tested and
 * counted in bounds and extents only while isComponentSelected is true, so an unselected owner
 * shows the bare anchor. Every copy and clone path goes through copyLabel, which gives the copy
 * its own copy of the text box.
 */
package draw.label;

import app.api.AbstractImageFigure;
import app.api.Handle;
import app.api.InteractiveItem;
import app.api.TextBox;
import app.chart.ChartPoint;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public final class AlignedLabel extends AnchorPoint {
   /**
    * Created by the first updateLabel; null before that and after dispose, and every use checks
    * for null.
    */
   private TextBox label;
   private Enums.Align align = Enums.Align.LEFT;
   /** showLabel: the label shows even while the owner is not selected. */
   private boolean showLabel;

   public AlignedLabel(InteractiveItem owner) {
      super(owner, new ChartPoint());
   }

   public AlignedLabel(InteractiveItem owner, ChartPoint pt) {
      super(owner, pt);
   }

   public AlignedLabel(InteractiveItem owner, ChartPoint pt, int id) {
      super(owner, pt, id);
   }

   public AlignedLabel(int params, InteractiveItem owner, ChartPoint pt, int id) {
      super(params, owner, pt, id);
   }

   @Override
   public final void dispose() {
      super.dispose();
      if (this.label != null) {
         this.label.release();
      }

      this.label = null;
      this.align = null;
   }

   private boolean isComponentSelected() {
      // showLabel short-circuits; otherwise the label counts as shown only when the owner is an
      // AbstractDrawComponent whose settings are accessible, and any other owner type hides it.
      if (this.showLabel) return true;
      boolean selected;
      InteractiveItem owner;
      if ((owner = this.getOwner()) instanceof AbstractDrawComponent) {
         selected = ((AbstractDrawComponent)owner).isSettingsAccessible();
      } else {
         selected = false;
      }

      return selected;
   }

   @Override
   public final void draw(Graphics2D gc) {
      super.draw(gc);
      if (this.isComponentSelected() && this.label != null) {
         this.label.paint(gc);
      }
   }

   public final Rectangle2D getBounds() {
      Rectangle2D bounds;
      if ((bounds = this.getBaseBounds()) == null) {
         return null;
      } else {
         TextBox label;
         if ((label = this.label) != null && this.isComponentSelected()) {
            // The base rectangle is cloned before the union so the rectangle returned by
            // getBaseBounds is not altered in place.
            bounds = (Rectangle2D)bounds.clone();
            Rectangle2D.union(bounds, label.getBounds(), bounds);
         }

         return bounds;
      }
   }

   @Override
   public final void onUpdate() {
      super.onUpdate();
      this.updateLabel();
   }

   @Override
   public final void setWidth(int width) {
      super.setWidth(width);
      this.updateLabel();
   }

   private void updateLabel() {
      // The text is the graph's own formatting of this point's price on that graph, so the label
      // follows the graph's price format.
      String formatPrice = this.getGraph().formatPrice(this.priceOf(this.getGraph()));
      if (this.label == null) {
         // A new box takes its size from the constructor; the width of 200 and updateBounds are
         // applied only on later updates.
         this.label = new TextBox(formatPrice, ChartDefaults.getPanelFont());
         this.label.setAntiAliased(true);
      } else {
         this.label.setText(formatPrice);
         this.label.setWidth(200);
         this.label.updateBounds();
      }

      InteractiveItem owner2;
      // Owners that are an AnalysisComponent get a transparent fill and a border in the theme's
      // text foreground; other owners keep the box's current colors.
      if ((owner2 = this.getOwner()) instanceof AnalysisComponent) {
         this.label.setFillColor((Color)null);
         this.label.setBorderColor(((AnalysisComponent)owner2).getChartTheme().TEXT_FOREGROUND);
      }

      this.positionLabel();
   }

   @Override
   public final boolean hitTest(double x, double y) {
      TextBox label;
      // The label is tested first, and only while shown; a miss falls back to the anchor's own hit
      // test.
      return (label = this.label) != null && this.isComponentSelected() && label.containsPoint(x, y) ? true : super.hitTest(x, y);
   }

   @Override
   public final void drag(double x, double y) {
      // When moveLabel reports false, the anchor itself moves and the label is placed again to
      // follow it.
      if (!this.moveLabel(x, y)) {
         super.drag(x, y);
         this.positionLabel();
      }
   }

   @Override
   protected final void positionLabel() {
      if (this.label != null) {
         // Gaps are 10 px to the side and 5 px above or below; with anchor (100, 50) and a 40 by
         // 20 box, RIGHT gives (110, 40), TOP (80, 25), BOTTOM (80, 55), and LEFT or any other
         // value (50, 40).
         switch(this.align) {
         case RIGHT:
            this.label.setPosition2(this.getAnchorX() + 10.0D, this.getAnchorY() - this.label.getHeight() / 2.0D);
            return;
         case TOP:
            this.label.setPosition2(this.getAnchorX() - this.label.getWidth() / 2.0D, this.getAnchorY() - this.label.getHeight() - 5.0D);
            return;
         case BOTTOM:
            this.label.setPosition2(this.getAnchorX() - this.label.getWidth() / 2.0D, this.getAnchorY() + 5.0D);
            return;
         default:
            this.label.setPosition2(this.getAnchorX() - this.label.getWidth() - 10.0D, this.getAnchorY() - this.label.getHeight() / 2.0D);
         }
      }
   }

   @Override
   public final double getMinX() {
      // Each extent getter widens the anchor's extent by the label's edge, under the same shown
      // condition as draw and getBounds.
      return this.isComponentSelected() && this.label != null ? Math.min(this.label.getX(), super.getMinX()) : super.getMinX();
   }

   @Override
   public final double getMaxX() {
      return this.isComponentSelected() && this.label != null ? Math.max(this.label.getMaxX(), super.getMaxX()) : super.getMaxX();
   }

   @Override
   public final double getMinY() {
      return this.isComponentSelected() && this.label != null ? Math.min(this.label.getY(), super.getMinY()) : super.getMinY();
   }

   @Override
   public final double getMaxY() {
      return this.isComponentSelected() && this.label != null ? Math.max(this.label.getMaxY(), super.getMaxY()) : super.getMaxY();
   }

   private AlignedLabel copyLabel() {
      AlignedLabel copy = (AlignedLabel)super.copy();
      if (this.label != null) {
         // The label is copied rather than shared with the original.
         copy.label = this.label.copy();
      }

      return copy;
   }

   public final void setAlign(Enums.Align align) {
      this.align = align;
   }

   @Override
   public final AnchorPoint copy() {
      return this.copyLabel();
   }

   @Override
   public final Handle copy3() {
      return this.copyLabel();
   }

   @Override
   public final AbstractImageFigure copy2() {
      return this.copyLabel();
   }

   @Override
   public final Object clone() {
      return this.copyLabel();
   }

   public final void setShowLabel(boolean b) { this.showLabel = b; }

   /** With auto size the label is measured to its text whenever it is set. */
   public final void setAutoSize(boolean b) {
      // Measures the existing box once when b is true; false, or a box not yet created, changes
      // nothing.
      if (b && this.label != null) this.label.updateBounds();
   }

   /** With auto position the label is placed beside the anchor by its alignment at once. */
   public final void setAutoPosition(boolean b) {
      // Places the box immediately when b is true; false does nothing.
      if (b) this.positionLabel();
   }

   public final Rectangle2D getDrawBounds() { return getBounds(); }
}
