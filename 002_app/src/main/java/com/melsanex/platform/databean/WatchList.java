/*
 * Keeps a named list of instruments together with its table column layout, and converts both to
 * and from an XML string held in iConfig. setConfig parses that string into the list type, service
 * type, columns, and either one flat ticker list (watch list, type "W" or blank) or named groups
 * that each carry their own tickers (quote sheet, type "Q"). updateCfg writes the current state
 * back in the same format, so changes show in getConfig only after it runs. readInstrument
 * resolves each stored instrument by id, by symbol and exchange, or by service type, and otherwise
 * builds and registers a new one through a matching provider. Most mutators build a new list and
 * assign it rather than editing the old one.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import base.ObservableBean;
import app.columns.ColumnConfig;
import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.service.SymbolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Ordering and equality both use the name only; the raw Comparable is served by the bridge method
 * at the end of the class.
 */
public class WatchList extends ObservableBean implements Cloneable, Comparable
{
  /**
   * -1 from the no-argument constructor, and reset to -1 by clone.
   */
  private int iId;
  private String iName;
  /**
   * "W" marks a watch list and "Q" a quote sheet; isWatchList also accepts a blank value.
   */
  private String iType="W";
  private String iConfig;
  private List iColumns=new ArrayList();
  /**
   * Watch lists use iTickers, while quote sheets keep their tickers inside each GroupInfo in
   * iGroups.
   */
  private List iTickers=new ArrayList();
  private List iGroups=new ArrayList();
  /**
   * Null means unspecified; it picks the broker profile in loadDefaultColumns and is the fallback
   * source type in readInstrument.
   */
  private Enums.ServiceType iServiceType;

  public WatchList()
  {
    this(-1);
  }

  /**
   * Columns are seeded from the default service instance's position columns, one copy each, so
   * later width or visibility edits do not touch the profile's objects; with no instance the list
   * starts empty.
   */
  public WatchList(int id)
  {
    iId=id;
    BrokerServiceProfile service=ServiceHome.getServiceInstance(null);
    if(service!=null) 
    {
      for(ColumnConfig col : service.getPositionDisplayColumns()) 
      {
        iColumns.add(col.copy());    
      }
    }    
  }

  /**
   * A blank property name yields "", and "name" yields getName(), which may be null.
   */
  public String format(String propName)
  {
    if(CommonUtils.isBlank(propName)) return "";
    if(propName.equals("name")) return getName();
    return super.format(propName);
  }
  
  public int getId()
  {
    return iId;
  }
  
  public void setId(int id)
  {
    iId=id;
  }
  
  public String getType()
  {
    return iType;
  }

  public void setType(String type)
  {
    iType=type;
  }

  public String getName()
  {
    return iName;
  }

  public void setName(String name)
  {
    iName=name;
  }
  
  public List<Ticker> getTickers()
  {
    return iTickers;
  }

  public void setTickers(List list)
  {
    iTickers=list;
  }
  
  /**
   * A watch list de-duplicates iTickers in first-seen order and skips nulls; any other type
   * flattens the groups instead. For example, groups [A,B] and [B,C] give [A,B,C], with duplicates
   * found through Ticker.equals.
   */
  public List getActiveTickers()
  {
    ArrayList list=new ArrayList();
    if(isWatchList())
    {
      for(Iterator itr=iTickers.iterator();itr.hasNext();)
      {
        Ticker t=(Ticker)itr.next();
        if(t!=null && !list.contains(t))
          list.add(t);      
      }
    }
    else
    {
      for(Iterator itr=iGroups.iterator();itr.hasNext();)
      {
        GroupInfo info=(GroupInfo)itr.next();
        for(Iterator itr2=info.getTickers().iterator();itr2.hasNext();)
        {
          Ticker t=(Ticker)itr2.next();
          if(t!=null && !list.contains(t))
            list.add(t);      
        }
      }      
    }
    return list;
  }
  
  /**
   * Counts iTickers only, nulls and duplicates included, so a quote sheet's group contents are not
   * counted.
   */
  public int size()
  {
    if(iTickers==null) return 0;
    return iTickers.size();
  }
  
