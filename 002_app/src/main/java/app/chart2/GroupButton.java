/*
 * Shows a group/ungroup toggle as an image button on the chart. The constructor loads the group
 * images and subscribes to the drawing settings' group property. When that property changes, or
 * the button is used, refreshImages picks the ungroup or group image set from the chart settings.
 * Pointer callbacks swap between the normal, hover and click images and invalidate the component
 * so it repaints.
 */
package app.chart2;

import app.api.ImageCache;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.layout.UiUtil;

import actions.UiAction;

import com.melsanex.common.MWException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Button draw component that toggles grouping on the chart.
 * 
 */
public final class GroupButton extends BaseDrawComponent {
	private Image image;
	private Image normalImage, hoverImage, clickImage;
	private UiAction group;
	private Graph chart;

	/**
	 * Bounds start at the origin with the normal image's size. groupListener is already set when
	 * it is registered here, because field initializers run right after super(p).
	 */
	public GroupButton(Graph p) {
		super(p);
		
		normalImage=ImageCache.loadBufferedImage("images/function/group.png");
		hoverImage=ImageCache.loadBufferedImage("images/function/group_hover.png");
		clickImage=ImageCache.loadBufferedImage("images/function/group_click.png");
		
		image=normalImage;
		this.setBounds(0.0, 0.0, image.getWidth(null), image.getHeight(null)); 
		
		chart=p;
		
		if(chart.getDrawingSettings2()!=null) chart.getDrawingSettings2().groupProperty().addListener(groupListener);
	}
	
	@Override
	public void dispose(){
		// Removes the same listener instance the constructor added, so the settings property stops
		// calling back into this button.
		if(chart.getDrawingSettings2()!=null) chart.getDrawingSettings2().groupProperty().removeListener(groupListener);
		super.dispose();
	}

	/**
	 * Reads the chart from getParent() rather than the chart field and does nothing without a
	 * parent. When studies are grouped it loads the ungroup images, otherwise the group images,
	 * and resets the current image to the new normal one.
	 */
	private void refreshImages(){
		Graph chart=(Graph)this.getParent();
		if(chart==null) return;
		if((chart.getSettings()).isGroupStudies()){
			normalImage=ImageCache.loadBufferedImage("images/function/ungroup.png");
			hoverImage=ImageCache.loadBufferedImage("images/function/ungroup_hover.png");
			clickImage=ImageCache.loadBufferedImage("images/function/ungroup_click.png");
		}else{
			normalImage=ImageCache.loadBufferedImage("images/function/group.png");
			hoverImage=ImageCache.loadBufferedImage("images/function/group_hover.png");
			clickImage=ImageCache.loadBufferedImage("images/function/group_click.png");
		}
			
		image=normalImage;
	}
	
	@Override
	public void doPaint(Graphics2D g) {
		Rectangle2D bounds=this.getBounds3();
		g.drawImage(image, (int)bounds.getX(), (int)bounds.getY(), null);
	}

	@Override
	protected void paintBody(Graphics2D g) {
		doPaint(g);
	}

	@Override
	public boolean isNear(Point2D point) {
		// Ignores the base result, shows the hover image and always returns true; isInside below
		// does the same with the normal image.
		super.isNear(point);
		image=hoverImage;
		invalidate();
		return true;
	}

	@Override
	public boolean isInside(Point2D point) {
		super.isInside(point);
		image=normalImage;
		invalidate();
		return true;
	}

	@Override
	public void onReleased(Point point) {
		super.onReleased(point);
		image=clickImage;
		invalidate();
	}

	@Override
	public void onMoved(Point point) {
		super.onMoved(point);
		try {
			if(UiUtil.isJavaFx()){
				BooleanProperty b=chart.getDrawingSettings2().groupProperty();
				b.set(!b.get()); // Toggles the group setting.
			}else if(group!=null){
				group.reset();
			}
		} catch (MWException e) {e.printStackTrace();}
		refreshImages();
		invalidate();
	}

	/**
	 * Setting the action also reloads the images so they match the current grouping.
	 */
	public void setGroup(UiAction group) {
		this.group=group;
		refreshImages();
	}

	@Override public boolean isResizable() { return false; }
	@Override public boolean isDragging() { return false; }
	@Override public boolean isMovable() { return false; }
	@Override public String toString() { return "GroupButton"; }
	
	private void onGroupChanged(ObservableValue<? extends Boolean> p, Boolean o, Boolean c) {
		refreshImages();
	}
	
	private ChangeListener<Boolean> groupListener=(p, o, c)->onGroupChanged(p, o, c);
}
