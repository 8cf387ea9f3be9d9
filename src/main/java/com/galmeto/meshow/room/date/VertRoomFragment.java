/*
 * Variant of the multi-video room that reports type code 24 and returns 1 for the loading value,
 * so gift notices are not shown.
 */
package com.galmeto.meshow.room.date;

import com.galmeto.kkcommon.TypeCodeMapper;

public class VertRoomFragment extends MultiVideoRoomFragment
{

    @Override
    public int getFragmentType()
    {
        return TypeCodeMapper.encodeFirst(24);
    }

    @Override
    protected int initLoadingDialog()
    {
        return 1;
    }


}
