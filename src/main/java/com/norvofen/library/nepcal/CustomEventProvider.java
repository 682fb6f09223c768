package com.norvofen.library.nepcal;

import java.util.List;

/**
 * A source of events for CustomEventManager.
 */
public interface CustomEventProvider {
    List<CustomEvent> getEvents();
}
