package app.ui2;

import com.melsanex.common.CommonErrors;

import java.awt.Component;

/**
 * Represents one action button on a wizard panel.
 */
@SuppressWarnings("serial")
public class ActionButton
{
  // Store the owner
  private WizardModel owner;
  // Store the view
  protected FormPanel view;
  // Stire the data bean
  private Object data;
  // STore the aux data
  private Object auxData;
  /**
   * Set only by the four-argument constructor; there is no setter.
   */
  private Object auxData2;
  // Stire the lable
  private String label = CommonErrors.getString("BTN_NEXT");

  /**
   * Default Constructor
   * @param data The data bean
   * @param view The view
   */
  public ActionButton(Object data, FormPanel view)
  {
    // Store the data bean
    this.data = data;
    // Store the view
    this.view = view;
  }
  
  /**
   * Argument order is crossed: the third argument becomes auxData2 and the fourth auxData.
   */
  public ActionButton(Object data, FormPanel view, Object data2, Object data1)
  {
    // Store the data bean
    this.data = data;
    // Store the view
    this.view = view;
    this.auxData2 = data2;
    this.auxData = data1;
  }

  /**
   * Returns the view
   * @return The view
   */
  public final Component getView()
  {
    return (this.view);
  }

  /**
   * Returns the data
   * @return The data
   */
  public final Object getData()
  {
    return (this.data);
  }

  /*
   * This method sets the action button's owner
   * */
  final void setOwner(WizardModel model)
  {
    // Package-private, so only code in app.ui2 assigns the owner.
    this.owner = model;
  }
  
  public final WizardModel getOwner(){
	  return this.owner; 
  }

  /**
   * Returns the auxiliary data object
   * @return The aux data
   */
  public Object getAuxData()
  {
    return (this.auxData);
  }

  /**
   * Stores the auxiliary data object
   * @param data The data to be stored
   */
  public final void setAuxData(Object data)
  {
    this.auxData = data;
  }

  public Object getAuxData2()
  {
    return (this.auxData2);
  }

  /**
   * Returns the button lable
   * @return The button lable
   */
  public final String getLabel()
  {
    return (this.label);
  }
  
  public final void setLabel(String label){
	  this.label = label; 
  }

  /*
   *  Passes the view's availability to the owner and notifies the view
   * */
  public void onClick(){
	  // Clicks do nothing until an owner is set.
	  if(owner == null)
	      return;
	  
	  // Availability is pushed to the owner before the view notifies it, so the owner sees the
	  // current state.
	  owner.setNextEnabled(view.isAvailable());
	  view.notifyOwner();
  }
  
  /*
   * Reloads the view
   * */
  public void refresh(){
    // view must be non-null here and in updateView and isAvailable; the constructors do not check
    // it.
    view.onLoad();
  }
  
  /*
   * Deactivates the view
   * */
  public final void updateView(){
	  view.onDeactivate();
  }
  
  public final boolean isAvailable(){
	  // Reports the view's editable state, not the isAvailable value onClick passes to the owner.
	  return view.isEditable(); 
  }

}
