/*
 * Builds a brokerage message from an id, a name and a list of sales-series messages. The two
 * singular fields carry presence bits in bitField0_, raised by setters, dropped by clear methods
 * and tested by has methods. The list has no bit and is simply empty when it holds nothing.
 * buildPartial copies the values, the bits and a snapshot of the list into a new message.
 * mergeFrom overwrites the present singular fields and appends the other message's series.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$Brokerage}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$Brokerage$Builder extends GeneratedMessage.Builder<CQGWebAPI$Brokerage$Builder> {
  /**
   * Presence bits: 0x1 id, 0x2 name; the sales-series list has no bit.
   */
  private int bitField0_;
  private int id_;
  private Object name_ = "";
  /**
   * The live list; add, set and clear change it in place.
   */
  private final List<CQGWebAPI$SalesSeries> salesSeries_ = new ArrayList<>();

  private CQGWebAPI$Brokerage$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$Brokerage$Builder(Object parent) {}

  static CQGWebAPI$Brokerage$Builder create() {
    return new CQGWebAPI$Brokerage$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_Brokerage_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$Brokerage.class, CQGWebAPI$Brokerage$Builder.class);
  }

  public CQGWebAPI$Brokerage getDefaultInstanceForType() {
    return CQGWebAPI$Brokerage.getDefaultInstance();
  }

  public CQGWebAPI$Brokerage build() {
    CQGWebAPI$Brokerage result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$Brokerage buildPartial() {
    CQGWebAPI$Brokerage result = new CQGWebAPI$Brokerage(this);
    result.id_ = id_;
    result.name_ = name_;
    // The list is copied before it is wrapped, so later edits to this builder leave built messages
    // unchanged.
    result.salesSeries_ = Collections.unmodifiableList(new ArrayList<>(salesSeries_));
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$Brokerage$Builder mergeFrom(CQGWebAPI$Brokerage other) {
    if (other == CQGWebAPI$Brokerage.getDefaultInstance()) return this;
    if (other.hasId()) setId(other.getId());
    if (other.hasName()) {
      // The stored object is copied as it is, so a ByteString name is not decoded during the
      // merge.
      bitField0_ |= 0x2;
      name_ = other.name_;
    }
    // Appends after existing entries; merging the same brokerage twice lists its series twice.
    salesSeries_.addAll(other.getSalesSeriesList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getId() {
    return id_;
  }

  public CQGWebAPI$Brokerage$Builder setId(int value) {
    id_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$Brokerage$Builder clearId() {
    bitField0_ &= ~0x1;
    id_ = 0;
    return this;
  }

  public boolean hasName() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getName() {
    return name_ instanceof String ? (String) name_ : ((ByteString) name_).toStringUtf8();
  }

  public CQGWebAPI$Brokerage$Builder setName(String value) {
    name_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$Brokerage$Builder clearName() {
    bitField0_ &= ~0x2;
    name_ = "";
    return this;
  }

  public List<CQGWebAPI$SalesSeries> getSalesSeriesList() {
    // Returns a read-only view of the live list, which reflects later changes made through this
    // builder.
    return Collections.unmodifiableList(salesSeries_);
  }

  public int getSalesSeriesCount() {
    return salesSeries_.size();
  }

  public CQGWebAPI$SalesSeries getSalesSeries(int index) {
    return salesSeries_.get(index);
  }

  public CQGWebAPI$Brokerage$Builder setSalesSeries(int index, CQGWebAPI$SalesSeries value) {
    salesSeries_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$Brokerage$Builder addSalesSeries(CQGWebAPI$SalesSeries value) {
    salesSeries_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$Brokerage$Builder addAllSalesSeries(Iterable<? extends CQGWebAPI$SalesSeries> values) {
    // A null value throws partway through and leaves the earlier values already added.
    for (CQGWebAPI$SalesSeries value : values) addSalesSeries(value);
    return this;
  }

  public CQGWebAPI$Brokerage$Builder clearSalesSeries() {
    salesSeries_.clear();
    return this;
  }
}
