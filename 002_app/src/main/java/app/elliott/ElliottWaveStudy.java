/*
 * Computes and plots one Elliott wave pattern over the main price chart. calculateValues picks a
 * window of bars by bar count, start time or all data, finds its highest and lowest bars, and
 * anchors at whichever of the two comes first. It then builds a data context from that anchor to
 * the current time and either refines the pattern found last time or searches for the best impulse
 * or correction. The chosen pattern is decomposed to the configured depth and turned into point
 * figures by addWaveFigures, with child waves drawn at lower degrees. Cached settings, bar size,
 * anchor and direction let later runs keep the anchor and refine instead of searching again;
 * clearState resets all of them.
 */
package app.elliott;

import app.bar.Bar;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;
import app.elliott2.WavePoint;
import app.study.DataSeriesImpl;
import app.wave.WaveUtils;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.StackPolicy;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

/** Plots Elliott Waves on the main price chart. */
@StudyHeader(
		namespace="com.melsanex",
		id="ELLIOTT_WAVE",
		rb="com.melsanex.platform.study.nls.strings",
		name="TITLE_ELLIOTT_WAVE",
		desc="DESC_ELLIOTT_WAVE",
		menu="MENU_OVERLAY",
		supportsBarUpdates=false,
		overlay=true
)
public class ElliottWaveStudy extends Study {
	/**
	 * Pattern plotted by the last run; it is refined in place on the next run when the window and
	 * direction are unchanged.
	 */
	private WavePattern currentWave;
	private Long cachedStartTime;
	private boolean cachedUseStartTime;
	
	@Override
	public void initialize(Defaults defaults) {
		var sd = new SettingsDescriptor();
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		
		var inputs = new SettingGroup(get("LBL_INPUTS"));
		// The start time defaults to 14 days before the moment the settings are created.
		var sdesc = new DateTimeDescriptor("startTime", get("LBL_START_TIME"), System.currentTimeMillis()-14*CommonUtils.MILLIS_PER_DAY, false);
		sdesc.setSupportsDisable(false);
		inputs.addRow(
			sdesc,
			new BooleanDescriptor("useStartTime", get("LBL_USE_DATE"), false, false)
		);
		// Bar counts accept 50 to 99999 and default to 250; getMinBars returns the minBars value
		// directly.
		inputs.addRow(new IntegerDescriptor("minBars", get("LBL_MIN_BARS"), 250, 50, 99999, 1));
		inputs.addRow(
			new IntegerDescriptor("maxBars", get("LBL_MAX_BARS"), 250, 50, 99999, 1),
			new BooleanDescriptor("allAvailable", get("LBL_USE_ALL_AVAILABLE_DATA"), false, false, 3));
		inputs.addRow(
			new IntegerDescriptor("decomposeLevels", get("LBL_DECOMPOSE_LEVELS"), 1, 0, 99, 1),
			new BooleanDescriptor("decomposeAll", get("LBL_DECOMPOSE_ALL"), false, false, 3)
		);
		tab.addGroup(inputs);

		// These dependencies tie the start time, bar count and decompose-level inputs to the state
		// of the checkboxes that govern them.
		sd.addDependency(new EnabledDependency("useStartTime", "startTime"));
		sd.addDependency(new EnabledDependency(false, "useStartTime", "minBars", "maxBars", "allAvailable"));
		sd.addDependency(new EnabledDependency(false, "decomposeAll", "decomposeLevels"));
		sd.addDependency(new EnabledDependency(false, "allAvailable", "maxBars"));
		
		var desc = new RuntimeDescriptor();
		setRuntimeDescriptor(desc);
		desc.setTopInsetPixels(35);
		desc.setBottomInsetPixels(35);
	}
	
	@Override
	public int getMinBars() {
		return getSettings().getInteger("minBars");
	}

	/**
	 * Returns the configured start time when useStartTime is on; otherwise Long.MIN_VALUE when all
	 * data is wanted, or null to leave the start unrestricted.
	 */
	public Long getMinStartTime() {
		boolean useStartTime;
		if (!(useStartTime = getSettings().getBoolean("useStartTime"))) {
			boolean allAvail;
			if (allAvail = getSettings().getBoolean("allAvailable")) return Long.MIN_VALUE;
			return null;
		}
		else return getSettings().getLong("startTime");
	}

	@Override
	public void clearState() {
		currentWave = null;
		cachedStartTime = null;
		cachedUseStartTime = false;
		cachedMaxBars = 0;
		cachedAllAvailable = false;
		cachedBarSize = null;
		cachedAnchor = null;
		super.clearState(); // call at end
	}
	
