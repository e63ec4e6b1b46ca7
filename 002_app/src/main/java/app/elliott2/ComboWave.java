/*
 * Models a combination correction made of four swing points (origin, W, X, Y) or six (adding X2
 * and Z), kept in order in the inherited entries list. A null point is skipped and clears
 * complete, so any later points move down one index. isValid checks that consecutive levels
 * alternate around the trend direction from context.isUp(). reset fills children with sub-waves
 * found between each known pair of points, then searches for the leg after the last known point.
 * computeScore adds ratio, overshoot, swing and sub-wave scores leg by leg, and buildComponents
 * labels the points, projecting any missing ones from earlier leg lengths for getComponentFactory
 * to draw.
 */
package app.elliott2;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.ScoreRule;
import app.analysis.scoring.SwingPoint2;
import app.drawing2.ChartDrawing;
import app.drawing2.ElliottWave;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.RuleKey;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveType;

import java.util.ArrayList;
import java.util.List;

public final class ComboWave extends WavePattern {
	/**
	 * Each rule scores a later leg divided by the first leg W, against 0.618 with weight 2 or 1.0
	 * with weight 3; for each leg only the larger weight of the pair is added to maxScore. The
	 * rules are static and shared by every instance.
	 */
	private static ScoreRule ruleX618    = new ScoreRule(RuleType.EQUALS, 0.618, 2, RuleKey.WX_618_W);
	private static ScoreRule ruleX2618   = new ScoreRule(RuleType.EQUALS, 0.618, 2, RuleKey.WX2_618_W);
	private static ScoreRule ruleY618    = new ScoreRule(RuleType.EQUALS, 0.618, 2, RuleKey.WY_618_W);
	private static ScoreRule ruleZ618    = new ScoreRule(RuleType.EQUALS, 0.618, 2, RuleKey.WZ_618_W);

	private static ScoreRule ruleX100    = new ScoreRule(RuleType.EQUALS, 1.0, 3, RuleKey.WX_100_W);
	private static ScoreRule ruleX2100   = new ScoreRule(RuleType.EQUALS, 1.0, 3, RuleKey.WX2_100_W);
	private static ScoreRule ruleY100   = new ScoreRule(RuleType.EQUALS, 1.0, 3, RuleKey.WY_100_W);
	private static ScoreRule ruleZ100   = new ScoreRule(RuleType.EQUALS, 1.0, 3, RuleKey.WZ_100_W);

	/**
	 * Chooses between the W-X-Y form and the W-X-Y-X2-Z form in building, resetting, validating,
	 * scoring and drawing.
	 */
	private boolean isSimpleCombo;

	/**
	 * complete stays true only when all four points are non-null.
	 */
	public ComboWave(DataContext2 ctx, SwingPoint2 p1, SwingPoint2 p2, SwingPoint2 p3, SwingPoint2 p4) {
		super(ctx, Wave.COMBINATION);
		complete = true;
		if (p1 != null) entries.add(p1);
		else complete = false;
		if (p2 != null) entries.add(p2);
		else complete = false;
		if (p3 != null) entries.add(p3);
		else complete = false;
		if (p4 != null) entries.add(p4);
		else complete = false;
		isSimpleCombo = true;
	}

	/**
	 * Six-point form; complete stays true only when all six points are non-null.
	 */
	public ComboWave(DataContext2 ctx, SwingPoint2 p1, SwingPoint2 p2, SwingPoint2 p3, SwingPoint2 p4, SwingPoint2 p5, SwingPoint2 p6) {
		super(ctx, Wave.COMBINATION);
		complete = true;
		if (p1 != null) entries.add(p1);
		else complete = false;
		if (p2 != null) entries.add(p2);
		else complete = false;
		if (p3 != null) entries.add(p3);
		else complete = false;
		if (p4 != null) entries.add(p4);
		else complete = false;
		if (p5 != null) entries.add(p5);
		else complete = false;
		if (p6 != null) entries.add(p6);
		else complete = false;
		isSimpleCombo = false;
	}


