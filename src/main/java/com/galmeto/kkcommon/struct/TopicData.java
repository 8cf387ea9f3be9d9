/*
 * A Serializable topic made of a long id and its text; no serialVersionUID is declared, so the JVM
 * computes one from the class shape, and changing the fields changes it.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TopicData implements Serializable {

    public long topicId;

    public String topic;
}
