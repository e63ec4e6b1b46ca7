/*
 * A palette tile showing one component type's node above its localized name. The component can
 * reach a chart in three ways: dragging, handled by the shared DragHandler; double-click, onto the
 * selected graph of the focused chart; and a context menu listing the graphs of the window's extra
 * chart windows. Clicking makes this icon the only selected one among its TilePane siblings
 * through a CSS pseudo-class. applyStencil creates a new component for a graph and places it at
 * the graph's centre.
 */
package app.chart.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.draw.component.ComponentData;
import com.melsanex.common.ui.draw.component.ComponentRegistry;
import com.melsanex.common.ui.fx.PseudoClassBooleanProperty;

import app.api.InteractiveItem;
import app.chart.Graph;
import app.draw.Comment;
import app.layout.UiUtil;
import app.ui.ChartWindow2;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

class StencilIcon extends VBox {

    ComponentData componentData;
    Node iconNode;
    /**
     * Setting it toggles the "selected" pseudo-class, which drives the tile's styling.
     */
    private BooleanProperty selectedProperty = new PseudoClassBooleanProperty(false, "selected", this);

    private StencilPalette palette;

    StencilIcon(StencilPalette palette, ComponentData componentData, DragHandler dragHandler) {
        super();
        this.palette = palette;
        this.componentData = componentData;

        getStyleClass().add("stencil-icon");
        setSpacing(palette.getDefaultSpacing());
        setAlignment(Pos.TOP_CENTER);

        Label title = new Label(palette.localize(componentData.getName()));
        title.setWrapText(true);
        title.setAlignment(Pos.TOP_CENTER);
        title.setTextAlignment(TextAlignment.CENTER);
        title.setMaxWidth(Double.MAX_VALUE);

        // Also the node DragHandler snapshots for the floating drag image.
        iconNode = componentData.createNode();
        getChildren().setAll(iconNode, title);

        setOnContextMenuRequested(e -> {
            ChartWindow2 window = (ChartWindow2) getScene().getWindow();
            List<ChartWindow> windows = window.getExtraItems();
            // With no extra chart windows no menu is shown at all.
            if (CommonUtils.isEmpty(windows)) {
                return;
            }

            ContextMenu menu = new ContextMenu();
            Menu menuAddTo = new Menu(
                    this.palette.localize("LBL_ADD_TO"));
            menu.getItems().add(menuAddTo);

            // One window lists its graphs directly. With several, a window holding one graph gets
            // a single "window - graph" entry and others get a submenu; windows A (graph "Price")
            // and B (two graphs) give "A - Price" plus submenu B.
            if (windows.size() == 1) {
                for (Graph graph : windows.get(0).getAnalysisHost().getGraphs()) {
                    this.palette.addMenuItem(menuAddTo,
                            graph.getTitleText(),
                            (EventHandler<ActionEvent>) q -> applyStencil(graph));
                }
            } else {
                for (ChartWindow chartWindow : windows) {
                    ChartWindow w2 = chartWindow;
                    if (w2.getAnalysisHost().getGraphs().size() == 1) {
                        Graph graph = w2.getAnalysisHost().getGraphs().get(0);
                        this.palette.addMenuItem(menuAddTo,
                                w2.getTitle() + " - " + graph.getTitleText(),
                                (EventHandler<ActionEvent>) q -> applyStencil(graph));
                        continue;
                    }
                    Menu submenu = new Menu(w2.getTitle());
                    menuAddTo.getItems().add(submenu);

                    for (Graph graph : w2.getAnalysisHost().getGraphs()) {
                        this.palette.addMenuItem(submenu,
                                graph.getTitleText(),
                                (EventHandler<ActionEvent>) q -> applyStencil(graph));
                    }
                }
            }
            menu.show(window, e.getScreenX(), e.getScreenY());
        });

        setOnMouseClicked(e -> {
            // Assumes the parent is a TilePane; any other parent makes this cast throw.
            TilePane tile = (TilePane) getParent();
            for (Node node : tile.getChildren()) {
                if (node instanceof StencilIcon) {
                    ((StencilIcon) node).selectedProperty.set(false);
                }
            }
            this.selectedProperty.set(true);
            // A double-click still selects this icon first, then applies the stencil to the
            // focused chart's selected graph.
            if (UiUtil.isDoubleClick(e)) {
                ChartWindow2 window = (ChartWindow2) getScene().getWindow();
                applyStencil(window.findFocusedNode().getAnalysisHost().getSelectedGraph());
            }
        });

        // Registered for every mouse event; DragHandler itself keeps only the drag-related ones.
        addEventHandler(MouseEvent.ANY, dragHandler);

        setMaxWidth(palette.scale(65));
    }

    private void applyStencil(Graph graph) {
        // Drawing settings are reset before the component is created; Comments then trigger
        // onSettingsChanged and all other components onFirstLoad.
        graph.getDrawingSettings2().reset();
        InteractiveItem d = ComponentRegistry.createComponent(componentData.getKey(), graph);

        if (d instanceof Comment) {
            graph.onSettingsChanged();
        } else {
            graph.onFirstLoad();
        }

        // Placed at the graph's centre: a 400 by 300 graph gives (200, 150).
        d.moveTo2(graph.getWidth() / 2, graph.getHeight2() / 2);
        graph.insertFigure(d);
        graph.refreshFigure(d);
        graph.addFigure(d, false);
    }
}
