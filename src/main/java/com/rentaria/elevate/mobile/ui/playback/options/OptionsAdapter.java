/*
 * Shows a list of options in which a single check mark moves to whichever row is tapped. The
 * adapter tracks the checked row's index, moves the checked flag on the option objects, redraws
 * both affected rows, and then passes the tapped option to an optional listener.
 */
package com.rentaria.elevate.mobile.ui.playback.options;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.playback.options.model.OptionWithCheckMark;

import java.util.List;

public class OptionsAdapter<T> extends RecyclerView.Adapter<OptionsAdapter.ViewHolder>{

    private ItemClickListener<OptionWithCheckMark<T>> mItemClickListener;
    private List<OptionWithCheckMark<T>> mOptions;

    /**
     * Index of the row that holds the check mark. It starts at 0, is set by setOptions and
     * onBindViewHolder, and is read on a tap to clear the old check.
     */
    private int lastSelectedPosition;


    public interface ItemClickListener<T>{
        void onClick(T obj);
    }

    public void setItemClickListener(ItemClickListener<OptionWithCheckMark<T>> itemClickListener){
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_checkmark, parent, false));
    }

    @Override
    public void onBindViewHolder(final OptionsAdapter.ViewHolder holder, int position) {
        final OptionWithCheckMark option = mOptions.get(position);
        // Binding a checked row also updates the index, so it stays in line with the data even
        // when setOptions has not been called since the list changed.
        if(option.isChecked()) lastSelectedPosition = holder.getAdapterPosition();
        holder.bind(option);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old row is cleared and redrawn before the tapped row is checked. For rows
                // Off (checked) and English, tapping English unchecks row 0 and then checks row 1.
                // Tapping the checked row clears and re-sets the same row.
                mOptions.get(lastSelectedPosition).setChecked(false);
                notifyItemChanged(lastSelectedPosition);
                lastSelectedPosition = holder.getAdapterPosition();
                mOptions.get(lastSelectedPosition).setChecked(true);
                notifyItemChanged(lastSelectedPosition);
                if(mItemClickListener != null){
                    // Passes the option bound to this holder, whose flag has already been set to
                    // checked.
                    mItemClickListener.onClick(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the RecyclerView can be attached before any options are
        // set.
        return (mOptions == null ? 0 : mOptions.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView mTextTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.text_title);
        }

        void bind(OptionWithCheckMark option){
            mTextTitle.setText(option.getTitle());
            // Puts the check mark at the end of the title when checked. A resource id of 0 removes
            // any mark left from an earlier bind of this recycled view.
            mTextTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, option.isChecked() ? R.drawable.checkmark_white : 0, 0);
        }

    }

    /**
     * Set options for the list
     */
    public void setOptions(List<OptionWithCheckMark<T>> mOptions) {
        // The list is kept by reference, not copied. The last checked entry wins. If none is
        // checked, the previous index stays.
        this.mOptions = mOptions;
        if (mOptions != null) {
            for (int i = 0; i < mOptions.size(); i++) {
                if (mOptions.get(i).isChecked()) lastSelectedPosition = i;
            }
        }
        this.notifyDataSetChanged();
    }
}
