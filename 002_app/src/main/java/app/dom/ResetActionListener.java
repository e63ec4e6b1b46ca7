/*
 * Closes the owning IxlaNorDialog when its action fires, without reading or storing any of its
 * controls.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener
{
   private IxlaNorDialog owner;

   ResetActionListener(IxlaNorDialog dialog)
   {
      owner = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event)
   {
      owner.close();
   }
}