  public List getGroups()
  {
    return iGroups;
  }

  public void setGroups(List groups)
  {
    iGroups=groups;
  }
  
  public List getGroupNames()
  {
    List names=new ArrayList();
    for(Iterator iter=iGroups.iterator(); iter.hasNext();) 
    {
      GroupInfo group=(GroupInfo)iter.next();
      names.add(group.getName());
    }
    return names;
  }
  
  /**
   * Returns the first group whose name matches, or null when there are no groups or no match.
   */
  public GroupInfo getGroup(String groupName)
  {
    if(CommonUtils.isEmpty(iGroups)) return null;
    for(Iterator iter=iGroups.iterator(); iter.hasNext();) 
    {
      GroupInfo group=(GroupInfo)iter.next();
      if(CommonUtils.equalsSafe(group.getName(), groupName)) return group;
    }
    return null;
  }
  
  public String getConfig()
  {
    return iConfig;
  }
  
  /**
   * Type is reset to "W" and tickers are cleared before parsing, so values from an earlier config
   * do not survive. A blank config loads the default columns and returns, leaving groups
   * untouched.
   */
  public void setConfig(String cfg) throws MWException
  {
    iConfig=cfg;
    iType="W";
    iTickers=new ArrayList();
    if(CommonUtils.isBlank(iConfig))
    {
      loadDefaultColumns();
      return;
    }
      
    // Non-blank root attributes "type" and "srvc" override the reset type and the current service
    // type.
    Element root=HttpUtil.parseXmlString(iConfig).getDocumentElement();
    String type=root.getAttribute("type");
    if(!CommonUtils.isBlank(type)) iType=type;
    String srvc=root.getAttribute("srvc");
    if(!CommonUtils.isBlank(srvc)) iServiceType=Enums.ServiceType.read(srvc);
    List elems;
    elems=HttpUtil.findChildElements("column", HttpUtil.findChildElement("columns", root));
    if(CommonUtils.isEmpty(elems)) 
    {
      // Here a failure while loading defaults is printed and ignored, whereas the blank-config
      // branch lets it propagate.
      try {
        loadDefaultColumns();
      }
      catch(Exception e)
      {
        e.printStackTrace();        
      }
    } else {
      List columns=new ArrayList();
      Map map=new LinkedHashMap();
      for(Iterator itr=elems.iterator();itr.hasNext();)
      {
        Element elem=(Element)itr.next();
        String name=elem.getAttribute("id");
        // A column id of "symbol" is looked up as "symbolDisplay".
        if(CommonUtils.equalsSafe(name, "symbol")) name="symbolDisplay";
        // Ids with no matching column config are dropped.
        ColumnConfig cinfo=ColumnConfig.findByName(name);
        if(cinfo!=null)
        {
          String width=elem.getAttribute("width");
          if(!CommonUtils.isBlank(width)) cinfo.setWidth(CommonUtils.parseInt(width));
          // A column listed without a "visible" attribute is shown.
          cinfo.visible=true;
          String visible=elem.getAttribute("visible");
          if(!CommonUtils.isBlank(visible)) cinfo.visible=CommonUtils.parseBoolean(visible);
          columns.add(cinfo);
          map.put(cinfo.names[0], cinfo);
        }
      }

      // Detail columns not named in the XML are appended as hidden copies. For example, XML
      // listing symbolDisplay and last with detail columns symbolDisplay, bid, last yields
      // symbolDisplay, last, then bid hidden.
      if(isWatchList())
      {
        for(ColumnConfig cinfo : ServiceHome.getDetailColumns())
        {
          if(!map.containsKey(cinfo.names[0]))
          {
            ColumnConfig clone=cinfo.copy();
            clone.visible=false;
            columns.add(clone);
          }
        }
      }
      iColumns=columns;
    } 
      
    // Each group element becomes a GroupInfo with its own tickers, optional chart link and colors;
    // other types read tickers from the root's instruments.
    if(isQuoteSheet())
    {
      elems=HttpUtil.findChildElements("group",root);
      List groups=new ArrayList();
      for(Iterator itr=elems.iterator();itr.hasNext();)
      {
        Element elem=(Element)itr.next();
        String name=elem.getAttribute("name");
        List tickers=readTickers(elem);
        GroupInfo info=new GroupInfo(name,tickers);
        String sLinkChart=elem.getAttribute("link");
        if(!CommonUtils.isBlank(sLinkChart))
        {
          // An unrecognised link name is logged and the group is kept without a link.
          try { info.setLink(Enums.ChartLink.valueOf(sLinkChart)); }
          catch(IllegalArgumentException e) { CommonUtils.log.warning("WatchList::setConfig() unknown link: "+sLinkChart); }
        }
        Element child;
        if((child=HttpUtil.findChildElement("foreground",elem))!=null)
        {
          info.setForeground(CommonUtils.parseColor(child));
        }
        if((child=HttpUtil.findChildElement("background",elem))!=null)
        {
          info.setBackground(CommonUtils.parseColor(child));
        }
        groups.add(info);
      }
      iGroups=groups;
    } else {
      iTickers=readTickers(root);
    }
  }
  
  
  /**
   * Tickers already present are moved to the end. For example, [A,B,C] plus [B,D] gives [A,C,B,D].
   * Each element removes only one existing occurrence, and any earlier reference from getTickers
   * keeps the old contents.
   */
  public void addTickers(List list)
  {
    if(CommonUtils.isEmpty(list)) return;
    List nls=new ArrayList(iTickers);
    for(Iterator itr=list.iterator();itr.hasNext();)
    {
      Ticker t=(Ticker)itr.next();
      if(nls.contains(t)) nls.remove(t);
    }
    nls.addAll(list);
    iTickers=nls;
  }
  
