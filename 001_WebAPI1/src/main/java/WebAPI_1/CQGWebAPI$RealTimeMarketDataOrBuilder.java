package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read accessors for this message and its builder. contract_id is required, and hasContractId
 * reports whether it is set. uint32 fields are held in int, so values above 2^31 - 1 appear
 * negative. getQuote and getQuoteOrBuilder accept indexes 0 to getQuoteCount() - 1.
 */
public interface CQGWebAPI$RealTimeMarketDataOrBuilder
    extends MessageOrBuilder {

  // required uint32 contract_id = 1;
  /**
   * <code>required uint32 contract_id = 1;</code>
   */
  boolean hasContractId();
  /**
   * <code>required uint32 contract_id = 1;</code>
   */
  int getContractId();

  // repeated .WebAPI_1.Quote quote = 2;
  /**
   * <code>repeated .WebAPI_1.Quote quote = 2;</code>
   */
  List
      getQuoteList();
  /**
   * <code>repeated .WebAPI_1.Quote quote = 2;</code>
   */
  CQGWebAPI$Quote getQuote(int index);
  /**
   * <code>repeated .WebAPI_1.Quote quote = 2;</code>
   */
  int getQuoteCount();
  /**
   * <code>repeated .WebAPI_1.Quote quote = 2;</code>
   */
  List
      getQuoteOrBuilderList();
  /**
   * <code>repeated .WebAPI_1.Quote quote = 2;</code>
   */
  CQGWebAPI$QuoteOrBuilder getQuoteOrBuilder(
      int index);

  // optional bool is_snapshot = 3;
  /**
   * <code>optional bool is_snapshot = 3;</code>
   */
  boolean hasIsSnapshot();
  /**
   * <code>optional bool is_snapshot = 3;</code>
   */
  boolean getIsSnapshot();

  // optional uint32 collapsing_level = 4;
  /**
   * <code>optional uint32 collapsing_level = 4;</code>
   */
  boolean hasCollapsingLevel();
  /**
   * <code>optional uint32 collapsing_level = 4;</code>
   */
  int getCollapsingLevel();

  // optional .WebAPI_1.MarketSnapshotValues snapshot_values = 5;
  /**
   * <code>optional .WebAPI_1.MarketSnapshotValues snapshot_values = 5;</code>
   */
  boolean hasSnapshotValues();
  /**
   * <code>optional .WebAPI_1.MarketSnapshotValues snapshot_values = 5;</code>
   */
  CQGWebAPI$MarketSnapshotValues getSnapshotValues();
  /**
   * <code>optional .WebAPI_1.MarketSnapshotValues snapshot_values = 5;</code>
   */
  CQGWebAPI$MarketSnapshotValuesOrBuilder getSnapshotValuesOrBuilder();
}
