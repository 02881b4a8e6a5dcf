package com.rentaria.elevate.mobile.ui.widgets;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

/**
 * Calls onLoadMore once the last item becomes fully visible while scrolling forward, then stays
 * quiet until loadingFinished clears the loading flag.
 */
public abstract class LoadMoreRecyclerOnScrollListener extends RecyclerView.OnScrollListener
{
	private static final String TAG = ApplicationUtils.getTag(LoadMoreRecyclerOnScrollListener.class);

	private LinearLayoutManager mLinearLayoutManager;
	private final boolean vertical;

	private boolean loading = false;
	private boolean hasMore = true;
	public LoadMoreRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager)
	{
		this.mLinearLayoutManager = linearLayoutManager;
		vertical = linearLayoutManager.getOrientation() == RecyclerView.VERTICAL;
	}

	public abstract void onLoadMore();

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);

		// if hasMore is false then return
		// check if loading is going on then return
		if (isLoading() || !hasMore())
		{
			return;
		}

		if (vertical && dy < 0 || !vertical && dx < 0) // only consider scrolling down or scrolling right as potential trigger
		{
			return;
		}

		int lastVisibleItem = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
		if (lastVisibleItem == -1) { // don't consider unknown position (nothing loaded yet)
			return;
		}
		// Fires only when the last adapter item is fully shown; with 10 items that means position
		// 9.
		if (lastVisibleItem + 1 == mLinearLayoutManager.getItemCount())
		{
			Log.i(TAG, "load more triggered");
			setLoading(true); // set before triggering so further scroll callbacks don't trigger again
			onLoadMore();
		}
	}

	public void setLoading(boolean val)
	{
		this.loading = val;
	}

	public boolean isLoading()
	{
		return loading;
	}

	public void setHasMore(boolean val)
	{
		this.hasMore = val;
	}

	public boolean hasMore()
	{
		return hasMore;
	}

	/**
	 * Must be called after every onLoadMore, or loading stays true and no further page is ever
	 * requested.
	 */
	public void loadingFinished(boolean hasMore)
	{
		setHasMore(hasMore); // update hasMore
		setLoading(false); // loading is finished
	}
}
