/*
 * Search panel that rebuilds the inherited options panel as one GridBag row: search label,
 * 20-column search field, exchange label, exchange combo, search button and a stretching filler.
 * The search prompt text comes from the message bundle.
 */
package evvetia;

import app.layout.UiUtil;
import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import java.awt.GridBagConstraints;

public final class EvvetiaVeltaLiaPanel extends VeltaLiaPanel
{
  public EvvetiaVeltaLiaPanel(VeltaLiaDialog2 dialog, AbstractService service2)
  {
    super(dialog, service2);
  }

  @Override
  protected final String getSearchMessage()
  {
    return Messages.getString("MSG_SEARCH_INSTRUMENTS");
  }

  @Override
  protected final void bindListeners()
  {
    // Cleared first so the superclass's own options are replaced, and repeated calls do not add
    // the controls twice.
    optionsPanel.removeAll();

    // Setup the layout constraints
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 0;
    c.gridx = 0;
    c.gridy = 0;
    c.insets.right = 5;
    c.insets.top = 0;
    c.insets.left = 0;
    c.anchor = GridBagConstraints.EAST;

    // Add the search string
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SEARCH_STRING"), true), c);
    c.gridx++;
    c.insets.left = 0;
    c.anchor = GridBagConstraints.WEST;
    underlyingField.setColumns(20);
    optionsPanel.add(underlyingField, c);

    c.gridx++;
    c.insets.left = 10;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), c);

    c.gridx++;
    c.insets.left = 0;
    optionsPanel.add(exchangeCombo, c);

    c.gridx++;
    // The constraint object is reused, so the two-row height, no fill and centre anchor also apply
    // to the filler added after the button.
    c.gridheight = 2;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.insets.left = 15;
    optionsPanel.add(searchButton, c);

    // Only the filler takes extra width, which keeps the controls packed to the left.
    c.weightx = 1.0;
    c.gridx++;
    optionsPanel.add(UiUtil.createTransparentPanel(), c);
  }

}
