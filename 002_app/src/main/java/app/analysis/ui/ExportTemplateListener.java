/*
 * Exports one template from the management table to a .tml file the user picks. The selected row
 * is mapped through the table's sorter to the model before lookup. The chooser starts in the
 * default directory, or in the home directory if there is none. The chosen folder is saved as the
 * template directory, and an existing file is replaced only after a Yes answer.
 */
package app.analysis.ui;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ChartTemplate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

final class ExportTemplateListener implements ActionListener
{
   private ManageTemplatesDialog dialog;
   private JTable table;
   
   ExportTemplateListener( ManageTemplatesDialog dialog, JTable table )
   {
      this.dialog = dialog;
      this.table = table;
   }

   @Override
   public void actionPerformed( ActionEvent e )
   {
      try
      {
         int num = table.getSelectedRowCount();
         // Zero or several selected rows do nothing, so export works on exactly one.
         if( num != 1 ) return;
      
         // convertRowIndexToModel keeps the lookup correct when the view is sorted, for example
         // when view row 0 is model row 3.
         ChartTemplate t = dialog.templateModel.getTemplateAt( table.convertRowIndexToModel( table.getSelectedRow() ));
         if( t == null ) return;
         
         File dir = ChartDefaults.getDefaultDirectory();      // Output directory
         // Falls back to the home directory when no default is set or the default no longer exists
         // on disk.
         if( dir == null || !dir.exists() ) dir = FileSystemView.getFileSystemView().getHomeDirectory();
         
         String name = t.getName();
         // The proposed file is the template name plus .tml, so Sales gives Sales.tml in that
         // directory.
         String fileName = name+".tml";
         File rootFile = new File( dir, fileName );
         
         JFileChooser fc = ComponentFactory.createFileChooser( rootFile.getParentFile(), dialog );
         FileNameExtensionFilter filter = new FileNameExtensionFilter( Messages.getString( "MSG_TEMPLATE_FILES" ), "tml", "TML" );
         fc.setDialogTitle( Messages.getString( "TITLE_CHOOSE_TEMPLATE_FILE" ) );
         fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
         // Only .tml files are listed, in either letter case, and the all-files filter is removed.
         fc.setAcceptAllFileFilterUsed( false );
         fc.setFileFilter( filter );
         fc.setSelectedFile( rootFile );
         fc.setApproveButtonText( Messages.getString( "BTN_EXPORT" ) );
         int ret = fc.showOpenDialog( dialog );
         if( ret != JFileChooser.APPROVE_OPTION ) return;
         
         // Remember directory
         File file = fc.getSelectedFile();
         // The folder is remembered even if the overwrite question below is answered No.
         ChartDefaults.setTemplateDirectory( file.getParentFile() );
         
         // Check if file exists, confirm overwrite
         if( file.exists() )
         {
            if( MOptionPane.showConfirmDialog( dialog, 
                  Messages.getString( "MSG_TEMPLATE_FILE_EXISTS" ), Messages.getString( "TITLE_TEMPLATE_FILE_EXISTS" ),
                  JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION ) return;
         }
         // Export the template
         ChartTemplate.export( t, file );
      }
      catch( Exception ex ) 
      { 
         // Any failure here, including the export itself, is printed and shown to the user.
         ex.printStackTrace(); 
         ComponentFactory.showError( dialog, ex.toString(), "BTN_EXPORT" );
      }
   }
}
