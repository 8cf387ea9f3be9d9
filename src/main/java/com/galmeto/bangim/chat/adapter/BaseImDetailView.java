package com.galmeto.bangim.chat.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.MessageHelper;
import com.galmeto.bangim.R;
import com.galmeto.bangim.cache.BlackListManager;
import com.galmeto.bangim.cache.IdentityCache;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.cache.MessageRecord;
import com.galmeto.bangim.chat.presenter.ChatPresenter;
import com.galmeto.bangim.chat.view.ChatView;
import com.galmeto.bangim.frame.model.BaseMessage;
import com.galmeto.bangim.frame.model.CustomMessageItem;
import com.galmeto.bangim.frame.model.ErrorTipMessage;
import com.galmeto.bangim.frame.model.ImageMessage;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.bangim.frame.model.SensitiveWarningMessage;
import com.galmeto.bangim.frame.model.ShieldSettingMessage;
import com.galmeto.bangim.frame.model.ShieldTipMessage;
import com.galmeto.bangim.message.gift.GiftMessageStub;
import com.galmeto.bangim.sdk.conversation.ConversationManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CallRoomReq;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sensitive.word.filter.WordFilter;

public abstract class BaseImDetailView implements ChatView, IdentityCache.InfoCallback, BlackListManager.BlackListCallback {
    private final String tag = BaseImDetailView.class.getSimpleName();
    protected Context context;
    protected Handler handler;
    protected InputMethodManager inputMethodManager;
    protected EditText inputEdit;
    protected View sendButton;
    protected ListView listView;
    protected SwipeRefreshLayout refreshLayout;
    private View rootView;
    protected LinearLayout sendLayout;
    private TextView unreadView;
    private int unreadCount = 0;
    public MessageRecord userInfo;
    protected MessageListAdapter adapter;
    protected TopChangeListener giftCallback;
    protected String targetId;
    protected TIMConversationType conversationType;
    protected View pictureButton, cameraButton, giftButton, videoButton;
    private GiftMessageStub giftSelection;
    private String messageListener;
    private LinearLayout giftLayer;
    private ChatPresenter imController;
    private Runnable scrollToBottomTask =
            () -> {
                if (!isListAtBottom()) {
                    updateUnread(++unreadCount);
                }
            };

