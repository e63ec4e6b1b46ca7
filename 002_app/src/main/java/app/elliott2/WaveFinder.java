/*
 * Searches a bar range for the best-scoring wave pattern of a requested kind by trying many
 * combinations of swing points and ranking them. Entry points build a start SwingPoint2 at the
 * context's start index, let the context's start marker override its time and rounded level, and
 * then call one or more collect methods. Each collect method reads direction-specific entries from
 * the DataContext2 and from sub-contexts between chosen pivots. It keeps only pivots beyond a
 * reference level, trims the lists, builds one pattern per combination, and keeps those that
 * report isValid, stamped with the minimum and maximum strength of the first pivots. applyContext
 * then attaches the parent and recalculates each candidate, Collections.sort ranks them by their
 * natural ordering, and prunePatterns resets, recalculates and re-sorts a short head of the list
 * before its first element is returned. All methods are static and share no fields; the candidate
 * lists passed between them are the only state.
 */
package app.elliott2;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SignalScore;
import app.analysis.scoring.SwingPoint2;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.io.TradingListener;
import app.wave.WavePoint;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Класс для поиска паттерна во временном ряду данных.
 *
 */

public final class WaveFinder extends PageFactory {

    /**
     * Takes the instrument, candles, bar data and bar type from the graph and its main panel, and
     * asks createRange for a context over the two points' bar indices. It returns null when none
     * is built. The context then gets a direction and the two points' chart locations, which
     * findWaveLimited and the other searches read back as start and end markers.
     */
    public static DataContext2 findPattern(final Graph graph, final WavePoint startPoint, final WavePoint endPoint) {
        final MWInstrument instrument = graph.getAlertInstrument();

        final List barNums = graph.getCandles();
        final long startIdx = startPoint.getBarIndex();
        final long endIdx = endPoint.getBarIndex();

        final BarData barData = graph.mainPanel().getBarData();

        final DataContext2 context = createRange(instrument, barNums, startIdx, endIdx, barData, graph.mainPanel().getBarType());
        if (context == null) {
            return null;
        }
        // Direction is up only when the end price is strictly higher. For example, start 1.10 and
        // end 1.25 give up, while equal prices give down.
        context.setUp(startPoint.getPrice() < endPoint.getPrice());

        // Searches that find a non-null marker replace their start or end point's time and level
        // with the marker's, so candidates are pinned to these two wave points.
        context.setStartMarker(startPoint.getCoordinateLocation());
        context.setEndMarker(endPoint.getCoordinateLocation());

        return context;
    }

    /** Shows the bars from start to end on the chart, loading them when needed. */
    public static void applyRange(ChartPanel2 chart, long start, long end) {
        chart.loadRange(start, end);
    }

    /**
     * Composite views are moved with scrollToRange rather than loadRange.
     */
    public static void applyRange(CompositeGraphView view, long start, long end) {
        view.scrollToRange(start, end);
    }

    /**
     * Returns null for a null context. With finalWave set, the search runs between the context's
     * start and end points and keeps the top three candidates. Otherwise it runs findWaveInContext
     * with no parent, which builds patterns from the start point and pivots without a fixed end
     * point.
     */
    public static WavePattern findBestWave(DataContext2 context, WavePattern parent, Enums.WaveType parentType, Enums.Wave wave, boolean finalWave) {
        if (context == null)
            return null;
        return finalWave ? findWave(context, wave) : findWaveInContext(context, null, null, wave);
    }

    /**
     * Searches each requested kind in the given order with findTopWave, gathers the non-null
     * winners, sorts them and returns the first. It returns null when no kind yields a candidate.
     */
    public static WavePattern findBestOfWaves(DataContext2 context, WavePattern parent, Enums.WaveType parentType, Enums.Wave... wave) {
        if (context == null)
            return null;
        WavePattern wp;
        final List patterns = new ArrayList();

        for (final Enums.Wave w: wave) {
            wp = findTopWave(context, parent, parentType, w);
            if (wp != null) {
                patterns.add(wp);
                // A winner scoring 1 or more stops the loop, so later kinds are not searched. For
                // example, with IMPULSE then TRIANGLE, an impulse scoring 1.0 means the triangle
                // search never runs. That winner is still ranked against the winners found before
                // it.
                if (wp.getScore() >= 1) {
                    break;
                }
            }
        }

        if (CommonUtils.isEmpty(patterns)) {
            return null;
        }

        // Sorting uses the patterns' natural ordering, and the head of the sorted list is the
        // pick.
        Collections.sort(patterns);
        return (WavePattern) patterns.get(0);
    }

    /**
     * Runs one WaveSearchTask for each of the first two requested kinds. It returns the result
     * with the highest normalized score, or null when neither task yields one.
     */
    public static WavePattern findBestOfWaves(DataContext2 context, WavePattern parent, Enums.WaveType parentType, TradingListener listener, int precision, Enums.Wave... wave) {
        if (context == null)
            return null;

        final List<WaveSearchTask> tasks = new ArrayList<WaveSearchTask>();

        // only the first two requested waves are searched
        for (int i = 0; i < 2; i++) {
            final Enums.Wave w = wave[i];
            try
            {
                // Each task gets half the precision by integer division, so 10 becomes 5 and 7
                // becomes 3. Each task searches with no parent or parent type, and with its
                // boolean flag false.
                final WaveSearchTask task = new WaveSearchTask(context, null, null, w, false, listener, precision / 2);
                task.execute();
                tasks.add(task);
            }
            catch (Exception e)
            {
                // A task whose construction or execution throws is printed and left out of the
                // list, so only the other kind can win.
                e.printStackTrace();
            }
        }

        SignalScore bestScore = null;
        final List<SignalScore> scores = new ArrayList<SignalScore>();

        // Results are read from each task after both have been started. Tasks with a null result
        // are skipped.
        for(final WaveSearchTask task : tasks) {
            if (task.getResult() != null) {
                if (bestScore == null) {
                    bestScore = task.getResult();
                } else {
                    // The comparison is strict, so on equal normalized scores the result of the
                    // first kind is kept.
                    if (task.getResult().getNormalizedScore() > bestScore.getNormalizedScore())
                        bestScore = task.getResult();
                }
                scores.add(task.getResult());
            }
        }

        return (WavePattern) bestScore;
    }

