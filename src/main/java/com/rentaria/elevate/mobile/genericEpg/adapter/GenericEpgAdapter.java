/*
 * Holds the guide's programs as one list per channel and hands each list to the programs adapter
 * that belongs to the row holder showing it. The update methods only swap data and leave redrawing
 * to the caller, while setSelectedItemId redraws on its own. Program clicks come from a touch
 * listener on each row and carry the row position read at click time. Whenever a row is bound or
 * reattached, it reads the Subject's current time to place itself.
 */
package com.rentaria.elevate.mobile.genericEpg.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.genericEpg.IProgramClickListener;
import com.rentaria.elevate.mobile.genericEpg.listener.RecyclerItemClickListener;
import com.rentaria.elevate.mobile.genericEpg.model.BaseProgramModel;
import com.rentaria.elevate.mobile.genericEpg.observable.ObservableRecyclerView;
import com.rentaria.elevate.mobile.genericEpg.observable.Subject;
import com.rentaria.elevate.mobile.genericEpg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical adapter of the guide grid: one row per channel, each row a horizontal
 * ObservableRecyclerView of that channel's programs. All rows share the Subject, so they scroll
 * horizontally in step with the timeline; a row that is bound or comes into view is first placed
 * at the Subject's current time.
 */
public abstract class GenericEpgAdapter<T extends BaseProgramModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by adapter position. It is never null, because update(List) substitutes an empty
     * list for null.
     */
    private List<List<T>> mRows = new ArrayList<>();
    /**
     * Shared with EPGView. While it is null, rows are created without it and alignRow does
     * nothing.
     */
    private Subject mSubject;
    private IProgramClickListener<T> mProgramClickListener;
    /**
     * Given to each row's programs adapter on every bind, so a change shows only after rows are
     * bound again.
     */
    private String mSelectedItemId;

    /**
     * Builds the adapter of one row's programs.
     */
    public abstract GenericProgramsAdapter<T> buildProgramsAdapter(Subject timeLineObservable);

    /**
     * Must be set before the rows are created; EPGView does it when the adapter is given to it.
     */
    public void setSubject(Subject subject) {
        mSubject = subject;
    }

    public void setProgramClickListener(IProgramClickListener<T> programClickListener) {
        mProgramClickListener = programClickListener;
    }

    /**
     * Replaces every row; the caller refreshes the view.
     */
    public void update(List<List<T>> rows) {
        mRows = rows != null ? rows : new ArrayList<List<T>>();
    }

    /**
     * Replaces the programs of one row; the caller refreshes that row. Rows that are not there
     * (e.g. a late answer for a channel list that has since shrunk) are ignored.
     */
    public void update(List<T> row, int position) {
        if (position >= 0 && position < mRows.size()) {
            // Calls set on the list given to update(List<List<T>>), so that list must allow set.
            mRows.set(position, row);
        }
    }

    /**
     * Marks the program shown as selected (null for none) and redraws the rows.
     */
    public void setSelectedItemId(String selectedItemId) {
        mSelectedItemId = selectedItemId;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final ObservableRecyclerView<T> row = new ObservableRecyclerView<>(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The Subject given here is the one present when the row is created, so a later setSubject
        // does not reach rows already built.
        row.setSubject(mSubject);
        // ProgramItemView takes the divider off its width to leave a gap; the gap is given back
        // here so that every program keeps the width of its duration and the row stays in line
        // with the timeline.
        final int dividerWidth = (int) context.getResources().getDimension(R.dimen.epg_program_divider_width);
        row.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, dividerWidth, 0);
            }
        });
        final GenericProgramsAdapter<T> programsAdapter = buildProgramsAdapter(mSubject);
        row.setAdapter(programsAdapter);

        // The holder is built before the listener so the listener can read the holder's current
        // position on each click.
        final RowViewHolder<T> holder = new RowViewHolder<>(row, programsAdapter);
        row.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Read at click time because the holder may since have been rebound to another
                // channel row.
                int rowPosition = holder.getAdapterPosition();
                // Ignores the click when there is no listener, when the row is being removed, or
                // when the index is outside the current programs, e.g. a tap just as the row's
                // items were replaced.
                if (mProgramClickListener == null || rowPosition == RecyclerView.NO_POSITION
                        || position < 0 || position >= programsAdapter.getItems().size()) {
                    return;
                }
                mProgramClickListener.onProgramClick(view, rowPosition, programsAdapter.getItem(position));
            }

            @Override
            public void onSlowScrolled() {
                if (mProgramClickListener != null) {
                    mProgramClickListener.onSlowScrolled();
                }
            }
        }));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder<T> rowHolder = (RowViewHolder<T>) holder;
        rowHolder.mProgramsAdapter.setSelectedItemId(mSelectedItemId);
        // Items are set before alignRow, because alignRow reads them back from the programs
        // adapter.
        rowHolder.mProgramsAdapter.setItems(mRows.get(position));
        alignRow(rowHolder);
    }

    /**
     * A row taken back from the view cache is not bound again and missed the scrolls made while
     * it was off screen, so it is placed again.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        alignRow((RowViewHolder<T>) holder);
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    /**
     * Scrolls the row so that the Subject's current time is at its left edge: the program running
     * at that time is placed at the (negative) offset of its start.
     */
    @SuppressWarnings("unchecked")
    private void alignRow(RowViewHolder<T> holder) {
        List<T> programs = holder.mProgramsAdapter.getItems();
        if (programs == null || programs.isEmpty() || mSubject == null) {
            return;
        }
        long time = mSubject.getCurrentTime();
        // The cast is unchecked; it holds because T extends BaseProgramModel.
        int position = Utils.getInitialPositionInList(time, (List<BaseProgramModel>) programs);
        // Keeps whatever index the lookup returns inside the list: with 5 programs, -1 becomes 0
        // and 7 becomes 4.
        position = Math.max(0, Math.min(position, programs.size() - 1));
        // The row's layout manager is the LinearLayoutManager set in onCreateViewHolder, so the
        // cast below holds.
        int offset = Utils.getInitialProgramOffsetPx(time, programs.get(position).getStartTime(),
                holder.itemView.getContext());
        ((LinearLayoutManager) holder.mRow.getLayoutManager()).scrollToPositionWithOffset(position, offset);
    }

    /**
     * Holder of one channel row.
     */
    private static class RowViewHolder<T extends BaseProgramModel> extends RecyclerView.ViewHolder {
        /**
         * Kept so alignRow can reach the row's layout manager and the programs adapter without
         * casting itemView.
         */
        private final ObservableRecyclerView<T> mRow;
        private final GenericProgramsAdapter<T> mProgramsAdapter;

        RowViewHolder(ObservableRecyclerView<T> row, GenericProgramsAdapter<T> programsAdapter) {
            super(row);
            mRow = row;
            mProgramsAdapter = programsAdapter;
        }
    }
}
