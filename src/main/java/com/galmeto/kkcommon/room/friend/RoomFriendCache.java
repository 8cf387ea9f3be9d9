/*
 * Lazily created singleton that caches two lists of DecorItem, friend frames and room hats, each
 * fetched by a UrlRequestTask under its config key. The loaders submit tasks tagged "BaseKKRoom"
 * to TaskDispatcher and return at once; their callbacks replace a list only when the result is a
 * successful GetConfigInfoByKeyParser with a non-null DecorGroup. Until a load succeeds, the
 * getters return null and both id getters return -1. Hats are sorted by rangeEnd on arrival and
 * friends keep the order they arrive in, so each id getter reads the first item of its list.
 */
package com.galmeto.kkcommon.room.friend;

import com.galmeto.kkcommon.sns.parser.GetConfigInfoByKeyParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UrlRequestTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.DecorGroup;
import com.galmeto.kkcommon.struct.DecorItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomFriendCache {

  private RoomFriendCache() {
  }

  public static RoomFriendCache getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * The nested holder class is only loaded on the first getInstance call, which creates the single
   * instance then.
   */
  private static class InstanceHolder {

    public static RoomFriendCache instance = new RoomFriendCache();
  }

  private List<DecorItem> friends;
  private List<DecorItem> hats;


  public List<DecorItem> getHats() {
    return hats;
  }

  public List<DecorItem> getFriends() {
    return friends;
  }

  /**
   * Returns -1 both before any load and when the loaded list is empty; otherwise it returns the
   * rangeStart of the first friend item in received order.
   */
  public long getFriendFrameId() {
    if (friends == null || friends.isEmpty()) {
      return -1L;
    } else {
      return friends.get(0).rangeStart;
    }
  }

  /**
   * Since hats are sorted by ascending rangeEnd, this returns the rangeStart of the item with the
   * smallest rangeEnd, or -1 when there is none.
   */
  public long getHatId() {
    if (hats == null || hats.isEmpty()) {
      return -1L;
    } else {
      return hats.get(0).rangeStart;
    }
  }

  public void loadFriendFrame() {
    UrlRequestTask ret = new UrlRequestTask("friendFrame", new ResultCallback2<JsonParser>() {

      @Override
      public void onResult(JsonParser bean) throws Exception {
        // Failed or differently typed results leave the previous list in place, so an earlier
        // successful load survives a later failure.
        if (bean instanceof GetConfigInfoByKeyParser) {
          if (bean.isSuccess()) {
            DecorGroup decorGroup = ((GetConfigInfoByKeyParser) bean).decorGroup;
            if (decorGroup != null) {
              ArrayList<DecorItem> list = decorGroup.decorItems;
              friends = list;
            }
          }
        }
      }
    });
    TaskDispatcher.getInstance().submitWithTag(ret, "BaseKKRoom");
  }


  public void loadRoomHat() {
    UrlRequestTask ret = new UrlRequestTask("friendRoomHat", new ResultCallback2<JsonParser>() {

      @Override
      public void onResult(JsonParser bean) throws Exception {
        if (bean instanceof GetConfigInfoByKeyParser) {
          if (bean.isSuccess()) {
            DecorGroup decorGroup = ((GetConfigInfoByKeyParser) bean).decorGroup;
            if (decorGroup != null) {
              ArrayList<DecorItem> list = decorGroup.decorItems;
              hats = list;
              // Sorts the DecorGroup's own list in place. For example, rangeEnd values 30, 10 and
              // 20 become 10, 20, 30, and items with equal rangeEnd compare as 0.
              Collections.sort(hats, new Comparator<DecorItem>() {

                @Override
                public int compare(DecorItem o1, DecorItem o2) {
                  if (o1.rangeEnd < o2.rangeEnd) {
                    return -1;
                  }
                  return o1.rangeEnd == o2.rangeEnd ? 0 : 1;
                }
              });
            }
          }
        }
      }
    });

    TaskDispatcher.getInstance().submitWithTag(ret, "BaseKKRoom");
  }
}
