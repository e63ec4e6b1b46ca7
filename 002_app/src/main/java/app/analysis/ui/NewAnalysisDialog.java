/*
 * Builds the form for creating a new analysis in the host's study: a name, an Empty checkbox and a
 * based-on choice among existing analyses. The name field is pre-filled with the first free
 * "Alternate N". AnalysisNameVerifier checks it against existingNames, which are loaded before the
 * verifier is created. The OK, Cancel and checkbox actions are handled by separate listener
 * classes that hold this dialog and its fields.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;

import app.ui.BaseDialog;
import app.chart.ui.AnalysisHost;
import app.layout.UiUtil;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Dialog for creating a new analysis */
public final class NewAnalysisDialog extends BaseDialog 
{
   /**
    * The listeners use this host to reach the study and its charts and to open the new analysis.
    */
   AnalysisHost study;
   /**
    * Names of the study's stored analyses, filled when the form is built and read by the name
    * check; each element is cast to String.
    */
   List existingNames;
   
   public NewAnalysisDialog( AnalysisHost study )
   {
      super( study.getOwnerWindow() );
      this.study = study;
      setTitle( Messages.getString( "TITLE_NEW_ANALYSIS", study.getStudy().getTitle() ) );
      setIconResource( "images/icons/action/new.png" );
      dismiss();
      setResizable( false );
   }
   
   @Override
   protected void onBeforeClose()
   {
      contentPanel.setLayout( new BorderLayout() );

      JEditorPane msg = ComponentFactory.createEditorPane();
      msg.setText( Messages.getString( "MSG_NEW_ANALYSIS", study.getStudy().getTitle() ) );
      msg.setPreferredSize( UiUtil.computePreferredSize( msg, 450));
      contentPanel.add( msg, BorderLayout.NORTH );

      JPanel mainPanel = new JPanel( new GridBagLayout() );
      mainPanel.setOpaque( false );
      mainPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 5, 0 ));
      contentPanel.add( mainPanel, BorderLayout.CENTER );
      
      existingNames = AnalysisDirectory.getNames( study.getStudy() );
      Analysis analysis = study.getAnalysis();
      
      String [] names;
      // With no stored analyses, the based-on list offers a single "Primary Analysis" entry.
      if( CommonUtils.isNullOrEmpty( (Collection)existingNames ))
      {
         names = new String[] { "Primary Analysis" };
      }
      else
      {
         names = new String[ existingNames.size() ];
         for( int i = 0; i < existingNames.size(); i++ )
         {
            // Each element must be a String, or the cast throws.
            names[i] = (String)existingNames.get( i );
         }
      }
      
      // The host's current analysis name is the default based-on choice.
      String basedOn = analysis.getName();
      
      // Find the first alternate name that is not taken yet
      int x = 1;
      String curName = "Alternate " + x;
      // Loops until it finds a free name: with Alternate 1 and Alternate 2 taken, it tries 1, then
      // 2, then settles on Alternate 3. It always ends because names is finite.
      while( true )
      {
         boolean found = false;
         for( String s : names )
         {
            if( s.equals( curName ) ) found = true;
         }
         if( !found ) break;
         curName = "Alternate " + ++x;
      }
      
      // One constraints object is reused for every cell, so each change to anchor, insets or
      // weight carries into later cells until it is reset.
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.anchor = GridBagConstraints.EAST;
      mainPanel.add( createTitleLabel( Messages.getString( "LBL_NAME" ) +"*", true ), gc );
      
      final JTextField name = new JTextField( 20 );
      name.setText( curName );
      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      gc.insets.left = 5;
      mainPanel.add( name, gc );
      
      // An empty panel with weightx 1 in column 2 takes up any spare width.
      gc.gridx++;
      gc.weightx = 1;
      mainPanel.add( UiUtil.createTransparentPanel(), gc );
      gc.weightx = 0;
      
      final JCheckBox empty = ComponentFactory.createCheckBox( Messages.getString( "LBL_EMPTY" ) );
      gc.gridy++;
      // The checkbox sits in column 1 of row 1, under the name field.
      gc.gridx = 1;
      gc.insets.top = gc.insets.bottom = 3;
      mainPanel.add( empty, gc );
      
      gc.gridy++;
      gc.gridx = 0;
      gc.anchor = GridBagConstraints.EAST;
      gc.insets.top = gc.insets.bottom = 0;
      mainPanel.add( createTitleLabel( Messages.getString( "LBL_BASED_ON" ) ), gc );

      final JComboBox srcBox = ComponentFactory.createComboBox( names );
      // An empty current name keeps the combo's default selection.
      if( !CommonUtils.isEmpty( basedOn ) )
      {
         srcBox.setSelectedItem( basedOn );
      }
      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      gc.insets.left = 5;
      mainPanel.add( srcBox, gc );

      JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
      buttonPanel.setOpaque( false );

      JButton okButton = ComponentFactory.createButton( Messages.getString( "BTN_OK" ) );
      JButton cancelButton = ComponentFactory.createButton( Messages.getString( "BTN_CANCEL" ) );
      
      buttonPanel.add( okButton );
      buttonPanel.add( cancelButton );
      contentPanel.add( buttonPanel, BorderLayout.PAGE_END );
      
      empty.addActionListener( new EmptyCheckListener( this, srcBox, empty ));
      cancelButton.addActionListener( new CancelListener4( this ));
      okButton.addActionListener( new OkListener2( this, name, empty, srcBox ));
      
      ValidatorPane vp = new ValidatorPane( "images/icons/validation/warning.png", this );
      FileNameValidator validator = new AnalysisNameVerifier( this, vp, name, true, name );
      name.setInputVerifier( validator );
      // The duplicate-name check becomes the name field's input verifier, and OK is registered
      // with it through addDisableOnFail.
      validator.addDisableOnFail( okButton );
      
      pack();
      name.requestFocusInWindow();
   }
}
