/*
 * Defines the top-level client-to-server message as an immutable protocol-buffer message holding
 * six optional session sub-messages (logon, restore session, logoff, password change, demo
 * credentials, session state) and eight repeated request lists (information, trade subscription,
 * order, market data, user attribute read and modify, time and sales, time bars). Bytes enter
 * through the static parseFrom and parseDelimitedFrom methods, which hand off to PARSER, whose
 * parsing ends in the CodedInputStream constructor here; that constructor fills the fields, sets
 * presence bits in bitField0_ and freezes the lists. Getters read that state without change,
 * isInitialized and getSerializedSize cache their answers on the instance, and writeTo relies on
 * the size cache being filled before it emits length-prefixed nested messages. Builders come from
 * newBuilder, toBuilder and the parent-aware newBuilderForType.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances are read-only after construction; getters, validation, sizing and writing only read
 * the fields set by a constructor, apart from the two memo fields for validation and size.
 */
public final class CQGWebAPI$ClientMsg extends GeneratedMessage implements CQGWebAPI$ClientMsgOrBuilder {
  /**
   * Shared empty message, created once in the static block with every singular field at its own
   * default and every list empty; returned by both default-instance getters.
   */
  private static final CQGWebAPI$ClientMsg defaultInstance;
  /**
   * Fields read from the wire whose tags no case in the parsing constructor matched; kept so
   * writeTo can emit them again unchanged after the known fields.
   */
  private final UnknownFieldSet unknownFields;
  /**
   * Builds an instance from a builder's state; the builder's own field copying is not shown here,
   * only the unknown-field hand-over.
   */
  CQGWebAPI$ClientMsg(final GeneratedMessage.Builder builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * The flag is ignored; this constructor sets only the unknown fields, so the static block must
   * call initFields afterwards to give the default instance non-null fields.
   */
  private CQGWebAPI$ClientMsg(final boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }
  /**
   * Always returns the same shared instance, so callers may compare against it by reference.
   */
  public static CQGWebAPI$ClientMsg getDefaultInstance() {
    return CQGWebAPI$ClientMsg.defaultInstance;
  }
  
  @Override
  public final CQGWebAPI$ClientMsg getDefaultInstanceForType() {
    return CQGWebAPI$ClientMsg.defaultInstance;
  }
  
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads fields from the stream until tag 0 or an unknown-field stop, merging repeated
   * occurrences of a singular sub-message and appending each repeated one to its list; on any
   * failure the partly filled message is attached to the thrown exception.
   */
  CQGWebAPI$ClientMsg(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    // Runs first so any field absent from the input still reads as its default instance or an
    // empty list rather than null.
    this.initFields();
    // Local bits 0x40 through 0x2000 record which of the eight lists has been swapped from the
    // shared empty list to a fresh ArrayList, so each list is created once and only those lists
    // are wrapped in the finally block.
    int mutable_bitField0_ = 0;
    final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag packs field number and wire type as number times 8 plus type; type 2 marks a
        // length-delimited message, so field 1 arrives as 1*8+2 = 10 and field 100 as 100*8+2 =
        // 802.
        final int tag = input.readTag();
        switch (tag) {
          // Tag 0 means the input is exhausted, so parsing ends normally here.
          case 0: {
            done = true;
            continue;
          }
          // Field 1: the first occurrence replaces the immutable empty list with an ArrayList and
          // sets bit 0x40; later occurrences only append. Cases 18 through 66 repeat this for
          // fields 2 to 8 with bits 0x80 to 0x2000.
          case 10: {
            if ((mutable_bitField0_ & 0x40) != 0x40) {
              this.informationRequest_ = new ArrayList();
              mutable_bitField0_ |= 0x40;
            }
            // Each occurrence adds one element, in the order seen on the wire, so duplicates are
            // all kept.
            this.informationRequest_.add(input.readMessage(CQGWebAPI$InformationRequest.PARSER, extensionRegistry));
            continue;
          }
          case 18: {
            if ((mutable_bitField0_ & 0x80) != 0x80) {
              this.tradeSubscription_ = new ArrayList();
              mutable_bitField0_ |= 0x80;
            }
            this.tradeSubscription_.add(input.readMessage(CQGWebAPI$TradeSubscription.PARSER, extensionRegistry));
            continue;
          }
          case 26: {
            if ((mutable_bitField0_ & 0x100) != 0x100) {
              this.orderRequest_ = new ArrayList();
              mutable_bitField0_ |= 0x100;
            }
            this.orderRequest_.add(input.readMessage(CQGWebAPI$OrderRequest.PARSER, extensionRegistry));
            continue;
          }
          case 34: {
            if ((mutable_bitField0_ & 0x200) != 0x200) {
              this.marketDataSubscription_ = new ArrayList();
              mutable_bitField0_ |= 0x200;
            }
            this.marketDataSubscription_.add(input.readMessage(CQGWebAPI$MarketDataSubscription.PARSER, extensionRegistry));
            continue;
          }
          case 42: {
            if ((mutable_bitField0_ & 0x400) != 0x400) {
              this.readUserAttributeRequest_ = new ArrayList();
              mutable_bitField0_ |= 0x400;
            }
            this.readUserAttributeRequest_.add(input.readMessage(CQGWebAPI$ReadUserAttributeRequest.PARSER, extensionRegistry));
            continue;
          }
          case 50: {
            if ((mutable_bitField0_ & 0x800) != 0x800) {
              this.modifyUserAttributeRequest_ = new ArrayList();
              mutable_bitField0_ |= 0x800;
            }
            this.modifyUserAttributeRequest_.add(input.readMessage(CQGWebAPI$ModifyUserAttributeRequest.PARSER, extensionRegistry));
            continue;
          }
          case 58: {
            if ((mutable_bitField0_ & 0x1000) != 0x1000) {
              this.timeAndSalesRequest_ = new ArrayList();
              mutable_bitField0_ |= 0x1000;
            }
            this.timeAndSalesRequest_.add(input.readMessage(CQGWebAPI$TimeAndSalesRequest.PARSER, extensionRegistry));
            continue;
          }
          case 66: {
            if ((mutable_bitField0_ & 0x2000) != 0x2000) {
              this.timeBarRequest_ = new ArrayList();
              mutable_bitField0_ |= 0x2000;
            }
            this.timeBarRequest_.add(input.readMessage(CQGWebAPI$TimeBarRequest.PARSER, extensionRegistry));
            continue;
          }
          // Field 100: if a logon was already read (bit 0x1), the new one is merged into a builder
          // of the earlier value, so a second occurrence overlays the first instead of discarding
          // it; cases 810 to 842 do the same for fields 101 to 105 with bits 0x2 to 0x20.
          case 802: {
            CQGWebAPI$Logon$Builder subBuilder = null;
            if ((this.bitField0_ & 0x1) == 0x1) {
              subBuilder = this.logon_.toBuilder();
            }
            // Read the incoming value first; it stands alone when no earlier value exists.
            this.logon_ = (CQGWebAPI$Logon) input.readMessage(CQGWebAPI$Logon.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(this.logon_);
              // buildPartial keeps the merged result even if required nested fields are missing;
              // isInitialized checks those later.
              this.logon_ = subBuilder.buildPartial();
            }
            // Presence is set on every occurrence, so hasLogon is true once field 100 has appeared
            // at least once.
            this.bitField0_ |= 0x1;
            continue;
          }
          case 810: {
            CQGWebAPI$RestoreSession$Builder subBuilder2 = null;
            if ((this.bitField0_ & 0x2) == 0x2) {
              subBuilder2 = this.restoreSession_.toBuilder();
            }
            this.restoreSession_ = (CQGWebAPI$RestoreSession) input.readMessage(CQGWebAPI$RestoreSession.PARSER, extensionRegistry);
            if (subBuilder2 != null) {
              subBuilder2.mergeFrom(this.restoreSession_);
              this.restoreSession_ = subBuilder2.buildPartial();
            }
            this.bitField0_ |= 0x2;
            continue;
          }
          case 818: {
            CQGWebAPI$Logoff$Builder subBuilder3 = null;
            if ((this.bitField0_ & 0x4) == 0x4) {
              subBuilder3 = this.logoff_.toBuilder();
            }
            this.logoff_ = (CQGWebAPI$Logoff) input.readMessage(CQGWebAPI$Logoff.PARSER, extensionRegistry);
            if (subBuilder3 != null) {
              subBuilder3.mergeFrom(this.logoff_);
              this.logoff_ = subBuilder3.buildPartial();
            }
            this.bitField0_ |= 0x4;
            continue;
          }
          case 826: {
            CQGWebAPI$PasswordChange$Builder subBuilder = null;
            if ((this.bitField0_ & 0x8) == 0x8) {
              subBuilder = this.passwordChange_.toBuilder();
            }
            this.passwordChange_ = (CQGWebAPI$PasswordChange) input.readMessage(CQGWebAPI$PasswordChange.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(this.passwordChange_);
              this.passwordChange_ = subBuilder.buildPartial();
            }
            this.bitField0_ |= 0x8;
            continue;
          }
          case 834: {
            CQGWebAPI$ObtainDemoCredentials$Builder subBuilder = null;
            if ((this.bitField0_ & 0x10) == 0x10) {
              subBuilder = this.obtainDemoCredentials_.toBuilder();
            }
            this.obtainDemoCredentials_ = (CQGWebAPI$ObtainDemoCredentials) input.readMessage(CQGWebAPI$ObtainDemoCredentials.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(this.obtainDemoCredentials_);
              this.obtainDemoCredentials_ = subBuilder.buildPartial();
            }
            this.bitField0_ |= 0x10;
            continue;
          }
          case 842: {
            CQGWebAPI$UserSessionStateRequest$Builder subBuilder = null;
            if ((this.bitField0_ & 0x20) == 0x20) {
              subBuilder = this.userSessionStateRequest_.toBuilder();
            }
            this.userSessionStateRequest_ = (CQGWebAPI$UserSessionStateRequest) input.readMessage(CQGWebAPI$UserSessionStateRequest.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(this.userSessionStateRequest_);
              this.userSessionStateRequest_ = subBuilder.buildPartial();
            }
            this.bitField0_ |= 0x20;
            continue;
          }
          // Any other tag is stored in the local unknown-field builder; a false return from
          // parseUnknownField stops the loop, leaving the rest of the input unread.
          default: {
            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
              continue;
            }
            continue;
          }
        }
      }
    }
    catch (InvalidProtocolBufferException e) {
      // Attaching this instance lets a caller recover whatever fields were parsed before the
      // error.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e2) {
      // Plain I/O failures are rethrown as the protocol-buffer exception type with the partial
      // message, so callers handle a single checked exception type for bad input.
      throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
    }
    finally {
      // Runs on success and failure alike, so each list built during parsing is wrapped read-only
      // before the instance can be seen, including the partial one attached to an exception.
      if ((mutable_bitField0_ & 0x40) == 0x40) {
        this.informationRequest_ = Collections.unmodifiableList(this.informationRequest_);
      }
      if ((mutable_bitField0_ & 0x80) == 0x80) {
        this.tradeSubscription_ = Collections.unmodifiableList(this.tradeSubscription_);
      }
      if ((mutable_bitField0_ & 0x100) == 0x100) {
        this.orderRequest_ = Collections.unmodifiableList(this.orderRequest_);
      }
      if ((mutable_bitField0_ & 0x200) == 0x200) {
        this.marketDataSubscription_ = Collections.unmodifiableList(this.marketDataSubscription_);
      }
      if ((mutable_bitField0_ & 0x400) == 0x400) {
        this.readUserAttributeRequest_ = Collections.unmodifiableList(this.readUserAttributeRequest_);
      }
      if ((mutable_bitField0_ & 0x800) == 0x800) {
        this.modifyUserAttributeRequest_ = Collections.unmodifiableList(this.modifyUserAttributeRequest_);
      }
      if ((mutable_bitField0_ & 0x1000) == 0x1000) {
        this.timeAndSalesRequest_ = Collections.unmodifiableList(this.timeAndSalesRequest_);
      }
      if ((mutable_bitField0_ & 0x2000) == 0x2000) {
        this.timeBarRequest_ = Collections.unmodifiableList(this.timeBarRequest_);
      }
      // Unknown fields are finalized here, after the loop, so fields skipped before an error are
      // still kept in the partial message.
      this.unknownFields = unknownFields.build();
      this.makeExtensionsImmutable();
    }
  }
  
  /**
   * Descriptor held by the enclosing CQGWebAPI class; reflection-based code uses it to list this
   * message's fields.
   */
  public static final Descriptors.Descriptor getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_ClientMsg_descriptor;
  }
  
  @Override
  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Binds the shared accessor table to this class and its builder on first use, letting
    // reflective get and set calls reach the typed accessors.
    return CQGWebAPI.internal_static_WebAPI_1_ClientMsg_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$ClientMsg.class, CQGWebAPI$ClientMsg$Builder.class);
  }
  
  /**
   * Parser used by every static parseFrom and parseDelimitedFrom overload and returned by
   * getParserForType; its class is CQGWebAPI$ClientMsg$1.
   */
  public static Parser PARSER = new CQGWebAPI$ClientMsg$1();
  /**
   * Presence bits for the six singular sub-messages, 0x1 for logon up to 0x20 for the session
   * state request; lists need no bit because empty means absent.
   */
  int bitField0_;
  /**
   * Numbers 100 to 105 belong to the singular session messages and 1 to 8 to the repeated request
   * lists; these values must match the case labels in the parsing constructor and the numbers
   * passed in writeTo and getSerializedSize.
   */
  public static final int LOGON_FIELD_NUMBER = 100;
  CQGWebAPI$Logon logon_;
  public static final int RESTORE_SESSION_FIELD_NUMBER = 101;
  CQGWebAPI$RestoreSession restoreSession_;
  public static final int LOGOFF_FIELD_NUMBER = 102;
  CQGWebAPI$Logoff logoff_;
  public static final int PASSWORD_CHANGE_FIELD_NUMBER = 103;
  CQGWebAPI$PasswordChange passwordChange_;
  public static final int OBTAIN_DEMO_CREDENTIALS_FIELD_NUMBER = 104;
  CQGWebAPI$ObtainDemoCredentials obtainDemoCredentials_;
  public static final int USER_SESSION_STATE_REQUEST_FIELD_NUMBER = 105;
  CQGWebAPI$UserSessionStateRequest userSessionStateRequest_;
  public static final int INFORMATION_REQUEST_FIELD_NUMBER = 1;
  /**
   * Each list field holds elements of the type named by its getters; after parsing it is either
   * the shared empty list or a read-only wrapper.
   */
  List informationRequest_;
  public static final int TRADE_SUBSCRIPTION_FIELD_NUMBER = 2;
  List tradeSubscription_;
  public static final int ORDER_REQUEST_FIELD_NUMBER = 3;
  List orderRequest_;
  public static final int MARKET_DATA_SUBSCRIPTION_FIELD_NUMBER = 4;
  List marketDataSubscription_;
  public static final int READ_USER_ATTRIBUTE_REQUEST_FIELD_NUMBER = 5;
  List readUserAttributeRequest_;
  public static final int MODIFY_USER_ATTRIBUTE_REQUEST_FIELD_NUMBER = 6;
  List modifyUserAttributeRequest_;
  public static final int TIME_AND_SALES_REQUEST_FIELD_NUMBER = 7;
  List timeAndSalesRequest_;
  public static final int TIME_BAR_REQUEST_FIELD_NUMBER = 8;
  List timeBarRequest_;
  
  @Override
  public final Parser getParserForType() {
    return CQGWebAPI$ClientMsg.PARSER;
  }
  
  /**
   * Tests the presence bit rather than comparing against the default, so an explicitly sent empty
   * logon still counts as present.
   */
  @Override
  public final boolean hasLogon() {
    return (this.bitField0_ & 0x1) == 0x1;
  }
  
  /**
   * Never null after either constructor shown here; when the field is absent this returns the
   * default Logon set by initFields, so check hasLogon to tell the cases apart.
   */
  @Override
  public final CQGWebAPI$Logon getLogon() {
    return this.logon_;
  }
  
  /**
   * The stored message is returned as its read-only view; there is no separate builder inside an
   * immutable instance.
   */
  @Override
  public final CQGWebAPI$LogonOrBuilder getLogonOrBuilder() {
    return this.logon_;
  }
  
  @Override
  public final boolean hasRestoreSession() {
    return (this.bitField0_ & 0x2) == 0x2;
  }
  
  @Override
  public final CQGWebAPI$RestoreSession getRestoreSession() {
    return this.restoreSession_;
  }
  
  @Override
  public final CQGWebAPI$RestoreSessionOrBuilder getRestoreSessionOrBuilder() {
    return this.restoreSession_;
  }
  
  @Override
  public final boolean hasLogoff() {
    return (this.bitField0_ & 0x4) == 0x4;
  }
  
  @Override
  public final CQGWebAPI$Logoff getLogoff() {
    return this.logoff_;
  }
  
  @Override
  public final CQGWebAPI$LogoffOrBuilder getLogoffOrBuilder() {
    return this.logoff_;
  }
  
  @Override
  public final boolean hasPasswordChange() {
    return (this.bitField0_ & 0x8) == 0x8;
  }
  
  @Override
  public final CQGWebAPI$PasswordChange getPasswordChange() {
    return this.passwordChange_;
  }
  
  @Override
  public final CQGWebAPI$PasswordChangeOrBuilder getPasswordChangeOrBuilder() {
    return this.passwordChange_;
  }
  
  @Override
  public final boolean hasObtainDemoCredentials() {
    return (this.bitField0_ & 0x10) == 0x10;
  }
  
  @Override
  public final CQGWebAPI$ObtainDemoCredentials getObtainDemoCredentials() {
    return this.obtainDemoCredentials_;
  }
  
  @Override
  public final CQGWebAPI$ObtainDemoCredentialsOrBuilder getObtainDemoCredentialsOrBuilder() {
    return this.obtainDemoCredentials_;
  }
  
  @Override
  public final boolean hasUserSessionStateRequest() {
    return (this.bitField0_ & 0x20) == 0x20;
  }
  
  @Override
  public final CQGWebAPI$UserSessionStateRequest getUserSessionStateRequest() {
    return this.userSessionStateRequest_;
  }
  
  @Override
  public final CQGWebAPI$UserSessionStateRequestOrBuilder getUserSessionStateRequestOrBuilder() {
    return this.userSessionStateRequest_;
  }
  
  /**
   * Returns the stored list itself, not a copy; after parsing it is read-only, so callers cannot
   * alter the message through it.
   */
  @Override
  public final List getInformationRequestList() {
    return this.informationRequest_;
  }
  
  /**
   * Same list as getInformationRequestList, typed for callers that accept either messages or
   * builders.
   */
  @Override
  public final List getInformationRequestOrBuilderList() {
    return this.informationRequest_;
  }
  
  /**
   * Zero when field 1 never appeared, because initFields leaves the shared empty list in place.
   */
  @Override
  public final int getInformationRequestCount() {
    return this.informationRequest_.size();
  }
  
  /**
   * Index must be in the range 0 to count-1; otherwise the list throws IndexOutOfBoundsException.
   */
  @Override
  public final CQGWebAPI$InformationRequest getInformationRequest(final int index) {
    return (CQGWebAPI$InformationRequest) this.informationRequest_.get(index);
  }
  
  @Override
  public final CQGWebAPI$InformationRequestOrBuilder getInformationRequestOrBuilder(final int index) {
    return (CQGWebAPI$InformationRequestOrBuilder) this.informationRequest_.get(index);
  }
  
  @Override
  public final List getTradeSubscriptionList() {
    return this.tradeSubscription_;
  }
  
  @Override
  public final List getTradeSubscriptionOrBuilderList() {
    return this.tradeSubscription_;
  }
  
  @Override
  public final int getTradeSubscriptionCount() {
    return this.tradeSubscription_.size();
  }
  
  @Override
  public final CQGWebAPI$TradeSubscription getTradeSubscription(final int index) {
    return (CQGWebAPI$TradeSubscription) this.tradeSubscription_.get(index);
  }
  
  @Override
  public final CQGWebAPI$TradeSubscriptionOrBuilder getTradeSubscriptionOrBuilder(final int index) {
    return (CQGWebAPI$TradeSubscriptionOrBuilder) this.tradeSubscription_.get(index);
  }
  
  @Override
  public final List getOrderRequestList() {
    return this.orderRequest_;
  }
  
  @Override
  public final List getOrderRequestOrBuilderList() {
    return this.orderRequest_;
  }
  
  @Override
  public final int getOrderRequestCount() {
    return this.orderRequest_.size();
  }
  
  @Override
  public final CQGWebAPI$OrderRequest getOrderRequest(final int index) {
    return (CQGWebAPI$OrderRequest) this.orderRequest_.get(index);
  }
  
  @Override
  public final CQGWebAPI$OrderRequestOrBuilder getOrderRequestOrBuilder(final int index) {
    return (CQGWebAPI$OrderRequestOrBuilder) this.orderRequest_.get(index);
  }
  
  @Override
  public final List getMarketDataSubscriptionList() {
    return this.marketDataSubscription_;
  }
  
  @Override
  public final List getMarketDataSubscriptionOrBuilderList() {
    return this.marketDataSubscription_;
  }
  
  @Override
  public final int getMarketDataSubscriptionCount() {
    return this.marketDataSubscription_.size();
  }
  
  @Override
  public final CQGWebAPI$MarketDataSubscription getMarketDataSubscription(final int index) {
    return (CQGWebAPI$MarketDataSubscription) this.marketDataSubscription_.get(index);
  }
  
  @Override
  public final CQGWebAPI$MarketDataSubscriptionOrBuilder getMarketDataSubscriptionOrBuilder(final int index) {
    return (CQGWebAPI$MarketDataSubscriptionOrBuilder) this.marketDataSubscription_.get(index);
  }
  
  @Override
  public final List getReadUserAttributeRequestList() {
    return this.readUserAttributeRequest_;
  }
  
  @Override
  public final List getReadUserAttributeRequestOrBuilderList() {
    return this.readUserAttributeRequest_;
  }
  
  @Override
  public final int getReadUserAttributeRequestCount() {
    return this.readUserAttributeRequest_.size();
  }
  
  @Override
  public final CQGWebAPI$ReadUserAttributeRequest getReadUserAttributeRequest(final int index) {
    return (CQGWebAPI$ReadUserAttributeRequest) this.readUserAttributeRequest_.get(index);
  }
  
  @Override
  public final CQGWebAPI$ReadUserAttributeRequestOrBuilder getReadUserAttributeRequestOrBuilder(final int index) {
    return (CQGWebAPI$ReadUserAttributeRequestOrBuilder) this.readUserAttributeRequest_.get(index);
  }
  
  @Override
  public final List getModifyUserAttributeRequestList() {
    return this.modifyUserAttributeRequest_;
  }
  
  @Override
  public final List getModifyUserAttributeRequestOrBuilderList() {
    return this.modifyUserAttributeRequest_;
  }
  
  @Override
  public final int getModifyUserAttributeRequestCount() {
    return this.modifyUserAttributeRequest_.size();
  }
  
  @Override
  public final CQGWebAPI$ModifyUserAttributeRequest getModifyUserAttributeRequest(final int index) {
    return (CQGWebAPI$ModifyUserAttributeRequest) this.modifyUserAttributeRequest_.get(index);
  }
  
  @Override
  public final CQGWebAPI$ModifyUserAttributeRequestOrBuilder getModifyUserAttributeRequestOrBuilder(final int index) {
    return (CQGWebAPI$ModifyUserAttributeRequestOrBuilder) this.modifyUserAttributeRequest_.get(index);
  }
  
  @Override
  public final List getTimeAndSalesRequestList() {
    return this.timeAndSalesRequest_;
  }
  
  @Override
  public final List getTimeAndSalesRequestOrBuilderList() {
    return this.timeAndSalesRequest_;
  }
  
  @Override
  public final int getTimeAndSalesRequestCount() {
    return this.timeAndSalesRequest_.size();
  }
  
  @Override
  public final CQGWebAPI$TimeAndSalesRequest getTimeAndSalesRequest(final int index) {
    return (CQGWebAPI$TimeAndSalesRequest) this.timeAndSalesRequest_.get(index);
  }
  
  @Override
  public final CQGWebAPI$TimeAndSalesRequestOrBuilder getTimeAndSalesRequestOrBuilder(final int index) {
    return (CQGWebAPI$TimeAndSalesRequestOrBuilder) this.timeAndSalesRequest_.get(index);
  }
  
  @Override
  public final List getTimeBarRequestList() {
    return this.timeBarRequest_;
  }
  
  @Override
  public final List getTimeBarRequestOrBuilderList() {
    return this.timeBarRequest_;
  }
  
  @Override
  public final int getTimeBarRequestCount() {
    return this.timeBarRequest_.size();
  }
  
  @Override
  public final CQGWebAPI$TimeBarRequest getTimeBarRequest(final int index) {
    return (CQGWebAPI$TimeBarRequest) this.timeBarRequest_.get(index);
  }
  
  @Override
  public final CQGWebAPI$TimeBarRequestOrBuilder getTimeBarRequestOrBuilder(final int index) {
    return (CQGWebAPI$TimeBarRequestOrBuilder) this.timeBarRequest_.get(index);
  }
  
  /**
   * Sets every singular field to its type's default instance and every list to the shared
   * immutable empty list; must run before parsing and before the default instance is published,
   * since getters and writers never check for null.
   */
  private void initFields() {
    this.logon_ = CQGWebAPI$Logon.getDefaultInstance();
    this.restoreSession_ = CQGWebAPI$RestoreSession.getDefaultInstance();
    this.logoff_ = CQGWebAPI$Logoff.getDefaultInstance();
    this.passwordChange_ = CQGWebAPI$PasswordChange.getDefaultInstance();
    this.obtainDemoCredentials_ = CQGWebAPI$ObtainDemoCredentials.getDefaultInstance();
    this.userSessionStateRequest_ = CQGWebAPI$UserSessionStateRequest.getDefaultInstance();
    this.informationRequest_ = Collections.emptyList();
    this.tradeSubscription_ = Collections.emptyList();
    this.orderRequest_ = Collections.emptyList();
    this.marketDataSubscription_ = Collections.emptyList();
    this.readUserAttributeRequest_ = Collections.emptyList();
    this.modifyUserAttributeRequest_ = Collections.emptyList();
    this.timeAndSalesRequest_ = Collections.emptyList();
    this.timeBarRequest_ = Collections.emptyList();
  }
  
  /**
   * Cache for isInitialized: -1 not yet computed, 0 a nested message is missing required fields, 1
   * everything checked.
   */
  private byte memoizedIsInitialized = -1;
  
  /**
   * Checks logon, restore session, password change, demo credentials and session state request
   * when present, then every element of all eight lists, stopping at the first failure and caching
   * the result.
   */
  @Override
  public final boolean isInitialized() {
    final byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }
    // A sub-message matters only when its presence bit is set; an absent field holds a default
    // instance and is skipped.
    if (this.hasLogon() && !this.getLogon().isInitialized()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (this.hasRestoreSession() && !this.getRestoreSession().isInitialized()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (this.hasPasswordChange() && !this.getPasswordChange().isInitialized()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (this.hasObtainDemoCredentials() && !this.getObtainDemoCredentials().isInitialized()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (this.hasUserSessionStateRequest() && !this.getUserSessionStateRequest().isInitialized()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Every list element is checked, so one incomplete order request among many makes the whole
    // message fail.
    for (int i = 0; i < this.getInformationRequestCount(); ++i) {
      if (!this.getInformationRequest(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < this.getTradeSubscriptionCount(); ++i) {
      if (!this.getTradeSubscription(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < this.getOrderRequestCount(); ++i) {
      if (!this.getOrderRequest(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < this.getMarketDataSubscriptionCount(); ++i) {
      if (!this.getMarketDataSubscription(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < this.getReadUserAttributeRequestCount(); ++i) {
      if (!this.getReadUserAttributeRequest(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < this.getModifyUserAttributeRequestCount(); ++i) {
      if (!this.getModifyUserAttributeRequest(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < this.getTimeAndSalesRequestCount(); ++i) {
      if (!this.getTimeAndSalesRequest(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < this.getTimeBarRequestCount(); ++i) {
      if (!this.getTimeBarRequest(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    // Reached only when every check above passed, so later calls return at once from the cache.
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public final void writeTo(final CodedOutputStream output) throws IOException {
    // Computing the size first fills the size caches of this message and its nested messages,
    // which the length prefixes written by writeMessage depend on.
    this.getSerializedSize();
    // Repeated fields 1 to 8 are written before singular fields 100 to 105, so the output is in
    // ascending field-number order and parsing it back rebuilds each list in the same order.
    for (int i = 0; i < this.informationRequest_.size(); ++i) {
      output.writeMessage(1, (MessageLite)this.informationRequest_.get(i));
    }
    for (int i = 0; i < this.tradeSubscription_.size(); ++i) {
      output.writeMessage(2, (MessageLite)this.tradeSubscription_.get(i));
    }
    for (int i = 0; i < this.orderRequest_.size(); ++i) {
      output.writeMessage(3, (MessageLite)this.orderRequest_.get(i));
    }
    for (int i = 0; i < this.marketDataSubscription_.size(); ++i) {
      output.writeMessage(4, (MessageLite)this.marketDataSubscription_.get(i));
    }
    for (int i = 0; i < this.readUserAttributeRequest_.size(); ++i) {
      output.writeMessage(5, (MessageLite)this.readUserAttributeRequest_.get(i));
    }
    for (int i = 0; i < this.modifyUserAttributeRequest_.size(); ++i) {
      output.writeMessage(6, (MessageLite)this.modifyUserAttributeRequest_.get(i));
    }
    for (int i = 0; i < this.timeAndSalesRequest_.size(); ++i) {
      output.writeMessage(7, (MessageLite)this.timeAndSalesRequest_.get(i));
    }
    for (int i = 0; i < this.timeBarRequest_.size(); ++i) {
      output.writeMessage(8, (MessageLite)this.timeBarRequest_.get(i));
    }
    // Singular fields are written only when their presence bit is set, so an absent field adds no
    // bytes.
    if ((this.bitField0_ & 0x1) == 0x1) {
      output.writeMessage(100, this.logon_);
    }
    if ((this.bitField0_ & 0x2) == 0x2) {
      output.writeMessage(101, this.restoreSession_);
    }
    if ((this.bitField0_ & 0x4) == 0x4) {
      output.writeMessage(102, this.logoff_);
    }
    if ((this.bitField0_ & 0x8) == 0x8) {
      output.writeMessage(103, this.passwordChange_);
    }
    if ((this.bitField0_ & 0x10) == 0x10) {
      output.writeMessage(104, this.obtainDemoCredentials_);
    }
    if ((this.bitField0_ & 0x20) == 0x20) {
      output.writeMessage(105, this.userSessionStateRequest_);
    }
    // Unknown fields from the parsed input are appended after all known fields, so forwarding a
    // message keeps data this class does not recognize.
    this.getUnknownFields().writeTo(output);
  }
  
  /**
   * Cache for getSerializedSize; -1 means not computed, and because the message is immutable the
   * first result stays valid.
   */
  private int memoizedSerializedSize = -1;
  
  /**
   * Each nested message costs its tag, a varint length and its body: an information request with a
   * 5-byte body adds 1+1+5 = 7 bytes, while field 100 has tag 802, which needs a 2-byte varint, so
   * a 5-byte logon adds 2+1+5 = 8.
   */
  @Override
  public final int getSerializedSize() {
    final int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    int size2 = 0;
    // Loops mirror writeTo field for field; a field added to one method must be added to the other
    // or the length prefixes will not match the bytes written.
    for (int i = 0; i < this.informationRequest_.size(); ++i) {
      size2 += CodedOutputStream.computeMessageSize(1, (MessageLite)this.informationRequest_.get(i));
    }
    for (int i = 0; i < this.tradeSubscription_.size(); ++i) {
      size2 += CodedOutputStream.computeMessageSize(2, (MessageLite)this.tradeSubscription_.get(i));
    }
    for (int i = 0; i < this.orderRequest_.size(); ++i) {
      size2 += CodedOutputStream.computeMessageSize(3, (MessageLite)this.orderRequest_.get(i));
    }
    for (int i = 0; i < this.marketDataSubscription_.size(); ++i) {
      size2 += CodedOutputStream.computeMessageSize(4, (MessageLite)this.marketDataSubscription_.get(i));
    }
    for (int i = 0; i < this.readUserAttributeRequest_.size(); ++i) {
      size2 += CodedOutputStream.computeMessageSize(5, (MessageLite)this.readUserAttributeRequest_.get(i));
    }
    for (int i = 0; i < this.modifyUserAttributeRequest_.size(); ++i) {
      size2 += CodedOutputStream.computeMessageSize(6, (MessageLite)this.modifyUserAttributeRequest_.get(i));
    }
    for (int i = 0; i < this.timeAndSalesRequest_.size(); ++i) {
      size2 += CodedOutputStream.computeMessageSize(7, (MessageLite)this.timeAndSalesRequest_.get(i));
    }
    for (int i = 0; i < this.timeBarRequest_.size(); ++i) {
      size2 += CodedOutputStream.computeMessageSize(8, (MessageLite)this.timeBarRequest_.get(i));
    }
    if ((this.bitField0_ & 0x1) == 0x1) {
      size2 += CodedOutputStream.computeMessageSize(100, this.logon_);
    }
    if ((this.bitField0_ & 0x2) == 0x2) {
      size2 += CodedOutputStream.computeMessageSize(101, this.restoreSession_);
    }
    if ((this.bitField0_ & 0x4) == 0x4) {
      size2 += CodedOutputStream.computeMessageSize(102, this.logoff_);
    }
    if ((this.bitField0_ & 0x8) == 0x8) {
      size2 += CodedOutputStream.computeMessageSize(103, this.passwordChange_);
    }
    if ((this.bitField0_ & 0x10) == 0x10) {
      size2 += CodedOutputStream.computeMessageSize(104, this.obtainDemoCredentials_);
    }
    if ((this.bitField0_ & 0x20) == 0x20) {
      size2 += CodedOutputStream.computeMessageSize(105, this.userSessionStateRequest_);
    }
    // Unknown fields are counted too, since writeTo emits them at the end.
    final int serializedSize = size2 + this.getUnknownFields().getSerializedSize();
    return this.memoizedSerializedSize = serializedSize;
  }
  
  /**
   * Fixed serial id; Java serialization goes through writeReplace rather than these fields
   * directly.
   */
  private static final long serialVersionUID = 0L;
  
  @Override
  protected final Object writeReplace() throws java.io.ObjectStreamException {
    return super.writeReplace();
  }
  
  /**
   * Every parseFrom overload delegates to PARSER, which throws InvalidProtocolBufferException on
   * malformed bytes; the overloads differ only in input source and in whether an extension
   * registry is passed.
   */
  public static CQGWebAPI$ClientMsg parseFrom(final ByteString data) throws InvalidProtocolBufferException {
    return (CQGWebAPI$ClientMsg)CQGWebAPI$ClientMsg.PARSER.parseFrom(data);
  }
  
  public static CQGWebAPI$ClientMsg parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (CQGWebAPI$ClientMsg)CQGWebAPI$ClientMsg.PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static CQGWebAPI$ClientMsg parseFrom(final byte[] data) throws InvalidProtocolBufferException {
    return (CQGWebAPI$ClientMsg)CQGWebAPI$ClientMsg.PARSER.parseFrom(data);
  }
  
  public static CQGWebAPI$ClientMsg parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (CQGWebAPI$ClientMsg)CQGWebAPI$ClientMsg.PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static CQGWebAPI$ClientMsg parseFrom(final InputStream input) throws IOException {
    return (CQGWebAPI$ClientMsg)CQGWebAPI$ClientMsg.PARSER.parseFrom(input);
  }
  
  public static CQGWebAPI$ClientMsg parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
    return (CQGWebAPI$ClientMsg)CQGWebAPI$ClientMsg.PARSER.parseFrom(input, extensionRegistry);
  }
  
  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * be read one after another from a single stream.
   */
  public static CQGWebAPI$ClientMsg parseDelimitedFrom(final InputStream input) throws IOException {
    return (CQGWebAPI$ClientMsg)CQGWebAPI$ClientMsg.PARSER.parseDelimitedFrom(input);
  }
  
  public static CQGWebAPI$ClientMsg parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
    return (CQGWebAPI$ClientMsg)CQGWebAPI$ClientMsg.PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$ClientMsg parseFrom(final CodedInputStream input) throws IOException {
    return (CQGWebAPI$ClientMsg)CQGWebAPI$ClientMsg.PARSER.parseFrom(input);
  }
  
  public static CQGWebAPI$ClientMsg parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
    return (CQGWebAPI$ClientMsg)CQGWebAPI$ClientMsg.PARSER.parseFrom(input, extensionRegistry);
  }
  
  /**
   * Starts an empty builder; build or buildPartial on it produces a new immutable message.
   */
  public static CQGWebAPI$ClientMsg$Builder newBuilder() {
    return CQGWebAPI$ClientMsg$Builder.create();
  }
  
  @Override
  public final CQGWebAPI$ClientMsg$Builder newBuilderForType() {
    return newBuilder();
  }
  
  /**
   * Copies every field of the prototype into a fresh builder via mergeFrom, so the prototype
   * itself is left unchanged.
   */
  public static CQGWebAPI$ClientMsg$Builder newBuilder(final CQGWebAPI$ClientMsg prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  
  /**
   * Same as newBuilder(this): the returned builder starts with this message's fields, and edits to
   * it never reach this instance.
   */
  @Override
  public final CQGWebAPI$ClientMsg$Builder toBuilder() {
    return newBuilder(this);
  }
  
  /**
   * Builder tied to a parent builder, used when this message is edited as a nested field of
   * another builder.
   */
  @Override
  protected final CQGWebAPI$ClientMsg$Builder newBuilderForType(final BuilderParent parent) {
    final CQGWebAPI$ClientMsg$Builder builder = new CQGWebAPI$ClientMsg$Builder(parent);
    return builder;
  }
  
  static {
    // Built through the no-init constructor because initFields needs default instances of the
    // nested types, which are fetched only when initFields runs just below.
    defaultInstance = new CQGWebAPI$ClientMsg(true);
    // Gives the shared instance its default sub-messages and empty lists, so its getters never
    // return null.
    CQGWebAPI$ClientMsg.defaultInstance.initFields();
  }
}