    /**
     * Returns a complete pattern unchanged. Otherwise it looks for a fuller pattern that keeps the
     * points already fixed and adds the next one. Two points go to collectTwoPoints, three to
     * collectThreePoints and four to collectFourPoints, each with the pattern's own context and
     * kind. Any other point count yields no candidates, and the pattern comes back unchanged.
     */
    public static WavePattern refineWave(WavePattern pattern, WavePattern parent, Enums.WaveType parentType) {
        if (pattern.isComplete()) {
            return pattern;
        }
        List waves = null;

        final DataContext2 context = pattern.getContext();
        // The points are copied into a new list before being cast and indexed by position.
        final List points = new ArrayList(pattern.getPoints());

        if (points.size() == 2) {
            waves = collectTwoPoints(context, (SwingPoint2) points.get(0), (SwingPoint2) points.get(1), pattern.getWave());
            // Candidates get the caller's parent and type before ranking, so they are scored with
            // that parent in place.
            applyContext(waves, parent, parentType);
        } else if (points.size() == 3) {
            // Three-point combinations and corrections are returned as they are; only the other
            // kinds are extended by a fourth point.
            switch (pattern.getWave()) {
                case COMBINATION:
                case CORRECTION:
                    return pattern;
                default:
                    waves = collectThreePoints(context, (SwingPoint2) points.get(0), (SwingPoint2) points.get(1), (SwingPoint2) points.get(2), pattern.getWave());
                    applyContext(waves, parent, parentType);
                    break;
            }
        } else if (points.size() == 4) {
            waves = collectFourPoints(context, (SwingPoint2) points.get(0), (SwingPoint2) points.get(1), (SwingPoint2) points.get(2), (SwingPoint2) points.get(3), pattern.getWave());
            applyContext(waves, parent, parentType);
        }

        if (CommonUtils.isEmpty(waves)) {
            return pattern;
        }

        Collections.sort(waves);
        // Only the three leading candidates go on to prunePatterns, which recalculates and
        // re-sorts them before the head is taken.
        waves = CommonUtils.subList(waves, 0, 3);
        prunePatterns(waves);
        final WavePattern refinedPattern = (WavePattern) waves.get(0);

        // The refinement wins only with a strictly higher score. For example, a candidate scoring
        // 0.8 against an original scoring 0.8 leaves the original in place.
        if (refinedPattern.getScore() > pattern.getScore()) {
            return refinedPattern;
        } else {
            return pattern;
        }
    }

    /**
     * Runs the end-anchored search with the candidate list cut to three and pruned.
     */
    public static WavePattern findWave(DataContext2 context, Enums.Wave wave) {
        if (context == null)
            return null;

        return findWaveLimited(context, wave, true);
    }

    /**
     * Anchors the search at both ends of the context, builds candidates for the requested kind
     * between them, and returns the head of the sorted list. It returns null when the context is
     * null or nothing valid is found. Combinations and corrections are built from four points, and
     * every other kind from six.
     */
    public static WavePattern findWaveLimited(DataContext2 context, Enums.Wave wave, boolean limited) {
        if (context == null)
            return null;

        // The start point receives the opposite of the context's direction flag and the end point
        // receives the flag itself, so the two ends take opposite roles.
        SwingPoint2 startPoint = new SwingPoint2(context, context.getStartIndex(), !context.isUp());
        if (context.getStartMarker() != null) {
            startPoint.setTime(context.getStartMarker().getTime());
            // A marker's price is narrowed to float and passed through context.round before it
            // replaces the level taken from the bar.
            startPoint.setLevel(context.round((float) context.getStartMarker().getPrice()));
        }

        final SwingPoint2 endPoint = new SwingPoint2(context, context.getEndIndex(), context.isUp());
        if (context.getEndMarker() != null) {
            endPoint.setTime(context.getEndMarker().getTime());
            endPoint.setLevel(context.round((float) context.getEndMarker().getPrice()));
        }

        List waves = null;

        switch (wave) {
            case COMBINATION:
            case CORRECTION:
                // Direction here comes from the two levels, not from context.isUp(), so markers
                // can flip it. For example, a start level of 1.30 and an end level of 1.20 give up
                // = false even in an up context.
                boolean up = endPoint.getLevel() > startPoint.getLevel();

                List<SwingPoint2> firstPivots = context.getEntries(up);
                List waveList = new ArrayList();

                // Five pivots are kept by default; the fallback below replaces this count.
                int count = 5;
                // With fewer than three entries, the entries are replaced by collectSignals only
                // when resolveUp() holds and the context is shorter than 30 bars. The count then
                // becomes their size, so the cut at five does not trim them: eight signals give a
                // count of 8 and all eight stay. Without the fallback, one or two entries are
                // still used.
                if (firstPivots == null || firstPivots.size() < 3) {
                    if (context.resolveUp() && context.getLength() < 30) {
                        firstPivots = context.collectSignals(up);
                        count = firstPivots.size();
                    }
                    // If there are still no pivots after the fallback, there is nothing to build
                    // from.
                    if (firstPivots == null || firstPivots.size() <= 0) {
                        return null;
                    }
                }
                if (firstPivots.size() > 5) {
                    firstPivots = CommonUtils.subList(firstPivots, 0, count);
                }
                if (CommonUtils.isEmpty(firstPivots)) {
                    return null;
                }
                // Time order is applied after the cut, so the pivots kept are the first entries
                // the context returned, arranged by the byTime comparator.
                Collections.sort(firstPivots, SwingPoint2.byTime);

                // ll and ul end up as the lowest and highest strength among the kept pivots. For
                // example, strengths 3, 7 and 2 give ll = 2 and ul = 7. Each kept candidate gets
                // these as its bounds.
                double ll = firstPivots.get(0).getStrength();
                double ul = firstPivots.get(0).getStrength();

                for (SwingPoint2 fp : firstPivots) {
                    double fs = fp.getStrength();
                       if (fs > ul) {
                           ul = fs;
                       } else {
                           if (fs < ll) {
                               ll = fs;
                           }
                       }
                }

                for (int i = 0; i < firstPivots.size(); i++) {
                   SwingPoint2 secondPivot = firstPivots.get(i);

                   // For each pivot, the sub-context runs from that pivot's index to the end
                   // point's index and is asked for entries in the opposite direction.
                   DataContext2 innerContext = new DataContext2(context, secondPivot.getIndex(), endPoint.getIndex());
                   List<SwingPoint2> depthPivots = innerContext.getEntries(!up);
                   // More than 20 entries are cut to 20. Five or fewer are replaced by
                   // collectSignals under the same short-context rule as above, while six to
                   // twenty are used as they are.
                   if (depthPivots.size() > 20) {
                       depthPivots = CommonUtils.subList(depthPivots, 0, 20);
                   } else if (depthPivots.size() <= 5) {
                       if (context.resolveUp() && context.getLength() < 30) {
                           depthPivots = innerContext.collectSignals(!up);
                       }
                   }

                   List<SwingPoint2> filtered = new ArrayList<SwingPoint2>();
                   for (SwingPoint2 depth : depthPivots) { // only far extremums are accepted
                         // In an up move a depth pivot must lie below the pivot it follows; in a
                         // down move it must lie above it. With that pivot at 1.25 in an up move,
                         // 1.18 passes and 1.27 is dropped.
                         if (up && depth.getLevel() < secondPivot.getLevel()) {
                             filtered.add(depth);
                         } else if (!up && depth.getLevel() > secondPivot.getLevel()) {
                             filtered.add(depth);
                         }
                   }
                   depthPivots = filtered;
                   // At most five filtered depth pivots are paired with each pivot, so with the
                   // default count five pivots give at most 25 candidates.
                   if (depthPivots.size() > 5) {
                       depthPivots = CommonUtils.subList(depthPivots, 0, 5);
                   }

                   for (SwingPoint2 depthPivot : depthPivots) {
                       WavePattern res = null;
                       switch (wave) {
                           case COMBINATION:
                               res = new ComboWave(context, startPoint, secondPivot, depthPivot, endPoint);
                               break;
                           case CORRECTION:
                               res = new CorrectionWave(context, startPoint, secondPivot, depthPivot, endPoint);
                               break;
                              default:
                                 break;
                      }
                      // Only candidates that report themselves valid are kept, each stamped with
                      // the strength bounds found above.
                      if (res.isValid()) {
                          res.setLowerBound(ll);
                          res.setUpperBound(ul);
                          waveList.add(res);
                      }
                  }
               }
               waves = waveList;
               // These candidates get no parent and no parent type before scoring.
               applyContext(waves, null, null);
               break;
            default:
              // Other kinds first try up to ten pivots.
              waves = collectFivePoint(context, startPoint, endPoint, wave, 10);
              applyContext(waves, null, null);
              Collections.sort(waves);
              // The list is sorted here so that its head is the best candidate when judging
              // weakness. A retry replaces the first list completely rather than adding to it.
              if (CommonUtils.isEmpty(waves) || ((WavePattern) waves.get(0)).isWeak()) { // retry with a wider pivot limit
                  waves = collectFivePoint(context, startPoint, endPoint, wave, 20);
                  applyContext(waves, null, null);
              }
        }

        if (CommonUtils.isEmpty(waves)) {
            return null;
        }

        // Sorted again because a retry list arrives unsorted.
        Collections.sort(waves);
        // Limited searches keep three candidates and re-rank them. Unlimited searches keep every
        // candidate and skip pruning.
        if (limited) {
            waves = CommonUtils.subList(waves, 0, 3);
            prunePatterns(waves);
        }

        if (waves.size() == 1) {
            return (WavePattern) waves.get(0);
        }

        final WavePattern bestWave = (WavePattern) waves.get(0);
        return bestWave;
    }

