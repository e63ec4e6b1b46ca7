/*
 * Builds the search form in Swing as a single GridBag row inside optionsPanel. The row holds a
 * search-string label and text field, a type label and combo, an exchange label and combo, the
 * search button, and a filler panel. A single constraints object is reused and changed between
 * adds, so each setting stays in force for every later cell until it is set again.
 */
package app.feed;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel;

import app.layout.UiUtil;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import java.awt.GridBagConstraints;

public final class SearchFormPanel extends VeltaLiaPanel
{
  public SearchFormPanel(VeltaLiaDialog2 parent, AbstractService service)
  {
    super(parent, service);
  }

  @Override
  protected final void bindListeners()
  {
    // Clearing first means that calling this again rebuilds the row instead of adding a second
    // copy of the controls.
    optionsPanel.removeAll();

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 0;
    // insets.left is reset before every add: 0 puts a control next to its label, and 10 separates
    // groups.
    gbc.insets.right = 5;
    gbc.insets.left = 0;
    gbc.insets.top = 0;
    gbc.anchor = GridBagConstraints.EAST;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SEARCH_STRING"), true), gbc);
    gbc.gridx++;
    gbc.insets.left = 0;
    gbc.anchor = GridBagConstraints.WEST;
    underlyingField.setColumns(20);
    optionsPanel.add(underlyingField, gbc);
    gbc.gridx++;
    gbc.insets.left = 10;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), gbc);
    gbc.gridx++;
    gbc.insets.left = 0;
    optionsPanel.add(typeCombo, gbc);
    gbc.gridx++;
    gbc.insets.left = 10;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), gbc);
    gbc.gridx++;
    gbc.insets.left = 0;
    optionsPanel.add(exchangeCombo, gbc);
    gbc.gridx++;
    // gridheight 2, fill NONE and the CENTER anchor also apply to the filler added after the
    // button.
    gbc.gridheight = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets.left = 15;
    optionsPanel.add(searchButton, gbc);
    // The filler is the only cell with weight, so all extra width goes to it and the controls stay
    // packed to the left.
    gbc.weightx = 1;
    gbc.gridx++;
    // Filler that takes up the remaining width
    optionsPanel.add(UiUtil.createTransparentPanel(), gbc);
  }

}
