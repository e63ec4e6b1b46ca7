/*
 * Shows a message and five mutually exclusive choices for how often automatic updates are checked,
 * and preselects the choice that matches the interval stored in SettingsManager. On OK,
 * SaveUpdateFrequencyListener reads the same five boxes to save the interval. On Cancel,
 * CloseDialogListener4 closes the dialog without saving. The constructor only sets the title, icon
 * and position and calls dismiss; the content itself is built in onBeforeClose.
 */
package app.ui;

import app.layout.UiUtil;
import app.license.SettingsManager;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class AutoUpdateDialog extends BaseDialog
{

  public AutoUpdateDialog( Window parent )
  {
    super( parent );
    setTitle( Messages.getString( "TITLE_AUTO_UPDATE" ) );
    setIconResource( "images/icons/action/updates.png" );
    dismiss();
    setResizable( false );
    UiUtil.centerOnWindow( parent, this );
  }

  @Override
  protected final void onBeforeClose()
  {
    // One GridBagConstraints object is reused for every row. Each row moves gridy down by one, and
    // inset or anchor changes carry over to all later rows until they are reset.
    contentPanel.setLayout( new GridBagLayout() );
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.insets.bottom = 10;

    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText( Messages.getString( "MSG_AUTO_UPDATE" ) );
    // A width of 450 is passed to UiUtil, which works out the pane's preferred size from it.
    Dimension d = UiUtil.computePreferredSize( pane, 450 );
    pane.setPreferredSize( d );
    gc.weightx = 1;
    contentPanel.add( pane, gc );

    // The group makes the check boxes behave like radio buttons, so selecting one box clears the
    // one selected before.
    ButtonGroup bg = new ButtonGroup();
    JCheckBox everyTimeBox = ComponentFactory.createCheckBox( Messages.getString( "LBL_EVERY_TIME" ) );
    bg.add( everyTimeBox );
    gc.gridy++;
    gc.anchor = GridBagConstraints.WEST;
    // This left indent of 70 and bottom gap of 5 also apply to the four boxes after it, because gc
    // is not reset between them.
    gc.insets.left = 70;
    gc.insets.bottom = 5;
    contentPanel.add( everyTimeBox, gc );

    JCheckBox everyDayBox = ComponentFactory.createCheckBox( Messages.getString( "LBL_EVERY_DAY" ) );
    bg.add( everyDayBox );
    gc.gridy++;
    contentPanel.add( everyDayBox, gc );

    JCheckBox everyWeekBox = ComponentFactory.createCheckBox( Messages.getString( "LBL_EVERY_WEEK" ) );
    bg.add( everyWeekBox );
    gc.gridy++;
    contentPanel.add( everyWeekBox, gc );

    JCheckBox everyTwoWeeksBox = ComponentFactory.createCheckBox( Messages.getString( "LBL_EVERY_2_WEEKS" ) );
    bg.add( everyTwoWeeksBox );
    gc.gridy++;
    contentPanel.add( everyTwoWeeksBox, gc );

    JCheckBox every30DaysBox = ComponentFactory.createCheckBox( Messages.getString( "LBL_EVERY_30_DAYS" ) );
    bg.add( every30DaysBox );
    gc.gridy++;
    contentPanel.add( every30DaysBox, gc );
    
    JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
    buttonPanel.setOpaque( false );
    // The insets and anchor left over from the check box rows are reset here, so the button row
    // sits centred with no left indent.
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 2;
    gc.weightx = 1;
    gc.insets.left = 0;
    gc.insets.top = 5;
    gc.insets.bottom = 0;
    gc.anchor = GridBagConstraints.CENTER;
    contentPanel.add( buttonPanel, gc );

    JButton ok = ComponentFactory.createButton( Messages.getString( "BTN_OK" ) );
    buttonPanel.add( ok );
    JButton cancel = ComponentFactory.createButton( Messages.getString( "BTN_CANCEL" ) );
    buttonPanel.add( cancel );

    // The listener keeps these boxes and checks them in the same order when OK is pressed.
    ok.addActionListener( new SaveUpdateFrequencyListener( this, everyTimeBox, everyDayBox, everyWeekBox, everyTwoWeeksBox, every30DaysBox ));
    cancel.addActionListener( new CloseDialogListener4( this ) );
    
    // Stored 0 or below selects every time, and 1, 7, 14 and 30 select their own boxes. Any other
    // value, such as 3, leaves no box selected, so pressing OK calls no setter and the stored
    // interval stays as it was.
    int updateInterval = SettingsManager.getUpdateInterval();
    if( updateInterval <= 0 )
      everyTimeBox.setSelected( true );
    else if( updateInterval == 1 )
      everyDayBox.setSelected( true );
    else if( updateInterval == 7 )
      everyWeekBox.setSelected( true );
    else if( updateInterval == 14 )
      everyTwoWeeksBox.setSelected( true );
    else if( updateInterval == 30 )
      every30DaysBox.setSelected( true );

    // pack runs after every component has been added, so the dialog takes their preferred sizes.
    pack();
  }
}
