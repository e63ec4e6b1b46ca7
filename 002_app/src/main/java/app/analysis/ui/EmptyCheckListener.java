/*
 * Keeps the based-on choice in step with the Empty checkbox: the source combo is disabled while
 * Empty is ticked, because an empty analysis copies no data.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

final class EmptyCheckListener implements ActionListener
{
   private JCheckBox empty;
   private JComboBox srcBox;

   EmptyCheckListener( NewAnalysisDialog dialog, JComboBox srcBox, JCheckBox empty )
   {
      this.srcBox = srcBox;
      this.empty = empty;
   }

   @Override
   public void actionPerformed( ActionEvent evt )
   {
      srcBox.setEnabled( !empty.isSelected() );
   }
}
