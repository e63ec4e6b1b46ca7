package com.melsanex.common.ui.util;

import javax.swing.DefaultButtonModel;

/**
 * Extension to DefaultButtonModel that allows specific bits of state to be dropped
 * completely depending on whether the menu is displayed or not.
 *
 */
final class DropDownButtonModel extends DefaultButtonModel {

	/** Whether we should suppress any fired events. */
	private boolean suppressed = false;

	/** The button instance. */
	private DropDownButton button;

	/**
	 * Constructor. Just keep a reference to our button impl.
	 *
	 * @param button
	 */
	DropDownButtonModel(DropDownButton button) {
		super();
		this.button = button;
	}

	/**
	 * Set the pressed state, but only if over the text part. Also a menu must not
	 * currently be displayed.
	 *
	 * @param pressed Whether this button is pressed.
	 */
	@Override
	public final void setPressed(boolean pressed) {
		// Only change the pressed state if the menu's not displayed and we're not
		// over the arrow.
		if (!button.overArrow && !suppressed) {
			super.setPressed(pressed);
		}
	}

	/**
	 * Activate this model. This means marking it as inactivated until our menu is
	 * finished with because otherwise we have a button whose state should allow it
	 * to be raised but still isn't.
	 */
	public final void activate() {
		if (!isEnabled()) {
			return;
		}
		// This is all we need to pop the button up.
		stateMask |= 5;
		fireStateChanged();
		// Set after the fire so this one change is sent; later changes are dropped until reset.
		suppressed = true;
	}

	/**
	 * Reset all properties. This means disabling suppression and then removing all
	 * other state.
	 */
	public final void reset() {
		// Suppression and overArrow are cleared first; otherwise the setters below would be
		// ignored.
		suppressed = false;
		button.overArrow = false;
		setArmed(false);
		setPressed(false);
		setRollover(false);
		setSelected(false);
	}

	/**
	 * Find out if this model is inactive. This is true if we've activated and the
	 * menu's currently shown.
	 *
	 * @return Whether the menu's currently shown.
	 */
	public final boolean isSuppressed() {
		return suppressed;
	}

	/**
	 * @see DefaultButtonModel#fireStateChanged()
	 */
	@Override
	protected final void fireStateChanged() {
		// Only fire if we're not suppressed.
		if (suppressed) {
			return;
		}

		super.fireStateChanged();
	}

	/**
	 * @see javax.swing.DefaultButtonModel#setArmed(boolean)
	 */
	@Override
	public final void setArmed(boolean armed) {
		// Only fire if we're not suppressed.
		if (suppressed) {
			return;
		}

		super.setArmed(armed);
	}

	/**
	 * @see javax.swing.DefaultButtonModel#setEnabled(boolean)
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		// Only fire if we're not suppressed.
		if (suppressed) {
			return;
		}

		super.setEnabled(enabled);
	}

	/**
	 * @see javax.swing.DefaultButtonModel#setSelected(boolean)
	 */
	@Override
	public final void setSelected(boolean selected) {
		// Only fire if we're not suppressed.
		if (suppressed) {
			return;
		}

		super.setSelected(selected);
	}

	/**
	 * @see javax.swing.DefaultButtonModel#setRollover(boolean)
	 */
	@Override
	public final void setRollover(boolean rollover) {
		// Only fire if we're not suppressed.
		if (suppressed) {
			return;
		}

		super.setRollover(rollover);
	}

}
