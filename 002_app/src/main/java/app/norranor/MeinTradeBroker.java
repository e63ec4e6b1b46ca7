/*
 * Service whose only addition is passing a new MeinTradeServiceDescriptor to
 * InteractiveBrokersService2.
 */
package app.norranor;

public class MeinTradeBroker extends InteractiveBrokersService2 {
  public MeinTradeBroker() {
    super(new MeinTradeServiceDescriptor());
  }
}
