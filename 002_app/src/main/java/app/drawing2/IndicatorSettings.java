/*
 * Holds the settings of one chart indicator study, read from and written back to an XML element
 * whose tag name is the study name. fromElement builds an instance from the uppercased tag and
 * calls readXml. readXml first restores most fields to their defaults, then lets Figure2 read its
 * part, then overlays this class's attributes and child elements. writeAttributes and
 * writeChildren write the same names back, mostly omitting values that equal the defaults readXml
 * restores, so a write followed by a read reproduces them. Getters fill some unset colours and
 * widths from the theme or the base figure, and the alert fields are read and written only for
 * study names that supportsAlerts accepts.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.io.Figure2;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Color;
import java.io.File;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * A figure subclass that draws nothing itself: createRenderer returns null and hasText is false,
 * so it serves as a typed store of study parameters that moves through the Figure2 read, write and
 * copy path.
 */
public final class IndicatorSettings extends Figure2 {
   /**
    * Uppercased tag name from fromElement; getTagName2 lowercases it again for writing and
    * supportsAlerts tests it, so it must be non-null.
    */
   private String studyName;

   private boolean showLegend = true;
   private Enums.StudyInput input = Enums.StudyInput.MIDPOINT;
   private Enums.StudyInput input2 = Enums.StudyInput.MIDPOINT;
   private Enums.StudyMethod method = null;
   private Enums.StudyMethod method2 = null;
   private boolean enabled = true;
   /**
    * The three ranges default to 2 and are written only when they differ from 2.0, which readXml
    * restores when the attribute is absent.
    */
   private double range = 2;
   private double range2 = 2;
   private double range3 = 2;

   private int period = 20;
   /**
    * -1 marks an unused extra period; writeAttributes emits only values above 0, so a period2 of 0
    * is not written and reads back as -1.
    */
   private int period2 = -1;
   private int period3 = -1;
   private int period4 = -1;
   private int period5 = -1;
   /**
    * Shifts default to 0 and are written only when non-zero, so negative shifts survive a write
    * and read.
    */
   private int shift = 0;
   private int shift2 = 0;
   private int shift3 = 0;
   private int shift4 = 0;
   private int shift5 = 0;
   /**
    * 0 marks an unset bar size; only positive values are written.
    */
   private int barSize = 0;
   private int barSize2 = 0;
   private int barSize3 = 0;
   private int barSize4 = 0;
   private String option1;
   private String option2;
   private String option3;
   private String option4;

   /**
    * -1 when the element has no tplId attribute.
    */
   private int templateId = -1;
   /**
    * An Integer when the attribute text is numeric, otherwise the raw string, or null when absent.
    */
   private Object componentId;
   private String namespace;
   private MWInstrument instrument;
   private boolean showLine1 = true;
   private boolean showLine2 = true;
   private boolean showLine3 = true;
   private boolean showLine4 = true;
   private boolean showLine5 = true;

   private Color lineColor2;
   private Color lineColor3;
   private Color lineColor4;
   private Color lineColor5;
   /**
    * Boxed so that null can mean unset, in which case the getters return getDefaultLineWidth()
    * from the base figure.
    */
   private Float lineWidth2;
   private Float lineWidth3;
   private Float lineWidth4;
   private Float lineWidth5;
   /**
    * Null means no dash pattern; a value comes only from the dash attribute of a lineStrokeN child
    * element.
    */
   private float[] lineDash2;
   private float[] lineDash3;
   private float[] lineDash4;
   private float[] lineDash5;

   private Color barColor;
   private Color barColor2;
   private Color barColor3;
   private Color barColor4;
   private Color color1;
   private Color color2;
   private Color color3;
   private Color color4;
   private Color fillColor2;
   private Color indUpColor;
   private Color indDownColor;

   /**
    * Generic numeric parameters, each written only when non-zero and reset to 0 before a read.
    */
   private double value1 = 0, value2 = 0, value3 = 0, value4 = 0, value5 = 0, value6 = 0, value7 = 0, value8 = 0;
   /**
    * Generic flags that default to true; only false values are written, so an absent attribute
    * reads back as true.
    */
   private boolean bool1 = true, bool2 = true, bool3 = true, bool4 = true, bool5 = true, bool6 = true, bool7 = true, bool8 = true;
   /**
    * Null means no visibility limit; each is written only when non-null.
    */
   private Integer visibleBarSize = null, visibleInterval = null;
   private Enums.Visibility visibility = Enums.Visibility.ALL;

   private boolean alertEnabled = false;
   /**
    * Alert defaults are taken from ChartDefaults both here and again in readXml, so a fresh object
    * and a re-read one start from the same values.
    */
   private boolean showAlert = ChartDefaults.isBorders();
   private boolean playSound = ChartDefaults.isShadows();
   private boolean usePresetSound = true;
   private boolean alertAllBarSizes = true;
   private int alertBarSize = 0;
   private boolean sendEmail = ChartDefaults.isHistory();
   private String emailAddress = ChartDefaults.getEmailTo();
   /**
    * Set only when the soundFile path exists on disk at the time of reading.
    */
   private File soundFile;

