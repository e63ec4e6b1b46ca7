/*
 * Holds one server-to-client protocol buffer message made of thirteen repeated report lists
 * (fields 1 to 13), a repeated user-message list (field 104) and six optional single results
 * (fields 100 to 103, 105 and 106). Bytes come in through the static parseFrom and
 * parseDelimitedFrom methods, which hand off to PARSER. PARSER runs the private stream
 * constructor, which fills the lists and results and then freezes the lists and the unknown
 * fields. Presence of the six optional results lives as bits in bitField0_, which the has*
 * methods, writeTo, getSerializedSize and the parser's merge step all read. No method here changes
 * a message after construction, so isInitialized and getSerializedSize cache their first answer,
 * and edits go through a builder from newBuilder or toBuilder.
 */
package WebAPI_1;

public final class CQGWebAPI$ServerMsg extends com.google.protobuf.GeneratedMessage
    implements CQGWebAPI$ServerMsgOrBuilder {
  // Use newBuilder() to construct.
  CQGWebAPI$ServerMsg(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
    super(builder);
    // Takes over the builder's unknown fields, so data under tags this class does not handle stays
    // with the built message and is written back out by writeTo.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Called only by the static initializer to create defaultInstance. The boolean argument is not
   * read. Apart from unknownFields, this constructor leaves every field null until the static
   * block calls initFields.
   */
  private CQGWebAPI$ServerMsg(boolean noInit) { this.unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance(); }

  /**
   * Shared empty message returned by both default-instance getters. Its bitField0_ stays zero, so
   * every has* method on it returns false, and initFields gives it empty lists and default
   * results.
   */
  private static final CQGWebAPI$ServerMsg defaultInstance;
  public static CQGWebAPI$ServerMsg getDefaultInstance() {
    return defaultInstance;
  }

  /**
   * Returns the same shared object as getDefaultInstance, reached through an instance for code
   * that holds only a message value.
   */
  public CQGWebAPI$ServerMsg getDefaultInstanceForType() {
    return defaultInstance;
  }

  /**
   * Tags the parser did not recognise are collected here. writeTo appends them after the known
   * fields, and getSerializedSize counts their bytes.
   */
  private final com.google.protobuf.UnknownFieldSet unknownFields;
  @Override
  public final com.google.protobuf.UnknownFieldSet
      getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads one message from the stream tag by tag until the input ends or an end-group tag appears.
   * Each known tag fills one field. Unknown tags go into a local builder that becomes
   * unknownFields in the finally block.
   */
  private CQGWebAPI$ServerMsg(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Runs first so that every list starts as the immutable empty list and every optional result
    // starts as its type's default. Fields that never appear in the input therefore still hold
    // non-null values.
    initFields();
    // Records which lists have already been swapped for a fresh ArrayList during this parse. Its
    // bits are separate from bitField0_ and matter only until the finally block. Its 0x10 bit
    // marks userMessage_, while 0x10 in bitField0_ marks obtainDemoCredentialsResult_; the two
    // ints are kept apart.
    int mutable_bitField0_ = 0;
    com.google.protobuf.UnknownFieldSet.Builder unknownFields =
        com.google.protobuf.UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag packs the field number and wire type as (field << 3) | type. Every known field
        // here is length-delimited (type 2), so field 1 gives 8 + 2 = 10 and field 100 gives 800 +
        // 2 = 802.
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 once the input is exhausted, which ends the loop normally.
          case 0:
            done = true;
            break;
          // Any tag not listed in a case lands here, including a known field number sent with
          // another wire type, such as 8 for field 1 as a varint. parseUnknownField stores it and
          // returns false on an end-group tag, which stops the loop. Java matches cases by value,
          // so putting default first changes nothing.
          default: {
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            // The first element of a repeated field replaces the shared empty list with a new
            // ArrayList, and later elements append to it. Two occurrences of tag 10 therefore give
            // a two-element list in arrival order.
            if (!((mutable_bitField0_ & 0x00000080) == 0x00000080)) {
              informationReport_ = new java.util.ArrayList<CQGWebAPI$InformationReport>();
              mutable_bitField0_ |= 0x00000080;
            }
            // readMessage reads a length prefix, then parses exactly that many bytes with the
            // element type's PARSER and returns the finished element.
            informationReport_.add(input.readMessage(CQGWebAPI$InformationReport.PARSER, extensionRegistry));
            break;
          }
          case 18: {
            // Field 2 arrives as tag 18 (2 << 3 | 2); the same create-once-then-append rule
            // applies to each list case below.
            if (!((mutable_bitField0_ & 0x00000100) == 0x00000100)) {
              orderRequestReject_ = new java.util.ArrayList<CQGWebAPI$OrderRequestReject>();
              mutable_bitField0_ |= 0x00000100;
            }
            orderRequestReject_.add(input.readMessage(CQGWebAPI$OrderRequestReject.PARSER, extensionRegistry));
            break;
          }
          case 26: {
            if (!((mutable_bitField0_ & 0x00000200) == 0x00000200)) {
              tradeSubscriptionStatus_ = new java.util.ArrayList<CQGWebAPI$TradeSubscriptionStatus>();
              mutable_bitField0_ |= 0x00000200;
            }
            tradeSubscriptionStatus_.add(input.readMessage(CQGWebAPI$TradeSubscriptionStatus.PARSER, extensionRegistry));
            break;
          }
          case 34: {
            if (!((mutable_bitField0_ & 0x00000400) == 0x00000400)) {
              tradeSnapshotCompletion_ = new java.util.ArrayList<CQGWebAPI$TradeSnapshotCompletion>();
              mutable_bitField0_ |= 0x00000400;
            }
            tradeSnapshotCompletion_.add(input.readMessage(CQGWebAPI$TradeSnapshotCompletion.PARSER, extensionRegistry));
            break;
          }
          case 42: {
            if (!((mutable_bitField0_ & 0x00000800) == 0x00000800)) {
              orderStatus_ = new java.util.ArrayList<CQGWebAPI$OrderStatus>();
              mutable_bitField0_ |= 0x00000800;
            }
            orderStatus_.add(input.readMessage(CQGWebAPI$OrderStatus.PARSER, extensionRegistry));
            break;
          }
          case 50: {
            if (!((mutable_bitField0_ & 0x00001000) == 0x00001000)) {
              positionStatus_ = new java.util.ArrayList<CQGWebAPI$PositionStatus>();
              mutable_bitField0_ |= 0x00001000;
            }
            positionStatus_.add(input.readMessage(CQGWebAPI$PositionStatus.PARSER, extensionRegistry));
            break;
          }
          case 58: {
            if (!((mutable_bitField0_ & 0x00002000) == 0x00002000)) {
              collateralStatus_ = new java.util.ArrayList<CQGWebAPI$CollateralStatus>();
              mutable_bitField0_ |= 0x00002000;
            }
            collateralStatus_.add(input.readMessage(CQGWebAPI$CollateralStatus.PARSER, extensionRegistry));
            break;
          }
          case 66: {
            if (!((mutable_bitField0_ & 0x00004000) == 0x00004000)) {
              marketDataSubscriptionStatus_ = new java.util.ArrayList<CQGWebAPI$MarketDataSubscriptionStatus>();
              mutable_bitField0_ |= 0x00004000;
            }
            marketDataSubscriptionStatus_.add(input.readMessage(CQGWebAPI$MarketDataSubscriptionStatus.PARSER, extensionRegistry));
            break;
          }
          case 74: {
            if (!((mutable_bitField0_ & 0x00008000) == 0x00008000)) {
              realTimeMarketData_ = new java.util.ArrayList<CQGWebAPI$RealTimeMarketData>();
              mutable_bitField0_ |= 0x00008000;
            }
            realTimeMarketData_.add(input.readMessage(CQGWebAPI$RealTimeMarketData.PARSER, extensionRegistry));
            break;
          }
          case 82: {
            if (!((mutable_bitField0_ & 0x00010000) == 0x00010000)) {
              readUserAttributeResult_ = new java.util.ArrayList<CQGWebAPI$ReadUserAttributeResult>();
              mutable_bitField0_ |= 0x00010000;
            }
            readUserAttributeResult_.add(input.readMessage(CQGWebAPI$ReadUserAttributeResult.PARSER, extensionRegistry));
            break;
          }
          case 90: {
            if (!((mutable_bitField0_ & 0x00020000) == 0x00020000)) {
              modifyUserAttributeResult_ = new java.util.ArrayList<CQGWebAPI$ModifyUserAttributeResult>();
              mutable_bitField0_ |= 0x00020000;
            }
            modifyUserAttributeResult_.add(input.readMessage(CQGWebAPI$ModifyUserAttributeResult.PARSER, extensionRegistry));
            break;
          }
          case 98: {
            if (!((mutable_bitField0_ & 0x00040000) == 0x00040000)) {
              timeAndSalesReport_ = new java.util.ArrayList<CQGWebAPI$TimeAndSalesReport>();
              mutable_bitField0_ |= 0x00040000;
            }
            timeAndSalesReport_.add(input.readMessage(CQGWebAPI$TimeAndSalesReport.PARSER, extensionRegistry));
            break;
          }
          case 106: {
            if (!((mutable_bitField0_ & 0x00080000) == 0x00080000)) {
              timeBarReport_ = new java.util.ArrayList<CQGWebAPI$TimeBarReport>();
              mutable_bitField0_ |= 0x00080000;
            }
            timeBarReport_.add(input.readMessage(CQGWebAPI$TimeBarReport.PARSER, extensionRegistry));
            break;
          }
          case 802: {
            CQGWebAPI$LogonResult$Builder subBuilder = null;
            // When an optional result appears a second time, the parser merges it into the first.
            // The earlier value becomes a builder, the new one is merged over it, and buildPartial
            // returns the combined message without an initialization check. Two tag-802 entries
            // that set different LogonResult fields end as one LogonResult holding both.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
              subBuilder = logonResult_.toBuilder();
            }
            // On a first occurrence subBuilder stays null, so this freshly read value is kept as
            // is.
            logonResult_ = input.readMessage(CQGWebAPI$LogonResult.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(logonResult_);
              logonResult_ = subBuilder.buildPartial();
            }
            // Sets presence bit 0x01, which makes hasLogonResult true and includes field 100 in
            // writeTo and getSerializedSize.
            bitField0_ |= 0x00000001;
            break;
          }
          case 810: {
            CQGWebAPI$RestoreSessionResult$Builder subBuilder = null;
            // Uses the same merge-on-repeat rule as logonResult_, with presence bit 0x02 and tag
            // 810 (101 << 3 | 2).
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
              subBuilder = restoreSessionResult_.toBuilder();
            }
            restoreSessionResult_ = input.readMessage(CQGWebAPI$RestoreSessionResult.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(restoreSessionResult_);
              restoreSessionResult_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000002;
            break;
          }
          case 818: {
            CQGWebAPI$LoggedOff$Builder subBuilder = null;
            // Uses the same merge rule with presence bit 0x04 and tag 818.
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
              subBuilder = loggedOff_.toBuilder();
            }
            loggedOff_ = input.readMessage(CQGWebAPI$LoggedOff.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(loggedOff_);
              loggedOff_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000004;
            break;
          }
          case 826: {
            CQGWebAPI$PasswordChangeResult$Builder subBuilder = null;
            // Uses the same merge rule with presence bit 0x08 and tag 826.
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
              subBuilder = passwordChangeResult_.toBuilder();
            }
            passwordChangeResult_ = input.readMessage(CQGWebAPI$PasswordChangeResult.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(passwordChangeResult_);
              passwordChangeResult_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000008;
            break;
          }
          case 834: {
            // userMessage_ is the only repeated field numbered above 100. Its tag is 834 (104 << 3
            // | 2), and it has no bit in bitField0_, only the list-created bit 0x10 here.
            if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
              userMessage_ = new java.util.ArrayList<CQGWebAPI$UserMessage>();
              mutable_bitField0_ |= 0x00000010;
            }
            userMessage_.add(input.readMessage(CQGWebAPI$UserMessage.PARSER, extensionRegistry));
            break;
          }
          case 842: {
            CQGWebAPI$ObtainDemoCredentialsResult$Builder subBuilder = null;
            // Uses the same merge rule with presence bit 0x10 in bitField0_ and tag 842.
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
              subBuilder = obtainDemoCredentialsResult_.toBuilder();
            }
            obtainDemoCredentialsResult_ = input.readMessage(CQGWebAPI$ObtainDemoCredentialsResult.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(obtainDemoCredentialsResult_);
              obtainDemoCredentialsResult_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000010;
            break;
          }
          case 850: {
            CQGWebAPI$UserSessionStateResult$Builder subBuilder = null;
            // Uses the same merge rule with presence bit 0x20 and tag 850.
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
              subBuilder = userSessionStateResult_.toBuilder();
            }
            userSessionStateResult_ = input.readMessage(CQGWebAPI$UserSessionStateResult.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(userSessionStateResult_);
              userSessionStateResult_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000020;
            break;
          }
        }
      }
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // Attaches this partly filled message to the exception so the caller can see what was read
      // before the failure. By the time the caller receives it, the finally block has already
      // frozen its lists and unknown fields.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Other I/O failures are rewrapped as InvalidProtocolBufferException carrying the original
      // message text and the partial message. Callers of the parser therefore see one exception
      // type.
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs after both success and failure. Only lists that received a fresh ArrayList need
      // wrapping, because untouched ones still hold the immutable empty list from initFields.
      // After this block, no list field can be modified through its getter.
      if (((mutable_bitField0_ & 0x00000080) == 0x00000080)) {
        informationReport_ = java.util.Collections.unmodifiableList(informationReport_);
      }
      if (((mutable_bitField0_ & 0x00000100) == 0x00000100)) {
        orderRequestReject_ = java.util.Collections.unmodifiableList(orderRequestReject_);
      }
      if (((mutable_bitField0_ & 0x00000200) == 0x00000200)) {
        tradeSubscriptionStatus_ = java.util.Collections.unmodifiableList(tradeSubscriptionStatus_);
      }
      if (((mutable_bitField0_ & 0x00000400) == 0x00000400)) {
        tradeSnapshotCompletion_ = java.util.Collections.unmodifiableList(tradeSnapshotCompletion_);
      }
      if (((mutable_bitField0_ & 0x00000800) == 0x00000800)) {
        orderStatus_ = java.util.Collections.unmodifiableList(orderStatus_);
      }
      if (((mutable_bitField0_ & 0x00001000) == 0x00001000)) {
        positionStatus_ = java.util.Collections.unmodifiableList(positionStatus_);
      }
      if (((mutable_bitField0_ & 0x00002000) == 0x00002000)) {
        collateralStatus_ = java.util.Collections.unmodifiableList(collateralStatus_);
      }
      if (((mutable_bitField0_ & 0x00004000) == 0x00004000)) {
        marketDataSubscriptionStatus_ = java.util.Collections.unmodifiableList(marketDataSubscriptionStatus_);
      }
      if (((mutable_bitField0_ & 0x00008000) == 0x00008000)) {
        realTimeMarketData_ = java.util.Collections.unmodifiableList(realTimeMarketData_);
      }
      if (((mutable_bitField0_ & 0x00010000) == 0x00010000)) {
        readUserAttributeResult_ = java.util.Collections.unmodifiableList(readUserAttributeResult_);
      }
      if (((mutable_bitField0_ & 0x00020000) == 0x00020000)) {
        modifyUserAttributeResult_ = java.util.Collections.unmodifiableList(modifyUserAttributeResult_);
      }
      if (((mutable_bitField0_ & 0x00040000) == 0x00040000)) {
        timeAndSalesReport_ = java.util.Collections.unmodifiableList(timeAndSalesReport_);
      }
      if (((mutable_bitField0_ & 0x00080000) == 0x00080000)) {
        timeBarReport_ = java.util.Collections.unmodifiableList(timeBarReport_);
      }
      if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
        userMessage_ = java.util.Collections.unmodifiableList(userMessage_);
      }
      // Turns the collected unknown fields into an immutable set, which getUnknownFields then
      // returns.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // The descriptor comes from the enclosing CQGWebAPI class and describes field numbers and
    // types for the library's reflection-based code.
    return CQGWebAPI.internal_static_WebAPI_1_ServerMsg_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the shared accessor table to this class and its
    // builder on first use and returns the same table on later calls.
    return CQGWebAPI.internal_static_WebAPI_1_ServerMsg_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$ServerMsg.class, CQGWebAPI$ServerMsg$Builder.class);
  }

  /**
   * All static parse methods go through this object. parsePartialFrom only runs the stream
   * constructor, and the library's parseFrom variants check isInitialized on the result before
   * returning it.
   */
  public static com.google.protobuf.Parser<CQGWebAPI$ServerMsg> PARSER =
      new com.google.protobuf.AbstractParser<CQGWebAPI$ServerMsg>() {
    public CQGWebAPI$ServerMsg parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return new CQGWebAPI$ServerMsg(input, extensionRegistry);
    }
  };

  @Override
  public com.google.protobuf.Parser<CQGWebAPI$ServerMsg> getParserForType() {
    return PARSER;
  }

  /**
   * Presence bits for the six optional results: 0x01 logonResult_, 0x02 restoreSessionResult_,
   * 0x04 loggedOff_, 0x08 passwordChangeResult_, 0x10 obtainDemoCredentialsResult_, 0x20
   * userSessionStateResult_. Repeated fields use no bit, because an empty list means absent.
   */
  int bitField0_;
  // repeated WebAPI_1.InformationReport, field 1
  public static final int INFORMATION_REPORT_FIELD_NUMBER = 1;
  /**
   * After the stream constructor, this holds either the empty list from initFields or an
   * unmodifiable wrapper. The list returned by getInformationReportList cannot be used to add or
   * remove entries.
   */
  java.util.List<CQGWebAPI$InformationReport> informationReport_;
  public java.util.List<CQGWebAPI$InformationReport> getInformationReportList() {
    return informationReport_;
  }
  /**
   * Returns the same list object as getInformationReportList, typed through the OrBuilder
   * interface, without a copy.
   */
  public java.util.List<? extends CQGWebAPI$InformationReportOrBuilder>
      getInformationReportOrBuilderList() {
    return informationReport_;
  }
  public int getInformationReportCount() {
    // Returns zero when field 1 never appeared, since the field then holds the empty list.
    return informationReport_.size();
  }
  public CQGWebAPI$InformationReport getInformationReport(int index) {
    // index must lie in 0 to count minus 1. Any other value makes the list throw
    // IndexOutOfBoundsException, including any index on an empty list.
    return informationReport_.get(index);
  }
  public CQGWebAPI$InformationReportOrBuilder getInformationReportOrBuilder(
      int index) {
    return informationReport_.get(index);
  }

  // repeated WebAPI_1.OrderRequestReject, field 2
  public static final int ORDER_REQUEST_REJECT_FIELD_NUMBER = 2;
  /**
   * Filled from tag 18. The getters below follow the same pattern as those for informationReport_.
   */
  java.util.List<CQGWebAPI$OrderRequestReject> orderRequestReject_;
  public java.util.List<CQGWebAPI$OrderRequestReject> getOrderRequestRejectList() {
    return orderRequestReject_;
  }
  public java.util.List<? extends CQGWebAPI$OrderRequestRejectOrBuilder>
      getOrderRequestRejectOrBuilderList() {
    return orderRequestReject_;
  }
  public int getOrderRequestRejectCount() {
    return orderRequestReject_.size();
  }
  public CQGWebAPI$OrderRequestReject getOrderRequestReject(int index) {
    return orderRequestReject_.get(index);
  }
  public CQGWebAPI$OrderRequestRejectOrBuilder getOrderRequestRejectOrBuilder(
      int index) {
    return orderRequestReject_.get(index);
  }

  // repeated WebAPI_1.TradeSubscriptionStatus, field 3
  public static final int TRADE_SUBSCRIPTION_STATUS_FIELD_NUMBER = 3;
  /**
   * Filled from tag 26 (3 << 3 | 2).
   */
  java.util.List<CQGWebAPI$TradeSubscriptionStatus> tradeSubscriptionStatus_;
  public java.util.List<CQGWebAPI$TradeSubscriptionStatus> getTradeSubscriptionStatusList() {
    return tradeSubscriptionStatus_;
  }
  public java.util.List<? extends CQGWebAPI$TradeSubscriptionStatusOrBuilder>
      getTradeSubscriptionStatusOrBuilderList() {
    return tradeSubscriptionStatus_;
  }
  public int getTradeSubscriptionStatusCount() {
    return tradeSubscriptionStatus_.size();
  }
  public CQGWebAPI$TradeSubscriptionStatus getTradeSubscriptionStatus(int index) {
    return tradeSubscriptionStatus_.get(index);
  }
  public CQGWebAPI$TradeSubscriptionStatusOrBuilder getTradeSubscriptionStatusOrBuilder(
      int index) {
    return tradeSubscriptionStatus_.get(index);
  }

  // repeated WebAPI_1.TradeSnapshotCompletion, field 4
  public static final int TRADE_SNAPSHOT_COMPLETION_FIELD_NUMBER = 4;
  /**
   * Filled from tag 34 (4 << 3 | 2).
   */
  java.util.List<CQGWebAPI$TradeSnapshotCompletion> tradeSnapshotCompletion_;
  public java.util.List<CQGWebAPI$TradeSnapshotCompletion> getTradeSnapshotCompletionList() {
    return tradeSnapshotCompletion_;
  }
  public java.util.List<? extends CQGWebAPI$TradeSnapshotCompletionOrBuilder>
      getTradeSnapshotCompletionOrBuilderList() {
    return tradeSnapshotCompletion_;
  }
  public int getTradeSnapshotCompletionCount() {
    return tradeSnapshotCompletion_.size();
  }
  public CQGWebAPI$TradeSnapshotCompletion getTradeSnapshotCompletion(int index) {
    return tradeSnapshotCompletion_.get(index);
  }
  public CQGWebAPI$TradeSnapshotCompletionOrBuilder getTradeSnapshotCompletionOrBuilder(
      int index) {
    return tradeSnapshotCompletion_.get(index);
  }

  // repeated WebAPI_1.OrderStatus, field 5
  public static final int ORDER_STATUS_FIELD_NUMBER = 5;
  /**
   * Filled from tag 42 (5 << 3 | 2). Entries keep the order in which they appeared in the input.
   */
  java.util.List<CQGWebAPI$OrderStatus> orderStatus_;
  public java.util.List<CQGWebAPI$OrderStatus> getOrderStatusList() {
    return orderStatus_;
  }
  public java.util.List<? extends CQGWebAPI$OrderStatusOrBuilder>
      getOrderStatusOrBuilderList() {
    return orderStatus_;
  }
  public int getOrderStatusCount() {
    return orderStatus_.size();
  }
  public CQGWebAPI$OrderStatus getOrderStatus(int index) {
    return orderStatus_.get(index);
  }
  public CQGWebAPI$OrderStatusOrBuilder getOrderStatusOrBuilder(
      int index) {
    return orderStatus_.get(index);
  }

  // repeated WebAPI_1.PositionStatus, field 6
  public static final int POSITION_STATUS_FIELD_NUMBER = 6;
  /**
   * Filled from tag 50 (6 << 3 | 2).
   */
  java.util.List<CQGWebAPI$PositionStatus> positionStatus_;
  public java.util.List<CQGWebAPI$PositionStatus> getPositionStatusList() {
    return positionStatus_;
  }
  public java.util.List<? extends CQGWebAPI$PositionStatusOrBuilder>
      getPositionStatusOrBuilderList() {
    return positionStatus_;
  }
  public int getPositionStatusCount() {
    return positionStatus_.size();
  }
  public CQGWebAPI$PositionStatus getPositionStatus(int index) {
    return positionStatus_.get(index);
  }
  public CQGWebAPI$PositionStatusOrBuilder getPositionStatusOrBuilder(
      int index) {
    return positionStatus_.get(index);
  }

  // repeated WebAPI_1.CollateralStatus, field 7
  public static final int COLLATERAL_STATUS_FIELD_NUMBER = 7;
  /**
   * Filled from tag 58 (7 << 3 | 2).
   */
  java.util.List<CQGWebAPI$CollateralStatus> collateralStatus_;
  public java.util.List<CQGWebAPI$CollateralStatus> getCollateralStatusList() {
    return collateralStatus_;
  }
  public java.util.List<? extends CQGWebAPI$CollateralStatusOrBuilder>
      getCollateralStatusOrBuilderList() {
    return collateralStatus_;
  }
  public int getCollateralStatusCount() {
    return collateralStatus_.size();
  }
  public CQGWebAPI$CollateralStatus getCollateralStatus(int index) {
    return collateralStatus_.get(index);
  }
  public CQGWebAPI$CollateralStatusOrBuilder getCollateralStatusOrBuilder(
      int index) {
    return collateralStatus_.get(index);
  }

  // repeated WebAPI_1.MarketDataSubscriptionStatus, field 8
  public static final int MARKET_DATA_SUBSCRIPTION_STATUS_FIELD_NUMBER = 8;
  /**
   * Filled from tag 66 (8 << 3 | 2).
   */
  java.util.List<CQGWebAPI$MarketDataSubscriptionStatus> marketDataSubscriptionStatus_;
  public java.util.List<CQGWebAPI$MarketDataSubscriptionStatus> getMarketDataSubscriptionStatusList() {
    return marketDataSubscriptionStatus_;
  }
  public java.util.List<? extends CQGWebAPI$MarketDataSubscriptionStatusOrBuilder>
      getMarketDataSubscriptionStatusOrBuilderList() {
    return marketDataSubscriptionStatus_;
  }
  public int getMarketDataSubscriptionStatusCount() {
    return marketDataSubscriptionStatus_.size();
  }
  public CQGWebAPI$MarketDataSubscriptionStatus getMarketDataSubscriptionStatus(int index) {
    return marketDataSubscriptionStatus_.get(index);
  }
  public CQGWebAPI$MarketDataSubscriptionStatusOrBuilder getMarketDataSubscriptionStatusOrBuilder(
      int index) {
    return marketDataSubscriptionStatus_.get(index);
  }

  // repeated WebAPI_1.RealTimeMarketData, field 9
  public static final int REAL_TIME_MARKET_DATA_FIELD_NUMBER = 9;
  /**
   * Filled from tag 74 (9 << 3 | 2).
   */
  java.util.List<CQGWebAPI$RealTimeMarketData> realTimeMarketData_;
  public java.util.List<CQGWebAPI$RealTimeMarketData> getRealTimeMarketDataList() {
    return realTimeMarketData_;
  }
  public java.util.List<? extends CQGWebAPI$RealTimeMarketDataOrBuilder>
      getRealTimeMarketDataOrBuilderList() {
    return realTimeMarketData_;
  }
  public int getRealTimeMarketDataCount() {
    return realTimeMarketData_.size();
  }
  public CQGWebAPI$RealTimeMarketData getRealTimeMarketData(int index) {
    return realTimeMarketData_.get(index);
  }
  public CQGWebAPI$RealTimeMarketDataOrBuilder getRealTimeMarketDataOrBuilder(
      int index) {
    return realTimeMarketData_.get(index);
  }

  // repeated WebAPI_1.ReadUserAttributeResult, field 10
  public static final int READ_USER_ATTRIBUTE_RESULT_FIELD_NUMBER = 10;
  /**
   * Filled from tag 82 (10 << 3 | 2).
   */
  java.util.List<CQGWebAPI$ReadUserAttributeResult> readUserAttributeResult_;
  public java.util.List<CQGWebAPI$ReadUserAttributeResult> getReadUserAttributeResultList() {
    return readUserAttributeResult_;
  }
  public java.util.List<? extends CQGWebAPI$ReadUserAttributeResultOrBuilder>
      getReadUserAttributeResultOrBuilderList() {
    return readUserAttributeResult_;
  }
  public int getReadUserAttributeResultCount() {
    return readUserAttributeResult_.size();
  }
  public CQGWebAPI$ReadUserAttributeResult getReadUserAttributeResult(int index) {
    return readUserAttributeResult_.get(index);
  }
  public CQGWebAPI$ReadUserAttributeResultOrBuilder getReadUserAttributeResultOrBuilder(
      int index) {
    return readUserAttributeResult_.get(index);
  }

  // repeated WebAPI_1.ModifyUserAttributeResult, field 11
  public static final int MODIFY_USER_ATTRIBUTE_RESULT_FIELD_NUMBER = 11;
  /**
   * Filled from tag 90 (11 << 3 | 2).
   */
  java.util.List<CQGWebAPI$ModifyUserAttributeResult> modifyUserAttributeResult_;
  public java.util.List<CQGWebAPI$ModifyUserAttributeResult> getModifyUserAttributeResultList() {
    return modifyUserAttributeResult_;
  }
  public java.util.List<? extends CQGWebAPI$ModifyUserAttributeResultOrBuilder>
      getModifyUserAttributeResultOrBuilderList() {
    return modifyUserAttributeResult_;
  }
  public int getModifyUserAttributeResultCount() {
    return modifyUserAttributeResult_.size();
  }
  public CQGWebAPI$ModifyUserAttributeResult getModifyUserAttributeResult(int index) {
    return modifyUserAttributeResult_.get(index);
  }
  public CQGWebAPI$ModifyUserAttributeResultOrBuilder getModifyUserAttributeResultOrBuilder(
      int index) {
    return modifyUserAttributeResult_.get(index);
  }

  // repeated WebAPI_1.TimeAndSalesReport, field 12
  public static final int TIME_AND_SALES_REPORT_FIELD_NUMBER = 12;
  /**
   * Filled from tag 98 (12 << 3 | 2).
   */
  java.util.List<CQGWebAPI$TimeAndSalesReport> timeAndSalesReport_;
  public java.util.List<CQGWebAPI$TimeAndSalesReport> getTimeAndSalesReportList() {
    return timeAndSalesReport_;
  }
  public java.util.List<? extends CQGWebAPI$TimeAndSalesReportOrBuilder>
      getTimeAndSalesReportOrBuilderList() {
    return timeAndSalesReport_;
  }
  public int getTimeAndSalesReportCount() {
    return timeAndSalesReport_.size();
  }
  public CQGWebAPI$TimeAndSalesReport getTimeAndSalesReport(int index) {
    return timeAndSalesReport_.get(index);
  }
  public CQGWebAPI$TimeAndSalesReportOrBuilder getTimeAndSalesReportOrBuilder(
      int index) {
    return timeAndSalesReport_.get(index);
  }

  // repeated WebAPI_1.TimeBarReport, field 13
  public static final int TIME_BAR_REPORT_FIELD_NUMBER = 13;
  /**
   * Filled from tag 106 (13 << 3 | 2), the largest tag that still fits in one varint byte.
   */
  java.util.List<CQGWebAPI$TimeBarReport> timeBarReport_;
  public java.util.List<CQGWebAPI$TimeBarReport> getTimeBarReportList() {
    return timeBarReport_;
  }
  public java.util.List<? extends CQGWebAPI$TimeBarReportOrBuilder>
      getTimeBarReportOrBuilderList() {
    return timeBarReport_;
  }
  public int getTimeBarReportCount() {
    return timeBarReport_.size();
  }
  public CQGWebAPI$TimeBarReport getTimeBarReport(int index) {
    return timeBarReport_.get(index);
  }
  public CQGWebAPI$TimeBarReportOrBuilder getTimeBarReportOrBuilder(
      int index) {
    return timeBarReport_.get(index);
  }

  // optional WebAPI_1.LogonResult, field 100
  public static final int LOGON_RESULT_FIELD_NUMBER = 100;
  /**
   * Never null, because initFields stores the default LogonResult here. getLogonResult returns an
   * empty message rather than null when field 100 is absent, so use hasLogonResult to tell absent
   * from present-but-empty.
   */
  CQGWebAPI$LogonResult logonResult_;
  public boolean hasLogonResult() {
    // Reads bit 0x01 of bitField0_, which the parser sets on tag 802.
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public CQGWebAPI$LogonResult getLogonResult() {
    return logonResult_;
  }
  public CQGWebAPI$LogonResultOrBuilder getLogonResultOrBuilder() {
    return logonResult_;
  }

  // optional WebAPI_1.RestoreSessionResult, field 101
  public static final int RESTORE_SESSION_RESULT_FIELD_NUMBER = 101;
  CQGWebAPI$RestoreSessionResult restoreSessionResult_;
  public boolean hasRestoreSessionResult() {
    // Reads bit 0x02, set on tag 810. As with logonResult_, the getter returns a default message
    // when this is false.
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public CQGWebAPI$RestoreSessionResult getRestoreSessionResult() {
    return restoreSessionResult_;
  }
  public CQGWebAPI$RestoreSessionResultOrBuilder getRestoreSessionResultOrBuilder() {
    return restoreSessionResult_;
  }

  // optional WebAPI_1.LoggedOff, field 102
  public static final int LOGGED_OFF_FIELD_NUMBER = 102;
  CQGWebAPI$LoggedOff loggedOff_;
  public boolean hasLoggedOff() {
    // Reads bit 0x04, set on tag 818.
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public CQGWebAPI$LoggedOff getLoggedOff() {
    return loggedOff_;
  }
  public CQGWebAPI$LoggedOffOrBuilder getLoggedOffOrBuilder() {
    return loggedOff_;
  }

  // optional WebAPI_1.PasswordChangeResult, field 103
  public static final int PASSWORD_CHANGE_RESULT_FIELD_NUMBER = 103;
  CQGWebAPI$PasswordChangeResult passwordChangeResult_;
  public boolean hasPasswordChangeResult() {
    // Reads bit 0x08, set on tag 826.
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public CQGWebAPI$PasswordChangeResult getPasswordChangeResult() {
    return passwordChangeResult_;
  }
  public CQGWebAPI$PasswordChangeResultOrBuilder getPasswordChangeResultOrBuilder() {
    return passwordChangeResult_;
  }

  // repeated WebAPI_1.UserMessage, field 104
  public static final int USER_MESSAGE_FIELD_NUMBER = 104;
  /**
   * Filled from tag 834. Like the other lists, it is empty rather than null when absent.
   */
  java.util.List<CQGWebAPI$UserMessage> userMessage_;
  public java.util.List<CQGWebAPI$UserMessage> getUserMessageList() {
    return userMessage_;
  }
  public java.util.List<? extends CQGWebAPI$UserMessageOrBuilder>
      getUserMessageOrBuilderList() {
    return userMessage_;
  }
  public int getUserMessageCount() {
    return userMessage_.size();
  }
  public CQGWebAPI$UserMessage getUserMessage(int index) {
    return userMessage_.get(index);
  }
  public CQGWebAPI$UserMessageOrBuilder getUserMessageOrBuilder(
      int index) {
    return userMessage_.get(index);
  }

  // optional WebAPI_1.ObtainDemoCredentialsResult, field 105
  public static final int OBTAIN_DEMO_CREDENTIALS_RESULT_FIELD_NUMBER = 105;
  CQGWebAPI$ObtainDemoCredentialsResult obtainDemoCredentialsResult_;
  public boolean hasObtainDemoCredentialsResult() {
    // Reads bit 0x10 of bitField0_, set on tag 842.
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  public CQGWebAPI$ObtainDemoCredentialsResult getObtainDemoCredentialsResult() {
    return obtainDemoCredentialsResult_;
  }
  public CQGWebAPI$ObtainDemoCredentialsResultOrBuilder getObtainDemoCredentialsResultOrBuilder() {
    return obtainDemoCredentialsResult_;
  }

  // optional WebAPI_1.UserSessionStateResult, field 106
  public static final int USER_SESSION_STATE_RESULT_FIELD_NUMBER = 106;
  CQGWebAPI$UserSessionStateResult userSessionStateResult_;
  public boolean hasUserSessionStateResult() {
    // Reads bit 0x20, set on tag 850.
    return ((bitField0_ & 0x00000020) == 0x00000020);
  }
  public CQGWebAPI$UserSessionStateResult getUserSessionStateResult() {
    return userSessionStateResult_;
  }
  public CQGWebAPI$UserSessionStateResultOrBuilder getUserSessionStateResultOrBuilder() {
    return userSessionStateResult_;
  }

  /**
   * Puts every field in its absent state: immutable empty lists and each result type's default
   * instance. It leaves bitField0_ untouched, and both callers run it while those bits are still
   * zero.
   */
  private void initFields() {
    informationReport_ = java.util.Collections.emptyList();
    orderRequestReject_ = java.util.Collections.emptyList();
    tradeSubscriptionStatus_ = java.util.Collections.emptyList();
    tradeSnapshotCompletion_ = java.util.Collections.emptyList();
    orderStatus_ = java.util.Collections.emptyList();
    positionStatus_ = java.util.Collections.emptyList();
    collateralStatus_ = java.util.Collections.emptyList();
    marketDataSubscriptionStatus_ = java.util.Collections.emptyList();
    realTimeMarketData_ = java.util.Collections.emptyList();
    readUserAttributeResult_ = java.util.Collections.emptyList();
    modifyUserAttributeResult_ = java.util.Collections.emptyList();
    timeAndSalesReport_ = java.util.Collections.emptyList();
    timeBarReport_ = java.util.Collections.emptyList();
    logonResult_ = CQGWebAPI$LogonResult.getDefaultInstance();
    restoreSessionResult_ = CQGWebAPI$RestoreSessionResult.getDefaultInstance();
    loggedOff_ = CQGWebAPI$LoggedOff.getDefaultInstance();
    passwordChangeResult_ = CQGWebAPI$PasswordChangeResult.getDefaultInstance();
    userMessage_ = java.util.Collections.emptyList();
    obtainDemoCredentialsResult_ = CQGWebAPI$ObtainDemoCredentialsResult.getDefaultInstance();
    userSessionStateResult_ = CQGWebAPI$UserSessionStateResult.getDefaultInstance();
  }
  /**
   * Cache for isInitialized: -1 means not yet computed, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // This message has no required fields of its own, so the check walks only sub-messages. Each
    // present optional result and every element of every list must report initialized. The first
    // failure caches 0 and returns at once.
    if (hasLogonResult()) {
      if (!getLogonResult().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasRestoreSessionResult()) {
      if (!getRestoreSessionResult().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasLoggedOff()) {
      if (!getLoggedOff().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasPasswordChangeResult()) {
      if (!getPasswordChangeResult().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    // Each list loop runs zero times on an empty list, so a message with no entries passes.
    for (int i = 0; i < getUserMessageCount(); i++) {
      if (!getUserMessage(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasObtainDemoCredentialsResult()) {
      if (!getObtainDemoCredentialsResult().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasUserSessionStateResult()) {
      if (!getUserSessionStateResult().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getInformationReportCount(); i++) {
      if (!getInformationReport(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getOrderRequestRejectCount(); i++) {
      if (!getOrderRequestReject(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getTradeSubscriptionStatusCount(); i++) {
      if (!getTradeSubscriptionStatus(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getTradeSnapshotCompletionCount(); i++) {
      if (!getTradeSnapshotCompletion(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getOrderStatusCount(); i++) {
      if (!getOrderStatus(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getPositionStatusCount(); i++) {
      if (!getPositionStatus(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getCollateralStatusCount(); i++) {
      if (!getCollateralStatus(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getMarketDataSubscriptionStatusCount(); i++) {
      if (!getMarketDataSubscriptionStatus(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getRealTimeMarketDataCount(); i++) {
      if (!getRealTimeMarketData(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getReadUserAttributeResultCount(); i++) {
      if (!getReadUserAttributeResult(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getModifyUserAttributeResultCount(); i++) {
      if (!getModifyUserAttributeResult(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getTimeAndSalesReportCount(); i++) {
      if (!getTimeAndSalesReport(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getTimeBarReportCount(); i++) {
      if (!getTimeBarReport(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    // Reached only when every check passed. Later calls return through the cache without walking
    // the sub-messages again.
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Called for its side effect. It computes and caches the size of this message and, through
    // computeMessageSize, of every sub-message, which writeMessage needs for the length prefixes.
    getSerializedSize();
    // Fields are written in ascending field-number order: 1 to 13, then 100 to 106, with
    // userMessage_ (104) between 103 and 105, and unknown fields last. Each list element becomes
    // its own record, so a three-element orderStatus_ writes three field-5 entries.
    for (int i = 0; i < informationReport_.size(); i++) {
      output.writeMessage(1, informationReport_.get(i));
    }
    for (int i = 0; i < orderRequestReject_.size(); i++) {
      output.writeMessage(2, orderRequestReject_.get(i));
    }
    for (int i = 0; i < tradeSubscriptionStatus_.size(); i++) {
      output.writeMessage(3, tradeSubscriptionStatus_.get(i));
    }
    for (int i = 0; i < tradeSnapshotCompletion_.size(); i++) {
      output.writeMessage(4, tradeSnapshotCompletion_.get(i));
    }
    for (int i = 0; i < orderStatus_.size(); i++) {
      output.writeMessage(5, orderStatus_.get(i));
    }
    for (int i = 0; i < positionStatus_.size(); i++) {
      output.writeMessage(6, positionStatus_.get(i));
    }
    for (int i = 0; i < collateralStatus_.size(); i++) {
      output.writeMessage(7, collateralStatus_.get(i));
    }
    for (int i = 0; i < marketDataSubscriptionStatus_.size(); i++) {
      output.writeMessage(8, marketDataSubscriptionStatus_.get(i));
    }
    for (int i = 0; i < realTimeMarketData_.size(); i++) {
      output.writeMessage(9, realTimeMarketData_.get(i));
    }
    for (int i = 0; i < readUserAttributeResult_.size(); i++) {
      output.writeMessage(10, readUserAttributeResult_.get(i));
    }
    for (int i = 0; i < modifyUserAttributeResult_.size(); i++) {
      output.writeMessage(11, modifyUserAttributeResult_.get(i));
    }
    for (int i = 0; i < timeAndSalesReport_.size(); i++) {
      output.writeMessage(12, timeAndSalesReport_.get(i));
    }
    for (int i = 0; i < timeBarReport_.size(); i++) {
      output.writeMessage(13, timeBarReport_.get(i));
    }
    // Optional results are written only when their presence bit is set, so a default value placed
    // by initFields is never emitted.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeMessage(100, logonResult_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeMessage(101, restoreSessionResult_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeMessage(102, loggedOff_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeMessage(103, passwordChangeResult_);
    }
    for (int i = 0; i < userMessage_.size(); i++) {
      output.writeMessage(104, userMessage_.get(i));
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      output.writeMessage(105, obtainDemoCredentialsResult_);
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      output.writeMessage(106, userSessionStateResult_);
    }
    // Unknown fields from parsing are written back unchanged, so re-sending a parsed message keeps
    // data this class does not handle.
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 means not yet computed, since any real size is zero or more.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    // Each entry costs its tag bytes, a length prefix and its body. A field-1 entry with a 5-byte
    // body adds 1 + 1 + 5 = 7 bytes. Fields 100 to 106 need a 2-byte tag, because tags 802 and up
    // exceed 127.
    size = 0;
    for (int i = 0; i < informationReport_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, informationReport_.get(i));
    }
    for (int i = 0; i < orderRequestReject_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, orderRequestReject_.get(i));
    }
    for (int i = 0; i < tradeSubscriptionStatus_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, tradeSubscriptionStatus_.get(i));
    }
    for (int i = 0; i < tradeSnapshotCompletion_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, tradeSnapshotCompletion_.get(i));
    }
    for (int i = 0; i < orderStatus_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, orderStatus_.get(i));
    }
    for (int i = 0; i < positionStatus_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, positionStatus_.get(i));
    }
    for (int i = 0; i < collateralStatus_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(7, collateralStatus_.get(i));
    }
    for (int i = 0; i < marketDataSubscriptionStatus_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(8, marketDataSubscriptionStatus_.get(i));
    }
    for (int i = 0; i < realTimeMarketData_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(9, realTimeMarketData_.get(i));
    }
    for (int i = 0; i < readUserAttributeResult_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(10, readUserAttributeResult_.get(i));
    }
    for (int i = 0; i < modifyUserAttributeResult_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(11, modifyUserAttributeResult_.get(i));
    }
    for (int i = 0; i < timeAndSalesReport_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(12, timeAndSalesReport_.get(i));
    }
    for (int i = 0; i < timeBarReport_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(13, timeBarReport_.get(i));
    }
    // Uses the same presence checks as writeTo, so the cached size matches exactly the bytes
    // writeTo emits.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(100, logonResult_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(101, restoreSessionResult_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(102, loggedOff_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(103, passwordChangeResult_);
    }
    for (int i = 0; i < userMessage_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(104, userMessage_.get(i));
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(105, obtainDemoCredentialsResult_);
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(106, userSessionStateResult_);
    }
    // Counts the unknown fields kept from parsing, matching the last step of writeTo.
    size += getUnknownFields().getSerializedSize();
    // Stored so later calls, including the one at the start of each writeTo, return without
    // recounting.
    memoizedSerializedSize = size;
    return size;
  }

  private static final long serialVersionUID = 0L;
  @Override
  protected Object writeReplace()
      throws java.io.ObjectStreamException {
    // Delegates to the superclass, which supplies the replacement object written by Java
    // serialization.
    return super.writeReplace();
  }

  /**
   * Every parseFrom overload delegates to PARSER. Each throws InvalidProtocolBufferException for
   * malformed bytes and also when the result fails isInitialized.
   */
  public static CQGWebAPI$ServerMsg parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$ServerMsg parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$ServerMsg parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$ServerMsg parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Reads the stream to its end and treats all bytes as one message, so the caller must not put
   * other data after it.
   */
  public static CQGWebAPI$ServerMsg parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$ServerMsg parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  /**
   * Reads a varint length first, then exactly that many bytes, so several messages can sit back to
   * back in one stream. It returns null when the stream is already at its end.
   */
  public static CQGWebAPI$ServerMsg parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$ServerMsg parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  /**
   * Parses from an already open CodedInputStream, reading fields until that stream reports its
   * end.
   */
  public static CQGWebAPI$ServerMsg parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$ServerMsg parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  /**
   * newBuilder returns an empty builder. newBuilder(prototype) copies the prototype's set fields
   * in through mergeFrom, and toBuilder uses it to give an editable copy of this message.
   */
  public static CQGWebAPI$ServerMsg$Builder newBuilder() { return CQGWebAPI$ServerMsg$Builder.create(); }
  public CQGWebAPI$ServerMsg$Builder newBuilderForType() { return newBuilder(); }
  public static CQGWebAPI$ServerMsg$Builder newBuilder(CQGWebAPI$ServerMsg prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public CQGWebAPI$ServerMsg$Builder toBuilder() { return newBuilder(this); }

  @Override
  protected CQGWebAPI$ServerMsg$Builder newBuilderForType(
      BuilderParent parent) {
    // Creates a builder tied to parent, for use when this message is edited as part of an
    // enclosing builder.
    CQGWebAPI$ServerMsg$Builder builder = new CQGWebAPI$ServerMsg$Builder(parent);
    return builder;
  }

  static {
    // The noInit constructor leaves the lists and results null, so initFields must run right after
    // it. Otherwise the default instance's getters would return null.
    defaultInstance = new CQGWebAPI$ServerMsg(true);
    defaultInstance.initFields();
  }

}