	/**
	 * The first two components come from the first two entries. When every point of the chosen
	 * form exists they are labelled directly. Otherwise findMatchingPoint may supply the final
	 * point (Y or Z), and the missing middle points are projected and their times capped so they
	 * fall before that final point.
	 */
	@Override
	protected final List buildComponents() {
		List list = new ArrayList();
		list.add(new WavePoint(WaveType.ORIGIN_M, getFirstEntry()));
		list.add(new WavePoint(WaveType.W, getPoint2()));
		WavePoint wp1 = (WavePoint)list.get(0);
		WavePoint wp2 = (WavePoint)list.get(1);
		// Each missing leg is projected with the length of the earlier leg in the same direction
		float a = Math.abs(wp1.getPrice() - wp2.getPrice());
		// W's price is the base used to push a projected X past the extreme of point 2's last bar.
		float h = wp2.getPrice();

		// Shortcut for a fully known pattern, with no projection needed.
		if (isSimpleCombo && getPoint4() != null) {
			list.add(new WavePoint(WaveType.X, getPoint3()));
			list.add(new WavePoint(WaveType.Y, getPoint4()));
			return list;
		} else if (!isSimpleCombo && getPoint6() != null) {
			list.add(new WavePoint(WaveType.X, getPoint3()));
			list.add(new WavePoint(WaveType.Y, getPoint4()));
			list.add(new WavePoint(WaveType.X2, getPoint5()));
			list.add(new WavePoint(WaveType.Z, getPoint6()));
			return list;
		}

		// A matching swing becomes the final point, Y in the simple form and Z in the triple form.
		WavePoint swing = findMatchingPoint();

		WavePoint y = null, z = null;

		if (swing != null) {
			if (isSimpleCombo) y = new WavePoint(WaveType.Y, swing.getTime(), swing.getPrice());
			else z = new WavePoint(WaveType.Z, swing.getTime(), swing.getPrice());
		}

		if (getPoint3() != null) {
			list.add(new WavePoint(WaveType.X, getPoint3()));
		} else {
			float price;
			// In an uptrend X is projected at W minus a. If that is still above the low of point
			// 2's last bar, it is moved 10% of (h - low) below that low: with a=1, h=120 and a low
			// of 118, 119 becomes 118 - 0.2 = 117.8.
			if (context.isUp()) {
				float p2 = getPoint2().lowAtLast();
				price = (wp2.getPrice() - a);
				if (price > p2) price = p2 - (h - p2) * 0.1F;
			} else {
				float p2 = getPoint2().highAtLast();
				price = (wp2.getPrice() + a);
				if (price < p2) price = p2 + (p2 - h) * 0.1F;
			}
			// X is timed one W duration after W. If that is not past the data end, it goes a
			// quarter of a W duration after the end instead: with W running from 0 to 100 and end
			// 250, 200 becomes 275.
			long time = (wp2.getTime() + (wp2.getTime() - wp1.getTime()));
			if (time <= context.endTime())
				time = context.endTime() + (long)((wp2.getTime() - wp1.getTime()) * 0.25);

			// With Y known, X is capped halfway between W and Y, or halfway between the data end
			// and Y when that midpoint is not past the end.
			if (isSimpleCombo && y != null) {
				long tm1 = wp2.getTime() + (y.getTime() - wp2.getTime()) / 2;
				if (tm1 <= context.endTime())
					tm1 = context.endTime() + (y.getTime() - context.endTime()) / 2;
				if (time > tm1) time = tm1;
			} else if (!isSimpleCombo && z != null) {
				long tm = wp2.getTime() + (z.getTime() - wp2.getTime()) / 4;
				if (tm <= context.endTime())
					tm = context.endTime() + (z.getTime() - context.endTime()) / 4;
				if (time > tm) time = tm;
			}
			list.add(new WavePoint(WaveType.X, time, price));
		}
		// The simple form is finished once X is placed in front of the found Y.
		if (isSimpleCombo && y != null) {
			list.add(y);
			return list;
		}

		// wp3 is X, whether real or projected. b is the X leg length, reused to project X2.
		WavePoint wp3 = (WavePoint)list.get(2);
		float p3 = wp3.getPrice();
		float b = Math.abs(wp3.getPrice() - wp2.getPrice());
		if (getPoint4() != null) {
			list.add(new WavePoint(WaveType.Y, getPoint4()));
		} else {
			float price;
			// Y is projected at X plus a, so its leg equals W. It must clear the high of X's last
			// bar by 10% of the distance from X to that high.
			if (context.isUp()) {
				float p2 = getPoint3() != null ? getPoint3().highAtLast() : p3;
				price = (p3 + a);
				if (price < p2) price = p2 + (p2 - p3) * 0.1F;
			} else {
				float p2 = getPoint3() != null ? getPoint3().lowAtLast() : p3;
				price = (p3 - a);
				if (price > p2) price = p2 - (p3 - p2) * 0.1F;
			}

			// Y is timed one W duration after X, with the same quarter-duration fallback past the
			// data end.
			long time = (wp3.getTime() + (wp2.getTime() - wp1.getTime()));
			if (time <= context.endTime())
				time = context.endTime() + (long)((wp2.getTime() - wp1.getTime()) * 0.25);

			// With Z known, Y is capped at a third of the X-to-Z span, or of the end-to-Z span
			// when that point is not past the end.
			if (!isSimpleCombo && z != null) {
				long tm1;
				if ((tm1 = wp3.getTime() + (z.getTime() - wp3.getTime()) / 3) <= context.endTime())
					tm1 = context.endTime() + (z.getTime() - context.endTime()) / 3;
				if (time > tm1) time = tm1;
			}
			list.add(new WavePoint(WaveType.Y, time, price));
		}

		// No X2 or Z exists in the simple form.
		if (isSimpleCombo) return list;

		WavePoint wp4 = (WavePoint)list.get(3);
		float p4 = wp4.getPrice();
		// c is the Y leg length, reused to project Z.
		float c = Math.abs(wp4.getPrice() - wp3.getPrice());
		if (getPoint5() != null) {
			list.add(new WavePoint(WaveType.X2, getPoint5()));
		} else {
			float price;
			// X2 is projected at Y minus b, so it mirrors the X leg, and it is pushed 10% beyond
			// Y's last-bar low when needed. Its time is one X duration after Y.
			if (context.isUp()) {
				float limit = getPoint4() != null ? getPoint4().lowAtLast() : p4;
				price = (p4 - b);
				if (price > limit) price = limit - (p4 - limit) * 0.1F;
			} else {
				float limit = getPoint4() != null ? getPoint4().highAtLast() : p4;
				price = (p4 + b);
				if (price < limit) price = limit + (limit - p4) * 0.1F;
			}
			long time = (wp4.getTime() + (wp3.getTime() - wp2.getTime()));
			if (time <= context.endTime())
				time = context.endTime() + (long)((wp3.getTime() - wp2.getTime()) * 0.25);

			// With Z known, X2 is capped halfway between Y and Z.
			if (z != null) {
				long tm1;
				if ((tm1 = wp4.getTime() + (z.getTime() - wp4.getTime()) / 2) <= context.endTime())
					tm1 = context.endTime() + (z.getTime() - context.endTime()) / 2;
				if (time > tm1) time = tm1;
			}
			list.add(new WavePoint(WaveType.X2, time, price));
		}

		if (z != null) {
			list.add(z);
			return list;
		}

		WavePoint wp5 = (WavePoint)list.get(4);
		float p5 = wp5.getPrice();
		// Z is projected at X2 plus c, so it repeats the Y leg. Its time is one Y duration after
		// X2.
		if (getPoint6() != null) {
			list.add(new WavePoint(WaveType.Z, getPoint6()));
		} else {
			float price;
			if (context.isUp()) {
				float limit = getPoint5() != null ? getPoint5().highAtLast() : p5;
				price = (p5 + c);
				if (price < limit) price = limit + (limit - p5) * 0.1F;
			} else {
				float limit = getPoint5() != null ? getPoint5().lowAtLast() : p5;
				price = (p5 - c);
				if (price > limit) price = limit - (p5 - limit) * 0.1F;
			}
			long time = (wp5.getTime() + (wp4.getTime() - wp3.getTime()));
			if (time <= context.endTime())
				time = context.endTime() + (long)((wp4.getTime() - wp3.getTime()) * 0.25);
			list.add(new WavePoint(WaveType.Z, time, price));
		}
		return list;
	}

