/*
 * Carries one cough entry between the server's JSON and Android screens. Gson reads and writes
 * only the @Expose fields, under their snake_case keys, and the Parcelable pair lets an entry
 * travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the eleven
 * strings in the same order, because a Parcel holds values by position and not by name. Every
 * field is a String, so ids, flags and dates stay exactly as the server sent them.
 */
package models.objectModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Cough diary entry (life streams category 4): cough type and severity as 1-based ids into the
 * cough_type and cough_severity arrays, and Y/N flags for accompanying fever, pain, blood and others.
 */
public class CoughModel implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("type_id")
    private String typeId;
    @Expose
    @SerializedName("severity_id")
    private String severityId;
    @Expose
    @SerializedName("fever")
    private String fever;
    @Expose
    @SerializedName("pain")
    private String pain;
    @Expose
    @SerializedName("blood")
    private String blood;
    @Expose
    @SerializedName("others")
    private String others;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Leaves every field null, so an entry can be built in code and filled through the setters.
     */
    public CoughModel() {
    }

    /**
     * Reads the values back in the exact order writeToParcel wrote them. A new field must be added
     * at the same position in both methods, or every later value lands in the wrong field.
     */
    protected CoughModel(Parcel in) {
        id = in.readString();
        userId = in.readString();
        typeId = in.readString();
        severityId = in.readString();
        fever = in.readString();
        pain = in.readString();
        blood = in.readString();
        others = in.readString();
        date = in.readString();
        time = in.readString();
        createdAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads, from id first to createdAt last.
        // A null string is written and read back as null.
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(typeId);
        dest.writeString(severityId);
        dest.writeString(fever);
        dest.writeString(pain);
        dest.writeString(blood);
        dest.writeString(others);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(createdAt);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild single entries and arrays
     * from a Parcel.
     */
    public static final Creator<CoughModel> CREATOR = new Creator<CoughModel>() {
        @Override
        public CoughModel createFromParcel(Parcel in) {
            return new CoughModel(in);
        }

        @Override
        public CoughModel[] newArray(int size) {
            return new CoughModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The raw 1-based id, so subtract one before indexing the array; for example, typeId "2"
     * selects cough_type[1].
     */
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getSeverityId() {
        return severityId;
    }

    public void setSeverityId(String severityId) {
        this.severityId = severityId;
    }

    public String getFever() {
        return fever;
    }

    public void setFever(String fever) {
        this.fever = fever;
    }

    public String getPain() {
        return pain;
    }

    public void setPain(String pain) {
        this.pain = pain;
    }

    public String getBlood() {
        return blood;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
