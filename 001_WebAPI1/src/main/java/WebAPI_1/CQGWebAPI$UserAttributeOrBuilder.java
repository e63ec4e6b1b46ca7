/*
 * Read access shared by the message: presence checks, text getters and raw UTF-8 byte getters for
 * name and value, plus the delete flag.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of {@link CQGWebAPI$UserAttribute}.
 */
public interface CQGWebAPI$UserAttributeOrBuilder extends MessageOrBuilder {
  boolean hasName();
  String getName();
  ByteString getNameBytes();
  boolean hasValue();
  String getValue();
  ByteString getValueBytes();
  boolean hasDelete();
  boolean getDelete();
}
