/*
 * Removes the style selected in the combo from the panel's map and its combo, then shows the first
 * remaining style in map order, passing the default mark to it if the removed style was the
 * default.
 */
package app.chart.settings;

import com.melsanex.platform.databean.RatioStyle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveStyleListener implements ActionListener {

  private RatioStylesPanel owner;

  RemoveStyleListener(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Setting updating first makes the combo and control events raised during removal skip saving
    // and reselecting.
    owner.updating = true;
    RatioStyle rs = (RatioStyle) owner.styles.remove(owner.styleCombo.getSelectedItem());
    RatioStyle selStyle = (RatioStyle) owner.styles.values().iterator().next();
    if (rs.isDefault()) selStyle.setDefault(true);
    owner.selectedStyle = selStyle;
    owner.loadStyle(owner.selectedStyle);
    owner.styleCombo.removeItem(owner.styleCombo.getSelectedItem());
    owner.styleCombo.setSelectedItem(selStyle.getName());
    owner.updateRemoveButton();
    owner.updating = false;
  }

}
