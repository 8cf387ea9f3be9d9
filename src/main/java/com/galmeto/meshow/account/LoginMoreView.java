/*
 * Shows a horizontal row of extra login choices and sends the chosen login type to a
 * LoginTypeCallback set by the host. The row starts with a single item of type -6; tapping it
 * swaps the row to a single type 0 item. Type 61 opens a WhatsAppPreviewPop, whose own choice also
 * goes to the callback, and every other type goes straight to the callback. The list swaps are
 * posted to the view's message queue rather than applied right away.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.struct.LoginModel;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class LoginMoreView extends LinearLayout {
    private Context context;
    private RecyclerView recyclerView;
    private LoginMoreAdapter adapter;
    private WhatsAppPreviewPop whatsAppPopup;
    private LoginTypeCallback callback;

    /**
     * Read once in initView as the adapter's column count; changing it after construction has no
     * effect.
     */
    public int maxVisibleCount = 4;

    public LoginMoreView(Context context) {
        this(context, null);
    }

    public LoginMoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance inflates its layout and queues the
     * first item.
     */
    public LoginMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        showMoreItem();
    }

    private void initView() {
        inflate(context, R.layout.kk_view_login_more, this);
        recyclerView = findViewById(R.id.kk_login_more_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new LoginMoreAdapter();
        adapter.setColumnCount(maxVisibleCount);
        recyclerView.setAdapter(adapter);

        // Types 61 and -6 are handled inside the view; any other type reaches the callback only if
        // one is set.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
                LoginModel item = adapter.getItem(position);
                if(null == item) return;
                switch (item.type){
                    case 61:
                        showWhatsAppGuide();
                        break;
                    case -6:
                        showOtherAccount();
                        break;
                    default:
                        ObjectUtils.ifNotEmpty(callback, cb -> cb.onLoginTypeSelected(item.type));
                        break;
                }
        });
    }

    /**
     * Replaces the whole row with a single type 0 item and records the click.
     */
    private void showOtherAccount() {
        this.post(() -> {
            List<LoginModel> list = new ArrayList<>();
            list.add(new LoginModel(0));
            adapter.setNewData(list);
        });
        StatisticsReporter.insertNormalPage("user_login_page", "other_account");
    }

    /**
     * Builds the popup once and reuses it; its callback is set again before each showing.
     */
    private void showWhatsAppGuide() {
        StatisticsReporter.insertNormalPage("user_login_page", "login_whatsapp_guide_click");
        if (whatsAppPopup == null) {
            XPopup.Builder builder=new XPopup.Builder( context);
            WhatsAppPreviewPop pop = new WhatsAppPreviewPop(context);
            builder.asCustom(pop);
            whatsAppPopup=pop;
        }

        if (whatsAppPopup != null) {
            // Passes the chosen type to the view's callback before dismissing the popup.
            whatsAppPopup.setCallback(loginType -> {
                ObjectUtils.ifNotEmpty(callback, cb -> cb.onLoginTypeSelected(loginType));
                whatsAppPopup.dismiss();
            });
            whatsAppPopup.show();
        }
    }

    /**
     * Only closes the popup while it is showing.
     */
    public void dismissPopup() {
        if (whatsAppPopup != null && whatsAppPopup.isShow()) {
            whatsAppPopup.smartDismiss();
        }
    }

    /**
     * Resets the row to its starting single type -6 item.
     */
    public void showMoreItem() {
        post(() -> {
            List<LoginModel> list = new ArrayList<>();
            list.add(new LoginModel(-6));
            adapter.setNewData(list);
        });
    }

    public void setCallback(LoginTypeCallback callback) {
        this.callback = callback;
    }

    public interface LoginTypeCallback {
        void onLoginTypeSelected(int type);
    }
}
