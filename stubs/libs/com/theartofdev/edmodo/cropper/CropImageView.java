/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView (image cropper library, not served by
 * any Maven registry). The crop view of CropImageActivity: shows the image with a crop frame the
 * user drags (inside the frame moves it, near a corner resizes it).
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the bitmap scaled to fit and centred, dims the area outside a crop frame that starts 10%
 * inside the image, and lets the user resize the frame by dragging near a corner or move it by
 * dragging inside it. getCroppedImage maps the frame back to bitmap pixels. Unlike the library
 * class, which is a FrameLayout and whose Guidelines also has ON_TOUCH, this stub is a plain View
 * and its Guidelines has only OFF and ON.
 */
public class CropImageView extends View {

    /** Whether rule-of-thirds lines are drawn inside the crop frame. */
    public enum Guidelines { OFF, ON }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    /** Crop frame in view coordinates. */
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON;
    private int dragCorner = -1;
    private float lastX, lastY;

    /**
     * Only the Context constructor exists, so, unlike the library class, this view cannot be
     * inflated from a layout file.
     */
    public CropImageView(Context context) {
        super(context);
    }

    void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        frame.setEmpty();
        requestLayout();
        invalidate();
    }

    /** The part of the image inside the crop frame. */
    Bitmap getCroppedImage() {
        layoutImage();
        if (bitmap == null || imageRect.isEmpty()) {
            // Not laid out (never shown): the whole image.
            return bitmap;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        Rect r = new Rect(
                Math.round((frame.left - imageRect.left) * scale), Math.round((frame.top - imageRect.top) * scale),
                Math.round((frame.right - imageRect.left) * scale), Math.round((frame.bottom - imageRect.top) * scale));
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame.setEmpty();
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        if (frame.isEmpty()) {
            frame.set(imageRect);
            frame.inset(w * 0.1f, h * 0.1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutImage();
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawRect(frame, paint);
        if (guidelines == Guidelines.ON) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3, y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float touch = 24 * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = -1;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < touch && Math.abs(y - corners[i][1]) < touch) {
                        dragCorner = i;
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                float min = 2 * touch;
                if (dragCorner == 0 || dragCorner == 2) frame.left = clamp(frame.left + dx, imageRect.left, frame.right - min);
                if (dragCorner == 1 || dragCorner == 3) frame.right = clamp(frame.right + dx, frame.left + min, imageRect.right);
                if (dragCorner == 0 || dragCorner == 1) frame.top = clamp(frame.top + dy, imageRect.top, frame.bottom - min);
                if (dragCorner == 2 || dragCorner == 3) frame.bottom = clamp(frame.bottom + dy, frame.top + min, imageRect.bottom);
                if (dragCorner == -1 && frame.contains(lastX, lastY)) {
                    frame.offset(clamp(dx, imageRect.left - frame.left, imageRect.right - frame.right),
                            clamp(dy, imageRect.top - frame.top, imageRect.bottom - frame.bottom));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
