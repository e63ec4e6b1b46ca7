/*
 * FigureModel keeps an ordered list of figures and an index by id, and hands out Integer ids from
 * a counter. Mutators record ids in added, removed and modified sets and post undoable edits when
 * an UndoableEditSupport is set. fireChanges reports and clears those sets to TradingListener
 * listeners. beginUpdate/endUpdate nest, and while an update is open, firing waits for the
 * outermost endUpdate. A separate ChangeNotifier is marked dirty for ModificationListener
 * listeners, and collections are guarded by synchronized(this), with listener callbacks made
 * outside the lock.
 */
package app.io;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.ListSupport;

import app.layout.ModificationListener;

import flagM.AddFigureEdit;
import flagM.ChangeRecord;
import flagM.RemoveFigureEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.UndoableEditSupport;

public class FigureModel implements Cloneable
{
  /**
   * These sets hold ids, not figures, so a removed figure can still be reported after it has left
   * the index.
   */
  private List modifiedIds=new ArrayList();
  private List removedIds=new ArrayList();
  private List addedIds=new ArrayList();
  private ListSupport listeners=new ListSupport();

  /**
   * List order encodes layering: bringToFront moves a figure to the end and sendToBack to the
   * start.
   */
  private List figures=new ArrayList();
  private Map figuresById=new HashMap();
  protected String name;

  private ChangeNotifier changeNotifier=new ChangeNotifier();

  /**
   * True between the outermost beginUpdate and its endUpdate; updateDepth counts the nesting.
   */
  private boolean updating=false;
  private boolean structureChanged=false;
  private int updateDepth=0;
  private UndoableEditSupport undoSupport;

  /**
   * Last id handed out; nextId increments before returning, so the first id is 1.
   */
  protected int idCounter=0;

  public final String getName() { return name; }  
  public void setName(String name) { this.name=name; }

  /** Assigns a unique ID for a new figure */
  public final void assignId(Figure2 f) { f.setId(nextId()); }

  public final void setNotifyEnabled(boolean b) 
  {
    changeNotifier.setDirty(false);
  }
  
  /**
   * Listeners are told directly; nothing is added to the change sets and no undoable edit is
   * posted.
   */
  public final void bringToFront(Figure2 f)
  {
    synchronized(this)
    {
      figures.remove(f);
      figures.add(f);
    }
    for(TradingListener l : (List<TradingListener>)listeners.getItems())
      l.figureBroughtToFront(f.getId());
    changeNotifier.markDirty();
  }

  public final void sendToBack(Figure2 f)
  {
    synchronized(this)
    {
      figures.remove(f);
      figures.add(0, f);      
    }
    for(TradingListener l : (List<TradingListener>)listeners.getItems())
      l.figureSentToBack(f.getId());
    changeNotifier.markDirty();
  }
  
  
  /**
   * A figure rejected for a duplicate id changes nothing. Only with undo support is the id
   * recorded and fired; the dirty mark happens either way.
   */
  public final void addFigure(Figure2 f)
  {
    if(f==null || !insertFigure(f)) return;
    if(undoSupport!=null)
    {
      try { undoSupport.postEdit(new AddFigureEdit(f, this)); }
      catch (Exception e) { e.printStackTrace(); }
      synchronized(this)
      {
        if(!addedIds.contains(f.getId())) addedIds.add(f.getId());
      }
      if(!updating) fireChanges();
    }
    changeNotifier.markDirty();
  }
  
  /** True when this model holds f itself: a figure of another model (a study's model, which a price plot shows) may carry the same ID. */
  public final boolean containsFigure(Figure2 f)
  {
    synchronized(this)
    {
      return figuresById.get(f.getId())==f;
    }
  }
  
  /**
   * Re-keys the index only; the figure keeps its place in the list.
   */
  public final void setFigureId(Figure2 f, Object id)
  {
    synchronized(this)
    {
      figuresById.remove(f.getId());
      f.setId(id);
      figuresById.put(id, f);
    }
  }
  
