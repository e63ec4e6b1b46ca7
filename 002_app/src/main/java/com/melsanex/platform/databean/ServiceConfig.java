/*
 * Wraps a broker connection setting held as XML and exposes provider, server, port, username and a
 * simulated flag as typed properties stored in the underlying XmlBean. Instances come from a DOM
 * node, from an XML string, or from field values that are escaped and assembled into a broker
 * element before being parsed. The simulated flag is also cached in a field after its first read.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import static com.melsanex.common.CommonUtils.isEqual;

import org.w3c.dom.Node;
import xmlbeans.XmlBean;

public class ServiceConfig extends XmlBean
{
  /**
   * Each constructor registers the same five property names before any getter or setter is used.
   */
  public ServiceConfig(Node root)
  {
    super(root);
    register("provider", "provider");
    register("simulated", "simulated");
    register("server", "server");
    register("port", "port");
    register("username", "username");
  }

  public ServiceConfig(String xmlString) throws MWException
  {
    super(xmlString);
    register("provider", "provider");
    register("simulated", "simulated");
    register("server", "server");
    register("port", "port");
    register("username", "username");
  }
  
  public ServiceConfig(String provider, String server, int port, String username, boolean simulated) throws MWException
  {
    this("<broker><provider>" + HttpUtil.escapeXml(provider) + "</provider><server>" + HttpUtil.escapeXml(server) + "</server><port>" + port + "</port><username>" + HttpUtil.escapeXml(username) + "</username><simulated>" + simulated + "</simulated></broker>");
  }


  /**
   * Builds a config with no server: for example, provider X, user U and not simulated give an
   * empty server element and port 0.
   */
  public ServiceConfig(String provider, String username, boolean simulated) throws MWException
  {
    this("<broker><provider>" + HttpUtil.escapeXml(provider) + "</provider><server></server><port>0</port><username>" + HttpUtil.escapeXml(username) + "</username><simulated>" + simulated + "</simulated></broker>");
  }

  public String getProvider()
  {
    return get("provider");
  }

  public void setProvider(String provider)
  {
    set("provider", provider);
  }

  public String getServer()
  {
    return get("server");
  }

  public void setServer(String server)
  {
    set("server", server);
  }

  public String getUsername()
  {
    return get("username");
  }

  public void setUsername(String username)
  {
    set("username", username);
  }

  public Integer getPort()
  {
    return getInteger("port");
  }

  public void setPort(Integer port)
  {
    setInteger("port", port);
  }

  /**
   * Reads the XML value only on the first call and caches it; setSimulated updates both the cache
   * and the XML.
   */
  public boolean isSimulated()
  {
    if (iSimulated != null) return iSimulated;
    iSimulated = getBoolean("simulated");
    return iSimulated;
  }
  private Boolean iSimulated;

  public void setSimulated(boolean simulated)
  {
    iSimulated = simulated;
    setBoolean("simulated", simulated);
  }

  /**
   * Two configs are equal when provider, server, port, simulated flag and username all match, each
   * compared through isEqual except the boolean flag.
   */
  public boolean equals(Object o)
  {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof ServiceConfig)) return false;
    ServiceConfig that = (ServiceConfig) o;
    return isEqual(getProvider(), that.getProvider())
        && isEqual(getServer(), that.getServer())
        && isEqual(getPort(), that.getPort())
        && isSimulated() == that.isSimulated()
        && isEqual(getUsername(), that.getUsername());
  }
}
