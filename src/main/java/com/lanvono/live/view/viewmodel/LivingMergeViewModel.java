package com.lanvono.live.view.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

/**
 * Switches shared by the merge-class panels and their child screens: switchLiveData carries which
 * screen of the merged-class panel to show (1 chat, 2 members, 3 back from chat, 4 back from
 * members), signModelLiveData which screen of the sign dialog (7 closes it). Both are events: an
 * observer gets only the switches made after it started observing.
 */
public class LivingMergeViewModel extends ViewModel {
    public final EventLiveData<ClassModelHolder> switchLiveData = new EventLiveData<>();
    public final EventLiveData<Integer> signModelLiveData = new EventLiveData<>();

    public void switchFragment(int what, String classId, String className) {
        ClassModelHolder holder = new ClassModelHolder();
        holder.what = what;
        holder.classId = classId;
        holder.className = className;
        switchLiveData.setValue(holder);
    }

    public void switchSignModel(int model) {
        signModelLiveData.setValue(model);
    }

    public static class ClassModelHolder {
        public int what;
        public String classId;
        public String className;
    }

    /**
     * LiveData that does not replay to a new observer the value set before it came (a reopened
     * panel must not jump to the screen picked last time).
     */
    public static class EventLiveData<T> extends MutableLiveData<T> {
        private int mVersion;

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
            final int startVersion = mVersion;
            super.observe(owner, new Observer<T>() {
                private int mSeen = startVersion;

                @Override
                public void onChanged(T value) {
                    if (mVersion > mSeen) {
                        mSeen = mVersion;
                        observer.onChanged(value);
                    }
                }
            });
        }

        @Override
        public void setValue(T value) {
            mVersion++;
            super.setValue(value);
        }
    }
}
