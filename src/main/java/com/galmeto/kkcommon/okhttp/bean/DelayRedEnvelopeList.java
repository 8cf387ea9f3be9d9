/*
 * Response with a list of delayed red envelopes and a list-level systemTime beside each entry's
 * own.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DelayRedEnvelopeList extends BaseResponse {

    public long systemTime;
    public List<DelayRedEnvelopeInfo> list;

}