   private boolean showIndicator = true;


   /**
    * Private, so fromElement is the only way in; a name from the fixed list below gets the id
    * "_STUDY_", and any other name keeps whatever id Figure2 assigns.
    */
   private IndicatorSettings(String studyName) {
      this.studyName = studyName;
      // The list is uppercase to match names as fromElement passes them; for example the tag
      // "macd" becomes "MACD", which is in the list.
      if (CommonUtils.contains(studyName, new String[] {
            "RSI",
            "MACD",
            "STO_FAST",
            "STO_SLOW",
            "STO_FULL",
            "STO_RSI",
            "ATR",
            "ADX",
            "DMI",
            "BB_WIDTH",
            "BB_PERCENT",
            "OBV",
            "AD",
            "AROON",
            "AROON_OSC",
            "CCI",
            "CMF",
            "CKN_OSC",
            "FI",
            "MFI",
            "PVO",
            "ROC",
            "TRIX",
            "ULT_OSC",
            "DEMARKER",
            "WILL_R",
            "GATOR_OSC",
            "AWESOME_OSC",
            "EW_OSC",
            "ACCEL_OSC",
            "MKT_FAC_IND",
            "BEARS_POWER",
            "BULLS_POWER",
            "MOMENTUM",
            "REL_VIGOR",
            "POS_VOL",
            "PPO",
            "APO",
            "QSTICK",
            "CHANDE_MOMENTUM",
            "VOL_OSC",
            "OCD",
            "DELTA_MA",
            "MA_DIFF",
            "WALLABY",
            "JAM_MBB",
            "KST"})) setId("_STUDY_");
   }

   @Override
   public String getTagName2() {
      // Reverses the uppercasing in fromElement, so a study read from the tag "rsi" is written
      // back under "rsi".
      return studyName.toString().toLowerCase();
   }

   /**
    * The stored colour wins; otherwise the theme is looked up on each call, so a theme change
    * shows up on unset lines without re-reading.
    */
   public Color getLineColor2() {
      return (lineColor2 == null) ? BarTheme.getTheme().STUDY_LINE2 : lineColor2;
   }

   public Color getLineColor3() {
      return (lineColor3 == null) ? BarTheme.getTheme().STUDY_LINE3 : lineColor3;
   }

   public Color getLineColor4() {
      return lineColor4;
   }

   public Color getLineColor5() {
      return lineColor5;
   }

   /**
    * Resolves an unset width to the base figure's default on each call, so it never returns null.
    */
   public float getLineWidth2() {
      return (lineWidth2 == null) ? getDefaultLineWidth() : lineWidth2;
   }

   public float getLineWidth3() {
      return (lineWidth3 == null) ? getDefaultLineWidth() : lineWidth3;
   }

   public float getLineWidth4() {
      return (lineWidth4 == null) ? getDefaultLineWidth() : lineWidth4;
   }

   public float getLineWidth5() {
      return (lineWidth5 == null) ? getDefaultLineWidth() : lineWidth5;
   }

   /**
    * Returns the stored array itself, which copyFrom may also have shared with another instance.
    */
   public float[] getLineDash2() {
      return lineDash2;
   }

   public float[] getLineDash3() {
      return lineDash3;
   }

   public float[] getLineDash4() {
      return lineDash4;
   }

   public float[] getLineDash5() {
      return lineDash5;
   }

   public boolean isShowLine1() {
      return showLine1;
   }

   public boolean isShowLine2() {
      return showLine2;
   }

   public boolean isShowLine3() {
      return showLine3;
   }

   public boolean isShowLine4() {
      return showLine4;
   }

   public boolean isShowLine5() {
      return showLine5;
   }

   public Color getColor1() {
      return color1;
   }

   public Color getColor2() {
      return color2;
   }

   public Color getColor3() {
      return color3;
   }

   public Color getColor4() {
      return color4;
   }

   /**
    * Falls back to the theme's INDICATOR_UP colour when no indUpColor element was read.
    */
   public Color getIndUpColor() {
      return (indUpColor == null) ? BarTheme.getTheme().INDICATOR_UP : indUpColor;
   }

   /**
    * Falls back to the theme's INDICATOR_DOWN colour when no indDownColor element was read.
    */
   public Color getIndDownColor() {
      return (indDownColor == null) ? BarTheme.getTheme().INDICATOR_DOWN : indDownColor;
   }

   public Enums.StudyInput getInput() {
      return input;
   }

   public Enums.StudyInput getInput2() {
      return input2;
   }

   public Enums.StudyMethod getMethod() {
      return method;
   }

   public Enums.StudyMethod getMethod2() {
      return method2;
   }

   public int getBarSize() {
      return barSize;
   }

