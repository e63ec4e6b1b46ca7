/*
 * Assembles a client message from six optional sub-messages (logon, restore session, logoff,
 * password change, demo credentials, session state request) and eight repeated request lists. Each
 * optional sub-message is held either as a finished value or, once its builder has been handed
 * out, as a live nested builder. Getters and buildPartial read that builder back by building it
 * partially, and the presence bits in bitField0_ track which fields are set. buildPartial copies
 * the repeated lists into unmodifiable lists, so later edits to the builder never reach a built
 * message. mergeFrom merges sub-messages that both sides set and appends list entries.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ClientMsg}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ClientMsg$Builder extends GeneratedMessage.Builder<CQGWebAPI$ClientMsg$Builder> {
  /**
   * One presence bit per optional sub-message: logon 0x1, restoreSession 0x2, logoff 0x4,
   * passwordChange 0x8, obtainDemoCredentials 0x10, userSessionStateRequest 0x20; the repeated
   * lists have no bit. For example, setting logon and logoff gives 0x5.
   */
  private int bitField0_;
  /**
   * Sub-message fields start as the shared default instances, so a getter on an unset field
   * returns an empty message and never null.
   */
  private CQGWebAPI$Logon logon_ = CQGWebAPI$Logon.getDefaultInstance();
  /**
   * Non-null only after getLogonBuilder; while set, this builder and not logon_ holds the current
   * value.
   */
  private CQGWebAPI$Logon$Builder logonBuilder_;
  private CQGWebAPI$RestoreSession restoreSession_ = CQGWebAPI$RestoreSession.getDefaultInstance();
  private CQGWebAPI$RestoreSession$Builder restoreSessionBuilder_;
  private CQGWebAPI$Logoff logoff_ = CQGWebAPI$Logoff.getDefaultInstance();
  private CQGWebAPI$Logoff$Builder logoffBuilder_;
  private CQGWebAPI$PasswordChange passwordChange_ = CQGWebAPI$PasswordChange.getDefaultInstance();
  private CQGWebAPI$PasswordChange$Builder passwordChangeBuilder_;
  private CQGWebAPI$ObtainDemoCredentials obtainDemoCredentials_ = CQGWebAPI$ObtainDemoCredentials.getDefaultInstance();
  private CQGWebAPI$ObtainDemoCredentials$Builder obtainDemoCredentialsBuilder_;
  private CQGWebAPI$UserSessionStateRequest userSessionStateRequest_ = CQGWebAPI$UserSessionStateRequest.getDefaultInstance();
  private CQGWebAPI$UserSessionStateRequest$Builder userSessionStateRequestBuilder_;
  /**
   * The lists are final and are changed in place by add, set, clear and mergeFrom; buildPartial
   * copies them, so the builder can go on being used after a build.
   */
  private final List<CQGWebAPI$InformationRequest> informationRequest_ = new ArrayList<>();
  private final List<CQGWebAPI$TradeSubscription> tradeSubscription_ = new ArrayList<>();
  private final List<CQGWebAPI$OrderRequest> orderRequest_ = new ArrayList<>();
  private final List<CQGWebAPI$MarketDataSubscription> marketDataSubscription_ = new ArrayList<>();
  private final List<CQGWebAPI$ReadUserAttributeRequest> readUserAttributeRequest_ = new ArrayList<>();
  private final List<CQGWebAPI$ModifyUserAttributeRequest> modifyUserAttributeRequest_ = new ArrayList<>();
  private final List<CQGWebAPI$TimeAndSalesRequest> timeAndSalesRequest_ = new ArrayList<>();
  private final List<CQGWebAPI$TimeBarRequest> timeBarRequest_ = new ArrayList<>();

  private CQGWebAPI$ClientMsg$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ClientMsg$Builder(Object parent) {}

  static CQGWebAPI$ClientMsg$Builder create() {
    return new CQGWebAPI$ClientMsg$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Binds the shared accessor table in CQGWebAPI to this message and builder pair so reflective
    // field access works.
    return CQGWebAPI.internal_static_WebAPI_1_ClientMsg_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ClientMsg.class, CQGWebAPI$ClientMsg$Builder.class);
  }

  public CQGWebAPI$ClientMsg getDefaultInstanceForType() {
    return CQGWebAPI$ClientMsg.getDefaultInstance();
  }

  public CQGWebAPI$ClientMsg build() {
    CQGWebAPI$ClientMsg result = buildPartial();
    // Throws the library's UninitializedMessageException when the result fails isInitialized;
    // buildPartial on its own never checks.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ClientMsg buildPartial() {
    CQGWebAPI$ClientMsg result = new CQGWebAPI$ClientMsg(this);
    // Reading through the getters builds any outstanding nested builder now and captures its
    // current state; later edits to that builder do not change this result.
    result.logon_ = getLogon();
    result.restoreSession_ = getRestoreSession();
    result.logoff_ = getLogoff();
    result.passwordChange_ = getPasswordChange();
    result.obtainDemoCredentials_ = getObtainDemoCredentials();
    result.userSessionStateRequest_ = getUserSessionStateRequest();
    // Wrapping a fresh ArrayList detaches the message from this builder's list; wrapping the
    // builder's own list would let later adds show up inside an already built message.
    result.informationRequest_ = Collections.unmodifiableList(new ArrayList<>(informationRequest_));
    result.tradeSubscription_ = Collections.unmodifiableList(new ArrayList<>(tradeSubscription_));
    result.orderRequest_ = Collections.unmodifiableList(new ArrayList<>(orderRequest_));
    result.marketDataSubscription_ = Collections.unmodifiableList(new ArrayList<>(marketDataSubscription_));
    result.readUserAttributeRequest_ = Collections.unmodifiableList(new ArrayList<>(readUserAttributeRequest_));
    result.modifyUserAttributeRequest_ = Collections.unmodifiableList(new ArrayList<>(modifyUserAttributeRequest_));
    result.timeAndSalesRequest_ = Collections.unmodifiableList(new ArrayList<>(timeAndSalesRequest_));
    result.timeBarRequest_ = Collections.unmodifiableList(new ArrayList<>(timeBarRequest_));
    // Bits are copied unchanged; a field whose builder was requested is already marked present,
    // even if nothing in it was edited.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ClientMsg$Builder mergeFrom(CQGWebAPI$ClientMsg other) {
    // Identity test against the shared default instance, so only that exact object returns early;
    // an equal but separate message still runs the merge below.
    if (other == CQGWebAPI$ClientMsg.getDefaultInstance()) return this;
    if (other.hasLogon()) {
      // When both sides hold a logon, the two are combined through the Logon builder's mergeFrom
      // into a new value; otherwise the other's logon is taken as it is. Either path goes through
      // setLogon, which drops any nested builder handed out earlier, so that builder no longer
      // feeds this message.
      setLogon(hasLogon() ? getLogon().toBuilder().mergeFrom(other.getLogon()).buildPartial() : other.getLogon());
    }
    if (other.hasRestoreSession()) {
      // Same merge rule as logon, and again any previously returned restore-session builder is
      // detached by the setter.
      setRestoreSession(hasRestoreSession() ? getRestoreSession().toBuilder().mergeFrom(other.getRestoreSession()).buildPartial() : other.getRestoreSession());
    }
    if (other.hasLogoff()) {
      setLogoff(hasLogoff() ? getLogoff().toBuilder().mergeFrom(other.getLogoff()).buildPartial() : other.getLogoff());
    }
    if (other.hasPasswordChange()) {
      setPasswordChange(hasPasswordChange() ? getPasswordChange().toBuilder().mergeFrom(other.getPasswordChange()).buildPartial() : other.getPasswordChange());
    }
    if (other.hasObtainDemoCredentials()) {
      setObtainDemoCredentials(hasObtainDemoCredentials() ? getObtainDemoCredentials().toBuilder().mergeFrom(other.getObtainDemoCredentials()).buildPartial() : other.getObtainDemoCredentials());
    }
    if (other.hasUserSessionStateRequest()) {
      setUserSessionStateRequest(hasUserSessionStateRequest() ? getUserSessionStateRequest().toBuilder().mergeFrom(other.getUserSessionStateRequest()).buildPartial() : other.getUserSessionStateRequest());
    }
    // Repeated fields are appended, not replaced: merging a message with 2 information requests
    // into a builder holding 3 leaves 5, with duplicates kept.
    informationRequest_.addAll(other.getInformationRequestList());
    tradeSubscription_.addAll(other.getTradeSubscriptionList());
    orderRequest_.addAll(other.getOrderRequestList());
    marketDataSubscription_.addAll(other.getMarketDataSubscriptionList());
    readUserAttributeRequest_.addAll(other.getReadUserAttributeRequestList());
    modifyUserAttributeRequest_.addAll(other.getModifyUserAttributeRequestList());
    timeAndSalesRequest_.addAll(other.getTimeAndSalesRequestList());
    timeBarRequest_.addAll(other.getTimeBarRequestList());
    // Unknown fields from the other message are kept, so data outside this schema survives the
    // merge.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasLogon() {
    return (bitField0_ & 0x1) != 0;
  }

  public CQGWebAPI$Logon getLogon() {
    // With a nested builder out, each call builds a new partial snapshot, so two calls can return
    // different objects, and neither snapshot is checked for initialization.
    return logonBuilder_ != null ? logonBuilder_.buildPartial() : logon_;
  }

  public CQGWebAPI$ClientMsg$Builder setLogon(CQGWebAPI$Logon value) {
    // requireNonNull throws on null before the field, builder or bit changes.
    logon_ = Objects.requireNonNull(value);
    // Dropping the nested builder makes the value just set the one that counts; without this,
    // getLogon would keep reading the old builder.
    logonBuilder_ = null;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearLogon() {
    bitField0_ &= ~0x1;
    // Resetting to the default and dropping the builder means a later getLogonBuilder starts again
    // from an empty message.
    logon_ = CQGWebAPI$Logon.getDefaultInstance();
    logonBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$Logon$Builder getLogonBuilder() {
    // The bit is raised as soon as the builder is handed out, so hasLogon becomes true and the
    // field is built into the message even if the caller never edits it.
    bitField0_ |= 0x1;
    // Created once from the current value and then reused, so repeated calls return the same
    // builder and edits to it add up.
    if (logonBuilder_ == null) logonBuilder_ = logon_.toBuilder();
    return logonBuilder_;
  }

  public boolean hasRestoreSession() {
    return (bitField0_ & 0x2) != 0;
  }

  public CQGWebAPI$RestoreSession getRestoreSession() {
    // As with logon, a live nested builder, when present, takes precedence over the stored value
    // and is built partially on each call.
    return restoreSessionBuilder_ != null ? restoreSessionBuilder_.buildPartial() : restoreSession_;
  }

  public CQGWebAPI$ClientMsg$Builder setRestoreSession(CQGWebAPI$RestoreSession value) {
    restoreSession_ = Objects.requireNonNull(value);
    // Detaches any earlier restore-session builder so the value just set is the one read back.
    restoreSessionBuilder_ = null;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearRestoreSession() {
    bitField0_ &= ~0x2;
    restoreSession_ = CQGWebAPI$RestoreSession.getDefaultInstance();
    restoreSessionBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$RestoreSession$Builder getRestoreSessionBuilder() {
    bitField0_ |= 0x2;
    // Builds from the current value only on first request; bit 0x2 is already raised above, so the
    // field counts as present from here on.
    if (restoreSessionBuilder_ == null) restoreSessionBuilder_ = restoreSession_.toBuilder();
    return restoreSessionBuilder_;
  }

  public boolean hasLogoff() {
    return (bitField0_ & 0x4) != 0;
  }

  public CQGWebAPI$Logoff getLogoff() {
    // A live logoff builder, when present, takes precedence over the stored value.
    return logoffBuilder_ != null ? logoffBuilder_.buildPartial() : logoff_;
  }

  public CQGWebAPI$ClientMsg$Builder setLogoff(CQGWebAPI$Logoff value) {
    logoff_ = Objects.requireNonNull(value);
    logoffBuilder_ = null;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearLogoff() {
    bitField0_ &= ~0x4;
    logoff_ = CQGWebAPI$Logoff.getDefaultInstance();
    logoffBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$Logoff$Builder getLogoffBuilder() {
    bitField0_ |= 0x4;
    // Created once and reused; bit 0x4 stays set until clearLogoff.
    if (logoffBuilder_ == null) logoffBuilder_ = logoff_.toBuilder();
    return logoffBuilder_;
  }

  public boolean hasPasswordChange() {
    return (bitField0_ & 0x8) != 0;
  }

  public CQGWebAPI$PasswordChange getPasswordChange() {
    // A live password-change builder, when present, takes precedence over the stored value.
    return passwordChangeBuilder_ != null ? passwordChangeBuilder_.buildPartial() : passwordChange_;
  }

  public CQGWebAPI$ClientMsg$Builder setPasswordChange(CQGWebAPI$PasswordChange value) {
    passwordChange_ = Objects.requireNonNull(value);
    // Detaches any builder handed out earlier, so edits made to it afterwards are ignored.
    passwordChangeBuilder_ = null;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearPasswordChange() {
    bitField0_ &= ~0x8;
    passwordChange_ = CQGWebAPI$PasswordChange.getDefaultInstance();
    passwordChangeBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$PasswordChange$Builder getPasswordChangeBuilder() {
    bitField0_ |= 0x8;
    // Reuses an existing builder; otherwise starts from the current value, which is the default
    // instance if the field was never set.
    if (passwordChangeBuilder_ == null) passwordChangeBuilder_ = passwordChange_.toBuilder();
    return passwordChangeBuilder_;
  }

  public boolean hasObtainDemoCredentials() {
    return (bitField0_ & 0x10) != 0;
  }

  public CQGWebAPI$ObtainDemoCredentials getObtainDemoCredentials() {
    // A live demo-credentials builder, when present, takes precedence over the stored value.
    return obtainDemoCredentialsBuilder_ != null ? obtainDemoCredentialsBuilder_.buildPartial() : obtainDemoCredentials_;
  }

  public CQGWebAPI$ClientMsg$Builder setObtainDemoCredentials(CQGWebAPI$ObtainDemoCredentials value) {
    obtainDemoCredentials_ = Objects.requireNonNull(value);
    obtainDemoCredentialsBuilder_ = null;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearObtainDemoCredentials() {
    bitField0_ &= ~0x10;
    obtainDemoCredentials_ = CQGWebAPI$ObtainDemoCredentials.getDefaultInstance();
    // Dropping the builder here means edits through a previously returned builder no longer reach
    // this message.
    obtainDemoCredentialsBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$ObtainDemoCredentials$Builder getObtainDemoCredentialsBuilder() {
    bitField0_ |= 0x10;
    // Created once from the current value and reused; bit 0x10 is raised even if nothing is
    // edited.
    if (obtainDemoCredentialsBuilder_ == null) obtainDemoCredentialsBuilder_ = obtainDemoCredentials_.toBuilder();
    return obtainDemoCredentialsBuilder_;
  }

  public boolean hasUserSessionStateRequest() {
    return (bitField0_ & 0x20) != 0;
  }

  public CQGWebAPI$UserSessionStateRequest getUserSessionStateRequest() {
    // A live session-state builder, when present, takes precedence over the stored value and is
    // built partially on each call.
    return userSessionStateRequestBuilder_ != null ? userSessionStateRequestBuilder_.buildPartial() : userSessionStateRequest_;
  }

  public CQGWebAPI$ClientMsg$Builder setUserSessionStateRequest(CQGWebAPI$UserSessionStateRequest value) {
    userSessionStateRequest_ = Objects.requireNonNull(value);
    userSessionStateRequestBuilder_ = null;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearUserSessionStateRequest() {
    bitField0_ &= ~0x20;
    userSessionStateRequest_ = CQGWebAPI$UserSessionStateRequest.getDefaultInstance();
    userSessionStateRequestBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$UserSessionStateRequest$Builder getUserSessionStateRequestBuilder() {
    bitField0_ |= 0x20;
    // Created once and reused; bit 0x20 marks the field present from the first request.
    if (userSessionStateRequestBuilder_ == null) userSessionStateRequestBuilder_ = userSessionStateRequest_.toBuilder();
    return userSessionStateRequestBuilder_;
  }

  public List<CQGWebAPI$InformationRequest> getInformationRequestList() {
    // An unmodifiable view of the builder's own list, not a copy: it shows later adds and clears,
    // and attempts to change it throw UnsupportedOperationException.
    return Collections.unmodifiableList(informationRequest_);
  }

  public int getInformationRequestCount() {
    return informationRequest_.size();
  }

  public CQGWebAPI$InformationRequest getInformationRequest(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
    return informationRequest_.get(index);
  }

  public CQGWebAPI$ClientMsg$Builder setInformationRequest(int index, CQGWebAPI$InformationRequest value) {
    // Replaces an element in place; the index must already exist, so this cannot grow the list,
    // and a null value throws before the list changes.
    informationRequest_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addInformationRequest(CQGWebAPI$InformationRequest value) {
    // A null value throws NullPointerException and leaves the list as it was.
    informationRequest_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addAllInformationRequest(Iterable<? extends CQGWebAPI$InformationRequest> values) {
    // Adds one element at a time through addInformationRequest, so a null element throws partway
    // through and the elements before it stay added.
    for (CQGWebAPI$InformationRequest value : values) addInformationRequest(value);
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearInformationRequest() {
    // Afterwards the count is 0 and a build yields an empty list; there is no presence bit to
    // clear.
    informationRequest_.clear();
    return this;
  }

  public List<CQGWebAPI$TradeSubscription> getTradeSubscriptionList() {
    // Live read-only view over the trade subscription list, reflecting later changes made through
    // this builder.
    return Collections.unmodifiableList(tradeSubscription_);
  }

  public int getTradeSubscriptionCount() {
    return tradeSubscription_.size();
  }

  public CQGWebAPI$TradeSubscription getTradeSubscription(int index) {
    return tradeSubscription_.get(index);
  }

  public CQGWebAPI$ClientMsg$Builder setTradeSubscription(int index, CQGWebAPI$TradeSubscription value) {
    tradeSubscription_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addTradeSubscription(CQGWebAPI$TradeSubscription value) {
    // A null value is rejected before it reaches the list.
    tradeSubscription_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addAllTradeSubscription(Iterable<? extends CQGWebAPI$TradeSubscription> values) {
    // Element-by-element add: a null element throws and leaves the earlier elements in the list.
    for (CQGWebAPI$TradeSubscription value : values) addTradeSubscription(value);
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearTradeSubscription() {
    tradeSubscription_.clear();
    return this;
  }

  public List<CQGWebAPI$OrderRequest> getOrderRequestList() {
    // Live read-only view; a built message gets its own copy instead.
    return Collections.unmodifiableList(orderRequest_);
  }

  public int getOrderRequestCount() {
    return orderRequest_.size();
  }

  public CQGWebAPI$OrderRequest getOrderRequest(int index) {
    return orderRequest_.get(index);
  }

  public CQGWebAPI$ClientMsg$Builder setOrderRequest(int index, CQGWebAPI$OrderRequest value) {
    // The index must already exist; an out-of-range index throws IndexOutOfBoundsException, and a
    // null value throws before anything changes.
    orderRequest_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addOrderRequest(CQGWebAPI$OrderRequest value) {
    orderRequest_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addAllOrderRequest(Iterable<? extends CQGWebAPI$OrderRequest> values) {
    // Stops with NullPointerException at the first null element, keeping the ones already added.
    for (CQGWebAPI$OrderRequest value : values) addOrderRequest(value);
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearOrderRequest() {
    orderRequest_.clear();
    return this;
  }

  public List<CQGWebAPI$MarketDataSubscription> getMarketDataSubscriptionList() {
    // Live read-only view over the market data subscription list.
    return Collections.unmodifiableList(marketDataSubscription_);
  }

  public int getMarketDataSubscriptionCount() {
    return marketDataSubscription_.size();
  }

  public CQGWebAPI$MarketDataSubscription getMarketDataSubscription(int index) {
    return marketDataSubscription_.get(index);
  }

  public CQGWebAPI$ClientMsg$Builder setMarketDataSubscription(int index, CQGWebAPI$MarketDataSubscription value) {
    marketDataSubscription_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addMarketDataSubscription(CQGWebAPI$MarketDataSubscription value) {
    marketDataSubscription_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addAllMarketDataSubscription(Iterable<? extends CQGWebAPI$MarketDataSubscription> values) {
    // Adds in iteration order; a null element throws partway through and keeps the earlier ones.
    for (CQGWebAPI$MarketDataSubscription value : values) addMarketDataSubscription(value);
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearMarketDataSubscription() {
    marketDataSubscription_.clear();
    return this;
  }

  public List<CQGWebAPI$ReadUserAttributeRequest> getReadUserAttributeRequestList() {
    // Live read-only view over the read-user-attribute request list.
    return Collections.unmodifiableList(readUserAttributeRequest_);
  }

  public int getReadUserAttributeRequestCount() {
    return readUserAttributeRequest_.size();
  }

  public CQGWebAPI$ReadUserAttributeRequest getReadUserAttributeRequest(int index) {
    return readUserAttributeRequest_.get(index);
  }

  public CQGWebAPI$ClientMsg$Builder setReadUserAttributeRequest(int index, CQGWebAPI$ReadUserAttributeRequest value) {
    readUserAttributeRequest_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addReadUserAttributeRequest(CQGWebAPI$ReadUserAttributeRequest value) {
    readUserAttributeRequest_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addAllReadUserAttributeRequest(Iterable<? extends CQGWebAPI$ReadUserAttributeRequest> values) {
    // Adds each element through the single-element adder, so nulls are rejected one by one and
    // earlier elements stay.
    for (CQGWebAPI$ReadUserAttributeRequest value : values) addReadUserAttributeRequest(value);
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearReadUserAttributeRequest() {
    readUserAttributeRequest_.clear();
    return this;
  }

  public List<CQGWebAPI$ModifyUserAttributeRequest> getModifyUserAttributeRequestList() {
    // Live read-only view over the modify-user-attribute request list.
    return Collections.unmodifiableList(modifyUserAttributeRequest_);
  }

  public int getModifyUserAttributeRequestCount() {
    return modifyUserAttributeRequest_.size();
  }

  public CQGWebAPI$ModifyUserAttributeRequest getModifyUserAttributeRequest(int index) {
    return modifyUserAttributeRequest_.get(index);
  }

  public CQGWebAPI$ClientMsg$Builder setModifyUserAttributeRequest(int index, CQGWebAPI$ModifyUserAttributeRequest value) {
    modifyUserAttributeRequest_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addModifyUserAttributeRequest(CQGWebAPI$ModifyUserAttributeRequest value) {
    modifyUserAttributeRequest_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addAllModifyUserAttributeRequest(Iterable<? extends CQGWebAPI$ModifyUserAttributeRequest> values) {
    // A null element throws partway through, keeping the elements before it.
    for (CQGWebAPI$ModifyUserAttributeRequest value : values) addModifyUserAttributeRequest(value);
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearModifyUserAttributeRequest() {
    modifyUserAttributeRequest_.clear();
    return this;
  }

  public List<CQGWebAPI$TimeAndSalesRequest> getTimeAndSalesRequestList() {
    // Live read-only view over the time-and-sales request list.
    return Collections.unmodifiableList(timeAndSalesRequest_);
  }

  public int getTimeAndSalesRequestCount() {
    return timeAndSalesRequest_.size();
  }

  public CQGWebAPI$TimeAndSalesRequest getTimeAndSalesRequest(int index) {
    return timeAndSalesRequest_.get(index);
  }

  public CQGWebAPI$ClientMsg$Builder setTimeAndSalesRequest(int index, CQGWebAPI$TimeAndSalesRequest value) {
    timeAndSalesRequest_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addTimeAndSalesRequest(CQGWebAPI$TimeAndSalesRequest value) {
    timeAndSalesRequest_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addAllTimeAndSalesRequest(Iterable<? extends CQGWebAPI$TimeAndSalesRequest> values) {
    // Adds each element through the single-element adder, so a null throws and earlier elements
    // stay.
    for (CQGWebAPI$TimeAndSalesRequest value : values) addTimeAndSalesRequest(value);
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearTimeAndSalesRequest() {
    timeAndSalesRequest_.clear();
    return this;
  }

  public List<CQGWebAPI$TimeBarRequest> getTimeBarRequestList() {
    // Live read-only view over the time bar request list.
    return Collections.unmodifiableList(timeBarRequest_);
  }

  public int getTimeBarRequestCount() {
    return timeBarRequest_.size();
  }

  public CQGWebAPI$TimeBarRequest getTimeBarRequest(int index) {
    return timeBarRequest_.get(index);
  }

  public CQGWebAPI$ClientMsg$Builder setTimeBarRequest(int index, CQGWebAPI$TimeBarRequest value) {
    // The index must already exist, and a null value is rejected before the list changes.
    timeBarRequest_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addTimeBarRequest(CQGWebAPI$TimeBarRequest value) {
    timeBarRequest_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder addAllTimeBarRequest(Iterable<? extends CQGWebAPI$TimeBarRequest> values) {
    // Adds in order; a null element stops the loop with NullPointerException and keeps what was
    // added before it.
    for (CQGWebAPI$TimeBarRequest value : values) addTimeBarRequest(value);
    return this;
  }

  public CQGWebAPI$ClientMsg$Builder clearTimeBarRequest() {
    // Empties only this list; the other lists and the sub-message fields stay as they are.
    timeBarRequest_.clear();
    return this;
  }
}
