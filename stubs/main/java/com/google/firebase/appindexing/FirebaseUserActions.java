package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase App Indexing's user actions (see FirebaseAppIndex): keeps the actions
 * started and ended, in order.
 */
public class FirebaseUserActions {
    private static final FirebaseUserActions instance = new FirebaseUserActions();

    public final List<Action> started = new ArrayList<>();
    public final List<Action> ended = new ArrayList<>();

    public static FirebaseUserActions getInstance() {
        return instance;
    }

    /**
     * Only recorded, with a finished task; the real start completes asynchronously.
     */
    public synchronized Task<Void> start(Action action) {
        started.add(action);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> end(Action action) {
        ended.add(action);
        return Tasks.forResult(null);
    }
}
