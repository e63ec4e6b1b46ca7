package app.chart;

import actions.ActionGroup2;
import app.action.ChartActions;
import app.api.SelectionListener;
import app.chart.action.BarSizeAction;
import app.chart.action.CreateAlertMouseAction;
import app.chart.action.RangeBarAction;
import app.chart.action.RenkoBarAction;
import app.chart.action.TickBarAction;
import app.chart.action.VolumeBarAction;
import app.chart.actions.TalnetiaPatternAction;
import app.chart.ui.AnalysisHost;
import app.drawing.tools.ClearComponentAction;
import app.drawing.tools.FinishAction;
import app.drawing.tools.LineCountAction;
import app.drawing.tools.ParallelLinesAction;
import app.drawing.tools.ResetOrClearAction;
import app.drawing.tools.ResetValuesAction;
import app.drawing.tools.Rotate45Action;
import app.drawing.tools.Rotate90Action;
import app.drawing.tools.SpaceLinesEvenlyAction;
import app.drawing.tools.ToggleEighthOptionAction;
import app.drawing.tools.ToggleFifthOptionAction;
import app.drawing.tools.ToggleFirstOptionAction;
import app.drawing.tools.ToggleFourthOptionAction;
import app.drawing.tools.ToggleNinthOptionAction;
import app.drawing.tools.ToggleSecondOptionAction;
import app.drawing.tools.ToggleSixthOptionAction;
import app.drawing.tools.ToggleThirdOptionAction;
import app.drawing.tools.VisibilityAction;
import app.drawing2.AnalysisDocument;
import app.strategy.actions.WaveBCAction;
import app.strategy.actions.WaveFourFiveAction;
import app.strategy.actions.WaveTwoThreeAction;
import app.toggles.ExpandCollapseAction;
import app.toggles.ToggleSimulatedFlagAction;
import app.ui.action.AlignmentAction;
import app.ui.action.ArrowTypeAction;
import app.ui.action.BarInputAction;
import app.ui.action.BraceTypeAction;
import app.ui.action.CalloutTypeAction;
import app.ui.action.DisjointWedgeTypeAction;
import app.ui.action.DoubleValueAction;
import app.ui.action.EditValueAction;
import app.ui.action.HideOptionAction;
import app.ui.action.MarkerTypeAction;
import app.ui.action.OrientationAction;
import app.ui.action.PointPositionAction;
import app.ui.action.PriceLabelTypeAction;
import app.ui.action.RegressionTypeAction;
import app.ui.action.ShowDrawingDialogAction;
import app.ui.action.ShowOptionAction;
import app.ui.action.ShowPropertiesAction;
import app.ui.action.SizeAction;
import app.ui.action.TextAlignmentAction;
import app.ui.action.TimelineTypeAction;
import app.ui.action.ToggleAltFlagAction;
import app.ui.action.ToggleEnabledFlagAction;
import app.ui.action.ToggleFlagAction;
import app.ui.action.ToggleHiddenAction;
import app.ui.action.ToggleLockAction;
import app.ui.action.ToggleOption2Action;
import app.ui.action.ToggleOption3Action;
import app.ui.action.ToggleOption4Action;
import app.ui.action.ToggleOption5Action;
import app.ui.action.ToggleOption6Action;
import app.ui.action.ToggleOption7Action;
import app.ui.action.ToggleOptionAction;
import app.ui.action.ToggleSelectedFlagAction;
import app.ui.action.ToggleStyleAction;
import app.ui.action.WedgeTypeAction;
import app.ui.action.ZoneLabelTypeAction;
import app.wave.action.ApplyFourRatioAction;
import app.wave.action.CTimeRatioAction;
import app.wave.action.CombinationTool;
import app.wave.action.CorrectionTool;
import app.wave.action.DecomposeTwoLevelsAction;
import app.wave.action.EWaveRatioAction;
import app.wave.action.EndingDiagonalAction;
import app.wave.action.FiveTimeRatioAction;
import app.wave.action.FiveWaveRatioAction;
import app.wave.action.FlagToggleAction;
import app.wave.action.FourTimeRatioAction;
import app.wave.action.ImpulseAction;
import app.wave.action.IncreaseWaveDegreeAction;
import app.wave.action.LeadingDiagonalAction;
import app.wave.action.LowerDegreeAction;
import app.wave.action.PrimaryToggleAction;
import app.wave.action.PrintDependenciesAction;
import app.wave.action.PrintWaveScoreAction;
import app.wave.action.ReplaceWavesAction;
import app.wave.action.ResetWaveAction;
import app.wave.action.ResetWavesAction;
import app.wave.action.RunItemAction;
import app.wave.action.SecondaryToggleAction;
import app.wave.action.SetWaveDegreeAction;
import app.wave.action.SettingToggleAction;
import app.wave.action.ThreeVsOneTimeRatioAction;
import app.wave.action.TimeRatioAction;
import app.wave.action.TripleComboAction;
import app.wave.action.ToggleWaveFixedAction;
import app.wave.action.ToggleWaveLockAction;
import app.wave.action.TriangleAction;
import app.wave.action.WaveLabelToggleAction;
import app.wave.action.WaveRatioAction;
import app.wave.action.WaveRatioToggleAction;
import app.wave.action.YTimeRatioAction;
import app.wave.action.YWaveRatioAction;
import app.wave.action.ZigZagFlatRatioAction;
import com.melsanex.platform.service.ConnectionListener2;
import veldevel.AlignAction;
import veldevel.RatioOriginAction;
import veldevel.ToggleAutoScaleAction;
import veldevel.ToggleBoldAction;
import veldevel.ToggleBorderAction;
import veldevel.ToggleDashAction;
import veldevel.ToggleDataAction;
import veldevel.ToggleEnabledAction;
import veldevel.ToggleFillAction;
import veldevel.ToggleFilterAction;
import veldevel.ToggleGridAction;
import veldevel.ToggleLabelAction;
import veldevel.ToggleLineAction;
import veldevel.ToggleLockAction2;
import veldevel.ToggleOverlayAction;
import veldevel.ToggleSecondaryOptionAction;
import veldevel.ToggleSnapAction;
import veldevel.ToggleTertiaryOptionAction;
import veldevel.ToggleVisibilityAction;
import veldevel.ToggleVisibilityAction2;
import veldevel.ToggleWrapAction;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.undo.UndoManager;

