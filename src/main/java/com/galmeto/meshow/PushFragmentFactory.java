/*
 * Maps a live type flag to the push fragment that hosts it and defines those fragment classes.
 * Selection checks the flags in a fixed order and returns a new fragment on every call. Every
 * fragment returns the static mParent as its room view, so all fragments share the room given to
 * the most recent factory and see null after release.
 */
package com.galmeto.meshow;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.kkpush.ui.PushControlFragment;
import com.galmeto.meshow.push.fragment.AudioPushFragment;
import com.galmeto.meshow.push.fragment.MeshowVertPushFragment;
import com.galmeto.meshow.push.fragment.MultiVideoPushFragment;
import com.galmeto.meshow.push.fragment.ProgramPushFragment;
import com.galmeto.meshow.push.fragment.VoicePartyPushFragment;

public class PushFragmentFactory implements com.galmeto.kkpush.room.PushFragmentFactory {
    /**
     * Protected and static, so every factory instance and every nested fragment share one room
     * reference.
     */
    protected static BaseKKPushRoom mParent;

    public PushFragmentFactory(BaseKKPushRoom parent) {
        mParent = parent;
    }

    @Override
    public BaseKKPushFragment newFragment(int liveType) {
        // Each fragment's getRoomType returns the same flag that selected it. The default fragment
        // reports secondFlagTypeOne (small live), whatever live type was passed.
        if(liveType == BitFlags.firstFlagTypeOne) {
            return new PushTypeIFragment();
        } else if(liveType == BitFlags.secondFlagTypeTwo) {
            return new PushTypeCFragment();
        } else if(liveType == BitFlags.secondFlagTypeFive) {
            return new PushTypeFFragment();
        } else if(liveType == BitFlags.secondFlagTypeFour) {
            return new PushTypeEFragment();
        } else if(liveType == BitFlags.secondFlagTypeSix) {
            return new PushTypeGFragment();
        } else {
            return new PushDefaultFragment();
        }
    }

    @Override
    public void release() {
        // Nulls the shared room for all fragments built by any instance, so their getRoomView
        // returns null afterwards.
        mParent = null;
    }

    /**
     * The control fragment chosen for firstFlagTypeOne, the only first-group flag this factory
     * matches.
     */
    public static class PushTypeIFragment extends PushControlFragment {
        @Override
        public BaseKKPushRoom getRoomView() {
            return mParent;
        }

        @Override
        public int getRoomType() {
            return BitFlags.firstFlagTypeOne;
        }
    }

    public static class PushTypeCFragment extends ProgramPushFragment {
        @Override
        public BaseKKPushRoom getRoomView() {
            return mParent;
        }

        @Override
        public int getRoomType() {
            return BitFlags.secondFlagTypeTwo;
        }
    }


    public static class PushTypeGFragment extends VoicePartyPushFragment {
        @Override
        public BaseKKPushRoom getRoomView() {
            return mParent;
        }

        @Override
        public int getRoomType() {
            return BitFlags.secondFlagTypeSix;
        }
    }


    public static class PushTypeFFragment extends AudioPushFragment {
        @Override
        public BaseKKPushRoom getRoomView() {
            return mParent;
        }

        @Override
        public int getRoomType() {
            return BitFlags.secondFlagTypeFive;
        }
    }

    public static class PushTypeEFragment extends MultiVideoPushFragment {
        @Override
        public BaseKKPushRoom getRoomView() {
            return mParent;
        }

        @Override
        public int getRoomType() {
            return BitFlags.secondFlagTypeFour;
        }
    }

    /**
     * Fallback for any unmatched live type, built on MeshowVertPushFragment.
     */
    public static class PushDefaultFragment extends MeshowVertPushFragment {
        @Override
        public BaseKKPushRoom getRoomView() {
            return mParent;
        }

        @Override
        public int getRoomType() {
            return BitFlags.secondFlagTypeOne;
        }
    }

}
