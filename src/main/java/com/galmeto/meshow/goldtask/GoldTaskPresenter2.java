/*
 * Loads the gold task list and coin balance through TaskDispatcher requests and reports them to
 * one GoldTaskCallback. The constructor registers the presenter with CallbackRegistry. onResult
 * handles check-in responses of type 51010303, which are reported with the task id set by
 * claimTask, and type -65501, which schedules a task list reload after 200 ms. Successful balance
 * and check-in responses update lastBalance and the saved gold coin, which onActivityResume
 * compares to decide on a refetch.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ConfigTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FetchByIdTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetAuthInfoReq;
import com.galmeto.kkcommon.sns.parser.CheckInParser2;
import com.galmeto.kkcommon.sns.parser.GoldCoinParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.TaskCheckInParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.IdGroup;
import com.galmeto.kkcommon.struct.RankedUser;
import com.galmeto.kkcommon.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GoldTaskPresenter2 implements ActivityCallback, ResultCallback2<JsonParser>{
    private Context context;
    private String registerKey;

    private GoldTaskCallback listener;
    
    /**
     * taskId of the last claimTask call. It is reported with the next successful claim response
     * and then reset to 0. A second claim before that response overwrites it.
     */
    private long pendingTaskId = 0;
    private long lastBalance;
    private Handler handler;

    @Override
    public void onActivityResume() {
        // The balance is refetched on resume only when the saved gold coin differs from the last
        // known balance.
        if(lastBalance != CommonSetting.getInstance().getGoldCoin()){
            requestCoinBalance();
        }
            
        //从充值页回来，主动刷新任务列表
        if(KKCommonApplication.getInstance().getExtra("key_from_recharge_page")!=null){
            // The value returned by removeExtra is cast to boolean, so the extra under this key
            // must be a Boolean; the bind-phone key is checked only when the recharge key is
            // absent.
            if((boolean)KKCommonApplication.getInstance().removeExtra("key_from_recharge_page")){
                requestTaskList();
            }
        }else if(KKCommonApplication.getInstance().getExtra("key_from_bind_phone")!=null){
            if((boolean)KKCommonApplication.getInstance().removeExtra("key_from_bind_phone")){
                requestTaskList();
            }
        }
    }

    @Override
    public void onActivityPause() {
        
    }
    
    public interface GoldTaskCallback{
        void onTaskListLoaded(List<RankedUser> tasks, IdGroup signIn, IdGroup unread);
        void onTaskDataLoaded(long taskId, List<RankedUser> tasks, IdGroup signIn, IdGroup unread, long balance);
        void onCoinsUpdated(long balance);
    }

    public GoldTaskPresenter2(Context context){
        this.context = context;
        if(this.registerKey ==null){
            // The key returned by the registry is kept for onActivityDestroy to unregister with.
            this.registerKey = CallbackRegistry.getInstance().register(this);
        }
    }

    public void setListener(GoldTaskCallback listener){
        this.listener = listener;
    }

    public void requestCoinBalance(){
        TaskDispatcher.getInstance().submit(new GetAuthInfoReq(context, new ResultCallback2<GoldCoinParser>() {
            @Override
            public void onResult(GoldCoinParser parser) throws Exception {
                if(parser.isSuccess()){
                    // The balance is stored in lastBalance and saved to CommonSetting only when a
                    // listener is set; without one the response is dropped.
                    if(listener != null){
                        listener.onCoinsUpdated(parser.goldCoin);
                        lastBalance = parser.goldCoin;
                        CommonSetting.getInstance().saveGoldCoin(parser.goldCoin);
                    }
                }
            }
        }));
    }

    public void requestTaskList(){
        // Without a saved token no request is sent and the listener gets no callback.
        if(TextUtils.isEmpty(CommonSetting.getInstance().getToken())){
            return;
        }

        TaskDispatcher.getInstance().submit(new ConfigTask(context, new ResultCallback2<CheckInParser2>() {
            @Override
            public void onResult(CheckInParser2 parser) throws Exception {
                if(parser.isSuccess()){
                    if(listener != null){
                        List<RankedUser> tasks = new ArrayList<>();
                        if(parser.tasks != null && parser.tasks.size()>0){
                            //过滤当前版本不支持的任务，并排除 10000027 和 10000028
                            for(RankedUser user : parser.tasks){
                                // A task passes when its index is at most the app version code;
                                // with version code 120, index 120 is kept and 121 is dropped.
                                if(user!= null && user.index <= AppUtils.getVersionCode() && user.userId != 10000027 && user.userId != 10000028){
                                    tasks.add(user);
                                }
                            }
                            // This loop covers all parsed tasks, the two excluded ids included,
                            // and copies a task's rank into totalCount of the check-in info whose
                            // groupId equals its userId; a matching task with rank 3 sets that
                            // totalCount to 3.
                            for(RankedUser user : parser.tasks){
                                if(user!= null){
                                    if(parser.checkIn10000027Info != null && parser.checkIn10000027Info.groupId == user.userId){
                                        parser.checkIn10000027Info.totalCount = user.rank;
                                    }
                                    if(parser.checkIn10000028Info != null && parser.checkIn10000028Info.groupId == user.userId){
                                        parser.checkIn10000028Info.totalCount = user.rank;
                                    }
                                }
                            }
                        }
                        // The listener gets the filtered list even when it is empty or
                        // parser.tasks was null, and either check-in object may be null.
                        listener.onTaskListLoaded(tasks, parser.checkIn10000027Info, parser.checkIn10000028Info);
                    }
                }
            }
        }));
    }

    @Override
    public void onActivityDestroy() {
        if(registerKey !=null){
            CallbackRegistry.getInstance().unregister(registerKey);
        }

        if(handler != null){
            // Removing all callbacks drops a pending delayed reload, so none fires after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onResult(JsonParser parser) throws Exception {
        if(parser.getType() == 51010303 && parser instanceof TaskCheckInParser){
            if (!parser.isSuccess()) {
                // Only this failure code reloads both the task list and the balance; other
                // failures are ignored.
                if (parser.getResultCode() == 5101030304L) {
                    requestTaskList();
                    requestCoinBalance();
                }
            } else {
                if (listener != null) {
                    TaskCheckInParser parser2 = (TaskCheckInParser) parser;
                    if (parser2.tasks != null && parser2.tasks.size() > 0) {
                        for (RankedUser user : parser2.tasks) {
                            if (user != null) {
                                // This is the same rank-to-totalCount copy as in requestTaskList,
                                // but here the full task list is passed on without version or id
                                // filtering.
                                if (parser2.checkIn10000027Info != null && parser2.checkIn10000027Info.groupId == user.userId) {
                                    parser2.checkIn10000027Info.totalCount = user.rank;
                                }
                                if (parser2.checkIn10000028Info != null && parser2.checkIn10000028Info.groupId == user.userId) {
                                    parser2.checkIn10000028Info.totalCount = user.rank;
                                }
                            }
                        }
                    }

                    listener.onTaskDataLoaded(pendingTaskId, parser2.tasks, parser2.checkIn10000027Info, parser2.checkIn10000028Info, parser2.goldCoin);
                    // pendingTaskId is cleared only in this branch, so after a failure or with no
                    // listener the last claimed id stays and is reported with a later success.
                    pendingTaskId = 0;
                    lastBalance = parser2.goldCoin;
                    CommonSetting.getInstance().saveGoldCoin(parser2.goldCoin);
                }
            }
        }else if(parser.getType() == -65501){
            if(handler == null){
                // Handler() binds to the looper of the thread running onResult and is created on
                // the first such message.
                handler = new Handler();
            }
            // Each message of this type schedules its own reload, so two messages within 200 ms
            // cause two task list requests.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestTaskList();
                }
            }, 200);
        }
    }

    public void claimTask(long taskId){
        // No callback is given to this request; the id is picked up in the success branch of
        // onResult for type 51010303.
        pendingTaskId = taskId;
        TaskDispatcher.getInstance().submit(new FetchByIdTask(context, taskId));
    }
}
