/*
 * Couples the record list (PKRankRecordHolder) with its paging model (PKRankRetryPage), each
 * created once on first request. A refresh in the holder restarts the model, load-more asks it for
 * the next page, and reaching the model's limit turns load-more off in the holder. The user id
 * reaches the model only when the page is selected, and activity destroy resets both so the next
 * selection loads afresh.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.goldtask.AbstractTaskPage;
import com.galmeto.meshow.room.R;

public class PKRankRecordPage extends AbstractTaskPage<PKRankRetryPage, PKRankRecordHolder> {


    private Context context;

    private RecordItemListener listener;

    private long userId;

    public PKRankRecordPage(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Called by the controller when this tab is selected. The id is pushed every time, but restart
     * runs only on the first selection: selecting tabs 0, 1 and then 0 loads once, until
     * onActivityDestroy clears initialized.
     */
    @Override
    public void pause() {
        DebugLog.warn("mzt", "PKRankRecordPage---onPageSelected");
        if (dataModel != null) {
            dataModel.setUserId(userId);
            if (!initialized) {
                dataModel.restart();
                initialized = true;
            }
        }
    }

    /**
     * Clears initialized, resets the model's page counter and blanks the holder, so the next
     * selection starts over from page one.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        initialized = false;
        if (dataModel != null) {
            dataModel.reset();
        }
        if (pageContent != null) {
            pageContent.onInit();
        }
    }

    @Override
    protected PKRankRetryPage createDataModel() {
        // Built once; later calls return the same model with its listener already set.
        if (dataModel == null) {
            dataModel = new PKRankRetryPage(context);
            dataModel.setListener(new PKRankRetryPage.RetryLimitListener() {
                @Override
                public void onRetryLimit() {
                    if(pageContent != null) {
                        pageContent.disableLoadMore();
                    }
                }
            });
        }
        return dataModel;
    }

    public void setListener(RecordItemListener listener) {
        this.listener = listener;
    }

    public interface RecordItemListener {
        void onItemClick(long uid);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kk_pk_rank_record_layout, null);
    }

    @Override
    protected PKRankRecordHolder createContent(View v) {
        if (pageContent == null) {
            pageContent = new PKRankRecordHolder(context, v);
            pageContent.setListener(new PKRankRecordHolder.RecordListener() {
                @Override
                public void onRefresh() {
                    if (dataModel != null) {
                        dataModel.restart();
                    }
                }

                @Override
                public void onLoadMore() {
                    if (dataModel != null) {
                        dataModel.retry();
                    }
                }

                @Override
                public void onItemClick(long uid) {
                    if(listener != null) {
                        listener.onItemClick(uid);
                    }
                }
            });
        }
        return pageContent;
    }
}
