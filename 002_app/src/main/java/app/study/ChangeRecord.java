package app.study;

/** One changed value of a data series, queued until DataSeriesImpl.flushChanges() reports it. */
final class ChangeRecord
{
  final Object key;
  final Object newValue;
  final Object oldValue;

  ChangeRecord(Object key, Object newValue, Object oldValue)
  {
    this.key = key;
    this.newValue = newValue;
    this.oldValue = oldValue;
  }
}
