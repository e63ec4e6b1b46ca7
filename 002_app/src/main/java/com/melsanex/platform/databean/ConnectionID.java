/*
 * Identifies a service connection by name, ID and ServiceType, persisted as a "name|ID|service"
 * string. It resolves to a live ServiceInstance on demand by searching ServiceHome's providers.
 * Equality is decided by the resolved instance rather than by the stored fields, so it depends on
 * which providers are present when the call is made.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.util.List;

public class ConnectionID {

  /**
   * Missing trailing parts leave their fields null. A third part that names no ServiceType
   * constant is ignored and also leaves the service null.
   */
  public ConnectionID(String persist) {
  	List<String> parts = CommonUtils.split(persist, '|');
  	if (CommonUtils.isEmpty(parts))
  		return;
  	iName = parts.get(0);
  	if (parts.size() > 1)
  		iID = parts.get(1);
  	if (parts.size() > 2) {
	  	try {
  			iService = ServiceType.valueOf(parts.get(2));
	  	} catch (Exception e) { // ignore
	  	}
  	}
  }
  public ConnectionID(String name, String ID, ServiceType type) {
  	iName = name;
  	iID = ID;
  	iService = type;
  }

  /**
   * Two IDs that both resolve to no provider compare equal, because both sides are null. An
   * argument that is not a ConnectionID fails the cast and yields false.
   */
  @Override
  public boolean equals(Object o) {
  	if (o == null) return false;
  	if (o == this) return true;
  	try {
  		ConnectionID cid = (ConnectionID)o;
  		return getConnection() == cid.getConnection();
  	} catch (Exception e) {
  	}
  	return false;
  }

  /**
   * Matches by name first, then by ID, then by the primary descriptor's service type, returning
   * the first provider that fits at each stage.
   */
  public ServiceInstance getConnection() {
  	List<ServiceInstance> providers = ServiceHome.getProviders();
  	if (CommonUtils.isEmpty(providers))
  		return null;
  	for (ServiceInstance instance : providers)
  		if (instance != null && CommonUtils.isEqual(instance.getServiceInfo().getName(), iName))
  			return instance;

  	for (ServiceInstance instance : providers)
  		if (instance != null && CommonUtils.isEqual(instance.getServiceInfo().getID(), iID))
  			return instance;

  	for (ServiceInstance instance : providers)
  		if (instance != null && instance.getPrimaryDescriptor().getServiceType() == iService)
  			return instance;

  	for (ServiceInstance instance : providers)
  		if (instance != null && CommonUtils.isEqual(instance.getServiceInfo().getName(), iName))
  			return instance;

  	for (ServiceInstance instance : providers)
  		if (instance != null && CommonUtils.isEqual(instance.getServiceInfo().getID(), iID))
  			return instance;

  	for (ServiceInstance instance : providers)
  		if (instance != null && instance.getPrimaryDescriptor().getServiceType() == iService)
  			return instance;

  	return null;
  }

  public ServiceType getService() {
  	return iService;
  }

  public String getPersistString() {
  	return iName + '|' + iID + '|' + (iService == null ? "" : iService.name());
  }

  /**
   * Prefers the name, then the username of the profile for the service type, and finally the
   * persist string.
   */
  @Override
  public String toString() {
  	if (!CommonUtils.isEmpty(iName))
  		return iName;
  	if (iService != null) {
    	BrokerServiceProfile bsp = ServiceHome.getServiceInstance(iService);
    	if (bsp != null)
    		return bsp.getUsername();
  	}
  	return getPersistString();
  }

  private String iName;
  private String iID;
  private ServiceType iService;

}
