package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the message and its builder, so code can read Number, Name and Accounts
 * from either without building. Number and Name can be read as text or as raw UTF-8 bytes.
 */
public interface CQGWebAPI$SalesSeriesOrBuilder extends
    MessageOrBuilder {
  
  // required string Number = 1;
  /**
   * <code>required string Number = 1;</code>
   */
  boolean hasNumber();
  /**
   * <code>required string Number = 1;</code>
   */
  String getNumber();
  /**
   * <code>required string Number = 1;</code>
   */
  ByteString
      getNumberBytes();
  
  // required string Name = 2;
  /**
   * <code>required string Name = 2;</code>
   */
  boolean hasName();
  /**
   * <code>required string Name = 2;</code>
   */
  String getName();
  /**
   * <code>required string Name = 2;</code>
   */
  ByteString
      getNameBytes();
  
  // repeated .WebAPI_1.Account Account = 3;
  /**
   * <code>repeated .WebAPI_1.Account Account = 3;</code>
   */
  List<CQGWebAPI$Account> 
      getAccountList();
  /**
   * <code>repeated .WebAPI_1.Account Account = 3;</code>
   */
  CQGWebAPI$Account getAccount(int index);
  /**
   * <code>repeated .WebAPI_1.Account Account = 3;</code>
   */
  int getAccountCount();
  /**
   * <code>repeated .WebAPI_1.Account Account = 3;</code>
   */
  List<? extends CQGWebAPI$AccountOrBuilder> 
      getAccountOrBuilderList();
  /**
   * <code>repeated .WebAPI_1.Account Account = 3;</code>
   */
  CQGWebAPI$AccountOrBuilder getAccountOrBuilder(
      int index);
}
