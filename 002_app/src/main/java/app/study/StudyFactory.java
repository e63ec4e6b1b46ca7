/*
 * Keeps a static registry of chart studies and strategies and builds ready-to-use instances from
 * it. The static initializer turns each built-in study class's StudyHeader annotation into a
 * StudyInfo in studyInfos, and loadStudyDirectories adds plugin classes and resource bundles found
 * as loose files or inside jars in the configured folders. Menu lists and sorted info lists are
 * computed lazily from studyInfos and held until clearCaches drops them after new registrations.
 * Creation goes from a StudyInfo to the class registered under its unique ID, then to a new
 * instance initialized with theme defaults, a default StudyModel built from the settings
 * descriptor, saved element defaults and validation, and finally a StudyWrapper tied to a graph.
 * All state is static and shared by every caller.
 */
package app.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.StringResolver;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PluginClassLoader;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.ElementDefault;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.jam.strategy.ETPStrategy;
import com.melsanex.platform.jam.strategy.InnovatorStrategy;
import com.melsanex.platform.jam.study.JAMBarPattern;
import com.melsanex.platform.jam.study.JAMPPRange;
import com.melsanex.platform.jam.study.MACDBB;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.BarSizeDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.ExitPointDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.OrderTypeDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.TifDescriptor;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.astrological.MoonPhases;
import com.melsanex.platform.study.bar_pattern.RSIBarPattern;
import com.melsanex.platform.study.bar_pattern.StochasticBarPattern;
import com.melsanex.platform.study.chaikin.ADLine;
import com.melsanex.platform.study.chaikin.ChaikinMoneyFlow;
import com.melsanex.platform.study.chaikin.ChaikinOscillator;
import com.melsanex.platform.study.chande.Aroon;
import com.melsanex.platform.study.chande.AroonOsc;
import com.melsanex.platform.study.chande.ChandeMomentum;
import com.melsanex.platform.study.chande.IMI;
import com.melsanex.platform.study.chande.QStick;
import com.melsanex.platform.study.chande.StochasticRSI;
import com.melsanex.platform.study.custom.DeltaMA;
import com.melsanex.platform.study.custom.DrunkardWalk;
import com.melsanex.platform.study.custom.FibonacciLucasTSI;
import com.melsanex.platform.study.custom.LBRPaintBar;
import com.melsanex.platform.study.custom.MACDReversing;
import com.melsanex.platform.study.custom.MAHighLow;
import com.melsanex.platform.study.custom.OpenCloseDelta;
import com.melsanex.platform.study.custom.SwamiStochastic;
import com.melsanex.platform.study.general.AGGZ;
import com.melsanex.platform.study.general.AbsolutePriceOscillator;
import com.melsanex.platform.study.general.BBPercentB;
import com.melsanex.platform.study.general.BBWidth;
import com.melsanex.platform.study.general.BarTimeHistogram;
import com.melsanex.platform.study.general.BearsPower;
import com.melsanex.platform.study.general.BullsPower;
import com.melsanex.platform.study.general.CCI;
import com.melsanex.platform.study.general.ChaikinVolatility;
import com.melsanex.platform.study.general.CmoAbs;
import com.melsanex.platform.study.general.CmoAbsAv;
import com.melsanex.platform.study.general.CmoAv;
import com.melsanex.platform.study.general.CmoFilt;
import com.melsanex.platform.study.general.CmoWma;
import com.melsanex.platform.study.general.CondAcc;
import com.melsanex.platform.study.general.ContractHiLow;
import com.melsanex.platform.study.general.CoppockCurve;
import com.melsanex.platform.study.general.CorrelationCoeff;
import com.melsanex.platform.study.general.DBAFilter;
import com.melsanex.platform.study.general.DEhlersLeadingIndicator;
import com.melsanex.platform.study.general.DSSStoch;
import com.melsanex.platform.study.general.DThreeTenOsc;
import com.melsanex.platform.study.general.Demarker;
import com.melsanex.platform.study.general.DetrendedPriceOscillator;
import com.melsanex.platform.study.general.DetrendedSynPrice;
import com.melsanex.platform.study.general.DirectionalTrendIndex;
import com.melsanex.platform.study.general.DynamicMomentumIndex;
import com.melsanex.platform.study.general.EWOsc;
import com.melsanex.platform.study.general.ErgodicMeanDevInd;
import com.melsanex.platform.study.general.ErgodicTrueStrengthIndex;
import com.melsanex.platform.study.general.ErgodicTsiTwo;
import com.melsanex.platform.study.general.FastSlowKurtosis;
import com.melsanex.platform.study.general.FastSlowRelativeStrengthIndex;
import com.melsanex.platform.study.general.FastSlowST;
import com.melsanex.platform.study.general.FisherTransform;
import com.melsanex.platform.study.general.ForceIndex;
import com.melsanex.platform.study.general.HistoricalVolatility;
import com.melsanex.platform.study.general.JRCFractalDim;
import com.melsanex.platform.study.general.KST;
import com.melsanex.platform.study.general.LinRegSlope;
import com.melsanex.platform.study.general.MACD;
import com.melsanex.platform.study.general.MADifference;
import com.melsanex.platform.study.general.MFI;
import com.melsanex.platform.study.general.MassIndex;
import com.melsanex.platform.study.general.MobilityOsc;
import com.melsanex.platform.study.general.Momentum;
import com.melsanex.platform.study.general.MovAvgAdpFilter;
import com.melsanex.platform.study.general.MoveTracker;
import com.melsanex.platform.study.general.NetLines;
import com.melsanex.platform.study.general.OSMA;
import com.melsanex.platform.study.general.OcHistogram;
import com.melsanex.platform.study.general.OnBalVolDispInd;
import com.melsanex.platform.study.general.PPO;
import com.melsanex.platform.study.general.PerCentCh;
import com.melsanex.platform.study.general.PhaseCalculation;
import com.melsanex.platform.study.general.Planets;
import com.melsanex.platform.study.general.PolarizedFractalEfficiency;
import com.melsanex.platform.study.general.PolynomialRegCh;
import com.melsanex.platform.study.general.ProgBandwidth;
import com.melsanex.platform.study.general.ProjectionOscillator;
import com.melsanex.platform.study.general.RSquared;
import com.melsanex.platform.study.general.RainbowOscillator;
import com.melsanex.platform.study.general.RateOfChange;
import com.melsanex.platform.study.general.RateOfChangeFromStart;
import com.melsanex.platform.study.general.RelativeMomentumAlternative;
import com.melsanex.platform.study.general.RelativeMonentumIndex;
import com.melsanex.platform.study.general.RelativeVigorIndex;
import com.melsanex.platform.study.general.RelativeVolatilityIndex;
import com.melsanex.platform.study.general.SMI;
import com.melsanex.platform.study.general.SchaffTrendCycle;
import com.melsanex.platform.study.general.SebAtrBb;
import com.melsanex.platform.study.general.SlowKDivergence;
import com.melsanex.platform.study.general.SmiErgodicIndicator;
import com.melsanex.platform.study.general.SmiErgodicOscillator;
import com.melsanex.platform.study.general.SmoothedRateOfChange;
import com.melsanex.platform.study.general.StandDev;
import com.melsanex.platform.study.general.StdErrorPerCentA;
import com.melsanex.platform.study.general.StochReg;
import com.melsanex.platform.study.general.StochasticFull;
import com.melsanex.platform.study.general.StochasticSC;
import com.melsanex.platform.study.general.SupportResistanceOsc;
import com.melsanex.platform.study.general.TRIX;
import com.melsanex.platform.study.general.TfsMobInd;
import com.melsanex.platform.study.general.TrendAnalysisIndex;
import com.melsanex.platform.study.general.TurboStochasticsFast;
import com.melsanex.platform.study.general.TurboStochasticsSlow;
import com.melsanex.platform.study.general.TwiggsMoneyFlow;
import com.melsanex.platform.study.general.UltimateOsc;
import com.melsanex.platform.study.general.VortexIndicator;
import com.melsanex.platform.study.general.Wallaby;
import com.melsanex.platform.study.general.Wami;
import com.melsanex.platform.study.general.WilliamsR;
import com.melsanex.platform.study.general2.AccumulativeSwingIndex;
import com.melsanex.platform.study.general2.CalmarRatio;
import com.melsanex.platform.study.general2.CenterOfGravity;
import com.melsanex.platform.study.general2.DecisionPointPMO;
import com.melsanex.platform.study.general2.ElderForceIndex;
import com.melsanex.platform.study.general2.ElderRayBear;
import com.melsanex.platform.study.general2.ElderRayBull;
import com.melsanex.platform.study.general2.EldersThermometer;
import com.melsanex.platform.study.general2.ErgodicMacD;
import com.melsanex.platform.study.general2.FishTranStochOsc;
import com.melsanex.platform.study.general2.HalloweenInd;
import com.melsanex.platform.study.general2.HeikinAshiCOLT;
import com.melsanex.platform.study.general2.HilbertTransform;
import com.melsanex.platform.study.general2.ICyclePeriod;
import com.melsanex.platform.study.general2.InformationRatio;
import com.melsanex.platform.study.general2.InverseFisherCyberCycle;
import com.melsanex.platform.study.general2.InverseFisherTrans;
import com.melsanex.platform.study.general2.MartinRatio;
import com.melsanex.platform.study.general2.McGinleyDynamic;
import com.melsanex.platform.study.general2.OmegaRatio;
import com.melsanex.platform.study.general2.RsiDivergence;
import com.melsanex.platform.study.general2.SharpeRatio;
import com.melsanex.platform.study.general2.SignalToNoiseRatio;
import com.melsanex.platform.study.general2.SmartMoneyIndex;
import com.melsanex.platform.study.general2.SwissArmyKnife;
import com.melsanex.platform.study.general2.TechnicalRank;
import com.melsanex.platform.study.general2.TreynorRatio;
import com.melsanex.platform.study.general2.UlcerIndex;
import com.melsanex.platform.study.general2.UpsidePotentialRatio;
import com.melsanex.platform.study.general2.VerticalHorizontalFilter;
import com.melsanex.platform.study.general2.VolatilityRatio;
import com.melsanex.platform.study.general3.ABillWAc;
import com.melsanex.platform.study.general3.ChartmillValueInd;
import com.melsanex.platform.study.general3.DMIStochastic;
import com.melsanex.platform.study.general3.EaseOfMovement;
import com.melsanex.platform.study.general3.KlingerVolume;
import com.melsanex.platform.study.general3.LaguerreCombo;
import com.melsanex.platform.study.general3.LaguerreRSI;
import com.melsanex.platform.study.general3.LinearRegCurve;
import com.melsanex.platform.study.general3.MultiLevelInd;
import com.melsanex.platform.study.general3.Oscar;
import com.melsanex.platform.study.general3.SectorRotationModel;
import com.melsanex.platform.study.general3.SpearmanInd;
import com.melsanex.platform.study.general3.TMV;
import com.melsanex.platform.study.general3.VIXTradingSystem;
import com.melsanex.platform.study.general3.WilliamsADLine;
import com.melsanex.platform.study.instrument.InstrumentGraph;
import com.melsanex.platform.study.instrument.InstrumentRatio;
import com.melsanex.platform.study.instrument.Spread;
import com.melsanex.platform.study.ma.HullMA;
import com.melsanex.platform.study.ma.MACross;
import com.melsanex.platform.study.ma.VWAP;
import com.melsanex.platform.study.overlay.ATRChannel;
import com.melsanex.platform.study.overlay.AccelerationBands;
import com.melsanex.platform.study.overlay.AdaptiveSmoothingIndicator;
import com.melsanex.platform.study.overlay.AtrTrailingStop;
import com.melsanex.platform.study.overlay.BidAskSpread;
import com.melsanex.platform.study.overlay.BollingerBands;
import com.melsanex.platform.study.overlay.BollingerBandsFib;
import com.melsanex.platform.study.overlay.BuffAverage;
import com.melsanex.platform.study.overlay.ChandelierExits;
import com.melsanex.platform.study.overlay.DEMA2Lines;
import com.melsanex.platform.study.overlay.DarvasBox;
import com.melsanex.platform.study.overlay.DisplacedMovingAverage;
import com.melsanex.platform.study.overlay.DonchianChannel;
import com.melsanex.platform.study.overlay.EhlersFilter;
import com.melsanex.platform.study.overlay.EhlersFilterDistCoff;
import com.melsanex.platform.study.overlay.ElderRayIndex;
import com.melsanex.platform.study.overlay.ElderSafeZoneStops;
import com.melsanex.platform.study.overlay.Envelopes;
import com.melsanex.platform.study.overlay.FibonacciRetrace;
import com.melsanex.platform.study.overlay.FractalAdaptiveMovingAverage;
import com.melsanex.platform.study.overlay.IchimokuKinkoHyo;
import com.melsanex.platform.study.overlay.KaseIndicator;
import com.melsanex.platform.study.overlay.KeltnerChannel;
import com.melsanex.platform.study.overlay.KirshenbaumBands;
import com.melsanex.platform.study.overlay.LaguerreFilter;
import com.melsanex.platform.study.overlay.LaguerreFilterAdaptive;
import com.melsanex.platform.study.overlay.LinearRegression;
import com.melsanex.platform.study.overlay.MAEnvelope;
import com.melsanex.platform.study.overlay.MWDXAverage;
import com.melsanex.platform.study.overlay.Mama;
import com.melsanex.platform.study.overlay.MedianAverageAdaptiveFilter;
import com.melsanex.platform.study.overlay.MovAvgAdaptive;
import com.melsanex.platform.study.overlay.MovAvgAdaptiveQ;
import com.melsanex.platform.study.overlay.MovAvgDispEnv;
import com.melsanex.platform.study.overlay.MovAvgSuppRes;
import com.melsanex.platform.study.overlay.NarrowSidewaysCh;
import com.melsanex.platform.study.overlay.NewMarketParadigmContraction;
import com.melsanex.platform.study.overlay.PercentTrend;
import com.melsanex.platform.study.overlay.PercentageTrailingStops;
import com.melsanex.platform.study.overlay.PivotPointAverage;
import com.melsanex.platform.study.overlay.PivotPoints;
import com.melsanex.platform.study.overlay.PrevPeriodRange;
import com.melsanex.platform.study.overlay.PriceChannel;
import com.melsanex.platform.study.overlay.ProBandUL;
import com.melsanex.platform.study.overlay.RainbowA;
import com.melsanex.platform.study.overlay.RegressionChannel;
import com.melsanex.platform.study.overlay.SortinoRatio;
import com.melsanex.platform.study.overlay.StarcBands;
import com.melsanex.platform.study.overlay.SuperTrend;
import com.melsanex.platform.study.overlay.SupportResistance;
import com.melsanex.platform.study.overlay.TFSTetherLine;
import com.melsanex.platform.study.overlay.TilsonIE2;
import com.melsanex.platform.study.overlay.TimeFrameStudy;
import com.melsanex.platform.study.overlay.TwoPoleButterFilter;
import com.melsanex.platform.study.overlay.UniChannel;
import com.melsanex.platform.study.overlay.VIDYA1;
import com.melsanex.platform.study.overlay.VIDYA2;
import com.melsanex.platform.study.overlay.VolatilityStops;
import com.melsanex.platform.study.overlay.WildersMovingAverage;
import com.melsanex.platform.study.strategies.PriceZoneStrategy;
import com.melsanex.platform.study.strategies.RsiWithRsiStrategy;
import com.melsanex.platform.study.strategies.ThreeBarInsideBarPatternStrategy;
import com.melsanex.platform.study.strategies.SmiErgodicIndicatorStrategy;
import com.melsanex.platform.study.strategies.StarcBandsStrategy;
import com.melsanex.platform.study.strategies.TilsonIE2Strategy;
import com.melsanex.platform.study.strategies.TwiggsMoneyFlowStrategy;
import com.melsanex.platform.study.strategies.UniChannelStrategy;
import com.melsanex.platform.study.strategies.Vidya2Strategy;
import com.melsanex.platform.study.strategies.VortexStrategy;
import com.melsanex.platform.study.ta.WaveTrader;
import com.melsanex.platform.study.volume.BetterVolumeIndicator;
import com.melsanex.platform.study.volume.ChoppinessIndex;
import com.melsanex.platform.study.volume.ElasticVolumeWeightedMovingAverage;
import com.melsanex.platform.study.volume.HerrickPayoffIndex;
import com.melsanex.platform.study.volume.MultVoteObv;
import com.melsanex.platform.study.volume.NegVolDisparityInd;
import com.melsanex.platform.study.volume.NegativeVolumeIndex;
import com.melsanex.platform.study.volume.OnBalanceVolume;
import com.melsanex.platform.study.volume.OpenInterest;
import com.melsanex.platform.study.volume.PVO;
import com.melsanex.platform.study.volume.PositiveVolumeIndex;
import com.melsanex.platform.study.volume.TFSVolumeOscillator;
import com.melsanex.platform.study.volume.UpSideDownSideVolume;
import com.melsanex.platform.study.volume.Volume;
import com.melsanex.platform.study.volume.VolumeAccOscillator;
import com.melsanex.platform.study.volume.VolumeAccumPerCent;
import com.melsanex.platform.study.volume.VolumeOsc;
import com.melsanex.platform.study.volume.VolumePriceTrend;
import com.melsanex.platform.study.volume.VolumeRateOfChange;
import com.melsanex.platform.study.volume.VolumeZoneOsc;
import com.melsanex.platform.study.volume.Vpci;
import com.melsanex.platform.study.wilder.ADX;
import com.melsanex.platform.study.wilder.ATR;
import com.melsanex.platform.study.wilder.DMI;
import com.melsanex.platform.study.wilder.ParabolicSAR;
import com.melsanex.platform.study.wilder.RSI;
import com.melsanex.platform.study.wilder.VolatilityIndex;
import com.melsanex.platform.study.williams.Abillw3Lines;
import com.melsanex.platform.study.williams.AccelerationOsc;
import com.melsanex.platform.study.williams.Alligator;
import com.melsanex.platform.study.williams.AwesomeOsc;
import com.melsanex.platform.study.williams.DivergentBars;
import com.melsanex.platform.study.williams.GatorOsc;
import com.melsanex.platform.study.williams.MarketFaciliationIndex;
import app.elliott.ElliottWaveStudy;
import app.elliott.Wave2Strategy;
import app.elliott.Wave4Strategy;
import app.elliott.WaveBStrategy;
import talnetia.HarmonicStudy;
import app.chart.Graph;
import app.data.InputValue;
import app.data.StudyGraph;
import app.drawing2.StudyModel;
import crypto.WeakRefList;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Every member is static, and the first use of any of them runs the static initializer below,
 * which registers the built-in studies before any lookup can run.
 */