    /**
     * Searches from the context start without a fixed end, combining every candidate shape built
     * for the kind and pruning the five leading ones.
     */
    public static WavePattern findWaveInContext(DataContext2 context, WavePattern parent, Enums.WaveType parentType, Enums.Wave wave) {
        return collectBestWave(context, parent, parentType, wave, true);
    }

    /**
     * Builds only two-point candidates, the start plus one early pivot. It ranks them, prunes the
     * top five and returns the head, or null when none is valid.
     */
    public static WavePattern findSimpleWave(DataContext2 context, Enums.Wave wave) {
        if (context == null)
            return null;

        SwingPoint2 startPoint = new SwingPoint2(context, context.getStartIndex(), !context.isUp());
        if (context.getStartMarker() != null) {
            startPoint.setTime(context.getStartMarker().getTime());
            startPoint.setLevel(context.round((float) context.getStartMarker().getPrice()));
        }

        // collectSinglePoint returns a new list, never null, so the following calls run on it
        // without a check.
        List waves = collectSinglePoint(context, startPoint, wave);
        applyContext(waves, null, null);
        Collections.sort(waves);
        waves = CommonUtils.subList(waves, 0, 5);
        prunePatterns(waves);

        WavePattern bestWave = null;
        if (CommonUtils.isEmpty(waves)) {
            return bestWave;
        } else {
            bestWave = (WavePattern) waves.get(0);
        }

        return bestWave;
    }

    /**
     * Follows the same flow as findSimpleWave but with three-point candidates: the start, one
     * pivot, and an opposite-direction point beyond that pivot's level.
     */
    public static WavePattern findAltWave(DataContext2 context, Enums.Wave wave) {
        if (context == null)
            return null;

        SwingPoint2 startPoint = new SwingPoint2(context, context.getStartIndex(), !context.isUp());
        if (context.getStartMarker() != null) {
            startPoint.setTime(context.getStartMarker().getTime());
            startPoint.setLevel(context.round((float) context.getStartMarker().getPrice()));
        }

        List waves = collectPairPoints(context, startPoint, wave);
        applyContext(waves, null, null);
        Collections.sort(waves);
        waves = CommonUtils.subList(waves, 0, 5);
        prunePatterns(waves);

        WavePattern bestWave = null;
        if (CommonUtils.isEmpty(waves)) {
            return bestWave;
        } else {
            bestWave = (WavePattern) waves.get(0);
        }

        return bestWave;
    }

    /**
     * Follows the same flow with four-point candidates: the start, two pivots in the move's
     * direction, and an opposite-direction point between them.
     */
    public static WavePattern findDiagonalWave(DataContext2 context, Enums.Wave wave) {
        if (context == null)
            return null;

        SwingPoint2 startPoint = new SwingPoint2(context, context.getStartIndex(), !context.isUp());
        if (context.getStartMarker() != null) {
            startPoint.setTime(context.getStartMarker().getTime());
            startPoint.setLevel(context.round((float) context.getStartMarker().getPrice()));
        }

        List waves = collectSecondPoints(context, startPoint, wave);
        applyContext(waves, null, null);
        Collections.sort(waves);
        waves = CommonUtils.subList(waves, 0, 5);
        prunePatterns(waves);

        WavePattern bestWave = null;
        if (CommonUtils.isEmpty(waves)) {
            return bestWave;
        } else {
            bestWave = (WavePattern) waves.get(0);
        }

        return bestWave;
    }

    /**
     * Follows the same flow with five-point candidates from collectDepthPoints, drawing on up to
     * ten pivots.
     */
    public static WavePattern findDeepWave(DataContext2 context, Enums.Wave wave) {
        if (context == null)
            return null;

        SwingPoint2 startPoint = new SwingPoint2(context, context.getStartIndex(), !context.isUp());
        if (context.getStartMarker() != null) {
            startPoint.setTime(context.getStartMarker().getTime());
            startPoint.setLevel(context.round((float) context.getStartMarker().getPrice()));
        }

        List waves = collectDepthPoints(context, startPoint, wave, 10);
        applyContext(waves, null, null);
        Collections.sort(waves);
        waves = CommonUtils.subList(waves, 0, 5);
        prunePatterns(waves);

        WavePattern bestWave = null;
        if (CommonUtils.isEmpty(waves)) {
            return bestWave;
        } else {
            bestWave = (WavePattern) waves.get(0);
        }

        return bestWave;
    }

    /**
     * The parent is set first, so it is already in place when computeComponents and recalculate run. A
     * null or empty list is left alone.
     */
    private static void applyContext(List waves, WavePattern parent, Enums.WaveType type) {
        if (CommonUtils.isEmpty(waves)) {
            return;
        }

        for (Object wo: waves) {
            WavePattern wave = (WavePattern) wo;
            wave.setParent(parent, type);
            wave.computeComponents();
            wave.recalculate();
        }
    }

    /**
     * Merges single, pair, second-point and depth-point candidates for the kind, giving each list
     * the parent before merging. It returns the head of the sorted list, or null when none is
     * valid. When limited, only the five leading candidates are pruned and re-ranked.
     */
    static WavePattern collectBestWave(DataContext2 context, WavePattern parent, Enums.WaveType parentType, Enums.Wave wave, boolean limited) {
        if (context == null)
            return null;

        SwingPoint2 startPoint = new SwingPoint2(context, context.getStartIndex(), !context.isUp());
        if (context.getStartMarker() != null) {
            startPoint.setTime(context.getStartMarker().getTime());
            startPoint.setLevel(context.round((float) context.getStartMarker().getPrice()));
        }

        List singleWaves = collectSinglePoint(context, startPoint, wave);
        applyContext(singleWaves, parent, parentType);

        List pairWaves = collectPairPoints(context, startPoint, wave);
        applyContext(pairWaves, parent, parentType);

        List secondWaves = new ArrayList();
        List depthWaves = new ArrayList();
        // Combinations and corrections take only the single and pair candidates. The other two
        // lists stay empty, so the addAll calls below still work.
        switch (wave) {
            case COMBINATION:
            case CORRECTION:
                break;
            default:
                secondWaves = collectSecondPoints(context, startPoint, wave);
                applyContext(secondWaves, parent, parentType);
                depthWaves = collectDepthPoints(context, startPoint, wave, 10);
                applyContext(depthWaves, parent, parentType);

                break;
        }

        List waves = new ArrayList();
        waves.addAll(singleWaves);
        waves.addAll(pairWaves);
        waves.addAll(secondWaves);
        waves.addAll(depthWaves);

        if (CommonUtils.isEmpty(waves)) {
            return null;
        }

        Collections.sort(waves);
        if (limited) {
            waves = CommonUtils.subList(waves, 0, 5);
            prunePatterns(waves);
        }
        return (WavePattern) waves.get(0);
    }