   public int getBarSize2() {
      return barSize2;
   }

   public int getBarSize3() {
      return barSize3;
   }

   public int getBarSize4() {
      return barSize4;
   }

   public boolean isBool1() {
      return bool1;
   }

   public boolean isBool2() {
      return bool2;
   }

   public boolean isBool3() {
      return bool3;
   }

   public boolean isBool4() {
      return bool4;
   }

   public boolean isBool5() {
      return bool5;
   }

   public boolean isBool6() {
      return bool6;
   }

   public boolean isBool7() {
      return bool7;
   }

   public boolean isBool8() {
      return bool8;
   }

   public String getOption1() {
      return option1;
   }

   public String getOption2() {
      return option2;
   }

   public String getOption3() {
      return option3;
   }

   public String getOption4() {
      return option4;
   }

   /**
    * Read-only accessors for values taken from the element in readXml; none of them is written by
    * writeAttributes.
    */
   public int getTemplateId() { return templateId; }
   public Object getComponentId() { return componentId; }
   public String getNamespace() { return namespace; }
   public MWInstrument getInstrument() { return instrument; }
   /** Line 1 is the base figure's line. */
   public Color getLineColor1() { return getLineColor(); }
   public float[] getLineDash1() { return getDashPattern(); }

   public Enums.Visibility getVisibility() {
      return visibility;
   }

   public Integer getVisibleBarSize() {
      return visibleBarSize;
   }

   public Integer getVisibleInterval() {
      return visibleInterval;
   }

   public boolean isAlertEnabled() {
      return alertEnabled;
   }

   public boolean isShowAlert() {
      return showAlert;
   }

   public boolean isPlaySound() {
      return playSound;
   }

   public boolean isUsePresetSound() {
      return usePresetSound;
   }

   public boolean isAlertAllBarSizes() {
      return alertAllBarSizes;
   }

   public int getAlertBarSize() {
      return alertBarSize;
   }

   public boolean isSendEmail() {
      return sendEmail;
   }

   public String getEmailAddress() {
      return emailAddress;
   }

   public File getSoundFile() {
      return soundFile;
   }

