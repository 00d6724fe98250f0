/*
 * Binds a list of purchase records into expandable history rows, with at most one row's full
 * details open at a time. onBindViewHolder fills the item and payment text, hides rows whose
 * values are empty, and attaches a click listener to the expand area. The open row is tracked in
 * four adapter-level view fields: layout, icon, label and divider. The click listener reads and
 * swaps these fields, and binding clears them when the open row's holder is reused for another
 * item. setData replaces the list and redraws every row, while clearData empties the held list in
 * place.
 */
package com.eltanix.urban.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.R;
import com.eltanix.urban.models.PurchaseModel;
import com.eltanix.urban.utils.Utils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so clearData empties the same list object the caller passed
     * to the constructor or setData.
     */
    private List<PurchaseModel.Response.Data> list;
    private Context context;
    private Utils utils;
    /**
     * Views of the single open row; expandedLayout is null when no row is open. The other three
     * fields are only read while expandedLayout is non-null, and between clicks all four belong to
     * the same holder.
     */
    private LinearLayout expandedLayout;
    private ImageView expandedImageView;
    private TextView expandedTextView;
    private View expandedViewDivider;

    /**
     * Looks up each child view once per inflated row, so binding only reads these fields plus
     * getParent and getChildAt.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemName;
        private TextView itemAddress;
        private TextView itemCode;
        private TextView itemCheque;
        private TextView itemType;
        private TextView itemSize;
        private TextView itemColor;
        private TextView paymentDate;
        private TextView paymentAmount;
        private TextView paymentAccumulation;
        private TextView paymentCash;
        private TextView paymentCart;
        private TextView paymentCashback;
        private TextView itemExpandTextView;

        private LinearLayout itemFullInfo;
        private LinearLayout paymentCashLayout;
        private LinearLayout paymentCartLayout;
        private LinearLayout paymentCashbackLayout;

        private ImageView itemExpandIcon;
        private FrameLayout itemExpandLayout;
        private View shortInfoDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.rowHistoryFragmentItemNameTextView);
            itemAddress = itemView.findViewById(R.id.rowHistoryFragmentLocationTextView);
            itemCode = itemView.findViewById(R.id.rowHistoryFragmentItemArticleTextView);
            itemCheque = itemView.findViewById(R.id.rowHistoryFragmentItemChequeTextView);
            itemType = itemView.findViewById(R.id.rowHistoryFragmentItemGenderTextView);
            itemSize = itemView.findViewById(R.id.rowHistoryFragmentItemSizeTextView);
            itemColor = itemView.findViewById(R.id.rowHistoryFragmentItemColorTextView);
            paymentDate = itemView.findViewById(R.id.rowHistoryFragmentDateTextView);
            paymentAmount = itemView.findViewById(R.id.rowHistoryFragmentTotalPriceTextView);
            paymentAccumulation = itemView.findViewById(R.id.rowHistoryFragmentBonusTextView);
            paymentCash = itemView.findViewById(R.id.rowHistoryFragmentPaymentCash);
            paymentCart = itemView.findViewById(R.id.rowHistoryFragmentPaymentCart);
            paymentCashback = itemView.findViewById(R.id.rowHistoryFragmentPaymentCashback);

            itemExpandTextView = itemView.findViewById(R.id.rowHistoryFragmentExpandTextView);
            itemExpandIcon = itemView.findViewById(R.id.rowHistoryFragmentExpandIcon);
            itemExpandLayout = itemView.findViewById(R.id.rowHistoryFragmentExpandLayout);
            itemFullInfo = itemView.findViewById(R.id.rowHistoryFragmentFullInfoLayout);
            paymentCashLayout = itemView.findViewById(R.id.rowHistoryFragmentPaymentCashLayout);
            paymentCartLayout = itemView.findViewById(R.id.rowHistoryFragmentPaymentCreditCardLayout);
            paymentCashbackLayout = itemView.findViewById(R.id.rowHistoryFragmentPaymentCashbackLayout);
            shortInfoDivider = itemView.findViewById(R.id.rowHistoryFragmentShortInfoDivider);
        }
    }

    public HistoryAdapter(List<PurchaseModel.Response.Data> list, Context context) {
        this.list = list;
        this.context = context;
        // Created once and reused by every row's click listener to expand and collapse the
        // full-info layout.
        utils = new Utils(context);
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_history_item, null);
        return new HistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryAdapter.ViewHolder holder, final int position) {
        // Every text field is set on each bind, so a reused holder never keeps the previous
        // purchase's values.
        holder.paymentAmount.setText(list.get(position).getPurchaseAmount());
        holder.paymentAccumulation.setText(list.get(position).getPurchaseCashback());
        holder.paymentDate.setText(list.get(position).getPurchaseDate());
        holder.itemName.setText(list.get(position).getProductName());
        holder.itemAddress.setText(list.get(position).getProductAddress());
        holder.itemCode.setText(list.get(position).getProductArticul());
        holder.itemType.setText(list.get(position).getProductType());
        holder.itemSize.setText(list.get(position).getProductSize());
        holder.itemColor.setText(list.get(position).getProductColor());
        // The cheque row shows only for a non-null, non-empty cheque. The text view's parent must
        // be a RelativeLayout, or the cast throws ClassCastException.
        if(list.get(position).getProductCheque() != null && !list.get(position).getProductCheque().isEmpty()) {
            ((RelativeLayout) holder.itemCheque.getParent()).setVisibility(View.VISIBLE);
            holder.itemCheque.setText(list.get(position).getProductCheque());
        }
        else {
            ((RelativeLayout) holder.itemCheque.getParent()).setVisibility(View.GONE);
        }
        // An amount of null, empty or "0" hides its row. Views are reused, so a filled amount shows
        // its row and divider again.
        if(list.get(position).getPaymentCash() != null && !list.get(position).getPaymentCash().isEmpty() && !list.get(position).getPaymentCash().equals("0")) {
            holder.paymentCash.setText(list.get(position).getPaymentCash());
            holder.paymentCashLayout.setVisibility(View.VISIBLE);
            holder.paymentCashLayout.getChildAt(1).setVisibility(View.VISIBLE);
        }
        else {
            holder.paymentCashLayout.setVisibility(View.GONE);
        }
        if(list.get(position).getPaymentCart() != null && !list.get(position).getPaymentCart().isEmpty() && !list.get(position).getPaymentCart().equals("0")) {
            holder.paymentCart.setText(list.get(position).getPaymentCart());
            holder.paymentCartLayout.setVisibility(View.VISIBLE);
            holder.paymentCartLayout.getChildAt(1).setVisibility(View.VISIBLE);
        }
        else {
            holder.paymentCartLayout.setVisibility(View.GONE);
        }
        // Cashback present leaves the cash and cart dividers as their own branches set them.
        // Without cashback, the last shown payment row loses its trailing divider. Example: cash
        // "100", cart "0" and cashback "" shows only the cash row, and its divider is hidden. Cash
        // "100", cart "50" and no cashback keeps the cash divider between cash and cart but hides
        // the cart divider.
        if(list.get(position).getPaymentCashback() != null && !list.get(position).getPaymentCashback().isEmpty() && !list.get(position).getPaymentCashback().equals("0")) {
            holder.paymentCashback.setText(list.get(position).getPaymentCashback());
            holder.paymentCashbackLayout.setVisibility(View.VISIBLE);
        }
        else {
            // The cash divider is hidden only when no cart row follows it; a shown cart row still
            // needs separating from cash.
            if(list.get(position).getPaymentCart() == null || list.get(position).getPaymentCart().isEmpty() || list.get(position).getPaymentCart().equals("0")) {
                holder.paymentCashLayout.getChildAt(1).setVisibility(View.GONE);
            }
            // The cart divider is hidden whether or not cart is shown, because only the cashback
            // row could follow it.
            holder.paymentCartLayout.getChildAt(1).setVisibility(View.GONE);
            holder.paymentCashbackLayout.setVisibility(View.GONE);
        }

        // The open row's holder, bound to another item, is shown collapsed and no longer open.
        if(expandedLayout == holder.itemFullInfo) {
            // Any animation still running on the layout is cleared before hiding it. Then the
            // divider, label and icon return to the collapsed look.
            expandedLayout.clearAnimation();
            expandedLayout.setVisibility(View.GONE);
            expandedViewDivider.setVisibility(View.VISIBLE);
            expandedTextView.setText(R.string.row_history_fragment_more_details);
            expandedImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_down, null));
            // With the reference cleared, the next tap on any row takes the nothing-open path.
            expandedLayout = null;
        }

        // The listener keeps a reference to this holder.
        holder.itemExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap with nothing open: this row's four views are recorded as the open row.
                // Its divider is hidden, its label and icon switch to the less-details state, and
                // its full info is expanded.
                if(expandedLayout == null) {
                    expandedLayout = holder.itemFullInfo;
                    expandedViewDivider = holder.shortInfoDivider;
                    expandedImageView = holder.itemExpandIcon;
                    expandedTextView = holder.itemExpandTextView;
                    expandedViewDivider.setVisibility(View.GONE);
                    expandedTextView.setText(R.string.row_history_fragment_less_details);
                    expandedImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_up, null));
                    utils.expandView(expandedLayout, 400);
                }
                else if(expandedLayout == holder.itemFullInfo) {
                    // Tapping the open row collapses it, restores its divider, label and icon, and
                    // clears the record.
                    utils.collapseView(expandedLayout);
                    expandedViewDivider.setVisibility(View.VISIBLE);
                    expandedTextView.setText(R.string.row_history_fragment_more_details);
                    expandedImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_down, null));
                    expandedLayout = null;
                }
                else {
                    // Tap on another row while one is open. The old row's label and icon are reset
                    // before expandedTextView and expandedImageView are reassigned, because until
                    // then those two fields still point at the old row. Moving the reassignment
                    // earlier would leave the old row showing less details and the up icon.
                    utils.collapseView(expandedLayout);
                    expandedViewDivider.setVisibility(View.VISIBLE);
                    expandedLayout = holder.itemFullInfo;
                    expandedViewDivider = holder.shortInfoDivider;
                    expandedTextView.setText(R.string.row_history_fragment_more_details);
                    expandedImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_down, null));
                    expandedViewDivider.setVisibility(View.GONE);
                    expandedImageView = holder.itemExpandIcon;
                    expandedTextView = holder.itemExpandTextView;
                    expandedTextView.setText(R.string.row_history_fragment_less_details);
                    expandedImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_up, null));
                    utils.expandView(expandedLayout, 400);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Swaps in the new list reference and redraws every row. The open-row record is reset only
     * when its holder is rebound.
     */
    public void setData(List<PurchaseModel.Response.Data> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void clearData() {
        // The size is read before clearing, since getItemCount returns 0 afterwards; the removal
        // range then covers every former row.
        int size = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }
}
