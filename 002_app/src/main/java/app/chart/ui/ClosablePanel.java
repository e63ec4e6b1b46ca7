/*
 * Header bar for a hideable panel: a title plus a toolbar whose last button sets the supplied
 * visibility property to false. The public constructors default to horizontal orientation and an
 * empty tool list and all chain into the private constructor. That constructor lays out either a
 * row with the title left of the toolbar or a column with the toolbar above a rotated label.
 */
package app.chart.ui;

import com.melsanex.platform.common.Enums.Icon;

import app.ui.CanvasPane;
import app.ui.Refreshable2;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class ClosablePanel extends BorderPane implements Refreshable2 {
	
	public ClosablePanel(String text, BooleanProperty visible) {
		this(text,Orientation.HORIZONTAL,visible);
	}

	public ClosablePanel(String text, List<Node> tools, BooleanProperty visible) {
		this(text,Orientation.HORIZONTAL,tools,visible);
	}

	public ClosablePanel(String text, Orientation orientation, BooleanProperty visible) {
		// A fresh ArrayList is passed so the private constructor can append the close button to
		// it.
		this(text,orientation,new ArrayList(), visible);
	}

	private ClosablePanel(String text, Orientation orientation, List<Node> tools, BooleanProperty visible) {
		// The close button goes after any caller tools and is added to the given list itself. It
		// only clears the property; hiding is up to whatever observes it.
		tools.add(createIconButton(Icon.CLOSE, "CLOSE_PANEL", (EventHandler<ActionEvent>)  e -> visible.set(false)));

		ToolBar tbar=new ToolBar(tools.toArray(new Node[0]));

		if(orientation==Orientation.VERTICAL) {
			CanvasPane label=new VerticalLabel(this, text);
			// NEGATIVE_INFINITY is JavaFX's use-preferred-size marker, so the label never shrinks
			// below its preferred height. MAX_VALUE together with ALWAYS growth lets it fill the
			// space below the toolbar.
			label.setMinHeight(Double.NEGATIVE_INFINITY);
			label.setMaxHeight(Double.MAX_VALUE);
			VBox.setVgrow(label, Priority.ALWAYS);

			VBox panel = new VBox(tbar, label);
			panel.setAlignment(Pos.TOP_CENTER);
			setCenter(panel);
		}
		else {
			Label label = createTitleLabel(localize(text));
			label.setMinWidth(Double.NEGATIVE_INFINITY);
			label.setMaxWidth(Double.MAX_VALUE);
			HBox.setHgrow(label, Priority.ALWAYS);
			// A 5-pixel left margin keeps the title off the panel edge.
			HBox.setMargin(label, insets(0,0,0,5));
			HBox panel = new HBox(label, tbar);
			panel.setAlignment(Pos.CENTER_LEFT);
			setCenter(panel);
		}
	}
}