	@Override
	protected synchronized void calculateValues(DataContext ctx) {
		// Casts to DataSeriesImpl, so the series must be that type to reach getBars.
		var ds = (DataSeriesImpl)ctx.getDataSeries();
		var barsOrig = ds.getBars();
		var startTime = getSettings().getLong("startTime");
		var useStartTime = getSettings().getBoolean("useStartTime");
		var maxBars = getSettings().getInteger("maxBars");
		var allAvailable = getSettings().getBoolean("allAvailable");
		var inst = MWInstrument.get(ds.getInstrument().getSymbol(), ds.getInstrument().getExchangeSymbol());
		var barSize = ctx.getDataSeries().getBarSize();
		// Any change to the windowing settings or the bar size marks the window as changed, which
		// forces a fresh anchor and a full search; bar sizes are compared by reference.
		boolean barsChanged = cachedUseStartTime != getSettings().getBoolean("useStartTime") ||
				cachedAllAvailable != getSettings().getBoolean("allAvailable") ||
				cachedMaxBars != getSettings().getInteger("maxBars") ||
				cachedBarSize != barSize;
		// The start time is checked only when nothing else changed; a start time that was null and
		// becomes set counts as a change.
		var startTimeChanged = false;
		if (!barsChanged) {
			var newStartTime = getSettings().getLong("startTime");
			if (cachedStartTime == null && newStartTime == null) startTimeChanged = false;
			else if (cachedStartTime == null) startTimeChanged = true;
			else if (cachedStartTime.longValue() != newStartTime.longValue()) startTimeChanged = true;
		}
		barsChanged |= startTimeChanged;
		var anchor = cachedAnchor;
		var barDataType = ds.getBarData();
		if (allAvailable) {
			CommonUtils.log.warning("ElliottWaveStudy::calculateValues() using all data: "+inst.getSymbol()+" "+barSize+" bars: "+ds.size());
		}
		List<Bar> bars;
		Bar lastBar = null;
		if (CommonUtils.isNullOrEmpty(barsOrig)) bars = barsOrig;
		else {
			// A last bar that is not adjustable is left out, and the platform list is copied first
			// so it is not modified.
			lastBar = (Bar)barsOrig.get(barsOrig.size()-1);
			if (!lastBar.isAdjustable()) {
				bars = new ArrayList<Bar>(barsOrig);
				bars.remove(lastBar); // remove most recent non-adjustable bar for our calculation
			}
			else bars = barsOrig;
		}

		// An anchor later than the last usable bar no longer lies in the data, so it is dropped
		// and the window is scanned again.
		if (anchor != null && !CommonUtils.isNullOrEmpty(bars)) {
			lastBar = bars.get(bars.size()-1);
			if (anchor.getTime() > lastBar.getTime()) anchor = null;
		}
		int maxI, minI;
		// With the same window and a valid anchor, the scan begins at the last bar at or before
		// the anchor and only moves the extremes forward on a new high or low. Example: anchor at
		// index 10 and a higher high at 40 gives maxI 40, while minI stays 10 unless a lower low
		// follows.
		if (!barsChanged && anchor != null) {
			// Set the maxI and minI values by walking through the existing bar list
			maxI = minI = 0;
			for (int i = 0; i < bars.size() && bars.get(i).getTime() <= anchor.getTime(); i++) maxI = minI = i;
			var maxV = bars.get(maxI).getHighPrice(barDataType, null);
			var minV = bars.get(minI).getLowPrice(barDataType, null);
			var maxI2 = maxI;
			for (int i = maxI2+1; i < bars.size(); i++) {
				var bar = bars.get(i);
				if (bar.getHighPrice(barDataType, null) > maxV) {
					maxV = bar.getHighPrice(barDataType, null);
					maxI = i;
				}
				if (bar.getLowPrice(barDataType, null) < minV) {
					minV = bar.getLowPrice(barDataType, null);
					minI = i;
				}
			}
		}
		else {
			// Find the first bar from the bar count, the start time or a pending start time
			int start;
			if (!useStartTime && pendingStartTime == null) {
				// Unless all data is used, start maxBars bars before the end
				start = 0;
				// Example: 1000 bars with maxBars 250 gives start 749; a maxBars below 50 keeps
				// start at 0.
				if (!allAvailable && maxBars >= 50) start = ds.size()-maxBars-1;
			}
			else {
				start = 0;
				long minTime = pendingStartTime != null ? pendingStartTime : startTime;
				// start ends on the last bar earlier than minTime, or 0 when the first bar is
				// already at or after it.
				for (int i = 0; i < bars.size() && bars.get(i).getTime() < minTime; i++) start = i;
			}
			// At least 50 bars must follow start; with 120 bars and start 80 the figures are
			// cleared and nothing is plotted.
			if (start > bars.size()-50) {
				clearFigures();
				return;
			}
			if (start < 0) start = 0;
			maxI = minI = start;
			var minV = bars.get(maxI).getLowPrice(barDataType, null);
			var maxV = bars.get(maxI).getHighPrice(barDataType, null);
			for (int i = start+1; i < bars.size(); i++) {
				var bar = bars.get(i);
				if (bar.getHighPrice(barDataType, null) > maxV) {
					maxI = i;
					maxV = bar.getHighPrice(barDataType, null);
				}
				if (bar.getLowPrice(barDataType, null) < minV) {
					minI = i;
					minV = bar.getLowPrice(barDataType, null);
				}
			}
			if (minI < maxI) anchor = bars.get(minI); // anchor at the earlier extreme
			else anchor = bars.get(maxI);
		}
		// If the direction flips against the cached anchor, the run is repeated from the old
		// anchor's time: cachedAnchor is cleared, so the recursive call scans the window from
		// pendingStartTime and cannot recurse again.
		pendingStartTime = null;
		boolean up = minI < maxI;
		if (cachedAnchor != null && up != cachedInverted) {
			pendingStartTime = cachedAnchor.getTime();
			cachedAnchor = null;
			calculateValues(ctx);
			return;
		}
		boolean findNewBestWave;
		if (currentWave == null || barsChanged || up != cachedInverted) findNewBestWave = true;
		else findNewBestWave = false;

		// Create a new data context from the anchor point
		var context = PageFactory.createRange(inst, bars, anchor.getTime(), ctx.getCurrentTime(), barDataType, BarType.OHLC);
		if (context == null) {
			CommonUtils.log.warning("ElliottWaveStudy::calculateValues() unable to create data context! Check to make sure start time is valid.");
			clearFigures();
			return;
		}
		// Cached direction is cleared before the new direction is set on the context.
		context.clearCachedUp(false);
		context.setUp(up);
		WavePattern wave = currentWave;
		// Refinement reuses the current pattern on the new context; a pattern that cannot be
		// refined falls back to a full search.
		if (!findNewBestWave) {
			currentWave.updateContext(context);
			if (currentWave.canRefine()) {
				wave = refineWave(currentWave, 0);
			}
			else findNewBestWave = true;
		}
		if (findNewBestWave) {
			wave = WaveFinder.findBestOfWaves(context, null, null, Wave.IMPULSE, Wave.CORRECTION);
		}
		else if (wave.getScore() < 0.75) {
			var wave2 = WaveFinder.findBestOfWaves(context, null, null, Wave.IMPULSE, Wave.CORRECTION);
			if (wave2 != null) {
				if (wave2.getScore()-wave.getScore() >= 0.22 && // wave2 scores at least 0.22 higher?
						(wave2.getWaveCount() > 3 || (wave.getWaveCount() < 4 || !(wave.getScore() > 0.55)))) {
					wave = wave2;
				}
			}
		}
		currentWave = wave;
		// Clearing the anchor makes the next run choose a new window anchor.
		if (wave == null) {
			cachedAnchor = null;
			clearFigures();
			return;
		}

		// Create the figures required to plot each wave
		decomposeWaves(currentWave, 0);
		currentWave.computeComponents();
		clearFigures();
		addWaveFigures(currentWave, null, ctx, 0);

		// cache values that we check when the bars change to see if we really need to recompute
		cachedUseStartTime = useStartTime;
		cachedStartTime = startTime;
		cachedMaxBars = maxBars;
		cachedAllAvailable = allAvailable;
		cachedBarSize = barSize;
		cachedAnchor = anchor;
		cachedInverted = up;
		// Point caches and the children of each child are cleared after plotting, so the next
		// decomposeWaves must rebuild those lower levels.
		for (var point : currentWave.getPoints()) point.clearCache();
		for (var child : currentWave.getChildren()) {
			for (var point : child.getPoints()) point.clearCache();
			child.clearChildren();
		}
		Context.requestGc();
	}
	
