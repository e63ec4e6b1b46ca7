/*
 * Search panel for CQG instruments that supplies its prompt text from the message bundle and lays
 * out the options row as a right-aligned symbol label, the symbol entry field, the search button
 * and a trailing filler panel. bindListeners builds this row, and the same GridBagConstraints
 * object is carried along and changed between adds, so each component gets the settings in force
 * at its add call.
 */
package broker.services;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import app.layout.UiUtil;

import java.awt.GridBagConstraints;

final public class CqgSearchPanel extends VeltaLiaPanel
{
  public CqgSearchPanel(VeltaLiaDialog2 parent, AbstractService service)
  {
    super(parent, service);
  }
  
  @Override
  final protected String getSearchMessage()
  {
    return Messages.getString("MSG_SEARCH_CQG_INSTRUMENTS");
  }

  // Layout the components for the options panel
  @Override
  final protected void bindListeners()
  {
    // Clearing first stops a repeated call from adding a second copy of the row.
    optionsPanel.removeAll();

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0; c.gridx = 0; c.weightx = 0;
    c.insets.right = 5; c.insets.left = 10; c.insets.top = 0;
    c.anchor = GridBagConstraints.EAST;
    optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), true), c);
    c.gridx++;
    c.insets.left = 0;
    c.anchor = GridBagConstraints.WEST;
    optionsPanel.add(underlyingField, c);
    c.gridx++;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.insets.left = 25;
    optionsPanel.add(searchButton, c);

    // Only the trailing filler gets horizontal weight, so any extra width goes to its column and
    // the label, field and button stay packed to the left.
    c.weightx = 1.0;
    c.gridx++;
    optionsPanel.add(UiUtil.createTransparentPanel(), c);
  }
}
