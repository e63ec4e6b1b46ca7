package app.api;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import app.chart.ChartSettings;
import app.io.Figure2;
import app.io.TextStyle;
import actions.ActionDescriptor;
import actions.ActionGroup;
import actions.UiAction;
import app.layout.UiUtil;
import flagM.ChangeRecord;
import com.melsanex.common.CommonUtils;

/**
 * Base for figures built on a Figure2 definition. It manages an optional TextBox label inside
 * padding, child handles, lazily built popup groups, drag state kept in boundingBox and offset,
 * and undo records.
 */
public abstract class AbstractFigure extends GraphicItem implements InteractiveItem {
	/** The configuration/style for this drawing */
	protected Figure2 definition;
	
	/** The text box shape if the style/configuration is showing a label */
	protected TextBox shape;
	
	/** Set while clearSelection repaints the figure's region. */
	protected boolean paintSuspended;
	/** True if the object is currently selected*/
	protected boolean selected = false;
	
	/** True if the object is currently hovered over by mouse */
	protected boolean hovered = false;

	/** Set to false to disable resizing */
	private boolean resizable = true;
	
	/** The padding around the text */
	private Insets padding = new Insets(6, 6, 6, 6);

	/** The offset from the anchor point or the mouse position */
	private Point2D offset = new Point2D.Double(0, 0);

	/** The bounding box */
	protected Rectangle2D boundingBox = new Rectangle2D.Double(0, 0, 0, 0);
	
	/** Used to store the position/size */
	private Rectangle2D savedBounds = null;
	
	/** True if we are being dragged */
	private boolean moving = false;

	/** Drag state flags */
	private boolean dragStarted = false;
	protected boolean dragging = false;
	
	private boolean _childChanging = false;
	
	/** Child handles. Useful for user drags and selection */
	protected List children;
	
	/** One or more action groups to include in the popup */
	private List popupGroups = null;
	
	/** The size of the item */
	private Dimension size = new Dimension(0, 0);
	
	/** Width to height ratio from the last resize */
	private double aspectRatio = 1;
	
	private boolean pending = false;
	
	protected Map undoEdits;
	
	protected String name;
	
	/**
	 *  Construct the object. This method initializes all the state and creates and instance
	 *  of the object configuration
	 */
	public AbstractFigure(DrawableArea parent) {
		this(new Figure2(), parent);
	}
	

	/**
	 *  Construct the object using the given configuration
	 */
	public AbstractFigure(Figure2 figure, DrawableArea parent) {
		super(parent);
		definition = figure;
		// The label shape exists only when the definition has text, so methods that touch shape
		// check for null first.
		if(definition.hasText()) {
			shape = new TextBox(definition.getOrCreateText());
		}
		// if definition has no id then this is an addition to the model: it takes its id now, and
		// enters the model when the area adds the figure, so the area keeps this renderer
		if(definition.getId() == null && parent != null) {
			parent.getModel().assignId(definition);
		}
	}
	
	@Override
	public synchronized void refresh() {
		// Releases popup, child, label and geometry state. Afterwards getID returns null and the
		// null checks on definition, shape and padding stop layout and repainting.
		super.refresh();
		
		// clean up popup menu related structures
		if(popupGroups != null) {
			// Groups are cleared before the list is dropped, so their contents are released as
			// well.
			for (ActionGroup g : (List<ActionGroup>)popupGroups) {
				if (g != null) g.clear();
			}
		}
		popupGroups = null;

		// clean child objects
		if (children != null) {
			// Each handle is refreshed before the list is dropped.
			for (Handle child : (List<Handle>)children) {
				child.refresh();
			}
		}
		children = null;
		
		// clean up shape and style
		definition = null;
		if(shape != null) shape.release();
		shape = null;
		
		// clean dimensions
		padding = null;
		boundingBox = null;
		offset = null;
		savedBounds = null;
		
		undoEdits = null;
	}
	
	/**
	 * Hook that subclasses override to fill the groups with addPopupGroup. ensurePopupGroupsList
	 * calls it only while popupGroups is null.
	 */
	public void initPopupGroups() { } // called to lazy load the various popup menus for the object
	
