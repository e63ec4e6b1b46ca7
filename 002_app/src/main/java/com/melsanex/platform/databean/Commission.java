/*
 * Holds per-instrument-type trading cost settings (base cost, unit cost and unit size) and keeps
 * one shared instance per InstrumentType in a static map. Instances are read from commission
 * elements, either from commissions.xml in the storage directory or through the LOAD_COMMISSIONS
 * command. get() creates and saves a default when a type has no entry. save() runs the
 * WRITE_COMMISSION command and then registers the instance, while saveAll() writes every
 * registered instance back to commissions.xml through toXML(), and only in file storage mode.
 * Errors are printed and swallowed rather than thrown to callers.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import app.command.CommandRegistry;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ParamKeys;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Commission extends ObservableBean implements Cloneable {

	public Commission(InstrumentType type) {
		iInstrumentType = type;
	}
	/**
	 * Each attribute is optional: an absent or empty one keeps the field default (0, 0 and unit
	 * size 1). A missing instr_type leaves the type null, and register() then stores the instance
	 * under the null key.
	 */
	public Commission(Element e) {
    String s = e.getAttribute("baseCost");
    if (!CommonUtils.isEmpty(s))
      iBaseCost = CommonUtils.parseFloat(s);
    s = e.getAttribute("unitCost");
    if (!CommonUtils.isEmpty(s))
      iUnitCost = CommonUtils.parseFloat(s);
    s = e.getAttribute("unitSize");
    if (!CommonUtils.isEmpty(s))
      iUnitSize = CommonUtils.parseInt(s);
    s = e.getAttribute("instr_type");
    if (!CommonUtils.isEmpty(s))
      iInstrumentType = InstrumentType.valueOf(s);
  }


  public InstrumentType getInstrumentType() {
  	return iInstrumentType;
  }
  public void setInstrumentType(InstrumentType type) {
  	iInstrumentType = type;
  }
  public float getBaseCost() {
    return iBaseCost;
  }

  public void setBaseCost(float cost) {
    iBaseCost = cost;
  }

  public float getUnitCost() {
    return iUnitCost;
  }

  public void setUnitCost(float cost) {
    iUnitCost = cost;
  }

  public int getUnitSize() {
    return iUnitSize;
  }

  public void setUnitSize(int size) {
    iUnitSize = size;
  }

  /**
   * Writes the same attribute names the Element constructor reads, so the output can be loaded
   * back. For base 2.5, unit 0.01 and size 100 it yields baseCost="2.5" unitCost="0.01"
   * unitSize="100", plus instr_type holding the enum name when a type is set.
   */
  public String toXML() {
    String xml = "<commission";
    xml += " baseCost=\"" + iBaseCost + "\"";
    xml += " unitCost=\"" + iUnitCost + "\"";
    xml += " unitSize=\"" + iUnitSize + "\"";
    xml += iInstrumentType == null ? "" : " instr_type=\"" + iInstrumentType.name() + "\"";
    xml += "/>";
    return xml;
  }

  /**
   * Registration happens only after the command executes without an MWException, so a failed write
   * leaves the registry unchanged.
   */
  public void save() {
    try {
    	Command cmd = CommandRegistry.create("WRITE_COMMISSION");
    	cmd.put(ParamKeys.COMMISSION, this);
    	cmd.execute();
    	register(this);
    } catch (MWException e) {
      e.printStackTrace();
    }
  }

  @Override
  public Commission clone() {
    try {
    	return (Commission)super.clone();
    } catch (Exception e) {
    	e.printStackTrace();
    }
    return null;
  }

  /**
   * Each commission element replaces any earlier registration for the same type, so when a type
   * appears twice the last one in the file wins.
   */
  public static void load(File file) {
    if (!file.exists())
      return;

    try {
      Document doc = HttpUtil.parseXmlFile(file);
      Element root = doc.getDocumentElement();
      List<Element> list = HttpUtil.findChildElements("commission", root);
      for (Element e : list) {
        Commission comm = new Commission(e);
        register(comm);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A commissions.xml that exists in file storage mode takes precedence, and the command is
   * skipped; otherwise LOAD_COMMISSIONS is executed instead.
   */
  public static void load() {
  	try {
  		if (AnalysisSources.isFileStorage()) {
  			File file = new File(AnalysisSources.getDirectory(), "commissions.xml");
  			if (file.exists()) {
  				load(file);
  				return;
  			}
  		}
    	Command cmd = CommandRegistry.create("LOAD_COMMISSIONS");
    	cmd.execute();
  	} catch (Exception e) {
  		e.printStackTrace();
  	}
  }

  public static void saveAll() {
  	saveAll(AnalysisSources.getDirectory());
  }

  public static void saveAll(File dir) {
  	if (!AnalysisSources.isFileStorage())
  		return;
  	String xml = "<commissions>";
  	for (Commission comm : cCommissions.values())
  		xml += comm.toXML();
  	xml += "</commissions>";
  	try {
  		CommonUtils.writeText(new File(dir, "commissions.xml"), xml);
  	} catch (Exception e) {
  		e.printStackTrace();
  	}
  }

  public static void register(Commission comm) {
    cCommissions.put(comm.getInstrumentType(), comm);
  }

  /**
   * A type with no entry gets a default instance that save() registers, so later calls return that
   * same object. If the save command fails, the new instance is still returned but is not
   * registered.
   */
  public static Commission get(InstrumentType type) {
    Commission comm = cCommissions.get(type);
    if (comm != null)
      return comm;
    comm = new Commission(type);
    comm.save();
    return comm;
  }

  private float iBaseCost = 0f;
  private float iUnitCost = 0f;
  private int iUnitSize = 1;
  private InstrumentType iInstrumentType;
  private static Map<InstrumentType, Commission> cCommissions = new HashMap<InstrumentType, Commission>();
}
