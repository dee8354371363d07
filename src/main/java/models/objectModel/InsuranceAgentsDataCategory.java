/*
 * Gson fills this from one category object, and the nested agents array becomes
 * InsuranceAgentDetailsModel objects.
 */
package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One insurance-desk category (e.g. health, life) with its agents.
 */
public class InsuranceAgentsDataCategory {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Starts as an empty list, so getAgents is non-null when the key is absent. An explicit JSON
     * null would still replace it.
     */
    @SerializedName("agents")
    @Expose
    private ArrayList<InsuranceAgentDetailsModel> agents = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<InsuranceAgentDetailsModel> getAgents() {
        return agents;
    }
}
