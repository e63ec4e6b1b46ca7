/*
 * Round-trips the generated Logon, LogonResult, ContractMetadata and SessionDay messages through
 * wire bytes and parses them back. Each test builds a message, writes it with the write helper,
 * then parses it with parseFrom. It then checks set fields, the presence of unset optional fields,
 * equality, text output, and how missing required fields and packed or unknown enum values are
 * handled.
 */
package WebAPI_1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class CQGWebAPIRoundTripTest {

  /**
   * Serializes through a CodedOutputStream rather than toByteArray. It also checks that
   * getSerializedSize matches the bytes actually written, so a wrong size calculation fails here.
   */
  private static byte[] write(com.google.protobuf.GeneratedMessage msg) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(bytes);
    msg.writeTo(out);
    // CodedOutputStream buffers its output, so without the flush the byte stream could still be
    // empty or short when its size is compared.
    out.flush();
    assertEquals(msg.getSerializedSize(), bytes.size());
    return bytes.toByteArray();
  }

  @Test
  void clientMsgWithLogon() throws IOException {
    CQGWebAPI$Logon logon = CQGWebAPI$Logon.newBuilder().setUserName("trader").setPassword("secret")
        .setClientId("id").setClientVersion("4.2.27").setCollapsingLevel(3).setDropConcurrentSession(true).build();
    CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().setLogon(logon).build();

    CQGWebAPI$ClientMsg back = CQGWebAPI$ClientMsg.parseFrom(write(msg));
    assertTrue(back.hasLogon());
    assertEquals("trader", back.getLogon().getUserName());
    assertEquals("4.2.27", back.getLogon().getClientVersion());
    assertEquals(3, back.getLogon().getCollapsingLevel());
    assertTrue(back.getLogon().getDropConcurrentSession());
    // An optional field that was never set must still report itself as absent after parsing.
    assertFalse(back.getLogon().hasPrivateLabel());
    // Reflection-based equality and text need every builder accessor the descriptor names.
    assertEquals(msg, back);
    assertTrue(back.toString().contains("user_name: \"trader\""));
    // Copying through toBuilder and building again must give a message equal to the original
    // Logon.
    assertEquals(logon, back.getLogon().toBuilder().build());

    // A logon without its required password cannot be built, nor read back inside a ClientMsg.
    CQGWebAPI$Logon$Builder partial = CQGWebAPI$Logon.newBuilder().setUserName("u").setClientId("c").setClientVersion("v");
    // build checks required fields and throws, while buildPartial skips that check. This is the
    // only way to get bytes for a ClientMsg whose nested Logon lacks the password.
    assertThrows(UninitializedMessageException.class, partial::build);
    byte[] bad = CQGWebAPI$ClientMsg.newBuilder().setLogon(partial.buildPartial()).buildPartial().toByteArray();
    // parseFrom checks required fields in nested messages too, so the incomplete Logon makes the
    // whole ClientMsg parse fail.
    assertThrows(InvalidProtocolBufferException.class, () -> CQGWebAPI$ClientMsg.parseFrom(bad));
  }

  @Test
  void serverMsgWithLogonResult() throws IOException {
    // A negative userId is set so that the test shows the sign survives the round trip.
    CQGWebAPI$LogonResult result = CQGWebAPI$LogonResult.newBuilder().setResultCode(0).setBaseTime("2015-01-02T03:04:05")
        .setSessionToken("token").setProtocolVersionMinor(0).setProtocolVersionMajor(1).setUserId(-7).build();
    CQGWebAPI$ServerMsg msg = CQGWebAPI$ServerMsg.newBuilder().setLogonResult(result).build();

    CQGWebAPI$ServerMsg back = CQGWebAPI$ServerMsg.parseFrom(write(msg));
    assertTrue(back.hasLogonResult());
    assertEquals("2015-01-02T03:04:05", back.getLogonResult().getBaseTime());
    assertEquals("token", back.getLogonResult().getSessionToken());
    assertEquals(1, back.getLogonResult().getProtocolVersionMajor());
    assertEquals(-7, back.getLogonResult().getUserId());
    assertEquals(msg, back);
  }

  @Test
  void contractMetadataAndSessionDays() throws IOException {
    // A negative lastTradingDate and a negative sessionGroupId test sign handling for both field
    // widths. 0.25 and 12.5 are exact in binary, so the exact double comparisons below are sound.
    CQGWebAPI$ContractMetadata contract = CQGWebAPI$ContractMetadata.newBuilder().setContractId(5).setContractSymbol("F.US.EP")
        .setCorrectPriceScale(0.25).setDisplayPriceScale(2).setDescription("E-mini").setTitle("EP").setTickSize(0.25)
        .setCurrency("USD").setTickValue(12.5).setCfiCode("FXXXXX").setLastTradingDate(-86400000L)
        .setInstrumentGroupName("Equity").setSessionGroupId(-3).build();
    CQGWebAPI$SessionInfo info = CQGWebAPI$SessionInfo.newBuilder().setSessionId(1).setName("Day")
        .addSessionDay(CQGWebAPI$SessionDay.newBuilder().addDayOfWeek(CQGWebAPI$DayOfWeek.Monday)
            .addDayOfWeek(CQGWebAPI$DayOfWeek.Saturday).setOpenOffset(30600000L).build()).build();
    // Two entries go into the repeated informationReport field, and the reads at index 0 and 1
    // rely on parsing keeping their order.
    CQGWebAPI$ServerMsg msg = CQGWebAPI$ServerMsg.newBuilder()
        .addInformationReport(CQGWebAPI$InformationReport.newBuilder().setId(1).setStatusCode(0)
            .setSymbolResolutionReport(CQGWebAPI$SymbolResolutionReport.newBuilder().setContractMetadata(contract).build()).build())
        .addInformationReport(CQGWebAPI$InformationReport.newBuilder().setId(2).setStatusCode(0)
            .setSessionInformationReport(CQGWebAPI$SessionInformationReport.newBuilder().setSessionGroupId(-3).addSessionInfo(info).build()).build())
        .build();

    CQGWebAPI$ServerMsg back = CQGWebAPI$ServerMsg.parseFrom(write(msg));
    CQGWebAPI$ContractMetadata c = back.getInformationReport(0).getSymbolResolutionReport().getContractMetadata();
    assertEquals(0.25, c.getCorrectPriceScale());
    assertEquals(12.5, c.getTickValue());
    assertEquals(-86400000L, c.getLastTradingDate());
    assertEquals(-3, c.getSessionGroupId());
    assertFalse(c.hasMarginStyle());
    CQGWebAPI$SessionDay day = back.getInformationReport(1).getSessionInformationReport().getSessionInfo(0).getSessionDay(0);
    // Both repeated day-of-week values come back in the order they were added, so Saturday is at
    // index 1.
    assertEquals(2, day.getDayOfWeekCount());
    assertEquals(CQGWebAPI$DayOfWeek.Saturday, day.getDayOfWeek(1));
    assertEquals(30600000L, day.getOpenOffset());
    assertEquals(msg, back);

    // Packed days read too; a number outside the enum is kept as an unknown field.
    CQGWebAPI$SessionDay packed = CQGWebAPI$SessionDay.PARSER.parseFrom(new byte[] {10, 3, 1, 6, 9});
    // The count covers only values that map to enum constants. The extra value sits in the unknown
    // field set instead.
    assertEquals(2, packed.getDayOfWeekCount());
    assertEquals(CQGWebAPI$DayOfWeek.Monday, packed.getDayOfWeek(0));
    assertTrue(packed.getUnknownFields().hasField(1));
  }
}
