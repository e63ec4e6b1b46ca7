/*
 * Describes a named workspace backed by its own Derby database and a list of ServiceInfo
 * instances, and fires property changes for name, database name and in-use state. create builds
 * and registers a new database and stores the instance list as XML under the "connection" setting.
 * load reads that setting back through setXML. The first instance is the primary service.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import app.command.CommandRegistry;
import app.io.TradingListener;
import com.melsanex.common.ColumnKeys;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Workspace extends ObservableBean
{
  
  public Workspace()
  {
    
  }
  
  public Workspace(String name, String dbName, ServiceType type)
  {
    this.iName = name;
    this.iDBName = dbName;
    this.iService = type;
    if (CommonUtils.isNull(iService))
      iService = ServiceType.IB;
  }
  
  /** create, reporting its progress to the listener (a progress dialog). */
  public static void createWithProgress(Workspace ws, TradingListener listener) throws MWException { create(ws, listener); }

  /**
   * Fails with E_CREATE_WORKSPACE_DB before creating anything if that database file already exists
   * in the workspaces directory. Progress reaches the listener as 40, 10 and 5 through its price
   * and balance callbacks.
   */
  public static void create(Workspace ws, TradingListener listener) throws MWException
  {
    File dbFile = new File(ChartDefaults.getWorkspacesDir(), ws.getDBName());
    if (dbFile.exists())
      throw new MWException(ErrorCodes.E_CREATE_WORKSPACE_DB, Messages.getString("MSG_DATABASE_EXISTS", ws.getDBName()));
    
    String databaseName = ws.getDBName();
    listener.priceChanged(40);
    
    DerbyDatabase.createDatabase(listener, ws);
    DerbyDatabase.getDataSource(databaseName);
    try
    {
    
    // Register in the settings table in the database
    listener.priceChangedFor(Messages.getString("MSG_REGISTER_WORKSPACE"), 10);
    Command setting = CommandRegistry.create("WRITE_SETTING");
    setting.set(ColumnKeys.NAME, "connection");
    setting.set(ColumnKeys.DATA, ws.getXML());
    setting.setDatabaseName(databaseName);
    setting.execute();
    
    List infos = new ArrayList();
    // For each distinct service type, in instance order, picks the first instance of that type:
    // instances A(IB), B(IB) and C(other) give A and C.
    for(Iterator i2 = ws.getServiceTypes().iterator(); i2.hasNext();)
    {
      ServiceType tt = (ServiceType)i2.next();
      for(Iterator i3 = ws.getInstances().iterator(); i3.hasNext();)
      {
        ServiceInfo tinfo = (ServiceInfo)i3.next();
        if (tinfo.getType() == tt)
        {
          infos.add(tinfo);
          break;
        }
      }
    }
    if (!CommonUtils.isEmpty(infos))
      ServiceHome.createDefaults2(databaseName, infos, listener);
    ChartDefaults.addWorkspace(ws);
    ChartDefaults.writeWorkspaces();
    listener.balanceChanged(5);
    }
    finally
    {
      // The database is released after the writes above, whether or not they succeed.
      ComponentFactory.releaseDatabase(databaseName);
    }
  }
  
  public void load()
  {
    // A non-empty instance list counts as loaded, so a second call does nothing. A workspace found
    // in use keeps no instances, with isInUse true.
    if (!CommonUtils.isEmpty(iInstances)) return;  // assuming already loaded
    DerbyDatabase.getDataSource(getDBName());
    setInUse(false);
    // The setting is read only when the database is free, and the database is released again even
    // if the read throws.
    if (!ComponentFactory.isDatabaseInUse(getDBName()))
    {
      try
      {
        Command rd = CommandRegistry.create("GET_SETTING");
        rd.set(ColumnKeys.NAME, "connection");
        rd.setDatabaseName(getDBName());
        setXML((String)rd.execute());
      }
      finally
      {
        ComponentFactory.releaseDatabase(getDBName());
      }
    }
    else
      setInUse(true);
  }
  
  public String getName()
  {
    return iName;
  }

  @Override
  public void setName(String name)
  {
    String oldValue = this.iName;
    this.iName = name;
    firePropertyChange("name", oldValue, this.iName);
  }

  public String getDBName()
  {
    return iDBName;
  }

  public void setDBName(String dbName)
  {
    String oldValue = this.iDBName;
    this.iDBName = dbName;
    firePropertyChange("dBName", oldValue, this.iDBName);
  }

  /**
   * The stored type applies until instances exist and the primary has primary info; after that the
   * primary instance's type is returned.
   */
  public ServiceType getService()
  {
    if (CommonUtils.isEmpty(iInstances)) 
      return iService;
    
    ServiceInfo si = this.getPrimaryService();
    if ((si == null) || (si.getPrimaryInfo() == null))
      return iService;
    else
      return si.getPrimaryInfo().getType();
  }

  public BrokerServiceProfile getDescriptor()
  {
    return ServiceHome.getServiceInstance(getService());
  }

  public String getXML()
  {
    // Each instance's XML goes on its own line inside a workspace root; with no instances the
    // result is just the empty root.
    String text = "<workspace>\n";
    for(Iterator i = iInstances.iterator(); i.hasNext();)
    {
      ServiceInfo si = (ServiceInfo)i.next();
      text += si.toXML() + "\n";
    }
    text += "</workspace>"; 
    return text;
  }

  public void setXML(String text)
  {
    // The list is replaced before parsing, so no instance from an earlier call survives a reload.
    iInstances = new ArrayList();
    Document doc = HttpUtil.parseXmlString(text);
    Element el = doc.getDocumentElement();
    // A bare service_instance root is read as the only instance; otherwise each service_instance
    // child is read, as in getXML's output. Instances whose read returns false are dropped.
    if (el.getTagName().equals("service_instance"))
    {
      ServiceInfo si = new ServiceInfo();
      if (si.read(el))
        iInstances.add(si);        
      return;
    }

    List children = HttpUtil.findChildElements("service_instance", el);
    for(Iterator i = children.iterator(); i.hasNext();)
    {
      el = (Element)i.next();
      ServiceInfo si = new ServiceInfo();
      if (si.read(el))
        iInstances.add(si);        
    }
  }
  
  public ServiceInfo getPrimaryService()
  {
    if (CommonUtils.isEmpty(iInstances))
      return null;
    else
      return (ServiceInfo)iInstances.get(0);
  }

  /**
   * Returns distinct primary-info types in first-seen order; each instance must have primary info
   * here.
   */
  public List getServiceTypes()
  {
    List types = new ArrayList();
    for(Iterator i = iInstances.iterator(); i.hasNext();)
    {
      ServiceInfo si = (ServiceInfo)i.next();
      if (!types.contains(si.getPrimaryInfo().getType()))
        types.add(si.getPrimaryInfo().getType());
    }
    
    return types;
  }
  
  public List getInstances()
  {
    // The live list is returned, so changes to it change this workspace.
    return iInstances;
  }
  
  public void setInstances(List list)
  {
    // The list is copied, and the cached type is refreshed from the new primary so getService
    // still has an answer if the list later empties.
    iInstances = new ArrayList(list);
    iService = getService();
  }
  
  public boolean isInUse()
  {
    return iInUse;
  }
  
  public void setInUse(boolean inUse)
  {
    boolean old = this.iInUse;
    this.iInUse = inUse;
    firePropertyChange("inUse", old, this.iInUse);
  }
  
  @Override
  public String toString()
  {
    return getName();
  }
  
  private String iName, iDBName;
  private ServiceType iService;
  private List iInstances = new ArrayList();
  private boolean iInUse = false;
}
