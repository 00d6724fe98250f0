/*
 * Shows the brand list in a three-column grid and requests it from the RPC endpoint with an
 * ACTION_MBrand and METHOD_INDEX body as soon as the view is built. A non-empty reply fills the
 * adapter and is also cached as JSON through OfflineData, while an empty or missing reply only
 * shows a toast. When the request fails, the last cached reply, if there is one, is parsed back
 * into a Result and shown instead; otherwise a connection warning dialog appears.
 */
package com.eltanix.urban.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.R;
import com.eltanix.urban.adapters.BrandsAdapter;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.models.Result;
import com.eltanix.urban.utils.OfflineData;
import com.eltanix.urban.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrandsFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private OfflineData offlineData;
    private BrandsAdapter brandsAdapter;
    private ProgressBar progressBar;
    private APIInterface apiInterface;
    private Utils utils;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brands, null);
        context = getContext();
        setUpView(view);
        return view;
    }

    private void setUpView(View view) {
        // The helpers all need the context captured in onCreateView, so setUpView must run after
        // that assignment.
        apiInterface = APIClient.getRetrofit(context).create(APIInterface.class);
        utils = new Utils(context);
        offlineData = new OfflineData(context);
        recyclerView = view.findViewById(R.id.fragmentBrandsRecyclerView);
        progressBar = view.findViewById(R.id.fragmentBrandsProgressBar);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The adapter starts empty and stays detached; loadData attaches it only once data exists.
        brandsAdapter = new BrandsAdapter(context, new ArrayList<>());
        loadData();
    }

    private void loadData() {
        // One Gson instance both serializes the live reply for the cache and parses the cached
        // copy back, so the stored JSON keeps the Result shape.
        Gson gson = new Gson();
        //Loading data from api
        JsonObject jsonObject = utils.createJsonRequest(
                APIItems.ACTION_MBrand, APIItems.METHOD_INDEX, APIItems.TYPE_RPC
        );
        // Retrofit on Android delivers this callback on the main thread, which lets it change
        // views directly.
        apiInterface.getData(jsonObject).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                progressBar.setVisibility(View.GONE);
                // The checks are ordered so each getter runs only on a non-null object; an empty
                // data list is treated like no reply and leaves the earlier cache untouched.
                if (response.body() != null && response.body().getResult() != null && response.body().getResult().getData().size() > 0) {
                    List<Result.Response.Data> data = response.body().getResult().getData();
                    brandsAdapter.setData(data);
                    recyclerView.setAdapter(brandsAdapter);
                    String json = gson.toJson(response.body());
                    offlineData.saveOfflineData(APIItems.API_OFFLINE_BRANDS_LIST, json);
                } else {
                    Toast.makeText(context, R.string.empty_list, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // onFailure covers network and parsing errors; HTTP error codes arrive in
                // onResponse with a null body instead.
                if (!offlineData.isOfflineDataAvailable(APIItems.API_OFFLINE_BRANDS_LIST))
                    utils.getWarnConnectionDialog();
                else {
                    String json = offlineData.getOfflineData(APIItems.API_OFFLINE_BRANDS_LIST);
                    Type type = new TypeToken<Result>() {}.getType();
                    Result offlineResult = gson.fromJson(json, type);
                    List<Result.Response.Data> data = offlineResult.getResult().getData();
                    brandsAdapter.setData(data);
                    recyclerView.setAdapter(brandsAdapter);
                }
            }
        });
    }
}