	/**
	 * A top-level call passes a null degree, which is derived from the time span of the wave's
	 * components, or from its entry index span when that is not positive. Children are drawn first
	 * at the next lower degree, as deep as decomposeLevels allows unless decomposeAll is set.
	 * Labels go above a point when price rose from the previous point; for the first point, above
	 * when the first entry's level exceeds the last entry's.
	 */
	private void addWaveFigures(WavePattern wave, WaveDegree degree, DataContext ctx, int level) {
		boolean noDegree = degree == null;
		if (degree == null) {
			long duration = 0;
			var pts = wave.getComponents();
			if (!CommonUtils.isNullOrEmpty(pts)) {
				var end = pts.get(pts.size()-1);
				var start = pts.get(0);
				duration = end.getTime()-start.getTime();
			}
			if (duration <= 0) duration = wave.getLastEntry().getIndex()-wave.getFirstEntry().getIndex();
			degree = WaveUtils.degreeForDuration(duration);
		}
		// Add any decomposed waves first
		var children = wave.getChildren();
		var decomposeAll = getSettings().getBoolean("decomposeAll");
		if (!CommonUtils.isNullOrEmpty(children) && (decomposeAll || level < getSettings().getInteger("decomposeLevels"))) {
			for (var c : children) {
				addWaveFigures(c, degree.nextLowerDegree(), ctx, level+1);
			}
		}
		WavePoint prevP = null;
		for (var p : wave.getComponents()) {
			// the origin of a sub-wave is not plotted
			if (!noDegree && p.getWaveType().isOrigin()) {
				prevP = p;
				continue;
			}
			var wf = new WavePointFigure(p.getWaveType(), degree);
			wf.setLocation(p.getTime(), ctx.getInstrument().round(p.getPrice()));
			var top = prevP != null ? prevP.getPrice() < p.getPrice() : wave.getFirstEntry().getLevel() > wave.getLastEntry().getLevel();
			wf.setPosition(top ? Position.TOP : Position.BOTTOM);
			wf.setStackPolicy(top ? StackPolicy.ABOVE : StackPolicy.BELOW);
			prevP = p;
			addFigure(wf);
			// Points after the first projected one are not plotted.
			if (p.isEmpty()) break;
		}
	}

