// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: only the members this app calls.
// Topic subscriptions are only recorded in memory, so tests can read them with getTopics().
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final List<String> topics = new ArrayList<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Records the topic; subscribing to a topic already recorded changes nothing. */
    public synchronized void subscribeToTopic(String topic) {
        if (topic == null) {
            throw new IllegalArgumentException("topic is null");
        }
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
    }

    /** The subscribed topics in subscription order, as an unmodifiable copy. */
    public synchronized List<String> getTopics() {
        return Collections.unmodifiableList(new ArrayList<>(topics));
    }
}
