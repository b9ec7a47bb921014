package com.telratro.magoeannabepc.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;

/**
 * Compte à rebours conservé pendant les changements de configuration ; il rend compte à
 * l'activité hôte, qui implémente CountDownLatchListener.
 */
public class CountDownLatchFragment extends Fragment {

    public static final String TAG = CountDownLatchFragment.class.getSimpleName();

    public enum TimerState {
        ACTIVE, INACTIVE, FINISHED
    }

    public interface CountDownLatchListener {
        void updateMillisRemaining(long millisUntilFinished);

        void onTimerStart();

        void onTimerFinish();

        void onTimerCancel();
    }

    private CountDownTimer mTimer;
    private long mRemainingTimeInMillis = 0;
    private TimerState mTimerState = TimerState.INACTIVE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setStartTimeInMillis(long startTimeInMillis) {
        mRemainingTimeInMillis = startTimeInMillis;
    }

    public long getRemainingTimeInMillis() {
        return mRemainingTimeInMillis;
    }

    public String getTimerState() {
        return mTimerState.toString();
    }

    /**
     * Démarre le compte à rebours s'il reste du temps et qu'il ne tourne pas déjà.
     */
    public void resumeTimer() {
        if (mTimerState == TimerState.ACTIVE || mRemainingTimeInMillis <= 0) return;

        mTimer = new CountDownTimer(mRemainingTimeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRemainingTimeInMillis = millisUntilFinished;
                if (getListener() != null) getListener().updateMillisRemaining(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mRemainingTimeInMillis = 0;
                mTimerState = TimerState.FINISHED;
                if (getListener() != null) getListener().onTimerFinish();
            }
        };
        mTimerState = TimerState.ACTIVE;
        mTimer.start();
        if (getListener() != null) getListener().onTimerStart();
    }

    /**
     * L'activité est fermée pour de bon : le compte à rebours n'a plus d'objet.
     */
    @Override
    public void onDestroy() {
        if (mTimer != null && mTimerState == TimerState.ACTIVE) {
            mTimer.cancel();
            mTimerState = TimerState.INACTIVE;
            if (getListener() != null) getListener().onTimerCancel();
        }
        super.onDestroy();
    }

    // L'activité hôte ; null entre deux activités lors d'un changement de configuration.
    private CountDownLatchListener getListener() {
        return (CountDownLatchListener) getActivity();
    }
}
