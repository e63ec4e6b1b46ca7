/*
 * Builds one collapsible palette section: a SectionHeader on top and, when expanded, a scroll pane
 * over the ItemPanel's canvas. Releasing the mouse on the header asks the owning FolderPanel to
 * make this section active, and wheel events on the canvas are forwarded to the scroll pane.
 * setExpanded rebuilds the children each time it is called. layoutItems sizes the canvas to the
 * current width so the scroll pane knows how tall the item grid is.
 */
package app.ui.folder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import ui.input.MouseHandler2;

public final class FolderSection extends JComponent {
	public FolderSection(FolderPanel parent, SectionModel sm) {
		this.parent = parent;
		header = new SectionHeader(sm.getTitle(), sm.getIcon());
		items = new ItemPanel(sm.getItems());
		scrollPane = new JScrollPane(items.getSwingCanvas());
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		JScrollBar vertScrollBar;
		if ((vertScrollBar = scrollPane.getVerticalScrollBar()) != null) {
			// Each scroll step moves sixteen pixels; the size-variant hint takes effect when the
			// bar's UI is refreshed.
			vertScrollBar.setUnitIncrement(16);
			vertScrollBar.putClientProperty("JComponent.sizeVariant", "small");
			SwingUtilities.updateComponentTreeUI(vertScrollBar);
		}
		header.addMouseListener(new SectionClickListener(this));
		MouseWheelListener ma2 = new WheelForwardListener(this);
		items.getSwingCanvas().addMouseWheelListener(ma2);
		setExpanded(false);
		setLayout(new GridBagLayout());
	}

	public final void dispose() {
		header = null;
		if (items != null) items.refresh();
		items = null;
	}

	public final void layoutItems() {
		int width = getWidth();
		if (width > 0) {
			// Preferred height comes from ItemPanel.computeHeight for this width, and deselectAll
			// then moves the labels into the same grid. This is skipped at zero width, before the
			// section has been laid out.
			items.getSwingCanvas().setPreferredSize(new Dimension(width, items.computeHeight(width)));
			items.deselectAll();
		}
	}

	public final void addListeners(MouseAdapter ma) {
		attachListener(this, ma);
		attachListener(header, ma);
		attachListener(items.getSwingCanvas(), ma);
		attachListener(scrollPane, ma);
	}

	public final void removeListeners(MouseAdapter ma) {
		detachListener(this, ma);
		detachListener(header, ma);
		detachListener(items.getSwingCanvas(), ma);
		detachListener(scrollPane, ma);
	}

	/**
	 * Removing then adding keeps the adapter from being registered twice.
	 */
	private static void attachListener(JComponent compy, MouseAdapter ma) {
		compy.removeMouseListener(ma);
		compy.removeMouseMotionListener(ma);
		compy.addMouseListener(ma);
		compy.addMouseMotionListener(ma);
	}

	private static void detachListener(JComponent compy, MouseAdapter ma) {
		compy.removeMouseListener(ma);
		compy.removeMouseMotionListener(ma);
	}

	public final void setSelection(MouseHandler2 ms) {
		items.setSwingMouseHandler(ms);
	}

	public final MouseHandler2 getSelection() {
		return items.getSwingMouseHandler();
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final ItemPanel getItems() {
		return items;
	}

	public final SectionHeader getHeader() {
		return header;
	}

	public final void setExpanded(boolean boo) {
		expanded = boo;
		// Any pick among the items is cleared whenever the section opens or closes.
		items.clearSelection();
		removeAll();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.BOTH;
		// The header is held to 18 pixels high, the collapsed height FolderPanel.doLayout assumes.
		header.setMinimumSize(new Dimension(80, 18));
		header.setPreferredSize(new Dimension(80, 18));
		add(header, gbc);
		if (expanded) {
			// The scroll pane sits in the second row and takes all extra height through weighty.
			gbc.gridy++;
			gbc.weighty = 1;
			add(scrollPane, gbc);
			layoutItems();
		}
		validate();
	}

	JScrollPane scrollPane;
	FolderPanel parent;
	private ItemPanel items;
	private SectionHeader header;
	private boolean expanded = false;
}
