/*
 * Builds up the contents of one server message and then freezes them into an immutable
 * CQGWebAPI$ServerMsg. Each of the six singular sub-messages is held either as a finished value
 * or, once a nested builder has been requested, as that nested builder, and bitField0_ records
 * which of them are present. The repeated fields are plain lists with no presence bits.
 * buildPartial reads every singular field through its getter, which builds any nested builder at
 * that moment, and takes a snapshot of each list, so this builder can keep changing afterwards.
 * mergeFrom combines singular fields and appends lists, and build adds the initialization check on
 * top of buildPartial.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ServerMsg}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ServerMsg$Builder extends GeneratedMessage.Builder<CQGWebAPI$ServerMsg$Builder> {
  /**
   * Presence bits of the singular fields: 0x1 logonResult, 0x2 restoreSessionResult, 0x4
   * loggedOff, 0x8 passwordChangeResult, 0x10 obtainDemoCredentialsResult, 0x20
   * userSessionStateResult. For example, setting logonResult and loggedOff gives 0x5, and clearing
   * logonResult afterwards leaves 0x4.
   */
  private int bitField0_;
  /**
   * Finished value of the field. It starts at the default instance so the getter never returns
   * null, and it is read only while logonResultBuilder_ is null.
   */
  private CQGWebAPI$LogonResult logonResult_ = CQGWebAPI$LogonResult.getDefaultInstance();
  /**
   * Nested builder, created on demand by getLogonResultBuilder. While it is non-null it takes
   * precedence over logonResult_; set, clear and mergeFrom discard it.
   */
  private CQGWebAPI$LogonResult$Builder logonResultBuilder_;
  private CQGWebAPI$RestoreSessionResult restoreSessionResult_ = CQGWebAPI$RestoreSessionResult.getDefaultInstance();
  private CQGWebAPI$RestoreSessionResult$Builder restoreSessionResultBuilder_;
  private CQGWebAPI$LoggedOff loggedOff_ = CQGWebAPI$LoggedOff.getDefaultInstance();
  private CQGWebAPI$LoggedOff$Builder loggedOffBuilder_;
  private CQGWebAPI$PasswordChangeResult passwordChangeResult_ = CQGWebAPI$PasswordChangeResult.getDefaultInstance();
  private CQGWebAPI$PasswordChangeResult$Builder passwordChangeResultBuilder_;
  /**
   * Repeated fields have no presence bit: only emptiness tells whether they hold anything, and
   * clearing empties the list in place instead of replacing it.
   */
  private final List<CQGWebAPI$UserMessage> userMessage_ = new ArrayList<>();
  private CQGWebAPI$ObtainDemoCredentialsResult obtainDemoCredentialsResult_ = CQGWebAPI$ObtainDemoCredentialsResult.getDefaultInstance();
  private CQGWebAPI$ObtainDemoCredentialsResult$Builder obtainDemoCredentialsResultBuilder_;
  private CQGWebAPI$UserSessionStateResult userSessionStateResult_ = CQGWebAPI$UserSessionStateResult.getDefaultInstance();
  private CQGWebAPI$UserSessionStateResult$Builder userSessionStateResultBuilder_;
  /**
   * Each of these lists grows through add, addAll and mergeFrom in call order, and buildPartial
   * keeps that order in the built message.
   */
  private final List<CQGWebAPI$InformationReport> informationReport_ = new ArrayList<>();
  private final List<CQGWebAPI$OrderRequestReject> orderRequestReject_ = new ArrayList<>();
  private final List<CQGWebAPI$TradeSubscriptionStatus> tradeSubscriptionStatus_ = new ArrayList<>();
  private final List<CQGWebAPI$TradeSnapshotCompletion> tradeSnapshotCompletion_ = new ArrayList<>();
  private final List<CQGWebAPI$OrderStatus> orderStatus_ = new ArrayList<>();
  private final List<CQGWebAPI$PositionStatus> positionStatus_ = new ArrayList<>();
  private final List<CQGWebAPI$CollateralStatus> collateralStatus_ = new ArrayList<>();
  private final List<CQGWebAPI$MarketDataSubscriptionStatus> marketDataSubscriptionStatus_ = new ArrayList<>();
  private final List<CQGWebAPI$RealTimeMarketData> realTimeMarketData_ = new ArrayList<>();
  private final List<CQGWebAPI$ReadUserAttributeResult> readUserAttributeResult_ = new ArrayList<>();
  private final List<CQGWebAPI$ModifyUserAttributeResult> modifyUserAttributeResult_ = new ArrayList<>();
  private final List<CQGWebAPI$TimeAndSalesReport> timeAndSalesReport_ = new ArrayList<>();
  private final List<CQGWebAPI$TimeBarReport> timeBarReport_ = new ArrayList<>();

  /**
   * Every field starts at the defaults declared above, so a fresh builder reports no field as
   * present and builds an empty message.
   */
  private CQGWebAPI$ServerMsg$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ServerMsg$Builder(Object parent) {}

  /**
   * Package-private entry point that returns a fresh, empty builder.
   */
  static CQGWebAPI$ServerMsg$Builder create() {
    return new CQGWebAPI$ServerMsg$Builder();
  }

  /**
   * Supplies the reflection table that the GeneratedMessage.Builder base class uses for
   * descriptor-driven field access, first making sure its accessors are bound to this message
   * class and this builder class.
   */
  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ServerMsg_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ServerMsg.class, CQGWebAPI$ServerMsg$Builder.class);
  }

  /**
   * Returns the empty default ServerMsg, which the base class uses as this type's prototype; it is
   * never a build of this builder's state.
   */
  public CQGWebAPI$ServerMsg getDefaultInstanceForType() {
    return CQGWebAPI$ServerMsg.getDefaultInstance();
  }

  public CQGWebAPI$ServerMsg build() {
    // buildPartial does all the copying. build only adds the isInitialized check and throws the
    // library's UninitializedMessageException when it fails, so a caller that must accept an
    // incomplete message calls buildPartial instead.
    CQGWebAPI$ServerMsg result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ServerMsg buildPartial() {
    CQGWebAPI$ServerMsg result = new CQGWebAPI$ServerMsg(this);
    // Reading through the getters builds any nested builder obtained from getLogonResultBuilder
    // here, so edits made through it before this call are in the result and later edits are not.
    result.logonResult_ = getLogonResult();
    result.restoreSessionResult_ = getRestoreSessionResult();
    result.loggedOff_ = getLoggedOff();
    result.passwordChangeResult_ = getPasswordChangeResult();
    // Each list is copied before wrapping, so adding to this builder after a build never changes a
    // message already built; the wrapping makes the message's list read-only.
    result.userMessage_ = Collections.unmodifiableList(new ArrayList<>(userMessage_));
    result.obtainDemoCredentialsResult_ = getObtainDemoCredentialsResult();
    result.userSessionStateResult_ = getUserSessionStateResult();
    result.informationReport_ = Collections.unmodifiableList(new ArrayList<>(informationReport_));
    result.orderRequestReject_ = Collections.unmodifiableList(new ArrayList<>(orderRequestReject_));
    result.tradeSubscriptionStatus_ = Collections.unmodifiableList(new ArrayList<>(tradeSubscriptionStatus_));
    result.tradeSnapshotCompletion_ = Collections.unmodifiableList(new ArrayList<>(tradeSnapshotCompletion_));
    result.orderStatus_ = Collections.unmodifiableList(new ArrayList<>(orderStatus_));
    result.positionStatus_ = Collections.unmodifiableList(new ArrayList<>(positionStatus_));
    result.collateralStatus_ = Collections.unmodifiableList(new ArrayList<>(collateralStatus_));
    result.marketDataSubscriptionStatus_ = Collections.unmodifiableList(new ArrayList<>(marketDataSubscriptionStatus_));
    result.realTimeMarketData_ = Collections.unmodifiableList(new ArrayList<>(realTimeMarketData_));
    result.readUserAttributeResult_ = Collections.unmodifiableList(new ArrayList<>(readUserAttributeResult_));
    result.modifyUserAttributeResult_ = Collections.unmodifiableList(new ArrayList<>(modifyUserAttributeResult_));
    result.timeAndSalesReport_ = Collections.unmodifiableList(new ArrayList<>(timeAndSalesReport_));
    result.timeBarReport_ = Collections.unmodifiableList(new ArrayList<>(timeBarReport_));
    // The bits are copied unchanged, so a singular field is present in the message exactly when
    // its bit is set here. That includes a field whose nested builder was requested but never
    // changed.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ServerMsg$Builder mergeFrom(CQGWebAPI$ServerMsg other) {
    // Only the default instance itself is skipped, by identity, and that skip covers unknown
    // fields too; an equal but distinct empty message still goes through every step below.
    if (other == CQGWebAPI$ServerMsg.getDefaultInstance()) return this;
    if (other.hasLogonResult()) {
      // When both sides have the field, the current value is turned into a builder, the other
      // value is merged over it, and the result is stored with setLogonResult. When only the other
      // side has it, its instance is stored as it is. Either way setLogonResult drops
      // logonResultBuilder_, so a builder handed out earlier is no longer read after this merge.
      setLogonResult(hasLogonResult() ? getLogonResult().toBuilder().mergeFrom(other.getLogonResult()).buildPartial() : other.getLogonResult());
    }
    if (other.hasRestoreSessionResult()) {
      setRestoreSessionResult(hasRestoreSessionResult() ? getRestoreSessionResult().toBuilder().mergeFrom(other.getRestoreSessionResult()).buildPartial() : other.getRestoreSessionResult());
    }
    if (other.hasLoggedOff()) {
      setLoggedOff(hasLoggedOff() ? getLoggedOff().toBuilder().mergeFrom(other.getLoggedOff()).buildPartial() : other.getLoggedOff());
    }
    if (other.hasPasswordChangeResult()) {
      setPasswordChangeResult(hasPasswordChangeResult() ? getPasswordChangeResult().toBuilder().mergeFrom(other.getPasswordChangeResult()).buildPartial() : other.getPasswordChangeResult());
    }
    // Repeated fields are appended rather than replaced: merging a message with 2 user messages
    // into a builder holding 3 leaves 5, with the existing 3 first.
    userMessage_.addAll(other.getUserMessageList());
    if (other.hasObtainDemoCredentialsResult()) {
      setObtainDemoCredentialsResult(hasObtainDemoCredentialsResult() ? getObtainDemoCredentialsResult().toBuilder().mergeFrom(other.getObtainDemoCredentialsResult()).buildPartial() : other.getObtainDemoCredentialsResult());
    }
    if (other.hasUserSessionStateResult()) {
      setUserSessionStateResult(hasUserSessionStateResult() ? getUserSessionStateResult().toBuilder().mergeFrom(other.getUserSessionStateResult()).buildPartial() : other.getUserSessionStateResult());
    }
    // The thirteen report and status lists follow the same append rule, and each keeps this
    // builder's elements ahead of the other message's.
    informationReport_.addAll(other.getInformationReportList());
    orderRequestReject_.addAll(other.getOrderRequestRejectList());
    tradeSubscriptionStatus_.addAll(other.getTradeSubscriptionStatusList());
    tradeSnapshotCompletion_.addAll(other.getTradeSnapshotCompletionList());
    orderStatus_.addAll(other.getOrderStatusList());
    positionStatus_.addAll(other.getPositionStatusList());
    collateralStatus_.addAll(other.getCollateralStatusList());
    marketDataSubscriptionStatus_.addAll(other.getMarketDataSubscriptionStatusList());
    realTimeMarketData_.addAll(other.getRealTimeMarketDataList());
    readUserAttributeResult_.addAll(other.getReadUserAttributeResultList());
    modifyUserAttributeResult_.addAll(other.getModifyUserAttributeResultList());
    timeAndSalesReport_.addAll(other.getTimeAndSalesReportList());
    timeBarReport_.addAll(other.getTimeBarReportList());
    // Unknown fields of the other message go to the base class's merge after all known fields have
    // been handled.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * True after setLogonResult, after a merge that brought the field, and also after
   * getLogonResultBuilder even if nothing was then written to that builder.
   */
  public boolean hasLogonResult() {
    return (bitField0_ & 0x1) != 0;
  }

  public CQGWebAPI$LogonResult getLogonResult() {
    // With a nested builder present, each call builds a new partial message from it: the result
    // reflects the builder's current contents but is a separate object every time. Without one,
    // the stored value is returned, which is at least the default instance.
    return logonResultBuilder_ != null ? logonResultBuilder_.buildPartial() : logonResult_;
  }

  public CQGWebAPI$ServerMsg$Builder setLogonResult(CQGWebAPI$LogonResult value) {
    // A null value throws NullPointerException before any state changes; otherwise the value
    // replaces both the stored message and any nested builder.
    logonResult_ = Objects.requireNonNull(value);
    logonResultBuilder_ = null;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearLogonResult() {
    // The bit, the value and the nested builder are reset together. If the builder were left in
    // place, getLogonResult would keep returning its contents after the bit was cleared.
    bitField0_ &= ~0x1;
    logonResult_ = CQGWebAPI$LogonResult.getDefaultInstance();
    logonResultBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$LogonResult$Builder getLogonResultBuilder() {
    // The bit is set when the builder is requested, before any edit, because writes through the
    // returned builder cannot reach this builder's bit.
    bitField0_ |= 0x1;
    // The nested builder is created once from the current value; later calls return the same one
    // until set, clear or mergeFrom discards it.
    if (logonResultBuilder_ == null) logonResultBuilder_ = logonResult_.toBuilder();
    return logonResultBuilder_;
  }

  public boolean hasRestoreSessionResult() {
    // Bit 0x2. Each of the six singular fields has its own value, nested builder and bit, and none
    // of them affects another.
    return (bitField0_ & 0x2) != 0;
  }

  public CQGWebAPI$RestoreSessionResult getRestoreSessionResult() {
    return restoreSessionResultBuilder_ != null ? restoreSessionResultBuilder_.buildPartial() : restoreSessionResult_;
  }

  public CQGWebAPI$ServerMsg$Builder setRestoreSessionResult(CQGWebAPI$RestoreSessionResult value) {
    restoreSessionResult_ = Objects.requireNonNull(value);
    restoreSessionResultBuilder_ = null;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearRestoreSessionResult() {
    bitField0_ &= ~0x2;
    restoreSessionResult_ = CQGWebAPI$RestoreSessionResult.getDefaultInstance();
    restoreSessionResultBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$RestoreSessionResult$Builder getRestoreSessionResultBuilder() {
    // Requesting this builder alone makes hasRestoreSessionResult true; if the field was never
    // set, the next build carries a present but default RestoreSessionResult.
    bitField0_ |= 0x2;
    if (restoreSessionResultBuilder_ == null) restoreSessionResultBuilder_ = restoreSessionResult_.toBuilder();
    return restoreSessionResultBuilder_;
  }

  public boolean hasLoggedOff() {
    // Only the bit is checked, not the value, so after setLoggedOff with the default instance the
    // field still counts as present.
    return (bitField0_ & 0x4) != 0;
  }

  public CQGWebAPI$LoggedOff getLoggedOff() {
    return loggedOffBuilder_ != null ? loggedOffBuilder_.buildPartial() : loggedOff_;
  }

  public CQGWebAPI$ServerMsg$Builder setLoggedOff(CQGWebAPI$LoggedOff value) {
    // Passing the default instance is allowed and makes the field present with an empty value,
    // which is not the same state as after clearLoggedOff.
    loggedOff_ = Objects.requireNonNull(value);
    loggedOffBuilder_ = null;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearLoggedOff() {
    bitField0_ &= ~0x4;
    // The default instance is restored so the getter keeps returning a non-null value once the
    // field is absent again.
    loggedOff_ = CQGWebAPI$LoggedOff.getDefaultInstance();
    loggedOffBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$LoggedOff$Builder getLoggedOffBuilder() {
    bitField0_ |= 0x4;
    if (loggedOffBuilder_ == null) loggedOffBuilder_ = loggedOff_.toBuilder();
    return loggedOffBuilder_;
  }

  public boolean hasPasswordChangeResult() {
    // Bit 0x8, the fourth singular field.
    return (bitField0_ & 0x8) != 0;
  }

  public CQGWebAPI$PasswordChangeResult getPasswordChangeResult() {
    // A partial build is used here, so a nested PasswordChangeResult builder that is not yet
    // initialized still yields a value; the initialization check happens only in build.
    return passwordChangeResultBuilder_ != null ? passwordChangeResultBuilder_.buildPartial() : passwordChangeResult_;
  }

  public CQGWebAPI$ServerMsg$Builder setPasswordChangeResult(CQGWebAPI$PasswordChangeResult value) {
    passwordChangeResult_ = Objects.requireNonNull(value);
    passwordChangeResultBuilder_ = null;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearPasswordChangeResult() {
    bitField0_ &= ~0x8;
    passwordChangeResult_ = CQGWebAPI$PasswordChangeResult.getDefaultInstance();
    passwordChangeResultBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$PasswordChangeResult$Builder getPasswordChangeResultBuilder() {
    // A caller keeping the returned builder across a later setPasswordChangeResult can still edit
    // it, but those edits are ignored from then on because the field no longer points at it.
    bitField0_ |= 0x8;
    if (passwordChangeResultBuilder_ == null) passwordChangeResultBuilder_ = passwordChangeResult_.toBuilder();
    return passwordChangeResultBuilder_;
  }

  /**
   * Returns a read-only view over the live list, not a copy: elements added later through this
   * builder show up in a view obtained earlier, and the view itself rejects changes.
   */
  public List<CQGWebAPI$UserMessage> getUserMessageList() {
    return Collections.unmodifiableList(userMessage_);
  }

  public int getUserMessageCount() {
    return userMessage_.size();
  }

  public CQGWebAPI$UserMessage getUserMessage(int index) {
    // Indexes follow insertion order; an index outside 0 to count minus 1 throws
    // IndexOutOfBoundsException from the list.
    return userMessage_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setUserMessage(int index, CQGWebAPI$UserMessage value) {
    // Only replaces an existing element and cannot append, so setUserMessage(size, v) throws
    // IndexOutOfBoundsException. A null value throws NullPointerException before the list is
    // touched.
    userMessage_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addUserMessage(CQGWebAPI$UserMessage value) {
    // Rejecting null here keeps every list element non-null for buildPartial and the getters.
    userMessage_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllUserMessage(Iterable<? extends CQGWebAPI$UserMessage> values) {
    // Elements are added one at a time through addUserMessage, so a null in the middle throws
    // after the earlier elements were already added; those are not rolled back.
    for (CQGWebAPI$UserMessage value : values) addUserMessage(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearUserMessage() {
    // Empties the list in place: views returned earlier by getUserMessageList become empty too,
    // while messages already built keep their own copies.
    userMessage_.clear();
    return this;
  }

  public boolean hasObtainDemoCredentialsResult() {
    // Bit 0x10, the fifth singular field.
    return (bitField0_ & 0x10) != 0;
  }

  public CQGWebAPI$ObtainDemoCredentialsResult getObtainDemoCredentialsResult() {
    return obtainDemoCredentialsResultBuilder_ != null ? obtainDemoCredentialsResultBuilder_.buildPartial() : obtainDemoCredentialsResult_;
  }

  public CQGWebAPI$ServerMsg$Builder setObtainDemoCredentialsResult(CQGWebAPI$ObtainDemoCredentialsResult value) {
    // Storing a value also drops any nested builder, so a later
    // getObtainDemoCredentialsResultBuilder call starts from this value.
    obtainDemoCredentialsResult_ = Objects.requireNonNull(value);
    obtainDemoCredentialsResultBuilder_ = null;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearObtainDemoCredentialsResult() {
    bitField0_ &= ~0x10;
    obtainDemoCredentialsResult_ = CQGWebAPI$ObtainDemoCredentialsResult.getDefaultInstance();
    obtainDemoCredentialsResultBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$ObtainDemoCredentialsResult$Builder getObtainDemoCredentialsResultBuilder() {
    bitField0_ |= 0x10;
    // The nested builder starts from whatever value is stored at this moment: a value set earlier,
    // a merged one, or the default instance.
    if (obtainDemoCredentialsResultBuilder_ == null) obtainDemoCredentialsResultBuilder_ = obtainDemoCredentialsResult_.toBuilder();
    return obtainDemoCredentialsResultBuilder_;
  }

  public boolean hasUserSessionStateResult() {
    // Bit 0x20 is the highest bit in use; no bit above it is ever set.
    return (bitField0_ & 0x20) != 0;
  }

  public CQGWebAPI$UserSessionStateResult getUserSessionStateResult() {
    // Same rule as the other singular getters: the nested builder, if there is one, wins over the
    // stored value.
    return userSessionStateResultBuilder_ != null ? userSessionStateResultBuilder_.buildPartial() : userSessionStateResult_;
  }

  public CQGWebAPI$ServerMsg$Builder setUserSessionStateResult(CQGWebAPI$UserSessionStateResult value) {
    userSessionStateResult_ = Objects.requireNonNull(value);
    userSessionStateResultBuilder_ = null;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearUserSessionStateResult() {
    // Clearing the bit with ~0x20 leaves the other five presence bits unchanged.
    bitField0_ &= ~0x20;
    userSessionStateResult_ = CQGWebAPI$UserSessionStateResult.getDefaultInstance();
    userSessionStateResultBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$UserSessionStateResult$Builder getUserSessionStateResultBuilder() {
    // The field counts as present from this call on, even if nothing is ever written to the
    // returned builder.
    bitField0_ |= 0x20;
    if (userSessionStateResultBuilder_ == null) userSessionStateResultBuilder_ = userSessionStateResult_.toBuilder();
    return userSessionStateResultBuilder_;
  }

  public List<CQGWebAPI$InformationReport> getInformationReportList() {
    // Modifying this builder while iterating this view makes the underlying ArrayList's iterator
    // throw ConcurrentModificationException.
    return Collections.unmodifiableList(informationReport_);
  }

  public int getInformationReportCount() {
    // Counts the current elements, which is the size this list will have in the next build.
    return informationReport_.size();
  }

  public CQGWebAPI$InformationReport getInformationReport(int index) {
    return informationReport_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setInformationReport(int index, CQGWebAPI$InformationReport value) {
    informationReport_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addInformationReport(CQGWebAPI$InformationReport value) {
    // Nothing is merged or deduplicated: adding the same report twice gives two elements, and both
    // reach the built message.
    informationReport_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllInformationReport(Iterable<? extends CQGWebAPI$InformationReport> values) {
    // An empty iterable leaves the list unchanged; a null iterable throws NullPointerException
    // when the loop starts.
    for (CQGWebAPI$InformationReport value : values) addInformationReport(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearInformationReport() {
    informationReport_.clear();
    return this;
  }

  public List<CQGWebAPI$OrderRequestReject> getOrderRequestRejectList() {
    return Collections.unmodifiableList(orderRequestReject_);
  }

  public int getOrderRequestRejectCount() {
    return orderRequestReject_.size();
  }

  public CQGWebAPI$OrderRequestReject getOrderRequestReject(int index) {
    return orderRequestReject_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setOrderRequestReject(int index, CQGWebAPI$OrderRequestReject value) {
    // The old element at the index is discarded; the list's size and the order of the other
    // elements do not change.
    orderRequestReject_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addOrderRequestReject(CQGWebAPI$OrderRequestReject value) {
    orderRequestReject_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllOrderRequestReject(Iterable<? extends CQGWebAPI$OrderRequestReject> values) {
    // Adding a list to itself through its own view would mean iterating while appending; adding
    // from another builder's or message's list adds each element once.
    for (CQGWebAPI$OrderRequestReject value : values) addOrderRequestReject(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearOrderRequestReject() {
    orderRequestReject_.clear();
    return this;
  }

  public List<CQGWebAPI$TradeSubscriptionStatus> getTradeSubscriptionStatusList() {
    // The view is only as stable as the builder: after clearTradeSubscriptionStatus it shows an
    // empty list.
    return Collections.unmodifiableList(tradeSubscriptionStatus_);
  }

  public int getTradeSubscriptionStatusCount() {
    return tradeSubscriptionStatus_.size();
  }

  public CQGWebAPI$TradeSubscriptionStatus getTradeSubscriptionStatus(int index) {
    return tradeSubscriptionStatus_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setTradeSubscriptionStatus(int index, CQGWebAPI$TradeSubscriptionStatus value) {
    tradeSubscriptionStatus_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addTradeSubscriptionStatus(CQGWebAPI$TradeSubscriptionStatus value) {
    tradeSubscriptionStatus_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllTradeSubscriptionStatus(Iterable<? extends CQGWebAPI$TradeSubscriptionStatus> values) {
    for (CQGWebAPI$TradeSubscriptionStatus value : values) addTradeSubscriptionStatus(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearTradeSubscriptionStatus() {
    tradeSubscriptionStatus_.clear();
    return this;
  }

  public List<CQGWebAPI$TradeSnapshotCompletion> getTradeSnapshotCompletionList() {
    return Collections.unmodifiableList(tradeSnapshotCompletion_);
  }

  public int getTradeSnapshotCompletionCount() {
    return tradeSnapshotCompletion_.size();
  }

  public CQGWebAPI$TradeSnapshotCompletion getTradeSnapshotCompletion(int index) {
    return tradeSnapshotCompletion_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setTradeSnapshotCompletion(int index, CQGWebAPI$TradeSnapshotCompletion value) {
    // Both the index and the value are checked, the value first, so a null value with a bad index
    // reports the null.
    tradeSnapshotCompletion_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addTradeSnapshotCompletion(CQGWebAPI$TradeSnapshotCompletion value) {
    tradeSnapshotCompletion_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllTradeSnapshotCompletion(Iterable<? extends CQGWebAPI$TradeSnapshotCompletion> values) {
    for (CQGWebAPI$TradeSnapshotCompletion value : values) addTradeSnapshotCompletion(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearTradeSnapshotCompletion() {
    tradeSnapshotCompletion_.clear();
    return this;
  }

  public List<CQGWebAPI$OrderStatus> getOrderStatusList() {
    // Order statuses come out in the order they were added or merged; buildPartial keeps that
    // order in the message.
    return Collections.unmodifiableList(orderStatus_);
  }

  public int getOrderStatusCount() {
    return orderStatus_.size();
  }

  public CQGWebAPI$OrderStatus getOrderStatus(int index) {
    return orderStatus_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setOrderStatus(int index, CQGWebAPI$OrderStatus value) {
    orderStatus_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addOrderStatus(CQGWebAPI$OrderStatus value) {
    orderStatus_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllOrderStatus(Iterable<? extends CQGWebAPI$OrderStatus> values) {
    // Goes through addOrderStatus for each element, so the null check applies to each element one
    // by one, not to the iterable as a whole.
    for (CQGWebAPI$OrderStatus value : values) addOrderStatus(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearOrderStatus() {
    // Messages already built are not affected, because buildPartial gave each of them its own copy
    // of the list.
    orderStatus_.clear();
    return this;
  }

  public List<CQGWebAPI$PositionStatus> getPositionStatusList() {
    return Collections.unmodifiableList(positionStatus_);
  }

  public int getPositionStatusCount() {
    return positionStatus_.size();
  }

  public CQGWebAPI$PositionStatus getPositionStatus(int index) {
    // Reads the element directly from the builder's list; the returned message is the same
    // instance that was added.
    return positionStatus_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setPositionStatus(int index, CQGWebAPI$PositionStatus value) {
    positionStatus_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addPositionStatus(CQGWebAPI$PositionStatus value) {
    positionStatus_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllPositionStatus(Iterable<? extends CQGWebAPI$PositionStatus> values) {
    for (CQGWebAPI$PositionStatus value : values) addPositionStatus(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearPositionStatus() {
    // Leaves every other field and every presence bit as they were; only this list is emptied.
    positionStatus_.clear();
    return this;
  }

  public List<CQGWebAPI$CollateralStatus> getCollateralStatusList() {
    return Collections.unmodifiableList(collateralStatus_);
  }

  public int getCollateralStatusCount() {
    return collateralStatus_.size();
  }

  public CQGWebAPI$CollateralStatus getCollateralStatus(int index) {
    // Reads the same list that getCollateralStatusList wraps, so both always agree.
    return collateralStatus_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setCollateralStatus(int index, CQGWebAPI$CollateralStatus value) {
    collateralStatus_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addCollateralStatus(CQGWebAPI$CollateralStatus value) {
    collateralStatus_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllCollateralStatus(Iterable<? extends CQGWebAPI$CollateralStatus> values) {
    // Elements from one call are appended in the iterable's order, after any elements already
    // present.
    for (CQGWebAPI$CollateralStatus value : values) addCollateralStatus(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearCollateralStatus() {
    collateralStatus_.clear();
    return this;
  }

  public List<CQGWebAPI$MarketDataSubscriptionStatus> getMarketDataSubscriptionStatusList() {
    return Collections.unmodifiableList(marketDataSubscriptionStatus_);
  }

  public int getMarketDataSubscriptionStatusCount() {
    return marketDataSubscriptionStatus_.size();
  }

  public CQGWebAPI$MarketDataSubscriptionStatus getMarketDataSubscriptionStatus(int index) {
    // Reads straight from the builder's list, without building anything.
    return marketDataSubscriptionStatus_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setMarketDataSubscriptionStatus(int index, CQGWebAPI$MarketDataSubscriptionStatus value) {
    marketDataSubscriptionStatus_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addMarketDataSubscriptionStatus(CQGWebAPI$MarketDataSubscriptionStatus value) {
    // Accepted elements are kept as given, without copying; buildPartial copies only the list that
    // holds them.
    marketDataSubscriptionStatus_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllMarketDataSubscriptionStatus(Iterable<? extends CQGWebAPI$MarketDataSubscriptionStatus> values) {
    for (CQGWebAPI$MarketDataSubscriptionStatus value : values) addMarketDataSubscriptionStatus(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearMarketDataSubscriptionStatus() {
    marketDataSubscriptionStatus_.clear();
    return this;
  }

  public List<CQGWebAPI$RealTimeMarketData> getRealTimeMarketDataList() {
    return Collections.unmodifiableList(realTimeMarketData_);
  }

  public int getRealTimeMarketDataCount() {
    // Counts only what this builder holds; mergeFrom raises it by the other message's count.
    return realTimeMarketData_.size();
  }

  public CQGWebAPI$RealTimeMarketData getRealTimeMarketData(int index) {
    return realTimeMarketData_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setRealTimeMarketData(int index, CQGWebAPI$RealTimeMarketData value) {
    realTimeMarketData_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addRealTimeMarketData(CQGWebAPI$RealTimeMarketData value) {
    // Market data entries are appended in arrival order, and that order is what the built message
    // lists.
    realTimeMarketData_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllRealTimeMarketData(Iterable<? extends CQGWebAPI$RealTimeMarketData> values) {
    // Adding the same element twice gives two entries, because duplicates are not filtered out.
    for (CQGWebAPI$RealTimeMarketData value : values) addRealTimeMarketData(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearRealTimeMarketData() {
    realTimeMarketData_.clear();
    return this;
  }

  public List<CQGWebAPI$ReadUserAttributeResult> getReadUserAttributeResultList() {
    return Collections.unmodifiableList(readUserAttributeResult_);
  }

  public int getReadUserAttributeResultCount() {
    // Reports zero on a fresh builder and after clearReadUserAttributeResult.
    return readUserAttributeResult_.size();
  }

  public CQGWebAPI$ReadUserAttributeResult getReadUserAttributeResult(int index) {
    return readUserAttributeResult_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setReadUserAttributeResult(int index, CQGWebAPI$ReadUserAttributeResult value) {
    // Replacing an element does not touch the presence bits, since repeated fields have none.
    readUserAttributeResult_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addReadUserAttributeResult(CQGWebAPI$ReadUserAttributeResult value) {
    readUserAttributeResult_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllReadUserAttributeResult(Iterable<? extends CQGWebAPI$ReadUserAttributeResult> values) {
    for (CQGWebAPI$ReadUserAttributeResult value : values) addReadUserAttributeResult(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearReadUserAttributeResult() {
    readUserAttributeResult_.clear();
    return this;
  }

  public List<CQGWebAPI$ModifyUserAttributeResult> getModifyUserAttributeResultList() {
    // The returned view cannot be used to add elements; use addModifyUserAttributeResult or
    // addAllModifyUserAttributeResult.
    return Collections.unmodifiableList(modifyUserAttributeResult_);
  }

  public int getModifyUserAttributeResultCount() {
    return modifyUserAttributeResult_.size();
  }

  public CQGWebAPI$ModifyUserAttributeResult getModifyUserAttributeResult(int index) {
    return modifyUserAttributeResult_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setModifyUserAttributeResult(int index, CQGWebAPI$ModifyUserAttributeResult value) {
    modifyUserAttributeResult_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addModifyUserAttributeResult(CQGWebAPI$ModifyUserAttributeResult value) {
    modifyUserAttributeResult_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllModifyUserAttributeResult(Iterable<? extends CQGWebAPI$ModifyUserAttributeResult> values) {
    // A failure part way through, on a null element, keeps the elements added before it.
    for (CQGWebAPI$ModifyUserAttributeResult value : values) addModifyUserAttributeResult(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearModifyUserAttributeResult() {
    modifyUserAttributeResult_.clear();
    return this;
  }

  public List<CQGWebAPI$TimeAndSalesReport> getTimeAndSalesReportList() {
    // The view always reflects the builder's current list, which is the list the next buildPartial
    // copies.
    return Collections.unmodifiableList(timeAndSalesReport_);
  }

  public int getTimeAndSalesReportCount() {
    return timeAndSalesReport_.size();
  }

  public CQGWebAPI$TimeAndSalesReport getTimeAndSalesReport(int index) {
    return timeAndSalesReport_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setTimeAndSalesReport(int index, CQGWebAPI$TimeAndSalesReport value) {
    timeAndSalesReport_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addTimeAndSalesReport(CQGWebAPI$TimeAndSalesReport value) {
    // Appends one report at the end; with 4 reports held, the new one gets index 4.
    timeAndSalesReport_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllTimeAndSalesReport(Iterable<? extends CQGWebAPI$TimeAndSalesReport> values) {
    for (CQGWebAPI$TimeAndSalesReport value : values) addTimeAndSalesReport(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearTimeAndSalesReport() {
    // After this the next build carries no time and sales reports, while messages built earlier
    // still list theirs.
    timeAndSalesReport_.clear();
    return this;
  }

  public List<CQGWebAPI$TimeBarReport> getTimeBarReportList() {
    // Same live, read-only view as every other list getter here.
    return Collections.unmodifiableList(timeBarReport_);
  }

  public int getTimeBarReportCount() {
    return timeBarReport_.size();
  }

  public CQGWebAPI$TimeBarReport getTimeBarReport(int index) {
    // Valid indexes run from 0 to getTimeBarReportCount() minus 1.
    return timeBarReport_.get(index);
  }

  public CQGWebAPI$ServerMsg$Builder setTimeBarReport(int index, CQGWebAPI$TimeBarReport value) {
    // Replaces an element in place; to append, use addTimeBarReport instead.
    timeBarReport_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addTimeBarReport(CQGWebAPI$TimeBarReport value) {
    timeBarReport_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder addAllTimeBarReport(Iterable<? extends CQGWebAPI$TimeBarReport> values) {
    // Each element is checked for null separately, through addTimeBarReport.
    for (CQGWebAPI$TimeBarReport value : values) addTimeBarReport(value);
    return this;
  }

  public CQGWebAPI$ServerMsg$Builder clearTimeBarReport() {
    // This is the last of the fourteen repeated fields; clearing it leaves the other lists and all
    // six singular fields untouched.
    timeBarReport_.clear();
    return this;
  }
}
