/*
 * Fetches stored results from one of three endpoints, chosen by the launching intent, and turns
 * them into named lists of numbers that an in-file view draws as lines while a legend lists them
 * as text. Each loader sorts its entries by date and passes every value through add, which keeps
 * only finite positive numbers and groups them by name in first-seen order. The loader then hands
 * the map to showSeries, the one place that updates the graph, the legend and the no-data label
 * together. The graph view holds only a reference to the last map it was given and redraws from it
 * on each draw pass.
 */
package rc.lifebee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import api.Api;
import models.objectModel.FeverModel;
import models.objectModel.MoreTestModel;
import models.objectModel.TestMasterModel;
import models.objectModel.TestsModel;
import models.responseModel.FeverResponseModel;
import models.responseModel.LabResultsResponse;
import models.responseModel.MoreTestResultResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppPrefs;
import utils.NetWorkUtils;

/**
 * Trend graph of stored results, one line per test, in date order. What it plots depends on how it
 * is opened:
 * <ul>
 * <li>extra "id" (a lab-report category, e.g. "1" blood sugar): every reading of the entries
 * lab_results returns for that category, one line per reading name;</li>
 * <li>extra "test_details" (a MoreTestModel): the results of that one test;</li>
 * <li>no extra (life streams' fever list): the recorded temperatures.</li>
 * </ul>
 * Values that are not numbers (an empty reading is stored as "NULL" or "0") are left out.
 */
public class GraphActivity extends BaseActivity {

