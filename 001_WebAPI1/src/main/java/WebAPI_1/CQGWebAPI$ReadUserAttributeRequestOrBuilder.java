/*
 * Read access to the request's id, attribute names and isRegexp flag. It is implemented by the
 * request message class in this document, and every name is available as a String or as raw bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ProtocolStringList;

public interface CQGWebAPI$ReadUserAttributeRequestOrBuilder extends MessageOrBuilder
{
    boolean hasRequestId();
    
    int getRequestId();
    
    ProtocolStringList getAttributeNameList();
    
    int getAttributeNameCount();
    
    String getAttributeName(final int p0);
    
    ByteString getAttributeNameBytes(final int p0);
    
    boolean hasIsRegexp();
    
    boolean getIsRegexp();
}