  /**
   * The ticker currently at start is the anchor; after the moved tickers are removed, they are
   * inserted before it. For example, [A,B,C,D] with start 1 and [D] gives [A,D,B,C]. If the anchor
   * itself is being moved, the list goes to the front: [D,B] gives [D,B,A,C].
   */
  public void addTickers(int start, List list)
  {
    if(CommonUtils.isEmpty(list)) return;
    if(start<0) start=0;
    List nls=new ArrayList(iTickers);
    // A start at or past the end appends, after removeAll has dropped every existing occurrence of
    // the added tickers.
    if(start>=nls.size())
    {
      nls.removeAll(list);
      nls.addAll(list);
      iTickers=nls;
      return;
    }
    Ticker nt=(Ticker)nls.get(start);
    nls.removeAll(list);
    int idx;
    if((idx=nls.indexOf(nt))<0) nls.addAll(0,list);
    else nls.addAll(idx,list);
    iTickers=nls;
  }
  
  /**
   * The index applies after the existing entry is removed; an index outside 0..size throws
   * IndexOutOfBoundsException from ArrayList.add. A null ticker is ignored.
   */
  public void addTicker(int idx, Ticker t)
  {
    if(t==null) return;
    List nls=new ArrayList(iTickers);
    nls.remove(t);
    nls.add(idx, t);
    iTickers=nls;
  }
  
  public void removeTicker(Ticker t)
  {
    if(t==null) return;
    List nls=new ArrayList(iTickers);
    nls.remove(t);
    iTickers=nls;
  }
  
  /**
   * Unlike the other mutators, this edits iTickers in place. Each element removes one occurrence,
   * and the result is true if any removal happened.
   */
  public boolean removeTickers(List list)
  {
    boolean modified=false;
    for(Iterator itr=list.iterator();itr.hasNext();)
    {
      if(iTickers.remove(itr.next())) modified=true; 
    }
    return modified;
    
  }
  
  public void removeGroup(GroupInfo info)
  {
    if(info==null) return;
    ArrayList l=new ArrayList(iGroups);
    l.remove(info);
    iGroups=l;
  }

  /**
   * No duplicate check, so the same group can be added twice.
   */
  public void addGroup(GroupInfo info)
  {
    if(info==null) return;
    ArrayList l=new ArrayList(iGroups);
    l.add(info);
    iGroups=l;
  }
  
  
  /**
   * Same behaviour as addTicker, including the exception for an out-of-range index.
   */
  public void updatePosition(Ticker t, int idx)
  {
    if(t==null) return;
    List nls=new ArrayList(iTickers);
    nls.remove(t);
    nls.add(idx, t);
    iTickers=nls;
  }
  
