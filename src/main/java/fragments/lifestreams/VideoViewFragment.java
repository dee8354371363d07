/*
 * Shows a list of exercise videos fetched from the server for one exercise type. onCreateView sets
 * up the RecyclerView and picks the type from the "fromPage" argument: 4 gives "neck_pain", and
 * any other value, including no arguments, gives "back_pain". onViewCreated then calls
 * getExercisesList, which sends that type with the auth key and puts the returned items into a new
 * VideoListAdapter.
 */
package fragments.lifestreams;

import adapters.healthorbits.VideoListAdapter;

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

import models.objectModel.ExercisesVideoData;
import models.responseModel.ExerciseVideoResponse;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class VideoViewFragment extends BaseFragment {
    protected RecyclerView listYoutubeVideos ;
    protected View rootView;
    String exerciseType ;
    /**
     * Stays 0 when no arguments are given, which selects back_pain.
     */
    int fromPage;

    private static final int RECOVERY_REQUEST = 1;

    private String[] neckPainvideoIds = {"XOu614nxCT4",
            "R0lkMPT53qA",
            "1CYHQCGhRJA",
            "B0xlVOJHbiA"};

    private String[] backPainvideoIds = {"SEcVfBRGFxI",
            "ql_fjjleuu8",
            "PHQc-9Xd3RQ",
            "PHQc-9Xd3RQ"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video_view, container, false);
        initView(rootView);

        if(getArguments() != null){
            fromPage = getArguments().getInt("fromPage");
        }

        if(fromPage == 4){
            exerciseType = "neck_pain";
        }else {
            exerciseType = "back_pain";
        }


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so exerciseType is already set when the request is built.
        getExercisesList();

    }



    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView(View view){

        listYoutubeVideos = view.findViewById(R.id.listYoutubeVideos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listYoutubeVideos.setLayoutManager(layoutManager);
        // Draws the app's divider drawable between video rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        listYoutubeVideos.addItemDecoration(dividerItemDecoration);


    }



        public void getExercisesList () {



            // Returns without any message when offline, leaving the list empty.
            if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                return;
            }

            // Every callback path below dismisses this dialog.
            showLbProgressDialog("please wait..");

            HashMap<String, String> reqDataParams = new HashMap<>();

            reqDataParams.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
            reqDataParams.put("type",exerciseType);
            // Asks for video files of the chosen exercise type.
            reqDataParams.put("file_type","video");


            Api.getInstance().getApiMethods().getExerciseVideoData(reqDataParams).enqueue(new Callback<ExerciseVideoResponse>() {
                @Override
                public void onResponse(Call<ExerciseVideoResponse> call, Response<ExerciseVideoResponse> response) {

                    if (response.isSuccessful()) {
                        dismissLbProgressDialog();
                        ArrayList<ExercisesVideoData> youTubeList = response.body().getData();
                        // Each successful response replaces the list with a new adapter over the
                        // returned items.
                        VideoListAdapter exercisesVideoAdapter = new VideoListAdapter(getActivity(), youTubeList);
                        listYoutubeVideos.setAdapter(exercisesVideoAdapter);
                    } else {
                        dismissLbProgressDialog();
                    }

                }

                @Override
                public void onFailure(Call<ExerciseVideoResponse> call, Throwable t) {
                    // A failed call only closes the dialog; the list stays as it was.
                    dismissLbProgressDialog();

                }
            });

        }


}