    /**
     * Created in code in onCreate and added to graphContainer rather than inflated, so it exists
     * before the first showSeries call.
     */
    LineGraphView graphView;
    TextView tvNoData;
    LinearLayout legend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.trend_graph));

        tvNoData = findViewById(R.id.tvNoData);
        legend = findViewById(R.id.legend);
        graphView = new LineGraphView(this);
        ((FrameLayout) findViewById(R.id.graphContainer)).addView(graphView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // An empty map comes first, so the legend is cleared and the no-data label shows while the
        // request runs, or for good when there is no network.
        showSeries(new LinkedHashMap<String, List<Float>>());

        // Without a network the screen stays in that empty state and nothing is retried.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        String categoryId = getIntent().getStringExtra("id");
        MoreTestModel moreTest = getIntent().getParcelableExtra("test_details");
        // The category extra wins when both extras are present; the test extra is read only when
        // there is no category.
        if (categoryId != null) {
            loadLabResults(categoryId);
        } else if (moreTest != null) {
            getSupportActionBar().setTitle(moreTest.getTestName());
            loadMoreTestResults(moreTest);
        } else {
            getSupportActionBar().setTitle(getString(R.string.temperature));
            loadFever();
        }
    }

    @Override
    public void onTimeSet(long from, long to) {

    }

    private void loadLabResults(String categoryId) {
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("test_master_id", categoryId);
        Api.getInstance().getApiMethods().getLabResults(map).enqueue(new Callback<LabResultsResponse>() {
            @Override
            public void onResponse(Call<LabResultsResponse> call, Response<LabResultsResponse> response) {
                dismissProgressDialog();
                // An unsuccessful reply, an empty body, a failure flag or missing data leaves the
                // empty state from onCreate in place; the progress dialog is dismissed first
                // either way.
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()
                        || response.body().getData() == null) return;
                // The list is copied before sorting, so the response's own list keeps the server's
                // order.
                List<TestMasterModel> entries = new ArrayList<>(response.body().getData());
                Collections.sort(entries, new Comparator<TestMasterModel>() {
                    @Override
                    public int compare(TestMasterModel a, TestMasterModel b) {
                        // Entries whose date cannot be read get 0 from when and so sort before
                        // every dated one; Collections.sort is stable, so entries with equal times
                        // keep the server's order.
                        return Long.compare(when(a.getTestDate()), when(b.getTestDate()));
                    }
                });
                // LinkedHashMap keeps lines in the order each name first appears in date order,
                // and that order sets both the legend order and the colour each line gets.
                Map<String, List<Float>> series = new LinkedHashMap<>();
                for (TestMasterModel entry : entries) {
                    // Entries with no readings are skipped. A reading name found in only some
                    // entries gets a shorter line, because x is the index within its own list, not
                    // a date.
                    if (entry.getTestResults() == null) continue;
                    for (TestsModel reading : entry.getTestResults()) {
                        add(series, reading.getName(), reading.getValue());
                    }
                }
                showSeries(series);
            }

            @Override
            public void onFailure(Call<LabResultsResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    private void loadMoreTestResults(final MoreTestModel moreTest) {
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("test_id", moreTest.getTestId());
        Api.getInstance().getApiMethods().getMoreTestResult(map).enqueue(new Callback<MoreTestResultResponse>() {
            @Override
            public void onResponse(Call<MoreTestResultResponse> call, Response<MoreTestResultResponse> response) {
                dismissProgressDialog();
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()
                        || response.body().getData() == null) return;
                // The list is copied before sorting, as for lab results.
                List<MoreTestModel> results = new ArrayList<>(response.body().getData());
                Collections.sort(results, new Comparator<MoreTestModel>() {
                    @Override
                    public int compare(MoreTestModel a, MoreTestModel b) {
                        return Long.compare(when(a.getTest_date()), when(b.getTest_date()));
                    }
                });
                Map<String, List<Float>> series = new LinkedHashMap<>();
                for (MoreTestModel result : results) {
                    // Every result goes under the test name from the intent's model, so this path
                    // yields at most one line.
                    add(series, moreTest.getTestName(), result.getValue());
                }
                showSeries(series);
            }

            @Override
            public void onFailure(Call<MoreTestResultResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    private void loadFever() {
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("category", "1");
        map.put("action", "get");
        Api.getInstance().getApiMethods().getFeverData(map).enqueue(new Callback<FeverResponseModel>() {
            @Override
            public void onResponse(Call<FeverResponseModel> call, Response<FeverResponseModel> response) {
                dismissProgressDialog();
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()
                        || response.body().getData() == null || response.body().getData().getFevers() == null) return;
                List<FeverModel> fevers = new ArrayList<>(response.body().getData().getFevers());
                Collections.sort(fevers, new Comparator<FeverModel>() {
                    @Override
                    public int compare(FeverModel a, FeverModel b) {
                        // Fevers are ordered by comparing the date and time texts as strings, not
                        // by parsing them as the other loaders do, so the order follows the
                        // characters of date first, then time.
                        return (a.getDate() + " " + a.getTime()).compareTo(b.getDate() + " " + b.getTime());
                    }
                });
                Map<String, List<Float>> series = new LinkedHashMap<>();
                for (FeverModel fever : fevers) {
                    // All temperatures share one line, named by the localized temperature string.
                    add(series, getString(R.string.temperature), fever.getValue());
                }
                showSeries(series);
            }

            @Override
            public void onFailure(Call<FeverResponseModel> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * The moment of a result's date text ("yyyy-MM-dd, hh:mm:ss a", with or without the space, or
     * "yyyy-MM-dd"); 0 when it cannot be read.
     */
    static long when(String date) {
        // String.valueOf turns a null date into the text "null", which fails both patterns and
        // yields 0. Dropping the space after the comma lets the forms with and without that space
        // parse with the same pattern.
        String text = String.valueOf(date).replace(", ", ",");
        // The full pattern is tried before the date-only one. SimpleDateFormat.parse reads from
        // the start and ignores trailing text, so the date-only pattern would also accept a full
        // timestamp but lose its time.
        for (String format : new String[]{"yyyy-MM-dd,hh:mm:ss a", "yyyy-MM-dd"}) {
            // US locale comes first so English AM/PM markers parse on devices set to another
            // language; the device locale then covers markers written in that language.
            for (Locale locale : new Locale[]{Locale.US, Locale.getDefault()}) {
                try {
                    return new SimpleDateFormat(format, locale).parse(text).getTime();
                } catch (ParseException e) {
                    // try the next locale, then the next format
                }
            }
        }
        // 0 stands for an unreadable date, which the loaders' sorts place first.
        return 0;
    }

    /**
     * Adds a value to the named line when it is a positive number.
     */
    private static void add(Map<String, List<Float>> series, String name, String value) {
        // A null name or value is dropped without notice.
        if (name == null || value == null) return;
        float v;
        try {
            // Surrounding spaces are trimmed. Text such as "NULL" throws and is skipped. Example:
            // " 98.6 " gives 98.6, while "0" parses to 0 and is rejected below.
            v = Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return;
        }
        // Zero and negatives are dropped along with NaN and infinity, which Float.parseFloat
        // accepts as the texts "NaN" and "Infinity". A reading of exactly zero is therefore never
        // plotted.
        if (v <= 0 || Float.isNaN(v) || Float.isInfinite(v)) return;
        List<Float> points = series.get(name);
        // The list is created on the first accepted value, so a name whose values were all
        // rejected never becomes a key and gets no legend row.
        if (points == null) series.put(name, points = new ArrayList<>());
        points.add(v);
    }

    private void showSeries(Map<String, List<Float>> series) {
        graphView.setSeries(series);
        legend.removeAllViews();
        int i = 0;
        for (Map.Entry<String, List<Float>> e : series.entrySet()) {
            TextView item = new TextView(this);
            // The colour index follows the same entry order and modulo as LineGraphView.onDraw, so
            // each legend row matches its line; with seven colours, the eighth name reuses the
            // first.
            item.setTextColor(LineGraphView.COLORS[i++ % LineGraphView.COLORS.length]);
            item.setText(e.getKey() + ": " + join(e.getValue()));
            legend.addView(item);
        }
        // The label shows only when no name had any accepted value.
        tvNoData.setVisibility(series.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String join(List<Float> values) {
        StringBuilder sb = new StringBuilder();
        for (Float v : values) {
            if (sb.length() > 0) sb.append(", ");
            // Whole values print without a decimal part: 120.0 becomes "120", while 98.6 stays
            // "98.6". The v % 1 test ensures intValue is used only where truncation loses nothing.
            sb.append(v % 1 == 0 ? String.valueOf(v.intValue()) : String.valueOf(v));
        }
        return sb.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws each series as a polyline with dots: x is the position in the series, y is scaled
     * between the smallest and largest value of all series.
     */
    public static class LineGraphView extends View {
        /**
         * Line colours, cycled by series index here in onDraw and in showSeries for the legend.
         */
        static final int[] COLORS = {0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF00ACC1, 0xFF6D4C41};
        private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Holds the caller's map itself, so changes made later to that map appear on the next
         * redraw.
         */
        private Map<String, List<Float>> series = new LinkedHashMap<>();

        public LineGraphView(Context context) {
            super(context);
            axisPaint.setColor(Color.GRAY);
            axisPaint.setStrokeWidth(2f);
            linePaint.setStrokeWidth(4f);
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(24f);
        }

        /**
         * invalidate schedules a redraw with the new map.
         */
        public void setSeries(Map<String, List<Float>> series) {
            this.series = series;
            invalidate();
        }

        public Map<String, List<Float>> getSeries() {
            return series;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Plot margins in pixels: 60 on the left leaves room for the min and max labels drawn
            // at x 4, with 40 at the bottom and 20 at the top and right.
            float left = 60, top = 20, right = getWidth() - 20, bottom = getHeight() - 40;
            // Nothing is drawn until the plot area is positive, for example before layout, when
            // width and height are still 0.
            if (right <= left || bottom <= top) return;
            canvas.drawLine(left, bottom, right, bottom, axisPaint);
            canvas.drawLine(left, top, left, bottom, axisPaint);
            // min and max span every value in every series, so all lines share one y scale.
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            int maxPoints = 0;
            for (List<Float> points : series.values()) {
                for (float v : points) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
                maxPoints = Math.max(maxPoints, points.size());
            }
            // With no points at all, only the axes are drawn.
            if (maxPoints == 0) return;
            // A single distinct value would make max - min zero and divide by zero below. Widening
            // by 1 each way centres it: all values 5.0 give a range of 4 to 6, and the points land
            // at half height.
            if (max == min) {
                max += 1;
                min -= 1;
            }
            canvas.drawText(String.valueOf(max), 4, top + 20, textPaint);
            canvas.drawText(String.valueOf(min), 4, bottom, textPaint);
            // Points are spaced over the longest series' length, so shorter series end before the
            // right edge, and points at the same index need not share a date.
            float stepX = maxPoints > 1 ? (right - left) / (maxPoints - 1) : 0;
            int c = 0;
            for (List<Float> points : series.values()) {
                linePaint.setColor(COLORS[c++ % COLORS.length]);
                float px = 0, py = 0;
                for (int i = 0; i < points.size(); i++) {
                    // When each series has only one point, that point is centred horizontally.
                    float x = maxPoints > 1 ? left + i * stepX : (left + right) / 2;
                    // Linear map with min at the bottom and max at the top. Example: with min 80
                    // and max 120, a value of 100 lands halfway between them.
                    float y = bottom - (points.get(i) - min) / (max - min) * (bottom - top);
                    canvas.drawCircle(x, y, 6f, linePaint);
                    // Each segment joins a point to the previous point in the same series only.
                    if (i > 0) canvas.drawLine(px, py, x, y, linePaint);
                    px = x;
                    py = y;
                }
            }
        }
    }
}
