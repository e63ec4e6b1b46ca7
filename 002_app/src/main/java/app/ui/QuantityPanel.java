/*
 * Combines a quantity spinner with a small overflow button whose popup lists preset quantities and
 * a configure entry. The spinner's step, minimum and the popup entries come from the instrument's
 * order preset, or from the instrument's minimum step when there is none. updateQuantities
 * rebuilds the spinner model and the popup each time, and preset changes reach the panel through
 * OrderPresetManager. The listener classes share the package-private spinner, flag and listener
 * list: SpinnerChangeListener forwards user edits, QuantityMenuListener applies popup choices, and
 * updatingSpinner stops programmatic sets from being forwarded.
 */
package app.ui;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.OverflowButton2;
import app.layout.UiUtil;
import app.orders.OrderPresetListener;
import app.orders.OrderPresetManager;
import app.dom.OrderTabSelector;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

public final class QuantityPanel extends JPanel implements OrderPresetListener {

  /**
   * Shared with the listener classes; its model is replaced on every updateQuantities call.
   */
  JSpinner quantitySpinner;
	private List quantities = new ArrayList();
	MWInstrument instrument;
	OrderPreset orderPreset;
	private OverflowButton2 menuButton;
	private JPopupMenu popupMenu;
	/**
	 * While this is true, SpinnerChangeListener forwards nothing; it is set only around
	 * programmatic setValue calls.
	 */
	boolean updatingSpinner = false;
	/**
	 * External listeners are notified with this panel as the event source.
	 */
	List changeListeners = new ArrayList();
	OrderTabSelector layoutContainer;

  public QuantityPanel() {
    // With a null layout, doLayout places both children by hand.
    setLayout(null);
		setOpaque(false);

		// The initial model runs from 1 to 9999999 in steps of 1 until an instrument is set.
		quantitySpinner = new JSpinner(new SpinnerNumberModel(1, 1, 9999999, 1));
    quantitySpinner.addChangeListener(new SpinnerChangeListener(this));
		ComponentFactory.styleSpinner(quantitySpinner);

		popupMenu = UiUtil.createPopupMenu();
		menuButton = new OverflowButton2(popupMenu);
		menuButton.setFocusable(false);
		// The button size must be set before updateSizes, because that method adds the button's
		// width to the panel's sizes.
		setButtonSize(16, 22);

		updateSizes();
		
		add(quantitySpinner);
		add(menuButton);
		// Registers with the static manager so that preset edits refresh this panel.
		OrderPresetManager.addListener(this);
  }

  public QuantityPanel(MWInstrument instrument) {
  	this();
  	setInstrument(instrument);
  }

  @Override
  public final void doLayout() {
  	final int w = getWidth(), h = getHeight();
  	int sw = menuButton.getPreferredSize().width, sh = menuButton.getPreferredSize().height;
  	// A button taller than the panel is clamped to the panel's height and narrowed by 2. Example:
  	// a 100x18 panel with a 16x22 button gives a 14x18 button at (86,0) and an 86x18 spinner.
  	if (sh > h) {
  		sh = h;
  		sw -= 2;
  	}
  	quantitySpinner.setSize(w - sw, h);
  	quantitySpinner.setLocation(0, 0);
  	menuButton.setSize(sw, sh);
  	menuButton.setLocation(w - sw, (h - sh) / 2);
  }

  private void setButtonSize(int w, int h) {
		menuButton.setMinimumSize(new Dimension(w, h));
		menuButton.setPreferredSize(new Dimension(w, h));
		menuButton.setMaximumSize(new Dimension(w, h));
  }
  
  private void updateSizes() {
  	final int maxW = 100;
  	// Spinner widths are capped at 100, and each panel size is the spinner size plus the button
  	// width. For example, a preferred width of 120 is cut to 100, and with a 16-wide button the
  	// panel's preferred width is 116.
  	final int sw = Math.min(quantitySpinner.getMinimumSize().width, maxW);
  	final int sh = quantitySpinner.getMinimumSize().height;
  	quantitySpinner.setMinimumSize(new Dimension(sw, sh));

  	final int pw = Math.min(maxW, quantitySpinner.getPreferredSize().width);
  	final int ph = quantitySpinner.getPreferredSize().height;
  	quantitySpinner.setPreferredSize(new Dimension(pw, ph));
  	quantitySpinner.setMaximumSize(new Dimension(pw, ph));
  	
  	setMinimumSize(new Dimension(sw + menuButton.getMinimumSize().width, sh));
		setPreferredSize(new Dimension(pw + menuButton.getPreferredSize().width, ph));
		setMaximumSize(new Dimension(pw + menuButton.getPreferredSize().width, ph));
  }

	public void setQuantityValue(int v) {
		// A programmatic set: the flag stops SpinnerChangeListener from forwarding it, so
		// listeners are not told about values they set themselves.
		updatingSpinner = true;
		try {
			quantitySpinner.setValue(v);
		}
		finally {
			updatingSpinner = false;
		}
	}

