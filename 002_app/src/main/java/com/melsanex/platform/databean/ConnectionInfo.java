/*
 * Mutable holder of connection settings for one service type: server, port, username, password,
 * client id and an untyped connection type. equals() compares every setting except the password.
 * clone() makes a shallow field copy, so the clone shares the connection type object.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

public class ConnectionInfo implements Cloneable {

  /**
   * The client id defaults to 0 when it is not given.
   */
  public ConnectionInfo(ServiceType type, String username, String server, int port, Object connectionType) {
    this(type, username, server, port, 0, connectionType);
  }

  public ConnectionInfo(ServiceType type, String username, String server, int port, int clientId, Object connectionType) {
    iType = type;
    iUsername = username;
    iServer = server;
    iPort = port;
    iConnectionType = connectionType;
    iClientId = clientId;
  }

  public ServiceType getType() {
    return iType;
  }
  public void setType(ServiceType type) {
    iType = type;
  }

  public String getServer() {
    return iServer;
  }
  public void setServer(String server) {
    iServer = server;
  }

  public String getUsername() {
    return iUsername;
  }
  public void setUsername(String username) {
    iUsername = username;
  }

  public String getPassword() {
    return iPassword;
  }
  public void setPassword(String password) {
    iPassword = password;
  }

  public Object getConnectionType() {
    return iConnectionType;
  }
  public void setConnectionType(Object connectionType) {
    iConnectionType = connectionType;
  }

  public int getPort() {
    return iPort;
  }
  public void setPort(int port) {
    iPort = port;
  }

  public int getClientId() {
    return iClientId;
  }
  public void setClientId(int clientId) {
    iClientId = clientId;
  }

  /**
   * Looked up from ServiceHome by the current type on each call, so changing the type changes the
   * result.
   */
  public BrokerServiceProfile getDescriptor() {
    return ServiceHome.getServiceInstance(iType);
  }

  /**
   * Server and username are compared with strcmp, so blank values match. An argument that is not a
   * ConnectionInfo fails the cast and returns false.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      ConnectionInfo info = (ConnectionInfo)o;
      return iType == info.iType && strcmp(iServer, info.iServer) && strcmp(iUsername, info.iUsername) &&
           CommonUtils.isEqual(iConnectionType, info.iConnectionType) && iPort == info.iPort && iClientId == info.iClientId;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Two values that CommonUtils.isEmpty both accepts count as equal without consulting
   * CommonUtils.isEqual.
   */
  private boolean strcmp(String a, String b) {
    if (CommonUtils.isEmpty(a) && CommonUtils.isEmpty(b)) return true;
    return CommonUtils.isEqual(a, b);
  }

  /**
   * Returns null instead of throwing if cloning fails.
   */
  @Override
  public ConnectionInfo clone() {
    try {
     return (ConnectionInfo)super.clone();
    } catch (Exception e) {
    }
    return null;
  }

  private ServiceType iType;
  private String iServer;
  private String iUsername;
  private String iPassword;
  private int iPort;
  private int iClientId;
  private Object iConnectionType;
}