	@Override
	public Object getID() { return definition == null ? null : definition.getId(); }
	@Override
	public void resetState() { }
	@Override
	public void layoutChildren() { }
	@Override
	public void selectItem() { }
	@Override
	public void deselectItem() { }
	@Override
	public void repaint() { }

	/** A figure shows on a chart only while it is not disposed and the chart has settings. */
	public boolean isEnabledFor(ChartSettings settings) { return settings != null && !isSelected(); }

	/** Requests a repaint of the figure's bounds (see invalidate). */
	public void refresh5() { invalidate(); }
	@Override
	public void setLocked(boolean b) {
		// Hover is always cleared. A repaint is requested only when the selected flag actually
		// changes.
		boolean preb = selected;
		selected = b;
		hovered = false;
		if(preb != selected) {
			invalidate();
		}
	}
	
	@Override
	public final boolean isFocused() {
		return hovered;
	}

	@Override
	public void setHovered(boolean b) {
		boolean preb = hovered;
		hovered = b;
		// Hovering also sets selected. Ending the hover leaves selected as it is.
		if(hovered) selected = true;
		if(preb != hovered) invalidate();
	}


	@Override
	public boolean isEditable() {
		return selected;
	}


	@Override
	public boolean isResizable() {
		return true;
	}


	@Override
	public boolean accepts(DrawState state) {
		return true;
	}


	@Override
	public boolean isHovered() {
		Figure2 fig = getStyle();
		return fig == null ? false : fig.isUnderlay();
	}


	@Override
	public final Rectangle2D getLabelBounds() {
		return boundingBox;
	}


	@Override
	public void setToolTip(String tiptext) {
		// The field is read once, so the null check and the calls below use the same instance.
		TextBox shape = this.shape;
		if(shape == null) return;
		shape.setText(tiptext);
		shape.refreshLayout();
		shape.updateBounds();
		updateLayout2();		
	}


	public final String getName3() { return name; }

	/** Set the name of this item */
	@Override
	public final void setText(String name) {
		this.name = name;
	}

	
	@Override
	public final Rectangle2D getHandleBounds() {
		// Requires a label shape. When the shape has no bounds yet, the outer bounds are used.
		Rectangle2D r = shape.getBounds();
		return r == null ? getBounds3() : r;
	}

	/** Set the bounds of the text shape; the outer bounds are recomputed with the padding */
	@Override
	public final void setFrame2(double x, double y, double w, double h) {
		Rectangle2D b = getHandleBounds();
		// Exact equality skips relayout and child updates when nothing changed.
		if(x == b.getX() && y == b.getY() && w == b.getWidth() && h == b.getHeight()) return;

		shape.setBounds(x, y, w, h);
		shape.refreshLayout();
		
		// The outer bounds are cloned before updateLayout2 changes them.
		Rectangle2D bounds = (Rectangle2D)getBounds3().clone();
		updateLayout2();

		if(children == null) return;
		for (Handle c : (List<Handle>)children) {
			if(!c.isActive()) continue;
			bounds.getX();
			bounds.getY();
			bounds.getWidth();
			bounds.getHeight();
			c.refreshLayout();
		}
	}
	
	
	/**
	 * Places the label inside the padding: anchor plus left/top padding, size reduced by both
	 * sides. For example, a 100x40 figure with padding 6 gives an 88x28 label at anchor+(6,6).
	 * Figures without text are skipped.
	 */
	protected void layoutChildren(Rectangle2D bounds) {
		Figure2 fig = definition;
		if (fig == null || !fig.hasText()) return;

		TextBox shape = this.shape;
		Insets padding = this.padding;

		if(shape == null || padding == null) return;

		Point2D p = getAnchor();
		Rectangle2D b = getBounds3();
		shape.setBounds(p.getX()+padding.left, p.getY()+padding.top, 
				      b.getWidth() - (padding.left + padding.right), 
				      b.getHeight() - (padding.top + padding.bottom));
		shape.refreshLayout();

		// Children are laid out only after the label has its new bounds.
		if(CommonUtils.isEmpty(children)) return;

		for (Iterator it = children.iterator(); it.hasNext();) {
			Handle c = (Handle)it.next();
			if(!c.isActive()) continue;
			bounds.getX();
			bounds.getY();
			bounds.getWidth();
			bounds.getHeight();
			c.refreshLayout();
		}
	}
	
	
	@Override
	public final Dimension getPreferredSize() {
		return size;
	}


