/*
 * Shows a small dialog with three photo actions and reports the chosen one as an int code to an
 * ItemClickListener. The listener comes from the host activity in onAttach or from
 * setItemClickListener. A button press reports its code and then dismisses the dialog, while
 * cancelling reports CANCELED.
 */
package com.eltanix.urban.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.eltanix.urban.R;

public class ProfilePhotoDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Codes passed to onClickedItem, so the receiver can switch on these values.
     */
    public static final int CANCELED = 0;
    public static final int TAKE_PHOTO = 1;
    public static final int PICK_PHOTO = 2;
    public static final int REMOVE_PHOTO = 3;

    private Context context;

    private LinearLayout takePhoto;
    private LinearLayout pickPhoto;
    private LinearLayout removePhoto;

    private ItemClickListener clickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        try{
            // The host activity becomes the listener if it implements ItemClickListener; otherwise
            // one is set through setItemClickListener. A dialog restored without either closes
            // without telling anyone.
            clickListener = (ItemClickListener)context;
        } catch (ClassCastException e){
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_photo, null);

        takePhoto = view.findViewById(R.id.dialogProfilePhotoTakePhotoBtn);
        pickPhoto = view.findViewById(R.id.dialogProfilePhotoMakePickPhotoBtn);
        removePhoto = view.findViewById(R.id.dialogProfilePhotoRemovePhotoBtn);

        takePhoto.setOnClickListener(this);
        pickPhoto.setOnClickListener(this);
        removePhoto.setOnClickListener(this);

        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        // The transparent window lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, a press only closes the dialog.
        if (clickListener == null) {
            dismiss();
            return;
        }
        switch (view.getId()){

            case R.id.dialogProfilePhotoTakePhotoBtn:
                clickListener.onClickedItem(TAKE_PHOTO);
                break;

            case R.id.dialogProfilePhotoMakePickPhotoBtn:
                clickListener.onClickedItem(PICK_PHOTO);
                break;

            case R.id.dialogProfilePhotoRemovePhotoBtn:
                clickListener.onClickedItem(REMOVE_PHOTO);
                break;
        }
        // dismiss() does not trigger onCancel, so a button press yields exactly one callback.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Reached on a back press or a touch outside the dialog, not after a button press.
        if (clickListener != null) {
            clickListener.onClickedItem(CANCELED);
        }
        super.onCancel(dialogInterface);
    }

    public void setItemClickListener(ItemClickListener itemClick){
        // If the host activity implements ItemClickListener, onAttach assigns it and replaces a
        // listener set here before the dialog was attached. When the cast fails, the earlier value
        // stays.
        this.clickListener = itemClick;
    }

    public interface ItemClickListener {
        void onClickedItem(int value);
    }
}