  /**
   * The index is clamped: negative becomes 0 and past the end appends. For example, moving G1 to 5
   * in [G1,G2,G3] gives [G2,G3,G1].
   */
  public void updatePosition(GroupInfo g, int idx)
  {
    if(g==null) return;
    List nls=new ArrayList(iGroups);
    nls.remove(g);
    if(idx<0) idx=0;
    if(idx>=nls.size()) nls.add(g);
    else nls.add(idx, g);
    iGroups=nls;
  }
  
  /**
   * Produces the format setConfig reads. Columns are keyed by their first name, and columns with
   * no names are skipped.
   */
  public void updateCfg()
  {
    StringBuffer sb=new StringBuffer(1000);
    sb.append("<watchlist name=\""+HttpUtil.escapeXml(getName())+"\" type=\""+CommonUtils.escapeAttribute(iType)+"\"");
    if(iServiceType!=null) sb.append(" srvc=\""+iServiceType.name()+"\"");
    sb.append(">");
    sb.append("<columns>");
    for(Iterator itr=iColumns.iterator();itr.hasNext();)
    {
      ColumnConfig cinfo=(ColumnConfig)itr.next();
      if(cinfo==null || cinfo.names==null || cinfo.names.length==0) continue;
      sb.append("<column id=\""+HttpUtil.escapeXml(cinfo.names[0])+"\" visible=\""+cinfo.visible+"\" width=\""+cinfo.getWidth()+"\"/>");
    }    
    sb.append("</columns>");

    if(isQuoteSheet())
    {
      for(Iterator itr=iGroups.iterator();itr.hasNext();)
      {
        GroupInfo group=(GroupInfo)itr.next();
        if(group==null) continue;
        sb.append("<group name=\""+HttpUtil.escapeXml(group.getName())+"\"");
        if(group.getLink()!=null) sb.append(" link=\""+HttpUtil.escapeXml(group.getLink().name())+"\"");
        sb.append(">");
        // Colors are written only when set and different from the current theme's group defaults.
        if(group.getForeground()!=null && !CommonUtils.equalsSafe(group.getForeground(), WindowTheme.getTheme().GROUP_FOREGROUND))
          sb.append(CommonUtils.colorToXml(group.getForeground(), "foreground"));
        if(group.getBackground()!=null && !CommonUtils.equalsSafe(group.getBackground(),WindowTheme.getTheme().GROUP_BACKGROUND))
          sb.append(CommonUtils.colorToXml(group.getBackground(), "background"));
        sb.append("<instruments>");
        for(Iterator itr2=group.getTickers().iterator();itr2.hasNext();)
        {
          Ticker t=(Ticker)itr2.next();
          // Null tickers and tickers without an instrument are not saved.
          if(t==null || t.getInstrument()==null) continue;
          sb.append(writeInstrument(t.getInstrument()));
        }
        sb.append("</instruments>");
        sb.append("</group>");
      }
    }
    else 
    {
      sb.append("<instruments>");
      for(Iterator itr=iTickers.iterator();itr.hasNext();)
      {
        Ticker t=(Ticker)itr.next();
        if(t==null || t.getInstrument()==null) continue;
        sb.append(writeInstrument(t.getInstrument()));
      }
      sb.append("</instruments>");
    }
    sb.append("</watchlist>");
    iConfig=sb.toString();
  }