    private TextWatcher inputWatcher =
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public synchronized void afterTextChanged(Editable editable) {
                    DebugLog.verbose(tag, "after text chang len = " + editable.length());
                    if (editable.length() > 0) {
                        sendButton.setEnabled(true);

                        if (countChars(editable.toString()) > 240) {
                            inputEdit.setText(truncateText(editable.toString()));
                            inputEdit.setSelection(inputEdit.getText().length());
                        }
                    } else {
                        sendButton.setEnabled(false);
                    }
                    updateSendButton();
                }
            };

    public BaseImDetailView(Context context, String target, TIMConversationType type) {
        this.context = context;
        conversationType = type;
        targetId = target;
        handler = new Handler(context.getMainLooper());
        imController = new ChatPresenter(this, targetId, conversationType);
        imController.start();
        initViews();
        onPostInit();
        if (!WordFilter.isLoaded()) {
            try {
                WordFilter.load(context.getAssets().open("kktv/words.dict"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void showSettingMessage() {
        DebugLog.warn(tag, "showSettingMsg target user:" + targetId);
        if (conversationType != null && conversationType == TIMConversationType.Group) {
            return;
        }
        ShieldSettingMessage message = new ShieldSettingMessage(targetId, new ShieldSettingMessage.Callback() {

            @Override
            public void onSettingClicked() {
                StatisticsReporter.insertNormalPage("im_conversation", "setting_click");
                BaseImDetailView.this.onSettingClicked();

            }

            @Override
            public void onBlockClicked() {
                StatisticsReporter.insertNormalPage("im_conversation", "block_click");
                if (BlackListManager.getInstance().isInBlackList(targetId)) {
                    AppUtils.showShortToastById(R.string.kk_im_shield_success);
                    showShieldTip(true);
                } else {
                    BlackListManager.getInstance().addToBlackList(targetId, BaseImDetailView.this);
                }
            }
        });
        adapter.appendItem(message);
    }

    private void openCamera() {
        giftLayer.setVisibility(View.GONE);
        giftButton.setSelected(false);
        onInputUnfocused();

        openGallery();
        if (StatisticsSwitch.environment == 1) {
            StatisticsReporter.insertNormalPage(context, "190", "19006");
        }
    }

    private void openGallery() {
        ImagePickHelper.create((Activity) context).pickSingleImage(new ImagePickHelper.Callback() {
            @Override
            public void onImageSelected(ImageItem image) {
                String imagePath = ImagePickHelper.getImagePath(context, image);
                if (AppUtils.checkFileSizeLimit(imagePath, 10)) {
                    return;
                }
                BaseMessage message = new ImageMessage(imagePath, true);
                imController.sendMessage(message.toTIMMessage());
            }

            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onOptionSelected(int index) {

            }

            @Override
            public void onImagesSelected(List<ImageItem> images) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private boolean hideGiftLayerIfShown() {
        if (giftLayer != null && giftLayer.isShown()) {
            setGiftLayerVisible(false);
            return true;
        }
        return false;
    }

    public void updateSendButton() {
        boolean enable = (giftSelection != null && giftButton.isSelected())
                || inputEdit.getText().length() > 0;
        sendButton.setEnabled(enable);
    }

    public void pickImage() {
        if (!AppUtils.isExternalStorageMounted()) {
            AppUtils.showShortToastById(R.string.kk_no_sdcard);
            return;
        }
        if (CommonSetting.getInstance().getToken() == null) {
            AppUtils.showShortToastById(R.string.kk_login_not_yet);
            return;
        }
        if (AppUtils.getNetworkTypeCode(context) == 0) {
            AppUtils.showShortToastById(R.string.kk_error_no_network);
            return;
        }
        ImagePickHelper.create((Activity) context).pickImage(new ImagePickHelper.Callback() {
            @Override
            public void onImageSelected(ImageItem image) {
                String imagePath = ImagePickHelper.getImagePath(context, image);
                if (AppUtils.checkFileSizeLimit(imagePath, 10)) {
                    return;
                }
                BaseMessage message = new ImageMessage(imagePath, true);
                imController.sendMessage(message.toTIMMessage());
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.showShortToast(errorMessage);
            }

            @Override
            public void onOptionSelected(int index) {

            }

            @Override
            public void onImagesSelected(List<ImageItem> images) {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    public void refreshList() {
        DebugLog.verbose(tag, "llll baseImDetailView refreshList()");
        List<BaseMessage> all = adapter.getItems();
        imController.loadMessages(all.size() > 0 ? all.get(0).toTIMMessage() : null);
    }

    protected void initViews() {

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(getLayoutRes(), null);

        rootView.findViewById(R.id.im_header);
        sendLayout = rootView.findViewById(R.id.send_layout);
        giftLayer = rootView.findViewById(R.id.llGiftLayer);
        long id = ImUtils.parseBangId(targetId);
        if (MessageHelper.isSpecialCode(id)) {
            sendLayout.setVisibility(View.GONE);
        }
        sendButton = rootView.findViewById(R.id.send_btn);
        sendButton.setEnabled(false);

        inputEdit = rootView.findViewById(R.id.input);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputEdit.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            onInputFocused();
                        } else {
                            onInputUnfocused();
                        }
                    }
                });
        inputEdit.addTextChangedListener(inputWatcher);
        refreshLayout = rootView.findViewById(R.id.refresh_root);
        refreshLayout.setColorSchemeColors(
                ResUtil.getColor2(R.color.kk_color_theme));
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(() -> refreshList());
        listView = rootView.findViewById(R.id.listView);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                DebugLog.warn(tag, "llll listView onScrollStateChanged " + scrollState);
                if (scrollState == SCROLL_STATE_IDLE && lastFirstVisibleItem != 0) {

                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        updateUnread(0);
                    }

                    refreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                DebugLog.warn(tag, "llll listView onScroll " + firstVisibleItem);

                lastFirstVisibleItem = firstVisibleItem;
                if (firstVisibleItem != 0) {
                    refreshLayout.setEnabled(false);
                } else {
                    refreshLayout.setEnabled(true);
                }
            }
        });
        listView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return onListTouch(v, event);
                    }
                });
        adapter = createAdapter();
        adapter.setGroupClickListener(new MessageListAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick() {
                hideKeyboard();

            }
        });
        adapter.setDataChangedListener(() -> ObjectUtils.ifNotEmpty(giftCallback, it -> {
            it.onTopChanged(true);
            giftCallback = null;
        }));
        listView.setAdapter(adapter);
        adapter.setResendListener(
                new MessageListAdapter.OnResendListener() {

                    @Override
                    public void onResend(final BaseMessage message) {
                        KkDialog.KkDialogBuilder kkBuilder = new KkDialog.KkDialogBuilder(context);
                        kkBuilder.setMessageRes(R.string.kk_im_detail_is_resend);
                        kkBuilder.setTitle(ResUtil.getAppName());
                        kkBuilder.setNegativeButtonRes(
                                R.string.kk_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        kkBuilder.setPositiveButtonRes(R.string.kk_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                adapter.remove(message);
                                adapter.notifyDataSetChanged();
                                imController.sendMessage(message.toTIMMessage());
                            }
                        });
                        kkBuilder.build().show();
                    }
                });

        sendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.allowAction()) {
                            return;
                        }
                        if (giftButton.isSelected() && giftSelection != null) {
                            ImUtils.parseBangId(targetId);
                            giftSelection.send();
                        } else if (giftSelection == null && giftButton.isSelected()) {
                            AppUtils.showShortToastById(R.string.kk_im_gift_should_choose);
                        } else {
                            sendText();
                            if (StatisticsSwitch.environment == 1) {
                                StatisticsReporter.insertRemark("190",
                                        "19003", new String[]{"userId",
                                                TextUtils.isEmpty(targetId) ? "null"
                                                        : String.valueOf(
                                                                ImUtils.parseBangId(targetId))});

                            }
                        }
                    }
                });

        userInfo = IdentityCache.getInstance().cacheInfo(targetId, this);

        notifyDataChanged();
        InputFilter[] filters = new InputFilter[]{new MaxWidthInputFilter()};
        inputEdit.setFilters(filters);
        pictureButton = rootView.findViewById(R.id.ivPicture);
        cameraButton = rootView.findViewById(R.id.ivCamera);
        giftButton = rootView.findViewById(R.id.ivGift);
        videoButton = rootView.findViewById(R.id.ivVideo);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftLayer.setVisibility(View.GONE);
                giftButton.setSelected(false);
                onInputUnfocused();
                pickImage();
                StatisticsReporter.insertNormalPage(context, "190",
                        "19005");
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFeatureEnabled()) {
                    openVideoCapture();
                } else {
                    if (PermissionRequest.hasPermissions(context, new String[]{Manifest.permission.CAMERA})) {
                        openCamera();
                    } else {
                        PermissionRequest request = PermissionRequest.with((Activity) context);
                        request.setFlags(true, true);
                        request.addPermission(Manifest.permission.CAMERA);
                        request.setCallback(new PermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions,
                                    boolean allAllowed) {
                                openCamera();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });
                    }
                }
            }
        });

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftLayer.getVisibility() == View.GONE) {
                    setGiftLayerVisible(true);
                } else if (giftLayer.getVisibility() == View.VISIBLE) {
                    setGiftLayerVisible(false);
                }
                onInputUnfocused();
                updateSendButton();
                if (StatisticsSwitch.environment == 1) {
                    StatisticsReporter.insertNormalPage(context, "190",
                            "19007");
                }
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    RoomNode roomNode = new RoomNode();
                    roomNode.userId = userInfo.getUserId();
                    roomNode.roomId = userInfo.getUserId();
                    roomNode.nickName = userInfo.getContent();
                    roomNode.avatar = userInfo.getAvatar();
                    roomNode.roomThumb_big = userInfo.getAvatar();
                    CallRoomReq.callRoom(context, roomNode);
                    StatisticsReporter.insertRemark("190",
                            "19011", new String[]{"roomId",
                                    "" + roomNode.userId});
                }
            }
        });

        unreadView = rootView.findViewById(R.id.msg_unread);
        unreadView.setVisibility(View.GONE);
        unreadView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.sortByTimestamp();

                        scrollToLast();
                        updateUnread(0);
                    }
                });
    }

    protected boolean isListAtBottom() {
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastIndex = adapter.getCount() - 1;
        int lastVisible = listView.getLastVisiblePosition();
        if (lastVisible >= lastIndex - 1) {
            int i = Math.min(lastVisible - listView.getFirstVisiblePosition(),
                    listView.getChildCount() - 1);
            View view = listView.getChildAt(i);
            if (view != null && view.getBottom() <= listView.getBottom()) {
                return true;
            }
        }
        return false;
    }

    protected void onInputFocused() {
        if (!AppUtils.isFeatureEnabled() || StatisticsSwitch.environment != 1) {
            sendButton.setVisibility(View.VISIBLE);
            showKeyboard(inputMethodManager);
            updateUnread(0);
            scrollToLast();
            hideGiftLayerIfShown();
        } else {
            openVideoCapture();
            inputEdit.clearFocus();
        }
    }

    protected void onInputUnfocused() {

        if (!giftButton.isSelected()) {

            TranslateAnimation alphaAnimation =
                    new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,
                            -0.3f,
                            Animation.RELATIVE_TO_SELF,
                            0,
                            Animation.RELATIVE_TO_SELF,
                            0,
                            Animation.RELATIVE_TO_SELF,
                            0);
            alphaAnimation.setDuration(500);
            inputEdit.setHint(getHintRes());

            sendButton.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    protected abstract void openVideoCapture();

    public void markRead() {
        imController.markRead();
    }

    public void sendText() {
        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            AppUtils.showShortToastById(R.string.kk_im_input_content);
            inputEdit.setText("");
            return;
        }
        String content = WordFilter.mask(inputEdit.getText().toString(), '*').getText();
        BaseMessage msgContent = new CustomMessageItem(content);
        inputEdit.setText("");
        imController.sendMessage(msgContent.toTIMMessage());
    }

    protected void onPostInit() {
    }

    protected void scrollToLast() {
        listView.setSelection(adapter.getCount() - 1);
    }

    public void addTipMessage() {
        SensitiveWarningMessage message = new SensitiveWarningMessage();
        adapter.appendItem(message);
    }

    public void removeShieldIfNeeded() {
        if (BlackListManager.getInstance().isInBlackList(targetId)) {
            BlackListManager.getInstance().removeFromBlackList(targetId, null);
            showShieldTip(false);
            AppUtils.showShortToastById(R.string.kk_im_shield_auto_del);
        }
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void hideKeyboard() {
        ImUtils.hideKeyboard(context, inputEdit);
    }

    public void destroy() {
        DebugLog.warn(tag, "destroy");
        imController.stop();
        hideKeyboard();
        EventBus2.getInstance().unregister(messageListener);
    }

    public Context getContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    public abstract void onSettingClicked();

    private void addSystemMessage(String msg) {
        ErrorTipMessage errorTipMessage = new ErrorTipMessage(msg);
        adapter.appendItem(errorTipMessage);
    }

    public abstract int getLayoutRes();

    public abstract int getHintRes();

    public void setGiftCallback(TopChangeListener callback) {
        this.giftCallback = callback;
    }

    public void showShieldTip(boolean isInBlackList) {
        DebugLog.warn(tag, "onShowSystemTipMsg target user:" + targetId);
        ShieldTipMessage systemTipMessage = new ShieldTipMessage(targetId, isInBlackList);
        adapter.appendItem(systemTipMessage);
    }

    protected abstract MessageListAdapter createAdapter();

    public abstract void setGiftSettings(int type, int level, int starRank);

    protected void setGiftLayerVisible(boolean isShow) {
        if (isShow) {
            inputEdit.clearFocus();
            Handler mainLooper = new Handler(Looper.getMainLooper());
            mainLooper.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            scrollToLast();
                        }
                    });
            giftLayer.setVisibility(View.VISIBLE);
            giftButton.setSelected(true);
        } else {
            giftLayer.setVisibility(View.GONE);
            giftButton.setSelected(false);
        }
    }

    protected boolean onListTouch(View v, MotionEvent event) {
        hideGiftLayerIfShown();
        inputEdit.clearFocus();
        Handler mainLooper = new Handler(Looper.getMainLooper());
        mainLooper.postDelayed(new Runnable() {
            @Override
            public void run() {
                onListScrolled(false, 0);
            }
        }, 200L);
        return false;
    }

    public void setAutoScroll(boolean autoScroll) {
        if (adapter != null) {
            adapter.setClickEnabled(autoScroll);
        }
    }

    protected void updateUnread(int count) {

        if (count < 1) {
            unreadView.setVisibility(View.GONE);
            unreadCount = 0;
        } else {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(
                    String.format(Locale.US,
                            getContext().getString(R.string.kk_im_detail_unread_tip), "" + count));
        }
    }

    public void onListScrolled(boolean autoScrolled, int dy) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 11 && resultCode == Activity.RESULT_OK) {
            int giftSettingsType = data.getIntExtra("im_setting_type", 1);
            int giftSettingsLimitActorLevel = data.getIntExtra("im_setting_limit_actor_level", 1);
            int giftSettingLimitRichLevel = data.getIntExtra("im_setting_limit_rich_level", 1);
            boolean changed = giftSettingsType != CommonSetting.getInstance().getImSettingType()
                    || giftSettingsLimitActorLevel != CommonSetting.getInstance().getImSettingLimitActorLevel()
                    || giftSettingLimitRichLevel != CommonSetting.getInstance().getImSettingLimitRichLevel();
            if (changed) {
                setGiftSettings(giftSettingsType, giftSettingsLimitActorLevel, giftSettingLimitRichLevel);
            }
        }
    }

    // Cuts the text so that its width (CJK characters count twice) stays within 240
    private CharSequence truncateText(CharSequence source) {
        int length = 0;
        for (int i = 0; i < source.length(); i++) {
            if (!isCjkChar(source.charAt(i))) {
                length++;
            } else {
                length += 2;
            }
            if (length > 240) {
                return source.subSequence(0, i);
            }
            if (length == 240) {
                return source.subSequence(0, i + 1);
            }
        }

        return source;
    }

    private int countChars(CharSequence source) {
        int length = 0;
        for (int i = 0; i < source.length(); i++) {
            if (!isCjkChar(source.charAt(i))) {
                length++;
            } else {
                length += 2;
            }

        }
        return length;
    }

    private boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);

        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public void clearMessages() {
        DebugLog.warn(tag, "clear");
        ObjectUtils.ifNotEmpty(adapter, it -> adapter.clear());
    }

    class MaxWidthInputFilter implements InputFilter {

        private int maxLength = 240;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart,
                int dend) {
            int length = countChars(dest);
            int remain = maxLength - length;
            if (remain <= 0) {
                return "";
            } else if (remain >= end - start) {
                return null;
            } else {
                int wlen = 0;
                for (int i = 0; i < source.length(); i++) {
                    int next = wlen + (isCjkChar(source.charAt(i)) ? 2 : 1);
                    if (next >= remain) {
                        break;
                    }
                    wlen = next;
                }

                return source.subSequence(start, start + wlen);
            }

        }

    }

    protected void showKeyboard(InputMethodManager inputMethodManager) {
        inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
    }

    private boolean isDuplicateMessage(BaseMessage message) {
        if (message == null) {
            return false;
        }
        TIMMessage timMessage = message.timMessage;
        if (timMessage == null) {
            return false;
        }
        List<BaseMessage> all = adapter.getItems();
        if (all == null || all.isEmpty()) {
            return false;
        }
        for (BaseMessage msg : all) {
            if (msg.timMessage == null) {
                continue;
            }
            if (TextUtils.isEmpty(msg.timMessage.getMsgId())) {
                continue;
            }
            if (msg.timMessage.getMsgId().equals(timMessage.getMsgId())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsSensitiveWord(BaseMessage message) {
        if (message == null || message.getContent() == null) {
            return false;
        }
        String content = message.getContent().toString();
        String[] words = BangImSdk.getAppContext().getResources().getStringArray(R.array.kk_im_sensitive_word);
        for (String word : words) {
            if (content.contains(word)) {
                return true;
            }
        }
        return false;
    }

    // message listener callback
    @Override
    public synchronized void showNewMessage(TIMMessage tmsg) {
        DebugLog.warn(tag, "llll onMessage ");
        refreshLayout.setRefreshing(false);
        markRead();
        if (tmsg != null) {
            BaseMessage message = MessageFactory.create(tmsg);
            boolean isReadAndSend = adapter.isAllRead();
            adapter.appendItem(message);
            if (isReadAndSend && !tmsg.isSelf()) {
                showSettingMessage();
            }
            if (!(message instanceof CustomMessageItem)) {
                removeShieldIfNeeded();
            } else if (containsSensitiveWord(message) && !tmsg.isSelf() && !isReadAndSend) {
                addTipMessage();
            }
            if (!tmsg.isSelf()) {
                handler.postDelayed(scrollToBottomTask, 100L);
            }
        } else {
            removeShieldIfNeeded();
        }
        adapter.sortByTimestamp();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onRemoveSuccess(String bangId) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showShortToastById(R.string.kk_im_cancel_shield_success);
                    }
                });
    }

    @Override
    public void showMessages(List<TIMMessage> tmsgList) {
        DebugLog.warn(tag, "init msgs : " + tmsgList.size());
        refreshLayout.setRefreshing(false);
        List<BaseMessage> messageList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < tmsgList.size(); i++) {
            BaseMessage msgInfo = MessageFactory.create(tmsgList.get(i));
            if (msgInfo == null) {
                continue;
            }
            DebugLog.verbose(tag, "getMsgId ==> " + msgInfo.timMessage.getMsgId());
            if (isDuplicateMessage(msgInfo)) {
                continue;
            }
            index++;
            messageList.add(0, msgInfo);
            TIMMessageExt ext = new TIMMessageExt(tmsgList.get(i));
            if (!containsSensitiveWord(msgInfo) || ext.isRead()) {
                continue;
            }
            if (i == tmsgList.size() - 1) {

                messageList.add(1, new ShieldSettingMessage(targetId, new ShieldSettingMessage.Callback() {

                    @Override
                    public void onSettingClicked() {
                        BaseImDetailView.this.onSettingClicked();
                    }

                    @Override
                    public void onBlockClicked() {
                        if (BlackListManager.getInstance().isInBlackList(targetId)) {
                            AppUtils.showShortToastById(R.string.kk_im_shield_success);
                            showShieldTip(true);
                        } else {
                            BlackListManager.getInstance().addToBlackList(targetId, BaseImDetailView.this);
                        }
                    }
                }));
            } else {
                messageList.add(1, new SensitiveWarningMessage());
            }
        }
        adapter.prependItems(messageList);
        listView.setSelection(index);
        if (BlackListManager.getInstance().isInBlackList(targetId)) {
            showShieldTip(true);
        }
        if (!tmsgList.isEmpty() && ! new TIMMessageExt(tmsgList.get(tmsgList.size() - 1)).isRead() && !containsSensitiveWord(MessageFactory.create(tmsgList.get(tmsgList.size() - 1)))
                && ! tmsgList.get(tmsgList.size() - 1).isSelf() && ConversationManager.getInstance().getStrangerIds().contains(ImUtils.parseBangId(targetId))) {
            showSettingMessage();
        }
        markRead();
    }

    @Override
    public void showError(int errorCode, String desc) {
        DebugLog.warn(tag, "onSendMessageFail " + errorCode + " , " + desc);
        refreshLayout.setRefreshing(false);
        if (errorCode == 120002) {
            addSystemMessage(desc);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInfoLoaded(MessageRecord info) {
        this.userInfo = info;
        notifyDataChanged();
    }

    @Override
    public void onAddSuccess(String bangId) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToastCompat(context, R.string.kk_im_shield_success);
                    }
                });
        showShieldTip(true);
    }

    @Override
    public void onAddFailed(String bangId) {
    }

    @Override
    public void onRemoveFailed(String bangId) {
    }
}
