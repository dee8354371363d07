package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One drug of an order being put together in the drug store: the catalogue ids (empty for an
 * item typed by hand), the name and the quantity or comment the user entered.
 */
public class OrderDrugModel {

    @SerializedName("id")
    @Expose
    private String drugId;

    @SerializedName("generic_id")
    @Expose
    private String genericId;

    @SerializedName("item_name")
    @Expose
    private String name;

    @SerializedName("desc")
    @Expose
    private String comments;

    public OrderDrugModel(String drugId, String genericId, String name, String comments) {
        this.drugId = drugId;
        this.genericId = genericId;
        this.name = name;
        this.comments = comments;
    }

    public String getDrugId() {
        return drugId;
    }

    public String getGenericId() {
        return genericId;
    }

    public String getName() {
        return name;
    }

    public String getComments() {
        return comments;
    }
}
