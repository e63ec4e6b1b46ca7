/*
 * Holds one DataLabel per ComponentInfo as figures on a drawing area, laid out as a left-to-right
 * grid of fixed-size cells.
 */
package app.ui.folder;

import app.api.ComponentInfo;
import app.api.DataLabel;
import app.api.DrawableArea;
import app.api.DrawingPanel;
import app.io.FigureModel;
import com.melsanex.common.CommonUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

public final class ItemPanel extends DrawableArea {
	public ItemPanel(List<ComponentInfo> itms) {
		super(new FigureModel());
		DataLabel label;
		for (ComponentInfo itm : itms) {
			label = new DataLabel(this, itm);
			addFigure(label);
			items.add(label);
		}
		deselectAll();
		if (CommonUtils.isDarkTheme()) {
			setFillPaint(background);
		} else {
			setGradientStart(new Color(230, 242, 255));
			setGradientEnd(new Color(190, 210, 243));
		}
	}

	@Override
	protected final void setSwingCanvas(DrawingPanel canvas) {
		super.setSwingCanvas(canvas);
		// Each canvas re-lays the grid when it is resized.
		canvas.addComponentListener(new ResizeListener(this, canvas));
		canvas.setBorder(BorderFactory.createEmptyBorder());
	}

	public final void setItemsVisible(boolean visible) {
		for (DataLabel l : items) {
			l.getData().setInverted(visible);
		}
	}

	@Override
	public final void refresh() {
		super.refresh();
	}

	/**
	 * Computes the height for width w. With room for three cells per row, seven items need three
	 * rows, giving 3 * (itemHeight + 2) + 4. At least one cell per row is assumed, even when w is
	 * narrower than a cell.
	 */
	public final int computeHeight(int w) {
		int rowSize = DataLabel.itemHeight + 2;
		int down = 2;
		int ix = w + 2 - 2;
		int eltWidth = DataLabel.itemWidth + 2;
		int perRow = Math.max(1, ix / eltWidth);
		int rows = (int) Math.ceil((double) items.size() / (double) perRow);
		return (rows * rowSize) + down + 2;
	}

	/**
	 * Clears each label's selection and places it at x = column * (itemWidth + 2) + 2, y = row *
	 * (itemHeight + 2) + 4. If the width fits no cell, perRow is 0 and every label gets its own
	 * row.
	 */
	public final void deselectAll() {
		int i = 0;
		int j = 0;
		int x = getWidth();
		int eltWidth = DataLabel.itemWidth + 2;
		int rowSize = DataLabel.itemHeight + 2;
		int ix = x + 2 - 2;
		int perRow = ix / eltWidth;
		for (DataLabel label : items) {
			label.clearSelection();
			label.setLocation((eltWidth * i) + 2, (rowSize * j) + 4);
			label.invalidate();
			i++;
			if (i >= perRow) {
				i = 0;
				j++;
			}
		}
	}

	private List<DataLabel> items = new ArrayList<DataLabel>();
	private static Color background;
	static {
		background = new Color(237, 237, 237);
	}
}
