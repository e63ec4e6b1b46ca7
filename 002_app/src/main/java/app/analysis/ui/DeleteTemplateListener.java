/*
 * Deletes the templates selected in the management dialog's table after a Yes/No warning that
 * lists them by name. Before deleting, any selected template that is the stored default is cleared
 * as default. If applying the default was switched on, it is switched off and the deletion is
 * announced. Each template is then deleted, the menus are rebuilt and the dialog reloads its list.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ChartTemplate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

final class DeleteTemplateListener implements ActionListener
{
   private JTable table;
   private ManageTemplatesDialog dialog;
   
   DeleteTemplateListener( ManageTemplatesDialog dialog, JTable table )
   {
      this.dialog = dialog;
      this.table = table;
   }
   
   @Override
   public void actionPerformed( ActionEvent event )
   {
      List<ChartTemplate> list = ManageTemplatesDialog.getSelectedTemplates( dialog, table );
      
      // Builds a comma-separated list: templates A and B give "A, B", because the separator is
      // added only once names is non-empty.
      String names = "";
      for( ChartTemplate t : list )
      {
         if( !CommonUtils.isEmpty( names )) names += ", ";
         names += t.getName();
      }
      
      int ret = MOptionPane.showDialog( dialog, Messages.getString( "MSG_DELETE_TEMPLATE", names ), 
            Messages.getString( "TITLE_DELETE_TEMPLATE", names ),
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE );
      if( ret != JOptionPane.YES_OPTION ) return;
      
      boolean changed = false;
      String defName = null;
      for( ChartTemplate t : list )
      {
         // If deleting the default template, remove as default
         if( CommonUtils.isEqual( ChartDefaults.getDefaultTemplateName(), t.getName() ))
         {
            ChartDefaults.setDefaultTemplateName( null );
            if( ChartDefaults.isApplyDefaultTemplate() )
            {
               changed = true;
               defName = t.getName();
               ChartDefaults.setApplyDefaultTemplate( false );
            }
         }
      }
      // Runs after the default settings are cleared, so handlers already see the default removed.
      if( changed ) ComponentFactory.onDefaultTemplateDeleted( defName );
      
      for( ChartTemplate t : list )
      {
         try
         {
            t.delete();
         }
         catch( MWException e )
         {
            // A failed delete is printed, and the loop goes on to the next template.
            e.printStackTrace();
         }
      }
      ComponentFactory.refreshMenus();
      dialog.refreshTemplates();
   }
}