  /**
   * Attributes equal to what readInstrument assumes are omitted: u when it equals sym, c when the
   * currency is null or USD, and pm and pld when 1. The mt attribute is omitted for stocks, which
   * are then read back with 0.01.
   */
  String writeInstrument(MWInstrument inst)
  {
    String exchange=inst.getExchangeSymbol();
    Enums.ServiceType st=inst.getSourceType();
    String str="<instr id=\""+inst.getId()+"\" sym=\""+HttpUtil.escapeXml(ComponentFactory.formatSymbol(inst.getSymbol()))+"\"";
    if(!CommonUtils.equalsSafe(inst.getUnderlying(), inst.getSymbol())) str+=" u=\""+HttpUtil.escapeXml(ComponentFactory.formatSymbol(inst.getUnderlying()))+"\"";
    if(!CommonUtils.isBlank(exchange)) str+=" e=\""+HttpUtil.escapeXml(ComponentFactory.formatSymbol(exchange))+"\"";
    if(inst.isIB() && CommonUtils.equalsSafe(exchange, "SMART")) { // primary exchange is only stored for SMART routed instruments
      if(!CommonUtils.isBlank(inst.getPrimaryExchangeSymbol()))
        str+=" pe=\""+HttpUtil.escapeXml(ComponentFactory.formatSymbol(inst.getPrimaryExchangeSymbol()))+"\"";
    }
    if(st!=null) str+=" s=\""+st.name()+"\"";
    // The type is always written because readInstrument needs "t" before it will build a new
    // instrument.
    str+=" t=\""+inst.getType().name()+"\"";
    if(inst.getCurrency()!=null && !CommonUtils.equalsSafe(inst.getCurrencySymbol(), "USD")) str+=" c=\""+inst.getCurrencySymbol()+"\"";
    if(!inst.isStock()) str+=" mt=\""+CommonUtils.formatDouble(inst.getMinTick())+"\"";
    if(inst.getExpiryDate()!=null) str+=" exp=\""+CommonUtils.formatDate(inst.getExpiryDate(), "yyyy-MM-dd")+"\"";
    if(inst.getPriceMagnifier()!=1) str+=" pm=\""+inst.getPriceMagnifier()+"\"";
    if(inst.getPLDivisor()!=1) str+=" pld=\""+inst.getPLDivisor()+"\"";
    return str+="/>";  
  }
  
