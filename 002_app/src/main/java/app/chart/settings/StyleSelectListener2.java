/*
 * Switches the panel to the style picked in the combo: it looks up that name in the map, loads the
 * style into the controls and refreshes the remove button, but does nothing while updating or when
 * that style is already shown.
 */
package app.chart.settings;

import com.melsanex.platform.databean.RatioStyle;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class StyleSelectListener2 implements ItemListener {

  private RatioStylesPanel owner;

  StyleSelectListener2(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void itemStateChanged(ItemEvent arg0) {
    if (owner.updating) return;
    RatioStyle style = (RatioStyle) owner.styles.get(owner.styleCombo.getSelectedItem());
    if (style == owner.selectedStyle) return;
    owner.selectedStyle = style;
    owner.loadStyle(owner.selectedStyle);
    owner.updateRemoveButton();
  }
}