public class StudyFactory
{
  //==========================================
  //======== BUNDLE LOADING CODE =============
  //==========================================

  public static ResourceBundle loadBundle(String baseName, Class clazz)
  {
    // A cache hit returns the bundle stored for baseName whichever class loader or locale produced
    // it, so the first bundle cached under a base name serves all later callers, including bundles
    // put there by loadResource. On a miss the bundle is resolved and cached. A failure is logged
    // to both the application log and the study log and returns null without caching anything, so
    // the next call tries again.
    ResourceBundle rb = (ResourceBundle)bundleCache.get(baseName);
    if (rb != null) return rb;

    try
    {
      // A given class's own loader is searched, so a bundle shipped beside a plugin class is
      // looked up in the same place as that class; with no class, StudyFactory's loader is used.
      ClassLoader cl = clazz == null ? StudyFactory.class.getClassLoader() : clazz.getClassLoader();
      rb = CommonUtils.getBundle(baseName, StringResolver.getLocale(), cl);
      bundleCache.put(baseName, rb);
      return rb;
    }
    catch(Throwable t)
    {
      CommonUtils.AppLogger.severe(Messages.getStringUS("LOG_STUDY_UNABLE_TO_LOAD_RB", baseName, t.getMessage())); //$NON-NLS-1$
      StudyLog.log((Study)null, LogType.ERROR, Messages.getStringUS("LOG_STUDY_UNABLE_TO_LOAD_RB", baseName, t.getMessage())); //$NON-NLS-1$
      return null;
    }
  }

  /**
   * Scans each study folder (the extension folders, then the SDK directories of the settings) for
   * new plugin files. A failure in one directory is printed and the others are still scanned.
   * ComponentFactory.refresh() runs once at the end, only if some directory loaded something.
   */
  public static void loadStudyDirectories(boolean force)
  {
    boolean refresh=false;
    // The two lists are joined into a fresh ArrayList, so extension folders are scanned before the
    // SDK directories and the list held by ChartDefaults is not changed by addAll.
    List<File> dirs = new ArrayList<File>(ChartDefaults.getExtensionFolders());
    dirs.addAll(ChartDefaults.getSdkDirectories());
    for(File f : dirs)
    {
      // Null entries, missing paths and plain files are skipped without a message.
      if (f != null && f.isDirectory())
      {
        try
        {
          if (loadDirectory2(f, force))
            refresh = true;
        }
        catch(Throwable t)
        {
          // The failure is only printed; the loop goes on with the next directory, and the refresh
          // still happens if an earlier directory loaded something.
          t.printStackTrace();
        }
      }
    }
    if (refresh)
      ComponentFactory.refresh();
  }

