/*
 * Shows a row of menu tabs built from AccountInfoTab items and keeps one of them highlighted. The
 * adapter holds the selected row's views and position. setSelectedTab clears the previous views'
 * backgrounds and paints the new ones, and binding reapplies or clears the highlight as rows are
 * recycled. Clicking a tab selects it and reports it to the MenuListener. The first bind of the
 * default position, while nothing is selected yet, does the same.
 */
package com.rentaria.elevate.mobile.ui.vod.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.AccountInfoTab;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = ApplicationUtils.getTag(MenuAdapter.class);
    private Context mContext;

    private List<AccountInfoTab> mTabs = new ArrayList<>();

    private boolean mIsTablet;

    /**
     * Position that is selected automatically the first time it is bound, while no tab has been
     * selected yet.
     */
    private int mDefaultSelectedPosition;

    private MenuListener mMenuListener;

    /**
     * Views of the currently highlighted row. They stay null, and mSelectedPosition stays
     * NO_POSITION, until the first selection.
     */
    private View mSelectedTab;
    private TextView mSelectedTitle;
    private View mSelectedHilite;
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private MenuAdapter mAdapter;
        private TextView mMenuTitle;
        private View mMenuTab;

        public ViewHolder(MenuAdapter adapter, View view) {
            super(view);
            mAdapter = adapter;

            mMenuTab = view.findViewById(R.id.vod_menu_button);
            // The holder is stored as the tab view's tag so the click listener can recover it.
            mMenuTab .setTag(this);

            mMenuTitle = (TextView)view.findViewById(R.id.vod_menu_button_title);

            mMenuTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        ViewHolder holder = (ViewHolder)view.getTag();
                        // A row being removed, or not yet laid out, has no adapter position, so
                        // the click is ignored.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The highlight is applied before the listener is told, so the listener
                        // sees the new selection already in place.
                        mAdapter.setSelectedTab(holder);
                        mAdapter.notifyMenuClick(holder, holder.getAdapterPosition());
                }
            });
        }
    }

    public interface MenuListener {
        void onMenuClick(RecyclerView.ViewHolder holder, AccountInfoTab tab);
    }

    public MenuAdapter(Context context, MenuListener menuListener, int defaultSelectedPosition, boolean isTablet) {
        mMenuListener = menuListener;
        mContext = context;
        mDefaultSelectedPosition = defaultSelectedPosition;
        mIsTablet = isTablet;
        mTabs = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself, since assignment makes no copy, and redraws every row. A
     * null list gives zero rows. The current selection state is kept across calls.
     */
    public void setItems(List<AccountInfoTab> tabs) {
        mTabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vod_menu, parent, false);

        ViewHolder viewHolder = new ViewHolder(this, itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


        {
            ViewHolder menuHolder = (ViewHolder) holder;
            // Index access is in range because getItemCount bounds the positions RecyclerView
            // binds.
            AccountInfoTab tab = mTabs.get(position);

            menuHolder.mMenuTitle.setText(tab.getTitle());
            // select the default tab once, when it is first bound
            if (mSelectedTab == null) {
                // For example, with a default of 2, the first bind of the third row selects it and
                // fires the listener as if it had been clicked.
                if (holder.getAdapterPosition() == mDefaultSelectedPosition ) {
                    setSelectedTab(holder);
                    menuHolder.mAdapter.notifyMenuClick(holder, holder.getAdapterPosition());
                }
            } else if (position == mSelectedPosition) {
                setSelectedTab(holder);
            } else if (menuHolder.mMenuTab == mSelectedTab) {
                ColorDrawable drawable = new ColorDrawable(mContext.getResources().getColor(R.color.transparent));
                mSelectedTitle.setBackground(drawable);
                mSelectedHilite.setBackground(drawable);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero tabs.
        return  (mTabs == null) ? 0 : mTabs.size();
    }

    /**
     * Returns false and changes nothing for a null holder; otherwise it returns true. The holder
     * must be this adapter's ViewHolder, because it is cast to that type.
     */
    public boolean setSelectedTab(RecyclerView.ViewHolder holder) {

        if (holder == null) {
            Log.e(TAG, "Error: Attempting to set Null as SelectedTab");
            return false;
        }

        // The previous selection is repainted transparent before the new one is stored.
        if (null != mSelectedTab) {
            ColorDrawable drawable =  new ColorDrawable(mContext.getResources().getColor(R.color.transparent));
            mSelectedTitle.setBackground(drawable);
            mSelectedHilite.setBackground(drawable);
        }

        mSelectedTab = ((ViewHolder)holder).mMenuTab;
        mSelectedTitle = ((ViewHolder)holder).mMenuTitle;
        // These views belong to the row view, so binding reapplies or clears the highlight when the
        // row is recycled.
        mSelectedHilite = ((ViewHolder)holder).itemView.findViewById(R.id.vod_menu_button_focus);
        // The position is recorded so onBindViewHolder can find the selected row again after
        // recycling.
        mSelectedPosition = holder.getAdapterPosition();

        // The title gets a translucent white background, and the focus strip gets the theme
        // highlight colour.
        ColorDrawable drawableSelected =  new ColorDrawable(mContext.getResources().getColor(R.color.white_alpha_10));
        ColorDrawable drawableHilite = new ColorDrawable(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(holder.itemView.getContext()));

        mSelectedTitle.setBackground(drawableSelected);
        mSelectedHilite.setBackground(drawableHilite);

        return true;
    }

    /**
     * The position must be a valid index into mTabs; callers pass the holder's adapter position.
     */
    public void notifyMenuClick(RecyclerView.ViewHolder holder, int position) {
        if (mMenuListener !=null) {
                mMenuListener.onMenuClick(holder, mTabs.get(position));
        }
    }

}
