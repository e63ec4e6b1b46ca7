/*
 * Holds one fixed reference to an OptionOrderDialog2.
 */
package app.optionchain;

final class OwnerRef {
    final OptionOrderDialog2 inner;

    OwnerRef(OptionOrderDialog2 inner) { this.inner = inner; }
}
