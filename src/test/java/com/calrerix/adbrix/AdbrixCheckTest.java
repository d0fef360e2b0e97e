/*
 * Checks the AdbrixCheck plugin through exec: a named action is recorded as a retention event
 * carrying that name, and an empty action is answered with an "Invalid action" error callback
 * while nothing more is recorded.
 */
package com.calrerix.adbrix;

import static org.junit.Assert.assertEquals;

import com.calrerix.filecast11.AppTest;
import com.igaworks.IgawCalls;

import org.junit.Test;

public class AdbrixCheckTest extends AppTest {

    @Test
    public void actionGoesToRetentionEmptyActionIsNotHandled() throws Exception {
        start();
        IgawCalls.clear();
        exec("AdbrixCheck", "loginAuto", "[]");
        assertEquals("[retention(loginAuto)]", IgawCalls.list().toString());

        // the page's bridge hands over a new String, not the "" literal
        assertEquals("cordova.callbackFromNative('cb2',false,7,[\"Invalid action\"],false);",
                exec("AdbrixCheck", new String(""), "[]"));
        // Still one call: the rejected empty action added no event to the list cleared above.
        assertEquals(1, IgawCalls.list().size());
    }
}
