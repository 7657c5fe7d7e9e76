package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Google's Firebase App Indexing, which no reachable registry serves: the index is
 * kept in memory, so a run can read what the app indexed.
 */
public class FirebaseAppIndex {
    private static final FirebaseAppIndex instance = new FirebaseAppIndex();

    private final List<Indexable> indexables = new ArrayList<>();

    public static FirebaseAppIndex getInstance() {
        return instance;
    }

    public synchronized Task<Void> removeAll() {
        indexables.clear();
        return Tasks.forResult(null);
    }

    /**
     * Returns an already finished task; the real update completes asynchronously.
     */
    public synchronized Task<Void> update(Indexable... added) {
        indexables.addAll(Arrays.asList(added));
        return Tasks.forResult(null);
    }

    public synchronized List<Indexable> getIndexables() {
        return new ArrayList<>(indexables);
    }
}
