/*
 * Draws its image as a centre-cropped circle through a BitmapShader instead of drawing the
 * drawable itself. Each setImage call stores a sourceBitmap, and updateShader then rebuilds the
 * paints, rectangles, radii and shader matrix from it; a size change triggers the same rebuild.
 * loadImage cancels any earlier download and can show a default avatar first. It then downloads to
 * a cache file keyed by the URL's hash, decodes the file and scales it to a 40dp square. On the UI
 * thread the result is either set directly or cross-faded in over 200 ms, and on failure the
 * listener is notified.
 */
package com.galmeto.meshow.push.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.push.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.util.Locale;

/**
 * A circular ImageView that can show an image downloaded from a URL, optionally
 * fading from the current drawable into the downloaded image.
 */
public class CircleDownloadImageView extends ImageView {
	private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private Context context;
	private final RectF imageRect = new RectF();
	private final RectF borderRect = new RectF();

	private final Matrix shaderMatrix = new Matrix();
	private final Paint bitmapPaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int borderColor = Color.BLACK;
	private int borderWidth = 0;

	private Bitmap sourceBitmap;
	private BitmapShader shader;

	private int bitmapWidth;
	private int bitmapHeight;

	private float innerRadius;
	private float outerRadius;

	/**
	 * Set in initView; until then updateShader does nothing except set pendingSetup, so initView
	 * can run the rebuild that was put off.
	 */
	private boolean viewAttached;
	private boolean pendingSetup;

	private boolean drawDefaultHead = false;

	/**
	 * Only failures are reported; a successful download just replaces the image.
	 */
	public DownloadResultListener  downloadResultListener;

	public interface DownloadResultListener {

		void onFailure();
	}
	public void setDownLoadResultListener(DownloadResultListener downLoadResultListener) {
		this.downloadResultListener = downLoadResultListener;
	}

	private AsyncTask<String, Void, Bitmap> downloadTask;

	// region initialization related

