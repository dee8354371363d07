/*
 * Lists file paths as rows that show only the file name, and reports the full path of a tapped row
 * to the fileNamePath callback given to the constructor.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rc.lifebee.FileChooserActivity;
import rc.lifebee.R;

public class FileChooserAdapter extends RecyclerView.Adapter<FileChooserAdapter.ViewHolder> {

    FileChooserActivity fileChooserActivity;
    List<String> filename;
    /**
     * Receiver for taps; it gets the full path string, not the shortened name.
     */
    fileNamePath fileNamePath;

    public FileChooserAdapter(List<String> filename, FileChooserActivity fileChooserActivity, fileNamePath fileNamePath1) {
        this.filename = filename;
        this.fileChooserActivity = fileChooserActivity;
        fileNamePath = fileNamePath1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_chooser, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String mainPath = filename.get(position);
        // Keeps the text after the last "/", so "/storage/docs/a.txt" shows as "a.txt". A path
        // with no "/" gives -1 + 1 = 0 and shows whole.
        String mainPath1 = mainPath.substring(mainPath.lastIndexOf("/") + 1, mainPath.length());
        holder.file_name.setText(mainPath1);

        holder.file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the path again from the list at the position captured when the row was
                // bound.
                final String mainPath = filename.get(position);
                fileNamePath.fileNamePath_(mainPath);


            }
        });


    }

    @Override
    public int getItemCount() {
        return filename.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView file_name;

        public ViewHolder(View view) {
            super(view);
            file_name = (TextView) view.findViewById(R.id.filename);
        }
    }

    /**
     * Callback the host implements to receive the chosen path.
     */
    public interface fileNamePath {
        void fileNamePath_(String filename);
    }


}
