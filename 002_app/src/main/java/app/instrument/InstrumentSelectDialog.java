/*
 * Swing dialog that asks for one instrument, showing a message, a symbol search box, a copy button
 * and OK/Cancel. OK starts disabled; InstrumentButtonEnabler enables it once the box holds an
 * instrument. AcceptAction and CancelAction close the dialog and set the inherited movable flag,
 * which isCancelled reads.
 */
package app.instrument;

import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.InstrumentReceiver;
import app.ui.QuickSearchBox;
import app.ui.action.CopyInstrumentAction;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class InstrumentSelectDialog extends BaseDialog implements InstrumentReceiver 
{
    /**
     * Package-visible so that InstrumentButtonEnabler can read it. It stays null until
     * onBeforeClose builds it, so accept and getInstrument need that to have run first.
     */
    QuickSearchBox instrumentSelector;
    private String message;

    public InstrumentSelectDialog(Window owner, String title, String message) 
    {
    	super(owner);
    	// Stored before dismiss() so that onBeforeClose, which places the message in the layout,
    	// finds it already set.
    	this.message = message;
    	setTitle(title);
    	dismiss();
    }
    
	@Override
	protected final void onBeforeClose() 
	{
		GridBagConstraints c;
		
		//add informative text
		c = new GridBagConstraints();
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH; 
		c.gridy = 0;
		c.anchor= GridBagConstraints.WEST;
		c.weightx= c.weighty=0.0;
		JEditorPane mainMessage=ComponentFactory.createEditorPane();
		mainMessage.setText(this.message);
		mainMessage.setPreferredSize(UiUtil.computePreferredSize(mainMessage, 350));
		// The message spans five grid columns, as the button row does, and takes all the spare
		// width.
		c.gridwidth=5;
		c.weightx=1.0;
		c.insets.top=0;
		c.insets.bottom=5;
		contentPanel.add(mainMessage, c);
		
		// Second row: the label, search box and copy button go in columns 0, 1 and 2.
		c.gridy++;
		c.gridx=0;	
		c.gridwidth= 1;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.insets.right=5;
		c.insets.top=2;
		c.insets.bottom=0;
		c.insets.left=20;
		contentPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), false), c);
		// The left indent is meant only for the label, so it is reset before the next cell.
		c.insets.left=0;

		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		instrumentSelector = new QuickSearchBox();
		// A fixed width of 140 pixels at the box's own height; setting the minimum size as well
		// keeps GridBagLayout from shrinking it.
		Dimension sz = new Dimension(140, instrumentSelector.getPreferredSize().height);
		instrumentSelector.setMinimumSize(sz);
		instrumentSelector.setPreferredSize(sz);
		instrumentSelector.setShowPlaceholder(true);
		instrumentSelector.refreshSymbols();
		contentPanel.add(instrumentSelector, c);
		
		c.gridx++;
		ImageButton btnCopyBig = new ImageButton( new CopyInstrumentAction(this));
		btnCopyBig.setPreferredSize(new Dimension(26,26));
		contentPanel.add(btnCopyBig, c);			
		
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.setOpaque(false);
		JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		btnPanel.add(okButton);
		btnPanel.add(cancelButton);
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 5;
		c.weightx = 1.0;
		c.insets.top = 8;
		c.insets.bottom = 0;
		c.insets.right=0;
		c.fill = GridBagConstraints.BOTH;
		contentPanel.add(btnPanel, c);
		
		// OK stays disabled until the selector reports an instrument, so it cannot close the
		// dialog with nothing chosen.
		okButton.setEnabled(false);
		instrumentSelector.addListener(new InstrumentButtonEnabler(this, okButton));
		// clicks OK (when enabled) on the selector's action
		instrumentSelector.addAction(new ClickIfEnabledListener(this, okButton));

		cancelButton.addActionListener(new CancelAction(this));
		okButton.addActionListener(new AcceptAction(this));	    
		// pack() runs after all components are added so the dialog sizes itself to them.
		pack();
		instrumentSelector.requestFocusInWindow();        
	}
	
	@Override
	public final void accept(MWInstrument inst) {
		instrumentSelector.setInstrument(inst);		
	}	
	
	public final MWInstrument getInstrument() {
		return instrumentSelector.getInstrument();
	}

	// lets the button actions of this package set the inherited flag
	final void setMovable(boolean value) {
		movable = value;
	}

    /** BaseDialog keeps the cancelled flag as movable. */
    public boolean isCancelled() { return movable; }
}
