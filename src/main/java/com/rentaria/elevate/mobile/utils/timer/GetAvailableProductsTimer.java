/*
 * Process-wide countdown that tells a single callback when the available-products read interval
 * has elapsed. startTimer stores the finish time in shared preferences, so timerResume can rebuild
 * the Android CountDownTimer for only the time remaining after a pause. If that finish time has
 * already passed, the callback fires at once. AvailableProductsTimerEvent drives timerPause and
 * timerResume, and finishes reach the callback only after setUpCountDownTimerCallBack has been
 * called.
 */
package com.rentaria.elevate.mobile.utils.timer;

import android.os.CountDownTimer;

import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.concurrent.TimeUnit;

public class GetAvailableProductsTimer {

    private CountDownTimer timer;
    /**
     * Tick interval in milliseconds; ticks do nothing, and only onFinish matters.
     */
    private long TIMER_INTERVAL = 1000;
    private static volatile GetAvailableProductsTimer getAvailableProductsTimer;
    private CountDownTimerCallBack countDownTimerCallBack;

    private GetAvailableProductsTimer() {
        // Blocks a second instance created through reflection once the singleton exists.
        if (getAvailableProductsTimer != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static GetAvailableProductsTimer getInstance() {
        // Double-checked locking: because the field is volatile, a thread that sees it non-null
        // also sees the fully constructed instance.
        if (getAvailableProductsTimer == null) {
            synchronized (GetAvailableProductsTimer.class) {
                if (getAvailableProductsTimer == null) {
                    getAvailableProductsTimer = new GetAvailableProductsTimer();
                }
            }
        }
        return getAvailableProductsTimer;
    }

    private void setUpTimer(long interval) {
        // Cancelling first keeps a single countdown alive, so repeated resumes without a pause do
        // not fire onFinish twice.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(interval, TIMER_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                //NO-OP
            }

            @Override
            public void onFinish() {
                if (countDownTimerCallBack != null) {
                    countDownTimerCallBack.onFinish();
                }
            }
        };
        timer.start();
    }

    public boolean isMaxReadIntervalExpired() {
        return SharedPreferencesUtil.get().isMaxReadIntervalExpired();
    }

    public void setMaxReadIntervalExpired(boolean isMaxIntervalExpired) {
        SharedPreferencesUtil.get().saveIsMaxReadIntervalExpired(isMaxIntervalExpired);
    }

    /**
     * Calculates and stores the finish timestamp, some timer interval, when the updating
     * of available products have to be finished and started again.
     */
    public void startTimer(int intervalSeconds) {
        // For intervalSeconds 300, the finish time is now plus 300000 ms, and the full 300000 ms
        // interval is stored as well.
        SharedPreferencesUtil.get().saveFinishTimestampReadInterval(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(intervalSeconds));
        SharedPreferencesUtil.get().saveReadAvailableProductsCurrentInterval(TimeUnit.SECONDS.toMillis(intervalSeconds));
        timerResume();
    }

    /**
     * Only to cancels countdown if entity class {@link AvailableProductsTimerEvent}
     * receive that application goes to background
     */
    void timerPause() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Only to start countdown if entity class {@link AvailableProductsTimerEvent}
     * receive that application goes back from background
     */
    void timerResume() {
        // A stored finish time of -1 is treated as no interval started, so no countdown begins.
        if (SharedPreferencesUtil.get().getFinishTimestampReadInterval() != -1) {
            handleStartTimer();
        }
    }

    private void handleStartTimer() {
        long finishTimestampInterval = SharedPreferencesUtil.get().getFinishTimestampReadInterval();
        long intervalMillis = finishTimestampInterval - System.currentTimeMillis();
        // Example: a finish time of 10000 with now at 7000 gives a 3000 ms countdown. If now is
        // 12000, the result is negative and the callback fires immediately.
        if (intervalMillis > 0) {
            setUpTimer(intervalMillis);
        } else {
            if (countDownTimerCallBack != null) {
                countDownTimerCallBack.onFinish();
            }
        }
    }

    public void setUpCountDownTimerCallBack(CountDownTimerCallBack countDownTimerCallBack) {
        this.countDownTimerCallBack = countDownTimerCallBack;
    }

    public interface CountDownTimerCallBack {

        void onFinish();
    }
}
