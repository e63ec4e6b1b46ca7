/*
 * Stacks a FolderTab above a column of FolderSections, one per SectionModel, with one section
 * expanded to fill the leftover height. The palettes' mouse handler lives in the sections:
 * setSelection pushes it to each section and getSelection reads it back from the first one. The
 * selection field keeps the handler for sections created later by setModels. The paint and
 * visibility setters only forward to sections that already exist, so they take effect only after
 * setModels.
 */
package app.ui.folder;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FolderTab;
import com.melsanex.common.ui.util.ICloseAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ui.input.MouseHandler2;

public class FolderPanel extends JComponent {
	public FolderPanel() {
		setLayout(null);
		// sections is still empty here, so getSelection returns null and nothing is disposed; the
		// DrawingTool is stored until setModels hands it to the sections.
		setSelection(new DrawingTool(this));
		folderTab = new FolderTab();
		add(folderTab);
		folderTab.setText(CommonErrors.getString("LBL_COMPONENTS")); //$NON-NLS-1$
		setPreferredSize(new Dimension(130, 200));
		setMinimumSize(new Dimension(75, 100));
	}

	public final void dispose() {
		folderTab = null;
		if (activeSection != null) {
			if (activeSection.getSelection() != null) activeSection.getSelection().dispose();
			activeSection.dispose();
		}
		activeSection = null;
		for (FolderSection s : sections) {
			s.dispose();
		}
		sections = null;
	}

	public final void addListeners(MouseAdapter ma) {
		attachListener(this, ma);
		attachListener(folderTab, ma);
		for (FolderSection s : sections) {
			s.addListeners(ma);
		}
	}

	public final void removeListeners(MouseAdapter ma) {
		detachListener(this, ma);
		detachListener(folderTab, ma);
		for (FolderSection s : sections) {
			s.removeListeners(ma);
		}
	}

	/**
	 * Removing before adding stops a repeated call from registering the same adapter twice, since
	 * Swing keeps duplicate listeners.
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

	/**
	 * Replaces the tab text; the panel has a single tab.
	 */
	public final void addTab(String tab) {
		folderTab.setText(tab);
	}

	public final void setModels(List<SectionModel> models) {
		FolderSection section;
		for (SectionModel model : models) {
			section = new FolderSection(this, model);
			section.setSelection(selection);
			// The first model becomes active. With an empty list and no earlier sections,
			// sections.get(0) below throws.
			if (sections.isEmpty()) activeSection = section;
			sections.add(section);
			add(section);
		}
		setActiveSection(sections.get(0));
		validate();
	}

	public final void setSelection(MouseHandler2 ms) {
		// With the same handler there is nothing to do; otherwise the old one is disposed before
		// the new one replaces it in every section.
		if (getSelection() == ms) return;
		if (getSelection() != null) getSelection().dispose();
		selection = ms;
		for (FolderSection s : sections) {
			s.setSelection(ms);
		}
	}

	public final MouseHandler2 getSelection() {
		if (CommonUtils.isEmpty(sections)) {
			return null;
		} else {
			return sections.get(0).getSelection();
		}
	}

	/**
	 * Collapses every section, expands the given one and revalidates, so doLayout gives it the
	 * spare height.
	 */
	final void setActiveSection(FolderSection section) {
		for (FolderSection s : sections) {
			s.setExpanded(false);
		}
		section.setExpanded(true);
		activeSection = section;
		validate();
	}

	@Override
	public void doLayout() {
		super.doLayout();
		int currY = 0;
		int width = getSize().width;
		int height = getSize().height;
		// Layout stops after dispose, which clears folderTab.
		if (folderTab == null) return;
		folderTab.setSize(width, FolderTab.tabSize);
		int minHeight = folderTab.getSize().height;
		folderTab.setLocation(0, 0);
		currY += FolderTab.tabSize;
		for (FolderSection s : sections) {
			if (s.isExpanded()) {
				// The expanded section gets what the tab and the 18-pixel collapsed headers leave:
				// with height 200 and three sections it gets 200 - 36 - FolderTab.tabSize.
				s.setSize(width, height - 18 * (sections.size() - 1) - FolderTab.tabSize);
				s.layoutItems();
			} else {
				s.setSize(width, 18);
			}
			minHeight = s.getSize().height;
			s.setLocation(0, currY);
			currY += minHeight;
		}
	}

	public final void setCloseAction(ICloseAction action) {
		folderTab.getCloseButton().setAction(action);
	}

	public final void setItemTopColor(Color c) {
		for (FolderSection s : sections) {
			s.getItems().setGradientStart(c);
		}
	}

	public final void setItemBottomColor(Color c) {
		for (FolderSection s : sections) {
			s.getItems().setGradientEnd(c);
		}
	}

	public final void setHeaderTopPaint(Paint p) {
		for (FolderSection s : sections) {
			s.getHeader().setTopPaint(p);
		}

	}

	public final void setHeaderTextPaint(Paint p) {
		for (FolderSection s : sections) {
			s.getHeader().setTextPaint(p);
		}
	}

	public final void setHeaderBottomPaint(Paint p) {
		for (FolderSection s : sections) {
			s.getHeader().setBottomPaint(p);
		}
	}

	public final void setItemsVisible(boolean value) {
		for (FolderSection s : sections) {
			s.getItems().setItemsVisible(value);
		}
	}

	private List<FolderSection> sections = new ArrayList<FolderSection>();
	private FolderSection activeSection;
	private MouseHandler2 selection;
	protected FolderTab folderTab;
}
