/*
 * Swing dialog for one service's data settings: real-time and historical check boxes, a
 * ConnectionInfoPanel built from the service's alert types, and OK/Cancel buttons. The components
 * are created in onBeforeClose, so fields and accessors depend on that method having run. Each box
 * has a change listener and an action listener, and both enable the panel while either box is
 * selected. Label clicks toggle the boxes, the validation listener drives the OK button, and
 * Cancel hides and disposes the dialog. Callers learn of OK only through addOkListener.
 */
package workspace;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.BrokerServiceProfile;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import ui2.ValidationListener;
import ui2.ValidatorPane;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class DataServiceSettingsDialog extends BaseDialog
{
  /**
   * Stored before dismiss() is called; onBeforeClose reads it for the panel's alert types, so it
   * must be non-null by then.
   */
  private BrokerServiceProfile _ffs;
  ConnectionInfoPanel _settingsPanel;
  JCheckBox _realtimeCheckBox;
  JCheckBox _historicalCheckBox;
  JButton _okButton;

  public DataServiceSettingsDialog(Container parent, BrokerServiceProfile ffs)
  {
    super(parent);
    setTitle(Messages.getString("TITLE_DATA_SERVICE_SETTINGS"));
    _ffs = ffs;
    try
    {
      // An MWException from dismiss() is swallowed so construction still reaches setResizable.
      dismiss();
    }
    catch (MWException e)
    {
    }
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose()
  {
    // Reused for each content row: description at gridy 0, check boxes 1, settings panel 2,
    // buttons 3; values carry over until changed, so the bottom inset of 5 applies throughout.
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    gc.weighty = 0.0;
    gc.weightx = 0.0;
    gc.insets.bottom = 5;

    // Description text
    final JEditorPane editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_DATA_SERVICE_SETTINGS"));
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 500));

    gc.gridwidth = 1;
    gc.weightx = 1.0;
    gc.insets.top = 0;
    contentPanel.add(editorPane, gc);

    // Setup the real time / historical enable check boxes
    final ValidatorPane validator = new ValidatorPane("images/icons/validation/warning.png", this);
    // Passed to the settings panel; its onValid and onInvalid set the enabled state of _okButton.
    final ValidationListener validationListener = new DataServiceValidationListener(this);

    final JPanel checksPanel = new JPanel(new GridBagLayout());
    checksPanel.setOpaque(false);

    final GridBagConstraints gc2 = new GridBagConstraints();
    gc2.gridy = 0;
    gc2.gridx = 0;
    gc2.gridwidth = 1;
    gc2.fill = GridBagConstraints.NONE;
    gc2.anchor = GridBagConstraints.WEST;
    gc2.weighty = 0.0;
    gc2.weightx = 0.0;
    gc2.insets.right = 5;
    gc2.insets.bottom = 4;

    // The boxes have empty text; the labels beside them carry the captions and toggle the boxes on
    // click.
    _realtimeCheckBox = ComponentFactory.createCheckBox(""); //$NON-NLS-1$
    checksPanel.add(_realtimeCheckBox, gc2);
    gc2.gridx++;
    final JLabel l = ComponentFactory.createLabel(Messages.getString("LBL_ENABLE_REALTIME_DATA"), true); //$NON-NLS-1$
    l.addMouseListener(new RealtimeLabelClickListener(this));
    checksPanel.add(l, gc2);

    gc2.gridx = 0;
    gc2.gridy++;
    _historicalCheckBox = ComponentFactory.createCheckBox(""); //$NON-NLS-1$
    checksPanel.add(_historicalCheckBox, gc2);
    final JLabel l1 = ComponentFactory.createLabel(Messages.getString("LBL_ENABLE_HISTORICAL_DATA"), true); //$NON-NLS-1$
    l1.addMouseListener(new HistoricalLabelClickListener(this));
    gc2.gridx++;
    checksPanel.add(l1, gc2);

    gc.gridy++;
    gc.fill = GridBagConstraints.NONE;
    // Indents the check box grid by 20; the inset is set back to 0 for the panel row.
    gc.insets.left = 20;
    contentPanel.add(checksPanel, gc);

    // Connection settings for the service
    _settingsPanel = new ConnectionInfoPanel(_ffs.getAlertTypes(), validator, validationListener);
    gc.gridy++;
    gc.weighty = 1.0;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    contentPanel.add(_settingsPanel, gc);

    final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    _okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    buttonPanel.add(_okButton);
    final JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPanel.add(cancel);

    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weighty = 0.0;
    gc.insets.top = 0;
    contentPanel.add(buttonPanel, gc);

    cancel.addActionListener(new DataServiceCloseListener(this));
    // The change listener also runs for programmatic setSelected calls, such as selectRealtime and
    // label clicks, which the action listener does not see.
    _realtimeCheckBox.addChangeListener(new DataServiceRealtimeChangeListener(this));
    _realtimeCheckBox.addActionListener(new DataServiceRealtimeActionListener(this));
    _historicalCheckBox.addChangeListener(new DataServiceHistoricalChangeListener(this));
    _historicalCheckBox.addActionListener(new DataServiceHistoricalActionListener(this));
    // Starts disabled; the listeners enable it once either box becomes selected.
    _settingsPanel.setEnabled(false);

    pack();
  }


  public final void selectHistorical()
  {
    _historicalCheckBox.setSelected(true);
  }

  public final boolean isHistoricalSelected()
  {
    return _historicalCheckBox.isSelected();
  }

  public final void selectRealtime()
  {
    _realtimeCheckBox.setSelected(true);
  }

  public final boolean isRealtimeSelected()
  {
    return _realtimeCheckBox.isSelected();
  }

  public final void setConnectionInfo(ConnectionInfo connectionInfo)
  {
    _settingsPanel.setConnectionInfo(connectionInfo);
  }

  public final ConnectionInfo getConnectionInfo()
  {
    return _settingsPanel.buildConnectionInfo();
  }

  /**
   * Must follow onBeforeClose, which creates _okButton; the dialog adds no OK handling of its own.
   */
  public final void addOkListener(ActionListener al)
  {
    _okButton.addActionListener(al);
  }

}