  /**
   * Lookups are tried in order: id with matching symbol, symbol plus exchange, symbol plus service
   * type, symbol remapped to a provider's service, and an ELDERIO connection query. Only then is a
   * new instrument built and registered; null means the entry is dropped.
   */
  MWInstrument readInstrument(Element elem)
  {
    //read attributes using short and long variations
    String sid=elem.getAttribute("id");
    String symbol=elem.getAttribute("sym");
    if(CommonUtils.isBlank(symbol)) symbol=elem.getAttribute("symbol");
    String exch=elem.getAttribute("e");
    if(CommonUtils.isBlank(exch)) exch=elem.getAttribute("exchange");
    if(CommonUtils.isBlank(exch)) exch=elem.getAttribute("exch");
    
    // An element needs at least an id or a symbol.
    if(CommonUtils.isBlank(sid) && CommonUtils.isBlank(symbol)) 
    {
      CommonUtils.log.warning("WatchList::readInstrument() bad instrument, missing id and/or symbol");
      return null;
    }

    MWInstrument inst=null;
    if(!CommonUtils.isBlank(sid))
    {
      if((inst=MWInstrument.get(CommonUtils.parseInt(sid)))!=null)
      {
        if(CommonUtils.equalsSafe(symbol,inst.getSymbol())) return inst; //only accept the instrument with this id if the symbol matches
      }
    }
    
    //get instrument by symbol and exchange if available
    List instruments;
    // The first match wins; more than one match only logs a warning.
    if(!CommonUtils.isEmpty(instruments=MWInstrument.getAll(symbol,exch)))
    {
      if(instruments.size()>1) CommonUtils.log.warning("WatchList::readInstrument() multiple matches for: "+symbol+":"+exch);
      return (MWInstrument)instruments.get(0);
    }

    Enums.ServiceType srcWl=iServiceType; //default to the service type of this list
    if(!CommonUtils.isBlank(elem.getAttribute("s"))) //prefer the instrument's own source type
    {
      try
      {
        // A parse failure is ignored, keeping the list's service type.
        srcWl=Enums.ServiceType.read(elem.getAttribute("s"));
      } 
      catch(Exception e) {}
    }
    
    //get instrument by symbol and service type
    if((inst=MWInstrument.get(symbol, srcWl))!=null)
    {
      return inst;
    }

    // Without a type attribute there is too little data to build an instrument.
    if(CommonUtils.isBlank(elem.getAttribute("t")))
    {
      CommonUtils.log.warning("WatchList::readInstrument() instrument not found: "+symbol+":"+exch);
      return null;
    }
    
    
    String underlying=elem.getAttribute("u");
    if(CommonUtils.isBlank(underlying)) underlying=symbol;

    InstrumentType type=InstrumentType.STOCK; //read optional instrument type if available
    if(!CommonUtils.isBlank(elem.getAttribute("t")))
    {
      try
      {
        type=InstrumentType.valueOf(elem.getAttribute("t"));
      } 
      catch(Exception e) {}
    }
    // Defaults apply when attributes are absent: tick 0.01, USD currency, and magnifier and
    // divisor of 1.
    double mintick=0.01;
    if(!CommonUtils.isBlank(elem.getAttribute("mt"))) mintick=CommonUtils.parseDouble(elem.getAttribute("mt"));

    Date expdt=null;
    if(!CommonUtils.isBlank(elem.getAttribute("exp")))
    {
      try { expdt=CommonUtils.parseDate(elem.getAttribute("exp"), "yyyy-MM-dd"); } catch(Exception e) {}
    }
    
    Currency curr=Currency.get("USD");
    if(!CommonUtils.isBlank(elem.getAttribute("c")))
    {
      curr=Currency.get(elem.getAttribute("c"));
    }

    double priceMagnifier=1;
    if(!CommonUtils.isBlank(elem.getAttribute("pm"))) priceMagnifier=CommonUtils.parseDouble(elem.getAttribute("pm"));
    double plDivisor=1;
    if(!CommonUtils.isBlank(elem.getAttribute("pld"))) plDivisor=CommonUtils.parseDouble(elem.getAttribute("pld"));
    String pExch=exch; //primary exchange defaults to the exchange
    if(!CommonUtils.isBlank(elem.getAttribute("pe"))) pExch=elem.getAttribute("pe");
    
    //locate a provider for the service type, otherwise one supporting the instrument type
    ServiceInstance service=null;
    for(Iterator itr=ServiceHome.getProviders().iterator();itr.hasNext();)
    {
      ServiceInstance svc=(ServiceInstance)itr.next();
      if(svc.getPrimaryConnection().getDescriptor().getServiceType()==srcWl)
      {
        service=svc;
        break;
      }
    }
    // If no provider matches the service type, the first one supporting the instrument type is
    // used.
    if(service==null)
    {
      for(Iterator itr=ServiceHome.getProviders().iterator();itr.hasNext();)
      {
        ServiceInstance svc=(ServiceInstance)itr.next();
        if(svc.getPrimaryConnection().getDescriptor().supportsInstrumentType(type))
        {
          service=svc;
          break;
        }
      }
    }
    
    // With no provider at all, the instrument cannot be created.
    if(service==null) return null;
    
    Enums.ServiceType wlType=srcWl;
    Enums.ServiceType service_type=service.getPrimaryConnection().getType();
    //if the instrument comes from another service type, map symbol and exchange to the located service and look it up again
    if(wlType!=service_type)
    {
      symbol=SymbolUtil.mapServiceSymbol(underlying, symbol, type, expdt, wlType, service_type);
      exch=SymbolUtil.getServiceExchange(exch, pExch, type, wlType, service_type);
      if(!CommonUtils.isEmpty(instruments=MWInstrument.getAll(symbol,exch)))
      {
        if(instruments.size()>1) CommonUtils.log.warning("WatchList::readInstrument() multiple matches for: "+symbol+":"+exch);
        return (MWInstrument)instruments.get(0);
      }
    }
    
    if(service_type==Enums.ServiceType.ELDERIO) 
    { 
      // ELDERIO lookups use upper-case symbols, and its connection is asked first. A failure
      // there still falls through to building a new instrument.
      symbol=symbol.toUpperCase();
      try
      {
        MWInstrument mwi=service.getPrimaryConnection().getInstrument(symbol, type, curr, Exchange.get(exch));
        if(mwi!=null) return mwi;
      }
      catch(Exception e) { e.printStackTrace(); }
    }
    
    // A new instrument is bound to the chosen provider's connection id.
    inst=new MWInstrument(symbol,type,Exchange.get(exch),curr);
    inst.setSource(service.getServiceInfo().getConnectionID());
    // Only for the IB service type, a primary exchange is set when it differs from the exchange.
    if(service_type==Enums.ServiceType.IB)
    {
      if(!CommonUtils.isBlank(pExch) && !CommonUtils.equalsSafe(exch, pExch))
        inst.setPrimaryExchange(Exchange.get(pExch));
    }
    
    inst.setMinTick(mintick);
    if(expdt!=null) inst.setExpiryDate(expdt);
    inst.setUnderlying(underlying);
    // Cash instruments take their point size from the forex tick value; futures use point size 1
    // and a point value from the underlying's multiplier.
    if(inst.isCash()) inst.setPointSize(SymbolUtil.getForexTickValue(symbol));
    if(inst.isFuture()) {
      inst.setPointSize(1);
      inst.setPointValue(SymbolUtil.getMultiplier(underlying));
    }
    inst.setPriceMagnifier(priceMagnifier);
    inst.setPLDivisor(plDivisor);
    // Option strike and put/call are parsed from the symbol using the source service type.
    if(type==InstrumentType.OPTION)
    {
      OptionInfo oinfo=ComponentFactory.parseOptionSymbol(symbol,srcWl);
      inst.setStrikePrice(oinfo.strikePrice);
      inst.setOptionType(oinfo.putCall);
    }
    
    // If registration fails, null is returned and the ticker is not loaded.
    try
    {
      MWInstrument.create(inst);
    } 
    catch(Exception e) { e.printStackTrace(); return null; } 
    return inst;
  }
  