	protected final void setSize3(int w, int h) {
		size.setSize(w, h);
	}
	
	
	/** Recompute the outer bounds from the text shape bounds plus the padding */
	protected void updateLayout2() {
		// Inverse of layoutChildren. For example, a label at (106,56) sized 88x28 with padding 6
		// gives outer bounds (100,50,100,40).
		Rectangle2D b = getHandleBounds();
		resizeTo(b.getX() - padding.left, b.getY() - padding.top, 
				  b.getWidth() + padding.left + padding.right, 
				  b.getHeight() + padding.top + padding.bottom);
	}


	@Override
	public final TextBox getSelectionHandle() {
		return shape;
	}


	/** Return the padding around the text block */
	@Override
	public final Insets getMargins() {
		return padding;
	}


	/** Set the padding */
	public final void setPadding(int left, int right, int top, int bottom) {
		// Changes the shared Insets in place. getMargins returns this same instance, so holders of
		// it see the change.
		padding.left = left;
		padding.right = right;
		padding.top = top;
		padding.bottom = bottom;
	}


	/** Returns the inside bounds. i.e., the bounds without the margins */
	protected final Rectangle2D getInnerBounds() {
		Rectangle2D b = getBounds3();
		return new Rectangle2D.Double(b.getX()+padding.left, b.getY()+padding.top,
				   b.getWidth() - (padding.left + padding.right), 
				   b.getHeight() - (padding.top + padding.bottom));
	}
	

	/** set the location - i.e, the top left corner */
	@Override
	public void setLocation(double x, double y) {
		Rectangle2D bounds = getBounds3();
		// The delta is taken before super.setLocation moves the bounds. For example, moving from
		// (10,20) to (15,20) shifts the label by (5,0).
		double dx = x - bounds.getX();
		double dy = y - bounds.getY();
		super.setLocation(x, y);
		if(getStyle() == null) return;
		// if this has a text shape, move it too
		if(getStyle().hasText() && shape != null) {
			Rectangle2D b2 = shape.getBounds();
			if(b2 != null) {
				shape.setPosition2(b2.getX()+dx, b2.getY()+dy);
			}
		}
	}
	
	
	@Override
	public Cursor getCursorFor(Point p) {
		return null;
	}


	@Override
	public javafx.scene.Cursor getFxCursorFor(Point p) {
		return null;
	}


	/** Set the offset from the given point to the top left corner */
	@Override
	public final void setDimensions(double width, double height) {
		Rectangle2D bounds = getBounds3();
		// Stores the vector from the given point to the top-left corner. For example, corner
		// (100,50) and point (130,70) give offset (-30,-20).
		if(offset != null) offset.setLocation(bounds.getX()-width, bounds.getY()-height);
	}
	
	
	protected final void setOffset2(double x, double y) {
		if(offset != null) offset.setLocation(x, y);
	}

	/** Move the item, repainting the old and the new region */
	@Override
	public final void setOffset(double x, double y) {
		// The old region is repainted before the move and the new region after it.
		if(isSelectable()) clearSelection();
		setLocation(x, y);
		if(isSelectable()) invalidate();
	}


	@Override
	public void onClick(Point p) {
	}


	/** Run once every figure of the area has been loaded; figures tied to others override it. */
	@Override
	public void updateCursor() {
	}


	/** A double click on the figure; figures that open an editor on it override this. */
	public void onDoubleClick(Point p) {
	}


	@Override
	public void onPressed(Point p) {
	}


	@Override
	public void onReleased(Point p) {
	}


	@Override
	public void onMoved(Point pt) {
	}


	@Override
	public final void invalidate() {
		if(!isSelectable() || !canPaint()) return;
		Rectangle2D b = getBounds3();
		repaintRegion(b);
	}
	

