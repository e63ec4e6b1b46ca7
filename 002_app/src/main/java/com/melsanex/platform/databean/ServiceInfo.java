/*
 * Holds one connection setup made of up to four ConnectionInfo roles (primary broker, real-time,
 * historical and news), plus a name, an ID, a counter and a googleStocks flag. read fills it from
 * either a single broker element or a service_instance element with service children. toXML writes
 * the service_instance form back, emitting one service element per distinct connection with a
 * services attribute that names the roles it covers. Unset real-time and historical roles fall
 * back to the primary connection, and the news role is filled only from connections whose
 * descriptor or profile reports isDemoOnly. Both read paths can change the global ticker-paused
 * default in ChartDefaults.
 */
package com.melsanex.platform.databean;

import static com.melsanex.common.CommonUtils.isEmptyCollection;
import static com.melsanex.common.CommonUtils.isEqual;
import static com.melsanex.common.CommonUtils.isNullOrEmpty;
import static com.melsanex.common.CommonUtils.isOneOf;
import static com.melsanex.common.CommonUtils.nullToEmpty;
import static com.melsanex.common.CommonUtils.parseBoolean;
import static com.melsanex.common.HttpUtil.findChildElements;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.w3c.dom.Element;

public class ServiceInfo implements Cloneable
{
  /**
   * Copies the name, the flag and the four role references, so both objects share the same
   * ConnectionInfo instances; ID and counter keep their own values.
   */
  public void updateFrom(ServiceInfo si)
  {
    name = si.name;
    googleStocks = si.googleStocks;
    primaryInfo = si.primaryInfo;
    realTimeInfo = si.realTimeInfo;
    historicalInfo = si.historicalInfo;
    newsInfo = si.newsInfo;
  }
  
  /**
   * Falls back to the primary descriptor's username when no name is set, and to an empty string
   * when there is no primary or no descriptor.
   */
  public String getName()
  {
    if (!isNullOrEmpty(name))
      return name;
    return (primaryInfo == null || primaryInfo.getDescriptor() == null) ? "" : primaryInfo.getDescriptor().getUsername();
  }

  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getID()
  {
    return ID;
  }
  
  public ConnectionID getConnectionID()
  {
    return new ConnectionID(getName(), getID(), (primaryInfo == null) ? null : primaryInfo.getType());
  }

  public String getService()
  {
    return (primaryInfo == null || primaryInfo.getDescriptor() == null) ? "" : primaryInfo.getDescriptor().getUsername();
  }

  public ServiceType getType()
  {
    return (primaryInfo == null) ? null : primaryInfo.getType();
  }

  public ConnectionInfo getPrimaryInfo()
  {
    return primaryInfo;
  }

  /**
   * Setting a primary fills any role that is still null with it, and fills news only when the
   * descriptor is demo-only; roles already set are kept, and passing null clears only the primary.
   */
  public void setPrimaryInfo(ConnectionInfo primaryInfo)
  {
    this.primaryInfo = primaryInfo;

    if (primaryInfo == null)
      return;
    if (realTimeInfo == null) {
      primaryInfo.getDescriptor().supportsStopOrders();
      realTimeInfo = primaryInfo;
    }
    if (historicalInfo == null) {
      primaryInfo.getDescriptor().supportsLimitOrders();
      historicalInfo = primaryInfo;
    }
    if (newsInfo == null && primaryInfo.getDescriptor().isDemoOnly())
      newsInfo = primaryInfo;
  }

  public ConnectionInfo getRealTimeInfo()
  {
    return realTimeInfo;
  }

  public void setRealTimeInfo(ConnectionInfo info)
  {
    this.realTimeInfo = info;
  }

  public ConnectionInfo getHistoricalInfo()
  {
    return historicalInfo;
  }

  public void setHistoricalInfo(ConnectionInfo info)
  {
    this.historicalInfo = info;
  }

  public ConnectionInfo getNewsInfo()
  {
    return newsInfo;
  }

  public void setNewsInfo(ConnectionInfo newsInfo)
  {
    this.newsInfo = newsInfo;
  }
  
  public boolean isGoogleStocks()
  {
    return googleStocks;
  }

  public void setGoogleStocks(boolean googleStocks)
  {
    this.googleStocks = googleStocks;
  }

  public int getCounter()
  {
    return counter;
  }

  public void setCounter(int counter)
  {
    this.counter = counter;
  }
  
  /**
   * Returns the current value and then increments it: with counter 5 it returns 5 and leaves 6.
   */
  public int nextCounter()
  {
    return counter++;
  }