  /**
   * Unlike addFigure, an exception from postEdit here is dropped without printing.
   */
  public final void removeFigure(Figure2 f)
  {
    if(f==null) return;
    synchronized(this)
    {      
      figures.remove(f);    
      if(f.getId()!=null) figuresById.remove(f.getId());
    }
    if(undoSupport!=null)
    {
      try { undoSupport.postEdit(new RemoveFigureEdit(f, this)); }
      catch (Exception e) { }
      synchronized(this)
      {
        if(!removedIds.contains(f.getId())) removedIds.add(f.getId());
      }
      if(!updating) fireChanges();
    }
    changeNotifier.markDirty();
  }
  
  public final Figure2 getFigure(Object id)
  {
    synchronized(this)
    {
      Figure2 f=(Figure2)figuresById.get(id);
      // For example, "7" finds a figure stored under Integer 7.
      if(f==null&&id!=null&&id instanceof String)
      {
        // string IDs holding an integer are looked up by their integer value
        String objStr=CommonUtils.toStringValue(id);
        if(CommonUtils.isInteger(objStr)) f=(Figure2)figuresById.get(Integer.valueOf(objStr));
      }
      return f;
    }
  }
  
  /**
   * A null ID is replaced from nextId(). A figure whose ID is already indexed is logged and not
   * added, but keeps any ID assigned here; false tells the caller so.
   */
  protected final boolean insertFigure(Figure2 f)
  {
    if(f==null) return false;
    // The id is assigned before the duplicate check, so a figure rejected below still keeps it.
    if(f.getId()==null) f.setId(nextId());
    synchronized(this)
    {
      if(figuresById.containsKey(f.getId()))
      {
        CommonUtils.AppLogger.warning("DAModel::_addFigure() duplicate ID: "+f.getId()+" skipping");
        return false;
      }
      figures.add(f);
      figuresById.put(f.getId(), f);
    }
    return true;
  }

  public final List<Figure2> getFigures()
  {
    synchronized(this)
    {
      // A snapshot, so callers can iterate while other threads change the model.
      return new ArrayList(figures);
    }
  }

  /**
   * Ignored when there is no undo support, when the figure was removed in the pending batch, or
   * when the id is unknown.
   */
  public final void applyEdit(ChangeRecord cr)
  {
    Object id=cr.getId();
    synchronized(this)
    {
      if(removedIds.contains(id)) return; // don't change a figure that is being deleted
      if(undoSupport==null) return;
      if(!figuresById.containsKey(id)) return; 
    }

    try { undoSupport.postEdit(cr); }
    catch (Exception e) { e.printStackTrace(); }
    
    synchronized(this)
    {
      if(!modifiedIds.contains(id)) modifiedIds.add(id);
      // Each edit overwrites the flag, so the last edit before firing decides it for the whole
      // batch; for example, a structural edit followed by a non-structural one reports false.
      structureChanged=cr.isStructural();
    }
    if(!updating) fireChanges();
    changeNotifier.markDirty();
  }
  
  /** Begin an update (or nested updates) and batch model changes  */
  public final void beginUpdate()
  {
    synchronized(this)
    {
      // A depth driven below zero by extra endUpdate calls is reset, so the next beginUpdate still
      // opens a batch.
      if(updateDepth<=0) updateDepth=0;
      updateDepth++;
      if(updateDepth>1) return;
      // Only the outermost call opens the compound undo edit and starts with empty change sets.
      if(undoSupport!=null) undoSupport.beginUpdate();
      clearChangeSets();
      updating=true;
    }
  }

  /** End a previous call to beginUpdate().  When fully un-nested, this fires an update change to all listeners */
  public final void endUpdate()
  {
    synchronized(this)
    {
      // Inner calls only decrement; the outermost one closes the compound edit, leaves updating
      // mode and fires all batched changes.
      updateDepth--;
      if(updateDepth>0) return;
      updateDepth=0;
    }
    if(undoSupport!=null)
    {
      try { undoSupport.endUpdate(); }
      catch (Exception e) { e.printStackTrace(); }
    }
    updating=false;
    fireChanges();
  }

  /**
   * Drops pending changes without telling listeners.
   */
  public final void resetChanges()
  {
    clearChangeSets();
  }

