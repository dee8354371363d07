/*
 * Builds a month calendar as a flat list of day cells for a grid view and draws each cell. The
 * constructor records today's day from the device clock and calls printMonth. printMonth fills the
 * list with the closing days of the previous month, every day of the requested month and opening
 * days of the next month. It then flags each cell whose date matches a MapperModel's date and
 * attaches those models to it. getView shows the day number, colours the text by cell kind and the
 * border by scheduled state, and a tap posts a copy of the cell's models on the default EventBus
 * or shows a toast when none are attached.
 */
package adapters.mapper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import models.objectModel.MapperModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import utils.TimeUtils;

public class GridCellAdapter extends BaseAdapter {

    private static final int DAY_OFFSET = 1;
    /**
     * These names also form the MMMM part of each cell's date string, so they must stay the US
     * English names that fmt parses back.
     */
    private final String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Indexed by zero-based month; February is stored as 28 and printMonth adds the leap day when
     * needed.
     */
    private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Grid cells in display order: grid position n shows element n.
     */
    private List<Events> list;
    private Context context;
    /**
     * Read once at construction, so a grid built before midnight keeps marking the earlier day.
     */
    private int currentDayOfMonth;
    private int currentWeekDay;
    /**
     * These three strings tag each cell's kind in Events.color, and getView compares against them
     * to pick the text colour.
     */
    private String TRAILING_DAYS = "TRAILING_DAYS";
    private String CURRENT_DAY   = "CURRENT_DAY";
    private String ALL_DAYS_IN_MONTH   = "ALL_DAYS_IN_MONTH";
    /**
     * Parses cell strings of the form year-MonthName-day; SimpleDateFormat ignores the pattern
     * width when parsing a lone numeric field, so unpadded days like 5 parse.
     */
    private DateFormat fmt;
    /**
     * When false, scheduled cells get the primary colour border instead of their model's colour.
     */
    private boolean isBgEnabled = true;
    private List<MapperModel> mapperModels;

    /**
     * month is one-based and must be 1 to 12, because printMonth subtracts one and indexes the
     * fixed arrays with it; models is iterated during construction, so it must be non-null.
     */
    public GridCellAdapter(Context context, int month, int year, List<MapperModel> models) {
        super();
        this.context = context;
        this.list = new ArrayList<Events>();

        Calendar calendar = Calendar.getInstance();
        setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
        setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

        fmt = new SimpleDateFormat("yyyy-MMMM-dd", Locale.US);
        this.mapperModels = models;
        printMonth(month, year);
    }

    /**
     * i is zero-based; values outside 0 to 11 throw ArrayIndexOutOfBoundsException.
     */
    private String getMonthAsString(int i) {
        return months[i];
    }

    public void setBgColorEnabled(boolean enabled){
        this.isBgEnabled = enabled;
    }

    private int getNumberOfDaysOfMonth(int i) {
        return daysOfMonth[i];
    }

    @Override
    public Events getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Cells are only appended, so the list must be empty on entry, as it is when the constructor
     * calls this.
     */
    private void printMonth(int mm, int yy) {

        int daysInPrevMonth;
        int prevMonth;
        int prevYear;
        int nextYear;
        int currentMonth    = mm - 1;

        int daysInMonth     = getNumberOfDaysOfMonth(currentMonth);
        int currentYear     = yy;
        int nextMonth;

        GregorianCalendar cal = new GregorianCalendar(currentYear, currentMonth, 1);

        // December rolls the next month into January of yy + 1, and January rolls the previous
        // month back to December of yy - 1; other months keep both neighbours in yy.
        if (currentMonth == Calendar.DECEMBER) {
            prevMonth = currentMonth - 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = Calendar.JANUARY;
            prevYear = currentYear;
            nextYear = currentYear + 1;
        } else if (currentMonth == Calendar.JANUARY) {
            prevMonth = Calendar.DECEMBER;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = currentMonth + 1;
            nextYear = currentYear;
            prevYear = currentYear - 1;
        } else {
            prevMonth = currentMonth - 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = currentMonth + 1;
            nextYear = currentYear;
            prevYear = currentYear;
        }

        // Zero for Sunday through six for Saturday, which is also the number of leading cells
        // before the 1st in a Sunday-first grid; this local hides the field of the same name.
        int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // The leap test uses the displayed year: February itself gains a day, and March's leading
        // cells are counted back from a 29-day February.
        if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
            if (mm == 2) {
                ++daysInMonth;
            } else if (mm == 3) {
                ++daysInPrevMonth;
            }
        }

        // The leading cells end on the previous month's last day: with the 1st on a Wednesday (3
        // leading cells) and a 30-day previous month, i = 0, 1, 2 give days 28, 29 and 30.
        for (int i = 0; i < currentWeekDay; i++) {
            list.add(new Events(TRAILING_DAYS, prevYear + "-" + getMonthAsString(prevMonth)+ "-" + ((daysInPrevMonth - currentWeekDay + 1) + i)));
        }


        int currentDay;

