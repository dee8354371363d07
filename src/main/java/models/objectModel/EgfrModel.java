package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One saved eGFR result: the value computed on the phone, the creatinine it came from, and the
 * date of the test.
 */
public class EgfrModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("egfr")
    @Expose
    private String egfr;
    @SerializedName("creatinine")
    @Expose
    private String creatinine;
    @SerializedName("date")
    @Expose
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEgfr() {
        return egfr;
    }

    public void setEgfr(String egfr) {
        this.egfr = egfr;
    }

    public String getCreatinine() {
        return creatinine;
    }

    public void setCreatinine(String creatinine) {
        this.creatinine = creatinine;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
