/*
 * Read-only view shared by the report message and its builder, exposing the required session group
 * id with its presence check and the nested session info entries as a list, by index and as a
 * count.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$SessionInformationReportOrBuilder
    extends MessageOrBuilder
{
    boolean hasSessionGroupId();
    int getSessionGroupId();

    List<CQGWebAPI$SessionInfo> getSessionInfoList();
    WebAPI_1.CQGWebAPI$SessionInfo getSessionInfo(int index);
    int getSessionInfoCount();
    List<? extends WebAPI_1.CQGWebAPI$SessionInfoOrBuilder>
        getSessionInfoOrBuilderList();
    WebAPI_1.CQGWebAPI$SessionInfoOrBuilder
        getSessionInfoOrBuilder(int index);
}
