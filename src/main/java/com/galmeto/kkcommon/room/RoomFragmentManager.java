/*
 * Process-wide registry of the current room's fragments. Each fragment and its wrapped message
 * adapter are stored under a key made from bit 1 of the fragment type, so at most two fragments
 * (keys 0 and 2) are held at once. Enabled flags are kept per raw type. Readiness, the current
 * fragment and the room info are derived from what is stored, and clearAll empties all three maps.
 */
package com.galmeto.kkcommon.room;

import android.util.SparseArray;

import com.galmeto.kkcommon.struct.RoomInfo3;

import com.galmeto.kkcommon.exception.MustOverrideException;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class RoomFragmentManager {

    /**
     * Keys are 0 or 2, and adding a fragment whose key is taken replaces the earlier one; for
     * example, types 1 and 5 both map to 0.
     */
    SparseArray<BaseRoomFragment> fragments = new SparseArray<>();
    /**
     * Keyed by the raw fragment type.
     */
    SparseArray<Boolean> fragmentEnabled = new SparseArray<>();

    /**
     * Kept in step with fragments: entries are added and removed under the same key.
     */
    private SparseArray<MessageListener> adapters = new SparseArray<>(2);

    /**
     * Raw value from setCurrentIndex; it is turned into a key when read.
     */
    int currentIndex;
    /**
     * Not touched by clearAll or release.
     */
    public List<BaseRoomFragment> pendingFragments = new ArrayList<>();

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance.
     */
    private static class InstanceHolder {
        public static volatile RoomFragmentManager instance = new RoomFragmentManager();
    }

    public static RoomFragmentManager getInstance() {
        return InstanceHolder.instance;
    }

    public boolean hasFragment(int fragmentType) {
        return fragments.get(toFragmentKey(fragmentType)) != null;
    }

    public boolean matchesType(int fragmentType) {
        BaseRoomFragment fragment = fragments.get(toFragmentKey(fragmentType));
        // Since several types share a key, this confirms that the stored fragment has exactly this
        // type. For example, with type 3 stored, matchesType(2) is false even though
        // hasFragment(2) is true.
        return fragment == null ? false : fragment.getFragmentType() == fragmentType;
    }

    public BaseRoomFragment getCurrentFragment() {
        // Masking twice gives the same key, so this looks up the fragment for currentIndex & 2.
        return getFragment(toFragmentKey(currentIndex));
    }

    public BaseRoomFragment getFragment(int fragmentType) {
        return fragments.get(toFragmentKey(fragmentType));
    }

    public BaseRoomFragment findFragment(int fragmentType) {
        return getFragment(fragmentType);
    }

    /** A room screen holds at least one room fragment. */
    public boolean isInRoom() {
        return hasFragments();
    }

    /** Every room fragment has its view and the current one has its room info. */
    public boolean isRoomReady() {
        BaseRoomFragment current = getCurrentFragment();
        // Needs every stored fragment to have run notifyViewCreated and the current fragment to be
        // marked inited.
        return allViewCreated() && current != null && current.isRoomInited();
    }

    /** The room info of the current room fragment, or null outside a room. */
    public RoomInfo3 getRoomInfo() {
        BaseRoomFragment current = getCurrentFragment();
        return current == null ? null : current.getRoomInfo();
    }

    public boolean hasFragments() {
        return fragments != null && fragments.size() > 0;
    }

    public boolean allViewCreated() {
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (!fragments.valueAt(i).isViewCreated()) {
                    return false;
                }
            }
            return true;
        }
        // An empty registry counts as not ready.
        return false;
    }

    public void release() {
        clearAll();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public RoomFragmentManager addFragment(BaseRoomFragment fragment) {
        if (fragment == null) {
            return this;
        }

        // Checked before either map is touched, so a rejected fragment leaves no adapter behind.
        if (fragment.getFragmentType() <= 0) {
            throw new MustOverrideException("getFragmentType()", BaseRoomFragment.class);
        }

        adapters.put(toFragmentKey(fragment.getFragmentType()), new BaseKKRoom.ListenerWrapper(fragment.createRoomAdapter()));
        fragments.put(toFragmentKey(fragment.getFragmentType()), fragment);
        return this;
    }

    public void enableFragment(int fragmentType) {
        // Keyed by the raw type, so types that share a fragment key still have separate flags.
        fragmentEnabled.append(fragmentType, true);
    }

    public SparseArray<MessageListener> getAdapters() {
        return adapters;
    }

    public Boolean isFragmentEnabled(int fragmentType) {
        Boolean result = fragmentEnabled.get(fragmentType);
        // Never null: an unset flag reads as false.
        return result != null && result;
    }

    public void clearEnabled(int fragmentType) {
        removeEnabledFlag(fragmentType);
    }

    // Fragments are stored by bit 1 of their type
    public static int toFragmentKey(int type) {
        return type & 2;
    }

    public BaseRoomFragment removeFragment(int fragmentType) {
        BaseRoomFragment result = fragments.get(toFragmentKey(fragmentType));
        fragments.remove(toFragmentKey(fragmentType));
        adapters.remove(toFragmentKey(fragmentType));
        return result;
    }

    public int getFragmentCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public void addPendingFragment(BaseRoomFragment fragment) {
        pendingFragments.add(fragment);
    }

    public void removeEnabledFlag(int fragmentType) {
        fragmentEnabled.remove(fragmentType);
    }

    public interface FragmentVisitor {
        void visit(int fragmentType, BaseRoomFragment fragment);
    }

    /**
     * Walks from the last stored key to the first and passes the key (0 or 2), not the raw type.
     * An exception from one visit is logged and the walk continues.
     */
    public void forEachFragment(FragmentVisitor fragmentVisitor) {
        if (fragments != null) {
            int size = fragments.size();
            for(int i = size - 1; i >= 0; --i) {
                try {
                    int fragmentType = fragments.keyAt(i);
                    fragmentVisitor.visit(fragmentType, fragments.get(fragmentType));
                } catch (Exception e) {
                    DebugLog.error("hsw", e.toString());
                }
            }
        }
    }

    public void clearAll() {
        if (fragments != null) {
            fragments.clear();
        }
        if (adapters != null) {
            adapters.clear();
        }
        if (fragmentEnabled != null) {
            fragmentEnabled.clear();
        }
    }
}
