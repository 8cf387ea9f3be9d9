/*
 * Silent report request whose URL is built from one RoomInfo2 item. The item is either given
 * directly or assembled from a ReportInfo, and a TagCodeParser parses the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.struct.ReportInfo;
import com.galmeto.kkcommon.struct.RoomInfo2;

public class GetItemDetailReq extends TypeOneTask<TagCodeParser> {

    private RoomInfo2 item;
    public GetItemDetailReq(ResultCallback2<TagCodeParser> callback, RoomInfo2 node) {
        super(callback);
        item = node;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getReportUrl(item);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 51090101;
    }

    /** A room report: the reported user, the room, the reason, the extra text and the screenshot URL. */
    public GetItemDetailReq(ResultCallback2<TagCodeParser> callback, ReportInfo report) {
        // Chains to the first constructor with an empty RoomInfo2, then fills it in. report must
        // not be null, since its fields are read right away.
        this(callback, new RoomInfo2());
        item.setRoomType(report.type);
        item.setAnchorId(report.userId);
        item.setRoomName(report.nickname);
        // The setters do not match the fields they receive: reason goes to status, roomId to
        // startTime, extra to coverUrl and the image URL to title. Any code that reads the item
        // must use this mapping.
        item.setStatus(report.reason);
        item.setStartTime(report.roomId);
        item.setCoverUrl(report.extra);
        item.setTitle(report.getImageUrl());
    }
}
