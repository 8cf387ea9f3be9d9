/*
 * Stacks three full-size ImageViews in one RelativeLayout: a background at the bottom, the
 * picture, and a shade on top. Their add order fixes the draw order. Callers reach the background
 * and picture through getters and set the shade only as a background resource. setScaleType
 * changes the picture and shade but leaves the background at CENTER_CROP.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CornerImageView extends RelativeLayout 
{
	private Context context;
	private ImageView backgroundView;
	private ImageView shadeView;
	private ImageView pictureView;
	
	public CornerImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CornerImageView(Context context)
	{
		this(context, null);
	}
	
	public CornerImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs,defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() 
	{
		pictureView = new ImageView(context);
		pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		backgroundView = new ImageView(context);
		backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		shadeView = new ImageView(context);
		shadeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// All three children use MATCH_PARENT in both directions, so they overlap exactly.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Later children draw over earlier ones, which puts the shade over the picture and the
		// picture over the background.
		addView(backgroundView, layoutParams);
		addView(pictureView, layoutParams);
		addView(shadeView, layoutParams);
	}
	
	public ImageView getBackgroundView()
	{
		return backgroundView;
	}

	public ImageView getPictureView()
	{
		return pictureView;
	}
	
   public void setScaleType(ImageView.ScaleType scaleType)
   {
       // The background view is not included here and keeps the CENTER_CROP set in initViews.
       if (null != shadeView && null != pictureView)
       {
            shadeView.setScaleType(scaleType);
            pictureView.setScaleType(scaleType);
       }
   }
   
   public void setShadeBackground(int shadeRes)
   {
	   if (null != shadeView)
       {
		   shadeView.setBackgroundResource(shadeRes);
       }
   }

}
