/*
 * Builds a page of chart option check boxes, each loaded from a ChartDefaults getter, laid out in
 * three columns and saved back through the matching setter. initialize creates every box and
 * registers one listener, checkChanges compares each box with its stored value to report whether
 * anything differs, and onDeactivate writes every box back before calling
 * ComponentFactory.refresh. Some boxes are created but kept off the page when an entitlement or
 * service check fails. updateEnabledState ties whether one box is enabled to the selection of
 * another.
 */
package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;

/**
 * Inherited members of Page supply createCheckBox, setGridMargin, addThreeColumns, getString and
 * the dialog used below; this class only chooses the boxes, their initial values and which
 * ChartDefaults property each one maps to.
 */
public final class ChartOptionsPage2 extends Page
{
    /**
     * Holds only the boxes to be displayed, in creation order; addThreeColumns lays out this list,
     * so a box missing from it is not placed on the page but is still read by onDeactivate and
     * checkChanges.
     */
    private List<CheckBox> checkBoxes=new ArrayList<>();
    /**
     * Each box below is paired with one ChartDefaults property by the getter used in initialize;
     * the same property must be used again in onDeactivate and checkChanges, or a box would load
     * one setting and save or compare another.
     */
    private CheckBox showComponents;
    private CheckBox showTradePanel;
    private CheckBox showDomPanel;
    private CheckBox showGrid;
    private CheckBox showMajorTimes;
    private CheckBox showRangeOutline;
    private CheckBox showChartButtons;
    private CheckBox showPlLadder;
    private CheckBox showExchange;
    private CheckBox showSymbol;
    private CheckBox showBarSize;
    private CheckBox showAnalysisName;
    private CheckBox showCrossHair;
    private CheckBox doubleCrossHair;
    private CheckBox globalCrossHair;
    private CheckBox solidCrossHair;
    private CheckBox lockScroll;
    private CheckBox autoScale;
    private CheckBox autoScalePrice;
    private CheckBox lockStudies;
    private CheckBox showInfoOnSelect;
    private CheckBox showInfo;
    private CheckBox showMiddleLine;
    private CheckBox linkMinRestore;
    private CheckBox statusLinkExpanded;
    private CheckBox showMenuBar;
    private CheckBox showToolBar;
    private CheckBox showStatusBar;
    private CheckBox confirmChartExit;
    private CheckBox showExtendedData;
    private CheckBox autoBidAskInd;
    private CheckBox useChartTitle;
    private CheckBox snapOpenClose;
    private CheckBox showBarSizeSelector;
    private CheckBox showBirdsEyeView;
    private CheckBox showBirdsEyeLines;
    private CheckBox drawCandleOutline;
    private CheckBox resolveTrendLines;
    private CheckBox autoLoadStudies;
    private CheckBox groupStudies;
    private CheckBox showStudyLabels;
    private CheckBox studyTitleSimple;
    private CheckBox studyBarUpdates;
    private CheckBox studyDockLongNames;
    private CheckBox useAccountPosition;
    private CheckBox studyLegendValues;
    private CheckBox overlayVolume;
    
    /**
     * Passes the resource keys for the page title and message to Page; the boxes are only created
     * in initialize, so the fields are null until it has run.
     */
    public ChartOptionsPage2(SettingsDialog dialog) { super(dialog, "TITLE_CHART_OPTIONS", "MSG_CHART_SETTINGS"); }
    
