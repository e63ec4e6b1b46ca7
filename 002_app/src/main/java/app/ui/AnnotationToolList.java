/*
 * Builds the JavaFX menu of ten commentary tools: it passes NOTE_TOOL and the tool property to its
 * base, and createItems returns one tool item per tool.
 */
package app.ui;

import com.melsanex.platform.common.Enums.Tool;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;

/** Menu button listing the commentary tools, in AnnotationToolbar order. */
public final class AnnotationToolList extends ToolSelectMenuButton {
  public AnnotationToolList(ObjectProperty toolProperty) {
    super(Tool.NOTE_TOOL, toolProperty);
  }

  @Override
  protected final List createItems() {
    // The list order is the menu order; adding or removing a tool here needs the same change in
    // AnnotationToolbar.initialize, whose popup lists the same ten tools in this order.
    List items = new ArrayList();
    items.add(createToolItem(Tool.NOTE_TOOL));
    items.add(createToolItem(Tool.BOX_CALLOUT_TOOL));
    items.add(createToolItem(Tool.BALLOON_CALLOUT_TOOL));
    items.add(createToolItem(Tool.LINE_CALLOUT_TOOL));
    items.add(createToolItem(Tool.ANNOTATION_TOOL));
    items.add(createToolItem(Tool.CURLY_ANNOTATION_TOOL));
    items.add(createToolItem(Tool.ELLIPSE_TOOL));
    items.add(createToolItem(Tool.BOX_TOOL));
    items.add(createToolItem(Tool.ROUNDED_BOX_TOOL));
    items.add(createToolItem(Tool.ARROW_TOOL));
    return items;
  }
}
