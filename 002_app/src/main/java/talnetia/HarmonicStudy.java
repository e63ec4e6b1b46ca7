/*
 * Detects harmonic price patterns over a chosen range of bars and draws one of them on the chart.
 * initialize builds the settings. calculateValues turns those settings into a start bar, asks
 * TalnetiaPatternRecognizer for scored candidates, ranks them and picks one by the analysis rank.
 * A newly picked pattern replaces the held activePattern only when the settings changed or the
 * held one has decayed, so the drawing stays steady across calls. addPatternFigures then draws
 * points, leg lines, shaded regions, ratio lines and the type label, using addRatioFigures,
 * addRatioFiguresThreePoint and addRegionPolygon.
 */
package talnetia;

import app.bar.Bar;
import app.chart.ChartPoint;
import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.study.DataSeriesImpl;
import rennovia.TalnetiaBase;
import rennovia.TalnetiaPatternRecognizer;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.StackPolicy;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Label;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.draw.Polygon;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A study used to detect and plot harmonic patterns.
 */
@StudyHeader(namespace = "com.melsanex", 
            id = "HARMONIC", 
            rb = "com.melsanex.platform.study.nls.strings", 
            name = "TITLE_HARMONIC", 
            desc = "DESC_HARMONIC", 
            menu = "MENU_OVERLAY", 
            overlay = true, 
            supportsBarUpdates = false)
public class HarmonicStudy extends Study {
    /**
     * The pattern currently drawn, kept between calls so that a slightly better candidate does not
     * replace it at once. Null means the next calculation takes whatever pattern it finds.
     */
    private TalnetiaBase activePattern;
    /**
     * The start time and useStartTime flag seen by the last completed calculateValues run.
     * isLastParamsChanged compares against them to decide whether to force a new pattern.
     */
    private Long lastStartTime;
    private boolean lastUseStartTime;

