package app.ui;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import actions.ActionGroup2;
import chart.tools.ChartToolConstants;

import javax.swing.ButtonGroup;

/**
 * TalnetiaToolGroup is a drop down button of the harmonic pattern tools.
 *
 */
public final class TalnetiaToolGroup extends ActionDropDownButton
{
  public TalnetiaToolGroup(ActionGroup2 group)
  {
    // TALNETIA_TOOL is passed here and is always added below, whatever the entitlements.
    super(ChartToolConstants.TALNETIA_TOOL, group);
  }
  
  @Override
  protected final void initialize()
  {
    // One ButtonGroup across all buttons keeps only one tool selected at a time.
    var group = new ButtonGroup();
    // The auto tools exist only with the AUTO_TALNETIA feature and then come first. The order here
    // matches HarmonicToolList.
    if (Entitlements.hasFeature(Feature.AUTO_TALNETIA))
    {
      addToPopup(popup, ChartToolConstants.AUTO_TALNETIA_TOOL, group);
      addToPopup(popup, ChartToolConstants.AUTO_ABCD_TOOL, group);
    }
    addToPopup(popup, ChartToolConstants.TALNETIA_TOOL, group);
    addToPopup(popup, ChartToolConstants.BAT_TOOL, group);
    addToPopup(popup, ChartToolConstants.ALT_BAT_TOOL, group);
    addToPopup(popup, ChartToolConstants.BUTTERFLY_TOOL, group);
    addToPopup(popup, ChartToolConstants.CRAB_TOOL, group);
    addToPopup(popup, ChartToolConstants.DEEP_CRAB_TOOL, group);
    addToPopup(popup, ChartToolConstants.ABCD_TOOL, group);
    addToPopup(popup, ChartToolConstants.ALT_ABCD_TOOL, group);
    addToPopup(popup, ChartToolConstants.THREE_DRIVES_TOOL, group);
    addToPopup(popup, ChartToolConstants.FIVE_0_TOOL, group);
  }
}
