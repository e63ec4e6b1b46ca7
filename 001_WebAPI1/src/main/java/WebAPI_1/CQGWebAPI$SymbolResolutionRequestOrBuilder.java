/*
 * Read-only view shared by the message and its builder: presence of symbol, plus its String and
 * raw-byte forms.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$SymbolResolutionRequestOrBuilder extends MessageOrBuilder {
	// required string symbol = 1;
	public abstract boolean hasSymbol();
	public abstract String getSymbol();
	public abstract ByteString getSymbolBytes();
}
