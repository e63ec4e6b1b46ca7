/*
 * Loads and saves the shared execution, profit and management algorithm lists as one JSON object
 * in ofa.json, inside an ofa folder under the workspace directory. load turns each named array
 * into algorithm objects and replaces the matching shared list only when that array is present. A
 * missing file or empty content leaves all lists untouched, and any exception is printed, not
 * thrown. save writes all three lists back under the same three keys that load reads.
 */
package com.melsanex.platform.databean.ofa;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text;
import com.melsanex.platform.common.ChartDefaults;
import java.io.File;
import java.util.List;
import json.JsonArray;
import json.JsonObject;

public final class AlgoStore implements Text
{
  public static void load()
  {
    new AlgoStore();

    try
    {
      File file = new File(getDirectory(), "ofa.json");
      if (!file.exists())
        return;

      String json = CommonUtils.readFile(file);
      if (CommonUtils.isEmpty(json))
        return;

      JsonObject jsonObj = new JsonObject(json);
      List<ExecutionAlgo> eal = CommonUtils.newList();
      JsonArray entryArray = jsonObj.getArray("executionAlgos");
      if (entryArray != null)
      {
        for (int i = 0; i < entryArray.size(); i++)
        {
          JsonObject entry = entryArray.getObject(i);
          eal.add(new ExecutionAlgo(entry));
        }
        // setAll swaps the whole contents in one call. If an exception occurs while building a
        // later list, the lists already replaced stay replaced and the rest keep their old
        // contents.
        ExecutionAlgo.getAll().setAll(eal);
      }
      
      List<ProfitAlgo> pal = CommonUtils.newList();
      entryArray = jsonObj.getArray("profitAlgos");
      if (entryArray != null)
      {
        for (int i = 0; i < entryArray.size(); i++)
        {
          JsonObject entry = entryArray.getObject(i);
          pal.add(new ProfitAlgo(entry));
        }
        ProfitAlgo.getAll().setAll(pal);
      }
      
      List<ManagementAlgo> mal = CommonUtils.newList();
      entryArray = jsonObj.getArray("managementAlgos");
      if (entryArray != null)
      {
        for (int i = 0; i < entryArray.size(); i++)
        {
          JsonObject entry = entryArray.getObject(i);
          mal.add(new ManagementAlgo(entry));
        }
        ManagementAlgo.getAll().setAll(mal);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void save()
  {
    // An instance is needed only because toJson and entry are instance methods.
    AlgoStore ts = new AlgoStore();
    String json = ts.toJson(
        ts.<ExecutionAlgo>entry("executionAlgos", ExecutionAlgo.getAll()),
        ts.<ProfitAlgo>entry("profitAlgos", ProfitAlgo.getAll()),
        ts.<ManagementAlgo>entry("managementAlgos", ManagementAlgo.getAll()));
    
    File file = new File(getDirectory(), "ofa.json");
    CommonUtils.writeFile(file, json);
  }

  /**
   * Creates the workspace folder and its ofa subfolder when they are absent; the results of mkdirs
   * are not checked, so a failure only shows up when the file is read or written.
   */
  private static File getDirectory()
  {
    File dir = ChartDefaults.getWorkspaceDir();
    dir.mkdirs();
    dir = new File(dir, "ofa");
    dir.mkdirs();
    return dir;
  }

  private AlgoStore()
  {
  }

  private String toJson(ObservableBean.JsonField... fields)
  {
    return ObservableBean.toJson(fields);
  }

  /** A member holding the list of algorithms, each written by its own toJson(). */
  private <T extends ObservableBean> ObservableBean.JsonField entry(String name, List<T> items)
  {
    return ObservableBean.field(name, items);
  }
}
