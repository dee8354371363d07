package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * One entry of the tests master that the login reply sends under "tests_master": the tests the
 * user can pick when sending reports. Stored in the "menuTestModel" table.
 */
@Table(name = "menuTestModel")
public class MenuTestsModel extends Model {

    @Expose
    @SerializedName(value = "test_id", alternate = {"id"})
    @Column(name = "tId")
    public String tId;

    @Expose
    @SerializedName("name")
    @Column(name = "name")
    public String name;

    public MenuTestsModel() {
        super();
    }

    public String gettId() {
        return tId;
    }

    public String getName() {
        return name;
    }
}