    /**
     * Builds a General tab with the scan inputs and a Display tab with fonts, paths and colors.
     * The setting keys given here are the ones calculateValues and addPatternFigures read back, so
     * a key renamed here must also be renamed where it is read.
     */
    @Override
    public void initialize(Defaults defaults) {
        SettingsDescriptor sd = new SettingsDescriptor();
        setSettingsDescriptor(sd);

        SettingTab tab = new SettingTab(get("TAB_GENERAL"));
        sd.addTab(tab);

        SettingGroup inputs = new SettingGroup(get("LBL_INPUTS"));
        // Each choice shows the enum's toString but stores its name(), which calculateValues
        // parses back with valueOf.
        List<NVP> pats = new ArrayList<>();
        for (Enums.TalnetiaScanPattern pat : Enums.TalnetiaScanPattern.values()) {
            pats.add(new NVP(pat.toString(), pat.name()));
        }
        inputs.addRow(new DiscreteDescriptor("pattern", get("LBL_PATTERN"), Enums.TalnetiaScanPattern.XABCD.name(), pats));

        // The stored analysis value picks the rank of the pattern to show: PRIMARY is the best,
        // SECONDARY the second, and so on. calculateValues compares these exact strings.
        List<NVP> pos = new ArrayList<>();
        pos.add(new NVP(get("LBL_PRIMARY"), "PRIMARY"));
        pos.add(new NVP(get("LBL_SECONDARY"), "SECONDARY"));
        pos.add(new NVP(get("LBL_TERTIARY"), "TERTIARY"));
        pos.add(new NVP(get("LBL_QUATERNARY"), "QUATERNARY"));
        inputs.addRow(new DiscreteDescriptor("analysis", get("LBL_ANALYSIS"), "PRIMARY", pos));
        
        // Default start time is two weeks before now
        DateTimeDescriptor startTime = new DateTimeDescriptor("startTime", get("LBL_START_TIME"), System.currentTimeMillis()-1000*60*60*24*14, false);
        startTime.setSupportsDisable(false);
        // useStartTime defaults to false, so by default the bars count decides the range.
        inputs.addRow(startTime, new BooleanDescriptor("useStartTime", get("LBL_USE_DATE"), false, false));
        // The 50 here matches the bars2use>=50 test and the 50-bar floor in calculateValues. The
        // default of 250 starts the range at index size-251, so a long enough series yields 251
        // bars.
        inputs.addRow(new IntegerDescriptor("bars", get("LBL_BARS"), 250, 50, 99999, 1), new BooleanDescriptor("allAvailable", get("LBL_USE_ALL_AVAILABLE_DATA"), false, false, 3));
        tab.addGroup(inputs);
        // These links mirror calculateValues, which uses startTime only when useStartTime is on,
        // and uses bars only when useStartTime and allAvailable are both off.
        sd.addDependency(new EnabledDependency("useStartTime", "startTime"));
        sd.addDependency(new EnabledDependency(false, "useStartTime", "bars", "allAvailable"));
        sd.addDependency(new EnabledDependency(false, "allAvailable", "bars"));

        tab = new SettingTab(get("TAB_DISPLAY"));
        sd.addTab(tab);

        SettingGroup disp = new SettingGroup(get("LBL_DISPLAY"));
        tab.addGroup(disp);
        
        // typeFont drives the pattern-name label. When it is disabled, addPatternFigures draws no
        // such label.
        FontDescriptor typeFont = new FontDescriptor("typeFont", get("LBL_TYPE_FONT"), ChartDefaults.getTextFont(), defaults.getTextColor(), true, false, true);
        disp.addRow(typeFont);
        
        // labelFont is handed to every point figure that addPatternFigures creates.
        FontDescriptor labelFont = new FontDescriptor("labelFont", get("LBL_LABEL_FONT"), ChartDefaults.getTextFont(), ChartDefaults.getTextColor(), true);
        disp.addRow(labelFont);
        
        // The lines setting controls the solid segments that join consecutive pattern points.
        PathDescriptor pathDesc;
        (pathDesc = new PathDescriptor("lines", get("LBL_LINES"), defaults.getLineColor(), 1, null, true, false,
                false, true)).setSupportsShadeType(false);
        pathDesc.setSupportsShowPoints(false);
        disp.addRow(pathDesc);
        
        ChartTheme theme = ChartTheme.getTheme();
        // A chart default color wins, and the theme color is used only when no default is set. The
        // three ratio colors below follow the same order.
        Color regionColor = ChartDefaults.getTalnetiaRegionColor();
        if (regionColor == null) regionColor = theme.TALNETIA_REGION;
        // regions shades the two triangles of a five-point pattern. Disabling it skips them.
        ColorDescriptor region = new ColorDescriptor("regions", get("LBL_REGIONS"), regionColor);
        region.setSupportsDisable(true);
        disp.addRow(region);
        
        // ratioFont is used for the measured-ratio text on points and is also passed to every
        // ratio line.
        FontDescriptor ratioFont = new FontDescriptor("ratioFont", get("LBL_SHOW_RATIOS"), ChartDefaults.getTooltipFont(), defaults.getTextColor(), true, false, true);
        disp.addRow(ratioFont);
        
        // ratioLines draws the lines to each ratio level, given a 3,3 dash array here.
        PathDescriptor pd;
        (pd = new PathDescriptor("ratioLines", get("LBL_RATIO_LINES"), defaults.getLineColor(), 1, 
                new float[] { 3f, 3f }, true, false, false, true)).setSupportsShadeType(false);
        pd.setSupportsShowPoints(false);
        disp.addRow(pd);

        Color ratio1Color = ChartDefaults.getTalnetiaRatio1Color();
        if (ratio1Color == null) ratio1Color = theme.TALNETIA_RATIO1;
        Color ratio2Color = ChartDefaults.getTalnetiaRatio2Color();
        if (ratio2Color == null) ratio2Color = theme.TALNETIA_RATIO2;
        Color ratio3Color = ChartDefaults.getTalnetiaRatio3Color();
        if (ratio3Color == null) ratio3Color = theme.TALNETIA_RATIO3;
        // range1 to range3 color the target zones. Which zone each one shades depends on the
        // pattern type in addPatternFigures, and a disabled color is skipped by addRegionPolygon.
        ColorDescriptor range1 = new ColorDescriptor("range1", get("LBL_RANGE1"), ratio1Color);
        range1.setSupportsDisable(true);
        disp.addRow(range1);

        ColorDescriptor range2 = new ColorDescriptor("range2", get("LBL_RANGE2"), ratio2Color);
        range2.setSupportsDisable(true);
        disp.addRow(range2);

        ColorDescriptor range3 = new ColorDescriptor("range3", get("LBL_RANGE3"), ratio3Color);
        range3.setSupportsDisable(true);
        disp.addRow(range3);

        // The runtime label shows the pattern and analysis settings.
        RuntimeDescriptor desc = new RuntimeDescriptor();
        setRuntimeDescriptor(desc);
        desc.setTopInsetPixels(35);
        desc.setBottomInsetPixels(35);
        desc.setLabelSettings("pattern", "analysis");
    }

    /**
     * Returns the bars setting even when the range actually comes from startTime or allAvailable.
     */
    @Override
    public int getMinBars() {
        return getSettings().getInteger("bars");
    }

    /**
     * Maps the range mode to a start time. It returns the startTime setting when useStartTime is
     * on, Long.MIN_VALUE when all data is wanted, and null when the bars count alone decides.
     */
    public Long getMinStartTime() {
        if(!getSettings().getBoolean("useStartTime")) {
            if(getSettings().getBoolean("allAvailable")) return Long.MIN_VALUE;
            return null;
        }
        return getSettings().getLong("startTime");
    }

    /**
     * Setting activePattern to null makes the next calculateValues run force in the first pattern
     * it finds.
     */
    @Override
    public void clearState() {
        activePattern = null;
        lastStartTime = null;
        lastUseStartTime = false;
        lastBars = 0;
        lastAllAvailable = false;
        lastBarSize = null;
        super.clearState();
    }
    
