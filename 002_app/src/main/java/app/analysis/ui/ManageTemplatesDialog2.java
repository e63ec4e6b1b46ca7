/*
 * Shows all chart templates in a table and lets the user rename, delete, reorder, import and
 * export them. Each button handler reads the table's selection or items only when it fires.
 * Deletes and imports reload the rows from ChartTemplate.getAll(), and reorders write the table's
 * item order back through setOrderedTemplates. A selection listener enables export for exactly one
 * selected row and the other selection buttons for one or more.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.fx.TableRowDragFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ChartTemplate;

import app.ui.ValidatedDialog;
import app.columns.RecordColumns;
import app.columns.TableConfig;
import app.layout.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.stage.FileChooser;

/** Dialog for managing chart templates */
public final class ManageTemplatesDialog2 extends ValidatedDialog 
{
   /**
    * Assigned after the buttons are created, which works because the button handlers read this
    * field only when clicked.
    */
   private TableView templateTable;
   
   public ManageTemplatesDialog2() 
   {
      super( true );
      setTitle( localize( "TITLE_MANAGE_TEMPLATES" ) );
      setTopLabel( "MSG_MANAGE_TEMPLATES", 500 );
      setIcon( Enums.Icon.MANAGE );
      
      // The boolean is true for exactly the buttons the selection listener later enables and
      // disables; import, which gets false, is never touched by it.
      Button ren = createButton( "BTN_RENAME", true, ( ae ) -> 
      {
         // Only the single selected item, the last one picked, is passed, even when several rows
         // are selected.
         new StudyDialogs( (ChartTemplate)templateTable.getSelectionModel().getSelectedItem() ).show();
      });
      Button del = createButton( "BTN_DELETE", true, ( ae ) -> 
      {
         List<ChartTemplate> selItems = templateTable.getSelectionModel().getSelectedItems();
      
         // Joins the names with commas, so A and B give "A, B" in the confirmation text.
         String names = "";
         for( ChartTemplate t : selItems )
         {
            if( !CommonUtils.isEmpty( names )) names += ", ";
            names += t.getName();
         }
         if( confirm( localize( "TITLE_DELETE_TEMPLATE", names ), 
               localize( "MSG_DELETE_TEMPLATE", names ) ) )
         {
            boolean changed = false;
            String defName = null;
            // Clears the default settings before any deletion, so the default is dropped before
            // its template goes away; the deleted-default notice is sent only if auto-apply had
            // been on.
            for( ChartTemplate t : selItems )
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
            if( changed ) ComponentFactory.onDefaultTemplateDeleted( defName );

            for( ChartTemplate t : selItems )
            {
               try
               {
                  t.delete();
               }
               catch( MWException e )
               {
                  // A failed delete is printed, and the remaining templates are still deleted.
                  e.printStackTrace();
               }
            }
            // Reloads from the stored list, so any template whose delete failed still shows.
            templateTable.getItems().setAll( ChartTemplate.getAll() );
         }
      } );
      
      Button up = createButton( "BTN_UP", true, ( e ) -> 
      {
         UiUtil.moveSelectedUp( templateTable );
         // After the move, the whole visible order is saved as a new list.
         ChartTemplate.setOrderedTemplates( new ArrayList<ChartTemplate>( templateTable.getItems() ) );
      });
      
      Button down = createButton( "BTN_DOWN", true, ( e ) -> 
      {
         UiUtil.moveSelectedDown( templateTable );
         ChartTemplate.setOrderedTemplates( new ArrayList<ChartTemplate>( templateTable.getItems() ) );
      });
      
      Button impt = createButton( "BTN_IMPORT", false, ( ae ) -> 
      {
         FileChooser fc = new FileChooser();
         fc.setInitialDirectory( ChartDefaults.getDefaultDirectory() );
         fc.setTitle( localize( "TITLE_CHOOSE_TEMPLATE_FILE" ) );
         fc.getExtensionFilters().add( new FileChooser.ExtensionFilter( localize( "MSG_TEMPLATE_FILES" ), "*.tml", "*.TML" ) );
         // Several files may be chosen, and a null or empty result means the user cancelled.
         List<File> files = fc.showOpenMultipleDialog( this );
         if( CommonUtils.isNullOrEmpty( files )) return;
         
         // Remember directory
         File dir = files.get( 0 ).getParentFile();
         // The first file's folder is stored as the template directory.
         ChartDefaults.setTemplateDirectory( dir );

         try
         {
            // Try to import the templates
            for( File file : files )
            {
               ChartTemplate t = ChartTemplate.readTemplate( file );
               if( t == null )
               {
                  showWarning( "TITLE_INVALID_TEMPLATE_FILE", 
                        localize( "MSG_INVALID_TEMPLATE_FILE", file.getName() ) );
                  // An unreadable file shows a warning and stops the import: the files after it
                  // are not tried, but the earlier ones stay imported.
                  break;
               }
               // Check if template exists, confirm overwrite
               ChartTemplate t2 = ChartTemplate.find( t.getName() );
               if( t2 != null )
               {
                  if( !confirm( "TITLE_TEMPLATE_EXISTS", 
                        localize( "MSG_TEMPLATE_EXISTS", t.getName() ) ) ) 
                  {
                     // Declining skips only this file, and the loop goes on with the next.
                     continue;
                  }
                  // The write stores the new template over the old one's row, so a failed write
                  // leaves the old template in place; registering then replaces it.
               }
               t.write();
               ChartTemplate.register( t );
            }
         }
         catch( Exception e )
         {
            // Any exception ends the loop; templates written before it stay, and the refresh below
            // still runs.
            ComponentFactory.showError( this, e.getMessage(), Messages.getString( "TITLE_E_IMPORT_TEMPLATE" ) );
            e.printStackTrace();
         }
         templateTable.getItems().setAll( ChartTemplate.getAll() );
      }  );
      
      Button expt = createButton( "BTN_EXPORT", true, ( ae ) -> 
      {
         // The selection listener enables export only when exactly one row is selected.
         ChartTemplate t = (ChartTemplate)templateTable.getSelectionModel().getSelectedItem();
         
         File dir = ChartDefaults.getDefaultDirectory();      // Output directory
         
         String name = t.getName();
         String fileName = name+".tml";
         File file = new File( dir, fileName );

         FileChooser fc = new FileChooser();
         // A null directory leaves the chooser at its own default start folder.
         if( dir != null ) fc.setInitialDirectory( dir );
         fc.setTitle( localize( "TITLE_CHOOSE_TEMPLATE_FILE" ) );
         fc.getExtensionFilters().add( new FileChooser.ExtensionFilter( localize( "MSG_TEMPLATE_FILES" ), "*.tml", "*.TML" ) );
         // A null result means the user cancelled.
         file = fc.showSaveDialog( this );
         if( file == null ) return;

         // Remember directory
         dir = file.getParentFile();
         ChartDefaults.setTemplateDirectory( dir );

         // Check if file exists, confirm overwrite
         if( file.exists() )
         {
            // Answering No leaves the existing file untouched and skips the export.
            if( !confirm( "TITLE_TEMPLATE_FILE_EXISTS", "MSG_TEMPLATE_FILE_EXISTS" ) ) return;
         }
         // Export the template
         ChartTemplate.export( t, file );
      });
      
      Button close = createCloseButton( "BTN_CLOSE" );

      super.addButtons( new Button[] { ren, del, up, down, impt, expt, close } );
      
      templateTable = createTableView( true );
      templateTable.setPrefHeight( scaled( 300 ) );
      templateTable.setColumnResizePolicy( TableView.CONSTRAINED_RESIZE_POLICY );
      this.setContent(  templateTable );
      
      TableConfig tableConfig = new TableConfig( RecordColumns.ALL );
      // Rows come from ChartTemplate.getAll(), and the column widths are applied after the rows
      // are set.
      templateTable.getItems().setAll( ChartTemplate.getAll() );
      tableConfig.applyColumnWidths( templateTable );

      // After a drag-and-drop reorder, the callback ignores its two arguments and saves the
      // table's full order.
      TableRowDragFactory drag = new TableRowDragFactory( ( cur, next ) -> 
      {
         ChartTemplate.setOrderedTemplates( new ArrayList<ChartTemplate>( templateTable.getItems() ) );
      });
      drag.install( templateTable );
      
      templateTable.getSelectionModel().selectedItemProperty().addListener( ( obs_, old_, val_ ) -> 
      {
         // The selection count drives the buttons: 0 disables all five, 1 enables all five, and 2
         // or more enable all but export.
         int selectionCount = templateTable.getSelectionModel().getSelectedItems().size();
         expt.setDisable( selectionCount != 1 );
         ren.setDisable( selectionCount == 0 );
         del.setDisable( selectionCount == 0 );
         up.setDisable( selectionCount == 0 );
         down.setDisable( selectionCount == 0 );
      });      
      templateTable.setOnMouseClicked(  ( e ) ->
      {
         // fire() does nothing while a button is disabled, so a double-click renames only when a
         // row is selected.
         if( UiUtil.isDoubleClick( e ) ) ren.fire();
      });
   }
}
