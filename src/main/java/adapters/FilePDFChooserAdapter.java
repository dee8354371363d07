/*
 * Lists file paths as rows that each show a PDF icon and the file name alone. The full path of a
 * tapped row goes to the fileNamePath callback supplied at construction.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rc.lifebee.FilePDFChooserActivity;
import rc.lifebee.R;

public class FilePDFChooserAdapter extends RecyclerView.Adapter<FilePDFChooserAdapter.ViewHolder> {

    FilePDFChooserActivity fileChooserActivity;
    List<String> filename;
    /**
     * Receiver for taps; it gets the full path, not the displayed name.
     */
    fileNamePath fileNamePath;

    public FilePDFChooserAdapter(List<String> filename, FilePDFChooserActivity fileChooserActivity, fileNamePath fileNamePath1) {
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
        // Keeps the text after the last "/", so "/storage/docs/report.pdf" shows as "report.pdf".
        // Without a "/", the index is -1 + 1 = 0 and the whole string shows.
        String mainPath1 = mainPath.substring(mainPath.lastIndexOf("/") + 1, mainPath.length());
        holder.file_name.setText(mainPath1);
        // The icon is made visible on each bind before the PDF drawable is set, so every row shows
        // it.
        holder.file_img.setVisibility(View.VISIBLE);
        holder.file_img.setImageResource(R.drawable.pdfs);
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
        protected ImageView file_img;

        public ViewHolder(View view) {
            super(view);
            file_name = (TextView) view.findViewById(R.id.filename);
            file_img = (ImageView) view.findViewById(R.id.file_img);
        }
    }

    /**
     * A callback type separate from FileChooserAdapter's; the host implements this one to receive
     * the chosen PDF path.
     */
    public interface fileNamePath {
        void fileNamePath_(String filename);
    }


}
