/*
 * Shows the main feed: a horizontal strip of categories above a vertical list of feed items loaded
 * from the server. Setup binds both lists and loads the "all" category. A tap in the strip comes
 * back through onTypeSelected, which clears the feed and reloads it for the chosen category. Each
 * successful "all" response is cached as JSON, and on a network failure that cache is shown, but
 * only while "all" is the requested category.
 */
package com.eltanix.urban.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.R;
import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.adapters.MainLayoutFeedAdapter;
import com.eltanix.urban.adapters.MainLayoutTypeAdapter;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.models.Result;
import com.eltanix.urban.utils.OfflineData;
import com.eltanix.urban.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing APIItems lets its request and category constants be used unqualified. The fragment
 * is also the strip's click listener.
 */
public class MainLayoutFragment extends Fragment implements MainLayoutTypeAdapter.MainLayoutTypeClickListener, APIItems {

    private Context context;
    private Utils utils;
    private OfflineData offlineData;
    private APIInterface apiInterface;
    private RecyclerView mainLayoutFeedRecyclerView;
    private MainLayoutTypeAdapter typeAdapter;
    private MainLayoutFeedAdapter feedAdapter;
    private Gson gson;

    private ProgressBar feedProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_layout,null);
        context = getContext();
        ((MainActivity)context).setToolBarTitle(R.string.title_feed,false,false);
        setUpUI(view);
        return view;
    }

    private void setUpUI(View view){
        utils = new Utils(context);
        offlineData = new OfflineData(context);
        apiInterface = APIClient.getRetrofit(context).create(APIInterface.class);
        gson = new Gson();

        feedProgressBar = view.findViewById(R.id.fragmentMainLayoutFeedProgressBar);

        RecyclerView typeRecyclerView = view.findViewById(R.id.fragmentMainLayoutTypeRecyclerView);
        mainLayoutFeedRecyclerView = view.findViewById(R.id.fragmentMainLayoutFeedRecyclerView);

        typeRecyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        mainLayoutFeedRecyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));

        // The feed adapter starts empty and gets items only after a response or a cache read.
        feedAdapter = new MainLayoutFeedAdapter(context,new ArrayList<>());

        typeAdapter = new MainLayoutTypeAdapter(context);
        // The listener is registered before the strip adapter is attached, so taps reach
        // onTypeSelected from the start.
        typeAdapter.setClickListener(this);
        typeRecyclerView.setAdapter(typeAdapter);

        // The first load uses the "all" category with nothing to clear.
        loadData(DATA_CATEGORY_ALL,false);
    }


    private void loadData(String category,boolean clearData){
        if(clearData){
            feedAdapter.clearData();
        }
        feedProgressBar.setVisibility(View.VISIBLE);
        // Every feed request carries the category under the DATA_CATEGORY key, including "all".
        // The history screen, by contrast, switches request methods.
        JsonObject request = utils.createJsonArrayRequest(ACTION_MFeed,METHOD_INDEX,TYPE_RPC,DATA_CATEGORY,category);
        apiInterface.getData(request).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {

                feedProgressBar.setVisibility(View.GONE);
                // An empty or missing result shows the toast and leaves the feed as it was. After
                // a category switch, the feed was cleared and therefore stays empty.
                if(response.body()!=null && response.body().getResult()!=null&&response.body().getResult().getData().size()>0){
                    List<Result.Response.Data> feeds = response.body().getResult().getData();
                    feedAdapter.setData(feeds);
                    // Unlike the failure path, success re-attaches the adapter every time, which
                    // rebinds the list.
                    mainLayoutFeedRecyclerView.setAdapter(feedAdapter);
                    // Only the unfiltered feed is cached for offline use
                    if(category.equals(DATA_CATEGORY_ALL)){
                        String offline = gson.toJson(response.body());
                        offlineData.saveOfflineData(API_OFFLINE_MAIN_FEED,offline);
                    }
                }else{
                    Toast.makeText(context,R.string.empty_list,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                feedProgressBar.setVisibility(View.GONE);
                // The error is only printed; the user sees either cached items or the warning
                // dialog.
                t.printStackTrace();
                // The cache check comes first; with a cache but a category other than "all" the
                // cleared list stays empty and the warning dialog shows.
                if(!offlineData.isOfflineDataAvailable(API_OFFLINE_MAIN_FEED)){
                    utils.getWarnConnectionDialog();
                }else{
                    // The cache only ever holds the "all" feed, so it is shown only when "all" was
                    // requested and never passed off as another category.
                    if(category.equals(DATA_CATEGORY_ALL)){
                        String offlineDataString = offlineData.getOfflineData(API_OFFLINE_MAIN_FEED);
                        Result result = gson.fromJson(offlineDataString, new TypeToken<Result>(){}.getType());
                        List<Result.Response.Data> feeds = result.getResult().getData();
                        feedAdapter.setData(feeds);
                        // The adapter is attached here only if no earlier success has already
                        // attached it.
                        if(mainLayoutFeedRecyclerView.getAdapter()==null){
                            mainLayoutFeedRecyclerView.setAdapter(feedAdapter);
                        }
                    }else{
                        utils.getWarnConnectionDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onTypeSelected(int position) {
       // Positions follow the order of the category list: all, men, women, kids
       switch (position){
           // A position with no matching case makes no request and leaves the current feed
           // untouched.
           case TYPE_ALL:
               loadData(DATA_CATEGORY_ALL,true);
               break;
           case TYPE_MEN:
               loadData(DATA_CATEGORY_MEN,true);
               break;
           case TYPE_WOMEN:
               loadData(DATA_CATEGORY_WOMEN,true);
               break;
           case TYPE_KIDS:
               loadData(DATA_CATEGORY_KIDS,true);
               break;
       }
    }
}