    // like collectBestWave, but always keeps only the three best candidates
    private static WavePattern findTopWave(DataContext2 context, WavePattern parent, Enums.WaveType parentType, Enums.Wave wave) {
        if (context == null)
            return null;

        SwingPoint2 startPoint = new SwingPoint2(context, context.getStartIndex(), !context.isUp());
        if (context.getStartMarker() != null) {
            startPoint.setTime(context.getStartMarker().getTime());
            startPoint.setLevel(context.round((float) context.getStartMarker().getPrice()));
        }

        List singleWaves = collectSinglePoint(context, startPoint, wave);
        applyContext(singleWaves, parent, parentType);

        List pairWaves = collectPairPoints(context, startPoint, wave);
        applyContext(pairWaves, parent, parentType);

        List secondWaves = new ArrayList();
        List depthWaves = new ArrayList();
        switch (wave) {
            case COMBINATION:
            case CORRECTION:
                break;
            default:
                secondWaves = collectSecondPoints(context, startPoint, wave);
                applyContext(secondWaves, parent, parentType);
                depthWaves = collectDepthPoints(context, startPoint, wave, 10);
                applyContext(depthWaves, parent, parentType);

                break;
        }

        List waves = new ArrayList();
        waves.addAll(singleWaves);
        waves.addAll(pairWaves);
        waves.addAll(secondWaves);
        waves.addAll(depthWaves);

        if (CommonUtils.isEmpty(waves)) {
            return null;
        }

        Collections.sort(waves);
        // The head after pruning is what findBestOfWaves compares against its score threshold of
        // 1.
        waves = CommonUtils.subList(waves, 0, 3);
        prunePatterns(waves);
        return (WavePattern) waves.get(0);
    }

    /**
     * Lists of 0 or 1 patterns are left as they are. Longer lists are re-sorted only after every
     * pattern is reset and recalculated again.
     */
    private static void prunePatterns(List waves) {
        if (waves.size() <= 1) {
            return;
        }

        // re-evaluate the remaining patterns and sort them again
        for (Object wo: waves) {
            final WavePattern wp = (WavePattern) wo;
            wp.reset();
            wp.recalculate();
        }
        // Sorting is done in place, so the caller's list shows the new order and its first element
        // is the pick.
        Collections.sort(waves);
    }

    /**
     * Builds six-point candidates from the start point to the end point. Each time-ordered pair of
     * pivots in the move's direction gives the second and third points. Opposite-direction pivots
     * between them, beyond the earlier pivot's level, give depth points. Opposite-direction pivots
     * between the later pivot and the end, beyond the later pivot's level, give the next points.
     * option caps the pivots used: 10 pivots give 45 pairs with up to 25 combinations each, or
     * 1125 candidates; 20 pivots give 190 pairs and up to 4750.
     */
    private static List collectFivePoint(DataContext2 context, final SwingPoint2 startPoint, SwingPoint2 endPoint, Enums.Wave wave, int option) {
        final boolean up = context.isUp();

        final List<WavePattern> waveList = new ArrayList<WavePattern>();
        List<SwingPoint2> firstPivots =context.getEntries(up);
        int count = option;
        // With fewer than five entries, collectSignals is used only when resolveUp() holds and the
        // context is shorter than 50 bars, and the count is set to their size. Otherwise two to
        // four entries are still used, and fewer than two end the search with an empty list.
        if (firstPivots == null || firstPivots.size() < 5) {
            if (context.resolveUp() && context.getLength() < 50) {
                firstPivots = context.collectSignals(up);
                count = firstPivots.size();
            } else if (firstPivots == null || firstPivots.size() < 2) {
                return waveList;
            }
        }
        if (firstPivots.size() > count) {
           firstPivots = CommonUtils.subList(firstPivots, 0, count);
        }
        if (CommonUtils.isEmpty(firstPivots)) {
           return waveList;
        }
        // Sorting by byTime after the cut gives each pair (i, j) a fixed time order between its
        // two pivots.
        Collections.sort(firstPivots, SwingPoint2.byTime);

        double ll = firstPivots.get(0).getStrength();
        double ul = firstPivots.get(0).getStrength();

        for (SwingPoint2 fp : firstPivots) {
            double fs = fp.getStrength();
            if (fs > ul) {
                ul = fs;
            } else {
                if (fs < ll) {
                    ll = fs;
                }
            }
        }

        for (int i = 0; i < firstPivots.size() - 1; i++) {
                SwingPoint2 secondPivot = firstPivots.get(i);
                for (int j = i + 1; j < firstPivots.size(); j++) {
                    SwingPoint2 thirdPivot = firstPivots.get(j);
                    // This sub-context spans the two pivots of the pair and is asked for
                    // opposite-direction entries.
                    DataContext2 innerContext = new DataContext2(context, secondPivot.getIndex(), thirdPivot.getIndex());
                    List<SwingPoint2> depthPivots = innerContext.getEntries(!up);
                    // More than 20 entries are cut to 20. Five or fewer are replaced by
                    // collectSignals when resolveUp() holds and the context is under 50 bars.
                    if (depthPivots.size() > 20) {
                        depthPivots = CommonUtils.subList(depthPivots, 0, 20);
                    } else if (depthPivots.size() <= 5) {
                        if (context.resolveUp() && context.getLength() < 50) {
                            depthPivots = innerContext.collectSignals(!up);
                        }
                    }

                    List<SwingPoint2> filtered = new ArrayList<SwingPoint2>();
                    for (SwingPoint2 depth : depthPivots) { // only far extremums are accepted
                         if (up && depth.getLevel() < secondPivot.getLevel()) {
                             filtered.add(depth);
                         } else if (!up && depth.getLevel() > secondPivot.getLevel()) {
                             filtered.add(depth);
                         }
                    }
                    depthPivots = filtered;
                    // A pair with no depth point beyond its earlier pivot gives no candidate.
                    if (CommonUtils.isEmpty(depthPivots)) {
                       continue;
                    } else {
                        if (depthPivots.size() > 5) {
                            depthPivots = CommonUtils.subList(depthPivots, 0, 5);
                        }
                    }

                    // The sub-context is reused for the stretch from the later pivot to the end
                    // point.
                    innerContext = new DataContext2(context, thirdPivot.getIndex(), endPoint.getIndex());
                    List<SwingPoint2> fourthPivots = innerContext.getEntries(!up);
                    if (fourthPivots.size() > 20) {
                        fourthPivots = CommonUtils.subList(fourthPivots, 0, 20);
                    } else if (fourthPivots.size() <= 5) {
                        if (context.resolveUp() && context.getLength() < 50) {
                           fourthPivots = innerContext.collectSignals(!up);
                        }
                    }

                    filtered = new ArrayList<SwingPoint2>();
                    for (SwingPoint2 depth : fourthPivots) { // only far extremums are accepted
                       // These points are compared with the later pivot's level, not the earlier
                       // one's.
                       if (up && depth.getLevel() < thirdPivot.getLevel()) {
                           filtered.add(depth);
                       } else if (!up && depth.getLevel() > thirdPivot.getLevel()) {
                           filtered.add(depth);
                       }
                    }
                    fourthPivots = filtered;
                    // An empty list here leaves the inner loop empty, so the pair adds nothing.
                    if (fourthPivots.size() > 5) {
                        fourthPivots = CommonUtils.subList(fourthPivots, 0, 5);
                    }

                    // Constructor order is start, earlier pivot, depth point, later pivot,
                    // fourth-list point, end. The loop variable firstPivot fills the third slot
                    // and sixthPivot fills the fifth.
                    for (SwingPoint2 firstPivot : depthPivots) {
                        for (SwingPoint2 sixthPivot : fourthPivots) {
                            WavePattern res = null;
                            switch (wave) {
                                case LEADING_DIAGONAL:
                                    res = new LeadingDiagonalWave(context, startPoint, secondPivot, firstPivot, thirdPivot, sixthPivot, endPoint);
                                    break;
                                case ENDING_DIAGONAL:
                                    res = new EndingDiagonalWave(context, startPoint, secondPivot, firstPivot, thirdPivot, sixthPivot, endPoint);
                                    break;
                                case IMPULSE:
                                    res = new ImpulseWave(context, startPoint, secondPivot, firstPivot, thirdPivot, sixthPivot, endPoint);
                                    break;
                                case TRIPLE_COMBO:
                                    res = new ComboWave(context, startPoint, secondPivot, firstPivot, thirdPivot, sixthPivot, endPoint);
                                    break;
                                case TRIANGLE:
                                    res = new TrianglePattern(context, startPoint, secondPivot, firstPivot, thirdPivot, sixthPivot, endPoint);
                                    break;
                            }
                            // Valid candidates get the strength bounds of the first pivots.
                            if (res.isValid()) {
                                 res.setLowerBound(ll);
                                 res.setUpperBound(ul);
                                 waveList.add(res);
                            }
                        }
                    }
               }
        }

        return waveList;
      }

