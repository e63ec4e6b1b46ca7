/*
 * Mutable pair of ints, kept in first and second as given.
 */
package app.ui;

final class IntPair2 {
  int first; int second;
  
  IntPair2(int x, int y) {
    this.first = x;
    this.second = y;
  }
}
