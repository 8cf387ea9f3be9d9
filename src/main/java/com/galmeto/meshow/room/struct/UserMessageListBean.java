/*
 * Lists user messages with a long total and a path prefix; messages are equal, and hash alike, by
 * msgType alone.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserMessageListBean {
    public List<MessageListBean> messageList;
    public long total;
    public String pathPrefix;

    @Keep
    public static class MessageListBean {
        public long count;
        public int msgType;
        public String title;
        public String message;
        public int from;
        public long to;
        public long msgtime;
        public String nickname;

        /**
         * Builds a bean holding only a type, which is enough to match entries through equals. For
         * example, list.indexOf(new MessageListBean(3)) finds the first entry of type 3.
         */
        public MessageListBean(int msgType) {
            this.msgType = msgType;
        }

        public MessageListBean() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (o == null || MessageListBean.class != o.getClass())
                return false;

            MessageListBean otherMsgBean = (MessageListBean) o;
            if (this.msgType != otherMsgBean.msgType)
                return false;

            return true;
        }


        @Override
        public int hashCode() {
            // The type itself is the hash, consistent with equals; for example, msgType 7 hashes
            // to 7.
            int hashCode = msgType;
            return hashCode;
        }
    }
}
