/*
 * Accumulates the volume traded at one price: the total, the volume split by aggressor side, and
 * the volume split by the tick's buy flag.
 */
package app.bar;

public final class PriceLevel {

  public PriceLevel(float price) {
    this.price= price;
  }

  public final float getPrice() {
    return price;
  }

  public final int getTotalVolume() {
    return totalVolume;
  }

  public final int getBuyVolume() {
    return buyVolume;
  }
  public final int getSellVolume() {
    return sellVolume;
  }

  public final int getBuyTickVolume() {
    return buyTickVolume;
  }

  public final int getSellTickVolume() {
    return sellTickVolume;
  }

  public final boolean hasAggressorVolume() {
    return sellVolume > 0 || buyVolume > 0 ? true : false;
  }
  
  /**
   * A tick for which neither aggressor test holds still adds to the total but to neither aggressor
   * sum, while the buy-flag split always counts it on exactly one side.
   */
  synchronized public final void addTick(Tick tick) {
    totalVolume += tick.getVolume();
    
    if(tick.isSellAggressor()){
      sellVolume += tick.getVolume();
    }else if(tick.isBuyAggressor()){
      buyVolume += tick.getVolume();
    }
    
    if(tick.isBuy())
      buyTickVolume += tick.getVolume();
    else
      sellTickVolume += tick.getVolume();
  }

  private float price;
  private int totalVolume = 0, sellVolume = 0, buyVolume = 0, buyTickVolume=0, sellTickVolume=0;
}
