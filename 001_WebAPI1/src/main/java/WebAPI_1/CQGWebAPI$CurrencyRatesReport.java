/*
 * Holds an unmodifiable list of BrokerageCurrencyRates sub-messages, which is field 1 on the wire.
 * The stream constructor gathers entries into a local list and freezes it in its finally block.
 * The builder's buildPartial hands over a frozen copy, so the list never changes once the report
 * exists. isInitialized passes only when every entry passes, and both it and getSerializedSize
 * cache their first answer. writeTo asks for the size first, which also sizes each entry before
 * its length prefix is written.
 */
package WebAPI_1;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf message {@code WebAPI_1.CurrencyRatesReport}: brokerage_currency_rates = 1.
 */
public final class CQGWebAPI$CurrencyRatesReport extends GeneratedMessage implements CQGWebAPI$CurrencyRatesReportOrBuilder {
  private static final CQGWebAPI$CurrencyRatesReport defaultInstance;
  public static Parser<CQGWebAPI$CurrencyRatesReport> PARSER = new CQGWebAPI$CurrencyRatesReport$1();
  private final UnknownFieldSet unknownFields;
  /**
   * Unmodifiable in every instance, and empty in the default instance.
   */
  List<CQGWebAPI$BrokerageCurrencyRates> brokerageCurrencyRates_;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  CQGWebAPI$CurrencyRatesReport(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  private CQGWebAPI$CurrencyRatesReport(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  CQGWebAPI$CurrencyRatesReport(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starts from the empty list, so an input with no entries still yields a usable report.
    initFields();
    // Entries collect here in wire order; duplicates are kept as separate entries.
    List<CQGWebAPI$BrokerageCurrencyRates> brokerageCurrencyRates = new ArrayList<>();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). Each occurrence is one
          // length-prefixed entry, appended in order.
          case 10:
            brokerageCurrencyRates.add(input.readMessage(CQGWebAPI$BrokerageCurrencyRates.PARSER, extensionRegistry));
            break;
          default:
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) done = true;
            break;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Freezes the list even on failure, so the unfinished report attached to the exception can
      // still be read.
      brokerageCurrencyRates_ = Collections.unmodifiableList(brokerageCurrencyRates);
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static CQGWebAPI$CurrencyRatesReport getDefaultInstance() {
    return defaultInstance;
  }

  public CQGWebAPI$CurrencyRatesReport getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_CurrencyRatesReport_descriptor;
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_CurrencyRatesReport_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$CurrencyRatesReport.class, CQGWebAPI$CurrencyRatesReport$Builder.class);
  }

  @Override
  public Parser<CQGWebAPI$CurrencyRatesReport> getParserForType() {
    return PARSER;
  }

  public List<CQGWebAPI$BrokerageCurrencyRates> getBrokerageCurrencyRatesList() {
    return brokerageCurrencyRates_;
  }

  public int getBrokerageCurrencyRatesCount() {
    return brokerageCurrencyRates_.size();
  }

  public CQGWebAPI$BrokerageCurrencyRates getBrokerageCurrencyRates(int index) {
    return brokerageCurrencyRates_.get(index);
  }

  private void initFields() {
    brokerageCurrencyRates_ = Collections.emptyList();
  }

  public final boolean isInitialized() {
    if (memoizedIsInitialized != -1) return memoizedIsInitialized == 1;
    // An empty list passes. A single failing entry makes the whole report fail, and the 0 is
    // cached.
    for (CQGWebAPI$BrokerageCurrencyRates item : brokerageCurrencyRates_) {
      if (!item.isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Computing the size first also caches each entry's size, which writeMessage needs for its
    // length prefix.
    getSerializedSize();
    for (CQGWebAPI$BrokerageCurrencyRates item : brokerageCurrencyRates_) output.writeMessage(1, item);
    getUnknownFields().writeTo(output);
  }

  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    size = 0;
    // Each entry adds its tag, length prefix and body. For example, two 20-byte entries add 2 × (1
    // + 1 + 20) = 44.
    for (CQGWebAPI$BrokerageCurrencyRates item : brokerageCurrencyRates_) size += CodedOutputStream.computeMessageSize(1, item);
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static CQGWebAPI$CurrencyRatesReport$Builder newBuilder() {
    return CQGWebAPI$CurrencyRatesReport$Builder.create();
  }

  public CQGWebAPI$CurrencyRatesReport$Builder newBuilderForType() {
    return newBuilder();
  }

  public static CQGWebAPI$CurrencyRatesReport$Builder newBuilder(CQGWebAPI$CurrencyRatesReport prototype) {
    // Appends the prototype's entries to an empty builder, giving a copy of its list and unknown
    // fields.
    return newBuilder().mergeFrom(prototype);
  }

  public CQGWebAPI$CurrencyRatesReport$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected CQGWebAPI$CurrencyRatesReport$Builder newBuilderForType(BuilderParent parent) {
    return new CQGWebAPI$CurrencyRatesReport$Builder(parent);
  }

  static {
    defaultInstance = new CQGWebAPI$CurrencyRatesReport(true);
    defaultInstance.initFields();
  }
}
