/*
 * Binds one drawer entry to a row view and forwards taps on that row to the adapter's callback.
 * The constructor looks up the row's child views once and registers the holder as the row's click
 * listener. bind then copies an entry's icon, label, disclosure flag and selection styling into
 * those views and remembers the entry. onClick reports the remembered entry, so a tap only carries
 * an entry after bind has run.
 */
package com.rentaria.elevate.mobile.ui.navigation;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.widgets.OpenSansTextView;
import com.rentaria.elevate.mobile.utils.FontUtils;

public class NavigationItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private DrawerNavigationItem mCurrentItem;
    private DrawerNavigationAdapter.NavigationItemCallback mCallback;
    private RelativeLayout mContainer;
    private View vSelectedMarker;
    private ImageView ivItemIcon;
    private OpenSansTextView tvItemName;
    private ImageView ivItemDisclosure;

    public NavigationItemVH(@NonNull View itemView, DrawerNavigationAdapter.NavigationItemCallback callback) {
        super(itemView);
        // Tagging the row with its holder lets code that only has the View get back to this
        // holder.
        itemView.setTag(this);
        mContainer = itemView.findViewById(R.id.rl_items_container);
        vSelectedMarker = itemView.findViewById(R.id.v_item_selected);
        ivItemIcon = itemView.findViewById(R.id.iv_item_icon);
        tvItemName = itemView.findViewById(R.id.tv_item_name);
        ivItemDisclosure = itemView.findViewById(R.id.iv_item_disclose);
        itemView.setOnClickListener(this);
        mCallback = callback;
        tvItemName.setFontStyle(FontUtils.OpenSans.SemiBold);
    }

    public void bind(DrawerNavigationItem item) {
        mCurrentItem = item;
        highlightSelectedItem(mCurrentItem.isSelected());
        ivItemIcon.setImageResource(mCurrentItem.getIcon());
        tvItemName.setText(mCurrentItem.getDisplayName());
        // INVISIBLE rather than GONE keeps the arrow's space, so labels line up whether or not the
        // arrow shows.
        ivItemDisclosure.setVisibility(mCurrentItem.showDisclosure() ? View.VISIBLE : View.INVISIBLE);
        // The marker colour comes from the app theme's highlight colour and is reapplied on every
        // bind.
        vSelectedMarker.setBackground(new ColorDrawable(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(vSelectedMarker.getContext())));
    }

    public DrawerNavigationItem getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Selected rows get a visible marker, the darker black_alpha_60 background and white text;
     * other rows hide the marker entirely and use black_alpha_30 with white_alpha_80 text.
     */
    private void highlightSelectedItem(boolean isSelected) {
        if (isSelected) {
            vSelectedMarker.setVisibility(View.VISIBLE);
            mContainer.setBackgroundColor(mContainer.getContext().getResources().getColor(R.color.black_alpha_60));
            tvItemName.setTextColor(tvItemName.getContext().getResources().getColor(R.color.white));
        } else {
            vSelectedMarker.setVisibility(View.GONE);
            mContainer.setBackgroundColor(mContainer.getContext().getResources().getColor(R.color.black_alpha_30));
            tvItemName.setTextColor(tvItemName.getContext().getResources().getColor(R.color.white_alpha_80));
        }
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.onNavigationItemClicked(mCurrentItem);
        }
    }
}
