/*
 * Maps each licence edition and each add-on module to the set of product features it unlocks, and
 * answers feature checks for the running licence. The static initializer fills two tables:
 * per-edition sets, many built by copying an earlier edition's set and then adding or removing
 * features, and per-module sets. hasFeature passes the edition and modules from CurrentLicense to
 * isFeatureEnabled, which grants a feature if the edition's set or any module's set contains it.
 * Most has* methods wrap that one check. hasMultiService and isTsuCharts also consult the edition
 * and modules held by SettingsManager.
 */
package com.melsanex.platform.common;

import app.license.CurrentLicense;
import app.license.SettingsManager;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.service.ServiceHome;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, and both tables are filled once, when the class is initialised, before
 * any check can run.
 */
public final class Entitlements
{
  /**
   * Raw map from Edition to a HashSet of Feature, written only during static initialisation. Each
   * edition has its own set object, so adding to one edition never changes another.
   */
  private static Map editionFeatures = new HashMap();
  /**
   * Raw map from Module to a HashSet of Feature. No module set is ever copied, so the order of
   * module registrations within the static block does not matter.
   */
  private static Map moduleFeatures = new HashMap();
  static {
    // STANDARD, ANALYST and CHARTS are built from scratch; registerEditionFeature creates each set
    // on the first call for that edition.
    registerEditionFeature(Edition.STANDARD, Feature.NEWS);
    registerEditionFeature(Edition.ANALYST, Feature.NEWS);
    registerEditionFeature(Edition.ANALYST, Feature.ALL_STUDIES);
    registerEditionFeature(Edition.ANALYST, Feature.FORK);
    registerEditionFeature(Edition.ANALYST, Feature.CHANNEL);
    registerEditionFeature(Edition.ANALYST, Feature.STUDY_BAR_SIZE);
    registerEditionFeature(Edition.CHARTS, Feature.NEWS);
    registerEditionFeature(Edition.CHARTS, Feature.BASIC_STUDIES);
    registerEditionFeature(Edition.CHARTS, Feature.FORK);
    registerEditionFeature(Edition.CHARTS, Feature.CHANNEL);
    registerEditionFeature(Edition.CHARTS, Feature.BASIC_COMPONENTS);
    registerEditionFeature(Edition.CHARTS, Feature.BASIC_TEMPLATES);
    registerEditionFeature(Edition.CHARTS, Feature.BASIC_LINKING);

    // Copying into a new HashSet lets the TSU_CHARTS additions below leave ANALYST untouched. The
    // copy is a snapshot: a feature registered for ANALYST after this line would not reach
    // TSU_CHARTS. TSU_CHARTS therefore holds NEWS, ALL_STUDIES, FORK, CHANNEL and STUDY_BAR_SIZE,
    // plus the three features added next.
    editionFeatures.put(Edition.TSU_CHARTS, new HashSet((Set)editionFeatures.get(Edition.ANALYST)));
    registerEditionFeature(Edition.TSU_CHARTS, Feature.REPLAY);
    registerEditionFeature(Edition.TSU_CHARTS, Feature.TEMPLATES);
    registerEditionFeature(Edition.TSU_CHARTS, Feature.TSU_CHARTS_COMPONENTS);

    // CHARTS_PLUS starts from the same ANALYST snapshot as TSU_CHARTS but adds basic components
    // and basic linking instead of TSU_CHARTS_COMPONENTS.
    editionFeatures.put(Edition.CHARTS_PLUS, new HashSet((Set)editionFeatures.get(Edition.ANALYST)));
    registerEditionFeature(Edition.CHARTS_PLUS, Feature.REPLAY);
    registerEditionFeature(Edition.CHARTS_PLUS, Feature.TEMPLATES);
    registerEditionFeature(Edition.CHARTS_PLUS, Feature.BASIC_COMPONENTS);
    registerEditionFeature(Edition.CHARTS_PLUS, Feature.BASIC_LINKING);
    // These module grants give the TSU component features to any edition licensed with the
    // matching module, independent of the edition tables.
    registerModuleFeature(Module.TSU_EXTENSIONS, Feature.TSU_CHARTS_COMPONENTS);
    registerModuleFeature(Module.TSU_FIB, Feature.TSU_FIB_COMPONENTS);

    // TRADE inherits every CHARTS feature, including the basic components, templates and linking
    // variants, and then adds the trading and bar-type features below. It is the base for ASPEN,
    // STA, STRATEGY and DITTO_TRADE, so it must be complete before those copies are taken.
    editionFeatures.put(Edition.TRADE, new HashSet((Set)editionFeatures.get(Edition.CHARTS)));
    registerEditionFeature(Edition.TRADE, Feature.DOM);
    registerEditionFeature(Edition.TRADE, Feature.TIME_SALES);
    registerEditionFeature(Edition.TRADE, Feature.AUTO_TRAIL);
    registerEditionFeature(Edition.TRADE, Feature.TRADE);
    registerEditionFeature(Edition.TRADE, Feature.MULTI_INSTRUMENT);
    registerEditionFeature(Edition.TRADE, Feature.TICK);
    registerEditionFeature(Edition.TRADE, Feature.RANGE);
    registerEditionFeature(Edition.TRADE, Feature.RENKO);
    registerEditionFeature(Edition.TRADE, Feature.POINT_AND_FIGURE);
    registerEditionFeature(Edition.TRADE, Feature.SECOND_BARS);
    registerEditionFeature(Edition.TRADE, Feature.VOLUME);
    registerEditionFeature(Edition.TRADE, Feature.MARKET_DEPTH);
    registerEditionFeature(Edition.TRADE, Feature.FIBONACCI);
    registerEditionFeature(Edition.TRADE, Feature.ENTRY_EXIT);
    registerEditionFeature(Edition.TRADE, Feature.STUDY_BAR_SIZE);
    registerEditionFeature(Edition.TRADE, Feature.ALL_STUDIES);

    // ASPEN is TRADE plus ten features. The ASPEN module registered further down grants the same
    // ten, so another edition licensed with that module gains them too.
    editionFeatures.put(Edition.ASPEN, new HashSet((Set)editionFeatures.get(Edition.TRADE)));
    registerEditionFeature(Edition.ASPEN, Feature.COMPONENTS);
    registerEditionFeature(Edition.ASPEN, Feature.ELLIOTT_WAVE);
    registerEditionFeature(Edition.ASPEN, Feature.ADV_FIBONACCI);
    registerEditionFeature(Edition.ASPEN, Feature.ADV_RATIOS);
    registerEditionFeature(Edition.ASPEN, Feature.ALERTS);
    registerEditionFeature(Edition.ASPEN, Feature.LINKING);
    registerEditionFeature(Edition.ASPEN, Feature.QUOTE_SHEETS);
    registerEditionFeature(Edition.ASPEN, Feature.PAGES);
    registerEditionFeature(Edition.ASPEN, Feature.ASPEN_PL);
    registerEditionFeature(Edition.ASPEN, Feature.PERCENT_CHANGE);


    // STA is also based on TRADE; the STA_EXT module features (STA_IND, STA_ETP, STA_CMP) are
    // granted only through the module, not by the edition.
    editionFeatures.put(Edition.STA, new HashSet((Set)editionFeatures.get(Edition.TRADE)));
    registerEditionFeature(Edition.STA, Feature.TEMPLATES);
    registerEditionFeature(Edition.STA, Feature.REPLAY);
    registerEditionFeature(Edition.STA, Feature.STRATEGIES);
    registerEditionFeature(Edition.STA, Feature.COMPONENTS);
    registerEditionFeature(Edition.STA, Feature.VISIBILITY);
    registerModuleFeature(Module.STA_EXT, Feature.STA_IND);
    registerModuleFeature(Module.STA_EXT, Feature.STA_ETP);
    registerModuleFeature(Module.STA_EXT, Feature.STA_CMP);
    // These ten module features match the ASPEN edition additions one for one, and isAspen treats
    // the module and the edition alike.
    registerModuleFeature(Module.ASPEN, Feature.COMPONENTS);
    registerModuleFeature(Module.ASPEN, Feature.ELLIOTT_WAVE);
    registerModuleFeature(Module.ASPEN, Feature.ADV_FIBONACCI);
    registerModuleFeature(Module.ASPEN, Feature.ADV_RATIOS);
    registerModuleFeature(Module.ASPEN, Feature.ALERTS);
    registerModuleFeature(Module.ASPEN, Feature.LINKING);
    registerModuleFeature(Module.ASPEN, Feature.QUOTE_SHEETS);
    registerModuleFeature(Module.ASPEN, Feature.PAGES);
    registerModuleFeature(Module.ASPEN, Feature.ASPEN_PL);
    registerModuleFeature(Module.ASPEN, Feature.PERCENT_CHANGE);

    // STRATEGY is TRADE plus eight features and serves as the base that PROFESSIONAL copies next.
    editionFeatures.put(Edition.STRATEGY, new HashSet((Set)editionFeatures.get(Edition.TRADE)));
    registerEditionFeature(Edition.STRATEGY, Feature.STRATEGIES);
    registerEditionFeature(Edition.STRATEGY, Feature.BACKTEST);
    registerEditionFeature(Edition.STRATEGY, Feature.REPLAY);
    registerEditionFeature(Edition.STRATEGY, Feature.TRADE_MGR);
    registerEditionFeature(Edition.STRATEGY, Feature.PAGES);
    registerEditionFeature(Edition.STRATEGY, Feature.DATA_EXPORT);
    registerEditionFeature(Edition.STRATEGY, Feature.HEIKIN_ASHI);
    registerEditionFeature(Edition.STRATEGY, Feature.ALERTS);


    // DITTO_TRADE copies TRADE, adds the features listed here, then drops ENTRY_EXIT, which TRADE
    // had added. The removals run after all additions, so re-registering a removed feature above
    // them would have no effect.
    editionFeatures.put(Edition.DITTO_TRADE, new HashSet((Set)editionFeatures.get(Edition.TRADE)));
    registerEditionFeature(Edition.DITTO_TRADE, Feature.ADV_FIBONACCI);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.ADV_RATIOS);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.ALERTS);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.BAR_SCHEMES);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.CHART_GROUPS);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.COMMENTARY);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.COMPONENTS);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.GENERAL_COMPONENTS);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.DATA_EXPORT);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.HEIKIN_ASHI);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.PERCENT_CHANGE);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.LINKING);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.MARKERS);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.REGRESSION);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.QUOTE_SHEETS);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.TEMPLATES);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.VISIBILITY);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.WATERMARK);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.REPLAY);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.TRADE_MGR);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.DOM);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.TIME_SALES);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.OPTION_CHAIN);
    registerEditionFeature(Edition.DITTO_TRADE, Feature.PRICE_SQUARE);
    ((Set)editionFeatures.get(Edition.DITTO_TRADE)).remove(Feature.ENTRY_EXIT);
    ((Set)editionFeatures.get(Edition.DITTO_TRADE)).remove(Feature.MULTI_SERVICE);

    // PROFESSIONAL copies STRATEGY, so several features added here (for example ALERTS, PAGES,
    // DATA_EXPORT and HEIKIN_ASHI) are already present. HashSet.add ignores those repeats. This is
    // the first edition to gain MULTI_SERVICE, SCAN, SCAN_STUDY and CUSTOM_INSTRUMENT.
    editionFeatures.put(Edition.PROFESSIONAL, new HashSet((Set)editionFeatures.get(Edition.STRATEGY)));
    registerEditionFeature(Edition.PROFESSIONAL, Feature.ADV_FIBONACCI);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.ADV_RATIOS);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.ALERTS);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.BAR_SCHEMES);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.CHART_GROUPS);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.COMMENTARY);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.COMPONENTS);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.GENERAL_COMPONENTS);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.DATA_EXPORT);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.HEIKIN_ASHI);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.PERCENT_CHANGE);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.LINKING);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.MARKERS);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.REGRESSION);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.QUOTE_SHEETS);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.PAGES);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.TEMPLATES);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.VISIBILITY);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.WATERMARK);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.DOM);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.TIME_SALES);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.OPTION_CHAIN);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.PRICE_SQUARE);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.MULTI_SERVICE);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.SCAN);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.SCAN_STUDY);
    registerEditionFeature(Edition.PROFESSIONAL, Feature.CUSTOM_INSTRUMENT);

    // AMP is identical to PROFESSIONAL except that MULTI_SERVICE is taken out of its own copy.
    editionFeatures.put(Edition.AMP, new HashSet((Set)editionFeatures.get(Edition.PROFESSIONAL)));
    ((Set)editionFeatures.get(Edition.AMP)).remove(Feature.MULTI_SERVICE);

    // ULTIMATE copies PROFESSIONAL. SCAN, SCAN_STUDY, STRATEGIES and BACKTEST are already
    // inherited, so its net additions are SDK, AUTO_LABEL, SCAN_EW, ELLIOTT_WAVE, GANN,
    // AUTO_TALNETIA, TALNETIA, SCAN_TALNETIA and REPOSITORY.
    editionFeatures.put(Edition.ULTIMATE, new HashSet((Set)editionFeatures.get(Edition.PROFESSIONAL)));
    registerEditionFeature(Edition.ULTIMATE, Feature.SDK);
    registerEditionFeature(Edition.ULTIMATE, Feature.AUTO_LABEL);
    registerEditionFeature(Edition.ULTIMATE, Feature.SCAN);
    registerEditionFeature(Edition.ULTIMATE, Feature.SCAN_EW);
    registerEditionFeature(Edition.ULTIMATE, Feature.ELLIOTT_WAVE);
    registerEditionFeature(Edition.ULTIMATE, Feature.GANN);
    registerEditionFeature(Edition.ULTIMATE, Feature.AUTO_TALNETIA);
    registerEditionFeature(Edition.ULTIMATE, Feature.TALNETIA);
    registerEditionFeature(Edition.ULTIMATE, Feature.SCAN_TALNETIA);
    registerEditionFeature(Edition.ULTIMATE, Feature.SCAN_STUDY);
    registerEditionFeature(Edition.ULTIMATE, Feature.STRATEGIES);
    registerEditionFeature(Edition.ULTIMATE, Feature.BACKTEST);
    registerEditionFeature(Edition.ULTIMATE, Feature.REPOSITORY);

    // ULTIMATE_TRIAL_PLUS, TA, TSU_EXTREME and SOLNOFEN are copied from ULTIMATE before
    // TSU_CHARTS_COMPONENTS is added below, so only TSU_EXTREME receives it. Moving that line
    // above these copies would grant it to all of them.
    editionFeatures.put(Edition.ULTIMATE_TRIAL_PLUS, new HashSet((Set)editionFeatures.get(Edition.ULTIMATE)));

    // TA receives no additions, so its set has the same contents as ULTIMATE's but is a separate
    // object.
    editionFeatures.put(Edition.TA, new HashSet((Set)editionFeatures.get(Edition.ULTIMATE)));

    editionFeatures.put(Edition.TSU_EXTREME, new HashSet((Set)editionFeatures.get(Edition.ULTIMATE)));

    editionFeatures.put(Edition.SOLNOFEN, new HashSet((Set)editionFeatures.get(Edition.ULTIMATE)));
    ((Set)editionFeatures.get(Edition.SOLNOFEN)).remove(Feature.MULTI_SERVICE);
    // This targets TSU_EXTREME's own copied set, so it does not affect ULTIMATE or SOLNOFEN even
    // though it follows the SOLNOFEN block.
    registerEditionFeature(Edition.TSU_EXTREME, Feature.TSU_CHARTS_COMPONENTS);


    // From here on only module sets are filled. Several modules grant overlapping features, for
    // example TICK via ADV_CHARTS, ADV_TRADE and TSU_TRADE. Holding any one of them is enough,
    // because isFeatureEnabled returns on the first matching module.
    registerModuleFeature(Module.ADV_CHARTS, Feature.MULTI_INSTRUMENT);
    registerModuleFeature(Module.ADV_CHARTS, Feature.ALERTS);
    registerModuleFeature(Module.ADV_CHARTS, Feature.CHART_GROUPS);
    registerModuleFeature(Module.ADV_CHARTS, Feature.QUOTE_SHEETS);
    registerModuleFeature(Module.ADV_CHARTS, Feature.PAGES);
    registerModuleFeature(Module.ADV_CHARTS, Feature.WATERMARK);
    registerModuleFeature(Module.ADV_CHARTS, Feature.LINKING);
    registerModuleFeature(Module.ADV_CHARTS, Feature.TEMPLATES);
    registerModuleFeature(Module.ADV_CHARTS, Feature.REPLAY);
    registerModuleFeature(Module.ADV_CHARTS, Feature.HEIKIN_ASHI);
    registerModuleFeature(Module.ADV_CHARTS, Feature.PERCENT_CHANGE);
    registerModuleFeature(Module.ADV_CHARTS, Feature.RANGE);
    registerModuleFeature(Module.ADV_CHARTS, Feature.TICK);
    registerModuleFeature(Module.ADV_CHARTS, Feature.SECOND_BARS);
    registerModuleFeature(Module.ADV_CHARTS, Feature.RENKO);
    registerModuleFeature(Module.ADV_CHARTS, Feature.POINT_AND_FIGURE);
    registerModuleFeature(Module.ADV_CHARTS, Feature.VOLUME);
    registerModuleFeature(Module.ADV_CHARTS, Feature.DATA_EXPORT);
    registerModuleFeature(Module.ADV_CHARTS, Feature.VISIBILITY);
    registerModuleFeature(Module.ADV_CHARTS, Feature.STUDY_BAR_SIZE);
    registerModuleFeature(Module.ADV_CHARTS, Feature.ALL_STUDIES);
    registerModuleFeature(Module.ADV_FIB, Feature.ADV_FIBONACCI);
    registerModuleFeature(Module.ADV_FIB, Feature.ADV_RATIOS);
    registerModuleFeature(Module.ADV_FIB, Feature.FIBONACCI);
    registerModuleFeature(Module.ADV_COMMENTARY, Feature.COMMENTARY);
    registerModuleFeature(Module.ADV_COMMENTARY, Feature.MARKERS);
    registerModuleFeature(Module.GENERAL_ANALYSIS, Feature.GENERAL_COMPONENTS);
    registerModuleFeature(Module.GENERAL_ANALYSIS, Feature.REGRESSION);
    registerModuleFeature(Module.TRADE, Feature.TRADE);
    registerModuleFeature(Module.ADV_TRADE, Feature.MARKET_DEPTH);
    registerModuleFeature(Module.ADV_TRADE, Feature.AUTO_TRAIL);
    registerModuleFeature(Module.ADV_TRADE, Feature.RANGE);
    registerModuleFeature(Module.ADV_TRADE, Feature.SECOND_BARS);
    registerModuleFeature(Module.ADV_TRADE, Feature.TICK);
    registerModuleFeature(Module.ADV_TRADE, Feature.VOLUME);
    registerModuleFeature(Module.ADV_TRADE, Feature.RENKO);
    registerModuleFeature(Module.ADV_TRADE, Feature.POINT_AND_FIGURE);
    registerModuleFeature(Module.ADV_TRADE, Feature.REPLAY);
    registerModuleFeature(Module.ADV_TRADE, Feature.DOM);
    registerModuleFeature(Module.ADV_TRADE, Feature.TIME_SALES);
    // TSU_TRADE grants the TRADE feature plus exactly the eleven features of ADV_TRADE, so it
    // covers both the TRADE and ADV_TRADE modules.
    registerModuleFeature(Module.TSU_TRADE, Feature.TRADE);
    registerModuleFeature(Module.TSU_TRADE, Feature.MARKET_DEPTH);
    registerModuleFeature(Module.TSU_TRADE, Feature.AUTO_TRAIL);
    registerModuleFeature(Module.TSU_TRADE, Feature.RANGE);
    registerModuleFeature(Module.TSU_TRADE, Feature.SECOND_BARS);
    registerModuleFeature(Module.TSU_TRADE, Feature.TICK);
    registerModuleFeature(Module.TSU_TRADE, Feature.VOLUME);
    registerModuleFeature(Module.TSU_TRADE, Feature.RENKO);
    registerModuleFeature(Module.TSU_TRADE, Feature.POINT_AND_FIGURE);
    registerModuleFeature(Module.TSU_TRADE, Feature.REPLAY);
    registerModuleFeature(Module.TSU_TRADE, Feature.DOM);
    registerModuleFeature(Module.TSU_TRADE, Feature.TIME_SALES);
    registerModuleFeature(Module.TALNETIA, Feature.TALNETIA);
    registerModuleFeature(Module.TALNETIA, Feature.AUTO_TALNETIA);
    registerModuleFeature(Module.GANN, Feature.GANN);
    registerModuleFeature(Module.GANN, Feature.PRICE_SQUARE);
    registerModuleFeature(Module.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE);
    registerModuleFeature(Module.AUTO_LABEL, Feature.AUTO_LABEL);
    // JAM_IND, JAM and JAM_SCALPER all grant the JAM_IND feature. JAM and JAM_SCALPER also grant
    // STRATEGIES, along with their own extra feature.
    registerModuleFeature(Module.JAM_IND, Feature.JAM_IND);
    registerModuleFeature(Module.JAM, Feature.JAM_IND);
    registerModuleFeature(Module.JAM, Feature.JAM_ETP);
    registerModuleFeature(Module.JAM, Feature.STRATEGIES);
    registerModuleFeature(Module.JAM_SCALPER, Feature.JAM_IND);
    registerModuleFeature(Module.JAM_SCALPER, Feature.JAM_INNOVATOR);
    registerModuleFeature(Module.JAM_SCALPER, Feature.STRATEGIES);
    registerModuleFeature(Module.OFA, Feature.OFA);
  }

  /**
   * SOLNOFEN and DITTO_TRADE licences never get multi-service, even if the settings edition would
   * grant it. Otherwise the licence is checked first, and only then the edition and modules from
   * the settings.
   */
  public static boolean hasMultiService()
  {
    // These edition checks read the licensed edition only, so they override a settings edition
    // that would otherwise grant the feature.
    if (isSolnofenEdition() || isDittoTradeEdition()) return false;
    if (hasFeature(Feature.MULTI_SERVICE)) return true;
    // Example: a licence edition of CHARTS with a settings edition of PROFESSIONAL passes the
    // first two checks as false. This line then returns true, because PROFESSIONAL's set contains
    // MULTI_SERVICE.
    return isFeatureEnabled(Feature.MULTI_SERVICE, SettingsManager.getEdition(), SettingsManager.getModules());    
  }

  /**
   * Each one-line check below reads only the licence edition and modules through hasFeature.
   * Unlike hasMultiService, none of them falls back to SettingsManager.
   */
  public static boolean hasTick() { return hasFeature(Feature.TICK); }
  public static boolean hasCustomInstrument() { return hasFeature(Feature.CUSTOM_INSTRUMENT); }
  public static boolean hasPriceSquare() { return hasFeature(Feature.PRICE_SQUARE); }
  public static boolean hasRange() { return hasFeature(Feature.RANGE); }
  public static boolean hasSecondBars() { return hasFeature(Feature.SECOND_BARS); }
  public static boolean hasRenko() { return hasFeature(Feature.RENKO); }
  public static boolean hasOfa() { return hasFeature(Feature.OFA); }
  public static boolean hasPointAndFigure() { return hasFeature(Feature.POINT_AND_FIGURE); }
  public static boolean hasTrade() { return hasFeature(Feature.TRADE); }
  /**
   * The feature alone is not enough; ServiceHome.isAnyAdjustable must also return true. The
   * feature is tested first, so the service check is skipped when the licence lacks it.
   */
  public static boolean hasOptionChain() { return hasFeature(Feature.OPTION_CHAIN) && ServiceHome.isAnyAdjustable(); }
  public static boolean hasAlerts() { return hasFeature(Feature.ALERTS); }
  public static boolean hasNews() { return hasFeature(Feature.NEWS); }
  public static boolean hasWatermark() { return hasFeature(Feature.WATERMARK); }
  public static boolean hasAdvRatios() { return hasFeature(Feature.ADV_RATIOS); }
  /**
   * Either the full or the basic variant counts, so a CHARTS licence, which only has
   * BASIC_LINKING, still returns true.
   */
  public static boolean hasLinking() { return hasFeature(Feature.LINKING) || hasFeature(Feature.BASIC_LINKING); }
  /**
   * True if any one of these twelve features is held; evaluation stops at the first match.
   * COMPONENTS itself is not in this list.
   */
  public static boolean hasAnyAdvComponent() { return hasFeature(Feature.ADV_FIBONACCI) || hasFeature(Feature.GENERAL_COMPONENTS) || hasFeature(Feature.COMMENTARY) ||
      hasFeature(Feature.MARKERS) || hasFeature(Feature.GANN) || hasFeature(Feature.AUTO_TALNETIA) || hasFeature(Feature.TALNETIA) || 
      hasFeature(Feature.STA_CMP) || hasFeature(Feature.BASIC_COMPONENTS) || hasFeature(Feature.TSU_CHARTS_COMPONENTS) || 
      hasFeature(Feature.TSU_FIB_COMPONENTS) || hasFeature(Feature.ELLIOTT_WAVE); }
  public static boolean hasMultiInstrument() { return hasFeature(Feature.MULTI_INSTRUMENT); }
  /**
   * As with linking, BASIC_TEMPLATES is accepted, so CHARTS and TRADE-based editions pass even
   * without TEMPLATES.
   */
  public static boolean hasTemplates() { return hasFeature(Feature.TEMPLATES) || hasFeature(Feature.BASIC_TEMPLATES); }
  public static boolean hasChartGroups() { return hasFeature(Feature.CHART_GROUPS); }
  public static boolean hasQuoteSheets() { return hasFeature(Feature.QUOTE_SHEETS); }
  public static boolean hasPages() { return hasFeature(Feature.PAGES); }
  public static boolean hasDom() { return hasFeature(Feature.DOM); }
  public static boolean hasTimeSales() { return hasFeature(Feature.TIME_SALES); }
  public static boolean hasRegression() { return hasFeature(Feature.REGRESSION); }
  public static boolean hasAdvFibonacci() { return hasFeature(Feature.ADV_FIBONACCI); }
  public static boolean hasAdvFibOrGann() { return hasFeature(Feature.ADV_FIBONACCI) || hasFeature(Feature.GANN); }
  public static boolean hasElliottWave() { return hasFeature(Feature.ELLIOTT_WAVE); }
  public static boolean hasAutoLabel() { return hasFeature(Feature.AUTO_LABEL); }
  public static boolean hasScan() { return hasFeature(Feature.SCAN); }
  public static boolean hasScanEw() { return hasFeature(Feature.SCAN_EW); }
  /**
   * Both features are required. A TRADE edition has TRADE but not STRATEGIES, so it returns false
   * unless a module such as JAM adds STRATEGIES.
   */
  public static boolean hasTradeAndStrategies() { return hasFeature(Feature.TRADE) && hasFeature(Feature.STRATEGIES); }
  public static boolean hasBacktest() { return hasFeature(Feature.BACKTEST); }
  public static boolean hasReplay() { return hasFeature(Feature.REPLAY); }
  public static boolean hasScanTalnetia() { return hasFeature(Feature.SCAN_TALNETIA); }
  public static boolean hasScanStudy() { return hasFeature(Feature.SCAN_STUDY); }
  public static boolean hasGann() { return hasFeature(Feature.GANN); }
  public static boolean hasTalnetia() { return hasFeature(Feature.TALNETIA); }
  public static boolean hasMarkers() { return hasFeature(Feature.MARKERS); }
  public static boolean hasCommentary() { return hasFeature(Feature.COMMENTARY); }
  public static boolean hasGeneralComponents() { return hasFeature(Feature.GENERAL_COMPONENTS); }
  public static boolean hasVisibility() { return hasFeature(Feature.VISIBILITY); }
  public static boolean hasStudyBarSize() { return hasFeature(Feature.STUDY_BAR_SIZE); }
  public static boolean hasEntryExit() { return hasFeature(Feature.ENTRY_EXIT); }
  /**
   * False only when SettingsManager reports a trial and the licence edition is neither TA nor
   * ULTIMATE_TRIAL_PLUS. Any non-trial run returns true, and so does a trial under one of those
   * two editions.
   */
  public static boolean isFullAccess() { return !(SettingsManager.isTrial() && !isTaEdition() && (CurrentLicense.getEdition() != Edition.ULTIMATE_TRIAL_PLUS)); }
  
  /**
   * Null means not yet computed. After the first call the stored result is returned without
   * reading the licence again, so a licence change after that point does not change what
   * hasBarSchemes reports.
   */
  private static Boolean barSchemesCache = null;
  public static boolean hasBarSchemes() {
    if (barSchemesCache != null) return barSchemesCache;
    return barSchemesCache = hasFeature(Feature.BAR_SCHEMES);
  }
  
  /**
   * This is the central check that the other has* methods build on. It uses the current licence's
   * edition and module list.
   */
  public static boolean hasFeature(Feature feature) {
    return isFeatureEnabled(feature, CurrentLicense.getEdition(), CurrentLicense.getModules());    
  }
  
  /**
   * True for editions like CHARTS that carry BASIC_TEMPLATES without TEMPLATES. Adding the
   * ADV_CHARTS module, which grants TEMPLATES, turns it false.
   */
  public static boolean hasBasicTemplatesOnly() {
    return hasFeature(Feature.BASIC_TEMPLATES) && !hasFeature(Feature.TEMPLATES);
  }
  
  /**
   * A null feature counts as enabled. An edition with no entry in the table, including null,
   * yields a null set and falls through to the module check. Example: edition CHARTS, modules
   * [ADV_FIB], feature FIBONACCI. The CHARTS set lacks it, the ADV_FIB set contains it, so the
   * result is true.
   */
  private static boolean isFeatureEnabled(Feature feature, Edition edition, List modules) {
    if (feature == null) return true;
    Set set;
    if ((set=(Set)editionFeatures.get(edition)) != null && set.contains(feature)) return true;
    if (!CommonUtils.isEmpty(modules)) {
      // Modules are tried in list order, and the first set containing the feature ends the loop. A
      // module with no registered set is skipped rather than treated as a failure.
      for(Iterator it=modules.iterator(); it.hasNext();) {
        if ((set=(Set)moduleFeatures.get(it.next())) != null && set.contains(feature)) 
          return true;
      }
    }
    // Reached when neither the edition nor any module grants the feature.
    return false;
  }
  
  /**
   * True for the ASPEN edition or for any edition licensed with the ASPEN module, matching the way
   * the static tables grant the same ten features both ways.
   */
  public static boolean isAspen() { return (CurrentLicense.getEdition() == Edition.ASPEN || CurrentLicense.hasModule(Module.ASPEN)); }
  /**
   * Each of these identity checks compares the licensed edition only. A null edition makes every
   * one of them false.
   */
  public static boolean isTaEdition() { return CurrentLicense.getEdition() == Edition.TA; }
  public static boolean isDittoTradeEdition() { return CurrentLicense.getEdition() == Edition.DITTO_TRADE; }
  public static boolean isAmpEdition() { return CurrentLicense.getEdition() == Edition.AMP; }
  public static boolean isSolnofenEdition() { return CurrentLicense.getEdition() == Edition.SOLNOFEN; }
  public static boolean isStaEdition() { return CurrentLicense.getEdition() == Edition.STA; }
  // The partner (white-label) editions, each known only by its licensed edition.
  public static boolean isBrandedEdition() { return CurrentLicense.getEdition() == Edition.BRANDED; }
  public static boolean isPartnerEdition() { return CurrentLicense.getEdition() == Edition.PARTNER; }
  public static boolean isBrokerEdition() { return CurrentLicense.getEdition() == Edition.BROKER; }
  public static boolean isAnalysisEdition() { return CurrentLicense.getEdition() == Edition.ANALYSIS; }
  public static boolean isEducationEdition() { return CurrentLicense.getEdition() == Edition.EDUCATION; }
  public static boolean isCoachingEdition() { return CurrentLicense.getEdition() == Edition.COACHING; }
  public static boolean isCedarEdition() { return CurrentLicense.getEdition() == Edition.CEDAR; }
  public static boolean isChartInsightEdition() { return CurrentLicense.getEdition() == Edition.CHART_INSIGHT; }
  public static boolean isSkillsAcademyEdition() { return CurrentLicense.getEdition() == Edition.SKILLS_ACADEMY; }
  public static boolean isTacticalEdition() { return CurrentLicense.getEdition() == Edition.TACTICAL; }
  public static boolean isQx5Edition() { return CurrentLicense.getEdition() == Edition.QX5; }
  public static boolean isTwilightEdition() { return CurrentLicense.getEdition() == Edition.TWILIGHT; }
  public static boolean hasRepository() { return hasFeature(Feature.REPOSITORY); }

  /**
   * Three independent routes lead to true, checked in order: the licence module combined with
   * templates, then settings modules when the licence lists none, then the edition.
   */
  public static boolean isTsuCharts() { 
    // The module only counts here when templates (full or basic) are also available under the
    // licence.
    if (CurrentLicense.hasModule(Module.TSU_EXTENSIONS) && hasTemplates()) return true;
    // This route applies only when the licence itself lists no modules. It checks the settings
    // modules for TSU_EXTENSIONS and, unlike the first route, requires no templates.
    if (CommonUtils.isEmpty(CurrentLicense.getModules()) && !CommonUtils.isEmpty(SettingsManager.getModules()) && SettingsManager.getModules().contains(Module.TSU_EXTENSIONS)) return true;
    Edition e;
    // without a licensed edition, fall back to the edition from the settings
    if ((e=CurrentLicense.getEdition()) == null || e == Edition.NONE) e = SettingsManager.getEdition();
    // Only these two editions qualify by edition alone. TSU_EXTREME inherits ULTIMATE's features
    // and is the only ULTIMATE copy that also holds TSU_CHARTS_COMPONENTS.
    if (e == Edition.TSU_CHARTS || e == Edition.TSU_EXTREME) return true;
    return false;
  }


  /**
   * Adds one feature to an edition's set, creating the set on first use. For an edition already
   * created by copying, the feature goes into that edition's own copy. Registering a feature twice
   * leaves the set unchanged.
   */
  private static void registerEditionFeature(Edition edition, Feature feature) {
    Set set = (Set)editionFeatures.get(edition);
    if (set == null) {
      set = new HashSet();
      editionFeatures.put(edition, set);
    }
    set.add(feature);
  }

  /**
   * Module counterpart of registerEditionFeature. It creates the module's set on first use, and
   * repeated registrations are absorbed by the HashSet.
   */
  private static void registerModuleFeature(Module module, Feature feature) {
    Set set = (Set)moduleFeatures.get(module);
    if (set == null) {
      set = new HashSet(); 
      moduleFeatures.put(module, set);
    }
    set.add(feature);
  }

}
