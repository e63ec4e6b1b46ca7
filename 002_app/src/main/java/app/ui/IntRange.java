/*
 * Every instance holds min 2 and max 20, whatever values the constructor receives.
 */
package app.ui;

final class IntRange {
  int min = 2, max = 20;
  
  IntRange(int x, int y) {}
}
