package com.norsavik.android.reader.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norsavik.android.reader.R;

/**
 * Provides the ability to show a circular image.
 */
public class CircleImageView extends AppCompatImageView {
	private final static int	ZERO				= 0;
	private final static int	ONE					= 1;
	
	private final static int	DEFAULT_BORDER_COLOR	= Color.BLACK;

	private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
	private static final Bitmap.Config	defaultBitmapConfig	= Bitmap.Config.ARGB_8888;
	
	private Bitmap bitmap;
	private int bitmapWidth, bitmapHeight;

	private BitmapShader bitmapShader;

	private float circleRadius, borderRadius;
	
	private final RectF drawableRect = new RectF();
	
	private final RectF viewRect = new RectF();
	
	private final Matrix shaderMatrix = new Matrix();

	private final Paint bitmapPaint = new Paint();

	private final Paint borderPaint = new Paint();
	
	private int borderColor = DEFAULT_BORDER_COLOR;

	private int borderWidth = ZERO;

	// ----------- state management variables
	// the attribute constructor has finished
	private boolean isLaidOut;
	// there is a setup pending and it should be finished once construction is done
	private boolean pendingSetup;

	/**
	 * Creates Bitmap from {@link Drawable}
	 */
	private Bitmap createBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}

		// An existing bitmap is reused as is. Only other drawable types are drawn into a new
		// ARGB_8888 bitmap.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable) {
				// A color drawable has no intrinsic size. One pixel is enough because the CLAMP
				// shader stretches it across the whole circle.
				bitmap = Bitmap.createBitmap(1, 1, defaultBitmapConfig);
			} else {
				bitmap = Bitmap.createBitmap(Math.max(ONE, drawable.getIntrinsicWidth()),
						Math.max(ONE, drawable.getIntrinsicHeight()), defaultBitmapConfig);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(ZERO, ZERO, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			// no bitmap is shown instead of crashing
			return null;
		}
	}

	public CircleImageView(Context context) {
		this(context, null);
	}
	
	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(defaultScaleType);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, ZERO);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, ZERO);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		a.recycle();

		isLaidOut = true;
		
		// An image set while the superclass constructor ran could not be set up then. It is set up
		// now, after the border attributes are read, so it uses them.
		if (pendingSetup) {
			setupShader();
			pendingSetup = false;
		}
	}

	/**
	 * Init the {@link BitmapShader}, {@code viewRect}, {@code borderRadius},
	 * {@code drawableRect} and {@code circleRadius} if needed
	 * 
	 * This should be called each time the Bitmap is changed, or this view's size is changed
	 */
	private void setupShader() {
		// Setup is deferred until the attribute constructor has finished; that constructor
		// completes it.
		if (!isLaidOut) {
			pendingSetup = true;
			return;
		}
		
		if (bitmap == null) {
			return;
		}

		bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setShader(bitmapShader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		viewRect.set(0, 0, getWidth(), getHeight());

		// The stroke is centred on this radius, so its outer edge meets the nearer view edge. For
		// a 100x80 view with border 4, the radius is min(38, 48) = 38.
		borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

		// Same example: the image area is 4..96 by 4..76, which is 92x72, so circleRadius = 36. It
		// stays just inside the stroke.
		drawableRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);

		circleRadius = Math.min(drawableRect.height() / 2, drawableRect.width() / 2);

		updateShaderMatrix();
		invalidate();
	}

	/**
	 * Update {@link Matrix} for the {@link BitmapShader}
	 */
	private void updateShaderMatrix() {
		// start with identity matrix
		shaderMatrix.set(null);

		float dx = 0, dy = 0;
		float scale;
		// This is a centre crop. It fits the side that would leave a gap and centres the overflow.
		// Example: a 200x100 bitmap in 92x72 gives 14400 > 9200, so scale = 0.72, the scaled width
		// is 144 and dx = -26.
		if ((bitmapWidth * drawableRect.height()) > (drawableRect.width() * bitmapHeight)) {
			scale = drawableRect.height() / bitmapHeight;
			dx = (drawableRect.width() - (bitmapWidth * scale)) * 0.5f;
		} else {
			scale = drawableRect.width() / bitmapWidth;
			dy = (drawableRect.height() - (bitmapHeight * scale)) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// shift bitmap's origin to match the drawable rectangle
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

		bitmapShader.setLocalMatrix(shaderMatrix);
	}
	
	public int getBorderColor() {
		return borderColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	@Override
	public ScaleType getScaleType() {
		return defaultScaleType;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn without a drawable. The image circle is drawn first and the border ring
		// on top.
		if (getDrawable() == null) {
			return;
		}
		
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, bitmapPaint);

		if (borderWidth > ZERO) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		/* Host width and host height have changed, we need to change the shader to match
		 * the new size.
		 */
		setupShader();
	}
	
	/**
	 * Set border color of this circle image
	 * @param borderColor color int to set
	 */
	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}
		
		this.borderColor = borderColor;
		// A colour change leaves the geometry unchanged, so only the paint is updated and no
		// shader rebuild is needed.
		borderPaint.setColor(borderColor);
		invalidate(); 
	}
	
	/**
	 * Set the border width of this circle image
	 * @param borderWidth border width in pixel dimension
	 */
	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}
		
		// A width change moves both radii and the image area, so the full setup runs again.
		this.borderWidth = borderWidth;
		setupShader();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		setupShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = createBitmapFromDrawable(drawable);
		setupShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The drawable is read back after the superclass has resolved the resource.
		bitmap = createBitmapFromDrawable(getDrawable());
		setupShader();
	}
	
	@Override
	public void setScaleType(ScaleType scaleType) {
		// Only CENTER_CROP is accepted. It is already applied in the constructor, so accepting it
		// changes nothing.
		if (scaleType != defaultScaleType) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}
}