	protected final void repaintRegion(Rectangle2D bounds) {
		Figure2 style = definition;
		DrawableArea p = getParent();
		if(p == null || style == null) return;
		// Always-on-top figures are brought to the front on every repaint request.
		if(style.isAlwaysOnTop()) p.bringToFront(this);
		p.requestRepaint(bounds);
	}

	
	@Override
	public final synchronized void paintBackground(Graphics2D gc) {
		if(isSelected()) return;
		beforePaint();
		if(!canPaint()) return;
		if(isSelectable() && intersectsClip(gc)) {
			try { doPaint(gc); }
			catch(Exception e) { e.printStackTrace(); }
		}
		// While a drag is in progress, a second image is painted at the drag box position as well
		// as the normal one.
		if(moving) {
			try { 
				paintAt(gc, new Point2D.Double(boundingBox.getX(), boundingBox.getY()));
			}
			catch(Exception e) { e.printStackTrace(); }
		}
	}
	

	@Override
	public final void clearSelection() {
		// The flag is restored in finally, even if the repaint request throws.
		paintSuspended = true;
		try { repaintRegion(getBounds3()); }
		finally {
			paintSuspended = false;
		}
	}


	@Override
	public boolean isDragging() {
		return true;
	}


	@Override
	public void updateLayout() {
		recordUndoState();
	}


	@Override
	public void setAnchorPoint(Point2D p) {
		// The drag box top-left is the pointer plus the stored offset. For example, offset
		// (-50,-20) and pointer (300,200) give (250,180). The box keeps its width and height.
		dragging = true;
		if(dragStarted) {
			moving = false;
		}
		else {
			dragStarted = true;
		}
		// bounds
		boundingBox.setRect(p.getX()+offset.getX(), p.getY()+offset.getY(), boundingBox.getWidth(), boundingBox.getHeight());
		moving = true;
	}
	
	
	@Override
	public final void cancelDrag() {
		// The figure's own bounds are left alone. Only commit applies the drag box.
		moving = false;
		dragging = false;
	}


	@Override
	public void commit() {
		// if we are dragging the item, actually set the position
		setLocation(boundingBox.getX(), boundingBox.getY());
		moving = false;
		dragging = false;
	}
	
	
	public final void recordUndoState() {
		// The map is reused between drags and holds one record keyed by getID. It needs a parent
		// with a model.
		if(this.undoEdits == null) {
			this.undoEdits = new LinkedHashMap();
		}
		else {
			this.undoEdits.clear();
		}
		this.undoEdits.put(getID(), new ChangeRecord(getStyle(), getParent().getModel(), false));		
	}

	/** A drag starts: the figure's state is kept for undo until endDrag. */
	@Override
	public void beginDrag() {
		recordUndoState();
	}

	@Override
	public void endDrag() {
		// Each record is ended and added to the model in one update, so one drag is one undo step
		// for all the figures it recorded. The map is then dropped, so a second endDrag adds nothing.
		if(CommonUtils.isEmpty(undoEdits)) return;
		getParent().getModel().beginUpdate();
		for (Iterator it = undoEdits.keySet().iterator(); it.hasNext();) {
			Object id = it.next();
			ChangeRecord edit = (ChangeRecord)undoEdits.get(id);
			if(edit == null) continue;
			edit.end();
			getParent().getModel().applyEdit(edit);
		}
		getParent().getModel().endUpdate();
		ensureChildrenClear();
	}
	
	
	public final void ensureChildrenClear() {
		if(this.undoEdits != null) {
			this.undoEdits.clear();
			this.undoEdits = null;
		}
	}

	@Override
	public final void paintOverlay(Graphics2D gc) {
		if(isSelected() || !isSelectable() || !canPaint() || !intersectsClip(gc)) return;
		if(selected) {
			try { paintBody(gc); }
			catch(Exception e) { e.printStackTrace(); }
		}
	}


	/** Runs before each paint of the figure, so a figure can lay itself out again first. */
	protected void beforePaint() {
	}


	protected void paintBody(Graphics2D gc) {
		if(isSelected()) return;
		paintChildren(gc);
	}


	/** called when dragging to paint the item as it is being dragged */
	protected void paintAt(Graphics2D gc, final Point2D p) {
		if(isSelected()) return;
		Rectangle2D b = getBounds3();
		double dx = p.getX() - b.getX();
		double dy = p.getY() - b.getY();
		// The translation is reversed after painting, so the caller gets the context back at its
		// original origin.
		gc.translate(dx, dy);
		paintWithChildren(gc);
		gc.translate(-dx, -dy);
	}


	protected void paintWithChildren(Graphics2D gc) {
		if(isSelected()) return;
		doPaint(gc);
		paintOverlay(gc);
	}
	
