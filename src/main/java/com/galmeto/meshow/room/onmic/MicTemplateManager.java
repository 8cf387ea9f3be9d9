/*
 * Keeps a cache of mic layout templates keyed by id, loaded from the built-in JSON or from a
 * server request, and tracks which one is current. Each template passes through the same steps
 * before storage: its regions are sorted by descending z, then a per-id modifier from
 * ListenerRegistry may rewrite it. The current template follows setTemplateId, but changes only
 * once an id above 0 is set and at least one template is cached. Region lookups made before
 * loading finishes wait in pendingTasks, guarded by the class lock, and run when a successful
 * response is applied.
 */
package com.galmeto.meshow.room.onmic;

import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.Callback2;
import com.galmeto.meshow.room.onmic.req.MicTemplateParser;
import com.galmeto.meshow.room.onmic.req.MicTemplateRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 上麦模板管理类
 */
public class MicTemplateManager {

    /**
     * Built-in template with id 50403 and three regions; loadDefaultTemplate parses it through
     * loadTemplateJson.
     */
    static String DEFAULT_TEMPLATE = "{\"id\":50403,\"pw\":4,\"ph\":3,\"regions\":[{\"posid\":0,\"dx\":0,\"dy\":0,\"dw\":50,\"dh\":100,\"zd\":0,\"alph\":1.0,\"fit\":0,\"userInfo\":0},{\"posid\":1,\"dx\":50,\"dy\":0,\"dw\":50,\"dh\":100,\"zd\":0,\"alph\":1.0,\"fit\":0,\"userInfo\":0},{\"posid\":2,\"dx\":32,\"dy\":0,\"dw\":36,\"dh\":36,\"zd\":10,\"alph\":1.0,\"fit\":0}]}";

    /**
     * Cache keyed by template id; a later template with the same id replaces the earlier one.
     */
    SparseArray<Template> templates = new SparseArray<>();

    /**
     *  当前使用中的模板
     */
    Template currentTemplate;

    /**
     * 加载模板的状态
     */
    LoadState state = LoadState.none;

    /**
     * Holds the per-id modifiers applied as templates are stored; the constructor registers one
     * for the special ids.
     */
    ListenerRegistry listeners = new ListenerRegistry();

    /**
     * 等待模板加载完成再执行的任务
     */
    List<Callback2> pendingTasks;

    /**
     * Filled lazily from InstanceHolder, whose field is created when that holder class is first
     * used.
     */
    static MicTemplateManager instance;

    private int templateId;

    /**
     * Last successful response; once set, requestTemplates reapplies it instead of requesting
     * again.
     */
    private MicTemplateParser parser;

    public static MicTemplateManager getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    /**
     * Leaves currentTemplate unchanged when the id is not positive or nothing is cached; an id
     * with no cached template sets it to null.
     */
    private void refreshCurrentTemplate() {
        if (this.templateId > 0 && this.templates.size() > 0) {
            this.currentTemplate = getTemplate(templateId);
        }
    }

    public Template getCurrentTemplate() { return currentTemplate; }

    public LoadState getState() {
        return state;
    }

    public boolean hasSpecialTemplate() {
        return isSpecialTemplateId(this.templateId);
    }

    /**
     * Drops the current template and any queued region lookups, so their callbacks never run;
     * cached templates and the parser are kept.
     */
    public void reset() {
        this.templateId = -1;
        this.currentTemplate = null;
        synchronized(MicTemplateManager.class) {
            if (pendingTasks != null) {
                pendingTasks.clear();
                pendingTasks = null;
            }
        }
    }

    public void refreshTemplates() {
        requestTemplates(null);
    }

    public void loadDefaultTemplate() {
        // 加载内置的默认模板
        loadTemplateJson(DEFAULT_TEMPLATE);
    }