   @Override
   protected void writeAttributes(PrintWriter out) {
      // Base attributes come first so this class's attributes follow them on the same start tag.
      super.writeAttributes(out);
      // showLegend, period and input are always written, so input must be non-null here, which
      // readXml ensures by resetting it to MIDPOINT.
      out.write(" showLegend=\"" + showLegend + "\"");
      out.write(" period=\"" + period + "\"");
      out.write(" input=\"" + input.name() + "\"");
      // MIDPOINT is the reset value in readXml, so omitting it loses nothing on the next read.
      if (input2 != null && input2 != Enums.StudyInput.MIDPOINT) out.write(" input2=\"" + input2.name() + "\"");
      if (method != null) out.write(" method=\"" + method.name() + "\"");
      if (method2 != null) out.write(" method2=\"" + method2.name() + "\"");
      // The guards mirror the defaults in readXml: anything skipped here is restored to the same
      // default when the element is read again.
      if (period2 > 0) out.write(" period2=\"" + period2 + "\"");
      if (period3 > 0) out.write(" period3=\"" + period3 + "\"");
      if (period4 > 0) out.write(" period4=\"" + period4 + "\"");
      if (period5 > 0) out.write(" period5=\"" + period5 + "\"");
      if (barSize > 0) out.write(" barSize=\"" + barSize + "\"");
      if (barSize2 > 0) out.write(" barSize2=\"" + barSize2 + "\"");
      if (barSize3 > 0) out.write(" barSize3=\"" + barSize3 + "\"");
      if (barSize4 > 0) out.write(" barSize4=\"" + barSize4 + "\"");
      if (shift != 0) out.write(" shift=\"" + shift + "\"");
      if (shift2 != 0) out.write(" shift2=\"" + shift2 + "\"");
      if (shift3 != 0) out.write(" shift3=\"" + shift3 + "\"");
      if (shift4 != 0) out.write(" shift4=\"" + shift4 + "\"");
      if (shift5 != 0) out.write(" shift5=\"" + shift5 + "\"");
      if (range != 2.0) out.write(" range=\"" + range + "\"");
      if (range2 != 2.0) out.write(" range2=\"" + range2 + "\"");
      if (range3 != 2.0) out.write(" range3=\"" + range3 + "\"");
      if (value1 != 0) out.write(" value1=\"" + value1 + "\"");
      if (value2 != 0) out.write(" value2=\"" + value2 + "\"");
      if (value3 != 0) out.write(" value3=\"" + value3 + "\"");
      if (value4 != 0) out.write(" value4=\"" + value4 + "\"");
      if (value5 != 0) out.write(" value5=\"" + value5 + "\"");
      if (value6 != 0) out.write(" value6=\"" + value6 + "\"");
      if (value7 != 0) out.write(" value7=\"" + value7 + "\"");
      if (value8 != 0) out.write(" value8=\"" + value8 + "\"");
      if (!bool1) out.write(" bool1=\"false\"");
      if (!bool2) out.write(" bool2=\"false\"");
      if (!bool3) out.write(" bool3=\"false\"");
      if (!bool4) out.write(" bool4=\"false\"");
      if (!bool5) out.write(" bool5=\"false\"");
      if (!bool6) out.write(" bool6=\"false\"");
      if (!bool7) out.write(" bool7=\"false\"");
      if (!bool8) out.write(" bool8=\"false\"");
      if (!showIndicator) out.write(" showIndicator=\"false\"");
      // Free-text options are XML-escaped because they go inside quoted attribute values.
      if (!CommonUtils.isEmpty(option1)) out.write(" option1=\"" + HttpUtil.escapeXml(option1) + "\"");
      if (!CommonUtils.isEmpty(option2)) out.write(" option2=\"" + HttpUtil.escapeXml(option2) + "\"");
      if (!CommonUtils.isEmpty(option3)) out.write(" option3=\"" + HttpUtil.escapeXml(option3) + "\"");
      if (!CommonUtils.isEmpty(option4)) out.write(" option4=\"" + HttpUtil.escapeXml(option4) + "\"");

      if (!showLine1) out.write(" showLine1=\"false\"");
      if (!showLine2) out.write(" showLine2=\"false\"");
      if (!showLine3) out.write(" showLine3=\"false\"");
      if (!showLine4) out.write(" showLine4=\"false\"");
      if (!showLine5) out.write(" showLine5=\"false\"");
      // ALL is the field's initial value, so only other visibility values need to be written.
      if (visibility != null && visibility != Enums.Visibility.ALL) out.print(" visibility=\"" + visibility.name() + "\"");
      if (visibleBarSize != null) out.print(" visibleBarSize=\"" + visibleBarSize + "\"");
      if (visibleInterval != null) out.print(" visibleInterval=\"" + visibleInterval + "\"");

      // Alert attributes exist only for study names supportsAlerts accepts; for others nothing
      // about alerts is written.
      if (supportsAlerts(studyName)) {
         out.write(" alertEnabled=\"" + alertEnabled + "\"");
         if (alertEnabled) {
            // The detailed alert settings are written only while alerts are on, matching readXml,
            // which reads them only when alertEnabled is true.
            out.write(" alertAllBarSizes=\"" + alertAllBarSizes + "\"");
            out.write(" alertBarSize=\"" + alertBarSize + "\"");
            out.write(" showAlert=\"" + showAlert + "\"");
            out.write(" playSound=\"" + playSound + "\"");
            out.write(" usePresetSound=\"" + usePresetSound + "\"");
            out.write(" sendEmail=\"" + sendEmail + "\"");
            out.write(" emailAddress=\"" + HttpUtil.escapeXml(emailAddress) + "\"");
            // The absolute path is stored, so the file is found again on read regardless of the
            // working directory.
            if (soundFile != null) out.write(" soundFile=\"" + HttpUtil.escapeXml(soundFile.getAbsolutePath()) + "\"");
         }
      }
   }

   @Override
   protected void writeChildren(PrintWriter out, String indent) {
      // Colours and strokes go out as child elements after the base figure's children, under the
      // same names readXml looks up.
      super.writeChildren(out, indent);
      CommonUtils.writeColor(out, lineColor2, "lineColor2", indent);
      CommonUtils.writeColor(out, lineColor3, "lineColor3", indent);
      CommonUtils.writeColor(out, lineColor4, "lineColor4", indent);
      CommonUtils.writeColor(out, lineColor5, "lineColor5", indent);
      CommonUtils.writeColor(out, barColor, "barColor", indent);
      CommonUtils.writeColor(out, barColor2, "barColor2", indent);
      CommonUtils.writeColor(out, barColor3, "barColor3", indent);
      CommonUtils.writeColor(out, barColor4, "barColor4", indent);
      CommonUtils.writeColor(out, color1, "color1", indent);
      CommonUtils.writeColor(out, color2, "color2", indent);
      CommonUtils.writeColor(out, color3, "color3", indent);
      CommonUtils.writeColor(out, color4, "color4", indent);
      CommonUtils.writeColor(out, fillColor2, "fillColor2", indent);
      CommonUtils.writeColor(out, indUpColor, "indUpColor", indent);
      CommonUtils.writeColor(out, indDownColor, "indDownColor", indent);
      // Passes the resolved width, so an unset lineWidth2 is handed to writeStroke as
      // getDefaultLineWidth(); on the next read a lineStroke2 element then supplies a concrete
      // width.
      writeStroke(out, getLineWidth2(), lineDash2, "lineStroke2", indent);
      writeStroke(out, getLineWidth3(), lineDash3, "lineStroke3", indent);
      writeStroke(out, getLineWidth4(), lineDash4, "lineStroke4", indent);
      writeStroke(out, getLineWidth5(), lineDash5, "lineStroke5", indent);
   }