	@Override
	public void setParent(final DrawableArea p) {
		super.setParent(p);
		if(children == null) return;
		for (Iterator it = children.iterator(); it.hasNext();) {
			Handle c = (Handle)it.next();
			c.setParent(p);
		}
	}


	/** Set the bounds for the object */
	@Override
	public final void setBounds(double x, double y, double w, double h) {
		// Cloned before resizing, so layoutChildren receives the pre-resize rectangle.
		Rectangle2D orig = (Rectangle2D)(getBounds3().clone());
		resizeTo(x, y, w, h);
		layoutChildren(orig);
	}


	/** Resize the bounding box */
	protected final void resizeTo(double x, double y, double w, double h) {
		// size is a minimum. For example, a request of 20x10 with size 40x30 becomes 40x30, ratio
		// 1.33. A height of 0 with no minimum gives an infinite or NaN ratio, since double
		// division does not throw.
		w = Math.max(w, size.width);
		h = Math.max(h, size.height);
		
		aspectRatio = w/h;
		
		// Outside a drag, the offset is reset to minus half the size so the next drag centres on
		// the pointer: 100x40 gives (-50,-20). During a drag, the offset and box size stay fixed.
		if(!dragging) {
			// center the drag offset on the item
			setOffset2(-1 * w / 2, -1 * h / 2);
			if(boundingBox != null) boundingBox.setRect(boundingBox.getX(), boundingBox.getY(), w, h);
		}
		super.setBounds(x, y, w, h);
	}


	@Override
	public boolean isMovable() {
		return resizable;
	}



	/** Set to false to disable resizing */
	public final void disableResize(boolean b) {
		resizable = b;
	}
	
	
	/** Returns the child at the requested position, or null */
	@Override
	public Handle getChildAt(Point2D p) {
		// The first selectable child in list order that contains the point wins.
		if(children == null) return null;
		for (final Iterator it = children.iterator(); it.hasNext();) {
			Handle c = (Handle)it.next();
			if(!c.isSelectable()) continue;
			if(c.contains4(p)) return c;
		}
		return null;
	}


	public final List getChildren3() {
		return children;
	}


	@Override
	public String toString() {
		String s;
		if(definition != null && !CommonUtils.isBlank(s = definition.getOrCreateText().getValue())) return s;
		return super.toString();
	}
	
	
	/** Configure the given popup menu using all configured popup menu groups */
	@Override
	public void showPopup(JPopupMenu popup, Point point) {
		final List groups = ensurePopupGroupsList();
		if(CommonUtils.isEmpty(groups) || popup == null) return;
		
		// A separator is added before the first group only if the popup already has items. Later
		// groups are always separated.
		boolean sep = !CommonUtils.isEmpty(popup.getSubElements());
		for (Iterator gi = groups.iterator(); gi.hasNext();) {
			ActionGroup group = (ActionGroup)gi.next();
			if(sep) popup.addSeparator();
			try {
				ButtonGroup bg = null;
				
				// One ButtonGroup is shared by all items of a radio group.
				if(group.isRadio()) bg = new ButtonGroup();
				
				UiAction action;
				for (Iterator it = group.getItems().iterator(); it.hasNext();) {
					Object obj = it.next();
					try {
						if(obj instanceof ActionDescriptor) {
							ActionDescriptor ad = (ActionDescriptor)obj;
							action = getParent().createCommand(ad, point);
							if(action != null) {
								// The action is rebound to this figure, and its state refreshed,
								// only when it points at another object.
								if(action.getStyle2() != this) {
									action.setUserObject(this);
									action.refresh();
								}
								popup.add(UiUtil.createMenuItem(action, bg));
							}
							else {
								CommonUtils.AppLogger.warning("FigureAdapter::_configurePopup() action not found: " + ad);
							}
						}
						else {
							// Items that are not descriptors are cast to ActionGroup. Anything
							// else throws, the exception is caught below, and only that item is
							// skipped.
							ActionGroup subgroup = (ActionGroup)obj;
							final JMenu submenu = UiUtil.createMenu(subgroup.getGroupName()); 
							buildSubmenu(submenu, subgroup, point);
							popup.add(submenu);
						}
					}
					catch(Exception ex2) { ex2.printStackTrace(); }
				}
				sep = true;
			}
			catch(Exception ex) { ex.printStackTrace(); }
		}
	}


