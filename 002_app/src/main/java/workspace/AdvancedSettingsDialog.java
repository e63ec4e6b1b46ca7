/*
 * Builds a non-resizable Swing dialog: a description, three check boxes with clickable labels, a
 * connection settings panel and OK/Cancel buttons, stacked in one GridBagLayout column. The
 * components are created in onBeforeClose, not the constructor, so every field and accessor
 * depends on that method having run. The connection panel starts disabled, and updateControls
 * holds the rule for enabling it. Callers read the choices and a built ConnectionInfo through the
 * accessors and learn of OK only through addOkListener.
 */
package workspace;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.ServiceHome;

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

/**
 * Dialog for the advanced data settings and the connection used for them.
 */
public final class AdvancedSettingsDialog extends BaseDialog
{
  /**
   * Package-private, like the other component fields, so other classes in this package can reach
   * them directly; each is null until onBeforeClose runs.
   */
  ConnectionInfoPanel _ffsPanel;
  JCheckBox _realtimeCheckBox;
  JCheckBox _historicalCheckBox;
  JCheckBox _gfCheckbox;
  JButton _okButton;

  public AdvancedSettingsDialog(Container parent)
  {
    super(parent);
    setTitle(Messages.getString("TITLE_ADVANCED_SETTINGS"));
    try
    {
      // An MWException from dismiss() is swallowed so construction continues; other exception
      // types still propagate.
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
    // One constraints object is reused for every content row: gridy grows per row (description 0,
    // check boxes 1, connection panel 2, buttons 3), and fill, weights and insets carry over until
    // changed, so the bottom inset of 5 applies to all rows.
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
    editorPane.setText(Messages.getString("MSG_ADVANCED_SETTINGS"));
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 500));

    gc.gridwidth = 1;
    gc.weightx = 1.0;
    gc.insets.top = 0;
    contentPanel.add(editorPane, gc);

    // Setup the real time / historical enable check boxes
    final ValidatorPane validator = new ValidatorPane("images/icons/validation/warning.png", this);
    final ValidationListener validationListener = new ButtonStateListener(this);

    final JPanel checksPanel = new JPanel(new GridBagLayout());
    checksPanel.setOpaque(false);

    // A second constraints object lays the options out as a grid: box in column 0 and label in
    // column 1, with gridx reset to 0 and gridy incremented before each new row.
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

    _realtimeCheckBox = ComponentFactory.createCheckBox("");
    checksPanel.add(_realtimeCheckBox, gc2);
    gc2.gridx++;
    final JLabel l = ComponentFactory.createLabel(Messages.getString("LBL_ENABLE_REALTIME_DATA"), true);
    // The boxes are created with empty text, so the separate label carries the caption and gets
    // its own mouse listener.
    l.addMouseListener(new ToggleSelectionListener(this));
    checksPanel.add(l, gc2);

    gc2.gridx = 0;
    gc2.gridy++;
    _historicalCheckBox = ComponentFactory.createCheckBox("");
    checksPanel.add(_historicalCheckBox, gc2);
    final JLabel l1 = ComponentFactory.createLabel(Messages.getString("LBL_ENABLE_HISTORICAL_DATA"), true);
    l1.addMouseListener(new CheckBoxToggleListener(this));
    gc2.gridx++;
    checksPanel.add(l1, gc2);

    gc2.gridx = 0;
    gc2.gridy++;
    _gfCheckbox = ComponentFactory.createCheckBox("");
    checksPanel.add(_gfCheckbox, gc2);
    final JLabel l2 = ComponentFactory.createLabel(Messages.getString("LBL_ENABLE_GOOGLE_STOCKS"), true);
    l2.addMouseListener(new CheckBoxToggleListener2(this));
    gc2.gridx++;
    checksPanel.add(l2, gc2);

    gc.gridy++;
    gc.fill = GridBagConstraints.NONE;
    // An inset of 20 indents the check box grid, and fill NONE keeps it at its preferred size;
    // both are changed again for the next row.
    gc.insets.left = 20;
    contentPanel.add(checksPanel, gc);

    // Connection settings for the service
    _ffsPanel = new ConnectionInfoPanel(ServiceHome.getSupportedServiceTypes(), validator, validationListener);
    gc.gridy++;
    // Weight 1.0 gives the connection panel all extra vertical space; it goes back to 0.0 for the
    // button row.
    gc.weighty = 1.0;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    contentPanel.add(_ffsPanel, gc);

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

    cancel.addActionListener(new CloseDialogListener2(this));
    _realtimeCheckBox.addChangeListener(new RefreshChangeListener(this));
    _historicalCheckBox.addChangeListener(new RefreshChangeListener2(this));


    // Starts disabled, matching updateControls for the case where neither real-time nor historical
    // is selected.
    _ffsPanel.setEnabled(false);

    pack();
  }


  /** The connection fields are editable while real-time or historical data is chosen. */
  static void updateControls(AdvancedSettingsDialog d)
  {
    d._ffsPanel.setEnabled(d.isRealtimeSelected() || d.isHistoricalSelected());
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

  public final void setGoogleStocksSelected(boolean b)
  {
    _gfCheckbox.setSelected(b);
  }

  public final boolean isGoogleStocksSelected()
  {
    return _gfCheckbox.isSelected();
  }

  public final void setConnectionInfo(ConnectionInfo connectionInfo)
  {
    _ffsPanel.setConnectionInfo(connectionInfo);
  }

  public final ConnectionInfo getConnectionInfo()
  {
    return _ffsPanel.buildConnectionInfo();
  }

  /**
   * Must be called after onBeforeClose has created _okButton; the OK button gets no other handling
   * from this class.
   */
  public final void addOkListener(ActionListener al)
  {
    _okButton.addActionListener(al);
  }

}
