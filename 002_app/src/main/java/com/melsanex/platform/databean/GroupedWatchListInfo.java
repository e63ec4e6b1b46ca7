/*
 * Holds the saved layout of a grouped quote sheet window and converts it to and from an XML config
 * string. Window flags, bounds, table columns and named groups of tickers live in fields, and the
 * XML string kept by the base class is their persisted form. Calling setConfig always re-parses
 * the new string into the fields. Going the other way, updateXML and update serialize the fields
 * with genXML and pass the result back through setConfig. Group order is kept by the name list,
 * and the map looks up each group by that name.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.WindowTheme;

import app.columns.ColumnConfig;
import app.columns.TableConfig;

import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GroupedWatchListInfo extends MFrameInfo
{
  private TableConfig iTableConfig;
  private Rectangle iBounds;
  private boolean iMaximized;

  public GroupedWatchListInfo()
  {
    // Field initializers run after super() returns and before the rest of this body, so the
    // defaults below are already in place when parse fills in the real values.
    super(-1, Enums.FrameType.QUOTE_SHEET);
    // An empty root parses to the defaults: not maximized, open, edit mode on, not always on top,
    // bounds 0,0,500,600, the default columns and no groups.
    setConfig("<quote_sheet></quote_sheet>");
  }

  public GroupedWatchListInfo(String name)
  {
    this();
    setName(name);
  }

  public GroupedWatchListInfo(int id)
  {
    super(id, Enums.FrameType.QUOTE_SHEET);
    setConfig("<quote_sheet></quote_sheet>");
  }

  public GroupedWatchListInfo(Element el)
  {
    super(-1, Enums.FrameType.QUOTE_SHEET);
    // The element is parsed directly and is not stored as the config string; the string is rebuilt
    // from the fields on the next updateXML or update.
    parse(el);
  }

  @Override
  public void setConfig(String config)
  {
    super.setConfig(config);
    parse();
  }

  public boolean isEditMode()
  {
    return iEditMode;
  }

  public void setEditMode(boolean editMode)
  {
    iEditMode = editMode;
  }

  public boolean isAlwaysOnTop()
  {
    return iAlwaysOnTop;
  }

  public void setAlwaysOnTop(boolean alwaysOnTop)
  {
    iAlwaysOnTop = alwaysOnTop;
  }

  /**
   * The order list and the map must change together, because genXML walks the names and looks each
   * one up in the map.
   */
  public void addGroup(String name, List tickers)
  {
    iGroupNames.add(name);
    iGroupMap.put(name, new GroupInfo(name, tickers));
  }

  public void removeGroup(String name)
  {
    iGroupNames.remove(name);
    iGroupMap.remove(name);
  }

  public void renameGroup(String oldName, String newName)
  {
    GroupInfo gi = (GroupInfo)iGroupMap.get(oldName);
    if (gi == null) return;

    // Only the list records order, so the new name goes back into the old slot: renaming B to X in
    // [A, B, C] gives [A, X, C]. Re-putting into the LinkedHashMap moves X to the end of the map's
    // order, but that does not matter because serialization follows the list.
    int idx = iGroupNames.indexOf(oldName);
    if (idx < 0) return;
    iGroupMap.remove(oldName);
    iGroupNames.remove(oldName);
    iGroupNames.add(idx, newName);
    gi.setName(newName);
    iGroupMap.put(newName, gi);
  }

  public void setGroupNames(List names)
  {
    iGroupNames = names;
  }

  public void setGroupMap(Map map)
  {
    iGroupMap = map;
  }

  public Map getGroupMap()
  {
    return iGroupMap;
  }

  public TableConfig getTableConfig()
  {
    return iTableConfig;
  }

  public boolean isMaximized()
  {
    return iMaximized;
  }

  public GroupInfo getGroup(String name)
  {
    return (GroupInfo)iGroupMap.get(name);
  }

  public List getGroupNames()
  {
    return iGroupNames;
  }

  public Rectangle getBounds()
  {
    return iBounds;
  }

  public void setBounds(Rectangle bounds)
  {
    iBounds = bounds;
  }

  @Override
  public void update()
  {
    // A sheet without a name is logged and given a generated name such as "QS:" plus the current
    // milliseconds before it is saved.
    if (CommonUtils.isEmpty(getName()))
    {
      CommonUtils.log.severe("QuoteSheetInfo::update() name is null!");
      setName("QS:" + System.currentTimeMillis());
      CommonUtils.reportError();
    }
    // The XML is regenerated before the base update runs, so the stored config reflects the
    // current field values.
    updateXML();
    super.update();
  }

  public String getXMLNoHeader()
  {
    return genXML(false);
  }

  public void updateXML()
  {
    // The generated XML goes through setConfig and is therefore parsed straight back in, which
    // replaces the group map, the name list and the table config with new objects.
    setConfig(genXML(true));
  }

  @SuppressWarnings("unchecked")
  private String genXML(boolean header)
  {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    out.println("<quote_sheet name=\"" + HttpUtil.escapeXml(getName()) + "\" maximized=\"" + iMaximized + "\" open=\"" +
        isOpen() + "\" editMode=\"" + iEditMode + "\" alwaysOnTop=\"" + iAlwaysOnTop + "\">");
    if (iBounds != null)
      out.println("<bounds x=\"" + iBounds.x + "\" y=\"" + iBounds.y + "\" width=\"" + iBounds.width + "\" height=\"" + iBounds.height + "\"/>");
    out.println("<columns>");
    // Each column is saved under its first name, and parse looks it up again by that id.
    for(ColumnConfig col : (List<ColumnConfig>)iTableConfig.getColumns())
    {
      out.println("<column id=\"" + HttpUtil.escapeXml(col.names[0]) + "\" width=\"" + col.getWidth() + "\"/>");
    }
    out.println("</columns>");

    for(String name : (List<String>)iGroupNames)
    {
      GroupInfo gi = (GroupInfo)iGroupMap.get(name);
      // A name with no matching map entry is skipped rather than written as an empty group.
      if (gi == null) continue;
      out.print("<group name=\"" + HttpUtil.escapeXml(name) + "\"");
      if (gi.getLink() != null)
        out.print(" link=\"" + HttpUtil.escapeXml(gi.getLink().name()) + "\"");
      out.println(">");
      // A color equal to the current theme's group default is not written, so groups that use the
      // default keep following the theme after a reload.
      if (gi.getForeground() != null && !CommonUtils.equal(gi.getForeground(), WindowTheme.getTheme().GROUP_FOREGROUND))
        CommonUtils.writeElement(out, gi.getForeground(), "foreground", " ");
      if (gi.getBackground() != null && !CommonUtils.equal(gi.getBackground(), WindowTheme.getTheme().GROUP_BACKGROUND))
        CommonUtils.writeElement(out, gi.getBackground(), "background", " ");

      out.println("<instruments>");
    
      for (Ticker t : (List<Ticker>)gi.getTickers())   
        out.println(t.getInstrument().toXML());
      out.println("</instruments>");
      out.println("</group>");
    }
    out.println("</quote_sheet>");
    out.flush();
    return sw.toString();
  }

  private void parse()
  {
    try
    {
      // If parsing fails, the stack trace is printed and the fields keep whatever values they had
      // before.
      Document doc = HttpUtil.parseXmlString(getConfig());
      parse(doc.getDocumentElement());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @SuppressWarnings("unchecked")
  private void parse(Element element)
  {
    iMaximized = CommonUtils.parseBooleanOrDefault(element.getAttribute("maximized"), false);
    setOpen(CommonUtils.parseBooleanOrDefault(element.getAttribute("open"), true));
    iEditMode = CommonUtils.parseBooleanOrDefault(element.getAttribute("editMode"), true);
    iAlwaysOnTop = CommonUtils.parseBooleanOrDefault(element.getAttribute("alwaysOnTop"), false);
    String name = element.getAttribute("name");
    if (!CommonUtils.isEmpty(name))
      setName(name);

    // These are the default bounds when there is no bounds element; when the element exists, each
    // of the four attributes overwrites its default.
    iBounds = new Rectangle(0, 0, 500, 600);
    Element boundsEl = HttpUtil.findChildElement("bounds", element);
    if (boundsEl != null)
    {
      iBounds.x = CommonUtils.parseInt(boundsEl.getAttribute("x"));
      iBounds.y = CommonUtils.parseInt(boundsEl.getAttribute("y"));
      iBounds.width = CommonUtils.parseInt(boundsEl.getAttribute("width"));
      iBounds.height = CommonUtils.parseInt(boundsEl.getAttribute("height"));
    }
    List<Element> columnEls = HttpUtil.findChildElements("column", HttpUtil.findChildElement("columns", element));
    iTableConfig = new TableConfig();
    if (CommonUtils.isEmpty((Collection)columnEls))
    {
      // With no column elements, the empty TableConfig created above is replaced by one built from
      // copies of the default column set.
      iTableConfig = new TableConfig(ChartDefaults.getDefaultColumnNames());
    }
    else
    {
      for(Element inel : columnEls)
      {
        String id = inel.getAttribute("id");
        // A saved "symbol" id is loaded as the "symbolDisplay" column.
        if (CommonUtils.equal((Object)id, (Object)"symbol"))
          id = "symbolDisplay";
        ColumnConfig col = ColumnConfig.findByName(id);
        // Ids that match no known column are dropped silently.
        if (col == null) continue;

        // Set the column width only if the width attribute is present
        String s = inel.getAttribute("width");
        if (!CommonUtils.isEmpty(s)) col.setWidth(CommonUtils.parseInt(s));
        iTableConfig.addColumn(col);
      }
    }

    // Both collections are replaced on every parse, so any map or list handed out earlier by a
    // getter no longer reflects this sheet.
    iGroupMap = new LinkedHashMap<String, GroupInfo>();
    iGroupNames = new ArrayList<String>();
    List<Element> groups = HttpUtil.findChildElements("group", element);
    if (CommonUtils.isEmpty((Collection)groups)) return;

    for(Element groupEl : groups)
    {
      List ticks = new ArrayList();
      Element instrs = HttpUtil.findChildElement("instruments", groupEl);
      boolean invalidInstr = false;
      if (instrs != null)
      {
        List<Element> instElements = HttpUtil.findChildElements("instrument", instrs);
        if (!CommonUtils.isEmpty((Collection)instElements))
        {
          for(Element instr : instElements)
          {
            try
            {
              MWInstrument inst = MWInstrument.read(instr);
              if (inst == null)
              {
                invalidInstr = true;
                CommonUtils.log.warning("QuoteSheetInfo::parse() unable to load instrument: " + instr.getAttribute("symbol"));
                continue;
              }
              Ticker t = Ticker.getTicker(inst);
              // A null ticker is skipped without marking the group as invalid.
              if (t != null) ticks.add(t);
            }
            catch (Exception e)
            {
              // An exception while reading one instrument skips only that instrument and also does
              // not mark the group as invalid.
              e.printStackTrace();
            }
          }
        }
      }
      // A group is dropped only when it ends up with no tickers and at least one instrument
      // returned null. If 3 of 3 fail, the group is dropped; if 1 of 3 fails, it is kept with 2
      // tickers; a group with no instruments element is kept empty.
      if (CommonUtils.isEmpty((Collection)ticks) && invalidInstr) continue;


      String groupName = groupEl.getAttribute("name");
      iGroupNames.add(groupName);
      GroupInfo gi = new GroupInfo(groupName, ticks);
      String link = groupEl.getAttribute("link");
      if (!CommonUtils.isEmpty(link))
      {
        try
        {
          // An unknown link name is logged and the group keeps no link.
          gi.setLink(Enums.ChartLink.valueOf(link));
        }
        catch (IllegalArgumentException e)
        {
          CommonUtils.log.warning("QuoteSheetInfo::parse() unknown link: " + link);
        }
      }
      Element fgEl = HttpUtil.findChildElement("foreground", groupEl);
      if (fgEl != null)
        gi.setForeground(CommonUtils.parseColor(fgEl));
      Element bgEl = HttpUtil.findChildElement("background", groupEl);
      if (bgEl != null)
        gi.setBackground(CommonUtils.parseColor(bgEl));

      iGroupMap.put(groupName, gi);
    }
  }

  private boolean iEditMode = true, iAlwaysOnTop = false;
  private Map iGroupMap = new LinkedHashMap();
  private List iGroupNames = new ArrayList();

  @SuppressWarnings("unchecked")
  public static List getUnOpenQuoteSheets()
  {
    List sheets = new ArrayList();
    for(MFrameInfo mfi : (List<MFrameInfo>)getUnOpenMFrames())
      if (mfi instanceof GroupedWatchListInfo)
        sheets.add((GroupedWatchListInfo)mfi);
    return sheets;
  }

  @SuppressWarnings("unchecked")
  public static List getQuoteSheets()
  {
    List sheets = new ArrayList();
    for(MFrameInfo mfi : (List<MFrameInfo>)getMFrames())
      if (mfi instanceof GroupedWatchListInfo)
        sheets.add((GroupedWatchListInfo)mfi);
    return sheets;
  }
}
