package app.api;

import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Region;

/**
 * Canvas that always takes its parent's size and repaints fully on every resize.
 */
final class ChartCanvas extends Canvas {
   private DrawableArea renderer;
   private ChartPane owner;

   ChartCanvas(ChartPane owner, DrawableArea renderer) {
      super();
      this.owner=owner;
      this.renderer=renderer;
   }

   @Override
   public final boolean isResizable() { return true; }

   // Any resize of the canvas requires a full repaint
   @Override
   public final void resize(double width,double height) {
      super.resize(width,height);
      // We want the canvas to track the size of the component that contains it
      // at all times, so we force that size here, then repaint the entire content.
      setWidth(((Region)getParent()).getWidth());
      setHeight(((Region)getParent()).getHeight());
      if(getWidth()<=10 || getHeight()<=10) return;
      try {
         // The renderer is notified before the full repaint; failures are printed so layout
         // continues.
         renderer.onAttach();
         owner.repaintRegion(null);
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }
}
