/*
 * Lists time-in-range records, one row each, showing the created date, the result and a test name
 * read from AppPrefs. A row's button stores that record's date and id in AppPrefs and then opens
 * TriRangeWebView, which reads them back to load a graph, so the storing must happen first. The
 * row's more button opens a delete menu and then a confirmation dialog; confirming stores the id
 * and hands the record to DeleteListener, and updateList removes the row from the list.
 */
package adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;

import java.util.List;

import models.responseModel.TimeRangeDataList;

import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

import utils.AppPrefs;

public class TriRangeAdapter extends RecyclerView.Adapter<TriRangeAdapter.ViewHolder> {
    private List<TimeRangeDataList> list;
    Context c;
    private DeleteListener deleteListener;
    /**
     * Record of the row bound most recently; each bind overwrites it.
     */
    TimeRangeDataList investigationModel;
    String str;


    class ViewHolder extends RecyclerView.ViewHolder {
        View btnMore;
        TextView tvDate;
        TextView tvResult;
        TextView tvGraph;
        Button Button;
        TextView testName;
        ImageView  imageView;


        public ViewHolder(View view) {
            super(view);

            btnMore = view.findViewById(R.id.imageButton);
            tvDate = (TextView) view.findViewById(R.id.line1);
            tvResult = (TextView) view.findViewById(R.id.line2);
            Button=(Button) view.findViewById(R.id.textView30);
            testName=(TextView)view.findViewById(R.id.textView29);


            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the position can be -1 if the
                    // row is being removed; such a click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(v.getContext(), v, position);

                }
            });
        }
    }

    public TriRangeAdapter(Context context, List<TimeRangeDataList> list,DeleteListener deleteListener) {
        this.list = list;
        this.c = context;
        this.deleteListener = deleteListener;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tri_range_list, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Context context = holder.btnMore.getContext();
        investigationModel = list.get(position);

        Log.d("trder", "loiok" + investigationModel.getDate());
        holder.tvDate.setText(context.getString(R.string.created_on) + investigationModel.getDate() + " " + investigationModel.getTime());
        Log.d("trderiddi","loiok"+investigationModel.getId());
        if (investigationModel.getResult() != null) {
            holder.tvResult.setText(investigationModel.getResult());
        } else {
            holder.tvResult.setText("");
        }
       String  testName= AppPrefs.getInstance(context).getTestName();
        // The test name comes from preferences, so every row shows the same name followed by its
        // own timings in brackets.
        holder.testName.setText("Test :" + testName+ "("+investigationModel.getTimeInRangeTimings()+")" );
        Log.d("trder", "loiok" + investigationModel.getDate());
        // This listener keeps the position from bind time rather than reading it from the holder
        // at click time.
        holder.Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before the activity starts, because TriRangeWebView reads the stored
                // date in its onCreate.
                getData(position);
                Log.d("testlog", "logtest" + AppPrefs.getInstance(FacebookSdk.getApplicationContext()).getDateTriRange());
                Intent intent = new Intent(FacebookSdk.getApplicationContext(), TriRangeWebView.class);
                context.startActivity(intent);

            }
        });

    }

    /**
     * Opens the delete menu next to the tapped view; every item click returns true as handled, and
     * only action_delete goes on to the dialog.
     */
    private void showPopUpMenu(final Context c, View v, final int position) {
        PopupMenu popup = new PopupMenu(c, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_delete) {
                    showConfirmation(c, position);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Cancel just closes the dialog. Delete reads the record at position when pressed, saves its
     * id and passes the record, position and id to the listener, which does the removal work.
     */
    private void showConfirmation(final Context c, final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(c);
        alert.setTitle(c.getString(R.string.delete));
        alert.setMessage("Are you sure you want to delete this record ?");
        alert.setNegativeButton(c.getString(R.string.cancel), null);
        alert.setPositiveButton(c.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              String id1= list.get(position).getId();
               AppPrefs.getInstance(Cache.getContext()).setTriRangeUserId(id1);
                deleteListener.onDeleted(list.get(position), position, id1);


                Log.d("oioiohhhh", "iuuiu" + id1);

                Log.d("testlog", "logtest" + which);
            }
        });
        alert.show();
    }

    /**
     * Saves the row's date and id as the current record for the graph screen; each call overwrites
     * both.
     */
    private void getData(int position) {
        String str= list.get(position).getDate();
        String id=list.get(position).getId();
        Log.d("newdate", "logtest" + str);
        Log.d("newid", "logtest"+id);
        AppPrefs.getInstance(Cache.getContext()).setDateTriRange(str);
          AppPrefs.getInstance(Cache.getContext()).setTriRangeUserId(id);
        Log.d("testloguer", "logtest" + str);
    }
    /**
     * Removes the row from the list object passed to the constructor, then refreshes all rows and
     * shows a short toast.
     */
    public void updateList(int position) {
        list.remove(position);
        notifyItemChanged(position);
        notifyDataSetChanged();
        Toast.makeText(FacebookSdk.getApplicationContext(), "deleted successfully", Toast.LENGTH_SHORT).show();

    }

    /**
     * Implemented by the screen that owns the adapter to delete a record; it receives the record,
     * its row position and its id.
     */
    public interface DeleteListener {
         void onDeleted(TimeRangeDataList item, int position, String testId);
    }


}