	@Override
	public boolean isOverHandle(Point p) {
		return true;
	}


	@Override
	public void showFxPopup(final ContextMenu popup, final Point point) {
	}
	
	
	/**
	 * Builds nested submenus recursively. Each call has its own map, so items share a labelled
	 * radio group only within this submenu.
	 */
	private void buildSubmenu(JMenu parentmenu, ActionGroup group, Point point) {
		ButtonGroup bg = null;
		// HashMap to keep track of all named radio groups
		Map map = new HashMap();
		if(group.isRadio()) bg = new ButtonGroup();
		
		for (Iterator it = group.getItems().iterator(); it.hasNext();) {
			Object obj = it.next();
			try {
				// String entries never become menu items. They are skipped after the divider
				// check.
				if(obj instanceof String) {
					String id = (String)obj;
					if(id == "__MENU_DIVIDER__") parentmenu.addSeparator();
					continue;
				}
				if(obj instanceof ActionDescriptor) {
					final ActionDescriptor ad = (ActionDescriptor)obj;
					final UiAction action = getParent().createCommand(ad, point);
					if(action == null) {
						CommonUtils.AppLogger.warning("FigureAdapter::configureSubmenu() action not found: " + ad);
						continue;
					}
					if(action.getStyle2() != this) {
						action.setUserObject(this);
						action.refresh();
					}
					// Labelled items share a ButtonGroup per label. Unlabelled items use bg, which
					// is null unless the group is radio.
					String gname = group.getLabel((Object)ad);
					if(gname != null) {
						ButtonGroup labelGroup = (ButtonGroup)map.get(gname);
						if(labelGroup == null) {
							labelGroup = new ButtonGroup();
							map.put(gname, labelGroup);
						}
						parentmenu.add(UiUtil.createMenuItem(action, labelGroup));
					}
					else parentmenu.add(UiUtil.createMenuItem(action, bg));
				}
				else if(obj instanceof UiAction) {
					final UiAction action = (UiAction)obj;
					if(action.getStyle2() != this) {
						action.setUserObject(this);
						action.refresh();
					}
					String gname = group.getLabel((Object)action);
					if(gname != null) {
						ButtonGroup labelGroup = (ButtonGroup)map.get(gname);
						if(labelGroup == null) {
							labelGroup = new ButtonGroup();
							map.put(gname, labelGroup);
						}
						parentmenu.add(UiUtil.createMenuItem(action, labelGroup));
					}
					else parentmenu.add(UiUtil.createMenuItem(action, bg));
				}
				else {
					ActionGroup subgroup = (ActionGroup)obj;
					final JMenu submenu = UiUtil.createMenu(subgroup.getGroupName());
					buildSubmenu(submenu, subgroup, point);
					parentmenu.add(submenu);
				}
			}
			catch(Exception ex) { ex.printStackTrace(); }
		}
	}

	
	
	/** True if there are popup groups for this item */
	@Override
	public boolean isEditing() {
		// Calling this may trigger initPopupGroups.
		return !CommonUtils.isEmpty(ensurePopupGroupsList());
	}


	@Override
	public boolean isMoving() {
		return true;
	}


	@Override
	public boolean isReadOnly() {
		return true;
	}


	@Override
	public boolean isEnabled3() {
		return true;
	}


	/** Add an ActionGroup to the popups for this drawing item */
	protected final void addPopupGroup(ActionGroup group) {
		if(popupGroups == null) popupGroups = new ArrayList();
		popupGroups.add(group);
	}
	
	protected final List getPopupGroups() {
		return popupGroups;
	}


	private List ensurePopupGroupsList() {
		// If a subclass adds no group, initPopupGroups runs again on every call.
		if (popupGroups == null) initPopupGroups();
		return popupGroups;
	}
	    
	
	/** Clears all popup group selections */
	protected final void clearPopupGroups() {
		// Unlike refresh, the groups are not cleared. The next ensurePopupGroupsList call rebuilds
		// them.
		popupGroups = null;
	}

	
	public final void addChild2(Handle h) {
		if(children == null) children = new ArrayList();
		children.add(h);
	}

