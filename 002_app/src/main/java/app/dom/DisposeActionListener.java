/*
 * Closes the owning IxlaNorDialog when the action fires, first deactivating the dialog's trail if
 * it has one.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeActionListener implements ActionListener
{
   private IxlaNorDialog owner;

   DisposeActionListener(IxlaNorDialog dialog)
   {
      owner = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event)
   {
      // The null check lets a dialog without a trail still reach close.
      if (owner.trail != null)
         owner.trail.deactivate();
      owner.close();
   }
}
