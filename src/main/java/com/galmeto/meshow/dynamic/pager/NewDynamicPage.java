/*
 * Pager page for the newest-news feed, pairing a UserNewsListPresenter with a DynamicNewsListView.
 * The presenter's listener is attached on each selection, and results reach the view through
 * DynamicPageListener.
 */
package com.galmeto.meshow.dynamic.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.dynamic.list.BaseDynamicView2;
import com.galmeto.meshow.dynamic.list.DynamicNewsListView;
import com.galmeto.meshow.dynamic.presenter.UserNewsListPresenter;
import com.galmeto.sktv.R;

public class NewDynamicPage extends BaseDynamicView2<UserNewsListPresenter, DynamicNewsListView>
{
    private Context context6;

    public NewDynamicPage(Context context)
    {
        super(context);
        this.context6 = context;
    }

    @Override
    public void onPageSelected()
    {
        // Runs only once a view exists. A new DynamicPageListener is set on the presenter at each
        // selection. Then, if the view allows auto-loading, the first 10 items are loaded as a
        // replacement.
        ObjectUtils.ifNotEmpty(presenter, v -> {
            if (component != null)
            {
                ((UserNewsListPresenter) component).setListener(new DynamicPageListener(NewDynamicPage.this));
            }

            if (presenter.isAutoLoadEnabled())
            {
                loadPage(0, 10, false);
            }
        });
    }

    @Override
    public String getPlayerKey()
    {
        return ResUtil.getString3(R.string.kk_New);
    }

    @Override
    protected View createView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.kk_page_new_dynamic, null);
    }

    public void loadPage(int begin, int count, boolean loadMore)
    {
        // Each load passes the stored context along with the range; nothing happens while no
        // component exists.
        ObjectUtils.ifNotEmpty(component, v -> ((UserNewsListPresenter) component).loadNews(context6,
                begin,
                count,
                loadMore));
    }

    @Override
    protected UserNewsListPresenter createComponent()
    {
        if (component == null)
        {
            component = new UserNewsListPresenter();
        }
        return component;
    }

    @Override
    protected DynamicNewsListView createPresenter(View rootView)
    {
        if (presenter == null)
        {
            // Created once; the view receives the stored context and this page.
            presenter = new DynamicNewsListView(context6, rootView, this);
        }
        return presenter;
    }
}