  /**
   * Loads new or changed .properties, .class and .jar files under dir. Returns true when at least
   * one bundle or Study class was loaded. With force false, nothing happens unless
   * ChartDefaults.isAutoLoadStudies() is true. A directory whose .last_updated marker is not newer
   * than the time remembered for it is also skipped.
   */
  private static boolean loadDirectory2(File dir, boolean force)
  {
    // With force false and auto-loading off, the directory is not inspected at all, so neither the
    // timestamps nor the marker file change.
    if (!force && !ChartDefaults.isAutoLoadStudies())
      return false;

    // The .last_updated marker gates repeated scans: after a scan that found changed files it is
    // rewritten, and its modification time is remembered per directory in dirTimestamps. A later
    // non-forced call skips the directory while the remembered time is at least the marker's, so
    // new files are picked up only after the marker is touched or deleted, or on a forced call.
    File lastUpdateFile = new File(dir, ".last_updated"); //$NON-NLS-1$
    String path = ""; //$NON-NLS-1$
    try
    {
      path = dir.getCanonicalPath();
    }
    catch(Exception ex) {}
    
    if (lastUpdateFile.exists() && !force)
    {
      try
      {
        // Example: a scan remembered 5000 for this directory and the marker still reports 5000, so
        // 5000 >= 5000 and the directory is skipped; once the marker is touched to 7000 the check
        // fails and the scan goes on. The first scan of a directory in a session finds no entry
        // and proceeds.
        Long time = (Long)dirTimestamps.get(path);
        if (time != null && time >= lastUpdateFile.lastModified())
          return false;
      }
      catch(Exception ex)
      {
        CommonUtils.AppLogger.warning("StudyFactory::loadDirectory() error get last load time: " + dir + " error: " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        // Any error while reading the remembered time makes a non-forced call skip the directory.
        if (!force)
          return false;
      }
    }

    // The marker's time is stored before any file is examined, so even a scan that finds nothing
    // new makes the next non-forced call skip this directory until the marker changes. A missing
    // marker reports 0 here, and the skip check above is not made at all while the marker is
    // missing.
    dirTimestamps.put(path, lastUpdateFile.lastModified());

    List<File> files = CommonUtils.listFiles(dir, true);

    if (CommonUtils.isEmpty(files))
      return false;

    List<File> propFiles = new ArrayList<File>();
    List<File> jarFiles = new ArrayList<File>();
    for(File f : files)
    {
      try
      {
        if (f.isDirectory()) continue;

        // Files are keyed by canonical path in fileTimestamps, so one file reached through
        // different relative or linked paths is tracked under a single key.
        String name = f.getCanonicalPath();
        Long ts = (Long)fileTimestamps.get(name);
        if (name.lastIndexOf('.') < 0)
          continue;
        String ext = name.substring(name.lastIndexOf('.')).toUpperCase();
        // A file is skipped when its modification time is not newer than the one stored at its
        // last scan: stored 1200 and still dated 1200 means ignored, rewritten to 1500 means
        // queued again.
        if (ts != null && ts >= f.lastModified())
          continue;

        // The extension was upper-cased, so .jar, .Jar and .JAR all match; jars are kept apart
        // from loose files because each jar gets a class loader of its own.
        if (ext.equals(".JAR")) //$NON-NLS-1$
          jarFiles.add(f);
        else if (ext.equals(".PROPERTIES") || ext.equals(".CLASS")) //$NON-NLS-1$ //$NON-NLS-2$
          propFiles.add(f);

        // The time is recorded for every file seen here, whatever its extension and before any
        // load is tried, so a file that then fails to load is not tried again until its
        // modification time changes.
        fileTimestamps.put(name, f.lastModified());
      }
      catch (Exception ex) {}
    }
    // With nothing new or changed the marker is left untouched and the method reports that nothing
    // was loaded.
    if (CommonUtils.isEmpty(propFiles) && CommonUtils.isEmpty(jarFiles))
      return false;
    
    try
    {
      // The marker holds the current time in milliseconds as text; this class only reads back its
      // modification time.
      PrintWriter pw = new PrintWriter(new FileWriter(lastUpdateFile));
      pw.print(System.currentTimeMillis());
      pw.flush();
      pw.close();
      lastUpdateFile = new File(dir, ".last_updated"); //$NON-NLS-1$
      // Remembering the rewritten marker's time makes the next non-forced call skip this directory
      // until the marker is touched again.
      dirTimestamps.put(path, lastUpdateFile.lastModified());
    }
    catch (Exception ex)
    {
      CommonUtils.AppLogger.warning("StudyFactory::loadDirectory() error create file: .last_update " + ex.getMessage()); //$NON-NLS-1$
      // A marker that cannot be written ends a non-forced scan with nothing loaded; a forced scan
      // loads the files anyway.
      if (!force)
        return false;
    }

    boolean loaded = false;

    // Study classes are gathered across both the loose-file and the jar passes and registered only
    // after all loading is done.
    List<Class> classesToRegister = new ArrayList<Class>();
    
    if (!CommonUtils.isEmpty(propFiles))
    {
      try
      {
        File dev = new File(dir, "dev");                            // files under dev/ get their own class loader //$NON-NLS-1$
        // Both loaders are given StudyFactory's loader as parent; cl is rooted at the directory
        // and cldev at its dev subfolder, so a path under dev/ is resolved by cldev with dev
        // removed from its name.
        PluginClassLoader cl = new PluginClassLoader(new URL[] { dir.toURI().toURL() }, StudyFactory.class.getClassLoader());
        PluginClassLoader cldev = new PluginClassLoader(new URL[] { dev.toURI().toURL() }, StudyFactory.class.getClassLoader());
        String rootPath = dir.getCanonicalPath();
        
        // Bundles are loaded in a first pass and classes in a second, so every bundle of the
        // directory is already in bundleCache when the first class is loaded.
        for(File f : propFiles)
        {
          String fname = f.getCanonicalPath();
          String ext = fname.substring(fname.lastIndexOf('.')).toUpperCase();
          if (ext.equals(".PROPERTIES")) //$NON-NLS-1$
          {
            // The directory prefix and its separator are cut off, leaving a path relative to the
            // directory. Example: with dir /p, /p/x/Labels.properties becomes x/Labels.properties,
            // which loadResource turns into the bundle name x.Labels loaded through cl.
            fname = fname.substring(rootPath.length()+1);
            if (fname.startsWith("dev\\") || fname.startsWith("dev/")) //$NON-NLS-1$ //$NON-NLS-2$
            {
              // Removing the four characters of dev/ or dev\ makes the name relative to cldev's
              // root.
              fname = fname.substring(4);
              if (loadResource(fname, cldev, classesToRegister))
                loaded = true;
            }
            else
            {
              if (loadResource(fname, cl, classesToRegister))
                loaded = true;
            }
          }
        }
        // Everything in propFiles that is not a bundle is a .class file, handled in this second
        // pass.
        for(File f : propFiles)
        {
          String fname = f.getCanonicalPath();
          String ext = fname.substring(fname.lastIndexOf('.')).toUpperCase();
          if (!ext.equals(".PROPERTIES")) //$NON-NLS-1$
          {
            // Example: with dir /p, /p/dev/x/MyStudy.class becomes dev/x/MyStudy.class and then
            // x/MyStudy.class, which loadResource loads through cldev as class x.MyStudy.
            fname = fname.substring(rootPath.length()+1);
            if (fname.startsWith("dev\\") || fname.startsWith("dev/")) //$NON-NLS-1$ //$NON-NLS-2$
            {
              fname = fname.substring(4);
              if (loadResource(fname, cldev, classesToRegister))
                loaded = true;
            }
            else
            {
              if (loadResource(fname, cl, classesToRegister))
                loaded = true;
            }
          }
        }
      }
      catch (Exception ex) { ex.printStackTrace(); }
    }

    if (!CommonUtils.isEmpty(jarFiles))
    {
      try
      {
        for(File jarFile : jarFiles)
        {
          CommonUtils.AppLogger.info(Messages.getStringUS("LOG_STUDY_LOADING_JAR", jarFile.getAbsolutePath())); //$NON-NLS-1$
          // Errors after a jar is opened are caught per jar and the jar is closed in the finally
          // block; an error while opening a jar is caught outside the loop, so the jars after it
          // in the list are not processed in this scan.
          JarFile jar = new JarFile(jarFile);
          try
          {
            // This loader is rooted at the jar itself and built without an explicit parent, unlike
            // the directory loaders; jar entry names use / and start at the jar root, so they map
            // straight to class and bundle names.
            PluginClassLoader cl = new PluginClassLoader(new URL[] { jarFile.toURI().toURL() });

            Enumeration<JarEntry> enumeration = jar.entries();
            while(enumeration.hasMoreElements())
            {
              JarEntry jf = enumeration.nextElement();
              if (jf.isDirectory()) continue;

              String name = jf.getName();
              if (name.lastIndexOf('.') < 0) continue;
              String ext = name.substring(name.lastIndexOf('.')).toUpperCase();
              // Same two-pass order as for loose files: all bundles in the jar first, then every
              // other entry with an extension. Entries that are neither bundles nor classes reach
              // loadResource and are turned away there.
              if (ext.equals(".PROPERTIES")) //$NON-NLS-1$
              {
                if (loadResource(name, cl, classesToRegister))
                  loaded = true;
              }
            }

            // entries() is called again because the first enumeration has been used up.
            enumeration = jar.entries();
            while(enumeration.hasMoreElements())
            {
              JarEntry jf = enumeration.nextElement();
              if (jf.isDirectory()) continue;

              String name = jf.getName();
              if (name.lastIndexOf('.') < 0) continue;
              String ext = name.substring(name.lastIndexOf('.')).toUpperCase();
              if (!ext.equals(".PROPERTIES")) //$NON-NLS-1$
              {
                if (loadResource(name, cl, classesToRegister))
                  loaded = true;
              }
            }
          }
          catch (Exception ex) { ex.printStackTrace(); }
          finally
          {
            jar.close();
          }
        }
      }
      catch (Exception ex) { ex.printStackTrace(); }
    }

    // Registration failures are printed per class and do not stop the others; a class queued here
    // still counts toward loaded, because loadResource reported it as loaded.
    for(Class c : classesToRegister)
    {
      try
      {
        registerStudy(c);
      }
      catch(Throwable t)
      {
        t.printStackTrace();
      } 
    }

    // The menu and info caches are dropped only when something loaded, so the next menu request
    // rebuilds them with the new entries.
    if (loaded)
      clearCaches();

    return loaded;
  }
  
  private static boolean loadResource(String fileName, PluginClassLoader cl, List classesToRegister)
  {
    // fileName is a path relative to a class loader root, with / or \ separators. The class name
    // is that path without its extension and with each separator turned into a dot, so
    // com/acme/Labels_de.properties gives com.acme.Labels_de.
    String ext = fileName.substring(fileName.lastIndexOf('.')).toUpperCase();
    String className = fileName.substring(0, fileName.lastIndexOf('.'));

    className = CommonUtils.replace(className, "/", "."); //$NON-NLS-1$ //$NON-NLS-2$
    className = CommonUtils.replace(className, "\\", "."); //$NON-NLS-1$ //$NON-NLS-2$

    if (ext.equals(".PROPERTIES")) //$NON-NLS-1$
    {
      try
      {
        // The locale comes from Context here, while loadBundle takes it from StringResolver.
        ResourceBundle rb = ResourceBundle.getBundle(className, Context.getLocale(), cl);
        if (rb == null) return false;

        bundleCache.put(className, rb);

        // A name with an underscore is also cached under the part before the first underscore, so
        // com.acme.Labels_de is reachable from loadBundle as com.acme.Labels as well. The cut is
        // made at the first underscore anywhere in the dotted name.
        if (className.indexOf('_') >= 0)
        {
          String baseName = className.substring(0, className.indexOf('_'));
          bundleCache.put(baseName, rb);
        }
          
        return true;
      }
      catch(Throwable t)
      {
        CommonUtils.AppLogger.severe(Messages.getStringUS("LOG_STUDY_UNABLE_TO_LOAD_RB", className, t.getMessage())); //$NON-NLS-1$
        StudyLog.log((Study)null, LogType.ERROR, Messages.getStringUS("LOG_STUDY_UNABLE_TO_LOAD_RB", className, t.getMessage())); //$NON-NLS-1$
        return false;
      }
    }
    else if (ext.equals(".CLASS")) //$NON-NLS-1$
    {
      Class clazz = null;
      try
      {
        // findClassByName is tried first; a class found this way that is not a Study is turned
        // away without trying the second route.
        clazz = cl.findClassByName(className);
        if (Study.class.isAssignableFrom(clazz))
        {
          // Study classes are only queued here; registerStudy runs later in loadDirectory2, after
          // every file of the directory is loaded.
          classesToRegister.add(clazz);
          return true;
        }
        else
          return false;
      }
      catch(Throwable t)
      {
        try
        {
          // The second route loads and initializes the class through the same plugin loader. If it
          // also fails, both logs get the message of the first failure, t.
          clazz = Class.forName(className, true, cl);
          if (Study.class.isAssignableFrom(clazz))
          {
            classesToRegister.add(clazz);
            return true;
          }
          else
            return false;
        }
        catch(Throwable t2)
        {
          CommonUtils.AppLogger.severe(Messages.getStringUS("LOG_STUDY_UNABLE_TO_LOAD_CLASS", className, t.getMessage())); //$NON-NLS-1$
          StudyLog.log((Study)null, LogType.ERROR, Messages.getStringUS("LOG_STUDY_UNABLE_TO_LOAD_CLASS", className, t.getMessage())); //$NON-NLS-1$
          return false;
        }
      }
    }

    return false;
  }

  public static StudyInfo getStudyInfo(Study study)
  {
    // The key is rebuilt from the class's StudyHeader as namespace;id, so the lookup finds an
    // entry only when that is the form of the StudyInfo's unique ID.
    if (study == null) return null;
    StudyHeader sh = study.getClass().getAnnotation(StudyHeader.class);
    return (StudyInfo)studyInfos.get(sh.namespace() + ";" + sh.id()); //$NON-NLS-1$
  }

  public static StudyInfo getStudyInfo(String namespace, String id)
  {
    // Builds the same namespace;id key as the Study overload above.
    return (StudyInfo)studyInfos.get(namespace + ";" + id); //$NON-NLS-1$
  }

  public static StudyInfo getStudyInfoById(String id)
  {
    // Uses the exact key registerStudy stores each StudyInfo under, its unique ID.
    return (StudyInfo)studyInfos.get(id);
  }

  /** Build a unique ID containing the Study ID and involved settings */
  public static String getUniqueId(StudyModel config)
  {
    // A fresh study is created only to read its descriptors and is then dropped. If the info
    // cannot be instantiated, buildUniqueId gets null and returns null.
    StudyInfo si = config.getStudyInfo();
    Study study = createStudy2(si, null, null);
    return buildUniqueId(study, config.getSettings(), config.getBarSize(), config.getInstrument());
  }
  
  public static String buildUniqueId(Study study, StudyModel config)
  {
    return buildUniqueId(study, config.getSettings(), config.getBarSize(), config.getInstrument());
  }

  /** Build a unique ID containing the Study ID and involved settings */
  public static String buildUniqueId(Study study, Settings settings, BarSize barSize, MWInstrument inst)
  {
    // With no study there is no ID; otherwise the ID starts with the study's registered unique ID.
    if (study == null) return null;

    RuntimeDescriptor rd = study.getRuntimeDescriptor();
    SettingsDescriptor sd = study.getSettingsDescriptor();
    StudyInfo si = getStudyInfo(study);

    String uniqueID = si.getUniqueID();

    List<String> settingIDs = rd.getIDSettings();
    // Only settings the runtime descriptor lists as ID settings take part. With none listed the
    // result is the bare study ID, and neither the instrument nor the bar size is appended.
    if (CommonUtils.isEmpty(settingIDs))
      return uniqueID; // no settings ids? just return the study ID

    for(String setting : settingIDs)
    {
      Object val = settings.getSetting(setting);

      SettingDescriptor sdesc = sd.getSetting(setting);
      // A listed setting is left out when the settings descriptor lacks it or has it disabled, so
      // enabling or disabling a setting changes the ID.
      if (sdesc != null && sdesc.isEnabled())
      {
        if (val instanceof Instrument)
        {
          Instrument inst2 = (Instrument)val;
          // Example: study ID U, an enabled period setting rendered as 14 and an instrument
          // setting with symbol ABC on exchange XYZ give U:14:ABC-XYZ; settings are appended in
          // the runtime descriptor's order.
          uniqueID += ":" + inst2.getSymbol() + "-" + inst2.getExchangeSymbol();  // For instrument settings use the instrument symbol
        }
        else
          uniqueID += ":" + CommonUtils.toStringValue(val); //$NON-NLS-1$
      }
    }

    // The chart's own instrument and then the bar size's text close the key, as in
    // U:14:ABC-XYZ:DEF-XYZ followed by :<bar size>; each is left out when null.
    if (inst != null)
      uniqueID += ":" + inst.getSymbol() + "-" + inst.getExchangeSymbol(); // append the instrument symbol
    if (barSize != null)
      uniqueID += ":" + barSize;

    return uniqueID;
  }

  public static Study createStudy3(StudyInfo si)
  {
    // No themes are given, so ThemeDefaults is built from two nulls.
    return createStudy2(si, null, null);
  }

  public static Study createStudy(StudyInfo si) { return createStudy3(si); }

  public static Study createStudy(StudyInfo si, ChartTheme orig, BarTheme origBarTheme) { return createStudy2(si, orig, origBarTheme); }

  public static StudyWrapper createStudyWrapper(StudyModel config, Graph graph) { return createStudyInstanceFromConfig(config, graph); }

  public static Study createStudy2(StudyInfo si, ChartTheme orig, BarTheme origBarTheme)
  {
    if (si == null)
    {
      CommonUtils.AppLogger.warning("StudyFactory::createStudy() StudyInfo is null!"); //$NON-NLS-1$
      return null;
    }

    if (!si.isSupported())
    {
      CommonUtils.AppLogger.warning("StudyFactory::createStudy() study is not supported: " + si.getName() + " " + si.getUniqueID());  //$NON-NLS-1$//$NON-NLS-2$
      return null;
    }

    try
    {
      // The registered info under the same unique ID takes precedence over the one passed in, so a
      // StudyInfo held by a caller resolves to the class registered now, including one replaced by
      // a later registration. The passed info is used only when nothing is registered under that
      // ID.
      StudyInfo tsi = getStudyInfoById(si.getUniqueID());
      if (tsi == null)
      {
        CommonUtils.AppLogger.warning("StudyFactory::createStudy() target info not found! " + si.getUniqueID()); //$NON-NLS-1$
        tsi = si;
      }
      // newInstance needs an accessible no-argument constructor. Any Exception, including one
      // thrown by initialize, is printed and the method returns null.
      Study study = (Study)tsi.getStudyClass().newInstance();
      StudyLog.listen();
      // The study gets its defaults from the given chart and bar themes, either of which may be
      // null.
      study.initialize(new ThemeDefaults(orig, origBarTheme));

      return study;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  private static Study createStudyWithContext(StudyInfo si, Graph graph, ExtendedDrawable comp)
  {
    // Same steps as createStudy2, except that ThemeDefaults is built from the graph and drawable
    // component rather than from theme objects.
    if (si == null)
    {
      CommonUtils.AppLogger.warning("StudyFactory::createStudy2() StudyInfo is null!"); //$NON-NLS-1$
      return null;
    }

    if (!si.isSupported())
    {
      CommonUtils.AppLogger.warning("StudyFactory::createStudy2() study is not supported: " + si.getName() + " " + si.getUniqueID());  //$NON-NLS-1$//$NON-NLS-2$
      return null;
    }

    try
    {
      StudyInfo tsi = getStudyInfoById(si.getUniqueID());
      if (tsi == null)
      {
        CommonUtils.AppLogger.warning("StudyFactory::createStudy() target info not found! " + si.getUniqueID()); //$NON-NLS-1$
        tsi = si;
      }
      Study study = (Study)tsi.getStudyClass().newInstance();
      StudyLog.listen();
      study.initialize(new ThemeDefaults(graph, comp));

      return study;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  public static void applySessions(Settings settings, StudyInfo si)
  {
    // A null info adds nothing; sessions are added only when the info supports them and asks for a
    // nonzero count.
    if (si == null)
      return;

    // setup default sessions
    if (si.isSupportsSessions() && si.getSessions() != 0)
    {
      // Times are hour offsets in milliseconds: 10*3600*1000 is 36,000,000 and 16*3600*1000 is
      // 57,600,000, so the single session spans hours 10 to 16.
      if (si.getSessions() == 1)
      {
        settings.addSession(new TimeFrame(10*3600*1000, 16*3600*1000, false));
      }
      else if (si.getSessions() == 2)
      {
        // Two sessions: hours 10 to 12 and hours 14 to 16.
        settings.addSession(new TimeFrame(10*3600*1000, 12*3600*1000, false));
        settings.addSession(new TimeFrame(14*3600*1000, 16*3600*1000, false));
      }
      else if (si.getSessions() == 3)
      {
        // 23*1800*1000 is 41,400,000 ms, hour 11.5, and 31*1800*1000 is 55,800,000 ms, hour 15.5,
        // so the three sessions are 9 to 11.5, 13 to 14 and 15.5 to 17.
        settings.addSession(new TimeFrame(9*3600*1000, 23*1800*1000, false));
        settings.addSession(new TimeFrame(13*3600*1000, 14*3600*1000, false));
        settings.addSession(new TimeFrame(31*1800*1000, 17*3600*1000, false));
      }
      else
      {
        // Any other positive count gives that many one-hour sessions starting at hour 6, two hours
        // apart; for 4 sessions: 6-7, 8-9, 10-11 and 12-13. A negative count adds nothing because
        // the loop never runs.
        int from = 6;
        for(int i=1; i <= si.getSessions(); i++)
        {
          // The arithmetic is int. The last end hour is 2n+5 for n sessions, and it stays within
          // int range, at most 596 hours or 2,145,600,000 ms, for up to 295 sessions.
          settings.addSession(new TimeFrame(from*3600*1000, (from+1)*3600*1000, false));
          from += 2;
        }
      }
    }
  }

  public static StudyModel createStudyConfig(Study study)
  {
    return createStudyConfig(study, (Graph)null);
  }

  /** The study's config carrying a copy of the given model's settings (the default config when model is null). */
  public static StudyModel createStudyConfig(Study study, StudyModel model)
  {
    // The defaults are built without a graph, so input choices are not refilled from graph
    // figures; the model's settings then replace the default settings as a whole.
    StudyModel config = createStudyConfig(study, (Graph)null);
    if (config != null && model != null && model.getSettings() != null) config.setSettings(model.getSettings().clone());
    return config;
  }

  /** Create the default config for the given study from its settings descriptor */
  public static StudyModel createStudyConfig(Study study, Graph graph)
  {
    // A study whose class is not registered gets no config.
    StudyInfo si = getStudyInfo(study);
    if (si == null) return null;

    StudyModel config = new StudyModel();
    config.setNamespace(si.getNamespace());
    config.setStudyId(si.getID());
    
    // The Settings object is bound to the study's descriptor and attached to the config before any
    // default is filled in, so every setter below writes into the config's own settings.
    Settings setting = new Settings();
    SettingsDescriptor sd = study.getSettingsDescriptor();
    setting.setDescriptor(sd);
    // Studies that require bar updates get them switched on; otherwise the Settings default stays.
    if (si.isRequiresBarUpdates())
      setting.setBarUpdates(true);
    config.setSettings(setting);

    applySessions(setting, si);

    // Each descriptor's default is stored under its name with the setter for its type. The first
    // matching instanceof wins, so a descriptor class that extends another one in this chain must
    // be tested before its parent. Mutable value types go through clone(), while numbers,
    // booleans, enums, strings, instruments and longs are set directly. An unmatched descriptor
    // type is only logged and its setting stays unset.
    for(SettingDescriptor sdesc : study.getSettingsDescriptor().getSettings())
    {
      if (sdesc instanceof DoubleDescriptor)
        setting.setDouble(sdesc.getName(), (Double)sdesc.getDefaultValue());
      else if (sdesc instanceof IntegerDescriptor)
        setting.setInteger(sdesc.getName(), (Integer)sdesc.getDefaultValue());
      else if (sdesc instanceof BooleanDescriptor)
        setting.setBoolean(sdesc.getName(), (Boolean)sdesc.getDefaultValue());
      else if (sdesc instanceof ColorDescriptor)
        setting.setColor(sdesc.getName(), (ColorInfo)sdesc.getDefaultValue());
      else if (sdesc instanceof InputDescriptor)
      {
        InputDescriptor id = (InputDescriptor)sdesc;
        // For an overlay with free-choice inputs on a known graph, the descriptor's choices become
        // getInputs(graph): the price inputs plus each value exported by the graph's studies. This
        // writes into the descriptor the study returned, so the validation pass below checks
        // against these choices.
        if (si.isOverlay() && !id.isDiscreteValues() && graph != null)
          id.setInputs(getInputs(graph).toArray());
        setting.setInput(sdesc.getName(), sdesc.getDefaultValue());
      }
      else if (sdesc instanceof MAMethodDescriptor)
        setting.setMAMethod(sdesc.getName(), (MAMethod)sdesc.getDefaultValue());
      else if (sdesc instanceof BarSizeDescriptor)
        setting.setBarSize(sdesc.getName(), (BarSize)sdesc.getDefaultValue());
      else if (sdesc instanceof DiscreteDescriptor)
        setting.setString(sdesc.getName(), (String)sdesc.getDefaultValue());
      else if (sdesc instanceof PathDescriptor)
        setting.setPath(sdesc.getName(), ((PathInfo)sdesc.getDefaultValue()).clone());
      else if (sdesc instanceof PriceBarDescriptor)
        setting.setPriceBar(sdesc.getName(), ((PriceBarInfo)sdesc.getDefaultValue()).clone());
      else if (sdesc instanceof IndicatorDescriptor)
        setting.setIndicator(sdesc.getName(), ((IndicatorInfo)sdesc.getDefaultValue()).clone());
      else if (sdesc instanceof BarDescriptor)
        setting.setBars(sdesc.getName(), ((BarInfo)sdesc.getDefaultValue()).clone());
      else if (sdesc instanceof GuideDescriptor)
        setting.setGuide(sdesc.getName(), ((GuideInfo)sdesc.getDefaultValue()).clone());
      else if (sdesc instanceof FontDescriptor)
        setting.setFont(sdesc.getName(), ((FontInfo)sdesc.getDefaultValue()).clone());
      else if (sdesc instanceof TimeFrameDescriptor)
        setting.setTimeFrame(sdesc.getName(), ((TimeFrame)sdesc.getDefaultValue()).clone());
      else if (sdesc instanceof ExitPointDescriptor)
        setting.setExitPoint(sdesc.getName(), ((ExitPoint)sdesc.getDefaultValue()).clone());
      else if (sdesc instanceof OrderTypeDescriptor)
        setting.setOrderType(sdesc.getName(), (OrderType)sdesc.getDefaultValue());
      else if (sdesc instanceof TifDescriptor)
        setting.setTIF(sdesc.getName(), (TIF)sdesc.getDefaultValue());
      else if (sdesc instanceof ShadeDescriptor)
        setting.setShade(sdesc.getName(), ((ShadeInfo)sdesc.getDefaultValue()).clone());
      else if (sdesc instanceof MarkerDescriptor)
        setting.setMarker(sdesc.getName(), ((MarkerInfo)sdesc.getDefaultValue()).clone());
      else if (sdesc instanceof InstrumentDescriptor)
        setting.setInstrument(sdesc.getName(), (Instrument)sdesc.getDefaultValue());
      else if (sdesc instanceof DateTimeDescriptor)
        setting.setLong(sdesc.getName(), (Long)sdesc.getDefaultValue());
      else
        CommonUtils.AppLogger.warning("StudyFactory::createStudy() unknown descriptor: " + sdesc.getClass().getName()); //$NON-NLS-1$
    }

    // Saved element defaults are looked up under namespace;id and parsed over the config; a parse
    // error is printed and the config keeps what was filled in before it.
    ElementDefault ed = ElementDefault.find(si.getNamespace() + ";" + si.getID());
    if (ed != null)
    {
      try 
      {
        config.parseXML(ed.getConfig());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    // now make sure all input and discrete selections are valid
    setting = config.getSettings();
    // The settings are taken from the config again after parsing, so the checks below act on
    // whatever object the config holds now.
    for(SettingDescriptor sdesc : study.getSettingsDescriptor().getSettings())
    {
      if (sdesc instanceof InputDescriptor)
      {
        InputDescriptor id = (InputDescriptor)sdesc;
        Object selected = setting.getInput(id.getName());

        // if the selected value is not one of the available inputs, fall back to the default
        Object[] defaultInputs = id.getInputs();
        // An input descriptor with no list of choices is not checked, and any stored value is
        // kept.
        if (id.getInputs() != null && id.getInputs().length != 0)
        {

          boolean exists = false;
          for(Object taggedClass : defaultInputs)
          {
            // Example: with choices P1, P2 and V, a stored selection that equals none of them is
            // replaced by the descriptor's default, or by P1 when that default is null.
            if (CommonUtils.areEqual(taggedClass, selected))
            {
              exists = true;
              break;
            }
          }
        
          // This setting should not be selected
          if (!exists)
          {
            Object newSelection = id.getDefaultValue();
            if (newSelection == null)
              newSelection = id.getInputs()[0];
            setting.setInput(sdesc.getName(), newSelection);
          }
        }
      }
      else if (sdesc instanceof DiscreteDescriptor)
      {
        DiscreteDescriptor ddesc = (DiscreteDescriptor)sdesc;
        // Discrete choices are matched on each NVP's value, not its name; a stored string missing
        // from the list becomes the default or, when that is null, the first entry's value. A null
        // or empty value list skips the check.
        String val = setting.getString(sdesc.getName());

        // if the selected value is not one of the available values, fall back to the default
        if (!CommonUtils.isEmpty(ddesc.getValues()))
        {
          boolean exists = false;
          for(NVP nvp : (List<NVP>)ddesc.getValues())
          {
            if (CommonUtils.areEqual(nvp.getValue(), val))
            {
              exists = true;
              break;
            }
          }
        
          // This setting should not be selected
          if (!exists)
          {
            String newSelection = ddesc.getDefaultValue();
            if (newSelection == null)
              newSelection = ((NVP)ddesc.getValues().get(0)).getValue();
            setting.setString(sdesc.getName(), newSelection);
          }
        }
      }
    }
    
    return config;
  }

  /** The inputs a study on the graph can take: the price inputs, then each value the graph's studies export. */
  public static List getInputs(Graph graph)
  {
    // Price inputs come first, in the order BarInput returns them, then one InputValue per
    // exported value of each StudyWrapper, tagged with that wrapper's ID, in figure order.
    // Example: one study exporting two values on the graph gives the price inputs followed by two
    // InputValues.
    List list = new ArrayList(Arrays.asList(BarInput.getPriceInputs()));
    for (Object o : graph.getFigures())
    {
      // Figures that are not studies, and studies without a runtime descriptor or without exported
      // values, add nothing.
      if (!(o instanceof StudyWrapper) || ((StudyWrapper)o).getRuntimeDescriptor() == null) continue;
      StudyWrapper sw = (StudyWrapper)o;
      if (sw.getRuntimeDescriptor().getExportedValues() == null) continue;
      for (Object vd : sw.getRuntimeDescriptor().getExportedValues())
        list.add(new InputValue(sw.getID(), (ValueDescriptor)vd));
    }
    return list;
  }

  /** Create the Study instance from a StudyModel */
  public static StudyWrapper createStudyInstanceFromConfig(StudyModel config, Graph graph)
  {
    // The config names its study by namespace and id; when no StudyInfo is found, both logs get
    // the same message and null is returned.
    StudyInfo si = config.getStudyInfo();
    if (si == null)
    {
      CommonUtils.AppLogger.warning(Messages.getStringUS("LOG_STUDY_CREATE_NOT_FOUND", config.getNamespace(), config.getStudyId()));  //$NON-NLS-1$
      StudyLog.log((Study)null, LogType.ERROR, Messages.getStringUS("LOG_STUDY_CREATE_NOT_FOUND", config.getNamespace(), config.getStudyId())); //$NON-NLS-1$
      return null;
    }

    // The study is built with the graph as its context and no drawable component.
    Study study = createStudyWithContext(si, graph, null);
    if (study == null) return null;

    StudyWrapper sw = new StudyWrapper(study, config, graph);
    // _STUDY_ is the tag createStudyInstance sets on a non-overlay study attached to its graph. A
    // config carrying it is set as the graph's study again when the graph is a StudyGraph; on any
    // other graph the tag has no effect here.
    if (CommonUtils.areEqual(config.getComponentId(), "_STUDY_")) //$NON-NLS-1$
    {
      if (graph instanceof StudyGraph)
        ((StudyGraph)graph).setStudy(sw);
    }

    return sw;
  }

  public static StudyWrapper createStudyInstance(StudyInfo si, Graph graph)
  {
    // With no component and attaching allowed, a non-overlay study becomes the graph's own study.
    return createStudyInstance(si, graph, null, false);
  }

  /** Create the Study instance and its default config for the given study info */
  public static StudyWrapper createStudyInstance(StudyInfo si, Graph graph, ExtendedDrawable comp, boolean skipAttach)
  {
    Study study = createStudyWithContext(si, graph, comp);
    if (study == null) return null;

    // The default config gets the graph's inputs for overlays and is tied to the component's ID
    // when one is given, all before the wrapper is made.
    StudyModel config = createStudyConfig(study, graph);
    if (comp != null)
      config.setComponentId(comp.getID());

    // The wrapper binds the study, config and graph; attaching below sets the component ID on the
    // wrapper's study context.
    StudyWrapper sw = new StudyWrapper(study, config, graph);
    // A study that is not an overlay becomes the study of its own graph when attaching is allowed:
    // it is tagged "_STUDY_" and set on the graph, which must then be a StudyGraph. Overlays stay
    // figures of the graph they were made on (the price graph).
    if (!si.isOverlay() && !skipAttach)
    {
      sw.getStudyContext().setComponentId("_STUDY_"); //$NON-NLS-1$
      ((StudyGraph)graph).setStudy(sw);
    }

    return sw;
  }

  public static void addListener(StudyInfoListener listener)
  {
    // Uses the same lock registerStudy holds while notifying, so another thread adding or removing
    // a listener waits until a notification round ends.
    synchronized(listeners)
    {
      listeners.add(listener);
    }
  }

  public static void removeListener(StudyInfoListener listener)
  {
    synchronized(listeners)
    {
      listeners.remove(listener);
    }
  }

  public static List<StudyInfo> getIndicatorsByMenu(String menu)
  {
    // Results are cached per menu name under the map's own lock. Callers get the cached list
    // itself, not a copy, and it is reused until clearCaches empties the map. A name that no study
    // uses yields an empty list, which is cached as well.
    synchronized(indicatorsByMenu)
    {
      List list = (List)indicatorsByMenu.get(menu);
      if (list != null) return list;

      list = new ArrayList();

      // The values are copied first; the ArrayList constructor takes its snapshot through the
      // synchronized map's toArray, so registrations on other threads do not disturb the loop.
      List infos = new ArrayList(studyInfos.values());
      for(Iterator iter=infos.iterator(); iter.hasNext(); )
      {
        StudyInfo si = (StudyInfo)iter.next();
        // Strategies and component strategies are left out; unlike getIndicatorInfos, unsupported
        // studies are not filtered here.
        if (si.isStrategy() || si.isComponentStrategy())
          continue;

        // Each of the three menu fields is checked on its own, so a study is added once per
        // matching field, up to three times for one menu name.
        if (CommonUtils.areEqual(si.getMenu(), menu))
          list.add(si);
        if (CommonUtils.areEqual(si.getMenu2(), menu))
          list.add(si);
        if (CommonUtils.areEqual(si.getMenu3(), menu))
          list.add(si);
      }

      indicatorsByMenu.put(menu, list);
      return list;
    }
  }

  public static List<StudyInfo> getStrategiesByMenu(String menu)
  {
    synchronized(strategiesByMenu)
    {
      // Mirrors getIndicatorsByMenu for plain strategies: a study must be a strategy and not a
      // component strategy. The results have their own cache map and lock.
      List list = (List)strategiesByMenu.get(menu);
      if (list != null) return list;

      list = new ArrayList();

      List infos = new ArrayList(studyInfos.values());
      for(Iterator iter=infos.iterator(); iter.hasNext(); )
      {
        StudyInfo si = (StudyInfo)iter.next();
        
        if (!si.isStrategy() || si.isComponentStrategy()) continue;

        if (CommonUtils.areEqual(si.getMenu(), menu))
          list.add(si);
        if (CommonUtils.areEqual(si.getMenu2(), menu))
          list.add(si);
        if (CommonUtils.areEqual(si.getMenu3(), menu))
          list.add(si);
      }

      strategiesByMenu.put(menu, list);
      return list;
    }
  }

  public static List<String> getStrategyMenus()
  {
    // The list is built once per cache generation without locking; clearCaches sets it back to
    // null.
    if (strategyMenus != null)
      return strategyMenus;

    // A TreeSet gives alphabetical, duplicate-free names taken from all three menu fields of every
    // plain strategy; null and empty names are left out.
    SortedSet tree = new TreeSet();

    List infos = new ArrayList(studyInfos.values());
    for(Iterator iter=infos.iterator(); iter.hasNext(); )
    {
      StudyInfo si = (StudyInfo)iter.next();
      
      if (!si.isStrategy() || si.isComponentStrategy()) continue;

      if (!CommonUtils.isNullOrEmpty(si.getMenu()))
        tree.add(si.getMenu());
      if (!CommonUtils.isNullOrEmpty(si.getMenu2()))
        tree.add(si.getMenu2());
      if (!CommonUtils.isNullOrEmpty(si.getMenu3()))
        tree.add(si.getMenu3());
    }

    strategyMenus = new ArrayList(tree);
    return strategyMenus;
  }

  public static List<String> getIndicatorMenus()
  {
    // The built-in labels come first in a fixed order, the instrument menu only with the
    // multi-instrument entitlement, followed by the other menu names indicators use, in
    // alphabetical order.
    if (indicatorMenus != null)
      return indicatorMenus;

    List menus = new ArrayList();

    if (Entitlements.hasMultiInstrument())
      menus.add(Messages.getString("MENU_INSTRUMENT"));
    menus.add(Messages.getString("LBL_MOVING_AVERAGE")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_OVERLAYS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_ASTROLOGICAL")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_BAR_PATTERNS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_GENERAL_INDICATORS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_VOLUME_INDICATORS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_WILDER_INDICATORS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_WILLIAMS_INDICATORS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_CHANDE_INDICATORS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_CHAIKIN_INDICATORS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_SIGNAL_INDICATORS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_CUSTOM_INDICATORS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_JAM_INDICATORS")); //$NON-NLS-1$
    menus.add(Messages.getString("LBL_STA_INDICATORS")); //$NON-NLS-1$

    SortedSet tree = new TreeSet();

    List infos = new ArrayList(studyInfos.values());
    for(Iterator iter=infos.iterator(); iter.hasNext(); )
    {
      StudyInfo si = (StudyInfo)iter.next();
      
      if (si.isStrategy() || si.isComponentStrategy()) continue;

      if (!CommonUtils.isNullOrEmpty(si.getMenu()))
        tree.add(si.getMenu());
      if (!CommonUtils.isNullOrEmpty(si.getMenu2()))
        tree.add(si.getMenu2());
      if (!CommonUtils.isNullOrEmpty(si.getMenu3()))
        tree.add(si.getMenu3());
    }
    
    // A name that matches a fixed label is not added again, so it keeps its fixed place. Example:
    // studies using the overlays label, Zeta and Alpha give the fixed list followed by Alpha and
    // Zeta.
    for(Iterator iter = tree.iterator(); iter.hasNext();)
    {
      String s = (String)iter.next();
      if (!menus.contains(s))
        menus.add(s);
    }

    // The localized labels are read only when the list is built, so a change in their text appears
    // only after clearCaches.
    indicatorMenus = menus;
    return menus;
  }

  public static List getIndicatorInfos()
  {
    if (indicatorInfos != null)
      return indicatorInfos;

    // A TreeSet sorts the infos by StudyInfo's natural ordering, which needs StudyInfo to be
    // comparable; infos that compare as equal are kept once.
    SortedSet tree = new TreeSet();

    for(StudyInfo si : (Collection<StudyInfo>)new ArrayList(studyInfos.values()))
    {
      if (si.isComponentStrategy()) continue;

      // Only supported infos that are not strategies count; component strategies were dropped
      // above.
      if (si.isSupported() && !si.isStrategy())
        tree.add(si);
    }

    indicatorInfos = new ArrayList(tree);
    return indicatorInfos;
  }

  public static List getStrategyInfos()
  {
    // Works like getIndicatorInfos, but keeps supported strategies instead, again leaving out
    // component strategies.
    if (strategyInfos != null)
      return strategyInfos;

    SortedSet tree = new TreeSet();

    for(StudyInfo si : (Collection<StudyInfo>)new ArrayList(studyInfos.values()))
    {
      if (si.isComponentStrategy()) continue;

      if (si.isSupported() && si.isStrategy())
        tree.add(si);
    }

    strategyInfos = new ArrayList(tree);
    return strategyInfos;
  }

  /**
   * Registered infos keyed by each StudyInfo's unique ID; a later registration with the same ID
   * replaces the earlier one. The wrapper makes single calls synchronized, and the readers above
   * copy the values before iterating.
   */
  private static Map studyInfos = Collections.synchronizedMap(new HashMap());
  /**
   * Canonical file path to the modification time seen at that file's last scan; entries are never
   * removed.
   */
  private static Map fileTimestamps = Collections.synchronizedMap(new HashMap());
  /**
   * Resource bundles by full or base bundle name, filled by loadBundle and loadResource and never
   * emptied.
   */
  private static Map bundleCache = Collections.synchronizedMap(new HashMap());
  /**
   * Canonical directory path to the .last_updated marker's modification time at that directory's
   * last scan.
   */
  private static Map dirTimestamps = Collections.synchronizedMap(new HashMap());
  /**
   * Listeners held through WeakReferences; registerStudy tells each live one about every new info.
   */
  private static WeakRefList listeners = new WeakRefList();
  /**
   * Menu name to indicator infos; a plain HashMap, read and written only while holding its own
   * lock.
   */
  private static Map indicatorsByMenu = new HashMap();
  /**
   * Menu name to strategy infos, guarded the same way by its own lock.
   */
  private static Map strategiesByMenu = new HashMap();
  /**
   * Lazily built lists; null means not built yet, and clearCaches resets all four to null.
   */
  private static List strategyInfos;
  private static List indicatorInfos;
  private static List indicatorMenus;
  private static List strategyMenus;

  /**
   * Built-in studies are registered when the class is initialized. Static initializers run in
   * textual order, so the field initializers above have already created studyInfos and listeners
   * when registerStudy is called here; moving those fields below this block would leave them null
   * during registration.
   */
  static
  {
    registerStudy(com.melsanex.platform.study.ma.EMA.class);
    registerStudy(com.melsanex.platform.study.ma.ALMA.class);
    registerStudy(com.melsanex.platform.study.ma.AMA.class);
    registerStudy(com.melsanex.platform.study.ma.Jurik.class);
    registerStudy(com.melsanex.platform.study.ma.KAMA.class);
    registerStudy(com.melsanex.platform.study.ma.DEMA.class);
    registerStudy(com.melsanex.platform.study.ma.SMA.class);
    registerStudy(HullMA.class);
    registerStudy(com.melsanex.platform.study.ma.WMA.class);
    registerStudy(VWAP.class);
    registerStudy(com.melsanex.platform.study.ma.MovingAverageStudy.class);
    registerStudy(MoonPhases.class);
    registerStudy(InstrumentGraph.class);
    registerStudy(Spread.class);
    registerStudy(InstrumentRatio.class);
    registerStudy(AccelerationBands.class);
    registerStudy(ATRChannel.class);
    registerStudy(com.melsanex.platform.study.overlay.BBandFibonacci.class);
    registerStudy(BidAskSpread.class);
    registerStudy(BollingerBands.class);
    registerStudy(BollingerBandsFib.class);
    registerStudy(DonchianChannel.class);
    registerStudy(KeltnerChannel.class);
    registerStudy(Envelopes.class);
    registerStudy(IchimokuKinkoHyo.class);
    registerStudy(MAEnvelope.class);
    registerStudy(ParabolicSAR.class);
    registerStudy(PercentTrend.class);
    registerStudy(PivotPoints.class);
    registerStudy(PrevPeriodRange.class);
    registerStudy(PriceChannel.class);
    registerStudy(com.melsanex.platform.study.overlay.OverlayStudy.class);
    registerStudy(SupportResistance.class);
    registerStudy(VolatilityIndex.class);
    registerStudy(com.melsanex.platform.study.overlay.Sessions.class);
    registerStudy(com.melsanex.platform.study.overlay.HistoricalDays.class);
    registerStudy(TimeFrameStudy.class);
    registerStudy(OpenInterest.class);
    registerStudy(Volume.class);
    registerStudy(BetterVolumeIndicator.class);
    registerStudy(com.melsanex.platform.study.volume.TimeVolumeStudy.class);
    registerStudy(OnBalanceVolume.class);
    registerStudy(PVO.class);
    registerStudy(PositiveVolumeIndex.class);
    registerStudy(VolumeOsc.class);
    registerStudy(com.melsanex.platform.study.volume.VolumeProfile.class);
    registerStudy(AccelerationOsc.class);
    registerStudy(Alligator.class);
    registerStudy(AwesomeOsc.class);
    registerStudy(com.melsanex.platform.study.williams.WilliamsStudy.class);
    registerStudy(GatorOsc.class);
    registerStudy(MarketFaciliationIndex.class);
    registerStudy(ADX.class);
    registerStudy(ATR.class);
    registerStudy(DMI.class);
    registerStudy(RSI.class);
    registerStudy(RSIBarPattern.class);
    registerStudy(RsiDivergence.class);
    registerStudy(ChaikinMoneyFlow.class);
    registerStudy(ChaikinOscillator.class);
    registerStudy(ADLine.class);
    registerStudy(Aroon.class);
    registerStudy(AroonOsc.class);
    registerStudy(ChandeMomentum.class);
    registerStudy(QStick.class);
    registerStudy(StochasticRSI.class);
    registerStudy(IMI.class);
    registerStudy(AbsolutePriceOscillator.class);
    registerStudy(BearsPower.class);
    registerStudy(BullsPower.class);
    registerStudy(BBPercentB.class);
    registerStudy(BBWidth.class);
    registerStudy(CCI.class);
    registerStudy(Demarker.class);
    registerStudy(EWOsc.class);
    registerStudy(ForceIndex.class);
    registerStudy(MACD.class);
    registerStudy(MADifference.class);
    registerStudy(MFI.class);
    registerStudy(Momentum.class);
    registerStudy(OSMA.class);
    registerStudy(PPO.class);
    registerStudy(RateOfChange.class);
    registerStudy(SmoothedRateOfChange.class);
    registerStudy(RelativeVigorIndex.class);
    registerStudy(StochasticBarPattern.class);
    registerStudy(com.melsanex.platform.study.general.StochasticStudy.class);
    registerStudy(StochasticFull.class);
    registerStudy(com.melsanex.platform.study.general.StochasticVariant.class);
    registerStudy(TRIX.class);
    registerStudy(UltimateOsc.class);
    registerStudy(WilliamsR.class);
    registerStudy(Wallaby.class);
    registerStudy(KST.class);
    registerStudy(SMI.class);
    registerStudy(BarTimeHistogram.class);
    registerStudy(MAHighLow.class);
    registerStudy(DeltaMA.class);
    registerStudy(OpenCloseDelta.class);
    registerStudy(SwamiStochastic.class);
    registerStudy(MACross.class);
    registerStudy(JAMBarPattern.class);
    registerStudy(com.melsanex.platform.jam.study.JamExpansionStudy.class);
    registerStudy(com.melsanex.platform.jam.study.JamSignalStudy.class);
    registerStudy(JAMPPRange.class);
    registerStudy(MACDBB.class);
    registerStudy(com.melsanex.platform.jam.study.StaBarPatternStudy.class);
    registerStudy(com.melsanex.platform.jam.study.StaExpansionStudy.class);
    registerStudy(com.melsanex.platform.jam.study.StaSignalStudy.class);
    registerStudy(WaveTrader.class);
    registerStudy(ChaikinVolatility.class);
    registerStudy(CmoAbs.class);
    registerStudy(CmoAbsAv.class);
    registerStudy(CmoAv.class);
    registerStudy(CmoFilt.class);
    registerStudy(CmoWma.class);
    registerStudy(CondAcc.class);
    registerStudy(ContractHiLow.class);
    registerStudy(CoppockCurve.class);
    registerStudy(DBAFilter.class);
    registerStudy(DEhlersLeadingIndicator.class);
    registerStudy(DetrendedPriceOscillator.class);
    registerStudy(DetrendedSynPrice.class);
    registerStudy(DirectionalTrendIndex.class);
    registerStudy(DSSStoch.class);
    registerStudy(DThreeTenOsc.class);
    registerStudy(DynamicMomentumIndex.class);
    registerStudy(ErgodicMeanDevInd.class);
    registerStudy(ErgodicTrueStrengthIndex.class);
    registerStudy(ErgodicTsiTwo.class);
    registerStudy(FastSlowKurtosis.class);
    registerStudy(FastSlowRelativeStrengthIndex.class);
    registerStudy(FastSlowST.class);
    registerStudy(FisherTransform.class);
    registerStudy(HistoricalVolatility.class);
    registerStudy(JRCFractalDim.class);
    registerStudy(LinRegSlope.class);
    registerStudy(MassIndex.class);
    registerStudy(MobilityOsc.class);
    registerStudy(MovAvgAdpFilter.class);
    registerStudy(MoveTracker.class);
    registerStudy(OcHistogram.class);
    registerStudy(OnBalVolDispInd.class);
    registerStudy(PerCentCh.class);
    registerStudy(PhaseCalculation.class);
    registerStudy(PolarizedFractalEfficiency.class);
    registerStudy(ProgBandwidth.class);
    registerStudy(ProjectionOscillator.class);
    registerStudy(RainbowOscillator.class);
    registerStudy(RateOfChangeFromStart.class);
    registerStudy(RelativeMomentumAlternative.class);
    registerStudy(RelativeMonentumIndex.class);
    registerStudy(RelativeVolatilityIndex.class);
    registerStudy(RSquared.class);
    registerStudy(SebAtrBb.class);
    registerStudy(SlowKDivergence.class);
    registerStudy(SmiErgodicIndicator.class);
    registerStudy(SmiErgodicOscillator.class);
    registerStudy(StandDev.class);
    registerStudy(StdErrorPerCentA.class);
    registerStudy(StochasticSC.class);
    registerStudy(StochReg.class);
    registerStudy(SupportResistanceOsc.class);
    registerStudy(TfsMobInd.class);
    registerStudy(TrendAnalysisIndex.class);
    registerStudy(TurboStochasticsFast.class);
    registerStudy(TurboStochasticsSlow.class);
    registerStudy(TwiggsMoneyFlow.class);
    registerStudy(VortexIndicator.class);
    registerStudy(Wami.class);
    registerStudy(AdaptiveSmoothingIndicator.class);
    registerStudy(AtrTrailingStop.class);
    registerStudy(BuffAverage.class);
    registerStudy(CalmarRatio.class);
    registerStudy(CenterOfGravity.class);
    registerStudy(ChandelierExits.class);
    registerStudy(ChartmillValueInd.class);
    registerStudy(DarvasBox.class);
    registerStudy(DEMA2Lines.class);
    registerStudy(DisplacedMovingAverage.class);
    registerStudy(DMIStochastic.class);
    registerStudy(DrunkardWalk.class);
    registerStudy(EhlersFilter.class);
    registerStudy(EhlersFilterDistCoff.class);
    registerStudy(ElderForceIndex.class);
    registerStudy(ElderRayBear.class);
    registerStudy(ElderRayBull.class);
    registerStudy(ElderRayIndex.class);
    registerStudy(ElderSafeZoneStops.class);
    registerStudy(EldersThermometer.class);
    registerStudy(ErgodicMacD.class);
    registerStudy(FibonacciLucasTSI.class);
    registerStudy(FibonacciRetrace.class);
    registerStudy(FishTranStochOsc.class);
    registerStudy(FractalAdaptiveMovingAverage.class);
    registerStudy(HalloweenInd.class);
    registerStudy(HeikinAshiCOLT.class);
    registerStudy(HilbertTransform.class);
    registerStudy(ICyclePeriod.class);
    registerStudy(InformationRatio.class);
    registerStudy(InverseFisherCyberCycle.class);
    registerStudy(InverseFisherTrans.class);
    registerStudy(KaseIndicator.class);
    registerStudy(KirshenbaumBands.class);
    registerStudy(LaguerreCombo.class);
    registerStudy(LaguerreFilter.class);
    registerStudy(LaguerreFilterAdaptive.class);
    registerStudy(LaguerreRSI.class);
    registerStudy(LBRPaintBar.class);
    registerStudy(LinearRegression.class);
    registerStudy(LinearRegCurve.class);
    registerStudy(MACDReversing.class);
    registerStudy(Mama.class);
    registerStudy(com.melsanex.platform.study.overlay.MarketExchangeOverlay.class);
    registerStudy(MartinRatio.class);
    registerStudy(MedianAverageAdaptiveFilter.class);
    registerStudy(MovAvgAdaptive.class);
    registerStudy(MovAvgAdaptiveQ.class);
    registerStudy(MovAvgDispEnv.class);
    registerStudy(MovAvgSuppRes.class);
    registerStudy(MWDXAverage.class);
    registerStudy(MultiLevelInd.class);
    registerStudy(NarrowSidewaysCh.class);
    registerStudy(NewMarketParadigmContraction.class);
    registerStudy(com.melsanex.platform.study.overlay.NewMarketParadigmExpansion.class);
    registerStudy(OmegaRatio.class);
    registerStudy(Oscar.class);
    registerStudy(PercentageTrailingStops.class);
    registerStudy(PivotPointAverage.class);
    registerStudy(ProBandUL.class);
    registerStudy(RainbowA.class);
    registerStudy(com.melsanex.platform.study.overlay.RainbowB.class);
    registerStudy(com.melsanex.platform.study.overlay.RainbowC.class);
    registerStudy(SectorRotationModel.class);
    registerStudy(SpearmanInd.class);
    registerStudy(SharpeRatio.class);
    registerStudy(SignalToNoiseRatio.class);
    registerStudy(SortinoRatio.class);
    registerStudy(RegressionChannel.class);
    registerStudy(StarcBands.class);
    registerStudy(SwissArmyKnife.class);
    registerStudy(TechnicalRank.class);
    registerStudy(TFSTetherLine.class);
    registerStudy(TilsonIE2.class);
    registerStudy(TMV.class);
    registerStudy(TreynorRatio.class);
    registerStudy(TwoPoleButterFilter.class);
    registerStudy(UlcerIndex.class);
    registerStudy(UniChannel.class);
    registerStudy(UpsidePotentialRatio.class);
    registerStudy(VerticalHorizontalFilter.class);
    registerStudy(VIDYA1.class);
    registerStudy(VIDYA2.class);
    registerStudy(VolatilityStops.class);
    registerStudy(WildersMovingAverage.class);
    registerStudy(WilliamsADLine.class);
    registerStudy(EaseOfMovement.class);
    registerStudy(ElasticVolumeWeightedMovingAverage.class);
    registerStudy(ChoppinessIndex.class);
    registerStudy(HerrickPayoffIndex.class);
    registerStudy(KlingerVolume.class);
    registerStudy(MultVoteObv.class);
    registerStudy(NegativeVolumeIndex.class);
    registerStudy(NegVolDisparityInd.class);
    registerStudy(TFSVolumeOscillator.class);
    registerStudy(UpSideDownSideVolume.class);
    registerStudy(VolumeAccOscillator.class);
    registerStudy(VolumeAccumPerCent.class);
    registerStudy(VolumePriceTrend.class);
    registerStudy(VolumeRateOfChange.class);
    registerStudy(VolumeZoneOsc.class);
    registerStudy(Abillw3Lines.class);
    registerStudy(ABillWAc.class);
    registerStudy(DivergentBars.class);
    registerStudy(com.melsanex.platform.study.strategies.AcceleratorDecelerator.class);
    registerStudy(com.melsanex.platform.study.strategies.BuffAverageStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.CenterOfGravityStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.CmoAvStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.CmoFilterStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.CoppockCurveStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.DBAFilterStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.DEMAStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.DetrendedPriceOscillatorStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.DirectionalTrendStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.DSSStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.DThreeTenStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.DynamicMomentumStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.EaseOfMovementStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.ElderRayIndexStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.FisherTransformStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.KlingerVolumeStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.MassIndexStrategy.class);
    registerStudy(PriceZoneStrategy.class);
    registerStudy(com.melsanex.platform.study.strategies.RelativeVolatilityIndexStrategy.class);
    registerStudy(SmiErgodicIndicatorStrategy.class);
    registerStudy(StarcBandsStrategy.class);
    registerStudy(TilsonIE2Strategy.class);
    registerStudy(TwiggsMoneyFlowStrategy.class);
    registerStudy(UniChannelStrategy.class);
    registerStudy(Vidya2Strategy.class);
    registerStudy(VIXTradingSystem.class);
    registerStudy(VortexStrategy.class);
    registerStudy(RsiWithRsiStrategy.class);
    registerStudy(ThreeBarInsideBarPatternStrategy.class);
    registerStudy(com.melsanex.platform.jam.strategy.StaEtpStrategy.class);
    registerStudy(ETPStrategy.class);
    registerStudy(InnovatorStrategy.class);
    registerStudy(com.melsanex.platform.study.general.GeneralStrategy.class);
    registerStudy(com.melsanex.platform.study.wilder.WilderStrategy.class);
    registerStudy(com.melsanex.platform.study.wilder.WilderStudy.class);
    registerStudy(com.melsanex.platform.study.ma.MovingAverageStrategy.class);
    registerStudy(ElliottWaveStudy.class);
    registerStudy(HarmonicStudy.class);
    registerStudy(Wave2Strategy.class, true);     // registered as component strategies
    registerStudy(Wave4Strategy.class, true);
    registerStudy(WaveBStrategy.class, true);
    registerStudy(SchaffTrendCycle.class);
    registerStudy(PolynomialRegCh.class);
    registerStudy(Planets.class);
    registerStudy(com.melsanex.platform.study.general.GeneralStudy.class);
    registerStudy(NetLines.class);
    registerStudy(CorrelationCoeff.class);
    registerStudy(AGGZ.class);
    registerStudy(Vpci.class); 
    registerStudy(VolatilityRatio.class);
    registerStudy(SmartMoneyIndex.class);
    registerStudy(McGinleyDynamic.class);
    registerStudy(DecisionPointPMO.class);
    registerStudy(AccumulativeSwingIndex.class);
    registerStudy(SuperTrend.class);
    clearCaches();
  }

  private static void registerStudy(Class clazz)
  {
    // Ordinary registrations are not component strategies.
    registerStudy(clazz, false);
  }

  private static void clearCaches()
  {
    // Each by-menu map is cleared under its own lock, the same lock its getter holds; the lazy
    // lists are reset without locking and rebuilt on their next request.
    synchronized(indicatorsByMenu) { indicatorsByMenu.clear(); }
    synchronized(strategiesByMenu) { strategiesByMenu.clear(); }
    strategyInfos = null;
    indicatorInfos = null;
    indicatorMenus = null;
    strategyMenus = null;
  }

  private static void registerStudy(Class clazz, boolean componentStrategy)
  {
    // A class without StudyHeader is logged to both logs and not registered. Nothing is thrown, so
    // callers such as loadDirectory2 go on with the next class.
    StudyHeader sh = (StudyHeader)clazz.getAnnotation(StudyHeader.class);
    if (sh == null)
    {
      CommonUtils.AppLogger.severe(Messages.getStringUS("LOG_STUDY_MISSING_HEADER", clazz.getName())); //$NON-NLS-1$
      StudyLog.log((Study)null, LogType.ERROR, Messages.getStringUS("LOG_STUDY_MISSING_HEADER", clazz.getName())); //$NON-NLS-1$
      return;
    }

    // Each header attribute is copied onto a new StudyInfo built from the header's namespace and
    // id; only componentStrategy comes from the caller instead of the header.
    StudyInfo si = new StudyInfo(sh.namespace(), sh.id());
    si.setStudyClass(clazz);
    si.setOverlay(sh.overlay());
    si.setUnderlayByDefault(sh.underlayByDefault());
    si.setSecured(sh.secured());
    si.setStrategy(sh.strategy());
    si.setRequiresVolume(sh.requiresVolume());
    si.setMultipleInstruments(sh.multipleInstrument());
    si.setRequiresBidAskHistory(sh.requiresBidAskHistory());
    si.setSupportsGraphOverlay(sh.studyOverlay());
    si.setSupportsSignals(sh.signals());
    si.setRequiresBarUpdates(sh.requiresBarUpdates());
    si.setSupportsBarUpdates(sh.supportsBarUpdates());
    si.setRequiresUseAccountPosition(sh.requiresUseAccountPosition());
    si.setSupportsUseAccountPosition(sh.supportsUseAccountPosition());
    si.setAutoEntry(sh.autoEntry());
    si.setManualEntry(sh.manualEntry());
    si.setSupportsLongShort(sh.supportsLongShort());
    si.setResourceBundle(sh.rb());
    si.setName(sh.name());
    si.setDescription(sh.desc());
    si.setGraphLabel(sh.label());
    si.setTabName(sh.tabName());
    si.setMenu(sh.menu());
    si.setMenu2(sh.menu2());
    si.setMenu3(sh.menu3());
    si.setHelpLink(sh.helpLink());
    si.setShowTradeOptions(sh.showTradeOptions());
    si.setSupportsTradeLots(sh.supportsTradeLots());
    si.setSupportsPositionType(sh.supportsPositionType());
    si.setSupportsEnterOnActivate(sh.supportsEnterOnActivate());
    si.setSupportsCloseOnDeactivate(sh.supportsCloseOnDeactivate());
    si.setSupportsSessions(sh.supportsSessions());
    si.setSessions(sh.sessions());
    si.setSupportsEnterOnSessionStart(sh.supportsEnterOnSessionStart());
    si.setSupportsCloseOnSessionEnd(sh.supportsCloseOnSessionEnd());
    si.setSupportsTIF(sh.supportsTIF());
    si.setComponentStrategy(componentStrategy);

    // The info is stored before any listener hears of it, so a listener can already look it up.
    // Storing does not clear the menu caches; the static block and loadDirectory2 call clearCaches
    // after their registrations.
    studyInfos.put(si.getUniqueID(), si);

    try
    {
      // Listeners run on the registering thread while the listener lock is held; cleared
      // references are skipped, and an exception from one listener is printed without stopping the
      // rest.
      synchronized(listeners)
      {
        for(WeakReference r : (List<WeakReference>)listeners.getRefs())
        {
          if (r == null || r.get() == null) continue;
          try
          {
            ((StudyInfoListener)r.get()).onStudyInfo(si);
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
    }
    catch(Exception ex) 
    { 
      ex.printStackTrace(); 
    } 
  }
}
