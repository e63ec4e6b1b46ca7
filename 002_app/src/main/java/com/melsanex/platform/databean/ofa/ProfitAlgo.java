/*
 * Reads its name and steps from JSON, building a ProfitStep for each non-null element, and writes
 * them back under the same two keys, so a save and load keeps the order of the steps. getProperty
 * exposes the same two values by name, and setName fires a change event with the old and new name.
 */
package com.melsanex.platform.databean.ofa;

import base.ObservableBean;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import json.JsonArray;
import json.JsonObject;

/**
 * A named list of ProfitStep entries. getAll holds the shared list that AlgoStore loads and
 * saves.
 */
public final class ProfitAlgo extends ObservableBean
{
  public ProfitAlgo()
  {
  }

  public ProfitAlgo(JsonObject obj)
  {
    name = obj.getString("name");
    JsonArray arr = obj.getArray("steps");
    if (arr != null)
    {
      for (int i = 0; i < arr.size(); i++)
      {
        // A null element is skipped, so later steps move up and the loaded count can be lower than
        // the array size.
        JsonObject node = arr.getObject(i);
        if (node == null)
          continue;
        ProfitStep step = new ProfitStep(node);
        steps.add(step);
      }
    }
  }
  
  @Override
  public final Object getProperty(String property)
  {
    switch(property)
    {
    case "name":
      return name;
    case "steps":
      return steps;
    }
    return null;
  }

  public final String getName()
  {
    return name;
  }

  @Override
  public final void setName(String _name)
  {
    String old = name;
    this.name = _name;
    firePropertyChange("name", old, name);
  }
  
  /**
   * Returns the field itself, so callers edit the same steps that toJson will write.
   */
  public final ObservableList<ProfitStep> getSteps()
  {
    return steps;
  }
  
  public final String toString()
  {
    return name;
  }
  
  @Override
  public final String toJson()
  {
    return toJson(
        attribute("name", name),
        attribute("steps", steps));
  }
  
  private String name;
  /**
   * Created once per algo and never reassigned, so listeners attached to this list keep seeing
   * every change.
   */
  private ObservableList<ProfitStep> steps = FXCollections.observableArrayList();

  public static ObservableList<ProfitAlgo> getAll()
  {
    return allAlgos;
  }
  
  private static ObservableList<ProfitAlgo> allAlgos = FXCollections.observableArrayList();
}
