/*
 * Callbacks the presenter invokes on the form screen: the submit result, and upload success or
 * failure tagged with its upload type.
 */
package com.galmeto.meshow.main.hiredtalent;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.ui.MvpView;

public interface ApplyHiredTalentView extends MvpView {
    void onSubmitResult(TagCodeParser parser);

    void onIdUploaded(String url, String localPath, int type);

    void onUploadFailed(int type);
}
