/*
 * Swing counterpart of AnnotationToolList: it hands NOTE_TOOL and the action group to its base,
 * and initialize fills the base's popup with the same ten commentary tools.
 */
package app.ui;

import actions.ActionGroup2;
import chart.tools.ChartToolConstants;


import javax.swing.ButtonGroup;

/** Drop-down button of the commentary tools. */
@SuppressWarnings("serial")
public final class AnnotationToolbar extends ActionDropDownButton {
  public AnnotationToolbar(ActionGroup2 group) {
    super(ChartToolConstants.NOTE_TOOL, group);
  }

  @Override
  protected final void initialize() {
    // One ButtonGroup keeps only one tool selected; the order matches DrawingToolMenuBuilder.
    ButtonGroup group = new ButtonGroup();
    // Each call adds one tool to the base's popup under the shared group, so a tool dropped here
    // must also be dropped from AnnotationToolList to keep both menus alike.
    addToPopup(popup, ChartToolConstants.NOTE_TOOL, group);
    addToPopup(popup, ChartToolConstants.BOX_CALLOUT_TOOL, group);
    addToPopup(popup, ChartToolConstants.BALLOON_CALLOUT_TOOL, group);
    addToPopup(popup, ChartToolConstants.LINE_CALLOUT_TOOL, group);
    addToPopup(popup, ChartToolConstants.ANNOTATION_TOOL, group);
    addToPopup(popup, ChartToolConstants.CURLY_ANNOTATION_TOOL, group);
    addToPopup(popup, ChartToolConstants.ELLIPSE_TOOL, group);
    addToPopup(popup, ChartToolConstants.BOX_TOOL, group);
    addToPopup(popup, ChartToolConstants.ROUNDED_BOX_TOOL, group);
    addToPopup(popup, ChartToolConstants.ARROW_TOOL, group);
  }
}
