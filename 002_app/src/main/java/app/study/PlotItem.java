/*
 * Represents one named plot of a study on a chart. Its study, data context and main series come
 * from the owning StudyWrapper, and it draws through a DrawContextAdapter on that owner. refresh
 * detaches both, after which those getters return null and the title is empty. refreshFigures
 * rebuilds the shown figures from the plot's figures that are non-null and visible.
 */
package app.study;

import app.chart.Graph;
import app.layout.UiUtil;
import app.action.ChartActions;
import app.ui.settings.StudyDialog2;
import actions.ActionGroup;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public final class PlotItem extends StudyWrapper2
{
	private String plotName;
	private StudyWrapper owner7;
	private DrawContext drawContext;

	public PlotItem(StudyWrapper owner, String plotName, Graph obj) {
		super(owner.getStudyContext(), obj);
		this.plotName=plotName;
		owner7=owner;
		drawContext = new DrawContextAdapter(owner);
		
		ActionGroup editMenu = new ActionGroup(getString("LBL_EDIT"));
		// The legend action is offered only while the legend is visible.
		if(isLegendVisible2())
			editMenu.addAction(ChartActions.SHOW_LEGEND);
		editMenu.addAction(ChartActions.EDIT_STUDY);
		editMenu.addAction(ChartActions.DELETE);
		addActionGroup(editMenu);
	}
	
	
	@Override
	public final void onClick(Point p) {
		// Unsupported studies ignore clicks. JavaFX opens the editor directly; otherwise the edit
		// action runs.
		if(!getStudyInfo().isSupported()) return;
		if(UiUtil.isJavaFx()) { 
			new StudyDialog2(owner7, false).show();
		} else 
			runAction(ChartActions.EDIT_STUDY);
	}

	@Override
	public final Plot getPlot2() {
		// A missing owner, study or runtime descriptor yields null instead of throwing.
		if(owner7==null) return null;
		Study study=owner7.getStudy();
		if(study==null) return null;
		RuntimeDescriptor rt = study.getRuntimeDescriptor();
		if(rt!=null)
			return rt.getPlot(plotName);
		return null;
	}
	

	@Override
	public final String getPlotName() {
		return plotName;
	}

	@Override
	protected final DataSeriesImpl getMainSeries() {
		if(owner7==null) return null;
		return owner7.getMainSeries();
	}

	@Override
	public final DrawContext getDrawContext() {
		return drawContext;
	}

	@Override
	public final DataContext getDataContext() {
		if(owner7==null) return null;
		return owner7.getDataContext();
	}

	@Override
	public final Study getStudy() {
		if(owner7==null) return null;
		return owner7.getStudy();
	}

	public final StudyWrapper getOwner() {
		return owner7;
	}
	

	@Override
	public final synchronized void refresh() {
		super.refresh();
		owner7 = null;
		drawContext = null;
	}
	 
	@Override
	public final String getTitle2()
	{
		try
		{
			// With no study, or if the label lookup throws, the title is empty, so toString never
			// fails.
			if(getStudy()==null)
				return "";
			return getStudy().getLabel(plotName);
		}
		catch(Throwable t)
		{
			logError(t);
		}
		return "";
	}


	@Override
	public final String toString()
	{
		return getTitle2();
	}
	
	public final void refreshFigures()
	{
		try
		{
			List list=new ArrayList();
			for(Figure figure : getStudy().getFigures(plotName)) {
				if(figure==null) continue;			//Ignore and proceed
				if(!figure.isVisible(drawContext)) continue;
				list.add(figure);
			}
			// figures is replaced only after the loop completes; on any error the previous figures
			// stay.
			figures=list;
		}
		catch(Throwable t)
		{
			logError(t);
		}
		
	}
}