  /**
   * The primary is written first, with BROKER plus each role it holds or that is null; real-time,
   * historical and news follow only if they are set and not already written. For example, a
   * primary also used for real-time, a separate historical connection, null news and a non-demo
   * profile give BROKER|REALTIME and then HISTORICAL.
   */
  public String toXML()
  {
    StringWriter swriter = new StringWriter();
    PrintWriter pwriter = new PrintWriter(swriter);

    pwriter.println("<service_instance name=\"" + HttpUtil.escapeXml(getName()) + "\" id=\"" + HttpUtil.escapeXml(getID()) + "\" googleStocks=\"" + googleStocks + "\" counter=\"" + counter + "\">");
    
    if (primaryInfo != null)
    {
      String services = "BROKER";
      BrokerServiceProfile bp = ServiceHome.getServiceInstance(primaryInfo.getType());

      bp.supportsStopOrders();
      if (primaryInfo == realTimeInfo || realTimeInfo == null)
        services += "|REALTIME";
      bp.supportsLimitOrders();
      if (primaryInfo == historicalInfo || historicalInfo == null)
        services += "|HISTORICAL";
      if (bp.isDemoOnly() && (primaryInfo == newsInfo || newsInfo == null))
        services += "|NEWS";

      writeService(primaryInfo, services, pwriter);
    }
    // Roles are compared by reference here, so a distinct ConnectionInfo that happens to be equal
    // to the primary still gets its own service element.
    if (realTimeInfo != null && realTimeInfo != primaryInfo)
    {
      String services = "REALTIME";
      BrokerServiceProfile bp = ServiceHome.getServiceInstance(realTimeInfo.getType());
      bp.supportsLimitOrders();
      if (realTimeInfo == historicalInfo)
        services += "|HISTORICAL";
      if (bp.isDemoOnly() && realTimeInfo == newsInfo)
        services += "|NEWS";
      writeService(realTimeInfo, services, pwriter);
    }
    if (historicalInfo != null && !isOneOf(historicalInfo, realTimeInfo, primaryInfo))
    {
      String services = "HISTORICAL";
      BrokerServiceProfile bp = ServiceHome.getServiceInstance(historicalInfo.getType());
      if (bp.isDemoOnly() && historicalInfo == newsInfo)
        services += "|NEWS";
      writeService(historicalInfo, services, pwriter);
    }
    if (newsInfo != null && !isOneOf(newsInfo, primaryInfo, realTimeInfo, historicalInfo) && newsInfo.getDescriptor().isDemoOnly())
      writeService(newsInfo, "NEWS", pwriter);

    pwriter.println("</service_instance>");
    pwriter.flush();
    pwriter.close();
    return swriter.toString();
  }

  /**
   * clientId is written only when it is non-zero; a null username, server, password or connection
   * type becomes empty text.
   */
  private void writeService(ConnectionInfo info, String services, PrintWriter pwriter)
  {
    pwriter.println("<service type=\"" + info.getType().name() + "\" services=\"" + services + "\">");
    pwriter.println("  <username>" + HttpUtil.escapeXml(nullToEmpty(info.getUsername())) + "</username>");
    pwriter.println("  <server>" + HttpUtil.escapeXml(nullToEmpty(info.getServer())) + "</server>");
    pwriter.println("  <port>" + info.getPort() + "</port>");
    if (info.getClientId() != 0)
      pwriter.println("  <clientId>" + info.getClientId() + "</clientId>");
    pwriter.println("  <password>" + HttpUtil.escapeXml(nullToEmpty(info.getPassword())) + "</password>");
    pwriter.println("  <connectionType>" + nullToEmpty(info.getConnectionType()) + "</connectionType>");
    pwriter.println("</service>");
  }

