package chart.tools;

import app.chart.CompositeGraphView;
import app.layout.UiUtil;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import app.ui.TemplateComboBox;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.input.KeyCode;

	/**
	 * Small popup showing a bar size dropdown in the focused chart window
	 */
	public final class BarSizePopup {

	   private TemplateComboBox combo;
	   private ChartWindow2 window;

	   /**
	    * Creates the dropdown and shows it at the specified location.
	    * @param pos the location at which to show the popup
	    */
	   public final void show(Point2D pos) {
	      ChartWindow2 win;
		  win=(ChartWindow2) UiUtil.getFocusedStage();
		  window=win;
		  ActionController controller =win.getPanelContainer();
         combo = new TemplateComboBox(controller.barSizeProperty(), controller.activeChartProperty());

         combo.focusedProperty().addListener((value, old, nv) -> {
            if(nv) {
               // Opening the list is deferred until the current focus event has been handled.
               Platform.runLater(() -> combo.show());
            }
            else {
               // Losing focus, Escape, hiding the list and choosing a value all close the popup,
               // so close can run more than once.
               close();
            }
         });

         combo.setOnKeyPressed(e -> {
            if(e.getCode() == KeyCode.ESCAPE) {
               close();
            }
         });

         combo.setOnHidden(e -> {
            Platform.runLater(() -> close());
         });

         combo.valueProperty().addListener((value, oldV, newV) -> close());

         // The popup is placed slightly up and left of pos, with the offset scaled to the display.
         win.showNodeAt(combo, pos.getX()-UiUtil.scale(9), pos.getY()-UiUtil.scale(6));
         combo.requestFocus();
	   }

	   private void close() {
		   ChartWindow2 window2;
		   // Uses the window captured in show, not whichever stage has focus now.
		   window2=window;
		   window2.clearOverlay();
		   combo.refresh();
		   ((CompositeGraphView) window2.getPanelContainer().activeChartProperty().get()).requestFocus();
      }
	}
