/*
 * Holds one vaccine row as Gson reads it from get_covid_vaccines; all values are strings and there
 * are no setters, so the object is only filled by parsing.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One COVID vaccine of the comparison: maker, dosage, and HTML texts for efficacy, mechanism of
 * action and adverse effects, plus the path of its country flag.
 */
public class CovidVaccineList {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("company")
    private String company;
    @Expose
    @SerializedName("dosage")
    private String dosage;
    /**
     * The JSON key is "efficiency"; the text is kept exactly as received, markup included, so a
     * caller has to render it to show it formatted.
     */
    @Expose
    @SerializedName("efficiency")
    private String efficiency;
    @Expose
    @SerializedName("mechanism_action")
    private String mechanismAction;
    @Expose
    @SerializedName("adverse_effect")
    private String adverseEffect;
    /**
     * Holds whatever the server sends under flag_url; nothing here resolves it against a host.
     */
    @Expose
    @SerializedName("flag_url")
    private String flagUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getDosage() {
        return dosage;
    }

    public String getEfficiency() {
        return efficiency;
    }

    public String getMechanismAction() {
        return mechanismAction;
    }

    public String getAdverseEffect() {
        return adverseEffect;
    }

    public String getFlagUrl() {
        return flagUrl;
    }
}
