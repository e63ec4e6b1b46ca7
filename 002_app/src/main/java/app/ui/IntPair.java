package app.ui;

/** Two whole numbers kept together, e.g. a width and a height. */
final class IntPair {
  final int first;
  final int second;

  IntPair(int first, int second) {
    this.first = first;
    this.second = second;
  }
}
