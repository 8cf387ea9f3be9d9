/*
 * Turns a progress fraction into view translation. The main offset is length times fraction; the
 * cross offset is toDistance(fraction) times cross length. With length 200 and fraction 0.5, the
 * main offset is 100.
 */
package com.galmeto.kkcommon.util.anim;

import android.view.View;

public class ViewTranslator {
    
    SlideHost host;
    
    public ViewTranslator(SlideHost host) {
       this.host = host;
    }
    
    protected float primaryOffset(float percent) {
        return host.getLength()*percent;
    }
    
    protected float secondaryOffset(float percent) {
        return host.toDistance(percent)* host.getCrossLength();
    }
    
    public void applyToView(View v, float percent) {
        if(host.isVertical()){
            v.setTranslationY(-primaryOffset(percent));
            v.setTranslationX(secondaryOffset(percent));
        } else {
            v.setTranslationX(primaryOffset(percent));
            v.setTranslationY(-secondaryOffset(percent));
        }
    }
}
