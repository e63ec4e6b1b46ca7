package app.chart.actions;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import belviren.TalnetiaDrawer;

import javax.swing.JComponent;

/** Sets the harmonic pattern of the selected Talnetia drawings; turns their auto-detection off. */
public final class TalnetiaPatternAction extends SelectionAction {
  private TalnetiaPattern pattern;

  public TalnetiaPatternAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    // The descriptor value must be a TalnetiaPattern.
    pattern = (TalnetiaPattern)parms.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof TalnetiaDrawer; }

  @Override
  protected final void processItem(InteractiveItem item) {
    ((TalnetiaDrawer)item).getSettings().setPattern(pattern);
    ((TalnetiaDrawer)item).getSettings().setAutoDetect(false);
  }

  /** Checked when the drawing shows this pattern already. */
  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    return item instanceof TalnetiaDrawer && ((TalnetiaDrawer)item).getSettings().getPattern() == pattern;
  }
}
