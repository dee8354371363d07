package rc.lifebee.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.rules.ExternalResource;

import utils.TimeUtils;

/**
 * Runs each test at mid-morning local time, whatever the wall clock says
 * ({@code @Rule public final Daytime daytime = new Daytime();}). Screens that plan reminders for
 * the rest of today would otherwise behave differently near midnight. The rule sets the JVM
 * default time zone to the whole-hour GMT offset at which it is now 10 o'clock. The app reads time
 * through Calendar, Date and SimpleDateFormat, which follow that zone. The one exception is
 * TimeUtils's shared formatters: they keep the zone in force when the class was loaded, which may
 * have been in an earlier test, so they get the zone too. Everything is put back afterwards.
 */
public final class Daytime extends ExternalResource {
    private static final int LOCAL_HOUR = 10;

    private TimeZone previous;
    private final Map<DateFormat, TimeZone> formats = new LinkedHashMap<>();

    @Override
    protected void before() throws Throwable {
        previous = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = LOCAL_HOUR - utcHour;
        if (offset < -12) offset += 24;
        TimeZone zone = TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
        for (Field field : TimeUtils.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && DateFormat.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                DateFormat format = (DateFormat) field.get(null);
                formats.put(format, format.getTimeZone());
                format.setTimeZone(zone);
            }
        }
        TimeZone.setDefault(zone);
    }

    @Override
    protected void after() {
        TimeZone.setDefault(previous);
        for (Map.Entry<DateFormat, TimeZone> saved : formats.entrySet()) {
            saved.getKey().setTimeZone(saved.getValue());
        }
        formats.clear();
    }
}
