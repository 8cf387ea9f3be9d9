/*
 * Callbacks from a cash bag popup for closing, sending a packet, or failing with a message.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.CashBagDetailBean;

public interface CashBagCallback {

  void onClose();

  void onSend(CashBagDetailBean packet);

  void onFail(String message);
}
