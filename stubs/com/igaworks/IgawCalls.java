// Stand-in for IGAWorks analytics (com.igaworks): the calls the app makes are kept here, in order,
// as "name(argument)" (e.g. "retention(loginAuto)", "endSession()"), where a test can read them.
package com.igaworks;

import java.util.ArrayList;
import java.util.List;

public final class IgawCalls {

    private static final List<String> CALLS = new ArrayList<String>();

    private IgawCalls() {
    }

    /** Records one call; the IGAWorks stand-ins call this. */
    public static void record(String name, Object argument) {
        synchronized (CALLS) {
            CALLS.add(name + "(" + (argument == null ? "" : argument) + ")");
        }
    }

    /** The calls recorded so far, oldest first (a copy). */
    public static List<String> list() {
        synchronized (CALLS) {
            return new ArrayList<String>(CALLS);
        }
    }

    /** Forgets the recorded calls (a new process starts with none). */
    public static void clear() {
        synchronized (CALLS) {
            CALLS.clear();
        }
    }
}