      /**
       * Builds two-point candidates: the start and each of up to five early pivots in the move's
       * direction, with all later points null. Combinations and corrections use their
       * five-argument constructors, and the other kinds the seven-argument ones. No entries gives
       * an empty list.
       */
      private static List collectSinglePoint(DataContext2 context, final SwingPoint2 startPoint, Enums.Wave wave) {
        final boolean up = context.isUp();

        final List<WavePattern> waveList = new ArrayList<WavePattern>();

        List<SwingPoint2> firstPivots = context.getEntries(up);
        if (CommonUtils.isEmpty(firstPivots)) {
            return waveList;
        } else if (firstPivots.size() > 5) {
            firstPivots = CommonUtils.subList(firstPivots, 0, 5);
        }
        // The five are taken in the order the context returns them and only then arranged by
        // byTime.
        Collections.sort(firstPivots, SwingPoint2.byTime);

        double ll = firstPivots.get(0).getStrength();
        double ul = firstPivots.get(0).getStrength();

        for (SwingPoint2 fp : firstPivots) {
            double fs = fp.getStrength();
            if (fs > ul) {
                ul = fs;
            } else {
                if (fs < ll) {
                    ll = fs;
                }
            }
        }

        for (int i = 0 ; i < firstPivots.size(); i++) {
               SwingPoint2 secondPivot = firstPivots.get(i);
               WavePattern res = null;
               switch (wave) {
                    case COMBINATION:
                               res = new ComboWave(context, startPoint, secondPivot, null, null);
                               break;
                    case CORRECTION:
                               res = new CorrectionWave(context, startPoint, secondPivot, null, null);
                               break;
                    case LEADING_DIAGONAL:
                               res = new LeadingDiagonalWave(context, startPoint, secondPivot, null, null, null, null);
                               break;
                    case ENDING_DIAGONAL:
                               res = new EndingDiagonalWave(context, startPoint, secondPivot, null, null, null, null);
                               break;
                    case IMPULSE:
                               res = new ImpulseWave(context, startPoint, secondPivot, null, null, null, null);
                               break;
                    case TRIPLE_COMBO:
                               res = new ComboWave(context, startPoint, secondPivot, null, null, null, null);
                               break;
                    case TRIANGLE:
                               res = new TrianglePattern(context, startPoint, secondPivot, null, null, null, null);
                               break;
                }
                if (res.isValid()) {
                      res.setLowerBound(ll);
                      res.setUpperBound(ul);
                      waveList.add(res);
                }
          }
          return waveList;
    }

    /**
     * Builds three-point candidates: the start, one of up to five pivots in the move's direction,
     * and an opposite-direction point found from that pivot. Each pivot offers at most four such
     * points, so at most 20 candidates come back.
     */
    private static List collectPairPoints(DataContext2 context, final SwingPoint2 startPoint, Enums.Wave wave) {
        final boolean up = context.isUp();

        final List<WavePattern> waveList = new ArrayList<WavePattern>();

        List<SwingPoint2> firstPivots = context.getEntries(up);
        if (CommonUtils.isEmpty(firstPivots)) {
            return waveList;
        } else if (firstPivots.size() > 5) {
            firstPivots = CommonUtils.subList(firstPivots, 0, 5);
        }
        Collections.sort(firstPivots, SwingPoint2.byTime);

        double ll = firstPivots.get(0).getStrength();
        double ul = firstPivots.get(0).getStrength();

        for (SwingPoint2 fp : firstPivots) {
            double fs = fp.getStrength();
            if (fs > ul) {
                ul = fs;
            } else {
                if (fs < ll) {
                    ll = fs;
                }
            }
        }

        for (int i = 0 ; i < firstPivots.size(); i++) {
            SwingPoint2 secondPivot = firstPivots.get(i);
            // This sub-context is keyed on the pivot's index and asked for opposite-direction
            // entries, capped at 20.
            DataContext2 innerContext = new DataContext2(context, secondPivot.getIndex());
            List<SwingPoint2> firstPivots4 = innerContext.getEntries(!up);
            if (firstPivots4.size() > 20) {
                firstPivots4 = CommonUtils.subList(firstPivots4, 0, 20);
            }
            List<SwingPoint2> filtered = new ArrayList<SwingPoint2>();
            for (SwingPoint2 piv4 : firstPivots4) { // only far extremums are accepted
                    // In an up move the point must lie below the pivot; in a down move it must lie
                    // above it.
                    if (up && piv4.getLevel() < secondPivot.getLevel()) {
                        filtered.add(piv4);
                    } else if (!up && piv4.getLevel() > secondPivot.getLevel()) {
                        filtered.add(piv4);
                    }
            }
            firstPivots4 = filtered;

            if (firstPivots4.size() > 3) {
                firstPivots4 = CommonUtils.subList(firstPivots4, 0, 3);
            }

            // The extremum from findExtremum is appended after the cut to three and without the
            // level check, so a pivot can end up with four points.
            SwingPoint2 ifp4 = findExtremum(innerContext, !up);
            if (ifp4 != null) {
                firstPivots4.add(ifp4);
            }

            // A pivot with no point at all is skipped.
            if (CommonUtils.isEmpty(firstPivots4)) {
                continue;
            }

            for (SwingPoint2 thirdPiv4 : firstPivots4) {
                  WavePattern res = null;
                  switch (wave) {
                  case COMBINATION:
                              res = new ComboWave(context, startPoint, secondPivot, thirdPiv4, null);
                              break;
                  case CORRECTION:
                              res = new CorrectionWave(context, startPoint, secondPivot, thirdPiv4, null);
                              break;
                  case LEADING_DIAGONAL:
                              res = new LeadingDiagonalWave(context, startPoint, secondPivot, thirdPiv4, null, null, null);
                              break;
                  case ENDING_DIAGONAL:
                              res = new EndingDiagonalWave(context, startPoint, secondPivot, thirdPiv4, null, null, null);
                              break;
                  case IMPULSE:
                              res = new ImpulseWave(context, startPoint, secondPivot, thirdPiv4, null, null, null);
                              break;
                  case TRIPLE_COMBO:
                              res = new ComboWave(context, startPoint, secondPivot, thirdPiv4, null, null, null);
                              break;
                  case TRIANGLE:
                              res = new TrianglePattern(context, startPoint, secondPivot, thirdPiv4, null, null, null);
                              break;
                  }
                  if (res.isValid()) {
                      res.setLowerBound(ll);
                      res.setUpperBound(ul);
                      waveList.add(res);
                  }
              }
           }
           return waveList;
      }

