/*
 * Base for a task page that builds its view lazily. The constructor creates the data model, and
 * the first getView call inflates the root view, builds the content from it and hands it the
 * stored active flag. Lifecycle calls reach the content only once it exists, and pause() is left
 * to subclasses.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AbstractTaskPage<T extends GoldTaskRefreshBase, K extends GoldTaskViewBase> implements TaskPageView{
    public Context context;
    public LayoutInflater inflater;
    public View rootView;
    private boolean active;
    protected boolean initialized = false;
    public T dataModel;
    public K pageContent;

    protected abstract View createView(LayoutInflater inflater);
    protected abstract K createContent(View rootView);
    protected abstract T createDataModel();

    public AbstractTaskPage(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // createDataModel runs inside this constructor, before any subclass field initializers, so
        // an override must not rely on subclass fields.
        dataModel = createDataModel();
    }

    @Override
    public void setActive(boolean active, boolean extra) {
        // The flag is kept even without content so that getView can apply it later; setActive
        // before or after getView leaves the content in the same state.
        this.active = active;
        if(this.pageContent != null){
            this.pageContent.onSelected(this.active);
        }
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void onActivityPause(){
        if(this.pageContent != null){
            pageContent.onPause();
        }
    }

    @Override
    public void onActivityResume(){
        if(this.pageContent != null){
            this.pageContent.onResume();
        }
    }

    public void reload(){}

    public View getView(){
        if(rootView == null){
            rootView = createView(inflater);
            pageContent = createContent(rootView);
            pageContent.onSelected(active);
        }
        return rootView;
    }

    @Override
    public void onActivityDestroy() {
        if(dataModel != null){
            dataModel.onRefresh();
        }
        if(pageContent != null){
            pageContent.onInit();
        }
    }

}