// Chart component: keeps its graphs' sizes in line, finds graphs by id,
// exposes the undo manager and registers its actions.
public final class ChartPanel2 extends JComponent implements ActionGroup2, SelectionListener, Printable {

    /**
     * Static, so one flag is shared by every chart panel, and any class can change it.
     */
    static public boolean tick = false;
    
    /**
     * Raw list. Every element must be a Graph, because the methods below cast each element without
     * checking. It is not final and has package access, so it can be set to null; each method
     * below checks for that.
     */
    List graphs = new ArrayList();

    private AnalysisDocument analysisContext;
    AnalysisHost activeViewport;
    private ConnectionListener2 service;
    /**
     * Starts false for every new panel.
     */
    private boolean dragging = false;
 
    // Brings every graph that is not skipped to the largest sizes found among them
    private void alignItems() {
        // Both maximums start at -1, below any real size. If there are no graphs, or every graph
        // is skipped, they stay at -1, but the second pass then skips the same graphs, so -1 is
        // never applied.
        int adjustedThickness = -1;
        int adjustedClipThickness = -1;
        
        // Does nothing while the component has zero width or height. A panel that has not been
        // laid out yet keeps its graphs' sizes as they are.
        if (getHeight() != 0 && getWidth() != 0) {
            List items = graphs;
            
            if (items == null) return;
            
            // First pass: find the largest panel height and the largest sub-panels height among
            // the graphs that are not skipped. The second pass needs the full maximum, so it
            // cannot start until this loop has seen every graph. For example, panel heights 120
            // and 80 and sub-panels heights 40 and 60 give 120 and 60.
            Iterator iter = items.iterator();
            
            while(iter.hasNext()) {
                Graph gobj = (Graph)iter.next();
                
                // Graphs for which askPath() returns true are left out of both passes. Their sizes
                // neither raise the maximums nor get changed.
                if (gobj.askPath())
                    continue;
                
                int bs = gobj.getPanelHeight();
                if (bs > adjustedThickness) adjustedThickness = bs;
                    
                int cs = gobj.getSubPanelsHeight();
                if (cs > adjustedClipThickness) adjustedClipThickness = cs;
                }

            // Second pass, on a fresh iterator over the same list: apply the two maximums to every
            // graph that is not skipped.
            iter = items.iterator();
            
            while(iter.hasNext()) {
                Graph gobj = (Graph)iter.next();
                
                if (gobj.askPath())
                    continue;
                
                // The largest getPanelHeight() value is compared with getMaxPanelWidth() and
                // passed to setPanelWidth(). The largest getSubPanelsHeight() value is compared
                // with getPanelsHeight() and passed to setPanelWidthByIndex(). Both setters run
                // only when at least one of these pairs differs, and then both run, so a graph
                // that already matches is not touched.
                if (adjustedThickness != gobj.getMaxPanelWidth() || adjustedClipThickness != gobj.getPanelsHeight()) {
                    gobj.setPanelWidth(adjustedThickness);
                    gobj.setPanelWidthByIndex(adjustedClipThickness);
                }
            }
        }
    }
    
