package chart.tools;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.BarSize;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	final class BarSizeListener implements ItemListener {

	  private ToolBase owner;

	  BarSizeListener(ToolBase owner) {
	    this.owner=owner;
	  }

	  /**
	     * Applies the selected bar size to the chart's range selection and hides the picker.
	   * @param e the event to be processed
	   */
	  @Override public final void itemStateChanged(ItemEvent e) {
	    // Deselection events are ignored. A null selection leaves both the chart and the picker
	    // unchanged.
	    if (e.getStateChange()==ItemEvent.SELECTED) {
		    BarSize size0=(BarSize) owner.barSizeBox.getSelectedItem();
        if (size0==null) return;
	      ComponentFactory.applyBarSizeTo(owner.mChart.getRangeSelection(), size0);
	      owner.hideBarSizePicker();
	    }
	  }

	}
