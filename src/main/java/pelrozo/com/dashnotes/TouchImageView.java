/*
 * Shows a bitmap that the user can pinch to zoom between minZoom and maxZoom and drag to pan, all
 * through a single Matrix applied in MATRIX scale type. onMeasure fits the bitmap into the view,
 * centers it and resets currentZoom to 1. It also sets origWidth, origHeight, the offsets and the
 * pan limits, which both the touch listener and ScaleListener read. Each touch event goes first to
 * the ScaleGestureDetector; the listener then tracks the DRAG and NONE modes, clamps panning and
 * treats a near-still tap as a click. onMeasure divides by the bitmap size recorded in
 * setImageBitmap, so a bitmap should be set before measuring.
 */
package pelrozo.com.dashnotes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends AppCompatImageView
{

    /**
     * The current transform: the zoom sits in the scale entries and the pan in MTRANS_X/Y, which
     * are read back into matrixValues before each clamp.
     */
    Matrix matrix = new Matrix();

    //Variabel pada touch event yang merupakan mode touch
    int touchMode = NONE;
 
    /**
     * lastTouch is the previous point of the current drag and gives the delta for each move;
     * startTouch is the down point and tells a tap from a drag.
     */
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();
 
 
    Context context;
 
    float minZoom = 1f;
    float maxZoom = 3f;
    float[] matrixValues;
 
    /**
     * Zoom relative to the fitted size set in onMeasure, so 1 means the whole bitmap fits inside
     * the view.
     */
    float currentZoom = 1f;
 
    float viewWidth, viewHeight;
 
    ScaleGestureDetector scaleDetector;
 
    float origWidth, origHeight;
    float bitmapWidth, bitmapHeight;
 
    /**
     * Half the empty space left on each axis after fitting; the image is centered by these
     * amounts.
     */
    float offsetY;
    float offsetX;

    /**
     * How far the image may move left or up, as a positive amount, at currentZoom; the pan values
     * are kept between -maxTrans and 0.
     */
    float maxTransX;
    float maxTransY;

    public void setMaxZoom(float x){
        maxZoom = x;
    }

    public TouchImageView(Context context)
    {
        super(context);
        init(context);
    }


    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
 

    private void init(Context context)
    {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);

        setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                //Melakukan Scaling
                scaleDetector.onTouchEvent(event);
                // Values are read after the scale detector has run, so x and y already include any
                // zoom this event applied.
                matrix.getValues(matrixValues);
 
                //Posisi X dan Y dari Matrix
                float x = matrixValues[Matrix.MTRANS_X];
                float y = matrixValues[Matrix.MTRANS_Y];
 
                //Posisi sentuhan saat ini
                PointF curr = new PointF(event.getX(), event.getY());
                 
                switch (event.getAction())
                {
                    //Ketika disentuh
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(event.getX(), event.getY());
                        startTouch.set(lastTouch);
                        touchMode = DRAG;
                        break;
                     
                    //Ketika tidak di sentuh
                    case MotionEvent.ACTION_UP:
                        touchMode = NONE;
                        // The distances are truncated to int, so a finger that ends less than 3
                        // pixels from the down point on both axes, e.g. 2.9 by 1, still triggers
                        // performClick.
                        int xDiff = (int) Math.abs(curr.x - startTouch.x);
                        int yDiff = (int) Math.abs(curr.y - startTouch.y);
                        if (xDiff < 3 && yDiff < 3)
                            performClick();
                        break;


                    // Lifting one finger of a pinch ends the drag, so the remaining finger does
                    // not pan until a new ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        break;


                    case MotionEvent.ACTION_MOVE:

                        // Moves pan only in DRAG mode; ScaleListener switches the mode to ZOOM
                        // during a pinch, which blocks panning.
                        if (touchMode == DRAG) {

                            float deltaX = curr.x - lastTouch.x;
                            float deltaY = curr.y - lastTouch.y;

                            float actW = Math.round(origWidth * currentZoom);
                            float actH = Math.round(origHeight * currentZoom);

                            // When the zoomed image is narrower than the view, horizontal panning
                            // is locked and only y is clamped to between -maxTransY and 0. The
                            // next branch does the same with the axes swapped, and the last one
                            // clamps both. Example: y -350 and deltaY -100 with maxTransY 400 give
                            // -450, so deltaY becomes -50 and the image stops at -400.
                            if (actW < viewWidth) {
                                deltaX = 0f;
                                if (y + deltaY > 0)
                                    deltaY = -y;
                                else if (y + deltaY < -maxTransY)
                                    deltaY = -(y + maxTransY);
                            } else if (actH < viewHeight) {
                                deltaY = 0f;
                                if (x + deltaX > 0)
                                    deltaX = -x;
                                else if (x + deltaX < -maxTransX)
                                    deltaX = -(x + maxTransX);
                            } else {
                                if (x + deltaX > 0) {
                                    deltaX = -x;
                                } else if (x + deltaX < -maxTransX) {
                                    deltaX = -(x + maxTransX);
                                }

                                if (y + deltaY > 0) {
                                    deltaY = -y;
                                } else if (y + deltaY < -maxTransY) {
                                    deltaY = -(y + maxTransY);
                                }
                            }


                            //Melakukan translasi
                            matrix.postTranslate(deltaX, deltaY);
                            // lastTouch advances only on a move, so each delta measures from the
                            // previous event.
                            lastTouch.set(curr.x, curr.y);
                        }
                        break;
                }
                setImageMatrix(matrix);
                invalidate();
                return true;
            }
        });
    }
 

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 
        // The smaller ratio makes the whole bitmap fit. E.g. 400x300 in an 800x800 view gives
        // ratios 2 and 2.67, so the scale is 2 and the image is 800x600, giving offsetX 0 and
        // offsetY 100.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
 

        //Rasio dari view dan gambar
        float widthRatio = viewWidth / bitmapWidth;
        float heightRatio = viewHeight / bitmapHeight;

        float minRatio = Math.min(widthRatio, heightRatio);

        // setScale replaces the whole matrix, so any earlier zoom or pan is discarded along with
        // the reset of currentZoom.
        matrix.setScale(minRatio, minRatio);
        setImageMatrix(matrix);
        currentZoom = 1f;


        //Tinggi dan lebar gambar asli ketika sudah di Scale
        float scaledHeight = minRatio * bitmapHeight;
        float scaledWidth = minRatio * bitmapWidth;


        offsetY = viewHeight - scaledHeight;
        offsetX = viewWidth - scaledWidth;


        offsetY = offsetY / 2;
        offsetX = offsetX / 2;
        matrix.postTranslate(offsetX, offsetY);
 

        //Perhitungan ukuran aktual gambar di dalam View
        origWidth = viewWidth - (2 * offsetX);
        origHeight = viewHeight - (2 * offsetY);
        //Perhitungan Max Translasi
        maxTransX = viewWidth * currentZoom - viewWidth - 2*offsetX*currentZoom;
        maxTransY = viewHeight * currentZoom - viewHeight - 2*offsetY*currentZoom;
        setImageMatrix(matrix);
    }
 
    @Override
    public void setImageBitmap(Bitmap b)
    {
        super.setImageBitmap(b);
 
        // A null bitmap keeps the previous size.
        if (b != null)
        {
            bitmapWidth = b.getWidth();
            bitmapHeight = b.getHeight();
        }
 
    }


    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
 
    /**
     * Handles each pinch step after onScaleBegin. It scales about the view center or the pinch
     * focus, then pulls the image back inside the pan limits.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
 
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            touchMode = ZOOM;
            return true;
        }
 
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Each step is limited to a 5 percent change, so a fast pinch with a factor of 1.3
            // still zooms by only 1.05 per event.
            float mScaleFactor = (float) Math.min(Math.max(.95f, detector.getScaleFactor()), 1.05);
            float origScale = currentZoom;

            currentZoom *= mScaleFactor;
 

            //Membatasi Nilai Zoom
            if (currentZoom > maxZoom)
            {
                // Recomputing the factor makes the matrix land exactly on the limit. E.g. 2.9
                // times 1.05 gives 3.045, so the factor becomes 3/2.9, about 1.034.
                currentZoom = maxZoom;
                mScaleFactor = maxZoom / origScale;
            }
            else if (currentZoom < minZoom)
            {
                currentZoom = minZoom;
                mScaleFactor = minZoom / origScale;
            }

            //Memperbaharui nilai max Translasi
            maxTransX = viewWidth * currentZoom - viewWidth - 2*offsetX*currentZoom;
            maxTransY = viewHeight * currentZoom - viewHeight - 2*offsetY*currentZoom;
 

            //Apabila ukuran original sudah pas dengan view atau bahkan lebih kecil
            //makan ukuran gambar akan scale sesuai kecilnya view
            if (origWidth * currentZoom <= viewWidth || origHeight * currentZoom <= viewHeight)
            {
                // While the image still fits on at least one axis, scaling about the view center
                // keeps a centered axis centered.
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth/2, viewHeight/2);
                // Only shrinking needs clamping, because scaling up about a point inside the view
                // moves no edge inward.
                if (mScaleFactor < 1) {
                    matrix.getValues(matrixValues);
                    float x = matrixValues[Matrix.MTRANS_X];
                    float y = matrixValues[Matrix.MTRANS_Y];
                    if (mScaleFactor < 1) {
                        float actW = Math.round(origWidth * currentZoom);
                        if (actW < viewWidth) {
                            if (y < -maxTransY)
                                matrix.postTranslate(0, -(y + maxTransY));
                            else if (y > 0)
                                matrix.postTranslate(0, -y);
                        } else {
                            if (x < -maxTransX)
                                matrix.postTranslate(-(x + maxTransX), 0);
                            else if (x > 0)
                                matrix.postTranslate(-x, 0);
                        }
                    }
                }
            }
            else
            {
                // Once the image overflows the view on both axes, zoom follows the pinch focus
                // point.
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
                matrix.getValues(matrixValues);
                float x = matrixValues[Matrix.MTRANS_X];
                float y = matrixValues[Matrix.MTRANS_Y];
                // The same clamp as in dragging keeps each pan value between -maxTrans and 0 after
                // shrinking.
                if (mScaleFactor < 1) {
                    if (x < -maxTransX)
                        matrix.postTranslate(-(x + maxTransX), 0);
                    else if (x > 0)
                        matrix.postTranslate(-x, 0);
                    if (y < -maxTransY)
                        matrix.postTranslate(0, -(y + maxTransY));
                    else if (y > 0)
                        matrix.postTranslate(0, -y);
                }
            }
            // Returning true marks the event handled, so the detector measures the next factor
            // from this event rather than accumulating.
            return true;
 
        }
    }

}
