/*
 * OK handler for AutoUpdateDialog. It maps the selected box to the interval value 0, 1, 7, 14 or
 * 30, which are the same values the dialog reads back to preselect a box. It stores that value,
 * writes the settings and then closes the dialog.
 */
package app.ui;

import app.license.SettingsManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class SaveUpdateFrequencyListener implements ActionListener
{
  private JCheckBox everyTimeBox;
  private JCheckBox everyDayBox;
  private JCheckBox everyWeekBox;
  private JCheckBox everyTwoWeeksBox;
  private JCheckBox every30DaysBox;
  private AutoUpdateDialog dialog;
  
  SaveUpdateFrequencyListener( AutoUpdateDialog dialog, JCheckBox everyTimeBox, JCheckBox everyDayBox, JCheckBox everyWeekBox, JCheckBox everyTwoWeeksBox, JCheckBox every30DaysBox )
  {
    this.dialog = dialog;
    this.everyTimeBox = everyTimeBox;
    this.everyDayBox = everyDayBox;
    this.everyWeekBox = everyWeekBox;
    this.everyTwoWeeksBox = everyTwoWeeksBox;
    this.every30DaysBox = every30DaysBox;
  }
  
  @Override
  public final void actionPerformed( ActionEvent e )
  {
    // The first selected box in this order wins; the dialog's ButtonGroup allows only one. For
    // example, the week box stores 7. If no box is selected, no interval is set.
    if( everyTimeBox.isSelected() )
      SettingsManager.setUpdateInterval( 0 );
    else if( everyDayBox.isSelected() )
      SettingsManager.setUpdateInterval( 1 );
    else if( everyWeekBox.isSelected() )
      SettingsManager.setUpdateInterval( 7 );
    else if( everyTwoWeeksBox.isSelected() )
      SettingsManager.setUpdateInterval( 14 );
    else if( every30DaysBox.isSelected() )
      SettingsManager.setUpdateInterval( 30 );
    
    // The settings are written even when no interval was set, so the write then keeps the earlier
    // value.
    SettingsManager.write();
    
    // Hides and disposes the dialog in the same way as the Cancel handler.
    dialog.setVisible( false );
    dialog.dispose();
  }
}
