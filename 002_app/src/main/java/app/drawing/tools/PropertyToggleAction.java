package app.drawing.tools;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.io.Figure2;

/**
 * Flips one boolean property of each selected drawing that has it; checked when the property is
 * on.
 */
public abstract class PropertyToggleAction extends SelectionAction
{
  private final String property;

  protected PropertyToggleAction(Object owner, ActionDescriptor desc, String property)
  {
    super(owner, desc);
    this.property=property;
  }

  @Override
  protected void processItem(InteractiveItem item)
  {
    Figure2 f=item.getStyle();
    f.setProperty(property, !f.getProperty(property));
  }

  @Override
  protected boolean isItemEnabled(InteractiveItem item) { return item.getStyle().getProperty(property); }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item.getStyle()!=null && item.getStyle().hasProperty(property); }
}
