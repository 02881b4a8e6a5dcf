package com.rentaria.elevate.mobile.ui.dvr.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;

/**
 * @brief Adapter class to provide sort options to view.
 */
public class SortOptionAdapter extends RecyclerView.Adapter<SortOptionAdapter.ViewHolder> {

    /**
     * The adapter only relies on these values matching entries passed to setSortTypes; any other
     * value is shown with the title label.
     */
    public static final int SORT_TITLE = 1;
    public static final int SORT_DATE = 2;
    public static final int SORT_EXPIRY = 3;

    /**
     * Stays null until setSortTypes is called, in which case the list shows no rows.
     */
    private int[] sortTypes;
    private int selectedSortType;
    private ItemClickListener mItemClickListener;


    /**
     * @return RecyclerView.ViewHolder returns inflated layout to recyclerview.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.sort_item, parent, false));
    }

    /**
     * @brief view holder to get reference to the view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.sort_item_text);
        }
    }

    /**
     * @brief performs click and highlight action on the item and gives callback
     * for selected item
     */

    @Override
    public void onBindViewHolder(SortOptionAdapter.ViewHolder holder, int position) {
        int sortType = sortTypes[position];
        // Exactly the rows whose type equals selectedSortType get the check mark and the selected
        // state, so duplicates in sortTypes would all appear selected.
        boolean selected = sortType == selectedSortType;

        holder.mTextView.setText(getSortName(holder.mTextView, sortType));
        // Zero means no drawable, which clears a check mark left over from a recycled row.
        int drawableId = 0;
        if (selected) {
            drawableId = R.drawable.check_mark;
        }
        holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        holder.itemView.setSelected(selected);

        // The listener is set again on every bind, so a recycled holder always reports the type of
        // the row it now shows.
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the callback runs, so the listener sees the
                // adapter already holding the new type.
                selectedSortType = sortType;
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(selectedSortType);
                }
                // A full refresh is needed because both the old and the new row change their check
                // mark.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * @return number of sort types.
     */
    @Override
    public int getItemCount() {
        return sortTypes != null ? sortTypes.length : 0;
    }

    /**
     * @param sortTypes is an array to hold sort types.
     * @brief sets the sortTypes, and is bind with views.
     */
    public void setSortTypes(int[] sortTypes) {
        // This does not notify the adapter, so call it before the adapter is attached or refresh
        // the adapter afterwards.
        this.sortTypes = sortTypes;
    }

    /**
     * @param selectedSortType sort type selected by the user
     * @brief update to selecteSortType will notify the adapter for that view change
     */
    public void setSelectedSortType(int selectedSortType) {
        this.selectedSortType = selectedSortType;
        notifyDataSetChanged();
    }

    /**
     * @brief Callback listener for listening the selection of the sort type. The activity or fragment to which
     * the adapter is binded should implement this listener to get item click events.
     */
    public interface ItemClickListener {
        void onClick(int sortType);
    }

    /**
     * @param listener User interface listener to know to listen the item click of recyclerview.
     * @brief Set the listener which will pass the output as sort type on the click of recylerview item.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * @param view     Context references to handle the resources.
     * @param sortType Sort type to derive string from it.
     * @return sort type value string.
     * @brief Get the sort type string using sort type.
     */
    private String getSortName(View view, int sortType) {
        String sortName;
        switch (sortType) {
            case SORT_TITLE:
                sortName = view.getResources().getString(R.string.sort_by_title);
                break;
            case SORT_EXPIRY:
                sortName = view.getResources().getString(R.string.sort_by_expiry);
                break;
            case SORT_DATE:
                sortName = view.getResources().getString(R.string.sort_by_date);
                break;
            default:
                // Unknown values fall back to the title label rather than failing.
                sortName = view.getResources().getString(R.string.sort_by_title);
                break;
        }
        return sortName;
    }
}
