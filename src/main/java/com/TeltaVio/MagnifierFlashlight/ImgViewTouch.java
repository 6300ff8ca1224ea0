/*
 * Image view that lets the user drag with one finger and pinch-zoom with two by editing a Matrix
 * applied to the drawable. Each gesture starts from a snapshot in savedMatrix; every touch event
 * then rebuilds currentMatrix from it, and constrainMatrix clamps the translation, rejects zoom
 * past 5x, fits or centers the image, and records the result in mA as the last accepted matrix.
 * Setting a new image resets all three matrices and refits it. Because the view has no size before
 * its first layout, onLayout repeats that fit once for each new image. A TextView, if one is
 * registered, shows the zoom factor whenever a finger lifts.
 */
package com.TeltaVio.MagnifierFlashlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class ImgViewTouch extends ImageView implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * currentMatrix is the one displayed; savedMatrix is the snapshot taken at gesture start; mA
     * is the last matrix constrainMatrix accepted, used to undo over-zoom.
     */
    public Matrix currentMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public Matrix mA = new Matrix();
    public int mode = NONE;
    public PointF prevPoint = new PointF();
    public PointF midPoint = new PointF();
    /**
     * Finger spacing at pinch start; move events divide the new spacing by it.
     */
    public float oldDist = 1f;
    /**
     * False until the first layout has fitted the current image; the image setters clear it again.
     */
    public boolean matrixCheck = false;
    public TextView tvZoom;
    /**
     * Becomes true in setTextView and gates the zoom label update, so tvZoom is only used once it
     * has been set.
     */
    public Boolean yesLable = false;
    public Bitmap bitmap;

    public ImgViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        setScaleType(ScaleType.MATRIX);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * Constrains the current matrix, applies it and centers the image.
     */
    public void applyMatrix() {
        constrainMatrix(currentMatrix, this);
        setImageMatrix(currentMatrix);
        centerImage();
    }

    /**
     * Works on the raw values: index 0 is the x scale, 4 the y scale, 2 the x translation and 5
     * the y translation.
     */
    public final void constrainMatrix(Matrix matrix, ImageView imageView) {
        float[] values = new float[9];
        matrix.getValues(values);

        float[] values1 = new float[9];
        mA.getValues(values1);

        int vWidth = imageView.getWidth();
        int vHeight = imageView.getHeight();

        Drawable d = imageView.getDrawable();
        if (d == null)
            return;

        int bmWidth = d.getIntrinsicWidth();
        int bmHeight = d.getIntrinsicHeight();
        int imageWidth = (int) (bmWidth * values[0]);
        int imageHeight = (int) (bmHeight * values[4]);

        float tx = values[2];
        float ty = values[5];
        // Keeps the image edge from pulling inside the view, e.g. a 1500 px wide image in a 1000
        // px view keeps tx in [-500, 0].
        if (values[2] < vWidth - imageWidth) {
            tx = vWidth - imageWidth;
        }
        if (values[5] < vHeight - imageHeight) {
            ty = vHeight - imageHeight;
        }
        if (tx > 0) {
            tx = 0;
        }
        if (ty > 0) {
            ty = 0;
        }
        values[2] = tx;
        values[5] = ty;
        // Zoomed in too far: fall back to the last accepted matrix
        if (values[0] > 5f || values[4] > 5f) {
            // The whole gesture step is undone rather than clamped, e.g. a previous scale of 4.8
            // pinched to 5.2 stays at 4.8.
            values[0] = values1[0];
            values[4] = values1[4];
            values[2] = values1[2];
            values[5] = values1[5];
        }
        // A bitmap that fits the view at native size cannot be shrunk below scale 1.
        if (bmWidth <= vWidth && bmHeight <= vHeight) {
            if (values[0] < 1f) {
                values[0] = 1f;
            }
            if (values[4] < 1f) {
                values[4] = 1f;
            }
        } else if (imageWidth < vWidth && imageHeight < vHeight) {
            boolean boo = bmWidth < bmHeight;
            int index = (boo) ? 1 : 0;
            if (index == 0)
                values[0] = values[4] = (vWidth / (float) bmWidth);
            if (index == 1)
                values[0] = values[4] = (vHeight / (float) bmHeight);
            int newImageWidth = (int) (values[0] * bmWidth);
            int newImageHeight = (int) (values[4] * bmHeight);
            if (newImageWidth > vWidth) {
                values[0] = values[4] = (vWidth / (float) bmWidth);
            }
            if (newImageHeight > vHeight) {
                values[0] = values[4] = (vHeight / (float) bmHeight);
            }
        }

        int scaledWidth = (int) (bmWidth * values[0]);
        int scaledHeight = (int) (bmHeight * values[4]);
        // An axis narrower than the view is centered, overriding the clamped translation.
        if (scaledWidth < vWidth) {
            values[2] = vWidth / (float) 2 - scaledWidth / (float) 2;
        }
        if (scaledHeight < vHeight) {
            values[5] = vHeight / (float) 2 - scaledHeight / (float) 2;
        }
        matrix.setValues(values);
        // Stored as the fallback for the next over-zoom.
        mA.set(matrix);
    }

    /**
     * The midpoint of the first two pointers is the pinch pivot.
     */
    public final void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Fits the image into the view and centers it.
     */
    public void centerImage() {
        float[] values = new float[9];
        currentMatrix.getValues(values);

        int vWidth = getWidth();
        int vHeight = getHeight();

        Drawable d = getDrawable();
        if (d == null)
            return;

        int bWidth = d.getIntrinsicWidth();
        int bHeight = d.getIntrinsicHeight();

        float floatB_W = bWidth;
        float floatS_H = bHeight;
        // Translation restarts at 0, so only scale carries over from the current matrix.
        values[2] = 0;
        values[5] = 0;
        // Only a bitmap larger than the view is shrunk; a smaller one keeps its current scale,
        // which the image setters have reset to 1.
        if (bWidth > vWidth || bHeight > vHeight) {

            boolean boo = bWidth < bHeight;
            int index = (boo) ? 1 : 0;
            if (index == 0) {
                values[0] = values[4] = vWidth / floatB_W;
            }
            if (index == 1) {
                values[0] = values[4] = vHeight / floatS_H;
            }
            int newImageWidth = (int) (values[0] * bWidth);
            int newImageHeight = (int) (values[4] * bHeight);
            if (newImageWidth > vWidth) {
                values[0] = values[4] = (vWidth / floatB_W);
            }
            if (newImageHeight > vHeight) {
                values[0] = values[4] = (vHeight / floatS_H);
            }
        }
        int newImageWidth = (int) (floatB_W * values[0]);
        int newImageHeight = (int) (floatS_H * values[4]);

        if (newImageWidth < vWidth) {
            values[2] = vWidth / (float) 2 - newImageWidth / (float) 2;
        }
        if (newImageHeight < vHeight) {
            values[5] = vHeight / (float) 2 - newImageHeight / (float) 2;
        }
        currentMatrix.setValues(values);
        setImageMatrix(currentMatrix);
    }

    /**
     * Width and height are 0 until the first layout, so the fit made when the image was set is
     * redone here, once per image.
     */
    @Override
    public void onLayout(boolean layoutChange, int left, int top, int right,
            int bottom) {
        super.onLayout(layoutChange, left, top, right, bottom);
        if (!matrixCheck) {
            applyMatrix();
            matrixCheck = true;
        }
    }

    /**
     * Distance between the first two pointers, e.g. (0,0) and (30,40) give 50.
     */
    public final float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        @SuppressWarnings("unused")
        float[] values;
        ImageView imgView = (ImageView) view;
        // ACTION_MASK removes the pointer index bits, so a second finger arrives as
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(currentMatrix);
            prevPoint.set(event.getX(), event.getY());
            mode = DRAG;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            oldDist = spacing(event);
            // A spacing of 10 px or less does not start a zoom, so tScale never divides by a tiny
            // distance.
            if (oldDist > 10f) {
                savedMatrix.set(currentMatrix);
                setMidPoint(midPoint, event);
                mode = ZOOM;
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting either finger of a pinch ends the gesture; the finger left down does not
            // drag until a new ACTION_DOWN.
            mode = NONE;
            break;
        case MotionEvent.ACTION_UP:
            if (yesLable) {
                values = new float[9];
                currentMatrix.getValues(values);
                float zPer = values[0];
                // Shows the x scale to one decimal, e.g. 2.345 becomes "2.3 X".
                tvZoom.setText(String.format("%.1f", zPer) + " X");
            }
            mode = NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == DRAG) {
                // Each move starts again from the snapshot, so the offset is the total since the
                // finger went down, not the sum of steps.
                currentMatrix.set(savedMatrix);
                currentMatrix.postTranslate(event.getX() - prevPoint.x, event
                        .getY() - prevPoint.y);
            } else if (mode == ZOOM) {
                float newDist = spacing(event);
                if (newDist > 10f) {
                    currentMatrix.set(savedMatrix);
                    // e.g. fingers that start 100 px apart and move to 150 px apart scale by 1.5
                    // about the midpoint.
                    float tScale = newDist / oldDist;
                    currentMatrix.postScale(tScale, tScale, midPoint.x,
                            midPoint.y);
                }
            }
            break;
        }
        // Runs for every action, including down and up.
        constrainMatrix(currentMatrix, imgView);
        imgView.setImageMatrix(currentMatrix);
        values = new float[9];
        currentMatrix.getValues(values);
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
     */
    @Override
    public void setImageBitmap(Bitmap bmp) {
        currentMatrix.reset();
        savedMatrix.reset();
        mA.reset();
        // Kept so getImageBitmap can return it.
        this.bitmap = bmp;
        super.setImageBitmap(bmp);
        // Lets the next layout fit again, for calls made before the view has a size.
        matrixCheck = false;
        applyMatrix();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable
     * .Drawable)
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // A src attribute brings the parent constructor here before the matrices exist; the first
        // layout fits that image.
        if (currentMatrix == null) {
            super.setImageDrawable(drawable);
            return;
        }
        currentMatrix.reset();
        savedMatrix.reset();
        mA.reset();
        super.setImageDrawable(drawable);
        matrixCheck = false;
        applyMatrix();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ImageView#setImageResource(int)
     */
    @Override
    public void setImageResource(int resId) {
        currentMatrix.reset();
        savedMatrix.reset();
        mA.reset();
        super.setImageResource(resId);
        // Same reset and refit as the other setters, for a resource image.
        matrixCheck = false;
        applyMatrix();
    }

    /**
     * @param scale ImageScaleSet
     */
    public void setScaleImage(float scale) {
        float[] values = new float[9];
        currentMatrix.getValues(values);
        int sWidth = (int) (getDrawable().getIntrinsicWidth() * values[0]);
        int sHeight = (int) (getDrawable().getIntrinsicHeight() * values[4]);
        if (sWidth < getWidth()) {
            values[2] = getWidth() / 2 - sWidth / 2;
        }
        if (sHeight < getHeight()) {
            values[5] = getHeight() / 2 - sHeight / 2;
        }
        currentMatrix.postScale(scale, scale, values[2], values[5]);
        constrainMatrix(currentMatrix, this);
        setImageMatrix(currentMatrix);
    }

    /**
     * @param tv setTextBox       
     */
    public void setTextView(TextView tv) {
        // Label for the zoom factor, refreshed on every finger lift.
        this.tvZoom = tv;
        yesLable = true;
    }
}