  /**
   * Only blank or "W" count; a type other than "W" or "Q" is neither a watch list nor a quote
   * sheet.
   */
  public boolean isWatchList()
  {
    if(CommonUtils.isBlank(iType) || CommonUtils.equalsSafe(iType,"W")) return true;
    return false;
  }

  public boolean isQuoteSheet()
  {
    return CommonUtils.equalsSafe(iType,"Q");
  }
  
  public Enums.ServiceType getServiceType()
  {
    return iServiceType;
  }
  
  public void setServiceType(Enums.ServiceType st)
  {
    this.iServiceType=st;
  }
  
  /**
   * Stores a copy of each config, so the caller's objects stay independent.
   */
  public void updateColumns(List cinfos)
  {
    List l=new ArrayList();
    for(Iterator itr=cinfos.iterator();itr.hasNext();)
    {
      ColumnConfig cinfo=(ColumnConfig)itr.next();
      l.add(cinfo.copy());
    }
    iColumns=l;
  }
  
  public List<ColumnConfig> getColumns()
  {
    return iColumns;
  }

  /**
   * The clone gets id -1, shares Ticker objects in a new list, and gets copied columns and cloned
   * groups. Name, type, config and service type carry over from super.clone. Null is returned if
   * cloning fails.
   */
  public WatchList clone()
  {
    try {
      WatchList wl=(WatchList)super.clone();
      wl.iId=-1;
      wl.iTickers=new ArrayList(iTickers);
      wl.iColumns=new ArrayList();
      if(!CommonUtils.isEmpty(iColumns))
      {
        for(Iterator itr=iColumns.iterator();itr.hasNext();)
          wl.iColumns.add(((ColumnConfig)itr.next()).copy());
      }
      wl.iGroups=new ArrayList();
      if(!CommonUtils.isEmpty(iGroups))
      {
        for(Iterator itr=iGroups.iterator();itr.hasNext();)
          wl.iGroups.add(((GroupInfo)itr.next()).clone());
      }
      return wl;
    }catch(Exception e) { e.printStackTrace(); }
    return null;
  }
  
  public String toString() {
    return getName();
  }
  
  /**
   * A null argument or null argument name sorts this list after; otherwise a null own name sorts
   * it first. Two null names each compare as 1.
   */
  public int compareTo(WatchList wl)
  {
    if(wl==null || wl.getName()==null) return 1;
    if(getName()==null) return -1;
    return getName().compareTo(wl.getName());
  }

