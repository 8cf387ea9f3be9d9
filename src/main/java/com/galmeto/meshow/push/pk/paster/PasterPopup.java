/*
 * Builds the sticker picker popup: a three-column grid with a full-width title row before the text
 * stickers and another before the picture stickers. getView inflates the layout once and wires the
 * adapter, grid and spacing. setPasters does nothing until getView has run; it rebuilds the row
 * list and records how many text and picture stickers it holds. The spacing decoration reads those
 * two counts to turn an adapter position into a position within its section. Taps on sticker rows
 * and on the cancel area go to the Callback2 passed in.
 */
package com.galmeto.meshow.push.pk.paster;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.PasterInfo;
import com.galmeto.kkcommon.struct.RoomPastersInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.push.R;

import java.util.ArrayList;

public class PasterPopup implements PopContent {

    /**
     * Upper bound on the grid's measured height, applied in the layout manager override.
     */
    private static final int popupHeight = AppUtils.dpToPxApp(577.0F);

    private Context context;

    private View rootView;
    private RecyclerView pasterList;
    private PasterAdapter adapter;
    private Callback2 callback;

    /**
     * Set by setPasters and read by the item decoration; both go back to zero at the start of each
     * rebuild.
     */
    private int textPasterCount = 0;
    private int picturePasterCount = 0;

    private View cancelView;

    public PasterPopup(Context context, Callback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Drawable getBackground() {
        // Transparent, so only the inflated layout's own drawing shows.
        return context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public View getView() {
        // Views are built only on the first call; later calls return the same root.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_pasters_pop_layout, null);

            pasterList = rootView.findViewById(R.id.kk_pasters_rcv);
            cancelView = rootView.findViewById(R.id.paster_cancel_rl);
            cancelView.setOnClickListener(v -> ObjectUtils.ifNotEmpty(callback, cb -> cb.onCancel()));

            adapter = new PasterAdapter(null);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PasterItem pasterItem = PasterPopup.this.adapter.getItem(position);
                    if (pasterItem == null) return;
                    // Header rows are not selectable; only text and picture rows reach
                    // onPasterSelected.
                    if (pasterItem.getItemType() != PasterItem.TYPE_HEADER) {
                        ObjectUtils.ifNotEmpty(callback, cb -> cb.onPasterSelected(pasterItem.paster));
                    }
                }
            });

