/*
 * Supplies the sizes, the progress-to-distance mapping and the orientation for a sliding view; it
 * is horizontal unless isVertical is overridden.
 */
package com.galmeto.kkcommon.util.anim;

public abstract class SlideHost {
    
    public abstract int getLength();
    
    public abstract int getCrossLength();
    
    public abstract float toDistance(float percent);

    public boolean isVertical() {
        return false;
    }
    
    public abstract void setProgress(Float progress);
}
