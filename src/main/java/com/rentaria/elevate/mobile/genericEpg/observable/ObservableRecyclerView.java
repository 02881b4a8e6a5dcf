/*
 * Keeps one horizontal program row scrolling in step with every other row that shares its Subject.
 * The row swallows drags itself. Instead, Subject.setState reaches update, which scrolls by the
 * shared pixel delta, and resetAllObservers reaches reset, which jumps back to the program airing
 * at the subject's system time. Attaching to and detaching from the window registers and
 * unregisters the row, so setSubject must be called before the view is attached.
 */
package com.rentaria.elevate.mobile.genericEpg.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.genericEpg.adapter.GenericProgramsAdapter;
import com.rentaria.elevate.mobile.genericEpg.model.BaseProgramModel;
import com.rentaria.elevate.mobile.genericEpg.utils.Utils;
import com.rentaria.elevate.mobile.genericEpg.view.ProgramItemView;

import java.util.List;

public class ObservableRecyclerView<T extends BaseProgramModel> extends RecyclerView implements IObservable {

    protected Subject subject;

    public ObservableRecyclerView(Context context) {
        this(context, null);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                // After any scroll, each child re-lays its visible part; every child must be a
                // ProgramItemView or this cast throws.
                ProgramItemView programItemView = (ProgramItemView) getChildAt(i);
                programItemView.layoutVisibleArea();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addOnScrollListener(mOnScrollListener);
        subject.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(mOnScrollListener);
        subject.detach(this);
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are consumed and never reach the children or the scrolling, so a drag cannot
        // scroll this row on its own; taps and other actions pass through.
        if (MotionEvent.ACTION_MOVE == ev.getAction()) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void update() {
        int time = subject.getState();
        scrollBy(time, 0);
    }

    //Update recycleview to initial position - To show 'Now' program at left
    @Override
    public void reset() {
        GenericProgramsAdapter programsAdapter = (GenericProgramsAdapter) getAdapter();
        List<T> programList = programsAdapter.getItems();
        int position = Utils.getInitialPositionInList(subject.getSystemTime(), (List<BaseProgramModel>) programList);
        // An empty list, or a system time before the first program, yields -1 here, so the row is
        // left where it is.
        if (position > programList.size() - 1 || position < 0) {
            return;
        }
        T program = programList.get(position);
        // Example: at 10 px per minute, a program that began 12 minutes before the system time
        // gives -120, so its start sits off the left edge and "now" lines up with it.
        int offset = Utils.getInitialProgramOffsetPx(subject.getSystemTime(), program.getStartTime(), getContext());
        LinearLayoutManager layoutManager = ((LinearLayoutManager) getLayoutManager());
        // The accumulated shared offset is subtracted so a reset row lines up with rows already
        // scrolled.
        layoutManager.scrollToPositionWithOffset(position, offset - subject.getInitialPosition());
    }
}
