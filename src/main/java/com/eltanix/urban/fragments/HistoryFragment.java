/*
 * Shows the user's purchase history in a vertical list, fetched from the server with the user's
 * token and searchable by name. Setup creates the helpers, binds the views and starts an
 * unfiltered load. The search field's editor action and the swipe-to-refresh gesture both call
 * loadData with the shared query field, which remembers the last submitted search. loadData sends
 * an asynchronous request. On success the callback fills the adapter and caches the full list; on
 * failure it falls back to that cached copy.
 */
package com.eltanix.urban.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltanix.urban.R;
import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.adapters.HistoryAdapter;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.models.PurchaseModel;
import com.eltanix.urban.models.UserData;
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

public class HistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private Utils utils;
    private APIInterface apiInterface;
    private UserData userData;
    private HistoryAdapter historyAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private OfflineData offlineData;
    private Gson gson;

    private LinearLayout searchPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is stored before setUpUI runs because every helper built there depends on
        // it.
        View view = inflater.inflate(R.layout.fragment_history,null);
        context = getContext();
        setUpUI(view);
        return view;
    }

    private void setUpUI(View view){
        gson = new Gson();
        utils = new Utils(context);
        offlineData = new OfflineData(context);
        apiInterface = APIClient.getRetrofit(context).create(APIInterface.class);
        // The cast requires the host activity to be MainActivity; the token sent with every
        // history request comes from this object.
        userData = ((MainActivity)context).getUserData();

        swipeRefreshLayout = view.findViewById(R.id.fragmentHistorySwipeRefreshLayout);
        searchEditText = view.findViewById(R.id.fragmentHistorySearchEditText);
        recyclerView = view.findViewById(R.id.fragmentHistoryRecyclerView);
        progressBar = view.findViewById(R.id.fragmentHistoryProgressBar);
        searchPanel = view.findViewById(R.id.fragmentHistorySearchLayout);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        // The adapter starts empty and is attached to the RecyclerView only when data first
        // arrives, which is what the getAdapter() null checks in the callbacks handle.
        historyAdapter = new HistoryAdapter(new ArrayList<>(),context);
        
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Without a connection no request is made, the list keeps its current contents and
                // only the warning dialog appears.
                if(utils.isNetworkConnected()) {
                    // The typed text is stored in the field so that a later pull-to-refresh
                    // repeats the same search; submitting an empty field resets to the full
                    // history.
                    query = searchEditText.getText().toString();
                    if (query != null && !query.isEmpty()) {
                        loadData(query, true);
                    } else {
                        query = "";
                      loadData(query, true);
                    }
                }else{
                    utils.getWarnConnectionDialog();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for it still runs.
                return false;
            }
        });

        // On the first load the query is empty and there is nothing to clear yet.
        loadData(query,false);
    }


    /**
     * Holds the last submitted search text, where empty means unfiltered; it is initialised at
     * construction, so it is already "" when setUpUI reads it.
     */
    String query = "";
    /**
     * The parameter shadows the field, so the callbacks below see the query passed to this call,
     * not a later edit.
     */
    private void loadData(String query,boolean clearData){
        // Clearing happens before the request, so a failed or empty reply leaves the list blank;
        // for example, a search with no matches shows the empty-list toast over an empty list.
        if(clearData){
            historyAdapter.clearData();
        }

        progressBar.setVisibility(View.VISIBLE);

        // The plain index request is the default. A non-empty query replaces it with a search
        // request that carries the query under the "name" key.
        JsonObject request = utils.createJsonRequest(APIItems.ACTION_MPursache,APIItems.METHOD_INDEX,APIItems.TYPE_RPC);

        if(!query.isEmpty()){
            request = utils.createJsonArrayRequest(APIItems.ACTION_MPursache,APIItems.METHOD_SEARCH,APIItems.TYPE_RPC,"name",query);
        }

        apiInterface.getPurchases(request,userData.getToken()).enqueue(new Callback<PurchaseModel>() {
            @Override
            public void onResponse(Call<PurchaseModel> call, Response<PurchaseModel> response) {
                progressBar.setVisibility(View.GONE);
                // A missing body, a missing result and a zero-length data list are all treated
                // alike, ending in the toast branch.
                if(response.body()!=null&&response.body().getResult()!=null&&response.body().getResult().getData().size()>0){
                    List<PurchaseModel.Response.Data> purchaseHistoryList = response.body().getResult().getData();
                    historyAdapter.setData(purchaseHistoryList);
                    // The adapter is attached only once; later loads just swap its data.
                    if(recyclerView.getAdapter()==null){
                        recyclerView.setAdapter(historyAdapter);
                    }
                        // Only the unfiltered history is cached, so the offline copy is the whole
                        // list and never a search result.
                        if(query.isEmpty()){
                            String offline = gson.toJson(response.body());
                            offlineData.saveOfflineData(APIItems.API_OFFLINE_PURCHASE_HISTORY,offline);
                        }
                }else{
                    Toast.makeText(context,R.string.empty_list,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PurchaseModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

                // With no network the cached whole list is shown regardless of the current query.
                if(!offlineData.isOfflineDataAvailable(APIItems.API_OFFLINE_PURCHASE_HISTORY)){
                    utils.getWarnConnectionDialog();
                }else {
                    String offlineDataString = offlineData.getOfflineData(APIItems.API_OFFLINE_PURCHASE_HISTORY);
                    PurchaseModel purchaseModel = gson.fromJson(offlineDataString, new TypeToken<PurchaseModel>(){}.getType());
                    List<PurchaseModel.Response.Data> purchaseHistoryList = purchaseModel.getResult().getData();
                    historyAdapter.setData(purchaseHistoryList);
                    if(recyclerView.getAdapter()==null){
                        recyclerView.setAdapter(historyAdapter);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once, and the fragment's own progress bar shows the
        // loading state instead.
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }

        // Repeats the last submitted search, or the full history if none was submitted, replacing
        // the current list.
        loadData(query,true);
    }
}
