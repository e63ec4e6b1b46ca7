/*
 * Value holder whose discount label and float bid and ask are set only in the constructor;
 * toString prints all three on one line.
 */
package app.pridaria.protocol;

public final class DiscountQuote {
    private String discount;
    private float bid;
    private float ask;

    public DiscountQuote(String instr, String discount, float bid, float ask) {
        this.discount = discount;
        this.bid = bid;
        this.ask = ask;
    }

    public float getBid() { return bid; }
    public float getAsk() { return ask; }

    @Override
    public String toString() { return "Discount: " + discount + " bid: " + bid + " ask: " + ask; }
}
