/*
 * Holds the scroll state that several program rows share and pushes it to them. setState records
 * the latest pixel delta, adds it to a running total and makes every attached row scroll by it.
 * resetAllObservers clears that total and makes each row realign around systemTime. currentTime
 * and deltaTime are only stored and returned here.
 */
package com.rentaria.elevate.mobile.genericEpg.observable;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class Subject {

    private List<ObservableRecyclerView> observers = new ArrayList<>();
    private int dx;
    private long currentTime;
    private long deltaTime;
    private int initialPosition;
    private long systemTime; // Nowtime

    private static final String TAG = ApplicationUtils.getTag(Subject.class);

    public Subject() {
        Log.d(TAG, "Create new Subject");
    }

    public long getDeltaTime() {
        return deltaTime;
    }

    public void setDeltaTime(long deltaTime) {
        this.deltaTime = deltaTime;
    }

    public int getState() {
        return dx;
    }

    public int getInitialPosition() {
        return initialPosition;
    }

    public void setState(int state) {
        this.dx = state;
        // Example: setState(20) then setState(-5) leaves initialPosition at 15, while each row
        // scrolls by 20 and then by -5.
        this.initialPosition += dx;
        notifyAllObservers();
    }

    public void attach(ObservableRecyclerView observer) {
        if (observers.contains(observer)) {
            return;
        }
        this.observers.add(observer);
    }

    public void detach(ObservableRecyclerView observer) {
        observers.remove(observer);
    }

    public void notifyAllObservers() {
        for (ObservableRecyclerView o : observers) {
            o.update();
        }
    }

    public void resetAllObservers() {
        // Zeroed before the rows reset, so each reset offset is no longer shifted by earlier
        // scrolling.
        initialPosition = 0;
        for (ObservableRecyclerView o : observers) {
            o.reset();
        }
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setSystemTime(long time) {
        this.systemTime = time;
    }

    public long getSystemTime() {
        return this.systemTime;
    }

}
