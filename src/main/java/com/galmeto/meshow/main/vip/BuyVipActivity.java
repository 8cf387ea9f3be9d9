package com.galmeto.meshow.main.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.PropInfo;
import com.galmeto.kkcommon.okhttp.bean.PropListInfos;
import com.galmeto.kkcommon.okhttp.bean.VipItemInfo;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.request.VipItemRequest;
import com.galmeto.sktv.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Buying VIP (prop 100001, page type 1) or SVIP (prop 100004, type 2): one VipPageView page per
 * type, the price table of each from the prop list (its propPriceList), and VipBuyPop to pick a
 * period and optionally a friend. A purchase is paid in coins (VipItemRequest); success returns
 * RESULT_OK so the caller reloads.
 */
public class BuyVipActivity extends BaseActivity {

    static final int VIP_PROP_ID = 100001;
    static final int SVIP_PROP_ID = 100004;

    private final VipPageView[] pages = new VipPageView[2];
    private final List<List<VipItemInfo>> priceTables = new ArrayList<>();
    private ViewPager pager;
    private VipBuyPop buyPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages[0] = new VipPageView(this, 1);
        pages[1] = new VipPageView(this, 2);
        priceTables.add(new ArrayList<>());
        priceTables.add(new ArrayList<>());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = pages[position].getView();
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button buy = new Button(this);
        buy.setText(R.string.kk_get_vip);
        buy.setOnClickListener(v -> showBuyPop(v));
        root.addView(buy, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        loadPrices();
    }

    private void loadPrices() {
        ApiManager.getInstance().getPropList(new ApiCallback<PropListInfos>() {
            @Override
            public void onSuccess(PropListInfos response) {
                if (response == null || response.propList == null || isFinishing()) {
                    return;
                }
                for (PropInfo prop : response.propList) {
                    int index = prop.propId == VIP_PROP_ID ? 0 : prop.propId == SVIP_PROP_ID ? 1 : -1;
                    if (index < 0 || TextUtils.isEmpty(prop.propPriceList)) {
                        continue;
                    }
                    List<VipItemInfo> table = GsonUtil.fromJsonType(prop.propPriceList, new TypeToken<List<VipItemInfo>>() {
                    }.getType());
                    if (table == null || table.isEmpty()) {
                        continue;
                    }
                    for (VipItemInfo item : table) {
                        item.propId = prop.propId;
                    }
                    priceTables.get(index).clear();
                    priceTables.get(index).addAll(table);
                    pages[index].setItemInfo(table.get(0));
                }
            }

            @Override
            public void onError(long err, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    AppUtils.showToast(msg);
                }
            }
        });
    }

    private void showBuyPop(View anchor) {
        int type = pager.getCurrentItem() + 1;
        if (buyPop == null) {
            buyPop = new VipBuyPop(this, new VipBuyPop.VipBuyListener() {
                @Override
                public void onCancel() {
                    buyPop.dismiss();
                }

                @Override
                public void onBuy(VipItemEntity vipItemEntity, long friendId) {
                    buy(vipItemEntity, friendId);
                }
            });
        }
        // Subscriptions go through Google Play billing, which answers unpaid here, so only the
        // coin price table is offered.
        buyPop.setData(type, priceTables.get(type - 1), null);
        buyPop.showAtBottom(anchor);
    }

    private void buy(VipItemEntity entity, long friendId) {
        if (entity == null || entity.vipItem == null) {
            return;
        }
        TaskDispatcher.getInstance().submit(new VipItemRequest(this, entity.vipItem, 0, friendId, parser -> {
            if (parser.isSuccess()) {
                AppUtils.showToastById(R.string.kk_success);
                if (buyPop != null) {
                    buyPop.dismiss();
                }
                setResult(RESULT_OK);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        if (buyPop != null) {
            buyPop.release();
        }
        super.onDestroy();
    }
}
