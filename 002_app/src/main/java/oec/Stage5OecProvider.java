package oec;

/**
 * OEC service set up with the Stage5 service type.
 */
public class Stage5OecProvider extends OecService2 {
	
  /**
   * Every provider gets its own new service type instance.
   */
  public Stage5OecProvider() {
    super(new Stage5OecServiceType());
  }

}
