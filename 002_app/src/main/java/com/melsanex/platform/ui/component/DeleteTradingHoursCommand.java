/*
 * Close action that BoxContainer.insertBox attaches to each box; when the box closes, it disposes
 * the box and removes it through its container.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.ui.util.ICloseAction;

final class DeleteTradingHoursCommand implements ICloseAction
{
  DeleteTradingHoursCommand(BoxContainer pContainer, BuySellBox pBox)
  {
    container = pContainer; box=pBox;
  }

  @Override
  public final void closed()
  {
    box.dispose();
    container.removeBox(box);
  }

  private BoxContainer container; private BuySellBox box;

} // class DeleteTradingHoursCommand