  /**
   * Equality is by name only, so two lists with null names are equal. Objects of another class
   * fail the cast and compare unequal.
   */
  public boolean equals(Object o) {
    if(o==null) return false;
    try {
      WatchList wl=(WatchList)o;
      return CommonUtils.equalsSafe(wl.getName(), getName());
    }catch(Exception ex) {}
    return false;
  }
  
  /**
   * Reads the "instrument" children of "instruments", falling back to "instr"; instruments that
   * cannot be resolved are skipped.
   */
  private List readTickers(Element parent)
  {
    List list=new ArrayList();
    Element insElems=HttpUtil.findChildElement("instruments",parent); 
    List elems;
    if(CommonUtils.isEmpty(elems=HttpUtil.findChildElements("instrument", insElems))) //fall back to the compact element name
      elems=HttpUtil.findChildElements("instr", insElems);
    for(Iterator itr=elems.iterator();itr.hasNext();)
    {
      Element elem=(Element)itr.next();
      MWInstrument inst=readInstrument(elem);
      if(inst!=null) list.add(Ticker.getTicker(inst));
    }
    return list;    
  }

  /**
   * Builds the default column set, choosing between two layouts depending on the edition and
   * whether a broker profile exists.
   */
  private void loadDefaultColumns()
  {
    List columns=new ArrayList();
    Map map=new LinkedHashMap();
    BrokerServiceProfile service=ServiceHome.getServiceInstance(iServiceType);
    boolean hasBrokerService=service!=null;

    //column info may be null or not supported depending of service type
    Map supportedMap=new LinkedHashMap();
    List<ColumnConfig> apiColumns=ServiceHome.getDetailColumns();
    for(Iterator itr=apiColumns.iterator();itr.hasNext();)
    {
      ColumnConfig cinfo=(ColumnConfig)itr.next();
      if(cinfo==null) continue;
      // Detail columns are indexed by first name; null entries are skipped.
      supportedMap.put(cinfo.names[0], cinfo);
    }
    // Without the partner edition and with a broker profile, the profile's position columns come
    // first as copies, followed by the remaining detail columns, hidden.
    if(!Entitlements.isPartnerEdition() && hasBrokerService)
    {
      //use the broker's position columns, remaining detail columns are added hidden
      for(ColumnConfig col : service.getPositionDisplayColumns())
      {
        columns.add(col.copy());
        map.put(col.names[0], col);
      }
      for(ColumnConfig cinfo : apiColumns)
      {
        if(!map.containsKey(cinfo.names[0]))
        {
          ColumnConfig clone=cinfo.copy();
          clone.visible=false;
          columns.add(clone);
        }
      }
      iColumns=columns;
    }
    else
    {
      // Otherwise a fixed set of eight columns is added in order, each kept only if supported.
      iColumns=new ArrayList();
      addColumn(InstrumentColumns.SYMBOL,supportedMap,map);
      addColumn(InstrumentColumns.DESCRIPTION,supportedMap,map);
      addColumn(QuoteColumns.CHANGE,supportedMap,map);
      addColumn(QuoteColumns.CHANGE_PER,supportedMap,map);
      addColumn(QuoteColumns.BID_PRICE,supportedMap,map);
      addColumn(QuoteColumns.ASK_PRICE,supportedMap,map);
      addColumn(QuoteColumns.LAST_PRICE,supportedMap,map);
      addColumn(QuoteColumns.VOLUME,supportedMap,map);   
    }
  }
  
  /**
   * An empty supported map allows every column; otherwise a column whose first name is absent is
   * skipped. The added copy is visible and recorded in columns by first name.
   */
  private void addColumn(ColumnConfig c, Map supported, Map columns)
  {
    if(!CommonUtils.isEmpty(supported) && !supported.containsKey(c.names[0])) return;
    ColumnConfig clone=c.copy();
    clone.visible=true;
    ArrayList l=new ArrayList(iColumns);
    l.add(clone);
    iColumns=l;
    columns.put(clone.names[0], clone);
  }
  

  /**
   * A non-WatchList argument throws ClassCastException from the cast.
   */
  public int compareTo(Object arg0)
  {
    return compareTo((WatchList)arg0);
  }
}
