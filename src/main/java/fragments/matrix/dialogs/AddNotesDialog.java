/*
 * Dialog for adding a note, or for editing one passed in through getInstance. When arguments are
 * present, the title switches to edit mode and the fields are prefilled from the model. Saving
 * checks both fields, stores the model, then has the parent NotesFragment reload and sync it.
 */
package fragments.matrix.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import fragments.BaseDialog;
import fragments.matrix.NotesFragment;

import java.util.ArrayList;

import models.objectModel.NotesModel;

import rc.lifebee.R;

public class AddNotesDialog extends BaseDialog implements View.OnClickListener {


    EditText etNoteTitle;
    EditText etDescription;
    protected TextView tvTitle;
    View btnOk;
    View btnCancel;

    /**
     * The model is stored under "data"; a dialog built with the plain constructor has no arguments
     * and acts as an add dialog.
     */
    public static AddNotesDialog getInstance(NotesModel notesModel) {
        AddNotesDialog dialog = new AddNotesDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", notesModel);
        dialog.setArguments(bundle);
        return dialog;
    }

    NotesModel notesModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_notes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.tvTitle);
        etNoteTitle = view.findViewById(R.id.etNoteTitle);
        etDescription = view.findViewById(R.id.etDescription);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Any arguments switch the dialog to edit mode, and fillData reads from the model, so the
        // factory must be given a non-null note.
        if (getArguments() != null) {
            notesModel = getArguments().getParcelable("data");
            tvTitle.setText(R.string.edit_notes);
            fillData(notesModel);
        }

    }

    private void fillData(NotesModel notesModel) {
        etNoteTitle.setText(notesModel.getName());
        etDescription.setText(notesModel.getDescription());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                saveNote();
                break;
        }
    }

    private void saveNote() {
        String title = etNoteTitle.getText().toString();
        // The title is checked before the description, and the first empty field gets an error
        // while the dialog stays open.
        if (title.isEmpty()) {
            etNoteTitle.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.title)));
            return;
        }
        String description = etDescription.getText().toString();
        if (description.isEmpty()) {
            etDescription.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.description)));
            return;
        }

        // New notes start with id "0"; an edited note keeps its id.
        if (notesModel == null) {
            notesModel = new NotesModel();
            notesModel.setId("0");
        }
        notesModel.setName(title);
        notesModel.setDescription(description);
        notesModel.save();
        ArrayList<NotesModel> data = new ArrayList<>();
        data.add(notesModel);
        // The cast needs a NotesFragment parent; loadNotes refreshes its list before sync sends
        // only this note.
        NotesFragment notesFragment=((NotesFragment)getParentFragment());
        notesFragment.loadNotes();
        notesFragment.sync(data);

        dismiss();
    }
}
