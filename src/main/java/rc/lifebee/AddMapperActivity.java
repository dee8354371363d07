/*
 * Records a "mapper" entry (category, optional custom name, date, time, colour and severity),
 * stores it in the local database and then sends it to the server. onCreate wires the views,
 * defaults the date and time to now, and fills the category spinner. Picking a category reuses the
 * colour of a stored entry that matches it. The date and time pickers report back through
 * onDateSet and onTimeSet. addMapper checks the input, saves the model, clears the form and, if
 * the network is up, calls Api.addMapper. The server's BaseResponse is handled by the EventBus
 * subscriber onMapperAdded, which closes the screen on success.
 */
package rc.lifebee;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.objectModel.MapperModel;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.query.Select;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddMapperActivity extends BaseActivity implements View.OnClickListener, DatePickerCallback, TimePickerCallback {

    Spinner spinnerCategory;
    TextView tvDate, tvTime;
    View btnPickColor, btnAdd,btnCancel, viewNameContainer, viewSpinnerContainer;
    EditText etName;
    protected LinearLayout colorContainer;
    /**
     * Held as a "#..." string because it is stored on the model and read back with
     * Color.parseColor. It is replaced by a category lookup or by the picker.
     */
    String color = "#000000";
    protected Spinner spinnerSeverity;
    /**
     * The selected entry is stored as text, so "Not Applicable" is saved literally rather than as
     * a number.
     */
    String severity[] = {"1","2","3","4","5","Not Applicable"};


    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_mapper);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.add_mapper));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvDate = findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvTime);
        etName = findViewById(R.id.etName);
        spinnerCategory = findViewById(R.id.spinnerCategory);
        btnPickColor = findViewById(R.id.btnPickColor);
        btnAdd = findViewById(R.id.btnOk);
        btnCancel = findViewById(R.id.btnCancel);
        viewNameContainer = findViewById(R.id.nameContainer);
        viewSpinnerContainer = findViewById(R.id.spinnerContainer);
        colorContainer = (LinearLayout) findViewById(R.id.colorContainer);
        spinnerSeverity = findViewById(R.id.spinnerSeverity);
        spinnerSeverity.setAdapter(new ArrayAdapter(AddMapperActivity.this, android.R.layout.simple_spinner_dropdown_item, severity));

        tvDate.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnPickColor.setOnClickListener(this);

        // Defaults to the current moment. These strings are what addMapper validates and saves.
        tvDate.setText(TimeUtils.getDate(new Date()));
        tvTime.setText(TimeUtils.getTime24(new Date()));

        loadAllCategory();

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String category = (String) adapterView.getSelectedItem();

                loadByCategory(category);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void loadAllCategory() {
        // Grouping by otherValue gives one row per distinct stored category. Because "Other"
        // entries keep the typed name in otherValue, custom names the user entered earlier show up
        // as choices.
        List<MapperModel> allMapperCat = new Select().distinct().from(MapperModel.class).groupBy("otherValue").execute();

        ArrayList<String> allCategories = new ArrayList<>();
        ArrayList<String> quickCategories = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.illnesses)));

        for (MapperModel m : allMapperCat) {
            allCategories.add(m.getOtherValue());
        }

        // Built-in illnesses are added only if they are not already stored, and "Other" always
        // comes last. For example, stored ["Flu"] and resource ["Cold","Flu"] give
        // ["Flu","Cold","Other"].
        for (String s : quickCategories) {
            if (!allCategories.contains(s)) {
                allCategories.add(s);
            }

        }

        allCategories.add("Other");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, allCategories);

        spinnerCategory.setAdapter(adapter);
    }

    private void loadByCategory(String category) {
        // The category must equal otherValue exactly, and the first hit wins. "Flu" therefore
        // does not pick up the colour of "Stomach Flu".
        MapperModel mapperModel = new Select().from(MapperModel.class).where("otherValue = ?", category).executeSingle();

        if (mapperModel != null) {
            btnPickColor.setBackgroundColor(Color.parseColor(mapperModel.getColor()));
            color = mapperModel.getColor();
            colorContainer.setVisibility(View.VISIBLE);

        } else {
            // When there is no match, color keeps whatever was chosen last, from an earlier
            // category or the picker, rather than going back to black.
            colorContainer.setVisibility(View.VISIBLE);

        }

        // Only "Other" shows the free-text name field that addMapper then requires.
        if (category.equals("Other")) {
            viewNameContainer.setVisibility(View.VISIBLE);
            colorContainer.setVisibility(View.VISIBLE);
        } else {
            viewNameContainer.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvDate:

                DatePickerFragmentDialog.newInstance().show(getSupportFragmentManager(), "DatePickerFragmentDialog");

                break;
            case R.id.tvTime:

                TimePickerFragmentDialog.newInstance(true).show(getSupportFragmentManager(), "TimePickerFragmentDialog");

                break;
            case R.id.btnOk:
                addMapper();
                break;

            case R.id.btnCancel:
                finish();
                break;

            case R.id.btnPickColor:
                pickColor();
                break;
            default:
        }
    }

    @Override
    public void onDateSet(long selectedDate) {
        Date date = new Date(selectedDate);
        tvDate.setText(TimeUtils.getDate(date));
    }

    /**
     * Only startTime is used; endTime is ignored.
     */
    @Override
    public void onTimeSet(long startTime, long endTime) {
        Date date = new Date(startTime);
        tvTime.setText(TimeUtils.getTime24(date));
    }

    private void addMapper() {
        String date = tvDate.getText().toString();
        if (date.isEmpty()) {
            tvDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.date)));
            return;
        }

        // A date later than now is rejected before the time is even checked.
        if(TimeUtils.getDate(date).after(new Date())){
            toast(getString(R.string.future_event));
            return;
        }

        String time = tvTime.getText().toString();
        if (time.isEmpty()) {
            tvTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
            return;
        }

        MapperModel mapperModel = new MapperModel();

        mapperModel.setmDate(date);
        mapperModel.setmTime(time);

        // For "Other", name is saved as "Other" and the typed text goes into otherValue. That is
        // what loadAllCategory groups on.
        if (spinnerCategory.getSelectedItem().equals("Other")) {
            String name = etName.getText().toString();
            if (name.isEmpty()) {
                etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.category)));
                return;
            } else {
                mapperModel.setName((String) spinnerCategory.getSelectedItem());
                mapperModel.setOtherValue(name);
            }

        } else {
            mapperModel.setName((String) spinnerCategory.getSelectedItem());
            mapperModel.setOtherValue((String) spinnerCategory.getSelectedItem());
        }

        // Combine date and time
        mapperModel.setDates(date + " " + time);

        // The first save gives the model its database id. setId then copies that id into the
        // string id field, and the second save stores the colour, that id and the severity.
        mapperModel.save();

        mapperModel.setColor(color);
        mapperModel.setId(String.valueOf(mapperModel.getId()));
        mapperModel.setSeverity(spinnerSeverity.getSelectedItem().toString());
        mapperModel.save();

        toast(getString(R.string.saved));

        // The fields are cleared even when the network step below does not run. In that case the
        // entry stays saved only locally, and pressing Add again fails the empty-date check.
        tvDate.setText("");
        tvTime.setText("");
        etName.getText().clear();


        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        } else {
            ArrayList<MapperModel> mapperModels = new ArrayList<>();
            mapperModels.add(mapperModel);

            HashMap<String, Object> params = new HashMap<>();
            params.put("auth_key", AppPrefs.getInstance(AddMapperActivity.this).getAuthKey());

            // A list holding only the new model, sent under "data".
            params.put("data", mapperModels);

            // Returns nothing here; the outcome reaches onMapperAdded as a BaseResponse event.
            Api.getInstance().addMapper(params);
        }
    }

    @Subscribe
    public void onMapperAdded(BaseResponse baseResponse) {

        // On failure, only the inactive-profile message triggers the "inactiveUser" broadcast.
        // Other failures leave the screen open without a message.
        if (baseResponse.isSuccess()) {
            setResult(RESULT_OK, getIntent());
            toast(baseResponse.getMessage());
            finish();

        } else {
            if (baseResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                RxBus.publish("inactiveUser");
            }
        }
    }

    /**
     * The dialog always opens on colorPrimary, not on the current colour. Only the OK button
     * changes color.
     */
    private void pickColor() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null))
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // toHexString of an opaque ARGB value gives eight digits, e.g. 0xFFFF0000
                        // becomes "#ffff0000", which parseColor reads as alpha, red, green, blue.
                        color = "#" + Integer.toHexString(selectedColor);
                        btnPickColor.setBackgroundColor(Color.parseColor(color));
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
