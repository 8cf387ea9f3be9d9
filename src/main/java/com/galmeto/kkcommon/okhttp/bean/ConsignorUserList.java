/*
 * Response with a path prefix and a list of users whose identity in sets and lists is their userId
 * alone.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ConsignorUserList extends BaseResponse {
    public String pathPrefix;
    public List<UserList> list;

    @Keep
    public static class UserList {
        public long userId;
        public String portrait;
        public String nickname;
        public int gender;

        /**
         * This is the only constructor, so a bare instance holding just a userId can act as a
         * lookup key for contains or remove.
         */
        public UserList(long userId) {
            this.userId = userId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UserList userList = (UserList) o;

            return userId == userList.userId;
        }

        @Override
        public int hashCode() {
            // Folds the high and low 32 bits together: userId 4294967301 (2^32+5) gives
            // (2^32+5)^1, which casts to the int 4.
            return (int) (userId ^ (userId >>> 32));
        }
    }
}