	public CircleDownloadImageView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CircleDownloadImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleDownloadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		borderWidth = 0;
		// This constructor loads the border colour from a resource, while the one-argument
		// constructor keeps black.
		borderColor = context.getResources().getColor(R.color.kk_background_white);
		initView();

	}

	private void initView() {
		// super is called here because this class's own setScaleType override does not pass the
		// value on to ImageView.
		super.setScaleType(SCALE_TYPE);
		viewAttached = true;
		if (pendingSetup) {
			updateShader();
			pendingSetup = false;
		}
	}

	private void updateShader() {
		if (!viewAttached) {
			pendingSetup = true;
			return;
		}

		// Without a bitmap, the previous shader and radii stay as they are.
		if (this.sourceBitmap == null) {
			return;
		}

		this.shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		this.bitmapPaint.setAntiAlias(true);
		this.bitmapPaint.setShader(this.shader);

		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setColor(this.borderColor);
		this.borderPaint.setStrokeWidth(this.borderWidth);

		this.bitmapHeight = this.sourceBitmap.getHeight();
		this.bitmapWidth = this.sourceBitmap.getWidth();

		// Worked example: a 100x100 view with a 4px border gives innerRadius 48 for the border
		// stroke, an imageRect from 4 to 96 (92 wide), and outerRadius 46 for the image circle.
		this.borderRect.set(0, 0, this.getWidth(), this.getHeight());
		innerRadius = Math.min((this.borderRect.height() - this.borderWidth) / 2, (this.borderRect.width() - this.borderWidth) / 2);
		this.imageRect.set(this.borderWidth, this.borderWidth, this.borderRect.width() - this.borderWidth, this.borderRect.height() - this.borderWidth);

		outerRadius = Math.min(this.imageRect.height() / 2, this.imageRect.width() / 2);
		updateMatrix();
		invalidate();
	}

	private void updateMatrix() {
		float dx = 0;
		float dy = 0;
		// The matrix is reset to identity first so that repeated calls do not compound the scale.
		shaderMatrix.set(null);
		float scale;
		// Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to fill
		// the height and centred horizontally; for example, a 200x100 bitmap in a 92x92 rect gets
		// scale 0.92 and dx of -46.
		if (this.bitmapWidth * this.imageRect.height() > this.imageRect.width() * this.bitmapHeight) {
			scale = this.imageRect.height() / (float) this.bitmapHeight;
			dx = (this.imageRect.width() - this.bitmapWidth * scale) * 0.5f;
		} else {
			scale = this.imageRect.width() / (float) this.bitmapWidth;
			dy = (this.imageRect.height() - this.bitmapHeight * scale) * 0.5f;
		}
		shaderMatrix.setScale(scale, scale);
		// The offset is rounded by adding 0.5 and casting to int, then shifted by borderWidth so
		// the bitmap lines up with imageRect.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
		this.shader.setLocalMatrix(this.shaderMatrix);
	}

	// endregion

	// region set source

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap, not a copy made here.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			Bitmap bitmap;
			if (drawable instanceof ColorDrawable) {
				// A colour fills the whole drawable, so one pixel is enough; the CLAMP tile mode
				// then stretches it across the circle.
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				// Drawables with no intrinsic size report -1, so each dimension is raised to at
				// least 1 pixel.
				bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), BITMAP_CONFIG);
			}
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			// A null result makes updateShader return early, so the previous shader stays.
			return null;
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// getDrawable is read after super so that the drawable ImageView actually resolved is the
		// one converted.
		sourceBitmap = toBitmap(getDrawable());
		updateShader();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		sourceBitmap = toBitmap(getDrawable());
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		sourceBitmap = toBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		sourceBitmap = bitmap;
		updateShader();
	}

	@Override
	public ScaleType getScaleType() {
		return SCALE_TYPE;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any other scale type is rejected, and CENTER_CROP is accepted with no work because
		// initView already applied it.
		if (scaleType != SCALE_TYPE) {
			throw new IllegalArgumentException(String.format(Locale.US, "ScaleType %s not supported.", scaleType));
		}
	}

	// endregion

	// region draw

	@Override
	protected void onDraw(Canvas canvas) {
		// The circles are drawn from the shader, but nothing is drawn while ImageView holds no
		// drawable.
		if (getDrawable() == null) {
			return;
		}

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, bitmapPaint);
		// The border stroke is drawn only when the width is non-zero.
		if (borderWidth != 0)
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, borderPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The rectangles and radii depend on the view's size, so they must be recomputed whenever
		// it changes.
		updateShader();
	}

	// endregion

	// region getters for attributes

	public int getBorderColor() {
		return borderColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	// endregion

	// region setters for attributes

	public void setBorderColor(int borderColor) {
		// Only the paint colour changes here, so a redraw is enough and the geometry is left
		// alone.
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		this.borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		this.borderWidth = borderWidth;
		// The width changes imageRect, both radii and the matrix offset, so the whole shader state
		// is rebuilt.
		updateShader();
	}

	// endregion

	public void setDrawDefaultHead(boolean isDraw) {
		drawDefaultHead = isDraw;
	}

	/**
	 * @param target URL of the image to download
	 * @param defaultHead default avatar resource
	 * @param loadDefaultLater when default head drawing is on and this is true, nothing is loaded.
	 * @param courseProcessed with true, the current drawable fades into the downloaded image.
	 */
	public void loadImage(final String target, int defaultHead, final boolean loadDefaultLater, final boolean courseProcessed) {
		if (this.downloadTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so an older download cannot overwrite the
			// image a newer call asked for.
			this.downloadTask.cancel(true);
		}

		if (drawDefaultHead) {
			// When default heads are on and loadDefaultLater is true, the method returns before
			// any download starts.
			if (loadDefaultLater) {
				return;
			} else {
				setDefaultAvatar(defaultHead);
			}
		}
		if (TextUtils.isEmpty(target)) {
			return;
		}

		this.downloadTask = new AsyncTask<String, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(final String... url) {

				// download file to cache

				String finUrl = url[0];
				// Runs on a background thread, and an existing cache file is reused without
				// downloading it again.
				final String fileName = CommonConfig.pictureCacheDir + finUrl.hashCode();
				File cache = new File(fileName);
				Bitmap bitmap = null;
				if (!cache.exists()) {
					// Any non-zero result from downloadFile counts as a failure and ends with the
					// listener's onFailure.
					if (AppUtils.downloadFile(finUrl, fileName) != 0L) {
						return null;
					}
				}

				// zoom to appropriate size for memory
				try {
					bitmap = NBSBitmapFactoryInstrumentation.decodeFile(fileName);
				} catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
				}
				if (null == bitmap) {
					return null;
				}

				// For example, a density of 2 gives an 80x80 bitmap.
				int size = (int) (CommonConfig.density * 40f);

				return Bitmap.createScaledBitmap(bitmap, size, size, true);
			}

			@Override
			protected void onPostExecute(Bitmap loadedImage) {
				if (loadedImage != null) {
					if (courseProcessed == false) {
						setImageBitmap(loadedImage);
					} else {
						// When there is no current drawable, the fade starts from a transparent
						// layer.
						TransitionDrawable td = new TransitionDrawable(new Drawable[]{
								getDrawable() != null ? getDrawable() : new ColorDrawable(Color.TRANSPARENT),
								new BitmapDrawable(context.getResources(), loadedImage)
						});

						setImageDrawable(td);
						// setImageDrawable would turn the TransitionDrawable itself into
						// sourceBitmap, so the downloaded bitmap is put back and the shader
						// rebuilt.
						sourceBitmap = loadedImage;
						updateShader();
						td.startTransition(200);
					}
				} else {
					if (downloadResultListener != null) {
						downloadResultListener.onFailure();
					}
				}
			}
		};

		// The download runs in the background, and onPostExecute then runs on the UI thread.
		this.downloadTask.execute(target);
	}

	private void setDefaultAvatar(int res) {
		setImageResource(res);
	}

}
