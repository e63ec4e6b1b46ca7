/*
 * Builds the component palette: a closable header over an accordion with one titled, scrollable
 * TilePane of StencilIcons per registry section, all sharing one DragHandler. It also cancels a
 * drag left unfinished: when the palette's window gains focus while a drag image exists, a
 * scene-wide mouse handler is added that, on the next mouse event, removes the image, drops any
 * uncommitted copy and unregisters itself. Listeners move with the palette when its scene changes.
 */
package app.chart.ui;

import com.melsanex.common.ui.draw.component.ComponentRegistry;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.StencilRegistry;

import app.ui.folder.SectionModel;
import app.layout.UiUtil;
import app.ui.OverlayStage;
import app.ui.Refreshable2;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.TilePane;

public final class StencilPalette extends BorderPane implements Refreshable2 {

    private ChangeListener focusListener;
    private EventHandler mouseFilter;
    private Accordion accordion;

    public StencilPalette(BooleanProperty showPanelProperty) {
        setTop(new ClosablePanel("LBL_COMPONENTS", showPanelProperty));

        accordion = new Accordion();
        StencilIcon stencil;
        // One handler for every icon, so drag state is shared across all sections.
        DragHandler dragHandler = new DragHandler(this);
        for (SectionModel section : StencilRegistry.getStencils()) {
            TilePane stencils = new TilePane(getDefaultSpacing(), getDefaultSpacing());
            stencils.setPadding(
                    createInsets(8, 0, 8, 5));
            stencils.setCursor(
                    Enums.Cursor.SELECT_MOVE.get(UiUtil.lightTheme));
            for (String icon : section.getItemNames()) {
                stencil = new StencilIcon(
                        this,
                        ComponentRegistry.findData(icon),
                        dragHandler);
                stencils.getChildren().add(stencil);
            }
            ScrollPane scroller = new ScrollPane(stencils);
            scroller.setFitToWidth(true);
            TitledPane pane = new TitledPane(section.getTitle(), scroller);
            accordion.getPanes().add(pane);
        }

        // Expands the first section; an empty registry would make get(0) throw.
        accordion.setExpandedPane(accordion.getPanes().get(0));

        setCenter(accordion);

        setMinWidth(scale(100));
        setPrefWidth(scale(160));

        // Cancels a drag that is still in progress once the mouse is back in the scene
        mouseFilter = (EventHandler<MouseEvent>) event -> {
            if (dragHandler.dragImage != null) {
                OverlayStage stage = (OverlayStage) dragHandler.palette.getScene().getWindow();
                stage.getOverlayPane().getChildren().remove(dragHandler.dragImage);
                dragHandler.dragImage = null;
                dragHandler.releaseTarget();
                dragHandler.dropTarget = null;
                dragHandler.dropCopy = null;
            }
            // Removes itself after one event, so each focus gain cancels at most one leftover
            // drag.
            this.getScene().removeEventHandler(MouseEvent.ANY, mouseFilter);
        };

        focusListener = (ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            // Added only when a drag image still exists, so normal focus changes install nothing.
            if (newValue && this.getScene() != null && dragHandler.dragImage != null) {
                this.getScene().addEventHandler(MouseEvent.ANY, mouseFilter);
            }
        };

        sceneProperty().addListener((ChangeListener<Scene>) (observable, oldValue, newValue) -> {
            Scene old = oldValue;
            Scene scene = newValue;
            // Detaching from the old scene and its window stops them from cancelling drags for a
            // palette that has moved away.
            if (old != null) {
                old.removeEventHandler(MouseEvent.ANY, mouseFilter);
                old.getWindow().focusedProperty().removeListener(focusListener);
            }
            if (scene != null) {
                scene.getWindow().focusedProperty().addListener(focusListener);
            }
        });
    }

}
