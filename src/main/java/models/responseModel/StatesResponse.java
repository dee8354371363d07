package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.States;

/**
 * Reply of the state list (get_states): the states under "state".
 */
public class StatesResponse extends BaseResponse {

    @SerializedName("state")
    @Expose
    private List<States> state = new ArrayList<>();

    public List<States> getState() {
        return state;
    }
}
