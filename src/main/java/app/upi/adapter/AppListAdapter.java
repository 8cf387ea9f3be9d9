/*
 * RecyclerView adapter that shows each AppInfo as a row with its label and icon, inflated from
 * single_app_layout. A tap on a row calls the AppClickListener with the row view and its position,
 * inside the instrumentation enter/exit calls.
 */
package app.upi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.upi.callback.AppClickListener;
import app.upi.model.AppInfo;

import com.galmeto.kkcommon.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private ArrayList<AppInfo> apps;
    private AppClickListener clickListener;

    public AppListAdapter(ArrayList<AppInfo> myDataset, AppClickListener clickListener) {
        // The list is kept by reference. Later changes to it must be signalled through
        // RecyclerView's notify methods to appear on screen.
        apps = myDataset;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final AppViewHolder holder, final int position) {
        final AppInfo appInfo = apps.get(position);
        holder.appName.setText(appInfo.getLabel());
        holder.appIcon.setImageDrawable(appInfo.getIcon());
        // A new click listener is set on every bind, replacing the one from the view's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the callback so the instrumentation can time
                // the click.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickListener.onItemClick(holder.itemView, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params resolve.
        View view = inflater.inflate(R.layout.single_app_layout, parent, false);
        AppViewHolder viewHolder = new AppViewHolder(view);
        return viewHolder;
    }


    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView appName;
        public ImageView appIcon;

        public AppViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding does not search the layout
            // again.
            appName = (TextView) itemView.findViewById(R.id.txtAppName);
            appIcon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
        }
    }
}
