/*
 * Sets one callout type from the descriptor on selected callout components, through the object
 * each returns from copyComponent, and treats an item as checked when that object's callout type
 * equals the action's.
 */
package app.ui.action;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.draw.CalloutComponent;
import com.melsanex.platform.common.Enums;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public final class CalloutTypeAction extends SelectionAction {
  private Enums.CalloutType calloutType;

  public CalloutTypeAction(JComponent owner, ActionDescriptor desc) {
    super(owner, desc);
    // The descriptor value must be an Enums.CalloutType or construction fails here.
    calloutType = (Enums.CalloutType)desc.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof CalloutComponent);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    CalloutComponent drawing = (CalloutComponent)item;
    drawing.copyComponent().setCalloutType(calloutType);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    return ((CalloutComponent)item).copyComponent().getCalloutType() == calloutType;
  }
  
}
