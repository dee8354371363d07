package utils.views.hexagon.library.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import utils.views.hexagon.library.OnMenuItemClickedListener;

/**
 * A honeycomb of hexagon tiles. Each tile is added at a position that packs its row and its column:
 * {@code position = (row << 16) | column}. Columns count half tiles, so a row holds either the odd
 * columns (1, 3, ...) or the even ones (0, 2, 4, ...) and the rows interlock: e.g. 1 and 3 form
 * the top row, 65536 / 65538 / 65540 the row below it (columns 0, 2, 4).
 * The honeycomb is scaled to fit the view and centred in it; a tap on a tile is passed to the
 * {@link OnMenuItemClickedListener}.
 */
public class HexagonMenu extends ViewGroup {

    /** Height of a pointy-top hexagon per unit of its width: 2 / sqrt(3). */
    private static final float HEIGHT_PER_WIDTH = (float) (2 / Math.sqrt(3));

    private OnMenuItemClickedListener listener;

    public HexagonMenu(Context context) {
        super(context);
    }

    public HexagonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexagonMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMenuItemClickedListener(OnMenuItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a tile at the given position (see the class comment) and returns it for setting its
     * image and text. The top-left (1) and top-right (3) tiles are their own kinds.
     */
    public HexagonMenuItem add(int position) {
        HexagonMenuItem item;
        if (position == 1) {
            item = new MenuItemTopLeft(getContext(), this);
        } else if (position == 3) {
            item = new MenuItemTopRight(getContext(), this);
        } else {
            item = new HexagonMenuItem(getContext(), this, position);
        }
        addView(item);
        return item;
    }

    /** Called by a tile when it is tapped. */
    void onItemClicked(HexagonMenuItem item) {
        if (listener != null) {
            listener.onClick(item);
        }
    }

    private int maxRow() {
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HexagonMenuItem) {
                max = Math.max(max, ((HexagonMenuItem) child).getRow());
            }
        }
        return max;
    }

    private int maxColumn() {
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HexagonMenuItem) {
                max = Math.max(max, ((HexagonMenuItem) child).getColumn());
            }
        }
        return max;
    }

    /** Width of one tile so that the whole honeycomb fits into the given space. */
    private float tileWidth(int width, int height) {
        // columns are half tiles: the honeycomb is (maxColumn + 2) half tiles wide
        float byWidth = width * 2f / (maxColumn() + 2);
        // rows overlap by a quarter tile height: (0.75 * maxRow + 1) tile heights high
        float byHeight = height / ((0.75f * maxRow() + 1) * HEIGHT_PER_WIDTH);
        if (height <= 0) {
            return byWidth;
        }
        return Math.min(byWidth, byHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = 0;
        }
        float w = tileWidth(width, height);
        int tileW = Math.round(w);
        int tileH = Math.round(w * HEIGHT_PER_WIDTH);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(tileW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(tileH, MeasureSpec.EXACTLY));
        }
        int wantedHeight = Math.round((0.75f * maxRow() + 1) * w * HEIGHT_PER_WIDTH);
        setMeasuredDimension(width, resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        float w = tileWidth(width, height);
        float h = w * HEIGHT_PER_WIDTH;
        float totalW = (maxColumn() + 2) * w / 2f;
        float totalH = (0.75f * maxRow() + 1) * h;
        float left0 = (width - totalW) / 2f;
        float top0 = (height - totalH) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof HexagonMenuItem)) {
                continue;
            }
            HexagonMenuItem item = (HexagonMenuItem) child;
            int left = Math.round(left0 + item.getColumn() * w / 2f);
            int top = Math.round(top0 + item.getRow() * 0.75f * h);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
