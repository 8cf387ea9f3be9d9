/*
 * Wraps a group tips message and builds preview text from its first element, a TIMGroupTipsElem.
 * Quit, kick and the two admin events list nicknames from the element's changed-user map; join
 * uses a fixed welcome string. Group-info changes look only at the first change entry, and an
 * owner change tries to resolve the new owner's name through IdentityCache. isJoin lets callers
 * detect join tips without building any text.
 */
package com.galmeto.bangim.frame.model;

import android.text.TextUtils;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.R;
import com.galmeto.bangim.cache.IdentityCache;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群组提示消息
 */
public class GroupTipsMessage extends BaseMessage {
    public GroupTipsMessage(TIMMessage message) {
        this.timMessage = message;
    }

    @Override
    public CharSequence getSummary() {
        if (timMessage == null) {
            return BangImSdk.getAppContext().getString(R.string.kk_im_not_support);
        }
        TIMGroupTipsElem elem = (TIMGroupTipsElem) timMessage.getElement(0);

        StringBuilder builder = new StringBuilder();
        // One iterator is created before the switch, and each case that lists names uses it up
        // once.
        Iterator<Map.Entry<String, TIMUserProfile>> iter = elem.getChangedUserInfo().entrySet().iterator();
        switch (elem.getTipsType()) {

            /*
             * 群成员加群事件
             */
            case Join: {
                // Join tips ignore the changed-user map and show the same text for every join.
                return BangImSdk.getAppContext().getString(R.string.kk_Welcome_to_our_Squad);
            }

            /*
             * 群成员退群事件
             */
            case Quit: {
                // Each nickname is followed by a space, so users A and B give A B with a trailing
                // space inside the formatted string.
                while (iter.hasNext()) {
                    Map.Entry<String, TIMUserProfile> entry = iter.next();
                    TIMUserProfile profile = entry.getValue();
                    builder.append(profile.getNickName()).append(" ");
                }
                return BangImSdk.getAppContext().getString(R.string.kk_group_tips_quit, builder);
            }

            /*
             * 群成员被踢事件
             */
            case Kick: {
                while (iter.hasNext()) {
                    Map.Entry<String, TIMUserProfile> entry = iter.next();
                    TIMUserProfile profile = entry.getValue();
                    builder.append(profile.getNickName()).append(" ");
                }
                return BangImSdk.getAppContext().getString(R.string.kk_group_tips_kick, builder);
            }

            /*
             * 群成员资料变更事件
             */
            case ModifyMemberInfo: {

                // Member profile changes produce an empty preview.
                return "";
            }

            /*
             * 指定群成员被设置为群管理员事件
             */
            case SetAdmin: {
                while (iter.hasNext()) {
                    Map.Entry<String, TIMUserProfile> entry = iter.next();
                    TIMUserProfile profile = entry.getValue();
                    builder.append(profile.getNickName()).append(" ");
                }
                return BangImSdk.getAppContext().getString(R.string.kk_group_tips_set_admin, builder);
            }

            /*
             * 指定群成员被取消群管理员事件
             */
            case CancelAdmin: {
                while (iter.hasNext()) {
                    Map.Entry<String, TIMUserProfile> entry = iter.next();
                    TIMUserProfile profile = entry.getValue();
                    builder.append(profile.getNickName()).append(" ");
                }
                return BangImSdk.getAppContext().getString(R.string.kk_group_tips_cancel_admin, builder);
            }

            /*
             * 群资料变更事件
             */
            case ModifyGroupInfo: {
                // A null or empty list and a null first entry all give the generic group-info
                // text.
                List<TIMGroupTipsElemGroupInfo> infoList = elem.getGroupInfoList();
                if (infoList == null || infoList.isEmpty()) {
                    return BangImSdk.getAppContext().getString(R.string.kk_group_tips_modify_group_info);
                }

                TIMGroupTipsElemGroupInfo info = infoList.get(0);
                if (info == null) {
                    return BangImSdk.getAppContext().getString(R.string.kk_group_tips_modify_group_info);
                }
                // Only an owner change gets its own text; other group-info change types fall
                // through to the generic text below.
                if (info.getType() == TIMGroupTipsGroupInfoType.ModifyOwner) {
                    // The content of an owner change is taken as the new owner's ID for the
                    // IdentityCache lookup.
                    String ownerId = info.getContent();
                    if (TextUtils.isEmpty(ownerId)) {
                        return BangImSdk.getAppContext().getString(R.string.kk_Squad_CEO_replaced);
                    }
                    // builder is filled only if cacheInfo runs the callback before returning.
                    // Otherwise it is still empty below, and the generic replaced text is used.
                    IdentityCache.getInstance().cacheInfo(ownerId, userInfo -> {
                        if (userInfo != null) {
                            builder.append(userInfo.getContent());
                        }
                    });
                    if (TextUtils.isEmpty(builder)) {
                        return BangImSdk.getAppContext().getString(R.string.kk_Squad_CEO_replaced);
                    }

                    return BangImSdk.getAppContext().getString(R.string.kk_group_tips_modify_owner, builder);
                }
                return BangImSdk.getAppContext().getString(R.string.kk_group_tips_modify_group_info);
            }

        }
        // Tips types the switch does not handle show the not-supported text.
        return BangImSdk.getAppContext().getString(R.string.kk_im_not_support);
    }

    /**
     * Returns false for a missing message, element or tips type instead of throwing.
     */
    public boolean isJoin() {
        if (timMessage == null) {
            return false;
        }
        TIMGroupTipsElem elem = (TIMGroupTipsElem) timMessage.getElement(0);
        if (elem == null) {
            return false;
        }
        if (elem.getTipsType() == null) {
            return false;
        }
        return elem.getTipsType() == TIMGroupTipsType.Join;
    }

}
