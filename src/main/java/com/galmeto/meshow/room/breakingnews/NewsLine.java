/*
 * Describes one breaking-news line: its type, start time, text and duration, plus the ordering
 * used to queue lines. buildLines is given a Paint and a LinesCallback, and
 * BreakingNewsTextView.show draws whatever segments that callback delivers. LineData holds a
 * timestamp, speed, repeat count, title and content. hasContent counts either a positive timestamp
 * or a non-empty title as content.
 */
package com.galmeto.meshow.room.breakingnews;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RoomMember;

import java.util.ArrayList;

public class NewsLine implements Comparable<NewsLine> {
    public ResultCallback2 callback;
    public int type;
    public int startTime;
    public String text;
    public int duration;

    public NewsLine(int type) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder();
        this.type = type;
    }
    @Override
    public int compareTo(NewsLine o) {
        if (this.type == o.type) { // 同一类型
            int diff = (this.startTime - o.startTime);
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                return 0;
            }
        } else { // 类型不同时，type 为 1 的排在后面
            if (this.type == 1) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    public ResultCallback2.LineData getLineData() {
        return null;
    }
    public boolean hasContent() {
        // A positive timestamp is enough on its own; only without one is the title checked.
        boolean timeStampExists = getLineData().hasTimeStamp();
        if (timeStampExists) {
            return  timeStampExists;
        }
        return  getLineData().hasTitle();
    }

    public ArrayList<Segment> buildLines(Paint paint, LinesCallback linesCallback){
        return  null;
    }
    public interface ResultCallback2 {
        void onResult(LineData data);
        public static class LineData {
            public long timeStamp;
            public int speed;
            public int repeat;
            public String title;
            public String content;
            public boolean cached = false;
            /**
             * Takes timestamp, speed and repeat from the member, casting repeat to int.
             */
            public LineData(RoomMember member, String content, String title) {
                this.title = title;
                this.content = content;
                this.timeStamp = member.getTimeStamp();
                this.speed = member.getSpeed();
                this.repeat = (int) member.getRepeat();
            }

            public LineData(long timeStamp, int speed, int repeat) {
                this.timeStamp = timeStamp;
                this.speed = speed;
                this.repeat = repeat;
            }

            public boolean hasTimeStamp() {
                return this.timeStamp > 0;
            }

            public boolean hasTitle() {
                // False for both null and empty titles, because TextUtils.isEmpty treats them
                // alike.
                return !TextUtils.isEmpty(this.title);
            }
        }
    }
    public interface LinesCallback {
        void onLines(ArrayList<Segment> segments);
    }
}
