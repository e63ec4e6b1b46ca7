/*
 * Base for field validators: it hooks key, document and combo item events on one component and
 * runs the subclass check on each. It shows the result by recolouring the field, showing or hiding
 * the owner's message and notifying validation listeners. Subclasses implement validateComponent
 * and call setErrorMessage before returning false. The valid flag is updated even while the
 * component is hidden, but colours, messages and listeners change only while it is showing.
 */
package ui2;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class FieldValidator extends InputVerifier implements KeyListener, DocumentListener {	
	/**
	 * Text shown for a failure; it holds whatever the subclass last set.
	 */
	private String errorMessage="";
	private ValidatorPane owner;
	private boolean validationDisabled = false;
	private List listeners = new ArrayList();
	protected JComponent component;
	/**
	 * Colours saved on the first failure so they can be restored on success; null until then.
	 */
	private Color defaultBackground;
	private Color defaultForeground;
	private boolean valid = false;
	protected boolean required = false;
	
	
	public FieldValidator(ValidatorPane owner, JComponent component) { 
		this.owner = owner;
		this.component = component;
		// Every keystroke triggers a check; text fields are also checked on each document change,
		// and combo boxes on editor keystrokes and selection changes.
		this.component.addKeyListener(this);
		if (this.component instanceof JTextField) {
			((JTextField)component).getDocument().addDocumentListener(this);
		}
		if (this.component instanceof JComboBox) {
			((JComboBox)component).getEditor().getEditorComponent().addKeyListener(this);
			((JComboBox)component).addItemListener(new ComboBoxListener(this));
		}
	}
	/**
	 * Duplicates, by equals, are ignored so a listener is notified once per check.
	 */
	public final void addListener(ValidationListener listener) { 
		if (!listeners.contains(listener)) listeners.add(listener); 
	}
	/** Remove all listeners */
	public final void clearListeners() { listeners = new ArrayList(); }
	public final void addDisableOnFail(JComponent component) { addListener(new ComponentToggler(this, component)); }

	protected abstract boolean validateComponent(JComponent component);
	/** Visually evaluate the component and display the message if the value is not correct */
	public boolean verify(JComponent component) {
		// With validation off, no component or no owner, the check passes without touching the
		// valid flag or the display.
		if (validationDisabled || component == null || owner == null) return true;
		
		// A disabled field always counts as valid, and any failure styling is cleared.
		if (!component.isEnabled()) {
			if (component.isShowing()) {
				if (defaultBackground != null) component.setBackground(defaultBackground);
				if (defaultForeground != null) component.setForeground(defaultForeground);
				owner.hideMessage(component);

				for (Iterator it=listeners.iterator(); it.hasNext(); ) {
					ValidationListener l = (ValidationListener)it.next();
					if (l != null) l.onValid();
				}
			}
			valid = true;
			return true;
		}
		if (validateComponent(component)) {
			valid = true;
			if (component.isShowing()) { 
				if (defaultBackground != null) component.setBackground(defaultBackground);
				if (defaultForeground != null) component.setForeground(defaultForeground);
				owner.hideMessage(component);

				for (Iterator it=listeners.iterator(); it.hasNext(); ) {
					ValidationListener l = (ValidationListener)it.next();
					if (l != null) l.onValid();
				}
			}
			return true;
		}
		else {
			valid = false;
			if (component.isShowing()) {
				for (Iterator it=listeners.iterator(); it.hasNext(); ) {
					ValidationListener l = (ValidationListener)it.next();
					if (l != null) l.onInvalid();
				}
				// Colours are captured before the pink styling is applied, so repeated failures
				// keep the original ones.
				if (defaultBackground == null) defaultBackground = component.getBackground();
				if (defaultForeground == null) defaultForeground = component.getForeground();
				component.setBackground(Color.PINK);
				component.setForeground(Color.BLACK);
				// Hiding before showing replaces any message already displayed for this field.
				owner.hideMessage(component);
				owner.showMessage(component, errorMessage);
			}
			return false;
		}
	}

	/** This method forces validation to be evaluated */
	public final boolean validateNow() { return verify(component); }
	/**
	 * Result of the last check that ran; false before any check.
	 */
	public final boolean isValid() { return valid; }
	public final void disableValidation(boolean disable) { this.validationDisabled = disable; }
	public final void setRequired(boolean required) { this.required = required; }
	protected final void setErrorMessage(String msg) { this.errorMessage = msg; }
	
	public void keyPressed(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	public void keyReleased(KeyEvent e){ verify(component); }
	public void changedUpdate(DocumentEvent e) { verify(component); }
	public void insertUpdate(DocumentEvent e) { verify(component); }
	public void removeUpdate(DocumentEvent e) { verify(component); }
}
