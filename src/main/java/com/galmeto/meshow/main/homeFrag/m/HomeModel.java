package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.home.MedalWallCache;
import com.galmeto.meshow.main.homeFrag.i.HomeView;
import com.galmeto.meshow.struct.RecordKey;
import com.galmeto.kkcommon.sns.ServerUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Model of the home page: loads the channel tabs (FuncTag 55000004, "channelList" of records
 * id/kind/flags/status/score/label), keeps them in MedalWallCache and hands them to the view.
 */
public class HomeModel extends BaseModel<HomeView> {

    static class ChannelListParser extends JsonParser {
        final List<RecordKey> channels = new ArrayList<>();

        @Override
        public long parse(String jsonStr) {
            try {
                json = new JSONObject(jsonStr);
                long code = json.optLong("TagCode", -1);
                if (code != 0) {
                    return code;
                }
                JSONArray list = json.optJSONArray("channelList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    RecordKey key = new RecordKey();
                    key.id = o.optInt("id");
                    key.kind = o.optInt("kind");
                    key.flags = o.optInt("flags");
                    key.status = o.optInt("status");
                    key.score = o.optInt("score");
                    key.label = o.optString("label");
                    channels.add(key);
                }
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    static class ChannelListRequest extends TypeOneTask<ChannelListParser> {
        ChannelListRequest(com.galmeto.kkcommon.sns.task.ResultCallback2<ChannelListParser> callback) {
            super(callback);
        }

        @Override
        public String buildUrl() {
            JSONObject params = new JSONObject();
            try {
                params.put("platform", 2);
                params.put("FuncTag", 55000004);
                params.put("userId", AppSettings.getInstance().getUserId());
                return ServerUrl.HTTP_SERVER.getUrl() + URLEncoder.encode(params.toString(), "UTF-8");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ChannelListParser createResult() {
            return new ChannelListParser();
        }

        @Override
        public boolean isSilent() {
            return true;
        }

        @Override
        public int getRequestId() {
            return 55000004;
        }
    }

    public void attachView(HomeView view) {
        setView(view);
    }

    /** Loads the tabs (HomeFragment asks only with force set). */
    public void requestData(boolean force) {
        TaskDispatcher.getInstance().submit(new ChannelListRequest(parser -> {
            if (view == null) {
                return;
            }
            if (!parser.isSuccess()) {
                view.showChannelsError(parser.getResultCode());
                return;
            }
            if (MedalWallCache.getInstance() != null) {
                MedalWallCache.getInstance().setItems(parser.channels);
            }
            view.showChannels(parser.channels);
        }));
    }
}
