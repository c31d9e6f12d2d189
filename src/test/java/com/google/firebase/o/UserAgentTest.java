/*
 * Builds a ComponentRuntime from the given components alone, resolves the i interface and checks
 * the string it publishes. It covers each pair appearing once, the empty case, a library added to
 * the d_2 set, and a missing Context dependency.
 */
package com.google.firebase.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.DependencyException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    private static String userAgent(Component<?>... components) {
        // Runnable::run runs any executor work inline, and the empty registrar list means only the
        // passed components exist.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(), components);
        return runtime.get(i.class).a();
    }

    @Test
    public void userAgentJoinsEachRegisteredVersionOnce() {
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "given.context";
            }
        };
        String agent = userAgent(Component.of(context, Context.class), h.a("fire-core", "19.3.0"),
                h.a("fire-android", "30"), h.b("fire-app", Context::getPackageName), c_2.b());
        // Compared as sets because the order of the three pairs isn't asserted; the count below
        // catches duplicates.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/19.3.0", "fire-android/30", "fire-app/given.context")),
                new HashSet<>(Arrays.asList(agent.split(" ", -1))));
        // A limit of -1 keeps trailing empty parts, so a doubled or trailing space would give more
        // than 3 elements.
        assertEquals(3, agent.split(" ", -1).length);

        // With no other components the agent is empty.
        assertEquals("", userAgent(c_2.b()));

        // d_2 is a process-wide singleton, so the entry is removed in finally to keep other tests
        // from seeing it.
        d_2.a().b().add(f.a("kotlin", "1.4"));
        try {
            assertEquals("fire-core/19.3.0 kotlin/1.4", userAgent(h.a("fire-core", "19.3.0"), c_2.b()));
        } finally {
            d_2.a().b().clear();
        }

        // With no Context component in the runtime, resolving the user agent throws
        // DependencyException.
        assertThrows(DependencyException.class, () -> userAgent(h.b("fire-app", Context::getPackageName), c_2.b()));
    }
}