	/**
	 * Each point accessor returns null when entries holds too few points, so callers test these
	 * results to find where the known pattern ends.
	 */
	private SwingPoint2 getPoint2() {
		return entries.size() >= 2 ? (SwingPoint2)entries.get(1) : null;
	}

	private SwingPoint2 getPoint3() {
		return entries.size() >= 3 ? (SwingPoint2)entries.get(2) : null;
	}

	private SwingPoint2 getPoint4() {
		return entries.size() >= 4 ? (SwingPoint2)entries.get(3) : null;
	}

	private SwingPoint2 getPoint5() {
		return entries.size() >= 5 ? (SwingPoint2)entries.get(4) : null;
	}

	private SwingPoint2 getPoint6() {
		return entries.size() >= 6 ? (SwingPoint2)entries.get(5) : null;
	}

	@Override
	public final Wave[] getAllowedWaves(WaveType type) {
		switch (type) {
		case W: return new Wave[] {Wave.CORRECTION, Wave.TRIANGLE};
		case X: return new Wave[] {Wave.CORRECTION, Wave.TRIANGLE};
		case Y: return new Wave[] {Wave.CORRECTION, Wave.TRIANGLE};
		case X2: return new Wave[] {Wave.CORRECTION, Wave.TRIANGLE};
		case Z: return new Wave[] {Wave.CORRECTION, Wave.TRIANGLE};
		}
		return null;
	}

