/*
 * Creates the new analysis when OK is pressed, using the dialog's name, Empty checkbox and
 * based-on choice. Unless Empty is ticked, data is copied from the stored source analysis, or from
 * its open chart if the user agrees. The analysis is then written, opened in the host and
 * announced.
 */
package app.analysis.ui;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;

import app.chart.ChartPanel2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class OkListener2 implements ActionListener
{
   private JTextField nameField;
   private JCheckBox emptyCheck;
   private JComboBox basedOnCombo;
   private NewAnalysisDialog dialog;

   OkListener2( NewAnalysisDialog dialog, JTextField nameField, JCheckBox emptyCheck, JComboBox basedOnCombo )
   {
      this.dialog = dialog;
      this.nameField = nameField;
      this.emptyCheck = emptyCheck;
      this.basedOnCombo = basedOnCombo;
   }
   
   @Override
   public void actionPerformed( ActionEvent evt )
   {
      String name = nameField.getText();
      boolean empty = emptyCheck.isSelected();
      String basedOn = (String)basedOnCombo.getSelectedItem();
      try
      {
         Analysis analysis = new Analysis( name, dialog.study.getStudy() );
         if( !empty )
         {
            // Both the open chart for the source, if there is one, and the source's stored copy
            // are fetched; the stored copy is the default source.
            ChartPanel2 currentChart = dialog.study.getChart( basedOn );
            Analysis basedOnA = AnalysisDirectory.load( dialog.study.getStudy(), basedOn );
            if( currentChart != null && currentChart.hasDefinitions() )
            {
               String t = Messages.getString( "TITLE_UNSAVED_CHANGES", currentChart.getWindowTitle() ); 
               int ret = MOptionPane.showDialog( dialog, Messages.getString( "MSG_NEW_ANALYSIS_SAVE_SRC", name ), t,
                     JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE );
               // On Yes, attachData is called on the chart, and the chart's current analysis
               // replaces the stored copy; No keeps the stored copy.
               if( ret == JOptionPane.YES_OPTION )
               {
                  currentChart.attachData();
                  basedOnA = currentChart.getAnalysisContext().getAnalysis();
               }
            }
            // If there is neither a stored copy nor chart data, the analysis is written without
            // copied data.
            if( basedOnA != null ) analysis.setData( basedOnA.getData() );
            AnalysisDirectory.write( analysis, true );
         }
         else
         {
            analysis.setData( "" );
            AnalysisDirectory.write( analysis, true );
         }
         dialog.study.openAnalysis( dialog.study.getStudy(), name );
         ComponentFactory.onAnalysisCreated();
      }
      catch( Exception e )
      {
         e.printStackTrace();
         // The message falls back to toString() when the exception has no message.
         ComponentFactory.showError( dialog, e.getMessage() != null ? e.getMessage() : e.toString(), dialog.getTitle() );
         return;
      }
      // The dialog closes once the analysis has been created. On failure it stays open.
      dialog.setVisible( false );
      dialog.dispose();
   }
}
