// Stand-in for AndroidEventBus (see README): keeps the last event posted under each tag.
package org.simple.eventbus;

import java.util.HashMap;
import java.util.Map;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final Map<String, Object> posted = new HashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event, String tag) {
        posted.put(tag, event);
    }

    public Object lastPosted(String tag) {
        return posted.get(tag);
    }
}