      /**
       * Used by refineWave for a two-point pattern. The start and the given second point stay
       * fixed, and only an opposite-direction third point is searched, taken from entries near the
       * second point plus findExtremum. The up-to-five entries read first feed only the strength
       * bounds.
       */
      private static List collectTwoPoints(DataContext2 context, final SwingPoint2 startPoint, SwingPoint2 endPoint, Enums.Wave wave) {
        final boolean up = context.isUp();

        final List<WavePattern> waveList = new ArrayList<WavePattern>();

        List<SwingPoint2> firstPivots = context.getEntries(up);
        if (firstPivots == null || firstPivots.size() < 2) {
            return waveList;
        } else if (firstPivots.size() > 5) {
            firstPivots = CommonUtils.subList(firstPivots, 0, 5);
        }
        if (CommonUtils.isEmpty(firstPivots)) {
            return waveList;
        }

        double ll = firstPivots.get(0).getStrength();
        double ul = firstPivots.get(0).getStrength();

        for (SwingPoint2 fp : firstPivots) {
            double fs = fp.getStrength();
            if (fs > ul) {
               ul = fs;
            } else {
               if (fs < ll) {
                   ll = fs;
               }
            }
        }

        DataContext2 innerContext = new DataContext2(context, endPoint.getIndex());
        List<SwingPoint2> firstPivots4 = innerContext.getEntries(!up);
        if (firstPivots4.size() > 20) {
            firstPivots4 = CommonUtils.subList(firstPivots4, 0, 20);
        }
        // Unlike collectPairPoints, the extremum is appended before the level filter, so it must
        // pass the filter like the rest.
        SwingPoint2 ifp4 = findExtremum(innerContext, !up);
        if (ifp4 != null) {
            firstPivots4.add(ifp4);
        }
        List<SwingPoint2> filtered = new ArrayList<SwingPoint2>();
        for (SwingPoint2 piv4 : firstPivots4) { // only far extremums are accepted
                if (up && piv4.getLevel() < endPoint.getLevel()) {
                    filtered.add(piv4);
                } else if (!up && piv4.getLevel() > endPoint.getLevel()) {
                    filtered.add(piv4);
                }
        }
        firstPivots4 = filtered;
        if (firstPivots4.size() > 3) {
            firstPivots4 = CommonUtils.subList(firstPivots4, 0, 3);
        }
        // After the cut to three, the extremum is added back if the filter or the cut removed it.
        // If findExtremum returned null, contains fails and null is added, which the loop below
        // skips.
        if (!firstPivots4.contains(ifp4)) {
            firstPivots4.add(ifp4);
        }

        if (CommonUtils.isEmpty(firstPivots4)) {
            return waveList;
        }

        for (SwingPoint2 thirdPiv4 : firstPivots4) {
            if (thirdPiv4 == null) {
                continue;
            }
            WavePattern res = null;
            switch (wave) {
            case COMBINATION:
                        res = new ComboWave(context, startPoint, endPoint, thirdPiv4, null);
                        break;
            case CORRECTION:
                        res = new CorrectionWave(context, startPoint, endPoint, thirdPiv4, null);
                        break;
            case LEADING_DIAGONAL:
                        res = new LeadingDiagonalWave(context, startPoint, endPoint, thirdPiv4, null, null, null);
                        break;
            case ENDING_DIAGONAL:
                        res = new EndingDiagonalWave(context, startPoint, endPoint, thirdPiv4, null, null, null);
                        break;
            case IMPULSE:
                        res = new ImpulseWave(context, startPoint, endPoint, thirdPiv4, null, null, null);
                        break;
            case TRIPLE_COMBO:
                        res = new ComboWave(context, startPoint, endPoint, thirdPiv4, null, null, null);
                        break;
            case TRIANGLE:
                        res = new TrianglePattern(context, startPoint, endPoint, thirdPiv4, null, null, null);
                        break;
            }
            if (res.isValid()) {
                // Bounds are widened by the third point's own strength. With ll 2 and ul 7, a
                // strength of 9 gives bounds 2 and 9, while a strength of 5 leaves 2 and 7.
                res.setLowerBound((thirdPiv4.getStrength() < ll) ? thirdPiv4.getStrength() : ll);
                res.setUpperBound((thirdPiv4.getStrength() > ul) ? thirdPiv4.getStrength() : ul);
                waveList.add(res);
            }
        }
        return waveList;
      }

