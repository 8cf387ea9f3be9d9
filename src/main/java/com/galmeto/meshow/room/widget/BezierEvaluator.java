/*
 * Computes each animation frame's position on a cubic Bézier curve for a ValueAnimator. The
 * animator supplies the start and end points, and the two control points are fixed when the
 * evaluator is built, so one instance describes one curve shape.
 */
package com.galmeto.meshow.room.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线=》计算
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF endPoint;
    private  PointF startPoint;

    public BezierEvaluator(PointF anchorPointStart, PointF anchorPointEnd) {

        this.endPoint = anchorPointEnd;
        this.startPoint = anchorPointStart;
    }

    @Override
    public PointF evaluate(float time, PointF startV, PointF endV) {

        // At time 0.5, timeLeft is also 0.5 and the four weights are 0.125, 0.375, 0.375 and
        // 0.125, which add up to 1.
        float timeLeft = 1.0f - time;
        PointF point = new PointF();
        //B(t)=(1-t)^3*P0+3(1-t)^2*t*P1+3(1-t)*t^2*P2+t^3*P3
        point.x = timeLeft * timeLeft * timeLeft * (startV.x) + 3 * timeLeft
                * timeLeft * time * (startPoint.x) + 3 * timeLeft * time
                * time * (endPoint.x) + time * time * time * (endV.x);
        point.y = timeLeft * timeLeft * timeLeft * (startV.y) + 3 * timeLeft
                * timeLeft * time * (startPoint.y) + 3 * timeLeft * time
                * time * (endPoint.y) + time * time * time * (endV.y);


        return point;
    }
}