  /**
   * Accepts two formats and returns false only when a non-broker element has no service children.
   */
  public boolean read(Element root)
  {
    // Single-connection form: values come from child elements or attributes, and the one
    // connection takes the primary, real-time and historical roles, plus news when it is
    // demo-only.
    if (root.getNodeName().equals("broker"))
    {
      ConnectionInfo info = new ConnectionInfo(ServiceType.read(HttpUtil.getNodeValueOrAttribute("provider", root)),
          HttpUtil.getNodeValueOrAttribute("username", root), HttpUtil.getNodeValueOrAttribute("server", root),
          HttpUtil.getIntValue("port", root), HttpUtil.getIntegerValue("connectionType", root));
      String pwd = HttpUtil.getNodeValueOrAttribute("password", root);
      if (!isNullOrEmpty(pwd))
        info.setPassword(pwd);
      String simulated = root.getAttribute("simulated");
      if (!isNullOrEmpty(simulated))
        ChartDefaults.setTickerPaused(parseBoolean(simulated));
      primaryInfo = info;
      realTimeInfo = info;
      info.getDescriptor().supportsLimitOrders();
      historicalInfo = info;
      if (info.getDescriptor().isDemoOnly())
        newsInfo = info;
      return true;
    }

    // Attributes that are missing or empty leave the current field values unchanged.
    String simulated = root.getAttribute("simulated");
    if (!isNullOrEmpty(simulated))
      ChartDefaults.setTickerPaused(parseBoolean(simulated));
    String googleStocks = root.getAttribute("googleStocks");
    if (!isNullOrEmpty(googleStocks))
      this.googleStocks = parseBoolean(googleStocks);
    String counter = root.getAttribute("counter");
    if (!isNullOrEmpty(counter))
      this.counter = CommonUtils.parseInt(counter);
    String name = root.getAttribute("name");
    if (!isNullOrEmpty(name))
      this.name = name;
    String id = root.getAttribute("id");
    if (!isNullOrEmpty(id))
      this.ID = id;

    List<Element> roots = findChildElements("service", root);
    if (isEmptyCollection(roots))
    {
      CommonUtils.AppLogger.warning("ServiceInfo::read() no services defined!");
      return false;
    }

    // Services with no registered profile are skipped with a warning. The first accepted service
    // goes through setPrimaryInfo so every role has a default, and then its services attribute
    // reassigns roles. Later elements override earlier ones for the same role, and matching is by
    // substring, so a list such as REALTIME|HISTORICAL sets both roles.
    for (Element element : roots)
    {
      ConnectionInfo info = readInfo(element);
      BrokerServiceProfile bp = ServiceHome.getServiceInstance(info.getType());
      if (bp == null)
      {
        CommonUtils.AppLogger.warning("ServiceInfo::read() descriptor not found: " + info.getType());
        continue;
      }

      if (primaryInfo == null)
        setPrimaryInfo(info);

      String services = element.getAttribute("services");
      if (services.indexOf("BROKER") >= 0)
        primaryInfo = info;
      if (services.indexOf("REALTIME") >= 0) {
        bp.supportsStopOrders();
        realTimeInfo = info;
      }
      if (services.indexOf("HISTORICAL") >= 0) {
        bp.supportsLimitOrders();
        historicalInfo = info;
      }
      if (services.indexOf("NEWS") >= 0 && bp.isDemoOnly())
        newsInfo = info;
    }

    // Returns true even when every service element was skipped.
    return true;
  }

  /**
   * Reads the service element's children; clientId and password are set only when present and
   * non-empty, so absent ones keep the ConnectionInfo defaults.
   */
  private ConnectionInfo readInfo(Element root)
  {
    ConnectionInfo info = new ConnectionInfo(ServiceType.read(HttpUtil.getNodeValueByName("type", root)),
        HttpUtil.getNodeValueByName("username", root), HttpUtil.getNodeValueByName("server", root),
        HttpUtil.getIntValue("port", root), HttpUtil.getIntegerValue("connectionType", root));
    String cid = HttpUtil.getNodeValueByName("clientId", root);
    if (!isNullOrEmpty(cid))
      info.setClientId(CommonUtils.parseInt(cid));
    String password = HttpUtil.getNodeValueByName("password", root);
    if (!isNullOrEmpty(password))
      info.setPassword(password);
    
    return info;
  }

  /**
   * Compares the displayed name, googleStocks and all four roles, and ignores ID and counter. An
   * argument that is not a ServiceInfo fails the cast and ends in the catch block, which gives
   * false.
   */
  public boolean equals(Object o)
  {
    if (o == null) return false;
    if (o == this) return true;

    try
    {
      ServiceInfo that = (ServiceInfo) o;

      if (!isEqual(getName(), that.getName()))
        return false;
      if (googleStocks != that.googleStocks)
        return false;
      if (!isEqual(primaryInfo, that.primaryInfo))
        return false;
      if (!isEqual(realTimeInfo, that.realTimeInfo))
        return false;
      if (!isEqual(historicalInfo, that.historicalInfo))
        return false;
      if (!isEqual(newsInfo, that.newsInfo))
        return false;
      return true;
    } catch (Exception e)
    {
    }

    return false;
  }

  /**
   * Each non-null role is cloned separately, so roles that shared one object in the original refer
   * to distinct copies in the clone; null is returned if cloning throws.
   */
  public ServiceInfo clone()
  {
    try
    {
      ServiceInfo cl = (ServiceInfo) super.clone();
      cl.primaryInfo = primaryInfo == null ? null : primaryInfo.clone();
      cl.realTimeInfo = realTimeInfo == null ? null : realTimeInfo.clone();
      cl.historicalInfo = historicalInfo == null ? null : historicalInfo.clone();
      cl.newsInfo = newsInfo == null ? null : newsInfo.clone();
      cl.ID = ID;
      return cl;
    } catch (Exception e)
    {
    }
    return null;
  }

  private String name;
  private boolean googleStocks = false;
  private int counter = 0;
  /**
   * Defaults to the creation time in milliseconds as text; read replaces it when the id attribute
   * is present.
   */
  private String ID = System.currentTimeMillis()+"";
  private ConnectionInfo primaryInfo, realTimeInfo, historicalInfo, newsInfo;
}
