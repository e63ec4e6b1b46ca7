/*
 * Hosts one canvas and paints a DrawableArea into it through an FXGraphics2D adapter, so the
 * renderer draws with Java2D calls. Repaints asked for on the FX thread run at once, while
 * requests from other threads merge into one pending dirty rectangle painted by a single runLater
 * task. Mouse and scroll events go to a dispatcher whose target handler drives the pane's cursor
 * by binding, and refresh undoes this wiring once.
 */
package app.api;

import com.melsanex.common.Context;
import org.jfree.fx.FXGraphics2D;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import app.layout.Refreshable;
import javafx.application.Platform;
import javafx.scene.Cursor;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import ui.input.BaseMouseHandlerFX;
import ui.input.KeyEventRouter;
import ui.input.KeyHandler;
import ui.input.MouseDispatcherFX;

public class ChartPane extends Pane implements Refreshable {
   /**
    * Area waiting to be repainted; null means the whole canvas. Guarded by this pane's monitor.
    */
   private Rectangle dirtyRegion=null;
   /**
    * True while a runLater paint is queued, so background requests merge into it instead of
    * queuing more.
    */
   private boolean repaintPending=false;
   private Object refreshTimer;
   private boolean disposed=false;
   private boolean busy=false;
   private DrawableArea renderer;
   private MouseDispatcherFX interactionHandler;
   private KeyEventRouter overlayHandler;
   private FXGraphics2D graphics;
   private Canvas canvas;

   public ChartPane(DrawableArea renderer) {
      canvas=new ChartCanvas(this,renderer);
      graphics=new FXGraphics2D(canvas.getGraphicsContext2D());
      getChildren().addAll(canvas);
      this.renderer=renderer;

      interactionHandler=new MouseDispatcherFX();
      // Leaving the pane reports the exit point to the renderer's hover logic; entering restores
      // the current handler's cursor.
      this.addEventHandler(MouseEvent.MOUSE_EXITED,(e)-> renderer.updateHover(new Point((int)e.getX(),(int)e.getY())));
      this.addEventHandler(MouseEvent.MOUSE_ENTERED,(e)->{if(getInteraction()!=null) getInteraction().resetCursorOnFxThread(); });
      this.addEventHandler(MouseEvent.ANY,interactionHandler);
      this.addEventHandler(ScrollEvent.ANY,interactionHandler);
      // Put back on a scene (its dock tab selected again), the pane paints what it skipped meanwhile
      sceneProperty().addListener((o,ov,nv)-> { if(nv!=null) repaintRegion(null); });

      // Cursor changes need no extra handling here
      this.cursorProperty().addListener((o,ov,nv)-> {});
      // Periodically reset the children so that only the painted canvas remains
      refreshTimer=Context.scheduleRepeatingTask(()->{
         // The first run comes 30 s after construction, then every 30 s; panes off any scene are
         // skipped, and the child list is rebuilt on the FX thread.
         if(getScene()==null) return;
         Platform.runLater(()-> {
            getChildren().clear();
            getChildren().add(canvas);
         });
      },System.currentTimeMillis()+30000,30000);
   }

   public final void hoverEnd() {
      if(getInteraction()!=null) getInteraction().resetCursorOnFxThread();
   }

   public final void dispatchMouse(MouseEvent event) {
      if(getInteraction()!=null) getInteraction().resetCursor(event);
    }

   public final DrawableArea getRenderer() { return renderer; }

   public final void repaintRegion(Rectangle clip) {
      // skip if component is too small or not yet attached to a scene
      if(getWidth()<=10 || getHeight()<=10 || getScene()==null) return;
      if(Platform.isFxApplicationThread()) {
         synchronized(this) {
            // On the FX thread a null clip forces a full repaint, and a clip is merged into any
            // region already pending from a background request.
            if(clip==null) dirtyRegion=null;
            else if(dirtyRegion!=null) {
               dirtyRegion=dirtyRegion.union(clip);
            }
            // Only repaint a sub-section of the area if it is less than half the size of the canvas.
            Rectangle dr=dirtyRegion;
            // Example: on an 800x600 canvas a 500x400 region exceeds both 400 and 300, so the
            // whole canvas is painted; 500x200 stays clipped because 200 is not above 300.
            if(dr!=null && dr.getWidth()>getWidth()/2 && dr.getHeight()>getHeight()/2)
               dr=null;
            graphics.setClip(dr);
            renderer.paint(graphics);
            graphics.setClip(null);
            repaintPending=false;
         }
      }
      else { // Called from a background thread
         synchronized(this) {
            // A paint is already queued: widen its region in place, since the queued task reads
            // dirtyRegion only when it runs.
            if(repaintPending) {
               if(clip==null) dirtyRegion=null;
               else if(dirtyRegion!=null) {
                  dirtyRegion=dirtyRegion.union(clip);
               }
            }
            else {
               dirtyRegion=clip;
               repaintPending=true;
               // Unlike the FX-thread branch, this paint ignores the half-size rule and catches
               // renderer failures so the flag is still reset.
               Platform.runLater(()-> { // Execute the rendering on the FX thread
                  synchronized(ChartPane.this) {
                     graphics.setClip(dirtyRegion);
                     try {
                        renderer.paint(graphics);
                     }
                     catch(Exception e) {
                        e.printStackTrace();
                     }
                     graphics.setClip(null);
                     repaintPending=false;
                  }
               });
            }
         }
      }
   }

   @Override
   public final void refresh() {
      if(disposed) return;
      disposed=true;
      this.cursorProperty().unbind();
      interactionHandler.setTarget(null);
      this.removeEventHandler(MouseEvent.ANY,interactionHandler);
      this.removeEventHandler(ScrollEvent.ANY,interactionHandler);
      Context.getLogWriter().cancel(refreshTimer);
   }

   /** Changes the cursor to reflect that this chart is busy */
   public final void setBusy(boolean busy) {
      // Repeated calls with the same value do nothing; the wait cursor goes to the active handler,
      // or else onto the pane itself.
      if(busy==this.busy) return;
      this.busy=busy;
      if(busy) {
         Cursor busyCursor=Cursor.WAIT;
         BaseMouseHandlerFX interactionHandler=this.interactionHandler.getTarget();
         if(interactionHandler==null) setCursor(busyCursor);
         else interactionHandler.setCursor(busyCursor);
      }
      else {
         BaseMouseHandlerFX interactionHandler=this.interactionHandler.getTarget();
         if(interactionHandler!=null) interactionHandler.resetCursorOnFxThread();
         else setCursor(null);
      }
   }

   protected final void setOverlay(KeyHandler overlay) {
      // Each call creates a new router, replacing any earlier overlay.
      overlayHandler=new KeyEventRouter();
      overlayHandler.setHandler(overlay);
   }

   public final BaseMouseHandlerFX getInteraction() {
      if(interactionHandler==null) return null;
      return interactionHandler.getTarget();
   }

   public final void setInteraction(BaseMouseHandlerFX action) {
      // The new handler must be non-null; bind replaces any earlier binding of the pane's cursor,
      // so it follows the new handler's cursor property.
      if(interactionHandler.getTarget()==action) return;
      if(interactionHandler.getTarget()!=null)
         interactionHandler.getTarget().getCursorProperty().unbind();
      interactionHandler.setTarget(action);
      this.cursorProperty().bind(action.getCursorProperty());
   }

   public final Graphics2D getGraphics() { return graphics; }
}
