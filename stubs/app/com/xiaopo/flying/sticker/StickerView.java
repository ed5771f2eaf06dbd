package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sticker library's StickerView (no registry serves it): draws bitmap stickers
 * over the views below it. addSticker(Bitmap) adds one, centred (shrunk to fit) and selected; the selected
 * sticker has a border. One finger drags the sticker it went down on, two fingers pinch and rotate
 * it; a touch that goes down on no sticker is not taken, so it reaches the views below. clearSelection() clears
 * the selection, so no border is drawn into a saved picture. setLooked(true) lets all touches pass
 * to the views below, setLooked(false) takes those on stickers again.
 */
public class StickerView extends FrameLayout {

    private static class Sticker {
        final Bitmap bitmap;
        final Matrix matrix;

        Sticker(Bitmap bitmap, Matrix matrix) {
            this.bitmap = bitmap;
            this.matrix = matrix;
        }

        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix startMatrix = new Matrix();
    private Sticker selected;
    private boolean looked;
    private boolean pinching;
    private float startX;
    private float startY;
    private float startDistance;
    private float startAngle;
    private float midX;
    private float midY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /** Adds a sticker, centred and selected. */
    public void addSticker(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float scale = 1f;
        if (getWidth() > 0 && getHeight() > 0) {
            scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        selected = new Sticker(bitmap, matrix);
        stickers.add(selected);
        invalidate();
    }

    /** Clears the selection, so no border is drawn. */
    public void clearSelection() {
        selected = null;
        invalidate();
    }

    public void setLooked(boolean looked) {
        this.looked = looked;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, null);
        }
        if (selected != null) {
            float w = selected.bitmap.getWidth();
            float h = selected.bitmap.getHeight();
            float[] corners = {0, 0, w, 0, w, 0, w, h, w, h, 0, h, 0, h, 0, 0};
            selected.matrix.mapPoints(corners);
            canvas.drawLines(corners, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (looked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        selected = stickers.get(i);
                        break;
                    }
                }
                if (selected == null) {
                    invalidate();
                    return false;
                }
                startDrag(event, 0);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && event.getPointerCount() >= 2) {
                    startMatrix.set(selected.matrix);
                    startDistance = distance(event);
                    startAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    pinching = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.matrix.set(startMatrix);
                    if (pinching && event.getPointerCount() >= 2 && startDistance > 0) {
                        float scale = distance(event) / startDistance;
                        selected.matrix.postScale(scale, scale, midX, midY);
                        selected.matrix.postRotate(angle(event) - startAngle, midX, midY);
                    } else if (!pinching) {
                        selected.matrix.postTranslate(event.getX(0) - startX, event.getY(0) - startY);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down goes on dragging from where the sticker is now.
                startDrag(event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent event, int pointerIndex) {
        pinching = false;
        startX = event.getX(pointerIndex);
        startY = event.getY(pointerIndex);
        if (selected != null) {
            startMatrix.set(selected.matrix);
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
