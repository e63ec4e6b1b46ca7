/*
 * Collects a session group id and an ordered list of session info messages, then turns them into a
 * report message. Setters mark presence in bitField0_, buildPartial copies every field plus those
 * bits into a new message, and build adds the initialization check on top. mergeFrom folds another
 * report in: a present group id overwrites, session infos append. The list is copied per build, so
 * one builder can produce many reports that don't share a list.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$SessionInformationReport}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$SessionInformationReport$Builder extends GeneratedMessage.Builder<CQGWebAPI$SessionInformationReport$Builder> {
  /**
   * Presence bits; only bit 0x1 (session group id) is used, the list has no bit.
   */
  private int bitField0_;
  private int sessionGroupId_;
  /**
   * Stays mutable and final; buildPartial hands out copies, never this list itself.
   */
  private final List<CQGWebAPI$SessionInfo> sessionInfo_ = new ArrayList<>();

  private CQGWebAPI$SessionInformationReport$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$SessionInformationReport$Builder(Object parent) {}

  static CQGWebAPI$SessionInformationReport$Builder create() {
    return new CQGWebAPI$SessionInformationReport$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SessionInformationReport_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$SessionInformationReport.class, CQGWebAPI$SessionInformationReport$Builder.class);
  }

  public CQGWebAPI$SessionInformationReport getDefaultInstanceForType() {
    return CQGWebAPI$SessionInformationReport.getDefaultInstance();
  }

  public CQGWebAPI$SessionInformationReport build() {
    CQGWebAPI$SessionInformationReport result = buildPartial();
    // buildPartial does not change this builder, so a failed check throws and leaves the builder
    // reusable.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$SessionInformationReport buildPartial() {
    CQGWebAPI$SessionInformationReport result = new CQGWebAPI$SessionInformationReport(this);
    result.sessionGroupId_ = sessionGroupId_;
    // A fresh copy per build: build with [a], then add b, and the first report still holds [a].
    result.sessionInfo_ = Collections.unmodifiableList(new ArrayList<>(sessionInfo_));
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$SessionInformationReport$Builder mergeFrom(CQGWebAPI$SessionInformationReport other) {
    // Compared by reference: the shared default has nothing set, so merging it would add nothing.
    if (other == CQGWebAPI$SessionInformationReport.getDefaultInstance()) return this;
    if (other.hasSessionGroupId()) setSessionGroupId(other.getSessionGroupId());
    // Appended, not replaced: [a] merged with [b, c] gives [a, b, c].
    sessionInfo_.addAll(other.getSessionInfoList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasSessionGroupId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getSessionGroupId() {
    return sessionGroupId_;
  }

  public CQGWebAPI$SessionInformationReport$Builder setSessionGroupId(int value) {
    sessionGroupId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$SessionInformationReport$Builder clearSessionGroupId() {
    bitField0_ &= ~0x1;
    sessionGroupId_ = 0;
    return this;
  }

  public List<CQGWebAPI$SessionInfo> getSessionInfoList() {
    // A read-only view of the live list, so it shows later adds and clears.
    return Collections.unmodifiableList(sessionInfo_);
  }

  public int getSessionInfoCount() {
    return sessionInfo_.size();
  }

  public CQGWebAPI$SessionInfo getSessionInfo(int index) {
    return sessionInfo_.get(index);
  }

  public CQGWebAPI$SessionInformationReport$Builder setSessionInfo(int index, CQGWebAPI$SessionInfo value) {
    sessionInfo_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$SessionInformationReport$Builder addSessionInfo(CQGWebAPI$SessionInfo value) {
    sessionInfo_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$SessionInformationReport$Builder addAllSessionInfo(Iterable<? extends CQGWebAPI$SessionInfo> values) {
    // Each element goes through the null check; a null partway leaves the elements before it
    // added.
    for (CQGWebAPI$SessionInfo value : values) addSessionInfo(value);
    return this;
  }

  public CQGWebAPI$SessionInformationReport$Builder clearSessionInfo() {
    sessionInfo_.clear();
    return this;
  }
}
