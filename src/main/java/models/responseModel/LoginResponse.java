/*
 * Extends the login base reply, whose constructor also takes an auth flag and a token, with the
 * fields read from a login JSON reply. These are the user under "data", the "tests_master" list,
 * "permissions", "eGFR", "module_lock" and auth_key. The empty list and new UserModel come from
 * field initializers, which run only when the object is built through this constructor.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import models.objectModel.MenuTestsModel;
import models.objectModel.ModuleLockModel;
import models.objectModel.Permissions;
import models.objectModel.UserModel;

public class LoginResponse extends LoginBaseResponse {

    /**
     * Items of the JSON array "tests_master".
     */
    @SerializedName("tests_master")
    @Expose
    ArrayList<MenuTestsModel> testsModel = new ArrayList<>();

    public ArrayList<MenuTestsModel> getTestsModel() {
        return testsModel;
    }

    public void setTestsModel(ArrayList<MenuTestsModel> testsModel) {
        this.testsModel = testsModel;
    }

    public LoginResponse(String status, String message, boolean isAuth_key, String token) {
        super(status, message, isAuth_key, token);
    }

    /**
     * Has no annotation, so Gson reads it from a JSON key with the same name, auth_key.
     */
    String auth_key;

    @SerializedName("permissions")
    Permissions permissions;

    public String getAuth_key() {
        return auth_key;
    }

    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }

    /**
     * When Gson creates the object without this class's constructor, no UserModel is made, so a
     * reply without "data" leaves the field null.
     */
    @SerializedName("data")
    @Expose
    private UserModel data = new UserModel();

    public UserModel getData() {
        return data;
    }

    public void setData(UserModel data) {
        this.data = data;
    }

    @SerializedName("eGFR")
    @Expose
    private String eGFR;

    public String getEGFR() {
        return eGFR;
    }

    public void setEGFR(String eGFR) {
        this.eGFR = eGFR;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(Permissions permissions) {
        this.permissions = permissions;
    }

    @SerializedName("module_lock")
    @Expose
    private ModuleLockModel moduleLock;

    public ModuleLockModel getModuleLock() {
        return moduleLock;
    }

    public void setModuleLock(ModuleLockModel moduleLock) {
        this.moduleLock = moduleLock;
    }

}
