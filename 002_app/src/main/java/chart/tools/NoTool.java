package chart.tools;

import app.api.DrawableArea;
import app.chart.CompositeGraphView;

import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

public final class NoTool extends ClickShortcutTool {
   public NoTool(CompositeGraphView gv) {
      super(gv);
      this.setCursor(Cursor.DEFAULT);
   }

   @Override
   protected final void handleMouse(DrawableArea loc, MouseEvent e) {
      // Every mouse event only resets dragMode to 0, so this tool never selects or draws.
      this.dragMode = 0;
   }
}