   @Override
   protected void readXml(Element el2) {
      // Resets the fields to their declared defaults before reading, so an attribute missing from
      // this element cannot leave a value from an earlier read or copyFrom in place.
      input = Enums.StudyInput.MIDPOINT;
      input2 = Enums.StudyInput.MIDPOINT;
      showLegend = true;
      method = null;
      method2 = null;
      enabled = true;
      range = 2;
      range2 = 2;
      range3 = 2;

      period = 20;
      period2 = -1;
      period3 = -1;
      period4 = -1;
      period5 = -1;
      barSize = 0;
      barSize2 = 0;
      barSize3 = 0;
      barSize4 = 0;
      shift = 0;
      shift2 = 0;
      shift3 = 0;
      shift4 = 0;
      shift5 = 0;
      showLine1 = true;
      showLine2 = true;
      showLine3 = true;
      showLine4 = true;
      showLine5 = true;

      value1 = 0;
      value2 = 0;
      value3 = 0;
      value4 = 0;
      value5 = 0;
      value6 = 0;
      value7 = 0;
      value8 = 0;
      bool1 = true;
      bool2 = true;
      bool3 = true;
      bool4 = true;
      bool5 = true;
      bool6 = true;
      bool7 = true;
      bool8 = true;
      option1 = null;
      option2 = null;
      option3 = null;
      option4 = null;
      showIndicator = true;

      alertEnabled = false;
      // The alert defaults are re-read from ChartDefaults here, so they follow the current
      // defaults rather than those in force when the object was built.
      showAlert = ChartDefaults.isBorders();
      playSound = ChartDefaults.isShadows();
      alertAllBarSizes = true;
      alertBarSize = 0;
      usePresetSound = true;
      sendEmail = ChartDefaults.isHistory();
      emailAddress = ChartDefaults.getEmailTo();
      soundFile = null;

      // Runs after the reset and before this class's own parsing, so values this method reads
      // later override anything the base class set.
      super.readXml(el2);
      // The legacy per-indicator tags carry the template, component, namespace and instrument
      // under the same names StudyModel writes.
      String v = el2.getAttribute("tplId");
      templateId = CommonUtils.isEmpty(v) ? -1 : CommonUtils.parseInt(v);
      v = el2.getAttribute("componentId");
      // For example componentId="42" gives Integer 42, while "main" stays the string "main".
      componentId = CommonUtils.isEmpty(v) ? null : CommonUtils.isNumeric(v) ? (Object)Integer.valueOf(v) : v;
      v = el2.getAttribute("namespace");
      namespace = CommonUtils.isEmpty(v) ? null : v;
      // A failure while reading the instrument is printed and swallowed, leaving the instrument
      // unchanged, so the rest of the settings still load.
      Element iel = HttpUtil.findChildElement("instrument", el2);
      try {
         instrument = iel == null ? null : MWInstrument.read(iel);
      } catch (Exception e) {
         e.printStackTrace();
      }

      String str = el2.getAttribute("input");
      if (!CommonUtils.isEmpty(str)) {
         // valueOf throws on an unknown name; fromElement catches that and returns null for the
         // whole element.
         input = Enums.StudyInput.valueOf(str);
      }
      str = el2.getAttribute("input2");
      if (!CommonUtils.isEmpty(str)) {
         input2 = Enums.StudyInput.valueOf(str);
      }
      str = el2.getAttribute("method");
      if (!CommonUtils.isEmpty(str)) {
         method = Enums.StudyMethod.valueOf(str);
      }
      str = el2.getAttribute("method2");
      if (!CommonUtils.isEmpty(str)) {
         method2 = Enums.StudyMethod.valueOf(str);
      }
      str = el2.getAttribute("showLegend");
      if (!CommonUtils.isEmpty(str)) {
         showLegend = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("period");
      if (!CommonUtils.isEmpty(str)) {
         // Each numeric attribute replaces its default only when present and non-empty.
         period = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("period2");
      if (!CommonUtils.isEmpty(str)) {
         period2 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("period3");
      if (!CommonUtils.isEmpty(str)) {
         period3 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("period4");
      if (!CommonUtils.isEmpty(str)) {
         period4 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("period5");
      if (!CommonUtils.isEmpty(str)) {
         period5 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("barSize");
      if (!CommonUtils.isEmpty(str)) {
         barSize = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("barSize2");
      if (!CommonUtils.isEmpty(str)) {
         barSize2 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("barSize3");
      if (!CommonUtils.isEmpty(str)) {
         barSize3 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("barSize4");
      if (!CommonUtils.isEmpty(str)) {
         barSize4 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("shift");
      if (!CommonUtils.isEmpty(str)) {
         shift = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("shift2");
      if (!CommonUtils.isEmpty(str)) {
         shift2 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("shift3");
      if (!CommonUtils.isEmpty(str)) {
         shift3 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("shift4");
      if (!CommonUtils.isEmpty(str)) {
         shift4 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("shift5");
      if (!CommonUtils.isEmpty(str)) {
         shift5 = CommonUtils.parseInt(str);
      }
      str = el2.getAttribute("range");
      if (!CommonUtils.isEmpty(str)) {
         range = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("range2");
      if (!CommonUtils.isEmpty(str)) {
         range2 = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("range3");
      if (!CommonUtils.isEmpty(str)) {
         range3 = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("value1");
      if (!CommonUtils.isEmpty(str)) {
         value1 = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("value2");
      if (!CommonUtils.isEmpty(str)) {
         value2 = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("value3");
      if (!CommonUtils.isEmpty(str)) {
         value3 = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("value4");
      if (!CommonUtils.isEmpty(str)) {
         value4 = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("value5");
      if (!CommonUtils.isEmpty(str)) {
         value5 = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("value6");
      if (!CommonUtils.isEmpty(str)) {
         value6 = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("value7");
      if (!CommonUtils.isEmpty(str)) {
         value7 = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("value8");
      if (!CommonUtils.isEmpty(str)) {
         value8 = CommonUtils.parseDouble(str);
      }
      str = el2.getAttribute("bool1");
      if (!CommonUtils.isEmpty(str)) {
         bool1 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("bool2");
      if (!CommonUtils.isEmpty(str)) {
         bool2 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("bool3");
      if (!CommonUtils.isEmpty(str)) {
         bool3 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("bool4");
      if (!CommonUtils.isEmpty(str)) {
         bool4 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("bool5");
      if (!CommonUtils.isEmpty(str)) {
         bool5 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("bool6");
      if (!CommonUtils.isEmpty(str)) {
         bool6 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("bool7");
      if (!CommonUtils.isEmpty(str)) {
         bool7 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("bool8");
      if (!CommonUtils.isEmpty(str)) {
         bool8 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("showIndicator");
      if (!CommonUtils.isEmpty(str)) {
         showIndicator = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("option1");
      if (!CommonUtils.isEmpty(str)) {
         // Options are stored unescaped; the DOM parser has already decoded any entities that
         // writeAttributes added.
         option1 = str;
      }
      str = el2.getAttribute("option2");
      if (!CommonUtils.isEmpty(str)) {
         option2 = str;
      }
      str = el2.getAttribute("option3");
      if (!CommonUtils.isEmpty(str)) {
         option3 = str;
      }
      str = el2.getAttribute("option4");
      if (!CommonUtils.isEmpty(str)) {
         option4 = str;
      }
      str = el2.getAttribute("showLine1");
      if (!CommonUtils.isEmpty(str)) {
         showLine1 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("showLine2");
      if (!CommonUtils.isEmpty(str)) {
         showLine2 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("showLine3");
      if (!CommonUtils.isEmpty(str)) {
         showLine3 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("showLine4");
      if (!CommonUtils.isEmpty(str)) {
         showLine4 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("showLine5");
      if (!CommonUtils.isEmpty(str)) {
         showLine5 = CommonUtils.parseBoolean(str);
      }
      str = el2.getAttribute("lineWidth");
      if (!CommonUtils.isEmpty(str)) {
         setLineWidth(CommonUtils.parseFloat(str));
      }
      str = el2.getAttribute("lineWidth2");
      if (!CommonUtils.isEmpty(str)) {
         // lineWidth2 to lineWidth5 are not in the reset list, so when the attribute is absent the
         // earlier value remains.
         lineWidth2 = CommonUtils.parseFloat(str);
      }
      str = el2.getAttribute("lineWidth3");
      if (!CommonUtils.isEmpty(str)) {
         lineWidth3 = CommonUtils.parseFloat(str);
      }
      str = el2.getAttribute("lineWidth4");
      if (!CommonUtils.isEmpty(str)) {
         lineWidth4 = CommonUtils.parseFloat(str);
      }
      str = el2.getAttribute("lineWidth5");
      if (!CommonUtils.isEmpty(str)) {
         lineWidth5 = CommonUtils.parseFloat(str);
      }

      // Colours are assigned whatever readColor returns, so each call replaces all fifteen of
      // them.
      lineColor2 = readColor("lineColor2", el2);
      lineColor3 = readColor("lineColor3", el2);
      lineColor4 = readColor("lineColor4", el2);
      lineColor5 = readColor("lineColor5", el2);
      barColor = readColor("barColor", el2);
      barColor2 = readColor("barColor2", el2);
      barColor3 = readColor("barColor3", el2);
      barColor4 = readColor("barColor4", el2);
      color1 = readColor("color1", el2);
      color2 = readColor("color2", el2);
      color3 = readColor("color3", el2);
      color4 = readColor("color4", el2);
      fillColor2 = readColor("fillColor2", el2);
      indUpColor = readColor("indUpColor", el2);
      indDownColor = readColor("indDownColor", el2);

      Element el;
      // Stroke child elements are read after the lineWidthN attributes and override them; for
      // example lineWidth2="1.5" with a lineStroke2 width of "3" yields 3, and a lineStroke2
      // without a width clears it to null so the default applies.
      if ((el = HttpUtil.findChildElement("lineStroke2", el2)) != null) {
         lineWidth2 = parseWidth(el.getAttribute("width"));
         lineDash2 = parseDash(el.getAttribute("dash"));
      }
      if ((el = HttpUtil.findChildElement("lineStroke3", el2)) != null) {
         lineWidth3 = parseWidth(el.getAttribute("width"));
         lineDash3 = parseDash(el.getAttribute("dash"));
      }
      if ((el = HttpUtil.findChildElement("lineStroke4", el2)) != null) {
         lineWidth4 = parseWidth(el.getAttribute("width"));
         lineDash4 = parseDash(el.getAttribute("dash"));
      }
      if ((el = HttpUtil.findChildElement("lineStroke5", el2)) != null) {
         lineWidth5 = parseWidth(el.getAttribute("width"));
         lineDash5 = parseDash(el.getAttribute("dash"));
      }
      str = el2.getAttribute("visibility");
      if (!CommonUtils.isEmpty(str)) {
         // visibility, visibleBarSize and visibleInterval are not reset above, so they keep prior
         // values when their attributes are absent.
         visibility = Enums.Visibility.valueOf(str);
      }
      str = el2.getAttribute("visibleBarSize");
      if (!CommonUtils.isEmpty(str)) {
         visibleBarSize = CommonUtils.parseInteger(str);
      }
      str = el2.getAttribute("visibleInterval");
      if (!CommonUtils.isEmpty(str)) {
         visibleInterval = CommonUtils.parseInteger(str);
      }

      // Mirrors writeAttributes: for other studies the alert fields keep the defaults set at the
      // top of this method.
      if (supportsAlerts(studyName)) {
         str = el2.getAttribute("alertEnabled");
         if (!CommonUtils.isEmpty(str)) {
            alertEnabled = CommonUtils.parseBoolean(str);
         }
         // The detailed settings are read only after alertEnabled is known, so a disabled alert
         // always reloads with the defaults.
         if (alertEnabled) {
            str = el2.getAttribute("alertAllBarSizes");
            if (!CommonUtils.isEmpty(str)) {
               alertAllBarSizes = CommonUtils.parseBoolean(str);
            }
            str = el2.getAttribute("alertBarSize");
            if (!CommonUtils.isEmpty(str)) {
               alertBarSize = CommonUtils.parseInt(str);
            }
            str = el2.getAttribute("showAlert");
            if (!CommonUtils.isEmpty(str)) {
               showAlert = CommonUtils.parseBoolean(str);
            }
            str = el2.getAttribute("playSound");
            if (!CommonUtils.isEmpty(str)) {
               playSound = CommonUtils.parseBoolean(str);
            }
            str = el2.getAttribute("usePresetSound");
            if (!CommonUtils.isEmpty(str)) {
               usePresetSound = CommonUtils.parseBoolean(str);
            }
            str = el2.getAttribute("sendEmail");
            if (!CommonUtils.isEmpty(str)) {
               sendEmail = CommonUtils.parseBoolean(str);
            }
            // Assigned without an empty check, so an absent attribute leaves the empty string that
            // DOM getAttribute returns for a missing attribute.
            emailAddress = el2.getAttribute("emailAddress");
            str = el2.getAttribute("soundFile");
            if (!CommonUtils.isEmpty(str)) {
               File file = new File(str);
               // A path that no longer exists is dropped and soundFile stays null.
               if (file.exists()) soundFile = file;
            }
         }
      }
   }

   /**
    * Splits a comma list into floats; for example "4,2" gives {4.0, 2.0}, and since
    * StringTokenizer skips empty tokens "4,,2" also gives two entries.
    */
   private static float[] parseDash(String str) {
      // Null here means no dash pattern, which is what the lineDash fields use for unset.
      if (CommonUtils.isEmpty(str)) return null;

      StringTokenizer st = new StringTokenizer(str, ",");
      float dash[] = new float[st.countTokens()];
      int j = 0;
      while (st.hasMoreTokens()) {
         dash[j++] = CommonUtils.parseFloat(st.nextToken()).floatValue();
      }
      return dash;
   }

   /**
    * Returns null for an empty attribute so the caller's getter falls back to the default width.
    */
   private static Float parseWidth(String str) {
      if (CommonUtils.isEmpty(str)) return null;

      return CommonUtils.parseFloat(str);
   }

   @Override
   public boolean supportsDefaultOutline() {
      // enabled is reset to true in readXml and is not read from XML or copied by copyFrom.
      return enabled;
   }

   @Override
   public boolean hasText() {
      return false;
   }

   @Override
   public void copyFrom(Figure2 fig) {
      super.copyFrom(fig);
      // Throws ClassCastException if fig is not an IndicatorSettings.
      IndicatorSettings hs = (IndicatorSettings) fig;
      // studyName, enabled, templateId, componentId, namespace and instrument are not copied and
      // keep this object's values.
      this.showLegend = hs.showLegend;
      this.input = hs.input;
      this.input2 = hs.input2;
      this.method = hs.method;
      this.method2 = hs.method2;
      this.range = hs.range;
      this.range2 = hs.range2;
      this.range3 = hs.range3;
      this.period = hs.period;
      this.period2 = hs.period2;
      this.period3 = hs.period3;
      this.period4 = hs.period4;
      this.period5 = hs.period5;
      this.barSize = hs.barSize;
      this.barSize2 = hs.barSize2;
      this.barSize3 = hs.barSize3;
      this.barSize4 = hs.barSize4;
      this.shift = hs.shift;
      this.shift2 = hs.shift2;
      this.shift3 = hs.shift3;
      this.shift4 = hs.shift4;
      this.shift5 = hs.shift5;
      this.showLine1 = hs.showLine1;
      this.showLine2 = hs.showLine2;
      this.showLine3 = hs.showLine3;
      this.showLine4 = hs.showLine4;
      this.showLine5 = hs.showLine5;
      this.lineColor2 = hs.lineColor2;
      this.lineColor3 = hs.lineColor3;
      this.lineColor4 = hs.lineColor4;
      this.lineColor5 = hs.lineColor5;
      this.lineWidth2 = hs.lineWidth2;
      this.lineWidth3 = hs.lineWidth3;
      this.lineWidth4 = hs.lineWidth4;
      this.lineWidth5 = hs.lineWidth5;
      // The dash arrays are shared by reference, so changing an element of one affects both
      // objects.
      this.lineDash2 = hs.lineDash2;
      this.lineDash3 = hs.lineDash3;
      this.lineDash4 = hs.lineDash4;
      this.lineDash5 = hs.lineDash5;
      this.color1 = hs.color1;
      this.color2 = hs.color2;
      this.color3 = hs.color3;
      this.color4 = hs.color4;
      this.barColor = hs.barColor;
      this.barColor2 = hs.barColor2;
      this.barColor3 = hs.barColor3;
      this.barColor4 = hs.barColor4;
      this.fillColor2 = hs.fillColor2;
      this.indUpColor = hs.indUpColor;
      this.indDownColor = hs.indDownColor;
      this.value1 = hs.value1;
      this.value2 = hs.value2;
      this.value3 = hs.value3;
      this.value4 = hs.value4;
      this.value5 = hs.value5;
      this.value6 = hs.value6;
      this.value7 = hs.value7;
      this.value8 = hs.value8;
      this.bool1 = hs.bool1;
      this.bool2 = hs.bool2;
      this.bool3 = hs.bool3;
      this.bool4 = hs.bool4;
      this.bool5 = hs.bool5;
      this.bool6 = hs.bool6;
      this.bool7 = hs.bool7;
      this.bool8 = hs.bool8;
      this.option1 = hs.option1;
      this.option2 = hs.option2;
      this.option3 = hs.option3;
      this.option4 = hs.option4;
      this.showIndicator = hs.showIndicator;
      this.visibleBarSize = hs.visibleBarSize;
      this.visibleInterval = hs.visibleInterval;
      this.visibility = hs.visibility;
      this.alertEnabled = hs.alertEnabled;
      this.alertAllBarSizes = hs.alertAllBarSizes;
      this.alertBarSize = hs.alertBarSize;
      this.showAlert = hs.showAlert;
      this.playSound = hs.playSound;
      this.usePresetSound = hs.usePresetSound;
      this.sendEmail = hs.sendEmail;
      this.emailAddress = hs.emailAddress;
      this.soundFile = hs.soundFile;
   }

   /**
    * Only the study name "MA_CROSS" passes, and that name is not in the constructor's list.
    */
   private static boolean supportsAlerts(String name) {
      return CommonUtils.contains(name, new String[] {
            "MA_CROSS"
      });
   }

   /**
    * Builds settings from any element, using its tag as the study name.
    */
   public static IndicatorSettings fromElement(Element el) {
      String name = el.getTagName();
      // An element with an empty tag name yields null.
      if (CommonUtils.isEmpty(name)) return null;

      try {
         // Uppercased so the name matches the constructor list and supportsAlerts; getTagName2
         // lowercases it on output.
         IndicatorSettings settings = new IndicatorSettings(name.toUpperCase());
         settings.readXml(el);
         return settings;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   @Override
   public InteractiveItem createRenderer(DrawableArea p) {
      // No interactive item exists for these settings, so callers get null for any area.
      return null;
   }
}