        int currentYearMonth = Calendar.getInstance().get(Calendar.MONTH);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        for (int i = 1; i <= daysInMonth; i++) {
            currentDay = getCurrentDayOfMonth();

            // Today's month and year come from the device clock, so only the cell matching today's
            // day, month and year is tagged CURRENT_DAY; a grid for any other month has none.
            if (i == currentDay && currentMonth == currentYearMonth && currentYear == thisYear) {
                list.add(new Events(CURRENT_DAY, currentYear + "-" + getMonthAsString(currentMonth)+ "-" + i));
            } else {
                list.add(new Events(ALL_DAYS_IN_MONTH ,
                        currentYear + "-" + getMonthAsString(currentMonth)+ "-" + i));
            }
        }

        // fill the last row with days of the next month until the grid ends on a full week
        for (int i = 0; i < list.size() % 7; i++) {
            list.add(new Events(TRAILING_DAYS, nextYear + "-" + getMonthAsString(nextMonth)+ "-" + (i + 1)));
        }

        // Compares every model with every cell, so the cost is models times cells; each cell's
        // string is parsed with fmt, and both sides pass through TimeUtils.getDate before the
        // equality test.
        for (MapperModel mapperModel : mapperModels){
            for (int i = 0; i < list.size(); i++) {

                Events event = list.get(i);

                try {
                    Date d1 = TimeUtils.getDate(mapperModel.getmDate());
                    String d2 = TimeUtils.getDate(fmt.parse(event.dateString));
                    if(d1!=null && d1.equals(TimeUtils.getDate(d2))) {
                            // A cell can collect several models, appended in mapperModels order,
                            // and the last matching model's colour becomes the border colour.
                            if(!event.isScheduled()) event.setScheduled(true);
                            event.mapperModels.add(mapperModel);
                            event.colorValue = mapperModel.getColor();
                    }
                } catch (ParseException e) {
                    // A cell whose string fails to parse is skipped for this model, and the loop
                    // goes on with the next cell.
                    e.printStackTrace();
                }



            }
        }

    }

    /**
     * One grid cell: dateString holds year-MonthName-day, color holds the kind tag rather than a
     * colour, colorValue holds the matched model's colour string, and mapperModels the models on
     * that day.
     */
    private class Events{
        String dateString;
        String color;
        String colorValue;
        boolean isScheduled;
        List<MapperModel> mapperModels = new ArrayList<>();

        Events(String color, String dateString){
            this.color = color;
            this.dateString = dateString;

        }

        List<MapperModel> getMapperModels() {
            return mapperModels;
        }

        boolean isScheduled() {
            return isScheduled;
        }

        void setScheduled(boolean scheduled) {
            isScheduled = scheduled;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder stored on convertView when there is one; the stroke, text, text colour and
     * click listener are all set again below, so a recycled cell shows nothing from its earlier
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.screen_gridcell, parent, false);

            holder = new ViewHolder();
            holder.gridCell = (TextView) row.findViewById(R.id.calendar_day_gridcell);
            // The cell background must be a GradientDrawable, otherwise this cast throws. It is
            // mutated so each cell's border colour is its own, not shared by every cell.
            holder.drawable = (GradientDrawable) holder.gridCell.getBackground().mutate();
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        final Events events = list.get(position);
        // The day is the third hyphen-separated piece; month names contain no hyphen.
        String[] day_color = events.dateString.split("-");
        String day = day_color[2];

        if(events.isScheduled()){
            if(isBgEnabled) {
                // Color.parseColor throws for a null or unrecognised colour string, and the catch
                // then falls back to the primary colour.
                try {
                    holder.drawable.setStroke(8, Color.parseColor(events.colorValue));
                }catch (Exception e){
                    holder.drawable.setStroke(8, ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));
                    e.printStackTrace();
                }
            }else {
                holder.drawable.setStroke(8, ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));
            }
        }else {
            holder.drawable.setStroke(8, Color.WHITE);
        }

        holder.gridCell.setText(day);

        // Every cell carries exactly one of the three tags, so exactly one of these three checks
        // sets the text colour.
        if (list.get(position).color.equals(TRAILING_DAYS)) {
            holder.gridCell.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.gray_dark_bg, null));
        }

        if (list.get(position).color.equals(ALL_DAYS_IN_MONTH)) {
            holder.gridCell.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
        }

        if (list.get(position).color.equals(CURRENT_DAY)) {
            holder.gridCell.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.red, null));
        }

        holder.gridCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every bind and holds this position's Events; a fresh
                // list is posted, so subscribers get their own copy rather than the cell's list.
                if(events.isScheduled){
                        List<MapperModel> modelList = new ArrayList<>();
                        modelList.addAll(events.getMapperModels());
                        EventBus.getDefault().post(modelList);
                }else Toast.makeText(context, "No MAPPER", Toast.LENGTH_SHORT).show();
            }
        });

        return row;

    }

    private int getCurrentDayOfMonth() {
        return currentDayOfMonth;
    }

    private void setCurrentDayOfMonth(int currentDayOfMonth) {
        this.currentDayOfMonth = currentDayOfMonth;
    }

    private void setCurrentWeekDay(int currentWeekDay) {
        this.currentWeekDay = currentWeekDay;
    }

    /**
     * Caches the day text view and its mutated background, so reuse skips the lookups.
     */
    static class ViewHolder
    {
        TextView gridCell;
        GradientDrawable drawable;
    }
}
