/*
 * Carries a drug purchase request that Gson writes as JSON under the keys generic_id, item_name,
 * id and desc, and builds a one-line-per-request text form of a collection of them.
 */
package models.objectModel;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.Iterator;

public class DrugPurchaseRequest
{

    @SerializedName("generic_id")
    String genericId;

    @SerializedName("item_name")
    String itemName;

    @SerializedName("id")
    String drugId;

    @SerializedName("desc")
    String comments;

    /**
     * The userId argument is stored in drugId, so it goes out under the JSON key id, as does any
     * value set through setInoorPersonId.
     */
    public DrugPurchaseRequest(String userId, String comments, String genericId, String otherDrugItemName)
    {
        this.drugId = userId;
        this.comments = comments;
        this.genericId = genericId;
        this.itemName = otherDrugItemName;
    }

    public String getInoorPersonId()
    {
        return drugId;
    }

    public void setInoorPersonId(String userId)
    {
        this.drugId = userId;
    }

    public String getComments()
    {
        return comments;
    }

    public void setComments(String comments)
    {
        this.comments = comments;
    }

    @Override
    public String toString()
    {
        return (this.drugId + " | " + comments);
    }


    /**
     * Appends each request's toString and a newline, so two requests give "a | x\nb | y\n"; an
     * empty collection gives "" and a null one throws NullPointerException.
     */
    public static String toString(Collection<DrugPurchaseRequest> drugPurchaseRequests)
    {
        String listRepresentation = "";

        Iterator it = drugPurchaseRequests.iterator();

        while (it.hasNext())
        {
            DrugPurchaseRequest drugPurchaseRequest = (DrugPurchaseRequest) it.next();

            listRepresentation += drugPurchaseRequest + "\n";
        }

        return listRepresentation;

    }

}
