/*
 * Shows a vertical list of exercise images fetched from the server. onCreateView sets up the
 * RecyclerView in initView, picks the exercise type from the fromPage argument and calls
 * getImageList. getImageList posts the auth key, the type and the file type, and on success hands
 * the returned list to an ImageListAdapter.
 */
package fragments.lifestreams;

import adapters.healthorbits.ImageListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

import models.responseModel.ExerciseImageResponse;
import models.responseModel.ImageData;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class ImageViewFragment extends BaseFragment {

    protected View rootView;

    protected RecyclerView listImages;
    String exerciseType;
    int fromPage;

    public ImageViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_image_view, container, false);
        initView(rootView);

        // Without arguments, or without the key, fromPage stays 0 and the type falls to
        // "back_pain"; only fromPage 4 selects "neck_pain".
        if (getArguments() != null){
            fromPage = getArguments().getInt("fromPage");
        }
        if (fromPage == 4){
            exerciseType = "neck_pain";
        } else {
            exerciseType = "back_pain";
        }


        // exerciseType must be set before this call, because getImageList copies it into the
        // request.
        getImageList();

        return rootView;
    }

    private void initView(View rootView) {
        this.listImages = rootView.findViewById(R.id.listImages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listImages.setLayoutManager(linearLayoutManager);
        // DividerItemDecoration is the app's own utils.views class, built from the divider
        // drawable rather than from an orientation.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(),R.drawable.divider));
        listImages.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Returns silently when offline, leaving the list empty. Otherwise it shows a progress dialog,
     * and every callback path dismisses it.
     */
    public void getImageList() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        showLbProgressDialog("please wait..");
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("auth_key",authKey);
        map.put("type",exerciseType);
        map.put("file_type","image");

        Api.getInstance().getApiMethods().getExerciseImageData(map)
                .enqueue(new Callback<ExerciseImageResponse>() {
            @Override
            public void onResponse(Call<ExerciseImageResponse> call, Response<ExerciseImageResponse> response) {
                if(response.isSuccessful())
                {
                    dismissLbProgressDialog();
                    // Each successful load replaces the adapter wholesale with the returned data.
                    ArrayList<ImageData> data = response.body().getData();

                    ImageListAdapter adapter = new ImageListAdapter(getContext(),data);
                    listImages.setAdapter(adapter);
                }
                else
                {
                    dismissLbProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<ExerciseImageResponse> call, Throwable t) {
                dismissLbProgressDialog();
            }
        });

    }

}
