/*
 * Shows a dialog whose title is set by the caller and whose body text is fetched from the server
 * when the dialog is built. setTitle and setRequestMethod must be called before the dialog is
 * shown, because onCreateDialog reads the title and at once sends the request with the stored
 * method, cache key and token. A well-formed reply is shown and cached through OfflineData. A
 * failed call falls back to that cache. With neither, the dialog closes and a connection warning
 * from Utils appears instead.
 */
package com.eltanix.urban.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.eltanix.urban.R;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.client.APIItems;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoundedDialog extends DialogFragment implements View.OnClickListener {

    private Context context;
    private String title;
    private String message;

    private TextView dialogTitle;
    private TextView dialogMessage;
    private ProgressBar progressBar;

    private String requestMethod;
    private String offlineKey;
    private String userToken;

    private OfflineData offlineData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.offlineData = new OfflineData(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_rounded, null);

        dialogTitle = view.findViewById(R.id.roundedDialogTitleTextView);
        dialogMessage = view.findViewById(R.id.roundedDialogMessageTextView);
        // Lets links in the fetched text be tapped.
        dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
        progressBar = view.findViewById(R.id.roundedDialogProgressBar);
        ImageView closeButton = view.findViewById(R.id.roundedDialogCloseButton);
        closeButton.setOnClickListener(this);

        dialogTitle.setText(getTitle());

        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The request starts here, so each time the dialog is rebuilt a new one is sent.
        loadData(dialog);

        return dialog;
    }

    private void loadData(AlertDialog dialog) {

        final Gson gson = new Gson();
        final Utils utils = new Utils(context);
        APIInterface apiInterface = APIClient.getRetrofit(context).create(APIInterface.class);
        JsonObject jsonObject = utils.createJsonRequest(APIItems.ACTION_MInfo, requestMethod, APIItems.TYPE_RPC);
        // A missing token is sent as "none".
        apiInterface.getCustomTokenData(jsonObject, userToken == null ? "none" : userToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Both callbacks hide the spinner first, so it does not stay visible once the call
                // has ended either way.
                progressBar.setVisibility(View.GONE);

                // The body is expected to contain result.data.TEXT; one without it is treated like
                // no body.
                if(response.body() != null && response.body().get(APIItems.RESULT) instanceof JsonObject
                        && response.body().getAsJsonObject(APIItems.RESULT).get(APIItems.DATA) instanceof JsonObject
                        && response.body().getAsJsonObject(APIItems.RESULT).getAsJsonObject(APIItems.DATA).get(APIItems.RESULT_TEXT) instanceof JsonPrimitive){

                    String data =
                            response
                                    .body()
                                    .get(APIItems.RESULT)
                                    .getAsJsonObject()
                                    .get(APIItems.DATA)
                                    .getAsJsonObject()
                                    .get(APIItems.RESULT_TEXT)
                                    .getAsString();
                    dialogMessage.setText(data);
                    String jsonString = gson.toJson(response.body());
                    // The whole body is cached, not just the text, so onFailure can walk the same
                    // result.data.TEXT path when it reads it back.
                    offlineData.saveOfflineData(offlineKey, jsonString);
                } else {
                    // Unlike a failed call, a reply of the wrong shape does not fall back to the
                    // cache.
                    dialog.dismiss();
                    utils.getWarnConnectionDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Entries this class writes have passed the shape check in onResponse. Because the
                // key gets a language prefix, a copy saved under another language counts as
                // absent.
                if(!offlineData.isOfflineDataAvailable(offlineKey)) {
                    dialog.dismiss();
                    utils.getWarnConnectionDialog();
                } else {
                    String jsonString = offlineData.getOfflineData(offlineKey);
                    // The TypeToken parses the cached string back into a JsonObject tree.
                    JsonObject json = gson.fromJson(jsonString, new TypeToken<JsonObject>(){}.getType());

                    String data =
                        json
                                .get(APIItems.RESULT)
                                .getAsJsonObject()
                                .get(APIItems.DATA)
                                .getAsJsonObject()
                                .get(APIItems.RESULT_TEXT)
                                .getAsString();

                    dialogMessage.setText(data);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The close button only dismisses, which does not go through onCancel.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Call before the dialog is shown, since loadData reads these values once when the dialog is
     * created. offlineKey is passed to OfflineData, which adds the language prefix.
     */
    public void setRequestMethod(String requestMethod, String offlineKey, String userToken){
        this.requestMethod = requestMethod;
        this.offlineKey = offlineKey;
        this.userToken = userToken;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
