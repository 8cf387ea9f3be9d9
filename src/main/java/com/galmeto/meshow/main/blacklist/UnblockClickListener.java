package com.galmeto.meshow.main.blacklist;

import android.content.DialogInterface;

/**
 * Confirm action of the unblock dialog: it turns the pressed list position into a data item, asks
 * the presenter to remove that user, and closes the dialog.
 */
class UnblockClickListener implements DialogInterface.OnClickListener {
                final BlackListActivity activity;
                final int position;

                /**
                 * The position is captured when the long press opens the dialog, not when the
                 * confirm button is pressed.
                 */
                UnblockClickListener(BlackListActivity activity, int position) {
                    this.activity = activity;
                    this.position = position;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // list positions are offset by two header views
                    activity.mPresenter.removeFromBlackList(activity.adapter.getData().get(position - 2).userId);
                    dialog.dismiss();
                }
            }