    /**
     * Creates the boxes in display order; the third argument of each addCheckBox call decides
     * whether the box is laid out, either true or the result of an entitlement or service check.
     * The service checks are passed a null MWInstrument.
     */
    @Override
    protected final void initialize() 
    {
        // Laid out only when ServiceHome.canTradeInstrument, asked with a null instrument, returns
        // true.
        showExtendedData = addCheckBox("LBL_SHOW_EXTENDED_DATA", ChartDefaults.isShowMarkers(), ServiceHome.canTradeInstrument((MWInstrument) null));
        useChartTitle = addCheckBox("LBL_CHART_USE_TITLE", ChartDefaults.isHideWatermark(), true);
        snapOpenClose = addCheckBox("LBL_SNAP_OPEN_CLOSE", ChartDefaults.isShowEvents2(), true);
        // Laid out only with Entitlements.hasAnyAdvComponent.
        showComponents = addCheckBox("LBL_CHART_SHOW_COMPONENTS", ChartDefaults.isPremiumOverlay(), Entitlements.hasAnyAdvComponent());
        // Needs the trade entitlement.
        showTradePanel = addCheckBox("LBL_CHART_SHOW_TRADE_PANEL", ChartDefaults.isPremiumSignals(), Entitlements.hasTrade());
        // Needs both the trade and the DOM entitlement; with either missing the box is created but
        // not laid out.
        showDomPanel = addCheckBox("LBL_CHART_SHOW_DOM_PANEL", ChartDefaults.isPremiumBacktest(), Entitlements.hasTrade() && Entitlements.hasDom());
        showGrid = addCheckBox("LBL_CHART_SHOW_GRID", ChartDefaults.isPinned(), true);
        showMajorTimes = addCheckBox("LBL_CHART_SHOW_MAJOR_TIMES", ChartDefaults.isAutoRescale(), true);
        showChartButtons = addCheckBox("LBL_SHOW_CHART_BUTTONS", ChartDefaults.isShowGridLines(), true);
        showPlLadder = addCheckBox("LBL_SHOW_PL_LADDER", ChartDefaults.isShowTicks(), true);
        showExchange = addCheckBox("LBL_SHOW_EXCHANGE", ChartDefaults.isShowTooltips(), true);
        showSymbol = addCheckBox("LBL_SHOW_SYMBOL", ChartDefaults.isShowCrosshair(), true);
        showBarSize = addCheckBox("LBL_SHOW_BAR_SIZE", ChartDefaults.isShowAlerts(), true);
        showAnalysisName = addCheckBox("LBL_SHOW_ANALYSIS_NAME", ChartDefaults.isShowHighLow(), true);
        showCrossHair = addCheckBox("LBL_SHOW_CROSS_HAIR", ChartDefaults.isFlipAxis(), true);
        globalCrossHair = addCheckBox("LBL_GLOBAL_CROSS_HAIR", ChartDefaults.isZoomLock(), true);
        doubleCrossHair = addCheckBox("LBL_DOUBLE_CROSS_HAIR", ChartDefaults.isStickyCursor(), true);
        solidCrossHair = addCheckBox("LBL_SOLID_CROSS_HAIR", ChartDefaults.isPanLock(), true);
        autoScale = addCheckBox("LBL_AUTO_SCALE", ChartDefaults.isShowVolume(), true);
        autoScalePrice = addCheckBox("LBL_AUTO_SCALE_PRICE", ChartDefaults.isShowSessions(), true);
        lockScroll = addCheckBox("LBL_LOCK_SCROLL", ChartDefaults.isRubberBand(), true);
        lockStudies = addCheckBox("LBL_LOCK_STUDIES", ChartDefaults.isShowNews(), true);
        showInfoOnSelect = addCheckBox("LBL_SHOW_INFO_ON_SELECT", ChartDefaults.isShowSignals(), true);
        showInfo = addCheckBox("LBL_SHOW_INFO", ChartDefaults.isShowEvents(), true);        
        showRangeOutline = addCheckBox("LBL_SHOW_RANGE_OUTLINE", ChartDefaults.isCancelConfirm(), true);
        showMiddleLine = addCheckBox("LBL_SHOW_MIDDLE_LINE", ChartDefaults.isShowErrors(), true);
        showMenuBar = addCheckBox("LBL_SHOW_MENU_BAR", ChartDefaults.isShowOrderMarkers(), true);
        showToolBar = addCheckBox("LBL_SHOW_TOOL_BAR", ChartDefaults.isShowBidAsk(), true);
        showStatusBar = addCheckBox("LBL_SHOW_STATUS_BAR", ChartDefaults.isShowPositionLines(), true);
        confirmChartExit = addCheckBox("LBL_CONFIRM_CHART_EXIT", ChartDefaults.isShowVolumeBars(), true);
        // Laid out only when ServiceHome.hasHistoricalBidAsk, asked with a null instrument,
        // returns true.
        autoBidAskInd = addCheckBox("LBL_AUTO_BID_ASK_IND", ChartDefaults.isShowDepth(), ServiceHome.hasHistoricalBidAsk((MWInstrument) null));
        // This box and the next both depend on Entitlements.hasLinking, so they are laid out or
        // left out together.
        linkMinRestore = addCheckBox("LBL_LINK_MIN_RESTORE", ChartDefaults.isShowPriceTags(), Entitlements.hasLinking());
        statusLinkExpanded = addCheckBox("LBL_STATUS_LINK_EXPANDED", ChartDefaults.isShowOrderLines(), Entitlements.hasLinking());
        showBarSizeSelector = addCheckBox("LBL_SHOW_BAR_SIZE_SELECTOR", ChartDefaults.isShowOutlines(), true);
        showBirdsEyeView = addCheckBox("LBL_SHOW_BIRDS_EYE_VIEW", ChartDefaults.isShowBackground(), true);
        showBirdsEyeLines = addCheckBox("LBL_SHOW_BIRDS_EYE_LINES", ChartDefaults.isShowFills(), true);
        resolveTrendLines = addCheckBox("LBL_RESOLVE_TREND_LINES", ChartDefaults.isAutoScroll(), true);
        groupStudies = addCheckBox("LBL_GROUP_STUDIES", ChartDefaults.isTradeConfirm(), true);
        showStudyLabels = addCheckBox("LBL_SHOW_STUDY_LABELS", ChartDefaults.isShowAnnotations(), true);
        studyBarUpdates = addCheckBox("LBL_STUDY_BAR_UPDATES", ChartDefaults.isCrosshairLock(), true);
        studyDockLongNames = addCheckBox("LBL_STUDY_DOCK_LONG_NAMES", ChartDefaults.isMeasureSnap(), true);
        useAccountPosition = addCheckBox("LBL_USE_ACCOUNT_POSITION", ChartDefaults.isMagnetMode(), true);
        studyLegendValues = addCheckBox("LBL_STUDY_LEGEND_VALUES", ChartDefaults.isInvertScale(), true);
        studyTitleSimple = addCheckBox("LBL_STUDY_TITLE_SIMPLE", ChartDefaults.isShowAxisLabels(), true);
        overlayVolume = addCheckBox("LBL_OVERLAY_VOLUME", ChartDefaults.isShowDividers(), true);
        drawCandleOutline = addCheckBox("LBL_DRAW_CANDLE_OUTLINE", ChartDefaults.isShowTrendLines(), true);
        autoLoadStudies = addCheckBox("LBL_AUTO_LOAD_STUDIES", ChartDefaults.isAutoLoadStudies(), true);
        
        setGridMargin(0, 0, 0, 20);
        // Lays out only the boxes collected in checkBoxes, in the order addCheckBox added them.
        addThreeColumns(checkBoxes, 25);
        // Show an explanation whenever trend line resolving is switched on
        resolveTrendLines.selectedProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
        	// Reads the box instead of newValue, which the raw ChangeListener cast leaves untyped.
        	// The listener is added after addCheckBox has created the box with its stored
        	// selection, so only later changes reach this check, and switching the option off
        	// shows nothing.
        	if (resolveTrendLines.isSelected()) {
        		// The looked-up message is passed through CommonUtils.replace with a newline and
        		// an empty string before it is shown under the title key.
        		dialog.showMessage("TITLE_RESOLVE_TREND_LINES", CommonUtils.replace(getString("MSG_RESOLVE_TREND_LINES"), "\n", ""));
        	}
        });
    }
    
    /**
     * Creates the box through createCheckBox with the label key and initial selection, and adds it
     * to checkBoxes only when addToList is true. The box is returned either way, so every field is
     * set after initialize and the save and compare code reads left-out boxes without null checks.
     */
    private CheckBox addCheckBox(String label, boolean selected, boolean addToList)
    {
    	CheckBox box=createCheckBox(label, selected);
    	if (addToList) checkBoxes.add(box);
    	return box;
    }
    
    /**
     * Writes every box to its ChartDefaults property, whether or not checkChanges reported a
     * difference; a box that was never laid out is written back with the value loaded in
     * initialize.
     */
    @Override
    protected final void onDeactivate()
    {
        ChartDefaults.setPinned(showGrid.isSelected());
        ChartDefaults.setAutoRescale(showMajorTimes.isSelected());
        ChartDefaults.setPremiumOverlay(showComponents.isSelected());
        ChartDefaults.setPremiumSignals(showTradePanel.isSelected());
        ChartDefaults.setPremiumBacktest(showDomPanel.isSelected());
        ChartDefaults.setShowGridLines(showChartButtons.isSelected());
        ChartDefaults.setShowTicks(showPlLadder.isSelected());
        ChartDefaults.setShowTooltips(showExchange.isSelected());
        ChartDefaults.setShowCrosshair(showSymbol.isSelected());
        ChartDefaults.setShowAlerts(showBarSize.isSelected());
        ChartDefaults.setShowHighLow(showAnalysisName.isSelected());
        ChartDefaults.setFlipAxis(showCrossHair.isSelected());
        ChartDefaults.setZoomLock(globalCrossHair.isSelected());
        ChartDefaults.setStickyCursor(doubleCrossHair.isSelected());
        ChartDefaults.setPanLock(solidCrossHair.isSelected());
        ChartDefaults.setShowVolume(autoScale.isSelected());
        ChartDefaults.setShowSessions(autoScalePrice.isSelected());
        ChartDefaults.setRubberBand(lockScroll.isSelected());
        ChartDefaults.setShowNews(lockStudies.isSelected());
        ChartDefaults.setShowSignals(showInfoOnSelect.isSelected());
        ChartDefaults.setShowEvents(showInfo.isSelected());
        ChartDefaults.setCancelConfirm(showRangeOutline.isSelected());
        ChartDefaults.setShowErrors(showMiddleLine.isSelected());
        ChartDefaults.setShowPriceTags(linkMinRestore.isSelected());
        ChartDefaults.setShowOrderLines(statusLinkExpanded.isSelected());
        ChartDefaults.setShowOrderMarkers(showMenuBar.isSelected());
        ChartDefaults.setShowBidAsk(showToolBar.isSelected());
        ChartDefaults.setShowPositionLines(showStatusBar.isSelected());
        ChartDefaults.setShowVolumeBars(confirmChartExit.isSelected());
        ChartDefaults.setShowDepth(autoBidAskInd.isSelected());
        ChartDefaults.setShowMarkers(showExtendedData.isSelected());
        ChartDefaults.setHideWatermark(useChartTitle.isSelected());
        ChartDefaults.setShowEvents2(snapOpenClose.isSelected());
        ChartDefaults.setAutoScroll(resolveTrendLines.isSelected());
        ChartDefaults.setShowOutlines(showBarSizeSelector.isSelected());
        ChartDefaults.setShowBackground(showBirdsEyeView.isSelected());
        ChartDefaults.setShowFills(showBirdsEyeLines.isSelected());
        
        ChartDefaults.setTradeConfirm(groupStudies.isSelected());
        ChartDefaults.setShowAnnotations(showStudyLabels.isSelected());
        ChartDefaults.setShowAxisLabels(studyTitleSimple.isSelected());
        ChartDefaults.setCrosshairLock(studyBarUpdates.isSelected());
        ChartDefaults.setMeasureSnap(studyDockLongNames.isSelected());
        ChartDefaults.setMagnetMode(useAccountPosition.isSelected());
        ChartDefaults.setInvertScale(studyLegendValues.isSelected());
        ChartDefaults.setShowDividers(overlayVolume.isSelected());
        ChartDefaults.setShowTrendLines(drawCandleOutline.isSelected());
        ChartDefaults.setAutoLoadStudies(autoLoadStudies.isSelected());
        
        // Runs only after every setter above has been called.
        com.melsanex.platform.common.ComponentFactory.refresh();
    }
    
    /**
     * Returns false only when every box equals its stored ChartDefaults value, and true as soon as
     * one differs, since && stops at the first false comparison. Example: with isPinned stored as
     * true and showGrid unticked, the first comparison is false, so the method returns true
     * without evaluating the rest. Some clauses put ChartDefaults on the left; boolean equality is
     * symmetric, so the order changes nothing. A box added to initialize and onDeactivate also
     * needs a clause here, or a change to that box alone would go unreported.
     */
    @Override
    protected final boolean checkChanges()
    {
        if ((showGrid.isSelected() == ChartDefaults.isPinned()) &&
            (showMajorTimes.isSelected() == ChartDefaults.isAutoRescale()) &&
            (showComponents.isSelected() == ChartDefaults.isPremiumOverlay()) &&
            (showTradePanel.isSelected() == ChartDefaults.isPremiumSignals()) &&
            (showDomPanel.isSelected() == ChartDefaults.isPremiumBacktest()) &&
            (showChartButtons.isSelected() == ChartDefaults.isShowGridLines()) &&
            (showPlLadder.isSelected() == ChartDefaults.isShowTicks()) &&
            (showExchange.isSelected() == ChartDefaults.isShowTooltips()) &&
            (showSymbol.isSelected() == ChartDefaults.isShowCrosshair()) &&
            (showBarSize.isSelected() == ChartDefaults.isShowAlerts()) &&
            (showAnalysisName.isSelected() == ChartDefaults.isShowHighLow()) &&
            (showCrossHair.isSelected() == ChartDefaults.isFlipAxis()) &&
            (globalCrossHair.isSelected() == ChartDefaults.isZoomLock()) &&
            (doubleCrossHair.isSelected() == ChartDefaults.isStickyCursor()) &&
            (solidCrossHair.isSelected() == ChartDefaults.isPanLock()) &&
            (autoScale.isSelected() == ChartDefaults.isShowVolume()) &&
            (autoScalePrice.isSelected() == ChartDefaults.isShowSessions()) &&
            (lockScroll.isSelected() == ChartDefaults.isRubberBand()) &&
            (lockStudies.isSelected() == ChartDefaults.isShowNews()) &&
            (showInfoOnSelect.isSelected() == ChartDefaults.isShowSignals()) &&
            (showInfo.isSelected() == ChartDefaults.isShowEvents()) &&
            (showRangeOutline.isSelected() == ChartDefaults.isCancelConfirm()) &&
            (showMiddleLine.isSelected() == ChartDefaults.isShowErrors()) &&
            (linkMinRestore.isSelected() == ChartDefaults.isShowPriceTags()) &&
            (statusLinkExpanded.isSelected() == ChartDefaults.isShowOrderLines()) &&
            (showMenuBar.isSelected() == ChartDefaults.isShowOrderMarkers()) &&
            (showToolBar.isSelected() == ChartDefaults.isShowBidAsk()) &&
            (showStatusBar.isSelected() == ChartDefaults.isShowPositionLines()) &&
            (confirmChartExit.isSelected() == ChartDefaults.isShowVolumeBars()) &&
            (autoBidAskInd.isSelected() == ChartDefaults.isShowDepth()) &&
            (useChartTitle.isSelected() == ChartDefaults.isHideWatermark()) &&
            (snapOpenClose.isSelected() == ChartDefaults.isShowEvents2()) &&
            (showExtendedData.isSelected() == ChartDefaults.isShowMarkers()) &&
            (resolveTrendLines.isSelected() == ChartDefaults.isAutoScroll()) &&
            (showBarSizeSelector.isSelected() == ChartDefaults.isShowOutlines()) &&
            (showBirdsEyeView.isSelected() == ChartDefaults.isShowBackground()) &&
            (showBirdsEyeLines.isSelected() == ChartDefaults.isShowFills()) && 
            (ChartDefaults.isTradeConfirm() == groupStudies.isSelected()) && 
            (ChartDefaults.isShowAnnotations() == showStudyLabels.isSelected()) && 
            (ChartDefaults.isShowAxisLabels() == studyTitleSimple.isSelected()) && 
            (ChartDefaults.isCrosshairLock() == studyBarUpdates.isSelected()) && 
            (ChartDefaults.isMeasureSnap() == studyDockLongNames.isSelected()) && 
            (ChartDefaults.isMagnetMode() == useAccountPosition.isSelected()) && 
            (ChartDefaults.isShowDividers() == overlayVolume.isSelected()) &&
            (ChartDefaults.isShowTrendLines() == drawCandleOutline.isSelected()) &&
            (ChartDefaults.isAutoLoadStudies() == autoLoadStudies.isSelected()) &&
            (ChartDefaults.isInvertScale() == studyLegendValues.isSelected())) return false;
        return true;
    }
    
    /**
     * Disables showMajorTimes while showGrid is ticked and enables it otherwise. setDisable leaves
     * the selection untouched, so a disabled showMajorTimes keeps its value and is still saved by
     * onDeactivate and compared by checkChanges.
     */
    @Override
    public final void updateEnabledState()
    {
        showMajorTimes.setDisable(showGrid.isSelected());
    }
}
