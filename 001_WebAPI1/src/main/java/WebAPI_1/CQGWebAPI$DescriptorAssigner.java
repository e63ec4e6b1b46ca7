/*
 * Hands the built root file descriptor to CQGWebAPI.descriptor; returning null tells protobuf no
 * extensions need registering.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors$FileDescriptor;
import com.google.protobuf.Descriptors$FileDescriptor$InternalDescriptorAssigner;
import com.google.protobuf.ExtensionRegistry;

final class CQGWebAPI$DescriptorAssigner implements Descriptors$FileDescriptor$InternalDescriptorAssigner {
  public final ExtensionRegistry assignDescriptors(Descriptors$FileDescriptor root) {
    CQGWebAPI.descriptor = root;
    return null;
  }
}