	public void setSmallSize() {
	 	UiUtil.setMiniSize(quantitySpinner);
		// The button presets are 14x16, 14x18 and 16x22 for small, medium and large, and each size
		// change recomputes the panel's sizes.
		setButtonSize(14, 16);
  	updateSizes();
  }

	public void setMediumSize() {
	 	UiUtil.setSmallSize(quantitySpinner);
		setButtonSize(14, 18);
  	updateSizes();
  }

	public void setLargeSize() {
	 	UiUtil.setRegularSize(quantitySpinner);
		setButtonSize(16, 22);
  	updateSizes();
  }

	public int getQuantity() {
		return CommonUtils.toInt(quantitySpinner.getValue());
	}

	/**
	 * Returns the live list, which updateQuantities clears and refills.
	 */
	public final List getQuantities() {
		return quantities;
	}
	
	public MWInstrument getInstrument() {
		return instrument;
	}

	public void setInstrument(MWInstrument instrument) {
		// Null and the current instance are both ignored, so repeated calls do not rebuild the
		// menu.
		if (instrument == null) return;
		if (instrument == this.instrument) return;
		this.instrument = instrument;
		refreshQuantities();
	}

	@Override
  public final void onPresetChanged(OrderPreset preset) {
		if (preset == null) return;
		// Refreshes for presets that have no instrument, or for this exact instrument instance.
		if (preset.getInstrument() == null || preset.getInstrument() == instrument) {
			refreshQuantities();
		}
  }

	final void refreshQuantities() {
		updateQuantities(instrument == null ? null : instrument.getOrderPreset());
	}

	public void updateQuantities(OrderPreset preset) {
		quantities.clear();
		int minStep = 1;
		if (instrument != null) minStep = instrument.getMinStep();
		// Stored even when null, because ConfigureActionListener reads it to choose a dialog.
		this.orderPreset = preset;
		if (preset != null) {
			// The step is the larger of the instrument's minimum step and the preset increment,
			// and the start value is at least that step. Example: minStep 1, increment 5 and
			// quantity 3 give step 5 and value 5; a quantity of 20 gives value 20.
			int inc = minStep;
			if (preset.getQuantityInc() > inc) inc = preset.getQuantityInc();
			if (preset.getQuantityInc() > inc) inc = preset.getQuantityInc();
			int value = inc;
			if (preset.getQuantity() > inc) value = preset.getQuantity();
			quantitySpinner.setModel(new SpinnerNumberModel(value, inc, 9999999, inc));
      quantities.addAll(preset.getQuantities());
		}
		else {
			// Without a preset, the popup offers minStep times 1, 2, 3, 5, 10 and 15; for example,
			// 100 gives 100 through 1500, and the shift doubles the step.
			int value = minStep;
			quantitySpinner.setModel(new SpinnerNumberModel(value, value, 9999999, value));
			quantities.add(minStep);
			quantities.add(minStep << 1);
			quantities.add(minStep * 3);
			quantities.add(minStep * 5);
			quantities.add(minStep * 10);
			quantities.add(minStep * 15);
		}
		// The spinner is restyled because setting a new model can replace its editor.
		ComponentFactory.styleSpinner(quantitySpinner);
		popupMenu.removeAll();
		QuantityFormatter qf = new QuantityFormatter();
		// Each entry applies its value through QuantityMenuListener; an entry that fails to format
		// is skipped with its stack trace printed, and the rest are still added.
		for (Integer quantity : (List<Integer>) quantities) {
			int value = quantity;
			try {
				JMenuItem mi = new JMenuItem(qf.valueToString(value));
				mi.setHorizontalAlignment(SwingConstants.RIGHT);
				popupMenu.add(mi);
				mi.addActionListener(new QuantityMenuListener(this, value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The configure entry always comes last, after the quantities.
		JMenuItem configure = new JMenuItem(Messages.getString("LBL_CONFIGURE"));
		popupMenu.add(configure);
		configure.addActionListener(new ConfigureActionListener(this));
  	// Sizes are recomputed because the new model can change the spinner's preferred width.
  	updateSizes();
	}

	@Override
  public final void setEnabled(boolean enabled) {
		// The children are enabled explicitly, because enabling or disabling the panel alone does
		// not change them.
		quantitySpinner.setEnabled(enabled);
		menuButton.setEnabled(enabled);
		super.setEnabled(enabled);
  }

	public void addChangeListener(ChangeListener listener) {
		// Duplicates, compared with equals, are ignored, so each listener is notified once per
		// change.
		if (changeListeners.contains(listener)) return;
		changeListeners.add(listener);
	}

	public void setLayoutContainer(OrderTabSelector layoutContainer) {
		this.layoutContainer = layoutContainer;
	}
}