	@Override
	public final boolean reset() {
		children.clear();

		// The span runs from the origin to W.
		DataContext2 ctx = new DataContext2(context, getFirstEntry(), getPoint2());
		if (ctx.getLength() > 5) {
			WavePattern wave = WaveFinder.findWaveLimited(ctx, Wave.TRIANGLE, false);
			if (wave == null || !wave.isValid()) wave = WaveFinder.findWaveLimited(ctx, Wave.CORRECTION, false);
			setChild(WaveType.W, wave);
		}

		if (getPoint3() == null) {
			// X runs against the trend, so the search direction is the opposite of context.isUp().
			ctx = new DataContext2(context, getPoint2(), !context.isUp());
			WavePattern wave = WaveFinder.collectBestWave(ctx, this, WaveType.X, Wave.TRIANGLE, false);
			if (wave == null || !wave.isValid()) wave = WaveFinder.collectBestWave(ctx, this, WaveType.X, Wave.CORRECTION, false);
			setChild(WaveType.X, wave);
			return !children.isEmpty();
		}

		ctx = new DataContext2(context, getPoint2(), getPoint3());
		if (ctx.getLength() > 5) {
			WavePattern wave = WaveFinder.findWaveLimited(ctx, Wave.TRIANGLE, false);
			if (wave == null || !wave.isValid()) wave = WaveFinder.findWaveLimited(ctx, Wave.CORRECTION, false);
			setChild(WaveType.X, wave);
		}

		if (getPoint4() == null) {
			// Y runs with the trend, starting from X.
			ctx = new DataContext2(context, getPoint3(), context.isUp());
			WavePattern wave = WaveFinder.collectBestWave(ctx, this, WaveType.Y, Wave.TRIANGLE, false);
			if (wave == null || !wave.isValid()) wave = WaveFinder.collectBestWave(ctx, this, WaveType.Y, Wave.CORRECTION, false);
			setChild(WaveType.Y, wave);
			return !children.isEmpty();
		}

		ctx = new DataContext2(context, getPoint3(), getPoint4());
		if (ctx.getLength() > 5) {
			WavePattern wave = WaveFinder.findWaveLimited(ctx, Wave.TRIANGLE, false);
			if (wave == null || !wave.isValid()) wave = WaveFinder.findWaveLimited(ctx, Wave.CORRECTION, false);
			setChild(WaveType.Y, wave);
		}


		// The simple form has no X2 or Z to search for.
		if (isSimpleCombo) return !children.isEmpty();

		if (getPoint5() == null) {
			// X2 runs against the trend, starting from Y.
			ctx = new DataContext2(context, getPoint4(), !context.isUp());
			WavePattern wave = WaveFinder.collectBestWave(ctx, this, WaveType.X2, Wave.TRIANGLE, false);
			if (wave == null || !wave.isValid()) wave = WaveFinder.collectBestWave(ctx, this, WaveType.X2, Wave.CORRECTION, false);
			setChild(WaveType.X2, wave);
			return !children.isEmpty();
		}

		ctx = new DataContext2(context, getPoint4(), getPoint5());
		if (ctx.getLength() > 5) {
			WavePattern wave = WaveFinder.findWaveLimited(ctx, Wave.TRIANGLE, false);
			if (wave == null || !wave.isValid()) wave = WaveFinder.findWaveLimited(ctx, Wave.CORRECTION, false);
			setChild(WaveType.X2, wave);
		}

		if (getPoint6() == null) {
			// Z runs with the trend, starting from X2.
			ctx = new DataContext2(context, getPoint5(), context.isUp());
			WavePattern wave = WaveFinder.collectBestWave(ctx, this, WaveType.Z, Wave.TRIANGLE, false);
			if (wave == null || !wave.isValid()) wave = WaveFinder.collectBestWave(ctx, this, WaveType.Z, Wave.CORRECTION, false);
			setChild(WaveType.Z, wave);
			return !children.isEmpty();
		}

		ctx = new DataContext2(context, getPoint5(), getPoint6());
		if (ctx.getLength() > 5) {
			WavePattern wave = WaveFinder.findWaveLimited(ctx, Wave.TRIANGLE, false);
			if (wave == null || !wave.isValid()) wave = WaveFinder.findWaveLimited(ctx, Wave.CORRECTION, false);
			setChild(WaveType.Z, wave);
		}

		return !children.isEmpty();
	}

