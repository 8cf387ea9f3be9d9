package com.galmeto.meshow.main;

import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.room.struct.PlayItem;

import java.util.ArrayList;

/**
 * Callbacks for the poster screen, driven by PosterPresenter.
 */
public interface PosterView extends MvpView {
    /**
     * List of posters
     * @param posters posters
     */
    void showPosters(ArrayList<PlayItem> posters);

    /**
     * Tell user when deleting is succeed
     */
    void onDeleteSuccess();

    /**
     * when set poster success
     */
    void onCoverSet();

    /**
     * Show common error code
     * @param code error code
     */
    void showErrorCode(long code);
}
