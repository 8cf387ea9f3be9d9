package com.galmeto.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.fillmoney.adapter.RecordAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.widget.MultipleStatusView;
import com.galmeto.kkfillmoney.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PayRecordActivityTest extends PayScreenTest {

    @Test
    public void aPaidOrderIsListedAmongTheRecords() throws Exception {
        JSONObject order = backend.call("{\"FuncTag\":10005901,\"userId\":" + backend.userId + ",\"token\":\""
                + CommonSetting.getInstance().getToken() + "\",\"paymentMode\":62,\"payMoney\":500}");
        assertTrue(backend.server.state.payOrder(order.getString("orderId")));

        // as MeshowApp does at start
        ARouter.init(KKCommonApplication.getInstance());
        PayRecordActivity screen = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.kk_pay_record_recyclerview);
        RecordAdapter records = (RecordAdapter) list.getAdapter();
        assertTrue(PayBackend.await(() -> !records.getData().isEmpty()));
        assertEquals(1, records.getData().size());
        assertEquals("mode 62", records.getData().get(0).modeDesc);
    }

    @Test
    public void aFailedFirstPageStopsTheLoadingView() throws Exception {
        // a session the server no longer knows: the record request fails
        CommonSetting.getInstance().setToken("expired-" + backend.userId);
        ARouter.init(KKCommonApplication.getInstance());
        PayRecordActivity screen = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
        MultipleStatusView status = screen.findViewById(com.galmeto.kkcommon.R.id.kk_load_status_view);
        assertTrue(PayBackend.await(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY));
    }
}