    private MicTemplateManager() {
        // 特殊模板统一修正为 11:20 的宽高比
        listeners.register(new ListenerRegistry.TemplateModifier() {
            @Override
            public Template modify(Template template) {
                template.pw = 11;
                template.ph = 20;
                return template;
            }
        }, 30916, 40916);
    }

    /**
     * Any exception, such as one from a null current template, is swallowed and reported as null,
     * which getRegionAsync treats as not yet available.
     */
    @Nullable
    private Region findRegionByPos(int pos) {
        try {
            for (int i = 0; i < currentTemplate.regions.size(); i++) {
                Region cur = currentTemplate.regions.get(i);
                if (cur.pos == pos) {
                    return cur;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 设置当前模板id并刷新当前模板
     */
    public void setTemplateId(int templateId) {
        this.templateId = templateId;
        refreshCurrentTemplate();
    }

    /**
     * Same steps as registerTemplate, starting from a JSON string parsed with Gson.
     */
    public void loadTemplateJson(String json) {
        Template temp = new Gson().fromJson(json, Template.class);
        temp.sortRegion();
        ListenerRegistry.TemplateModifier modifier = listeners.getModifier(temp.id);
        if (modifier != null) {
            modifier.modify(temp);
        }
        templates.put(temp.id, temp);
    }

    public static class ListenerRegistry {

        /**
         * Modifiers edit the template in place; callers ignore the returned value.
         */
        interface TemplateModifier {
            @Nullable
            Template modify(Template src);
        }

        SparseArray<TemplateModifier> modifiers = new SparseArray<>();

        public TemplateModifier getModifier(int templateId) {
            return modifiers.get(templateId);
        }

        /**
         * Registers one modifier under every given id; a later registration for an id replaces the
         * earlier one.
         */
        public void register(TemplateModifier modifier, int... templateIds) {
            for (int i = 0; i < templateIds.length; i++) {
                modifiers.put(templateIds[i], modifier);
            }
        }

    }

    /**
     * Only these two ids count as special; the constructor also forces their width and height
     * ratio.
     */
    public static boolean isSpecialTemplateId(int templateId) {
        return 30916 == templateId || 40916 == templateId;
    }

    @Keep
    public static class Template {
        public int id;
        public int pw;
        public int ph;
        public List<Region> regions;

        public void sortRegion() {
            // 按层级从高到低排序区域
            Collections.sort(regions, new Comparator<Region>() {
                @Override
                public int compare(Region o1, Region o2) {
                    // Higher z sorts first, so getRegionsAt lists the topmost region first; in the
                    // default template the region with z 10 comes before the two with z 0.
                    return o1.z - o2.z > 0 ? -1 : 1;
                }
            });
        }

    }

    @Keep
    public static class Region {

        public final static int NAME_AND_FOLLOW = 1;
        public final static int LV_AND_NAME = 2;

        @SerializedName("posid")
        public int pos;
        @SerializedName("dx")
        public int x;
        @SerializedName("dy")
        public int y;
        @SerializedName("dw")
        public int w;
        @SerializedName("dh")
        public int h;
        @SerializedName("zd")
        public int z;
        @SerializedName("userInfo")
        public int showInfoState;

        /**
         * Edges are inclusive: in the default template, x 50 falls in both the 0 to 50 and the 50
         * to 100 regions.
         */
        public boolean contains(int px, int py) {
            return px >= x && px <= x + w && py >= y && py <= y + h;
        }
    }

    public Template getTemplate(int id) {
        return templates.get(id);
    }

    /**
     * Returns null with no current template and an empty list when no region contains the point;
     * order follows the z sort.
     */
    public ArrayList<Region> getRegionsAt(int x, int y) {
        if (currentTemplate == null) {
            return null;
        }
        ArrayList<Region> regions = new ArrayList<>();
        for (Region r : currentTemplate.regions) {
            if (r.contains(x, y)) {
                regions.add(r);
            }
        }
        return regions;
    }

    public void addPendingTask(Callback2 cb) {
        synchronized(MicTemplateManager.class) {
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(cb);
        }
    }

    /**
     * 获取模板类型：由模板id的万位决定，为1或2，默认1
     */
    public int getTemplateType() {
        // The ten-thousands digit picks the type: 20500 gives 2, 10300 gives 1, and the default
        // 50403 gives 5, which falls back to 1.
        if (currentTemplate == null) {
            return 1;
        }
        int templateId = currentTemplate.id;
        if(templateId / 10000 == 1) {
            return 1;
        } else if(templateId / 10000 == 2) {
            return 2;
        }else {
            return 1;
        }
    }

    public interface RequestCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * With a cached parser, templates are reapplied and queued tasks drained without a network
     * call; with no parser and an empty cache, a request is submitted under a tag chosen by
     * isAllowBack; otherwise, as after only loadDefaultTemplate, nothing happens and cb is not
     * called.
     */
    public void requestTemplates(RequestCallback cb) {
        if (parser != null) {
            applyParsedTemplates(parser, cb);
        } else if (templates.size() == 0) {
            state = LoadState.requesting;
            String tag ;
            if (KKCommonApplication.getInstance().isAllowBack()){
                tag = "BaseKKPushRoom";
            }else {
                tag = "BaseKKRoom";
            }
            TaskDispatcher.getInstance().submitWithTag(
                    createTemplateRequest(cb), tag);
        }
    }

    @NonNull
    private MicTemplateRequest createTemplateRequest(final RequestCallback cb) {
        return new MicTemplateRequest(new ResultCallback2<MicTemplateParser>() {
            @Override
            public void onResult(MicTemplateParser parser) throws Exception {
                applyParsedTemplates(parser, cb);
            }
        });
    }

    /**
     * A success with no template returns without changing state or calling back. Otherwise every
     * template is registered, state becomes done, the current template is refreshed and queued
     * tasks run in order under the class lock, each removed after it executes; a failure resets
     * state to none.
     */
    private void applyParsedTemplates(MicTemplateParser parser, RequestCallback callback) {
        if (parser.isSuccess()) {
            if (parser.template == null) return;
            this.parser = parser;
            List<Template> all = parser.template.templates;
            for (int i = 0; i < all.size(); i++) {
                registerTemplate(all.get(i));
            }

            state = LoadState.done;
            refreshCurrentTemplate();

            synchronized(MicTemplateManager.class) {
                if (pendingTasks != null) {
                    for (Iterator<Callback2> it = pendingTasks.iterator(); it.hasNext();) {
                        it.next().execute();
                        it.remove();
                    }
                }
            }

            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            state = LoadState.none;
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public void registerTemplate(Template tm) {
        tm.sortRegion();
        ListenerRegistry.TemplateModifier modifier = listeners.getModifier(tm.id);
        if (modifier != null) {
            modifier.modify(tm);
        }
        templates.put(tm.id, tm);
    }

    public enum LoadState {none, requesting, done};

    /**
     * Answers at once only when loading is done and the region exists; otherwise the lookup waits
     * in pendingTasks until the next successful apply, when it runs against the then-current
     * template and may still pass null.
     */
    public void getRegionAsync(final int pos, final RegionCallback callback) {
        if (state == LoadState.done) {
            Region region = findRegionByPos(pos);
            if (region == null) {
                addPendingTask(new Callback2() {
                    @Override
                    public void execute() {
                        callback.onRegion(findRegionByPos(pos));
                    }
                });
            } else {
                callback.onRegion(region);
            }

        } else {
            addPendingTask(new Callback2() {
                @Override
                public void execute() {
                    callback.onRegion(findRegionByPos(pos));
                }
            });
        }
    }

    public interface RegionCallback {
        void onRegion(Region r);
    }

    static class InstanceHolder {
        static MicTemplateManager INSTANCE = new MicTemplateManager();
    }

}
