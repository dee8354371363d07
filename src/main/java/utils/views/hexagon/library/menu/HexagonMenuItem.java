package utils.views.hexagon.library.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

/**
 * One pointy-top hexagon tile of a {@link HexagonMenu}: a fill colour or an image clipped to the
 * hexagon, with a centred text. The text is also the tile's key for its listener
 * ({@link #getText()}). Only taps inside the hexagon count.
 */
public class HexagonMenuItem extends View {

    private final HexagonMenu menu;
    private final int position;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path hexagon = new Path();
    private final Region hexagonRegion = new Region();
    private int backgroundColor = Color.rgb(255, 193, 7);
    private Bitmap backgroundImg;
    private String text;

    HexagonMenuItem(Context context, HexagonMenu menu, int position) {
        super(context);
        this.menu = menu;
        this.position = position;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HexagonMenuItem.this.menu.onItemClicked(HexagonMenuItem.this);
            }
        });
    }

    /** The packed position this tile was added at. */
    public int getPosition() {
        return position;
    }

    int getRow() {
        return position >> 16;
    }

    int getColumn() {
        return position & 0xFFFF;
    }

    /** Sets the hexagon's fill colour (the view's own rectangle stays clear). */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    /** Shows the drawable resource (a bitmap) clipped to the hexagon, in place of the fill colour. */
    public void setBackgroundImg(int resId) {
        backgroundImg = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        setContentDescription(text);
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hexagon.reset();
        hexagon.moveTo(w / 2f, 0);
        hexagon.lineTo(w, h / 4f);
        hexagon.lineTo(w, h * 3 / 4f);
        hexagon.lineTo(w / 2f, h);
        hexagon.lineTo(0, h * 3 / 4f);
        hexagon.lineTo(0, h / 4f);
        hexagon.close();
        hexagonRegion.setPath(hexagon, new Region(0, 0, Math.max(w, 1), Math.max(h, 1)));
        textPaint.setTextSize(Math.max(h / 8f, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipPath(hexagon);
        if (backgroundImg != null) {
            canvas.drawBitmap(backgroundImg,
                    new Rect(0, 0, backgroundImg.getWidth(), backgroundImg.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), imagePaint);
        } else {
            fillPaint.setColor(backgroundColor);
            canvas.drawPath(hexagon, fillPaint);
        }
        canvas.restore();
        if (text != null) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the corners of the rectangle outside the hexagon belong to the neighbouring tiles
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && !hexagonRegion.isEmpty()
                && !hexagonRegion.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