	/** Reset and decompose waves as specified by the settings */
	private void decomposeWaves(WavePattern wave, int level) {
		if (wave == null) return;
		if (CommonUtils.isNullOrEmpty(wave.getChildren())) {
			if (!wave.reset()) return;
		}

		level++; // increment our level counter
		var settings = getSettings();
		if (settings == null) return;
		boolean all = settings.getBoolean("decomposeAll", false);
		if (!all && level >= settings.getInteger("decomposeLevels", 1)) return;

		for (var p : wave.getChildren()) {
			decomposeWaves(p, level);
		}
	}

	/**
	 * Refines the wave, then its last child down to the decompose level set in the settings.
	 */
	private WavePattern refineWave(WavePattern wave, int level) {
		if (wave == null) return null;
		var wave2 = WaveFinder.refineWave(wave, wave.getParent(), wave.getWaveType());
		if (wave2 != wave) return wave2; // refinement produced a different wave
		var w= wave2;
		boolean all = getSettings().getBoolean("decomposeAll");
		if (!all && level >= getSettings().getInteger("decomposeLevels")) return w;
		// Refine the tail of the wave
		level++;
		var children = w.getChildren();
		if (CommonUtils.isNullOrEmpty(children)) return w;
		w = children.get(children.size()-1);
		if (w.isInvalid() || !w.canRefine()) {
			wave.reset(); // the last child can't be refined
			return wave;
		}
		w.computeComponents();
		w.recalculate();
		var w2 = refineWave(w, level);
		if (w2 != null && w2.getScore() <= 0.6) {
			// If result of refine is at most 0.6 then try to recompute
			var w3 = WaveFinder.findBestOfWaves(w.getContext(), wave, w.getWaveType(), wave.getAllowedWaves(w.getWaveType()));
			if (w3 != null && w3.getScore()-w2.getScore() >= 0.15) w2 = w3;
		}
		if (w2 != null && w2 != w && w2.getScore()-w.getScore() > 0.1) wave.setChild(w.getWaveType(), w2);
		return wave;
	}
	
	/**
	 * Window settings, bar size and anchor from the last completed run, compared on the next run.
	 */
	private int cachedMaxBars = 0;
	private boolean cachedAllAvailable;
	private BarSize cachedBarSize;
	private Bar cachedAnchor = null;
	/**
	 * Start time used once by the run that follows a direction flip, then cleared.
	 */
	private Long pendingStartTime = null;
	/**
	 * Holds the up direction of the last completed run.
	 */
	private boolean cachedInverted = false;
}
