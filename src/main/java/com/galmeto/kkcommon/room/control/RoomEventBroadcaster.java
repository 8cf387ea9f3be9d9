/*
 * Forwards lifecycle and room events to every room fragment that RoomFragmentManager holds. Each
 * method visits the fragments with forEachFragment and calls the matching method only on fragments
 * that report isFragmentActive. An inactive fragment misses the event altogether, because nothing
 * is queued for later. Only dispatchStart catches exceptions per fragment. In the other methods,
 * an exception from one fragment leaves the visitor and reaches forEachFragment.
 */
package com.galmeto.kkcommon.room.control;

import android.content.Intent;

import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomFragmentCallback;
import com.galmeto.kkcommon.room.RoomFragmentManager;

/**
 * 将事件分发给所有处于可用状态的房间 fragment
 */
public abstract class RoomEventBroadcaster implements RoomFragmentCallback {
    @Override
    public void dispatchStart() {
        // The position passed to the visitor is not used. Each active fragment gets the same call.
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                // Any exception from one fragment is swallowed inside visit, so the visit returns
                // normally for that fragment.
                try {
                    if (fragment.isFragmentActive())
                        fragment.dispatchStart();
                } catch (Exception ignore) {
                }
            }
        });
    }

    @Override
    public void dispatchStop() {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                // There is no catch here, so an exception from a fragment's dispatchStop leaves
                // visit and reaches forEachFragment. The same holds for the dispatch methods
                // below.
                if (fragment.isFragmentActive())
                    fragment.dispatchStop();
            }
        });
    }

    @Override
    public void dispatchHide() {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.dispatchHide();
            }
        });
    }

    @Override
    public void dispatchShow() {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.dispatchShow();
            }
        });
    }

    @Override
    public void dispatchDestroy() {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.dispatchDestroy();
            }
        });
    }

    @Override
    public void dispatchResume() {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.dispatchResume();
            }
        });
    }

    @Override
    public void dispatchNewIntent(final Intent extras, final boolean brandChanged) {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.dispatchNewIntent(extras, brandChanged);
            }
        });
    }

    @Override
    public void dispatchTimer(final long time) {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.dispatchTimer(time);
            }
        });
    }

    @Override
    public void dispatchMode(final int modeId) {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.dispatchMode(modeId);
            }
        });
    }

    @Override
    public void dispatchPause() {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.dispatchPause();
            }
        });
    }

    @Override
    public void dispatchFinish() {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.dispatchFinish();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        });

    }

    @Override
    public void dispatchEvent(final int eventType, final boolean event, final long arg1, final int arg2) {
        RoomFragmentManager.getInstance().forEachFragment(new RoomFragmentManager.FragmentVisitor() {
            @Override
            public void visit(int position, BaseRoomFragment fragment) {
                if (fragment.isFragmentActive())
                    fragment.dispatchEvent(eventType, event, arg1, arg2);
            }
        });
    }
}
