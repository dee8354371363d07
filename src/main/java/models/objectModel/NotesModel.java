/*
 * Holds one note (identifier, name and description) mapped from JSON keys through Gson
 * annotations, and stores them with a sync flag as columns of the "notes" table. All four values
 * are flattened into an Android Parcel. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so adding or reordering a field means changing both together.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

@Table(name = "notes")
public class NotesModel extends Model implements Parcelable {
    /**
     * Receives the JSON key "id"; both setnId and setId write to this field.
     */
    @Expose
    @SerializedName("id")
    @Column
    private String nId;
    @Expose
    @SerializedName("name")
    @Column
    private String name;
    @Expose
    @SerializedName("description")
    @Column
    private String description;
    @Column
    private boolean isSynced;

    public NotesModel() {
    }

    protected NotesModel(Parcel in) {
        nId = in.readString();
        name = in.readString();
        description = in.readString();
        // The 1 or 0 byte from writeToParcel comes back as true or false; any nonzero byte reads
        // as true.
        isSynced = in.readByte() != 0;
    }

    public static final Creator<NotesModel> CREATOR = new Creator<NotesModel>() {
        @Override
        public NotesModel createFromParcel(Parcel in) {
            return new NotesModel(in);
        }

        @Override
        public NotesModel[] newArray(int size) {
            return new NotesModel[size];
        }
    };

    public String getnId() {
        return nId;
    }

    public void setnId(String nId) {
        this.nId = nId;
    }

    /**
     * Has the same effect as setnId, so callers can set the note identifier through setId(String).
     */
    public void setId(String id) {
        nId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeByte((byte) (isSynced ? 1 : 0));
    }
}