            // Replaces the height spec with AT_MOST popupHeight, so the list wraps its content but
            // never measures taller than 577 dp, whatever spec the parent passed.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) {
                @Override
                public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
                    super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(popupHeight, View.MeasureSpec.AT_MOST));
                }
            };
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take all three spans and so fill their own row; every other row
                    // takes one span, giving three stickers per row. Because each header fills its
                    // row, every section starts in column 0, which the decoration relies on.
                    if (PasterPopup.this.adapter != null && position < adapter.getItemCount()) {
                        if (adapter.getItem(position).getItemType() == PasterItem.TYPE_HEADER) {
                            return 3;
                        }
                    }
                    return 1;
                }
            });
            pasterList.setAdapter(adapter);
            pasterList.setLayoutManager(gridLayoutManager);
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    if (PasterPopup.this.adapter == null || position >= adapter.getItemCount()) {
                        // 没有adapter或位置越界
                        return;
                    }

                    PasterItem item = PasterPopup.this.adapter.getItem(position);
                    if (item.getItemType() == PasterItem.TYPE_HEADER) {
                        // 标题部分，不需要设置MarginDecoration
                        outRect.top = 0;
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.bottom = 0;
                        return;
                    }

                    // 根据 adapter 中列表数据中的位置 来设置 MarginDecoration
                    int pasterPosition = -1;
                    // Text rows sit right after the first header, so position 1 is sticker 0 of
                    // its section. A count of zero leaves pasterPosition at -1 and the row gets no
                    // offsets.
                    if (item.getItemType() == PasterItem.TYPE_TEXT && textPasterCount > 0) {
                        pasterPosition = position - 1;
                    } else if (item.getItemType() == PasterItem.TYPE_PICTURE && picturePasterCount > 0) {
                        // Skips the text header, the text items and the picture header. With 4
                        // text stickers, a picture at position 6 gives 6 - 2 - 4 = 0.
                        pasterPosition = position - 2 - textPasterCount;
                    }

                    if (pasterPosition < 0) {
                        return;
                    }
                    // Row and column within the section follow from the three-column grid: sticker
                    // 4 is row 1, column 1, so it gets 15 dp on top and 11 dp on both sides.
                    int row = pasterPosition / 3;
                    int column = pasterPosition % 3;
                    if (row == 0) {
                        outRect.top = AppUtils.dpToPxApp(5.0F);
                    } else {
                        outRect.top = AppUtils.dpToPxApp(15.0F);
                    }
                    // Outer columns get 15 dp on their outer side and 11 dp toward their
                    // neighbour; the middle column gets 11 dp on both sides.
                    if (column == 0) {
                        outRect.left = AppUtils.dpToPxApp(15.0F);
                    } else {
                        outRect.left = AppUtils.dpToPxApp(11.0F);
                    }
                    if (column == 2) {
                        outRect.right = AppUtils.dpToPxApp(15.0F);
                    } else {
                        outRect.right = AppUtils.dpToPxApp(11.0F);
                    }
                    outRect.bottom = AppUtils.dpToPxApp(15.0F);
                }
            };
            pasterList.addItemDecoration(itemDecoration);

        }

        return rootView;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    /**
     * Must run after getView, since the adapter is created there; before that the call is dropped.
     * Both headers are always added, even when roomPastersInfo is null or a list is empty, so the
     * order is text header, text stickers, picture header, picture stickers.
     */
    public void setPasters(RoomPastersInfo roomPastersInfo) {
        if (adapter == null) {
            return;
        }
        this.textPasterCount = 0;
        this.picturePasterCount = 0;
        ArrayList<PasterItem> pasterList = new ArrayList<>();
        if (roomPastersInfo != null) {
            PasterItem textHeader = new PasterItem(PasterItem.TYPE_HEADER);
            textHeader.titleRes = R.string.kk_word_stickers;
            pasterList.add(textHeader);

            if (roomPastersInfo.textPasterList != null && roomPastersInfo.textPasterList.size() > 0) {
                for (PasterInfo paster : roomPastersInfo.textPasterList) {
                    PasterItem pasterItem = new PasterItem(PasterItem.TYPE_TEXT);
                    pasterItem.paster = paster;
                    pasterList.add(pasterItem);
                }
                // Counts come from the source lists so the decoration can find where the picture
                // section begins.
                this.textPasterCount = roomPastersInfo.textPasterList.size();
            }

            PasterItem pictureHeader = new PasterItem(PasterItem.TYPE_HEADER);
            pictureHeader.titleRes = R.string.kk_figure_stickers;
            pasterList.add(pictureHeader);
            if (roomPastersInfo.picturePasterList != null && roomPastersInfo.picturePasterList.size() > 0) {
                for (PasterInfo paster : roomPastersInfo.picturePasterList) {
                    PasterItem pasterItem = new PasterItem(PasterItem.TYPE_PICTURE);
                    pasterItem.paster = paster;
                    pasterList.add(pasterItem);
                }
                this.picturePasterCount = roomPastersInfo.picturePasterList.size();
            }
        } else {
            PasterItem textHeader = new PasterItem(PasterItem.TYPE_HEADER);
            textHeader.titleRes = R.string.kk_word_stickers;
            pasterList.add(textHeader);

            PasterItem pictureHeader = new PasterItem(PasterItem.TYPE_HEADER);
            pictureHeader.titleRes = R.string.kk_figure_stickers;
            pasterList.add(pictureHeader);
        }
        // Replaces the adapter's rows; the decoration reads the new counts on the next layout
        // pass.
        adapter.setNewData(pasterList);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getHeight() {
        // Wrap-content height lets the capped grid decide how tall the popup is.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void release() {

    }

    /**
     * Receives sticker taps and cancel-area taps from the popup.
     */
    public interface Callback2 {

        void onPasterSelected(PasterInfo paster);

        void onCancel();

    }
}
