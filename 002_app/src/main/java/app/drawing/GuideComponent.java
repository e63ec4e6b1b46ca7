/*
 * Keeps a guide drawing in sync with a line model it owns, which is a HorizontalLine for
 * horizontal guides and a VerticalLine otherwise. Horizontal models are registered as overlays on
 * the graph. Vertical models go to the chart panel, the composite view, or both, whichever the
 * graph returns as non-null. initialize adds the model when the settings accept it. repaint
 * refreshes the value and then re-adds, updates or removes the model. dispose removes the model
 * and sets the disposed flag so later repaints do nothing. Each add or remove ends by having the
 * graph recalculate and refresh, or by calling notifyPanelAdded.
 */
package app.drawing;

import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart2.BaseLine;
import app.chart2.HorizontalLine;
import app.chart2.VerticalLine;
import app.drawing2.ChartDrawing;
import app.drawing2.Guide;
import app.io.Figure2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

public final class GuideComponent extends AbstractDrawComponent {
	/**
	 * Set only by dispose. Once true, repaint returns before it touches the graph again.
	 */
	private boolean disposed = false;

	/**
	 * Chosen once in the constructor from the guide's orientation, so the casts to HorizontalLine
	 * or VerticalLine elsewhere match that orientation.
	 */
	private BaseLine guideModel;

	public GuideComponent(Guide guide, Graph graph) {
		super(guide, graph);
		guideModel = guide.isHorizontal() ? new HorizontalLine(guide) : new VerticalLine(guide);
		// Loads the current value at construction, so getDescription has a value before the first
		// repaint.
		guideModel.refreshValue();
	}

	@Override
	public final String getDescription() {
		// Horizontal guides show a rounded price, and vertical guides show an axis-formatted
		// value. Both take the model's last refreshed value.
		if (((Guide) drawing).isHorizontal()) {
			return getTypeName() + ": " + graph.formatPrice(CommonUtils.roundPrice(guideModel.getValue()));
		}
		return getTypeName() + ": " + graph.getAxis().formatValue(CommonUtils.toAxisValue(guideModel.getValue()));
	}

	@Override
	public final String getTypeName() {
		if (((Guide) drawing).isHorizontal()) {
			return Messages.getString("CMP_HORIZONTAL_GUIDE");
		}
		return Messages.getString("CMP_VERTICAL_GUIDE");
	}

	@Override
	public final void repaint() {
		// Stops repaints that arrive after dispose from adding the guide back.
		if (disposed) {
			return;
		}
		super.repaint();

		// The value is refreshed before the settings check, so any later update or removal uses
		// the current value.
		guideModel.refreshValue();

		// If the current settings reject this guide, it is taken off the chart and nothing else
		// happens in this pass.
		if (!acceptsSettings(graph.getSettings())) {
			removeGuide();
			return;
		}

		boolean hasIndicator;
		if (((Guide) drawing).isHorizontal()) {
			hasIndicator = graph.findOverlay(guideModel.getLabel()) != null;
		} else {
			// vertical guides are looked up in the chart panel first, otherwise in the composite view
			ChartPanel2 chartPanel;
			CompositeGraphView compositeView;
			if ((chartPanel = graph.getDrawingSettings()) != null) {
				// When both a chart panel and a composite view exist, only the panel is checked
				// here.
				hasIndicator = chartPanel.findOverlay(guideModel.getLabel()) != null;
			} else if ((compositeView = graph.getDrawingSettings2()) != null) {
				hasIndicator = compositeView.findCrosshair(guideModel.getLabel()) != null;
			} else {
				hasIndicator = false;
			}
		}
		// A missing indicator is registered again. An existing one is refreshed in place, as in
		// the two branches below.
		if (!hasIndicator) {
			addGuide();
		} else if (!((Guide) drawing).isHorizontal()) {
			ChartPanel2 chartPanel;
			if ((chartPanel = graph.getDrawingSettings()) != null) {
				// Unlike the lookup, this updates every target that is present: the panel and the
				// composite view both.
				chartPanel.addIndicator(guideModel.getLabel());
			}
			CompositeGraphView compositeView;
			if ((compositeView = graph.getDrawingSettings2()) != null) {
				compositeView.updateIndicatorLine(guideModel.getLabel());
			}
			graph.notifyPanelAdded();
		} else {
			// The overlay value is updated first with the rounded price, then the model is passed
			// to addOverlay again before the graph recalculates.
			graph.updateOverlayValue(guideModel.getLabel(), CommonUtils.roundPrice(guideModel.getValue()));
			graph.addOverlay((HorizontalLine) guideModel);
			graph.recalculate();
			graph.refresh();
		}
	}

	@Override
	public final void initialize() {
		super.initialize();
		guideModel.refreshValue();
		// The model is only added if the settings accept it. Otherwise the next repaint decides
		// again.
		if (acceptsSettings(graph.getSettings())) {
			addGuide();
		}
	}

	@Override
	public final void dispose() {
		super.dispose();
		// The flag is set before removal, so any repaint started by the removal returns early.
		disposed = true;
		guideModel.refreshValue();
		removeGuide();
	}

	private void removeGuide() {
		if (((Guide) drawing).isHorizontal()) {
			// Removal here uses the guide drawing's label, while the vertical branch uses the
			// model's label.
			graph.removeOverlay(((Guide) drawing).getLabel());
			graph.recalculate();
			graph.refresh();
		} else {
			ChartPanel2 chartPanel;
			if ((chartPanel = graph.getDrawingSettings()) != null) {
				chartPanel.removeIndicator(guideModel.getLabel());
			}
			CompositeGraphView compositeView;
			if ((compositeView = graph.getDrawingSettings2()) != null) {
				compositeView.removeIndicatorLine(guideModel.getLabel());
			}
			graph.notifyPanelAdded();
		}
	}

	/**
	 * Mirrors removeGuide: each orientation registers with the same targets that removeGuide
	 * clears.
	 */
	private void addGuide() {
		if (((Guide) drawing).isHorizontal()) {
			graph.addOverlay((HorizontalLine) guideModel);
			graph.recalculate();
			graph.refresh();
		} else {
			ChartPanel2 chartPanel;
			if ((chartPanel = graph.getDrawingSettings()) != null) {
				chartPanel.addOverlay((VerticalLine) guideModel);
			}
			CompositeGraphView compositeView;
			if ((compositeView = graph.getDrawingSettings2()) != null) {
				compositeView.addCrosshair((VerticalLine) guideModel);
			}
			graph.notifyPanelAdded();
		}
	}

	@Override
	public final ChartDrawing getStudy() {
		// Both getStudy and getStyle return the same Guide object, seen through different types.
		return (Guide) drawing;
	}

	@Override
	public final Figure2 getStyle() {
		return (Guide) drawing;
	}
}
