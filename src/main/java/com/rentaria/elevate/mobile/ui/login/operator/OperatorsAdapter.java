/*
 * Binds operators to grid cells that show each operator's logo, falling back to the operator name
 * when the logo fails to load. setData replaces the list and redraws every cell; a click on a cell
 * passes that cell's operator to the listener from setItemClickListener, if one is set.
 */
package com.rentaria.elevate.mobile.ui.login.operator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.squareup.picasso.Callback;

import java.util.List;

public class OperatorsAdapter extends RecyclerView.Adapter<OperatorsAdapter.ViewHolder> {
    private OperatorSelectionListener mOperatorSelectionListener;
    private List<Mso> mData;

    public void setItemClickListener(OperatorSelectionListener listener) {
        mOperatorSelectionListener = listener;
    }

    public void setData(List<Mso> data) {
        // Keeps the caller's list itself, so later changes to it show only after another notify
        // call.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operator, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, before the first setData, counts as empty.
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextName;
        ImageView mImageViewLogo;

        ViewHolder(View itemView) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.text_name);
            mImageViewLogo = itemView.findViewById(R.id.image_logo);
        }

        void bindData(final Mso item) {
            // Cells are recycled, so visibility is reset on every bind; otherwise a cell that fell
            // back to the name would keep hiding a later operator's logo. INVISIBLE keeps the
            // name's layout space, so the cell size stays the same.
            mTextName.setVisibility(View.INVISIBLE);
            mImageViewLogo.setVisibility(View.VISIBLE);

            App.get().getImageLoader().fetchImageFromURL(item.getLogoUrl()).into(mImageViewLogo, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // Fall back to the operator name when the logo can't be loaded
                    mImageViewLogo.setVisibility(View.INVISIBLE);
                    mTextName.setText(item.getName());
                    mTextName.setVisibility(View.VISIBLE);
                }
            });

            // Replaced on each bind so a click always reports the operator currently bound to this
            // cell.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before any listener is set are ignored.
                    if(mOperatorSelectionListener != null) {
                        mOperatorSelectionListener.onOperatorSelected(item);
                    }
                }
            });
        }
    }
}
