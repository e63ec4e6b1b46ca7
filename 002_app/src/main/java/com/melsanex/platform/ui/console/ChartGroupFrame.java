/*
 * Hosts a dockable group of chart pages whose state is kept in an MFrameInfo record. The
 * constructor parses that record's config XML to restore the window settings and three flags, then
 * restores the layout. onDataChanged writes the same attributes back into the record as XML.
 * onRefresh, cleanup and onSettingsChanged each call it, then mark the record open or closed and
 * call update on it. The dock layout string is kept in the record as well, through onLayoutChanged
 * and getSavedLayout, and setDefaultLayout builds the pages used when there is no saved one.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.DockLayout;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.ui.console.dock.PageDock;

import app.license.SettingsManager;

import java.awt.Dimension;
import java.awt.Point;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChartGroupFrame extends DockableConsoleFrame {

	/**
	 * Holds this frame's persisted config XML, layout string, name and open flag; every save and
	 * restore in this class goes through it.
	 */
	private MFrameInfo frameInfo;

	public ChartGroupFrame(MFrameInfo hub) {
		this.frameInfo = hub;
		setMinimumSize(new Dimension(400, 300));
		int width = 1000, height = 750;
		Document doc = HttpUtil.parseXmlString(frameInfo.getConfig());
		Element config = doc.getDocumentElement();
		readWindowSettings2(config, width, height);

		// Element.getAttribute returns an empty string for a missing attribute, so each blank
		// check leaves the frame's current setting as it is. These three attributes are the ones
		// onDataChanged writes from isFullScreen, isLocked2 and isAutoHide.
		String linkAll = config.getAttribute("linkAll");
		if (!CommonUtils.isBlank(linkAll)) setFullScreen(CommonUtils.parseBoolean(linkAll));
		String linkTime = config.getAttribute("linkTime");
		if (!CommonUtils.isBlank(linkTime)) setLocked3(CommonUtils.parseBoolean(linkTime));
		String showCrossHair = config.getAttribute("showCrossHair");
		if (!CommonUtils.isBlank(showCrossHair)) setAutoHide(CommonUtils.parseBoolean(showCrossHair));

		// The layout is restored after the config has been applied, and onModified then sets the
		// title from the record's name.
		restoreLayout();
		onModified();
		SettingsManager.checkLicense();
		SettingsManager.checkExpiration();
	}

	public final MFrameInfo getActiveChartDock() {
		return frameInfo;
	}

	@Override
	public final void onRefresh() {
		// The parent refresh runs first. Then the frame's current state is serialised into the
		// record, which is marked open and persisted; any failure is printed and swallowed.
		super.onRefresh();
		try {
			onDataChanged();
			frameInfo.setOpen(true);
			frameInfo.update();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public final void cleanup() {
		// The disposed check stops a second call from saving and disposing again. The config
		// snapshot is taken before setVisible(false) and dispose, while the frame still has its
		// bounds, and the record is stored as closed.
		if (disposed) return;
		super.cleanup();
		try {
			onDataChanged();
			frameInfo.setOpen(false);
			frameInfo.update();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		setVisible(false);
		this.dispose();
	}

	@Override
	public final void onSettingsChanged() {
		// Works the same way as cleanup, except that the record is stored with its open flag set
		// to true before the window is hidden and disposed.
		if (disposed) return;
		super.cleanup();
		try {
			onDataChanged();
			frameInfo.setOpen(true);
			frameInfo.update();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		setVisible(false);
		this.dispose();
	}

	@Override
	protected final void onLayoutChanged(String layout) {
		frameInfo.setLayout(layout);
	}

	@Override
	protected final String getSavedLayout() {
		return frameInfo.getLayout();
	}

	@Override
	protected void setDefaultLayout() {
		// All pages are cleared first, so the default layout never adds to existing ones. A single
		// watch-list panel is created and shared by every page built here.
		dockStation.clear();
		final InstrumentCycler watchListPanel = createWatchListDirectory();

		PageDock chartPage = new PageDock(PageType.CHART);
		chartPage.addKeyListener(keyListener);
		chartPage.setTitle(Messages.getString("PAGE_CHARTS"));
		dockStation.addPage(chartPage);
		DockLayouts.applyLayout3(this, dockStation, chartPage, DockLayout.CHART3, watchListPanel);
		// Without the pages entitlement, only the first chart page exists, with the CHART3 layout.
		// Otherwise a second page with the CHART6 layout is added; in both cases the first page is
		// brought to the front.
		if (!Entitlements.hasPages()) {
			dockStation.setFrontPage2(chartPage);
			return;
		}

		PageDock chartPage2 = new PageDock(PageType.CHART);
		chartPage2.setTitle(Messages.getString("PAGE_CHARTS2"));
		chartPage2.addKeyListener(keyListener);
		dockStation.addPage(chartPage2);
		DockLayouts.applyLayout3(this, dockStation, chartPage2, DockLayout.CHART6, watchListPanel);
		dockStation.setFrontPage2(chartPage);
	}

	@Override
	public final void onDataChanged() {
		// Builds the config by string concatenation, for example <frame maximized="false"
		// linkAll="true" ...> followed by a bounds child. Optional parts are left out rather than
		// written empty: tickerTape when it is null, prev_bounds when there are no previous
		// bounds, and watermark_insets when they equal the ChartDefaults insets. watermark is
		// written as an empty value when there is no location.
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		String wmark = "";
		if (watermarkLocation != null) wmark = watermarkLocation.name();

		out.println("<frame maximized=\"" + isMaximized() + "\" linkAll=\"" + isFullScreen() + "\" linkTime=\"" + isLocked2() + "\" showCrossHair=\"" + isAutoHide() + "\"" +
			" statusBar=\"" + statusBarVisible + "\" menuBar=\"" + menuBarVisible + "\" " + (tickerTape == null ? "" : "tickerTape=\"" + tickerTape + "\" ") + "toolBar=\"" + toolBarVisible + "\" toolBar2=\"" + toolBar2Visible + "\" " +
			"leftToolBar=\"" + leftToolBarVisible + "\" rightToolBar=\"" + rightToolBarVisible + "\" bottomToolBar=\"" + bottomToolBarVisible + "\" watermark=\"" + wmark + "\" showWatermark=\"" + isShowWatermark() + "\">");
		Point pt = getLocation();
		// A null location is written as 0,0, so the bounds element always carries numbers.
		if (pt == null) pt = new Point(0, 0);
		out.println(" <bounds x=\"" + pt.x + "\" y=\"" + pt.y + "\" width=\"" + getWidth() + "\" height=\"" + getHeight() + "\"/>");
		if (previousBounds != null)
			out.println(" <prev_bounds x=\"" + previousBounds.x + "\" y=\"" + previousBounds.y + "\" width=\"" + previousBounds.width + "\" height=\"" + previousBounds.height + "\"/>");
		if (this.watermarkInsets != null && !this.watermarkInsets.equals(ChartDefaults.getWatermarkInsets())) {
			out.println(" <watermark_insets top=\"" + watermarkInsets.top + "\" left=\"" + watermarkInsets.left + "\" bottom=\"" + watermarkInsets.bottom + "\" right=\"" + watermarkInsets.right + "\"/>");
		}
		out.println("</frame>");
		out.flush();
		frameInfo.setConfig(sw.toString());
	}

	@Override
	public void onModified() {
		setTitle(Messages.getString("TITLE_CHART_GROUP", frameInfo.getName()));
	}

}