      /**
       * Builds four-point candidates: the start, a time-ordered pair of up to five pivots in the
       * move's direction, and up to three opposite-direction points between them beyond the
       * earlier pivot's level. Five pivots give 10 pairs and at most 30 candidates. Only
       * diagonals, impulses, triple combos and triangles are built here; collectBestWave does not
       * call it for combinations or corrections.
       */
      private static List collectSecondPoints(DataContext2 context, final SwingPoint2 startPoint, Enums.Wave wave) {
        final boolean up = context.isUp();

        final List<WavePattern> waveList = new ArrayList<WavePattern>();

        List<SwingPoint2> firstPivots = context.getEntries(up);
        // Fewer than two entries leave no pair, so the list stays empty.
        if (CommonUtils.isEmpty(firstPivots) || firstPivots.size() < 2) {
            return waveList;
        } else if (firstPivots.size() > 5) {
            firstPivots = CommonUtils.subList(firstPivots, 0, 5);
        }
        Collections.sort(firstPivots, SwingPoint2.byTime);

        double ll = firstPivots.get(0).getStrength();
        double ul = firstPivots.get(0).getStrength();

        for (SwingPoint2 fp : firstPivots) {
            double fs = fp.getStrength();
            if (fs > ul) {
                ul = fs;
            } else {
                if (fs < ll) {
                    ll = fs;
                }
            }
        }

        for (int i = 0 ; i < firstPivots.size() - 1; i++) {
                SwingPoint2 secondPivot = firstPivots.get(i);
                for (int j = i + 1; j < firstPivots.size(); j++) {
                        SwingPoint2 thirdPivot = firstPivots.get(j);
                        // This sub-context spans the two pivots and is asked for
                        // opposite-direction entries.
                        DataContext2 innerContext = new DataContext2(context, secondPivot.getIndex(), thirdPivot.getIndex());
                        List<SwingPoint2> firstPivots4 = innerContext.getEntries(!up);
                        if (firstPivots4.size() > 20) {
                            firstPivots4 = CommonUtils.subList(firstPivots4, 0, 20);
                        }
                        List<SwingPoint2> filtered = new ArrayList<SwingPoint2>();
                        for (SwingPoint2 piv4 : firstPivots4) { // only far extremums are accepted
                                if (up && piv4.getLevel() < secondPivot.getLevel()) {
                                    filtered.add(piv4);
                                } else if (!up && piv4.getLevel() > secondPivot.getLevel()) {
                                    filtered.add(piv4);
                                }
                        }
                        firstPivots4 = filtered;

                        // A pair without any point beyond the earlier pivot gives nothing.
                        if (CommonUtils.isEmpty(firstPivots4)) {
                            continue;
                        }

                        if (firstPivots4.size() > 3) {
                           firstPivots4 = CommonUtils.subList(firstPivots4, 0, 3);
                        }

                        // The point between the pivots goes in the third slot and the later pivot
                        // in the fourth.
                        for (SwingPoint2 thirdPiv4 : firstPivots4) {
                              WavePattern res = null;
                              switch (wave) {
                              case LEADING_DIAGONAL:
                                          res = new LeadingDiagonalWave(context, startPoint, secondPivot, thirdPiv4, thirdPivot, null, null);
                                          break;
                              case ENDING_DIAGONAL:
                                          res = new EndingDiagonalWave(context, startPoint, secondPivot, thirdPiv4, thirdPivot, null, null);
                                          break;
                              case IMPULSE:
                                          res = new ImpulseWave(context, startPoint, secondPivot, thirdPiv4, thirdPivot, null, null);
                                          break;
                              case TRIPLE_COMBO:
                                          res = new ComboWave(context, startPoint, secondPivot, thirdPiv4, thirdPivot, null, null);
                                          break;
                              case TRIANGLE:
                                          res = new TrianglePattern(context, startPoint, secondPivot, thirdPiv4, thirdPivot, null, null);
                                          break;
                              }
                              if (res.isValid()) {
                                   res.setLowerBound(ll);
                                   res.setUpperBound(ul);
                                   waveList.add(res);
                              }
                          }
                    }
           }
           return waveList;
    }

      /**
       * Used by refineWave for a three-point pattern. The start, second and third points stay
       * fixed, and each entry near the third point becomes a fourth point. The parameter named
       * endPoint is the pattern's second point. The up-to-five entries read first only set the
       * strength bounds and are not time-sorted.
       */
      private static List collectThreePoints(DataContext2 context, final SwingPoint2 startPoint, SwingPoint2 endPoint, SwingPoint2 thirdPoint, Enums.Wave wave) {
        final boolean up = context.isUp();

        final List<WavePattern> waveList = new ArrayList<WavePattern>();

        List<SwingPoint2> firstPivots = context.getEntries(up);
        if (firstPivots == null || firstPivots.size() < 2) {
            return waveList;
        } else if (firstPivots.size() > 5) {
            firstPivots = CommonUtils.subList(firstPivots, 0, 5);
        }

        double ll = firstPivots.get(0).getStrength();
        double ul = firstPivots.get(0).getStrength();

        for (SwingPoint2 fp : firstPivots) {
            double fs = fp.getStrength();
            if (fs > ul) {
                ul = fs;
            } else {
                if (fs < ll) {
                    ll = fs;
                }
            }
        }

        // This sub-context is asked for entries in the move's own direction, not the opposite one,
        // and no level filter is applied, so up to 20 candidates result.
        DataContext2 innerContext = new DataContext2(context, thirdPoint.getIndex());
        List<SwingPoint2> firstPivots4 = innerContext.getEntries(up);
        if (firstPivots4.size() > 20) {
            firstPivots4 = CommonUtils.subList(firstPivots4, 0, 20);
        }

        for (SwingPoint2 fp4 : firstPivots4) {
             WavePattern res = null;
             switch (wave) {
             case LEADING_DIAGONAL:
                         res = new LeadingDiagonalWave(context, startPoint, endPoint, thirdPoint, fp4, null, null);
                         break;
             case ENDING_DIAGONAL:
                         res = new EndingDiagonalWave(context, startPoint, endPoint, thirdPoint, fp4, null, null);
                         break;
             case IMPULSE:
                         res = new ImpulseWave(context, startPoint, endPoint, thirdPoint, fp4, null, null);
                         break;
             case TRIPLE_COMBO:
                         res = new ComboWave(context, startPoint, endPoint, thirdPoint, fp4, null, null);
                         break;
             case TRIANGLE:
                         res = new TrianglePattern(context, startPoint, endPoint, thirdPoint, fp4, null, null);
                         break;
             }

               if (res.isValid()) {
                   res.setLowerBound(ll);
                   res.setUpperBound(ul);
                   waveList.add(res);
               }
           }
           return waveList;
      }