    /**
     * Returns a new list holding the same Graph references, so adding to or removing from the
     * result does not change this panel's graphs. The graphs themselves are shared, not copied.
     * Returns an empty list rather than null when there are no graphs.
     */
    public final List getItems() {
        List items = graphs;
        if (items == null) return new ArrayList();
        return new ArrayList(items);
    }
    
    /**
     * Linear search by id. If several graphs share an id, the first one in list order is returned.
     * Returns null when no id matches or the list is null. A null id never matches a non-null
     * graph id, because equals(null) is false.
     */
    public final Graph findItem(String id) {
        
        List items = graphs;
        if (items == null) return null;
        Iterator iter = items.iterator();
        
        while (iter.hasNext()) {
            Graph gobj = (Graph)iter.next();
            if (gobj.getGraphId().equals(id)) return gobj;
        }
    return null;
    }
    
    /**
     * Returns null when no analysis document is set, so callers must check for null before using
     * the result.
     */
    public final UndoManager getUndoManager() {
        if (analysisContext == null) return null;
        return analysisContext.getUndoManager();
    }
    
    /**
     * Creates each chart action with this panel as its first argument and hands it to add2. Where
     * one action class appears several times, each call makes a separate instance bound to a
     * different ChartActions constant. Those instances differ only in that constant.
     */
    private void registerActions() {
        
        add2(new LineCountAction(this, ChartActions.lineWidth2));
        add2(new LineCountAction(this, ChartActions.lineWidth3));
        add2(new LineCountAction(this, ChartActions.lineWidth4));
        add2(new LineCountAction(this, ChartActions.lineWidth5));
        add2(new LineCountAction(this, ChartActions.lineWidth6));
        add2(new LineCountAction(this, ChartActions.lineWidth7));
        add2(new LineCountAction(this, ChartActions.lineWidth8));
        add2(new LineCountAction(this, ChartActions.lineWidth9));
        add2(new LineCountAction(this, ChartActions.lineWidth10));
        
        // One VisibilityAction for each interval comparison (all, equal, greater, greater or
        // equal, less, less or equal).
        add2(new VisibilityAction(this, ChartActions.visibleAll));
        add2(new VisibilityAction(this, ChartActions.visibleEqInterval));
        add2(new VisibilityAction(this, ChartActions.visibleGtInterval));
        add2(new VisibilityAction(this, ChartActions.visibleGteInterval));
        add2(new VisibilityAction(this, ChartActions.visibleLtInterval));
        add2(new VisibilityAction(this, ChartActions.visibleLteInterval));
        
        add2(new ResetOrClearAction(this));
        add2(new ToggleSixthOptionAction(this));
        add2(new ToggleSecondOptionAction(this));
        add2(new ToggleFirstOptionAction(this));
        add2(new Rotate90Action(this));
        add2(new Rotate45Action(this));
        add2(new ParallelLinesAction(this));
        add2(new SpaceLinesEvenlyAction(this));
        add2(new ToggleAltFlagAction(this));
        add2(new ToggleFlagAction(this));
        add2(new ResetValuesAction(this));
        add2(new ToggleOption7Action(this));
        add2(new ClearComponentAction(this));
        add2(new FinishAction(this));
        add2(new ToggleEighthOptionAction(this));
        add2(new ToggleThirdOptionAction(this));
        add2(new ToggleNinthOptionAction(this));
        add2(new ToggleFifthOptionAction(this));
        add2(new ToggleFourthOptionAction(this));
        add2(new EditValueAction(this));
        add2(new ShowPropertiesAction(this));
        add2(new ShowDrawingDialogAction(this));
        
        // The AlignmentAction entries use the ...2 label-align constants plus top and bottom. The
        // AlignAction entries further down use labelAlignLeft, labelAlignRight and
        // labelAlignMiddle without the suffix.
        add2(new AlignmentAction(this, ChartActions.labelAlignLeft2));
        add2(new AlignmentAction(this, ChartActions.labelAlignRight2));
        add2(new AlignmentAction(this, ChartActions.labelAlignMiddle2));
        add2(new AlignmentAction(this, ChartActions.labelAlignTop));
        add2(new AlignmentAction(this, ChartActions.labelAlignBottom));
        add2(new ToggleFilterAction(this));
        add2(new ToggleEnabledAction(this));
        add2(new ToggleSelectedFlagAction(this));
        add2(new ToggleEnabledFlagAction(this));

        add2(new ToggleOption6Action(this));
        add2(new ToggleOption5Action(this));
        add2(new ToggleHiddenAction(this));
        add2(new ToggleOption2Action(this));
        add2(new ToggleLockAction(this));
        add2(new ToggleOption4Action(this));
        add2(new ToggleDataAction(this));
        add2(new ToggleBoldAction(this));
        add2(new ToggleDashAction(this));
        add2(new ToggleFillAction(this));
        add2(new ToggleBorderAction(this));
        // The package is written out in full because app.ui.action.ToggleHiddenAction is already
        // imported under the simple name ToggleHiddenAction. Java allows only one import per
        // simple name, so the second class must be named with its package.
        add2(new veldevel.ToggleHiddenAction(this));
        add2(new ToggleWrapAction(this));
        add2(new ToggleVisibilityAction(this));
        add2(new ToggleLockAction2(this));
        add2(new ToggleVisibilityAction2(this));
        add2(new ToggleSnapAction(this));
        add2(new AlignAction(this, ChartActions.labelAlignLeft));
        add2(new AlignAction(this, ChartActions.labelAlignRight));
        add2(new AlignAction(this, ChartActions.labelAlignMiddle));
        add2(new RatioOriginAction(this, ChartActions.ratioOriginStart));
        add2(new RatioOriginAction(this, ChartActions.ratioOriginLine));
        add2(new RatioOriginAction(this, ChartActions.ratioOriginEnd));
        add2(new ToggleAutoScaleAction(this));
        // Fully qualified because app.ui.action.ToggleLockAction holds the simple name.
        add2(new veldevel.ToggleLockAction(this));
        add2(new ToggleOverlayAction(this));
        add2(new ToggleLineAction(this));
        add2(new ToggleLabelAction(this));
        add2(new ToggleSecondaryOptionAction(this));
        add2(new ToggleGridAction(this));
        // Fully qualified because app.ui.action.ToggleOptionAction holds the simple name. Two more
        // classes with the same simple name, in app.chart.actions, are registered further down.
        add2(new veldevel.ToggleOptionAction(this));
        add2(new ToggleTertiaryOptionAction(this));
        // Fully qualified because app.ui.action.ToggleFlagAction holds the simple name.
        add2(new veldevel.ToggleFlagAction(this));
        
        add2(new TextAlignmentAction(this, ChartActions.rangeAlignLeft));
        add2(new TextAlignmentAction(this, ChartActions.rangeAlignRight));
        add2(new TextAlignmentAction(this, ChartActions.rangeAlignMiddle));
        
        add2(new SizeAction(this, ChartActions.setSizeTiny));
        add2(new SizeAction(this, ChartActions.setSizeSmall));
        add2(new SizeAction(this, ChartActions.setSizeMedium));
        add2(new SizeAction(this, ChartActions.setSizeLarge));
        add2(new SizeAction(this, ChartActions.setSizeExtraLarge));
        add2(new OrientationAction(this, ChartActions.setOrientationUp));
        add2(new OrientationAction(this, ChartActions.setOrientationDown));
        add2(new OrientationAction(this, ChartActions.setOrientationLeft));
        add2(new OrientationAction(this, ChartActions.setOrientationRight));
        add2(new MarkerTypeAction(this, ChartActions.setMarkerTriangle));
        add2(new MarkerTypeAction(this, ChartActions.setMarkerCircle));
        add2(new MarkerTypeAction(this, ChartActions.setMarkerSquare));
        add2(new MarkerTypeAction(this, ChartActions.setMarkerDiamond));
        add2(new MarkerTypeAction(this, ChartActions.setMarkerOctogon));
        add2(new MarkerTypeAction(this, ChartActions.setMarkerArrow));
        add2(new MarkerTypeAction(this, ChartActions.setMarkerPriceLabel));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelPrice));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelEntry));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelEntry1));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelEntry2));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelEntry3));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelExit));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelStop));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelStopLoss));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelTarget));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelTakeProfit));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelTakeProfit1));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelTakeProfit2));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelTakeProfit3));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelWcInvalid));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelInvalid));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelSupport));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelResistance));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelAvgEntry));
        add2(new PriceLabelTypeAction(this, ChartActions.setLabelGap));
        
        add2(new ZoneLabelTypeAction(this, ChartActions.setZoneFsz));
        add2(new ZoneLabelTypeAction(this, ChartActions.setZoneFrz));
        add2(new ZoneLabelTypeAction(this, ChartActions.setZoneResistance));
        add2(new ZoneLabelTypeAction(this, ChartActions.setZoneSupport));
        add2(new ZoneLabelTypeAction(this, ChartActions.setZoneGap));
        add2(new ZoneLabelTypeAction(this, ChartActions.setZoneCreditSpread));
        add2(new ZoneLabelTypeAction(this, ChartActions.setZoneDebitSpread));
        add2(new TalnetiaPatternAction(this, ChartActions.setTalnetia));
        add2(new TalnetiaPatternAction(this, ChartActions.setCrab));
        add2(new TalnetiaPatternAction(this, ChartActions.setDeepCrab));
        add2(new TalnetiaPatternAction(this, ChartActions.setButterfly));
        add2(new TalnetiaPatternAction(this, ChartActions.setBat));
        add2(new TalnetiaPatternAction(this, ChartActions.setAltBat));
        add2(new TalnetiaPatternAction(this, ChartActions.setAbcd));
        add2(new TalnetiaPatternAction(this, ChartActions.setAltAbcd));
        add2(new TalnetiaPatternAction(this, ChartActions.setShark));
        add2(new TalnetiaPatternAction(this, ChartActions.setCypher));
        add2(new TimelineTypeAction(this, ChartActions.setRatio));
        add2(new TimelineTypeAction(this, ChartActions.setFibNumber));
        add2(new TimelineTypeAction(this, ChartActions.setCycle));
        add2(new BraceTypeAction(this, ChartActions.setBraceCurly));
        add2(new BraceTypeAction(this, ChartActions.setBraceSquare));
        add2(new WedgeTypeAction(this, ChartActions.setWedgeSquare));
        add2(new WedgeTypeAction(this, ChartActions.setWedgeAngle));
        add2(new WedgeTypeAction(this, ChartActions.setWedgeFreeForm));
        add2(new ShowOptionAction(this));
        add2(new HideOptionAction(this));
        add2(new DisjointWedgeTypeAction(this, ChartActions.setDisjointWedgeAngle));
        add2(new DisjointWedgeTypeAction(this, ChartActions.setDisjointWedgeFreeForm));
        add2(new DisjointWedgeTypeAction(this, ChartActions.setDisjointWedgeFlatTop));
        add2(new DisjointWedgeTypeAction(this, ChartActions.setDisjointWedgeFlatBottom));
        add2(new ToggleStyleAction(this));
        add2(new PointPositionAction(this, ChartActions.setGann2x1));
        add2(new PointPositionAction(this, ChartActions.setGann3x1));
        add2(new PointPositionAction(this, ChartActions.setGann4x1));
        add2(new PointPositionAction(this, ChartActions.setGann8x1));
        add2(new PointPositionAction(this, ChartActions.setGann16x1));
        add2(new PointPositionAction(this, ChartActions.setGann1x2));
        add2(new PointPositionAction(this, ChartActions.setGann1x3));
        add2(new PointPositionAction(this, ChartActions.setGann1x4));
        add2(new PointPositionAction(this, ChartActions.setGann1x8));
        add2(new PointPositionAction(this, ChartActions.setGann1x16));
        add2(new CalloutTypeAction(this, ChartActions.setCalloutBalloon));
        add2(new CalloutTypeAction(this, ChartActions.setCalloutLine));
        add2(new CalloutTypeAction(this, ChartActions.setCalloutBox));
        add2(new CalloutTypeAction(this, ChartActions.setCalloutAnnotation));
        add2(new CalloutTypeAction(this, ChartActions.setCalloutCurlyAnnotation));
        add2(new ArrowTypeAction(this, ChartActions.setArrowStraight));
        add2(new ArrowTypeAction(this, ChartActions.setArrowQuad));
        add2(new ArrowTypeAction(this, ChartActions.setArrowCubic));
        add2(new ToggleOption3Action(this));
        add2(new RegressionTypeAction(this, ChartActions.setRegLine));
        add2(new RegressionTypeAction(this, ChartActions.setRegChannel));
        add2(new RegressionTypeAction(this, ChartActions.setRegChannelStd));
        add2(new BarInputAction(this, ChartActions.setRegInputClose));
        add2(new BarInputAction(this, ChartActions.setRegInputOpen));
        add2(new BarInputAction(this, ChartActions.setRegInputHigh));
        add2(new BarInputAction(this, ChartActions.setRegInputLow));
        add2(new BarInputAction(this, ChartActions.setRegInputWap));
        add2(new BarInputAction(this, ChartActions.setRegInputMidpoint));
        add2(new DoubleValueAction(this, ChartActions.setRegStd50p));
        add2(new DoubleValueAction(this, ChartActions.setRegStd10));
        add2(new DoubleValueAction(this, ChartActions.setRegStd80p));
        add2(new DoubleValueAction(this, ChartActions.setRegStd90p));
        add2(new DoubleValueAction(this, ChartActions.setRegStd95p));
        add2(new DoubleValueAction(this, ChartActions.setRegStd99p));
        add2(new DoubleValueAction(this, ChartActions.setRegStd995p));
        add2(new DoubleValueAction(this, ChartActions.setRegStd30));
        
        // This unqualified ToggleOptionAction is the imported app.ui.action class. It is a
        // different class from the veldevel and app.chart.actions classes with the same simple
        // name.
        add2(new ToggleOptionAction(this));
        add2(new SecondaryToggleAction(this));
        // Fully qualified because app.ui.action.ToggleFlagAction holds the simple name. This is
        // the third class called ToggleFlagAction registered here.
        add2(new app.wave.action.ToggleFlagAction(this));
        add2(new ToggleWaveLockAction(this));
        add2(new WaveLabelToggleAction(this));
        add2(new PrimaryToggleAction(this));
        add2(new RunItemAction(this));
        add2(new ReplaceWavesAction(this));
        add2(new PrintWaveScoreAction(this));
        add2(new PrintDependenciesAction(this));
        add2(new DecomposeTwoLevelsAction(this));
        add2(new ImpulseAction(this));
        add2(new CorrectionTool(this));
        add2(new TriangleAction(this));
        add2(new EndingDiagonalAction(this));
        add2(new LeadingDiagonalAction(this));
        add2(new CombinationTool(this));
        add2(new TripleComboAction(this));
        add2(new ToggleWaveFixedAction(this));
        add2(new SettingToggleAction(this));
        add2(new FlagToggleAction(this));
        add2(new ResetWaveAction(this));
        add2(new IncreaseWaveDegreeAction(this));
        add2(new LowerDegreeAction(this));
        // One SetWaveDegreeAction for each wave degree constant, listed from the largest-named
        // degree to the smallest.
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeSuperMillennium));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeMillennium));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeSubMillennium));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeGrandSupercycle));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeSupercycle));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeCycle));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreePrimary));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeIntermediate));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeMinor));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeMinute));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeMinuette));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeSubminuette));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeMicro));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeSubmicro));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeMiniscule));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeNano));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreeSubnano));
        add2(new SetWaveDegreeAction(this, ChartActions.waveDegreePico));
        add2(new ResetWavesAction(this));
        add2(new FiveWaveRatioAction(this));
        add2(new ApplyFourRatioAction(this));
        add2(new ZigZagFlatRatioAction(this));
        add2(new EWaveRatioAction(this));
        add2(new WaveRatioAction(this));
        add2(new YWaveRatioAction(this));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioBVsAZigZag));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioCVsAZigZag));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioCVsBZigZag));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioBVsAFlat));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioCVsAFlat));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioCVsBFlat));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioCVsATriangle));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioDVsB));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioEVsC));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioEVsD));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioXVsW));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioX2VsW));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioYVsW));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioYVsX));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioZVsW));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioThreeVs1));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioThreeVs2));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioTwoVs1));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioFourVs2));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioFourVs3));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioFiveVs3_1));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioFive3Vs1));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioFiveVs1));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioFiveVs4));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioFiveVs3));
        add2(new WaveRatioToggleAction(this, ChartActions.waveRatioFiveVs1_4));
        add2(new ThreeVsOneTimeRatioAction(this));
        add2(new FourTimeRatioAction(this));
        add2(new FiveTimeRatioAction(this));
        add2(new CTimeRatioAction(this));
        add2(new YTimeRatioAction(this));
        add2(new TimeRatioAction(this, ChartActions.timeRatioTwoVs1));
        add2(new TimeRatioAction(this, ChartActions.timeRatioThreeVs1));
        add2(new TimeRatioAction(this, ChartActions.timeRatioThreeVs12));
        add2(new TimeRatioAction(this, ChartActions.timeRatioFourVs2));
        add2(new TimeRatioAction(this, ChartActions.timeRatioFourVs3));
        add2(new TimeRatioAction(this, ChartActions.timeRatioFiveVs1));
        add2(new TimeRatioAction(this, ChartActions.timeRatioFiveVs3));
        add2(new TimeRatioAction(this, ChartActions.timeRatioFiveVsAll));
        add2(new TimeRatioAction(this, ChartActions.timeRatioBVsAZigZag));
        add2(new TimeRatioAction(this, ChartActions.timeRatioCVsAZigZag));
        add2(new TimeRatioAction(this, ChartActions.timeRatioCVsBZigZag));
        add2(new TimeRatioAction(this, ChartActions.timeRatioBVsAFlat));
        add2(new TimeRatioAction(this, ChartActions.timeRatioCVsAFlat));
        add2(new TimeRatioAction(this, ChartActions.timeRatioCVsBFlat));
        add2(new TimeRatioAction(this, ChartActions.timeRatioCVsAB));
        add2(new TimeRatioAction(this, ChartActions.timeRatioXVsW));
        add2(new TimeRatioAction(this, ChartActions.timeRatioYVsX));
        add2(new TimeRatioAction(this, ChartActions.timeRatioYVsWAlt));
        add2(new TimeRatioAction(this, ChartActions.timeRatioX2VsW));
        add2(new TimeRatioAction(this, ChartActions.timeRatioZVsW));
        add2(new TimeRatioAction(this, ChartActions.timeRatioCVsATriangle));
        add2(new TimeRatioAction(this, ChartActions.timeRatioDVsB));
        add2(new TimeRatioAction(this, ChartActions.timeRatioEVsC));
        // Fully qualified because app.ui.action.ToggleOptionAction holds the simple name.
        add2(new app.chart.actions.ToggleOptionAction(this));
        // Fully qualified because veldevel.ToggleEnabledAction is imported under this simple
        // name.
        add2(new app.chart.actions.ToggleEnabledAction(this));
        add2(new CreateAlertMouseAction(this));
        // One BarSizeAction for each bar size constant: the range, volume, default and tick
        // entries, then the numbered sizes in increasing order.
        add2(new BarSizeAction(this, ChartActions.barSizeRange));
        add2(new BarSizeAction(this, ChartActions.barSizeVolume));
        add2(new BarSizeAction(this, ChartActions.barSizeDefault));
        add2(new BarSizeAction(this, ChartActions.barSizeTick));
        add2(new BarSizeAction(this, ChartActions.barSize1));
        add2(new BarSizeAction(this, ChartActions.barSize2));
        add2(new BarSizeAction(this, ChartActions.barSize3));
        add2(new BarSizeAction(this, ChartActions.barSize5));
        add2(new BarSizeAction(this, ChartActions.barSize10));
        add2(new BarSizeAction(this, ChartActions.barSize15));
        add2(new BarSizeAction(this, ChartActions.barSize20));
        add2(new BarSizeAction(this, ChartActions.barSize30));
        add2(new BarSizeAction(this, ChartActions.barSize40));
        add2(new BarSizeAction(this, ChartActions.barSize45));
        add2(new BarSizeAction(this, ChartActions.barSize60));
        add2(new BarSizeAction(this, ChartActions.barSize90));
        add2(new BarSizeAction(this, ChartActions.barSize120));
        add2(new BarSizeAction(this, ChartActions.barSize180));
        add2(new BarSizeAction(this, ChartActions.barSize240));
        add2(new BarSizeAction(this, ChartActions.barSize300));
        add2(new BarSizeAction(this, ChartActions.barSize360));
        add2(new BarSizeAction(this, ChartActions.barSize480));
        add2(new BarSizeAction(this, ChartActions.barSize600));
        add2(new BarSizeAction(this, ChartActions.barSize720));
        add2(new BarSizeAction(this, ChartActions.barSize1440));
        add2(new BarSizeAction(this, ChartActions.barSize2880));
        add2(new BarSizeAction(this, ChartActions.barSize4320));
        add2(new BarSizeAction(this, ChartActions.barSize5760));
        add2(new BarSizeAction(this, ChartActions.barSize10080));
        add2(new BarSizeAction(this, ChartActions.barSize43200));
        add2(new TickBarAction(this, ChartActions.tickBarSize1));
        add2(new TickBarAction(this, ChartActions.tickBarSize10));
        add2(new TickBarAction(this, ChartActions.tickBarSize50));
        add2(new TickBarAction(this, ChartActions.tickBarSize100));
        add2(new TickBarAction(this, ChartActions.tickBarSize150));
        add2(new TickBarAction(this, ChartActions.tickBarSize200));
        add2(new TickBarAction(this, ChartActions.tickBarSize250));
        add2(new TickBarAction(this, ChartActions.tickBarSize300));
        add2(new TickBarAction(this, ChartActions.tickBarSize400));
        add2(new TickBarAction(this, ChartActions.tickBarSize500));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize50));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize100));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize500));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize1000));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize5000));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize10000));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize25000));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize50000));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize75000));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize100000));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize250000));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize500000));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize750000));
        add2(new VolumeBarAction(this, ChartActions.volumeBarSize1000000));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize1));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize2));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize3));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize4));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize5));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize6));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize7));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize8));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize9));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize10));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize13));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize15));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize20));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize21));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize25));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize30));
        add2(new RangeBarAction(this, ChartActions.rangeBarSize34));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize1));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize2));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize3));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize4));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize5));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize6));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize7));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize8));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize9));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize10));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize13));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize15));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize20));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize21));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize25));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize30));
        add2(new RenkoBarAction(this, ChartActions.renkoBarSize34));
        
        add2(new WaveTwoThreeAction(this));
        add2(new WaveBCAction(this));
        add2(new WaveFourFiveAction(this));
        add2(new ToggleSimulatedFlagAction(this));
        add2(new ExpandCollapseAction(this));
        
    }
}