    /**
     * Synchronized because it reads and writes activePattern and the last* fields. Only a run that
     * reaches the end stores the current settings into those fields; early returns leave the
     * previous values in place.
     */
    @Override
    protected synchronized void calculateValues(DataContext ctx) {
        // valueOf throws if the stored string is not a TalnetiaScanPattern name.
        Enums.TalnetiaScanPattern reqPattern = Enums.TalnetiaScanPattern.valueOf(getSettings().getString("pattern"));
        DataSeriesImpl series = (DataSeriesImpl)ctx.getDataSeries();
        List<Bar> bars = series.getBars();
        // An empty series leaves both the figures and the state as they are.
        if(CommonUtils.isEmpty(bars)) return;

        final Long startTime = getSettings().getLong("startTime");
        final boolean useStartTime = getSettings().getBoolean("useStartTime");
        final int bars2use = getSettings().getInteger("bars");
        final boolean allAvailable = getSettings().getBoolean("allAvailable");
        final MWInstrument instrument = MWInstrument.get(series.getInstrument().getSymbol(), series.getInstrument().getExchangeSymbol());
        final BarSize size = ctx.getDataSeries().getBarSize();
        // Evaluated before the last* fields are overwritten at the end of this method, so it
        // compares against the previous run.
        final boolean paramsChanged = isLastParamsChanged(size);
        final BarData barData = series.getBarData();
        // The scoring context is always built from OHLC bars, whatever the series shows.
        final Enums.BarType barType = Enums.BarType.OHLC;
        
        // Only logs. In the all-data case, startIndex stays at 0.
        if(allAvailable) {
            CommonUtils.log.warning("Harmonic::calculateValues() using all data: "+instrument.getSymbol()+" "+size+" bars: "+series.size());
        }
        int startIndex = 0;
        // Walks forward and keeps the index of the last bar earlier than startTime, so the range
        // begins one bar before the start time. For example, bar times 10, 20, 30, 40 with
        // startTime 25 give startIndex 1. If the first bar is already at or after startTime, the
        // index stays 0.
        if(useStartTime) {
            for(int i=0; i<bars.size(); i++) {
                Bar bar = bars.get(i);
                if(bar.getTime()<startTime) {
                    startIndex = i;
                } else break;
            }
        }
        else if(!allAvailable && bars2use>=50) startIndex = series.size()-bars2use-1;

        // Need at least 50 bars
        if (startIndex > bars.size() - 50) {
            // Reached when fewer than 50 bars remain from startIndex onward. For example, 120 bars
            // with startIndex 80 exceeds 120-50=70, so the old figures are removed and nothing is
            // drawn. By contrast, 1000 bars with bars set to 250 give startIndex 749, well under
            // 950.
            clearFigures();
            return;
        }
        // The bars formula goes negative when the series holds fewer than bars+1 entries. For
        // example, 100 bars with bars set to 250 give -151, which passes the 50-bar test and is
        // clamped here to the first bar.
        if (startIndex < 0) startIndex = 0;
        Bar bar = bars.get(startIndex);
        // force lets the newly found pattern replace the held one without the decay test further
        // down.
        boolean force = activePattern == null  || paramsChanged;
        // Builds the scoring context from the start bar's time up to the context's current time. A
        // null result clears the chart.
        DataContext2 dc2 = PageFactory.createRange(instrument, bars, bar.getTime(), ctx.getCurrentTime(), barData, barType);
        if(dc2 == null) {
            CommonUtils.log.warning("HarmonicStudy::calculateValues() unable to create data context! Check to make sure start time is valid.");
            clearFigures();
            return;
        }
       
        // Filter the lists of patterns by the requested criteria
        TalnetiaBase pattern = null;
        List<TalnetiaBase> patterns = null;
        // The last recognizer argument is 4 for the XABCD family, 3 for ABCD and ALT_ABCD, and 5
        // for FIVE_O.
        switch (reqPattern) {
            // XABCD merges the candidates of eight pattern types into one list and ranks them
            // together.
            case XABCD:
                patterns = new ArrayList<>();
                patterns.addAll(TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.TALNETIA, 4));
                patterns.addAll(TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.BUTTERFLY, 4));
                patterns.addAll(TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.SHARK, 4));
                patterns.addAll(TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.CYPHER, 4));
                patterns.addAll(TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.CRAB, 4));
                patterns.addAll(TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.DEEP_CRAB, 4));
                patterns.addAll(TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.BAT, 4));
                patterns.addAll(TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.ALT_BAT, 4));
                
                // Sorting uses TalnetiaBase's natural order, and the code below treats index 0 as
                // the top-ranked pattern.
                Collections.sort(patterns);
                // Lower the score of a leading shark when the next pattern's ratio is close to it.
                if (patterns.size()>1 && patterns.get(0).getPattern() == Enums.TalnetiaPattern.SHARK) {
                    TalnetiaBase tp=patterns.get(0), op=patterns.get(1);
                    // Only the first pattern is adjusted, and only once. For example, with a max
                    // score of 100, a raw score of 80 becomes 70.
                    if (tp.getNormalizedScore() - op.getNormalizedScore() < .1) {
                        tp.setScore(tp.getScore() - .1*tp.getMaxScore());
                    }
                }
                // Sorted again so that the lowered shark can fall below the pattern it was close
                // to.
                Collections.sort(patterns);
                break;
            case TALNETIA:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.TALNETIA, 4);
                break;
            case BUTTERFLY:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.BUTTERFLY, 4);
                break;
            case SHARK:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.SHARK, 4);
                break;
            case CYPHER:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.CYPHER, 4);
                break;
            case CRAB:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.CRAB, 4);
                break;
            case DEEP_CRAB:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.DEEP_CRAB, 4);
                break;
            case BAT:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.BAT, 4);
                break;
            case ALT_BAT:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.ALT_BAT, 4);
                break;
            case ABCD:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.ABCD, 3);
                break;
            case ALT_ABCD:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.ALT_ABCD, 3);
                break;
            case FIVE_O:
                patterns = TalnetiaPatternRecognizer.collectPatterns(dc2, Enums.TalnetiaPattern.FIVE_O, 5);
                break;
            // Any other scan pattern leaves patterns null, which leads to the figures being
            // cleared below.
            default:
                break;
        }
        
        // Take the top first Scoring Pattern
        if (!CommonUtils.isEmpty(patterns)) {
            // Any analysis value other than the three tested below, including PRIMARY, takes the
            // top pattern.
            String analysis = getSettings().getString("analysis");
            pattern = patterns.get(0);
            
            if (CommonUtils.equal(analysis, "SECONDARY")) {
                // When there are fewer candidates than the requested rank, pattern becomes null
                // and the chart is cleared rather than falling back to a better rank.
                if (patterns.size()>1) pattern = patterns.get(1);
                else pattern = null;
            }
            else if (CommonUtils.equal(analysis, "TERTIARY")) {
                if (patterns.size()>2) pattern = patterns.get(2);
                else pattern = null;
            }
            else if (CommonUtils.equal(analysis, "QUATERNARY")) {
                if (patterns.size()>3) pattern = patterns.get(3);
                else pattern = null;
            }
        }
        if(pattern==null){
        	// Dropping activePattern means the next run that finds a pattern forces it in.
        	activePattern = null;
        	clearFigures();
        }
        else {
            if (force) activePattern = pattern;
            // Only replace active pattern when it decays...
            else if (activePattern.getNormalizedScore() < .75 && pattern.getNormalizedScore() - activePattern.getNormalizedScore() >= .22) {
                activePattern = pattern;
            }
            clearFigures();
            // Figures are drawn for activePattern, which can differ from the pattern picked in
            // this run.
            addPatternFigures(activePattern, ctx);
            for(SwingPoint2 p : pattern.getSwingPoints()) 
                p.clearCache();
        }
        // Stored only after a full run, so isLastParamsChanged compares the next call against the
        // settings that produced the current drawing.
        lastUseStartTime = useStartTime;
        lastStartTime = startTime;
        lastBars = bars2use;
        lastAllAvailable = allAvailable;
        lastBarSize = size;
        lastScanPattern = reqPattern;
    }

    /**
     * Draws one pattern: a point figure for each computed point, the leg lines, two shaded
     * triangles, type-specific ratio lines and target zones, and the type label. Point figures are
     * collected in figures in the same order as pts, and the ratio code reads them by index, so
     * that order must hold. Pattern types other than the XABCD family and FIVE_O are read as four
     * points, A to D.
     */
    private void addPatternFigures(TalnetiaBase pattern, DataContext ctx) {
        ChartPoint p = null, pp;
        FontInfo typeFont;
        FontInfo labelFont = getSettings().getFont("labelFont");
        int position = 0;
        // pts must hold at least as many points as the later branches read: five for the XABCD
        // family, six for FIVE_O, four otherwise, and three for the type label.
        List<ChartPoint> pts = pattern.computePoints();
        
        double price = 0;
        List<HarmonicPointFigure> figures = new ArrayList<HarmonicPointFigure>();

        typeFont = getSettings().getFont("typeFont");
        // Main points and lines
        // Adding figures
        for(int i=0; i<pts.size(); i++) {
            pp = p;
            p = pts.get(i);
            
            HarmonicPointFigure f = new HarmonicPointFigure(pattern, pattern.pointAt(i), labelFont);
            // Only the figure placement uses this rounded price. Lines and ratios below use the
            // unrounded point prices.
            price = ctx.getInstrument().round(p.getPrice());

            f.setLocation(p.getTime(), price);
            // Each later point is labeled above when it is higher than the previous point and
            // below otherwise, so peaks get top labels and troughs get bottom labels.
            if (pp != null) {
                position = pp.getPrice() < p.getPrice() ? 1 : 0;
            }
            else {
                // The first point has no predecessor, so it is checked against the bar at its
                // time. Matching that bar's low puts the label below; any other price, or a time
                // not found in the series, puts it above.
                int idx = ctx.getDataSeries().findIndex(p.getTime());
                if (idx >= 0) {
                    position = p.getPrice() == ctx.getDataSeries().getLow(idx) ? 0 : 1;
                }
                else position = 1;
            }
            f.setPosition(position == 1 ? Position.TOP : Position.BOTTOM);
            f.setStackPolicy(position == 1 ? StackPolicy.ABOVE : StackPolicy.BELOW);

            // Setup point
            addFigure(f);
            figures.add(f);
        }
        
        PathInfo pi = getSettings().getPath("lines");

        // Draws one segment per pair of consecutive points, so n points give n-1 lines.
        if (pi.isEnabled()) {
            Line line;
            pp = pts.get(0);
            for (int i=1; i<pts.size(); i++) {
                p = pts.get(i);
                line = new Line(new Coordinate(pp.getTime(), pp.getPrice()), 
                                new Coordinate(p.getTime(), p.getPrice()));
                line.setColor(pi.getColor());
                line.setStroke(pi.getStroke());
                addFigure(line);
                pp = p;
            }
        }
        
        // regions
        ColorInfo ci = getSettings().getColorInfo("regions");
        // The triangles X-A-B and B-C-D are shaded only for XABCD-family types, which have five
        // points.
        if (ci != null && ci.isEnabled() && pattern.getPattern().isXABCD()) {
            Polygon polygon = new Polygon(pts.get(0).toCoordinate(), 
                                          pts.get(1).toCoordinate(), 
                                          pts.get(2).toCoordinate());
            polygon.setShowOutline(false);
            polygon.setFillColor(ci.getColor());
            polygon.setShowFill(true);
            addFigure(polygon);
            polygon = new Polygon(pts.get(2).toCoordinate(), 
                                  pts.get(3).toCoordinate(), 
                                  pts.get(4).toCoordinate());
            polygon.setShowOutline(false);
            polygon.setFillColor(ci.getColor());
            polygon.setShowFill(true);
            addFigure(polygon);
        }

        // Ratios
        if (pattern.getPattern().isXABCD()) {
            // computePoints is called again here. Indexes 0 to 4 are X, A, B, C and D, and figures
            // 2 to 4 are the point figures of B, C and D, which receive the ratio text.
            List<ChartPoint> points = pattern.computePoints();
            ChartPoint pX = points.get(0);
            ChartPoint pA = points.get(1);
            ChartPoint pB = points.get(2);
            ChartPoint pC = points.get(3);
            ChartPoint pD = points.get(4);
            
            HarmonicPointFigure fB = figures.get(2);
            HarmonicPointFigure fC = figures.get(3);
            HarmonicPointFigure fD = figures.get(4);
            
            double pxa = Math.abs(pX.getPrice() - pA.getPrice());
            double pxc = Math.abs(pX.getPrice() - pC.getPrice());
            double pad = Math.abs(pA.getPrice() - pD.getPrice());
            double pab = Math.abs(pA.getPrice() - pB.getPrice());
            double pbc = Math.abs(pC.getPrice() - pB.getPrice());
            double pcd = Math.abs(pD.getPrice() - pC.getPrice());
            // These leg ratios pick which levels to show. For example, X=100, A=120 and B=108 give
            // XA 20 and AB 12, so abr is 0.6; then C=116 gives BC 8 and a bcr of about 0.67.
            double abr = pab/pxa;
            double bcr = pbc/pab;
            double adr = pad/pxa;
            double cdr = pcd/pbc;
            double xcr = pxc/pxa;
            
            
            ColorInfo range1 = getSettings().getColorInfo("range1");
            ColorInfo range2 = getSettings().getColorInfo("range2");
            ColorInfo range3 = getSettings().getColorInfo("range3");
            // In each case, every threshold test chooses between two candidate levels for the same
            // leg. The zones are then shaded with the range colors, and which color marks which
            // leg differs by type.
            switch (pattern.getPattern()) {
                case TALNETIA:
                    addRatioFigures(.618, "XA", pX, pA, fB, ctx);
                    addRatioFigures(.786, "XA", pX, pA, fB, ctx);
                    // For example, a bcr of 0.67 is not below 0.635, so C is marked at 0.886 of AB
                    // and D at 1.27 of BC.
                    if (bcr < .635) {
                        addRatioFigures(.382, "AB", pA, pB, fC, ctx);
                        addRatioFigures(1.618, "BC", pB, pC, fD, ctx);
                    }
                    else {
                        addRatioFigures(1.27, "BC", pB, pC, fD, ctx);
                        addRatioFigures(.886, "AB", pA, pB, fC, ctx);
                    }
                    addRegionPolygon(.382, .886, pA, pB, pC, range1);
                    addRegionPolygon(1.27, 1.618, pB, pC, pD, range2);
                    break;
                case BUTTERFLY:
                    addRatioFigures(.786, "XA", pX, pA, fB, ctx);
                    if (bcr < .635) {
                        addRatioFigures(.382, "AB", pA, pB, fC, ctx);
                        addRatioFigures(2.618, "BC", pB, pC, fD, ctx);
                    }
                    else {
                        addRatioFigures(.886, "AB", pA, pB, fC, ctx);
                        addRatioFigures(1.618, "BC", pB, pC, fD, ctx);
                    }
                    // D is measured against XA at either 1.27 or 1.618, with the split at an adr
                    // of 1.444.
                    if (adr < 1.444) {
                        addRatioFigures(1.27, "XA", pX, pA, fD, ctx);
                    }
                    else {
                        addRatioFigures(1.618, "XA", pX, pA, fD, ctx);
                    }
                    addRegionPolygon(1.27, 1.618, pX, pA, pD, range1);
                    addRegionPolygon(.382, .886, pA, pB, pC, range2);
                    addRegionPolygon(1.618, 2.618, pB, pC, pD, range3);
                    break;
                case CYPHER:
                    if (abr > .5) addRatioFigures(.618, "XA", pX, pA, fB, ctx);
                    else addRatioFigures(.382, "XA", pX, pA, fB, ctx);
                    // Here C is an extension of XA measured from X: the three-point form puts the
                    // level at X + ratio*(A - X).
                    if (xcr > 1.35) addRatioFiguresThreePoint(1.414, "XA", pX, pA, pX, fC, ctx);
                    else addRatioFiguresThreePoint(1.272, "XA", pX, pA, pX, fC, ctx);
                    addRatioFigures(.786, "XC", pX, pC, fD, ctx);
                    addRegionPolygon(.386, .618, pX, pA, pB, range1);
                    // Shades from X to the time of C, between the 1.272 and 1.414 extensions of
                    // XA, which are the same levels the C ratio line uses. For example, X=100 and
                    // A=120 give 125.44 and 128.28.
                    if(range2.isEnabled()) {
                        double price2 = pX.getPrice()+1.272*(pA.getPrice()-pX.getPrice());
                        double price3 = pX.getPrice()+1.414*(pA.getPrice()-pX.getPrice());
                        Polygon polygon = new Polygon(pX.toCoordinate(), 
                                        new Coordinate(pC.getTime(), price2), 
                                        new Coordinate(pC.getTime(), price3));
                        polygon.setFillColor(range2.getColor());
                        polygon.setShowOutline(false);
                        addFigure(polygon);
                    }
                    break;
                case SHARK:
                    // For example, BC 10 and CD 18 give a cdr of 1.8, so D is marked at 1.618 of
                    // BC.
                    if (cdr < 2) addRatioFigures(1.618, "BC", pB, pC, fD, ctx);
                    else addRatioFigures(2.24, "BC", pB, pC, fD, ctx);
                    if (bcr < 1.4) addRatioFigures(1.13, "AB", pA, pB, fC, ctx);
                    else addRatioFigures(1.618, "AB", pA, pB, fC, ctx);
                    if (adr < 1) addRatioFigures(.886, "XA", pX, pA, fD, ctx);
                    else addRatioFigures(1.13, "XA", pX, pA, fD, ctx);
                    addRegionPolygon(.886, 1.13, pX, pA, pD, range1);
                    addRegionPolygon(1.13, 1.618, pA, pB, pC, range2);
                    addRegionPolygon(1.618, 2.24, pB, pC, pD, range3);
                    break;
                case CRAB:
                    if (abr < .5) addRatioFigures(.382, "XA", pX, pA, fB, ctx);
                    else addRatioFigures(.618, "XA", pX, pA, fB,ctx);
                    addRatioFigures(1.618, "XA", pX, pA, fD, ctx);
                    if (bcr < .635) addRatioFigures(.382, "AB", pA, pB, fC, ctx);
                    else addRatioFigures(.886, "AB", pA, pB, fC, ctx);
                    // cdr is split into four bands: below 2.423 shows 2.24, below 2.88 shows
                    // 2.618, below 3.38 shows 3.14, and anything higher shows 3.618.
                    if (cdr < 2.423) addRatioFigures(2.24, "BC", pB, pC, fD, ctx);
                    else if (cdr < 2.88 ) addRatioFigures(2.618, "BC", pB, pC, fD, ctx);
                    else if (cdr < 3.38) addRatioFigures(3.14, "BC", pB, pC, fD, ctx);
                    else addRatioFigures(3.618, "BC", pB, pC, fD, ctx);
                    addRegionPolygon(.382, .618, pX, pA, pB, range1);
                    addRegionPolygon(.382, .886, pA, pB, pC, range2);
                    addRegionPolygon(2.24, 3.618, pB, pC, pD, range3);
                    break;
                case DEEP_CRAB:
                    addRatioFigures(.886, "XA", pX, pA, fB, ctx);
                    addRatioFigures(1.618, "XA", pX, pA, fD, ctx);
                    if (bcr < .635) addRatioFigures(.382, "AB", pA, pB, fC, ctx);
                    else addRatioFigures(.886, "AB", pA, pB, fC, ctx);
                    if (cdr < 2.88) addRatioFigures(2.618, "BC", pB, pC, fD, ctx);
                    else addRatioFigures(3.618, "BC", pB, pC, fD, ctx);
                    addRegionPolygon(.382, .886, pA, pB, pC, range1);
                    addRegionPolygon(2.618, 3.618, pB, pC, pD, range2);
                    break;
                case BAT:
                    if (abr < .444) addRatioFigures(.382, "XA", pX, pA, fB, ctx);
                    else addRatioFigures(.5, "XA", pX, pA, fB, ctx);
                    addRatioFigures(.886, "XA", pX, pA, fD, ctx);
                    if (bcr < .635) {
                        addRatioFigures(.382, "AB", pA, pB, fC, ctx);
                        addRatioFigures(1.618, "BC", pB, pC, fD, ctx);
                    }
                    else {
                        addRatioFigures(.886, "AB", pA, pB, fC, ctx);
                        addRatioFigures(2.618, "BC", pB, pC, fD, ctx);
                    }
                    addRegionPolygon(.382, .5, pX, pA, pB, range1);
                    addRegionPolygon(.382, .886, pA, pB, pC, range2);
                    addRegionPolygon(1.618, 2.618, pB, pC, pD, range3);
                    break;
                case ALT_BAT:
                    addRatioFigures(.382, "XA", pX, pA, fB, ctx);
                    addRatioFigures(1.13, "XA", pX, pA, fD, ctx);
                    if (bcr < .635) {
                        addRatioFigures(.382, "AB", pA, pB, fC, ctx);
                        addRatioFigures(3.618, "BC", pB, pC, fD, ctx);
                    }
                    else {
                        addRatioFigures(.886, "AB", pA, pB, fC, ctx);
                        addRatioFigures(2, "BC", pB, pC, fD, ctx);
                    }
                    addRegionPolygon(.382, .886, pA, pB, pC, range1);
                    addRegionPolygon(2, 3.618, pB, pC, pD, range2);
                    break;
                default:
                    break;
            }
        }
        else if (pattern.getPattern() ==  Enums.TalnetiaPattern.FIVE_O) {
            // FIVE_O uses points 1 to 5; point 0 is not read in this branch. Figures 3 to 5
            // receive the ratio text. Here abr holds BC/AB and bcr holds CD/BC.
            List<ChartPoint> points = pattern.computePoints();
            ChartPoint pA = points.get(1);
            ChartPoint pB = points.get(2);
            ChartPoint pC = points.get(3);
            ChartPoint pD = points.get(4);
            
            HarmonicPointFigure fC = figures.get(3);
            HarmonicPointFigure fD = figures.get(4);
            HarmonicPointFigure fE = figures.get(5);
            
            double pab = Math.abs(pA.getPrice() - pB.getPrice());
            double pbc = Math.abs(pB.getPrice() - pC.getPrice());
            double pcd = Math.abs(pD.getPrice() - pC.getPrice());
            double abr = pbc/pab;
            double bcr = pcd/pbc;
            
            if (abr < 1.444) addRatioFigures(1.13, "XA", pA, pB, fC, ctx);
            else addRatioFigures(1.618, "XA", pA, pB, fC, ctx);
            if (bcr < 1.929) addRatioFigures(1.618, "AB", pB, pC, fD, ctx);
            else addRatioFigures(2.24, "AB", pB, pC, fD, ctx);
            addRatioFigures(.5, "BC", pC, pD, fE, ctx);
            addRegionPolygon(1.13, 1.618, pA, pB, pC, getSettings().getColorInfo("range1"));
            addRegionPolygon(1.618, 2.24, pB, pC, pD, getSettings().getColorInfo("range2"));
        }
        else {
            // For four-point types, indexes 0 to 3 are A, B, C and D, and figures 2 and 3 take the
            // ratio text.
            List<ChartPoint> points = pattern.computePoints();
            ChartPoint pA = points.get(0);
            ChartPoint pB = points.get(1);
            ChartPoint pC = points.get(2);
            ChartPoint pD = points.get(3);
            HarmonicPointFigure fC = figures.get(2);
            HarmonicPointFigure fD = figures.get(3);
            ColorInfo range1 = getSettings().getColorInfo("range1");
            double pab = Math.abs(pA.getPrice() - pB.getPrice());
            // cbr compares BC to AB. Below 0.71 the 0.618/1.618 pair is shown; otherwise the
            // 0.786/1.27 pair is shown.
            if (pattern.getPattern() ==  Enums.TalnetiaPattern.ABCD) {
                double pcb = Math.abs(pC.getPrice() - pB.getPrice());
                double cbr = pcb/pab;
                if (cbr < .71) {
                    addRatioFigures(.618, "AB", pA, pB, fC, ctx);
                    addRatioFigures(1.618, "BC", pB, pC, fD, ctx);
                }
                else {
                    addRatioFigures(.786, "AB", pA, pB, fC, ctx);
                    addRatioFigures(1.27, "BC", pB, pC, fD, ctx);
                }
                addRegionPolygon(.618, .786, pA, pB, pC, range1);
                addRegionPolygon(1.27, 1.618, pB, pC, pD, getSettings().getColorInfo("range2"));
            }
            else {
                // Any other type projects the AB move from C, using cdr = CD/AB. Below 1.13 it
                // shows equal legs, below 1.444 it shows 1.27, and otherwise it shows 1.618.
                double pcd = Math.abs(pD.getPrice() - pC.getPrice());
                double cdr = pcd/pab;
                if (cdr < 1.13) {
                    addRatioFiguresThreePoint(1, "AB", pA, pB, pC, fD, ctx);
                }
                else if (cdr < 1.444) {
                    addRatioFiguresThreePoint(1.27, "AB", pA, pB, pC, fD, ctx);
                }
                else {
                    addRatioFiguresThreePoint(1.618, "AB", pA, pB, pC, fD, ctx);
                }
                // Shades from C to D's time between C - (A - B) and C - 1.618*(A - B), which are
                // the 1 and 1.618 projections of AB from C. For example, A=100, B=90 and C=95 give
                // 85 and 78.82.
                if(range1.isEnabled()) {
                    double price2 = pC.getPrice()-(pA.getPrice()-pB.getPrice());
                    double price3 = pC.getPrice()-1.618*(pA.getPrice()-pB.getPrice());
                    Polygon polygon = new Polygon(pC.toCoordinate(), 
                                            new Coordinate(pD.getTime(), price2), 
                                            new Coordinate(pD.getTime(), price3));
                    polygon.setFillColor(range1.getColor());
                    polygon.setShowOutline(false);
                    addFigure(polygon);
                }
            }
        }

        // Paint the text label for the Pattern...
        if (typeFont.isEnabled()) {
            // The label sits at B, above it when B is higher than A and below it otherwise.
            ChartPoint pA = pts.get(1);
            ChartPoint pB = pts.get(2);
            int ratioPos = pA.getPrice() < pB.getPrice() ? 1 : 0;
            Label label = new Label(pattern.getPattern().toString(), typeFont.getFont(), typeFont.getColor(), null);
            label.setLocation(pB.getTime(), ctx.getInstrument().round(pB.getPrice()));
            label.setPosition(ratioPos == 1 ? Position.TOP : Position.BOTTOM);
            label.setStackPolicy(ratioPos == 1 ? StackPolicy.ABOVE : StackPolicy.BELOW);
            label.setShowLine(false);
            label.setOffset(0);
            label.setOffsetPixels(0);
            addFigure(label);
        }
    }
    
    /**
     * Marks ratioFigure's point against the pt1-pt2 leg, measured back from pt2. The text is the
     * measured ratio |figure value - pt2| / |pt2 - pt1| followed by the leg name. The line runs
     * from pt1 to the level pt2 - ratio*(pt2 - pt1) at the figure's time; for example, pt1=100,
     * pt2=120 and ratio 0.618 give 107.64.
     */
    private void addRatioFigures(double ratio, String text, ChartPoint pt1, ChartPoint pt2, HarmonicPointFigure ratioFigure, DataContext ctx) {
        FontInfo textFont;

        if ((textFont = getSettings().getFont("ratioFont")).isEnabled()){
                // The division uses doubles, so a zero-length leg yields Infinity or NaN rather
                // than an exception.
                double pba = Math.abs(pt2.getPrice() - pt1.getPrice());
                double pcd = Math.abs(ratioFigure.getValue() - pt2.getPrice());
                ratioFigure.addText(CommonUtils.format(pcd/pba,1)+" "+text, textFont);
        }
        // Ratio lines
        PathInfo pi = getSettings().getPath("ratioLines");
        if(pi.isEnabled()){
            double val = pt2.getPrice() - ratio*(pt2.getPrice() - pt1.getPrice());
            // The line label joins the ratio and leg name directly, so 0.618 and XA read as
            // 0.618XA. textFont is passed even when the ratio text is disabled.
            addFigure(new LabeledLine(pt1.toCoordinate(), 
                    new Coordinate(ratioFigure.getTime(), val), ratio+text, ctx.getInstrument().format(val), pi, textFont));
        }
    }
    
    /**
     * Like addRatioFigures, but projects the pt1-pt2 move from a third point. The level is pt3 +
     * ratio*(pt2 - pt1), and the text measures |figure value - pt3| against |pt1 - pt2|. For
     * example, pt1=100, pt2=90, pt3=95 and ratio 1.27 give 82.3.
     */
    private void addRatioFiguresThreePoint(double ratio, String text, ChartPoint pt1, ChartPoint pt2, ChartPoint pt3, HarmonicPointFigure ratioFigure, DataContext ctx) {
        FontInfo textFont;

       if ((textFont = getSettings().getFont("ratioFont")).isEnabled()) {
                double pba = Math.abs(pt1.getPrice() - pt2.getPrice());
                double pcd = Math.abs(ratioFigure.getValue() - pt3.getPrice());
                ratioFigure.addText(CommonUtils.format(pcd/pba,1)+" "+text, textFont);
        }
        // Ratio lines
        PathInfo pi = getSettings().getPath("ratioLines");
        if(pi.isEnabled()){
            double val = pt3.getPrice() + ratio*(pt2.getPrice() - pt1.getPrice());
            // The line starts at pt3, not pt1, because the level is measured from there.
            addFigure(new LabeledLine(pt3.toCoordinate(), 
                    new Coordinate(ratioFigure.getTime(), val), ratio+text, ctx.getInstrument().format(val), pi, textFont));
        }
    }
    
    /**
     * Fills the region between two retracement levels of the pt1-pt2 leg, from pt1 to the time of pt3.
     */
    private void addRegionPolygon(double ratio1, double ratio2, ChartPoint pt1, ChartPoint pt2, ChartPoint pt3, ColorInfo ci) {
        // A disabled color skips the region, so each zone follows its own color's switch. For
        // example, pt1=100 and pt2=120 with ratios 0.382 and 0.886 give 112.36 and 102.28 at pt3's
        // time.
        if(!ci.isEnabled()) return;
        double val1 = pt2.getPrice() - ratio1*(pt2.getPrice() - pt1.getPrice());
        double val2 = pt2.getPrice() - ratio2*(pt2.getPrice() - pt1.getPrice());
        Polygon polygon = new Polygon(pt1.toCoordinate(), 
                        new Coordinate(pt3.getTime(), val1), 
                        new Coordinate(pt3.getTime(), val2));
        polygon.setFillColor(ci.getColor());
        polygon.setShowOutline(false);
        addFigure(polygon);
    }

    /**
     * Return TRUE if any scan parameter differs from the values used in the last calculation.
     */
    private boolean isLastParamsChanged(BarSize barSize) {
        // The checks run in this order: pattern, the two flags, bars count, bar size, then start
        // time. The first difference found returns true.
        if(Enums.TalnetiaScanPattern.valueOf(getSettings().getString("pattern")) != lastScanPattern) return true;
        if(getSettings().getBoolean("useStartTime") != lastUseStartTime) return true;
        if(getSettings().getBoolean("allAvailable") != lastAllAvailable) return true;
        if(getSettings().getInteger("bars") != lastBars) return true;
        // Bar sizes are compared with !=, that is, by reference.
        if(lastBarSize != barSize) return true;
        Long st = getSettings().getLong("startTime");
        // Two null start times count as unchanged, while a previous null with a current value
        // counts as changed.
        if(lastStartTime==null && st==null) return false;
        if(lastStartTime==null) return true;
        if(lastStartTime.longValue() != st.longValue()) return true;
        return false;
    }
    /**
     * The bars setting of the last completed run; 0 before any run.
     */
    private int lastBars = 0;
    private boolean lastAllAvailable;
    /**
     * The bar size of the last completed run, so switching the chart's bar size forces a new
     * pattern.
     */
    private BarSize lastBarSize;
    /**
     * The scan pattern of the last completed run. It is null before the first run, which makes
     * isLastParamsChanged report a change.
     */
    private Enums.TalnetiaScanPattern lastScanPattern;
}
