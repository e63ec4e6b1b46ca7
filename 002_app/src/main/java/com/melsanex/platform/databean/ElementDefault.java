/*
 * Keeps element defaults in a static synchronized map keyed by element id, and persists them
 * through named commands from CommandRegistry. Each constructor registers the new instance at
 * once, replacing any earlier entry with the same id even before anything is written. update and
 * delete run their command first and change the map only if execute returns without throwing. find
 * reads the map and returns null for an unknown id.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import app.command.CommandRegistry;

import app.command.Command;
import com.melsanex.platform.common.Enums.ElementType;
import com.melsanex.platform.common.ParamKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ElementDefault
{
  public ElementDefault(int id, String elementId, ElementType type)
  {
    iId = id;
    iConfig = "";
    iElementId = elementId;
    iType = type;
    
    // Registering here means simply constructing an instance makes it what find returns for that
    // element id.
    cElementDefaultMap.put(iElementId, this);
  }

  public ElementDefault(String elementId, ElementType type)
  {
    // An id of -1 is used when no stored id is known yet.
    this(-1, elementId, type);
  }
  
  public int getId()
  {
    return iId;
  }

  public void setId(int id)
  {
    iId = id;
  }

  public String getElementId()
  {
    return iElementId;
  }
  
  public ElementType getType()
  {
    return iType;
  }

  public String getConfig()
  {
    return iConfig;
  }

  public void setConfig(String config)
  {
    iConfig = config;
  }

  public void update() throws MWException
  {
    Command cmd = CommandRegistry.create("WRITE_ELEMENT_DEFAULT");
    cmd.setParam(ParamKeys.ELEMENT_DEFAULT, this);
    cmd.execute();
    
    // Reached only after the write command succeeds; if it throws MWException, the map keeps
    // whatever entry it had before.
    cElementDefaultMap.put(iElementId, this);
  }
  
  public void delete() throws MWException
  {
    Command cmd = CommandRegistry.create("DELETE_ELEMENT_DEFAULT");
    cmd.setParam(ParamKeys.ELEMENT_DEFAULT, this);
    cmd.execute();
    cElementDefaultMap.remove(iElementId);
  }
  
  public static void load() throws MWException
  {
    Command cmd = CommandRegistry.create("LOAD_STUDY_DEFAULTS");
    // Runs only the load command and does not touch the map here.
    cmd.execute();
  }
  
  public static ElementDefault find(String elementId)
  {
    return (ElementDefault)cElementDefaultMap.get(elementId);
  }
  
  private int iId;
  private String iElementId;
  private String iConfig;
  private ElementType iType;
  
  private static Map cElementDefaultMap = Collections.synchronizedMap(new HashMap());
}
