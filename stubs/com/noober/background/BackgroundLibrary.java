// Stand-in for BackgroundLibrary (com.noober.background, not served): hooks an activity's
// LayoutInflater so that views declared with bl_* attributes (bl_solid_color, bl_corners_radius,
// bl_stroke_color, bl_stroke_width, bl_gradient_startColor/endColor/angle, bl_shape) get the shape
// background those attributes describe.
package com.noober.background;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.noober.background.drawable.DrawableCreator;

import java.lang.reflect.Field;

public final class BackgroundLibrary {
    private BackgroundLibrary() {
    }

    public static LayoutInflater inject(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        LayoutInflater.Factory2 previous = inflater.getFactory2();
        if (previous instanceof Factory) {
            return inflater;
        }
        Factory factory = new Factory(previous);
        if (previous == null) {
            inflater.setFactory2(factory);
        } else {
            try {
                Field f2 = LayoutInflater.class.getDeclaredField("mFactory2");
                f2.setAccessible(true);
                f2.set(inflater, factory);
                Field f = LayoutInflater.class.getDeclaredField("mFactory");
                f.setAccessible(true);
                f.set(inflater, factory);
            } catch (Exception e) {
                return inflater;
            }
        }
        return inflater;
    }

    private static final class Factory implements LayoutInflater.Factory2 {
        private final LayoutInflater.Factory2 delegate;

        Factory(LayoutInflater.Factory2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = delegate != null ? delegate.onCreateView(parent, name, context, attrs) : null;
            if (view == null && hasBackgroundAttrs(attrs)) {
                try {
                    String className = name.contains(".") ? name
                            : ("View".equals(name) || "ViewStub".equals(name) ? "android.view." : "android.widget.") + name;
                    view = LayoutInflater.from(context).createView(className, null, attrs);
                } catch (Exception e) {
                    view = null;
                }
            }
            if (view != null && hasBackgroundAttrs(attrs)) {
                view.setBackground(build(context.getResources(), attrs));
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }

    private static boolean hasBackgroundAttrs(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).startsWith("bl_")) {
                return true;
            }
        }
        return false;
    }

    private static android.graphics.drawable.Drawable build(Resources res, AttributeSet attrs) {
        DrawableCreator.Builder builder = new DrawableCreator.Builder();
        Integer startColor = null;
        Integer endColor = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            switch (name) {
                case "bl_solid_color": builder.setSolidColor(color(res, value)); break;
                case "bl_corners_radius": builder.setCornersRadius(dimension(res, value)); break;
                case "bl_stroke_color": builder.setStrokeColor(color(res, value)); break;
                case "bl_stroke_width": builder.setStrokeWidth(dimension(res, value)); break;
                case "bl_gradient_startColor": startColor = color(res, value); break;
                case "bl_gradient_endColor": endColor = color(res, value); break;
                case "bl_gradient_angle": builder.setGradientAngle((int) Float.parseFloat(value)); break;
                case "bl_shape":
                    builder.setShape("1".equals(value) || "oval".equals(value) ? DrawableCreator.Shape.Oval : DrawableCreator.Shape.Rectangle);
                    break;
                default: break;
            }
        }
        if (startColor != null && endColor != null) {
            builder.setGradientColor(startColor, endColor);
        }
        return builder.build();
    }

    private static int color(Resources res, String value) {
        if (value.startsWith("@")) {
            return res.getColor(Integer.parseInt(value.substring(1)), null);
        }
        return Color.parseColor(value);
    }

    private static float dimension(Resources res, String value) {
        if (value.startsWith("@")) {
            return res.getDimension(Integer.parseInt(value.substring(1)));
        }
        String[][] units = {{"dip", "" + TypedValue.COMPLEX_UNIT_DIP}, {"dp", "" + TypedValue.COMPLEX_UNIT_DIP},
                {"sp", "" + TypedValue.COMPLEX_UNIT_SP}, {"px", "" + TypedValue.COMPLEX_UNIT_PX}};
        for (String[] unit : units) {
            if (value.endsWith(unit[0])) {
                float number = Float.parseFloat(value.substring(0, value.length() - unit[0].length()));
                return TypedValue.applyDimension(Integer.parseInt(unit[1]), number, res.getDisplayMetrics());
            }
        }
        return Float.parseFloat(value);
    }
}