	@Override
	public final boolean isValid() {
		cacheEnabled = false;
		float p1 = getFirstEntry().getLevel(), p2 = getPoint2().getLevel();
		boolean result = true;
		if (context.isUp()) result &= p2 > p1;
		else result &= p2 < p1;

		if (getPoint3() == null) return result;

		p2 = getPoint2().getLevel();
		float p3 = getPoint3().getLevel();
		if (context.isUp()) result &= p3 < p2;
		else result &= p3 > p2;

		if (getPoint4() == null) return result;

		p3 = getPoint3().getLevel();
		float p4 = getPoint4().getLevel();
		if (context.isUp()) result &= p4 > p3;
		else result &= p4 < p3;

		if (isSimpleCombo) return result;

		if (getPoint5() == null) return result;

		p4 = getPoint4().getLevel();
		float p5 = getPoint5().getLevel();
		if (context.isUp()) result &= p5 < p4;
		else result &= p5 > p4;

		if (getPoint6() == null) return result;

		p5 = getPoint5().getLevel();
		float p6 = getPoint6().getLevel();
		if (context.isUp()) result &= p6 > p5;
		else result &= p6 < p5;
		return result;
	}



	@Override
	public final double computeScore() {
		score2 = ratioScore = overlapScore = swingScore = maxScore = 0;
		float p1 = getFirstEntry().getLevel(), p2 = getPoint2().getLevel();
		float a = Math.abs(p2 - p1), b;
		double total;

		if (context.isUp()) total = scoreAboveZero("W", (getPoint2().highOf(getFirstEntry()) - p1 - a) / a);
		else total = scoreAboveZero("W", (p1 - getPoint2().lowOf(getFirstEntry()) - a) / a);

		total += addSwingScore(getPoint2(), 8, "W");
		total += scoreWave(WaveType.W, isSimpleCombo ? 15 : 25, -0.5, 1, 0.5, -0.5);

		if (getPoint3() == null) {
			return total + calcGapScore(getFirstEntry(), getPoint2());
		}


		p1 = getFirstEntry().getLevel();
		p2 = getPoint2().getLevel();
		float p3 = getPoint3().getLevel();
		a = Math.abs(p2 - p1);
		b = Math.abs(p3 - p2);
		// X is measured against W: W from 100 to 120 and X back to 107.64 give x = 12.36 / 20 =
		// 0.618, which is the ratio ruleX618 targets.
		float x = b / a;
		double s1 = ruleX618.evaluate(x, notes);
		double s2 = ruleX100.evaluate(x, notes);

		maxScore += CommonUtils.max(new double[] {ruleX618.getWeight(), ruleX100.getWeight()});
		ratioScore += s1 + s2;

		double stage = s1 + s2;
		// The overshoot of the lowest (uptrend) or highest (downtrend) price between W and X
		// beyond X, relative to b.
		if (context.isUp()) stage += scoreAboveZero("X", (p2 - getPoint3().lowOf(getPoint2()) - b) / b);
		else stage += scoreAboveZero("X", (getPoint3().highOf(getPoint2()) - p2 - b) / b);

		stage += addSwingScore(getPoint3(), 8, "X");
		stage += scoreWave(WaveType.X, isSimpleCombo ? 15 : 25, -0.5, 1, 0.5, -0.5);
		total += stage;


		if (getPoint4() == null) {
			return total + calcGapScore(getPoint2(), getPoint3());
		}

		p1 = getFirstEntry().getLevel();
		p2 = getPoint2().getLevel();
		p3 = getPoint3().getLevel();
		float p4 = getPoint4().getLevel();
		a = Math.abs(p2 - p1);
		// Y's ratio is also taken against W, not against X.
		b = Math.abs(p4-p3);
		x = b / a;
		s1 = ruleY618.evaluate(x, notes);
		s2 = ruleY100.evaluate(x, notes);

		maxScore += CommonUtils.max(new double[] {ruleY618.getWeight(), ruleY100.getWeight()});
		ratioScore += s1 + s2;

		stage = s1 + s2;
		if (context.isUp()) stage += scoreAboveZero("Y", (getPoint4().highOf(getPoint3()) - p3 - b) / b);
		else stage += scoreAboveZero("Y", (p3 - getPoint4().lowOf(getPoint3()) - b) / b);

		// Y gets a swing score only in the triple form.
		if (!isSimpleCombo) stage += addSwingScore(getPoint4(), 8, "Y");
		stage += scoreWave(WaveType.Y, isSimpleCombo ? 15 : 25, -0.5, 1, 0.5, -0.5);
		total += stage;

		// The simple form returns without a gap score once Y exists.
		if (isSimpleCombo) return total;
		if (getPoint5() == null) {
			return total + calcGapScore(getPoint3(), getPoint4());
		}

		float p5;
		if (!isSimpleCombo) {
			p1 = getFirstEntry().getLevel();
			p2 = getPoint2().getLevel();
			p4 = getPoint4().getLevel();
			p5 = getPoint5().getLevel();
			a = Math.abs(p2 - p1);
			b = Math.abs(p5 - p4);
			x = b / a;
			s1 = ruleX2618.evaluate(x, notes);
			s2 = ruleX2100.evaluate(x, notes);

			maxScore += CommonUtils.max(new double[] {ruleX2618.getWeight(), ruleX2100.getWeight()});
			ratioScore += s1 + s2;

			stage = s1 + s2;
			// Notes for X2 are labelled R2.
			if (context.isUp()) stage += scoreAboveZero("R2", (p4 - getPoint5().lowOf(getPoint4()) - b) / b);
			else stage += scoreAboveZero("R2", (getPoint5().highOf(getPoint4()) - p4 - b) / b);

			stage += addSwingScore(getPoint5(), 8, "R2");
			stage += scoreWave(WaveType.X2, 25, -0.5, 1, 0.5, -0.5);
			total += stage;
		}

		if (getPoint6() == null) {
			return total + calcGapScore(getPoint4(), getPoint5());
		}

		if (!isSimpleCombo) {
			p1 = getFirstEntry().getLevel();
			p2 = getPoint2().getLevel();
			p5 = getPoint5().getLevel();
			float p6 = getPoint6().getLevel();
			a = Math.abs(p2 - p1);
			b = Math.abs(p6 - p5);
			x = b / a;
			// Z is scored on ratio, overshoot and sub-wave, with no swing score.
			s1 = ruleZ618.evaluate(x, notes);
			s2 = ruleZ100.evaluate(x, notes);

			maxScore += CommonUtils.max(new double[] {ruleZ618.getWeight(), ruleZ100.getWeight()});
			ratioScore += s1 + s2;

			stage = s1 + s2;
			if (context.isUp()) stage += scoreAboveZero("Z", (getPoint6().highOf(getPoint5()) - p5 - b) / b);
			else stage += scoreAboveZero("Z", (p5 - getPoint6().lowOf(getPoint5()) - b) / b);
			stage += scoreWave(WaveType.Z, 25, -0.5, 1, 0.5, -0.5);
			total += stage;
		}
		return total;
	}

	@Override
	public final ChartDrawing getComponentFactory() {
		List list = getComponents();
		if (isSimpleCombo) return new ElliottWave(Wave.COMBINATION,
				((WavePoint)list.get(0)).toTimedPrice(),
				((WavePoint)list.get(1)).toTimedPrice(),
				((WavePoint)list.get(2)).toTimedPrice(),
				((WavePoint)list.get(3)).toTimedPrice());
		else return new ElliottWave(Wave.TRIPLE_COMBO,
				((WavePoint)list.get(0)).toTimedPrice(),
				((WavePoint)list.get(1)).toTimedPrice(),
				((WavePoint)list.get(2)).toTimedPrice(),
				((WavePoint)list.get(3)).toTimedPrice(),
				((WavePoint)list.get(4)).toTimedPrice(),
				((WavePoint)list.get(5)).toTimedPrice());
	}
}
