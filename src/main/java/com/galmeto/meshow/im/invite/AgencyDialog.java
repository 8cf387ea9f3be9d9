/*
 * Shows a dialog for the agency allocated to the user, with its nickname and avatar, and three
 * actions: open the agency list page, open an external chat with a prefilled greeting, or start an
 * in-app one-to-one conversation. The constructor inflates the layout, binds the views and fills
 * them from the agency bean. Each click is routed by view id and reports a statistics event,
 * except the close icon, which only dismisses. show() fixes the window width and reports a show
 * event.
 */
package com.galmeto.meshow.im.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.kkcommon.okhttp.bean.UserAllocatedAgencyBean;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.im.ImKeyboardPopup;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.imsdk.TIMConversationType;

@NBSInstrumented
public class AgencyDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Kept after construction because the click handlers need it to open web pages, the external
     * chat and the conversation screen.
     */
    private Context context;

    private View closeIcon;
    private View seeMoreView;
    private TextView nameView;
    private ImageView avatarView;
    private View whatsappView;
    private View msgView;
    private TextView agencySpanView;

    /**
     * Supplies everything the dialog shows and sends: nickname, gender, portrait, ids, the list
     * page URL and the greeting text.
     */
    private UserAllocatedAgencyBean agency;

    public AgencyDialog(@NonNull Context context, UserAllocatedAgencyBean agencyBean) {
        super(context);
        agency = agencyBean;
        // Inflated with a null parent, so the root's own layout params are not applied; show()
        // sets the width instead.
        View view = LayoutInflater.from(context).inflate(R.layout.kk_dialog_agency, null);
        this.context = context;
        setView(view);
        // With both flags false, neither an outside touch nor the back key closes the dialog, so
        // the close icon is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Runs last because initViews reads both agency and context, which are set above.
        initViews(view);
    }

    private void initViews(View view) {
        closeIcon = view.findViewById(R.id.close_icon);
        seeMoreView = view.findViewById(R.id.agent_see_more);
        whatsappView = view.findViewById(R.id.agency_whatsapp);
        msgView = view.findViewById(R.id.agency_msg);
        avatarView = view.findViewById(R.id.anchorinfo_head);
        ImageView tagView = view.findViewById(R.id.anchor_info_tag);
        agencySpanView = view.findViewById(R.id.agency_span);

        closeIcon.setOnClickListener(this);
        seeMoreView.setOnClickListener(this);
        whatsappView.setOnClickListener(this);
        msgView.setOnClickListener(this);

        nameView = view.findViewById(R.id.name);
        nameView.setText(agency.nickname);
        GlideImageUtil.loadAvatarWithSize(context, agency.gender, 0, agency.portrait, avatarView);

        // Prefix the agency text with the agency icon and tint it
        SpanUtils spanUtils = SpanUtils.with(agencySpanView);
        spanUtils.appendImage(R.drawable.kk_room_agency_icon);
        spanUtils.append(" ");
        // Reuses the text already set in the layout, so the result reads icon, space, then the
        // original text; create() writes it back into the same view.
        spanUtils.append(agencySpanView.getText());
        spanUtils.setForegroundColor(ResUtil.getColor(R.color.kk_2B4C8F));
        spanUtils.create();
    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to the matching exit call at the end, because no branch
        // returns early.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.close_icon) {
            dismiss();
        } else if (id == R.id.agent_see_more) {
            WebLauncher launcher = new WebLauncher();
            launcher.setContext(context);
            launcher.setUrl(agency.agencyListPageUrl);
            launcher.open();

            // Arguments are the page name, the event name, then key/value pairs; a null agency is
            // reported as the literal string "null".
            StatisticsReporter.report(
                    "page_agency_dialog",
                    "agency_see_more_click",
                    "userId", agency != null ? String.valueOf(agency.userId) : "null",
                    "name", agency != null ? String.valueOf(agency.nickname) : "null"
            );
        } else if (id == R.id.agency_whatsapp) {
            // Passes the agency's chat id and greeting text so the external chat opens with the
            // message prefilled.
            AppUtils.openWhatsApp(context, agency.whatsAppId, agency.greetContent);

            StatisticsReporter.report(
                    "page_agency_dialog",
                    "agency_whatsapp_click",
                    "userId", agency != null ? String.valueOf(agency.userId) : "null",
                    "name", agency != null ? String.valueOf(agency.nickname) : "null"
            );
        } else if (id == R.id.agency_msg) {
            // The agency user id goes through ImUtils.bangId to form the peer id, and the
            // conversation opens as one-to-one in NAMECARD page mode.
            MeshowIMDetailActivity.startConversation(
                    context,
                    ImUtils.bangId(agency.userId),
                    TIMConversationType.C2C,
                    ImKeyboardPopup.ImPageMode.NAMECARD,
                    false
            );

            StatisticsReporter.report(
                    "page_agency_dialog",
                    "agency_msg_click",
                    "userId", agency != null ? String.valueOf(agency.userId) : "null",
                    "name", agency != null ? String.valueOf(agency.nickname) : "null"
            );
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void show() {
        // The width is set after super.show(), so it is not replaced when the dialog installs its
        // content. The result is a fixed 320dp width with the height wrapping the content.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(AppUtils.dp2px(320.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        StatisticsReporter.report(
                "page_agency_dialog",
                "agency_dialog_show",
                "userId", agency != null ? String.valueOf(agency.userId) : "null",
                "name", agency != null ? String.valueOf(agency.nickname) : "null"
        );
    }
}
