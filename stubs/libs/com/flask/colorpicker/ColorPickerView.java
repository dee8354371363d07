/*
 * Stand-in for com.flask.colorpicker.ColorPickerView (colour picker library, not served by any
 * Maven registry). Instead of a colour wheel it shows a grid of swatches: `density` hues across,
 * from light to dark down, and a grey row; tapping a swatch selects its colour.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /** Shape of the swatches. */
    public enum WHEEL_TYPE { CIRCLE }

    private static final float[] LIGHTNESS = {0.85f, 0.7f, 0.55f, 0.4f, 0.25f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    /**
     * Only CIRCLE exists in this stub; the real library also has a FLOWER wheel type.
     */
    private WHEEL_TYPE wheelType = WHEEL_TYPE.CIRCLE;
    private int[][] colors;
    private int selectedColor = Color.BLACK;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        rebuild();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        rebuild();
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setInitialColor(int color) {
        // The alpha byte is forced to 0xFF, so an initial colour always becomes opaque here, while
        // the real picker can keep a colour's alpha when its alpha slider is on.
        selectedColor = color | 0xFF000000;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private void rebuild() {
        colors = new int[LIGHTNESS.length + 1][density];
        for (int col = 0; col < density; col++) {
            float hue = 360f * col / density;
            for (int row = 0; row < LIGHTNESS.length; row++) {
                colors[row][col] = hsl(hue, 0.8f, LIGHTNESS[row]);
            }
            int grey = Math.round(255f * col / (density - 1));
            colors[LIGHTNESS.length][col] = Color.rgb(grey, grey, grey);
        }
        requestLayout();
        invalidate();
    }

    private static int hsl(float h, float s, float l) {
        float c = (1 - Math.abs(2 * l - 1)) * s;
        float x = c * (1 - Math.abs((h / 60f) % 2 - 1));
        float m = l - c / 2;
        float r, g, b;
        if (h < 60) { r = c; g = x; b = 0; }
        else if (h < 120) { r = x; g = c; b = 0; }
        else if (h < 180) { r = 0; g = c; b = x; }
        else if (h < 240) { r = 0; g = x; b = c; }
        else if (h < 300) { r = x; g = 0; b = c; }
        else { r = c; g = 0; b = x; }
        return Color.rgb(Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = Math.round(density * 32 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, width * colors.length / density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / density;
        for (int row = 0; row < colors.length; row++) {
            for (int col = 0; col < density; col++) {
                float cx = col * cell + cell / 2, cy = row * cell + cell / 2;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors[row][col]);
                if (wheelType == WHEEL_TYPE.CIRCLE) {
                    canvas.drawCircle(cx, cy, cell * 0.4f, paint);
                }
                if (colors[row][col] == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cell * 0.08f);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawCircle(cx, cy, cell * 0.46f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // A swatch is chosen only when the finger lifts, while the real view also tracks the
        // nearest colour as the finger moves.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = (float) getWidth() / density;
            int col = (int) (event.getX() / cell), row = (int) (event.getY() / cell);
            if (cell > 0 && row >= 0 && row < colors.length && col >= 0 && col < density) {
                selectedColor = colors[row][col];
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
