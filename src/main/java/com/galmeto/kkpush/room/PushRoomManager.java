/*
 * Process-wide registry of push fragments keyed by fragment type, holding for each one a
 * DelegatingListener around its room adapter; PushListenerSet reads that listener table. Fragments
 * and listeners are added and removed together, and a current key selects one fragment.
 */
package com.galmeto.kkpush.room;

import android.util.SparseArray;

import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;

public class PushRoomManager {
	private SparseArray<BaseKKPushFragment> rooms = new SparseArray<>(2);
	private SparseArray<MessageListener> listeners = new SparseArray<>(2);
	/**
	 * Starts at 0, so getCurrentFragment looks up type 0 until setCurrentType is called.
	 */
	private int currentKey;
	
	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, and JVM
	 * class initialization runs that once.
	 */
	private static class PushRoomManagerHolder{
		public static PushRoomManager instance =new PushRoomManager();  
	}
	
	public static PushRoomManager getInstance(){  
		return PushRoomManagerHolder.instance;  
	}
	
	public boolean containsRoom(int key) {
		return rooms.get(key) != null;
	}
	
	public BaseKKPushFragment getFragment(int key) {
		return rooms.get(key);
	}
	
	public BaseKKPushFragment getCurrentFragment() {
		return getFragment(currentKey);
	}
	
	public void setCurrentType(int key) {
		currentKey = key;
	}
	
	public void release() {
		clear();
	}

	/**
	 * A second fragment of the same type replaces both the earlier fragment and its listener.
	 */
	public PushRoomManager addFragment(BaseKKPushFragment room) {
		if (room != null) {
			// inject room listener
			listeners.put(room.getFragmentType(), new DelegatingListener(room.createRoomAdapter()));
			rooms.put(room.getFragmentType(), room);
		}
		return this;
	}
	
	public int getFragmentCount() {
		return (rooms != null) ? rooms.size() : 0;
	}
	
	public PushRoomManager removeFragment(int key) {
		if (containsRoom(key)) {
			rooms.remove(key);
			listeners.remove(key);
		}
		return this;
	}
	
	public SparseArray<MessageListener> getListeners() {
		return listeners;
	}	
	
	public interface PushRoomVisitor {
		void visit(int key, BaseKKPushFragment room);
	}
	
	public void forEachRoom(PushRoomVisitor visitor) {
		if (rooms != null) {
			// Walks from the last index down. A failing visitor is printed and skipped, so the
			// remaining rooms are still visited.
			for (int i = rooms.size() - 1; i >= 0; i--) {
				try {
					int keyAt = rooms.keyAt(i);
					visitor.visit(keyAt, rooms.get(keyAt));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void clear() {
		if (rooms != null) {
			rooms.clear();
		}
		if (listeners != null) {
			listeners.clear();
		}
	}
}
