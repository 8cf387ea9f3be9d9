package com.galmeto.meshow.main.profile;

import android.view.View;

import com.galmeto.kkcommon.struct.Photo;

import java.util.ArrayList;

/**
 * Callbacks for a photo gallery: shown, selected, dismissed, and clicked or long-clicked, with
 * positions into the given photo list.
 */
public interface ProfileActionListener {

    void onShow();

    void onSelect(int photoPosition);

    void onItemClick(View view, int photoPosition, ArrayList<Photo> userPhotos);

    void onDismiss();

    void onItemLongClick(View view, int photoPosition, ArrayList<Photo> userPhotos);
}
