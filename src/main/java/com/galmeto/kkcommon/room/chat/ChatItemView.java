/*
 * A TextView whose spans ask it to redraw through refresh and refreshDelayed. Both post one shared
 * Runnable that invalidates only while the view is shown. setTask drops pending redraws and calls
 * bind(null) on the previous ChatItemBinder before storing the new one.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChatItemView extends TextView {
    private final Runnable refresher = new Runnable(){
        @Override
        public void run(){
            if(isShown()){
                invalidate();
            }
        }
    };
    private ChatItemBinder refresh;

    public ChatItemView(Context context) {
        // Each constructor hands TextView the application context rather than the given one.
        super(context.getApplicationContext());
    }

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public ChatItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
    }

    public void refresh(){
        refreshDelayed(0);
    }

    public void refreshDelayed(int delay){
        postDelayed(refresher, delay);
    }

    public void setTask(ChatItemBinder task){
        removeCallbacks(refresher);
        if(refresh != null){
            refresh.bind(null);
        }
        refresh = task;
    }
}