	public final void removeChild2(Handle h) {
		if(children == null) return;
		children.remove(h);
	}

	/** used by sub-classes to paint any handles */
	protected final void paintChildren(final java.awt.Graphics2D gc) {
		if(children == null) return;
		for (Iterator it = children.iterator(); it.hasNext();) {
			Handle h = (Handle)it.next();
			if(!h.isSelectable()) continue;
			h.paintOverlay(gc);
		}
	}

	
	protected final void paintChildrenAll(final java.awt.Graphics2D gc) {
		if(children == null) return;
		for (Iterator it = children.iterator(); it.hasNext();) {
			Handle h = (Handle)it.next();
			if(!h.isSelectable()) continue;
			h.paintBackground(gc);
		}
	}


	@Override
	public void addChild(Handle h) {
		// A handle the figure does not hold yet joins its handles (figures add theirs this way as
		// they are built). For one it holds, a change by that handle begins: this saves the current
		// bounds and an undo snapshot, and marks a child change until setActiveChild.
		if(children == null || !children.contains(h)) {
			addChild2(h);
			return;
		}
		_childChanging = true;
		savedBounds = (Rectangle2D)getBounds3().clone();
		recordUndoState();
	}


	@Override
	public void removeChild(Handle child) {
	}


	@Override
	public void setActiveChild(Handle h) {
		_childChanging = false;
	}


	public final boolean isChildChanging() {
		return _childChanging;
	}


	protected final Rectangle2D getSavedBounds() {
		return savedBounds;
	}


	@Override
	protected void onLocationChanged(double x, double y) {
		if(children == null) return;
		for (Iterator it = children.iterator(); it.hasNext();) {
			// Every child must be a ResizableItem here, or the cast throws.
			ResizableItem h = (ResizableItem)it.next();
			h.setPosition(x, y);
		}
	}


	@Override
	protected final void onBoundsChanged(double x, double y, double w, double h) {
		if(children == null) return;
		for (Iterator it = children.iterator(); it.hasNext();) {
			ResizableItem ri = (ResizableItem)it.next();
			ri.finishResize();
		}
	}


	@Override
	public Figure2 getStyle() {
		return definition;
	}


	@Override
	public final TextStyle getTextSettings() {
		return definition.getOrCreateText();
	}


	public void copy2() { }

	
	public AbstractFigure copyFigure() {
		final AbstractFigure copy = (AbstractFigure)super.copy();
		// The copy gets its own definition. Its label is restyled to the copy's text style, and
		// each handle is copied and reparented to the copy.
		copy.definition = definition.duplicate();
		if(shape != null) {
			copy.shape = shape.copy();
			copy.shape.setStyle(copy.definition.getOrCreateText());
		}
		if(boundingBox != null) copy.boundingBox = (Rectangle2D)boundingBox.clone();
		if(children != null) {
			List c = new ArrayList();
			for (Iterator it = children.iterator(); it.hasNext();) {
				final Handle h = (Handle)it.next();
				Handle c2 = h.copyHandle();
				c2.setParent(copy);
				c.add(c2);
			}
			copy.children = c;
		}
		if(offset != null) copy.offset = (Point2D)offset.clone();
		if(padding != null) copy.padding = (Insets)padding.clone();
		// Selection, hover, popup and undo state are not carried over to the copy.
		copy.selected = false;
		copy.hovered = false;
		copy.popupGroups = null;
		copy.undoEdits = null;
		return copy;
	}


	/** Replaces a non-empty child list with a new empty one */
	protected final void ensureChildren() {
		// Only a non-empty list is replaced. A null list stays null.
		if(!CommonUtils.isEmpty(children)) {
			children = new ArrayList();
		}
	}


	/** Return the color tinted with the default amount */
	protected final Color tintDefault(Color c) {
		// 70 is passed to withAlphaScale as the alpha.
		return tint(c, 70);
	}


	protected static Color tint(Color c, int alpha) {
		if(c == null) return c;
		// Null and already translucent colours are returned unchanged.
		if(c.getAlpha() < 255) return c;
		return UiUtil.withAlphaScale(c, alpha);
	}

	@Override
	public GraphicItem copy() {
		return copyFigure();
	}


	
	@Override
	public Object clone() {
		return copyFigure();
		
	}


}
