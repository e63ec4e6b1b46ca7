/*
 * Holds a fixed reference to an order dialog, set once at construction.
 */
package app.optionchain;

final class OwnerHolder {

  final OptionOrderDialog   owner;

  /* コンストラクター */ OwnerHolder(OptionOrderDialog argDialog) { owner = argDialog; }
}
