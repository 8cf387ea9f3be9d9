/*
 * Backs one page of an emoji picker grid. The constructor slices this page's names out of the full
 * name array, and getView shows each one as a bitmap decoded from the app's assets. Decoded
 * bitmaps go into a SparseArray passed in by the caller, so every page built with that array
 * shares it. Reads and writes lock on it because decoding runs on AsyncTask background threads.
 * The last cell of each page is a delete button.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.InputStream;
import java.util.ArrayList;

public class EmojiGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> emoNames = new ArrayList<String>();
    private int pageIndex;
    /**
     * Replaced by the caller's array in the constructor; keyed by pageIndex * 18 + position.
     */
    private SparseArray<Bitmap> emoCache = new SparseArray<>();
    /**
     * The grid always reports 18 cells, even when the names run out; cells past the names are left
     * invisible in getView.
     */
    private int emoCount = 18;
    private int itemHeight;

    EmojiGridAdapter(Context context, String[] array, int pageIndex, SparseArray<Bitmap> emoCache, int itemHeight) {
        this.context = context;
        this.pageIndex = pageIndex;
        this.emoCache = emoCache;
        this.itemHeight = itemHeight;

        // Each page shows 17 emoji plus the delete cell, so page p covers array indexes p*17 to
        // p*17+16. For p = 1, emoIndex = 36 and i runs from 17 to 34: names come from indexes 17
        // to 33, and i = 34 adds "emo_delete".
        int emoIndex = (pageIndex + 1) * 18;
        for (int i = pageIndex * 18 - pageIndex; i < emoIndex - pageIndex; i++) {
            if ((emoIndex - 1 - pageIndex) == i) {
                emoNames.add("emo_delete");// 将每页的最后一项设置为回退按钮
                continue;
            }
            if (i > -1 && i < array.length) {
                emoNames.add(array[i]);
            } else {
                // When the array runs out before the page is full, the loop stops here, so a short
                // last page has no "emo_delete" entry in emoNames; getView still draws the delete
                // icon in the last cell.
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return emoCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_muc_emo_static_item, parent, false);
            holder = new EmojiViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.emo_image);
            if (itemHeight > 0) {
                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                layoutParams.height = itemHeight;
                convertView.setLayoutParams(layoutParams);
            }
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }

        // Cache key. It is distinct for every page and position because position stays below 18.
        // It is not the array index.
        final int emoIndex = pageIndex * 18 + position;
        if (position == emoCount - 1) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.kk_muc_emo_delete_normal);
        } else if (position < emoNames.size()) {
            holder.image.setVisibility(View.VISIBLE);
            String emoName = emoNames.get(position);
            final String path = "kktv/new_emo_large/" + emoName;
            try {
                synchronized (emoCache) {
                    // A missing or recycled bitmap is decoded again off the UI thread; otherwise
                    // the cached one is set directly.
                    if (emoCache == null || emoCache.get(emoIndex) == null || emoCache.get(emoIndex).isRecycled()) {
                        final ImageView imageView = holder.image;
                        new AsyncTask<String, Void, Bitmap>() {

                            @Override
                            protected Bitmap doInBackground(String... params) {
                                String path = params[0];
                                if (TextUtils.isEmpty(path)) {
                                    return null;
                                }
                                Bitmap bitmap = null;
                                // try-with-resources closes the asset stream. A decode Exception
                                // or OutOfMemoryError is logged and a null bitmap is returned,
                                // which leaves the cell blank.
                                try (InputStream in = context.getAssets().open(path)) {
                                    bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
                                    synchronized (emoCache) {
                                        emoCache.put(emoIndex, bitmap);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                return bitmap;
                            }

                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                // Runs on the UI thread and sets the ImageView captured when the
                                // task was created.
                                imageView.setImageBitmap(bitmap);
                            }
                        }.execute(path);
                    } else {
                        Bitmap bitmap = emoCache.get(emoIndex);
                        holder.image.setImageBitmap(bitmap);
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            holder.image.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public String getItem(int position) {
        // Positions outside emoNames, including the last cell of a short page, report
        // "emo_delete", the same name the full page's delete cell carries.
        return (position >= 0 && position < emoNames.size()) ? emoNames.get(position) : "emo_delete";
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class EmojiViewHolder {
        ImageView image;
    }

}