      /**
       * Builds five-point candidates with the end left null. Each one has the start, a
       * time-ordered pair of pivots in the move's direction, an opposite-direction point between
       * them beyond the earlier pivot, and an opposite-direction point from the later pivot's
       * sub-context beyond the later pivot. option caps the pivots: at 10 there are 45 pairs, each
       * with up to three depth points and four fifth-point choices, so up to 540 candidates.
       */
      private static List collectDepthPoints(DataContext2 context, final SwingPoint2 startPoint, Enums.Wave wave, final int option) {
        final boolean up = context.isUp();

        final List<WavePattern> waveList = new ArrayList<WavePattern>();

        List<SwingPoint2> firstPivots = context.getEntries(up);
        if (firstPivots == null || firstPivots.size() < 2) {
            return waveList;
        } else if (firstPivots.size() > option) {
            firstPivots = CommonUtils.subList(firstPivots, 0, option);
        }
        // The cut to option keeps the context's first entries; only then are they arranged by
        // byTime.
        Collections.sort(firstPivots, SwingPoint2.byTime);

        double ll = firstPivots.get(0).getStrength();
        double ul = firstPivots.get(0).getStrength();

        for (SwingPoint2 fp : firstPivots) {
            double fs = fp.getStrength();
            if (fs > ul) {
                ul = fs;
            } else {
                if (fs < ll) {
                    ll = fs;
                }
            }
        }

        for (int i = 0; i < firstPivots.size() - 1; i++) {
            SwingPoint2 secondPivot = firstPivots.get(i);
            for (int j = i + 1; j < firstPivots.size(); j++) {
                   SwingPoint2 thirdPivot = firstPivots.get(j);
                   DataContext2 innerContext = new DataContext2(context, secondPivot.getIndex(), thirdPivot.getIndex());
                   List<SwingPoint2> firstPivots4 = innerContext.getEntries(!up);
                   if (firstPivots4.size() > 20) {
                       firstPivots4 = CommonUtils.subList(firstPivots4, 0, 20);
                   }
                   List<SwingPoint2> filtered = new ArrayList<SwingPoint2>();
                   for (SwingPoint2 piv4 : firstPivots4) { // only far extremums are accepted
                       if (up && piv4.getLevel() < secondPivot.getLevel()) {
                           filtered.add(piv4);
                       } else if (!up && piv4.getLevel() > secondPivot.getLevel()) {
                           filtered.add(piv4);
                       }
                   }
                   firstPivots4 = filtered;
                   if (CommonUtils.isEmpty(firstPivots4)) {
                      continue;
                   }
                   if (firstPivots4.size() > 3) {
                      firstPivots4 = CommonUtils.subList(firstPivots4, 0, 3);
                   }

                   // This sub-context is keyed on the later pivot's index and supplies the
                   // fifth-point choices.
                   innerContext = new DataContext2(context, thirdPivot.getIndex());
                   List<SwingPoint2> firstPivots6 = innerContext.getEntries(!up);
                   if (firstPivots6.size() > 20) {
                       firstPivots6 = CommonUtils.subList(firstPivots6, 0, 20);
                   }
                   filtered = new ArrayList<SwingPoint2>();
                   for (SwingPoint2 piv6 : firstPivots6) { // only far extremums are accepted
                       if (up && piv6.getLevel() < thirdPivot.getLevel()) {
                           filtered.add(piv6);
                       } else if (!up && piv6.getLevel() > thirdPivot.getLevel()) {
                           filtered.add(piv6);
                       }
                   }
                   firstPivots6 = filtered;
                   if (firstPivots6.size() > 3) {
                        firstPivots6 = CommonUtils.subList(firstPivots6, 0, 3);
                   }
                   // The extremum is appended after the cut to three and without the level check,
                   // giving up to four choices.
                   SwingPoint2 ifp6 = findExtremum(innerContext, !up);
                   if (ifp6 != null) {
                        firstPivots6.add(ifp6);
                   }

                   // A pair with no fifth-point choice is skipped.
                   if (CommonUtils.isEmpty(firstPivots6)) {
                        continue;
                   }

                   for (SwingPoint2 depthPivot : firstPivots4) {
                        for (SwingPoint2 fifthPivot: firstPivots6) {
                            WavePattern res = null;
                            switch (wave) {
                            case LEADING_DIAGONAL:
                                        // Constructor order is start, earlier pivot, depth point,
                                        // later pivot, fifth point, with the end slot null.
                                        res = new LeadingDiagonalWave(context, startPoint, secondPivot, depthPivot, thirdPivot, fifthPivot, null);
                                        break;
                            case ENDING_DIAGONAL:
                                        res = new EndingDiagonalWave(context, startPoint, secondPivot, depthPivot, thirdPivot, fifthPivot, null);
                                        break;
                            case IMPULSE:
                                        res = new ImpulseWave(context, startPoint, secondPivot, depthPivot, thirdPivot, fifthPivot, null);
                                        break;
                            case TRIPLE_COMBO:
                                        res = new ComboWave(context, startPoint, secondPivot, depthPivot, thirdPivot, fifthPivot, null);
                                        break;
                            case TRIANGLE:
                                        res = new TrianglePattern(context, startPoint, secondPivot, depthPivot, thirdPivot, fifthPivot, null);
                                        break;
                            }

                            if (res.isValid()) {
                                res.setLowerBound(ll);
                                res.setUpperBound(ul);
                                waveList.add(res);
                            }
                        }
                   }
                }
         }
         return waveList;
      }


      /**
       * Used by refineWave for a four-point pattern. All four points stay fixed, and a fifth,
       * opposite-direction point beyond the fourth point's level is searched near the fourth
       * point, plus findExtremum. Up to 20 entries in the move's direction only set the strength
       * bounds. When no fifth point remains, null is returned instead of an empty list.
       */
      private static List collectFourPoints(DataContext2 context, SwingPoint2 startPoint, SwingPoint2 endPoint, SwingPoint2 thirdPoint, SwingPoint2 fourthPoint, Enums.Wave wave) {
        boolean up = context.isUp();

        final List<WavePattern> waveList = new ArrayList<WavePattern>();

        List<SwingPoint2> firstPivots = context.getEntries(up);
        if (firstPivots == null || firstPivots.size() < 2) {
            return waveList;
        } else if (firstPivots.size() > 20) {
            firstPivots = CommonUtils.subList(firstPivots, 0, 20);
        }

        double ll = firstPivots.get(0).getStrength();
        double ul = firstPivots.get(0).getStrength();

        for (SwingPoint2 fp : firstPivots) {
            double fs = fp.getStrength();
            if (fs > ul) {
                ul = fs;
            } else {
                if (fs < ll) {
                    ll = fs;
                }
            }
        }

        DataContext2 innerContext = new DataContext2(context, fourthPoint.getIndex());
        List<SwingPoint2> firstPivots4 = innerContext.getEntries(!up);
        if (firstPivots4.size() > 20) {
            firstPivots4 = CommonUtils.subList(firstPivots4, 0, 20);
        }
        List<SwingPoint2> filtered = new ArrayList<SwingPoint2>();
        for (SwingPoint2 piv4 : firstPivots4) { // only far extremums are accepted
            if (up && piv4.getLevel() < fourthPoint.getLevel()) {
                filtered.add(piv4);
            } else if (!up && piv4.getLevel() > fourthPoint.getLevel()) {
                filtered.add(piv4);
            }
        }
        firstPivots4 = filtered;
        if (firstPivots4.size() > 3) {
            firstPivots4 = CommonUtils.subList(firstPivots4, 0, 3);
        }

        // The extremum is appended after the cut to three and without the level check, so there
        // are at most four candidates.
        SwingPoint2 ifp4 = findExtremum(innerContext, !up);
        if (ifp4 != null) {
            firstPivots4.add(ifp4);
        }

        if (CommonUtils.isEmpty(firstPivots4)) {
            return null;
        }

        for (SwingPoint2 fp4 : firstPivots4) {
            WavePattern res = null;
            switch (wave) {
            case LEADING_DIAGONAL:
                res = new LeadingDiagonalWave(context, startPoint, endPoint, thirdPoint, fourthPoint, fp4, null);
                break;
            case ENDING_DIAGONAL:
                res = new EndingDiagonalWave(context, startPoint, endPoint, thirdPoint, fourthPoint, fp4, null);
                break;
            case IMPULSE:
                res = new ImpulseWave(context, startPoint, endPoint, thirdPoint, fourthPoint, fp4, null);
                break;
            case TRIPLE_COMBO:
                res = new ComboWave(context, startPoint, endPoint, thirdPoint, fourthPoint, fp4, null);
                break;
            case TRIANGLE:
                res = new TrianglePattern(context, startPoint, endPoint, thirdPoint, fourthPoint, fp4, null);
                break;
            }

            if (res.isValid()) {
                res.setLowerBound(ll);
                res.setUpperBound(ul);
                waveList.add(res);
            }
        }
        return waveList;
    }
}