  private void clearChangeSets()
  {
    synchronized(this)
    {
      modifiedIds.clear();
      removedIds.clear();
      addedIds.clear();      
    }
  }


  /** Fires any pending changes to the listeners */
  public final void commitChanges()
  {
    if(!hasChanges()) return;
    fireChanges();
    changeNotifier.markDirty();
    changeNotifier.fireUndoOrRedo(true);
  }


  /**
   * The mark* methods change the model and the change sets without posting undo edits or firing;
   * commitChanges then reports them.
   */
  public final void markRemoved(Figure2 f)
  {
    synchronized(this)
    {
      figures.remove(f);
      if(f.getId()!=null) figuresById.remove(f.getId());
      if(!removedIds.contains(f.getId())) removedIds.add(f.getId());
    }
  }

  public final void markAdded(Figure2 f)
  {
    synchronized(this)
    {
      // Synchronized locks are reentrant, so insertFigure's own lock on this is fine here. The id
      // is recorded whether or not the figure was accepted.
      insertFigure(f);
      if(!addedIds.contains(f.getId())) addedIds.add(f.getId());
    }
  }

  public final void markModified(Figure2 f)
  {
    synchronized(this)
    {
      if(!modifiedIds.contains(f.getId())) modifiedIds.add(f.getId());
    }
  }

  public final void addListener(TradingListener l)
  {
    listeners.add3(l);
  }

  public final void removeListener(TradingListener l)
  {
    listeners.remove2(l);
  }

  public final void addChangeListener(ModificationListener l)
  {
    changeNotifier.addListener(l);
  }

  public final void removeChangeListener(ModificationListener l)
  {
    changeNotifier.removeListener(l);
  }
  

  public final void setUndoSupport(UndoableEditSupport s) { undoSupport=s; }

  /**
   * super.clone() shares every other field with this model, including the listener list and the
   * change sets; only figures and figuresById are replaced. Duplicates take fresh IDs from this
   * model's counter.
   */
  public final FigureModel copy()
  {
    try
    {
      FigureModel m=(FigureModel)super.clone();
      m.figures=new ArrayList();
      m.figuresById=new HashMap();
      for(Figure2 f : getFigures())
      {
        Figure2 f2=f.duplicate();
        f2.setId(nextId());
        m.figures.add(f2);
        m.figuresById.put(f2.getId(), f2);
      }
      // super.clone copied idCounter before the loop advanced this model's counter, so the copy's
      // counter is raised to match. For example, a counter of 5 with three figures gives ids 6, 7
      // and 8, and both models end at 8.
      m.ensureIdCounterAtLeast(idCounter);
      return m;
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError();
    }    
  }

  /** Call all listeners with the lists of removed, added, and modified figure IDs */
  private void fireChanges()
  {
    List removed; List added; List modified;
    synchronized(this)
    {
      removed=new ArrayList(removedIds);
      added=new ArrayList(addedIds);
      modified=new ArrayList(modifiedIds);
    }
    
    if(!CommonUtils.isEmpty(removed))
      for(TradingListener l : (List<TradingListener>)listeners.getItems())
        l.figuresRemoved(removed);

    if(!CommonUtils.isEmpty(added))
      for(TradingListener l : (List<TradingListener>)listeners.getItems())
        l.figuresAdded2(added);

    if(!CommonUtils.isEmpty(modified))
      for(TradingListener l : (List<TradingListener>)listeners.getItems())
        l.figuresChanged(modified, structureChanged);
    
    clearChangeSets();
  }


  private boolean hasChanges()
  {
    synchronized(this)
    {
      return modifiedIds.size()>0 || removedIds.size()>0 || addedIds.size()>0;      
    }
  }
  
  public final Object nextId()
  {
    synchronized(this)
    {
      idCounter++;
      return idCounter;
    }
  }
  
  /**
   * Never lowers the counter, so ids already handed out are not reused.
   */
  public final void ensureIdCounterAtLeast(int val)
  {
    if(val>idCounter) idCounter=val; 
  }

  /**
   * Delegates to copy, so the clone gets duplicated figures with fresh ids.
   */
  public Object clone()
  {
    return copy();
  }
  
}
