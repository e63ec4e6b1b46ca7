/*
 * Read-only view of NewOrder's fields: presence checks and getters for the order and the suspend
 * flag.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$NewOrderOrBuilder
extends MessageOrBuilder {
    public boolean hasOrder();

    public CQGWebAPI$Order getOrder();

    public CQGWebAPI$OrderOrBuilder getOrderOrBuilder();

    public boolean hasSuspend();

    public boolean getSuspend();
}
