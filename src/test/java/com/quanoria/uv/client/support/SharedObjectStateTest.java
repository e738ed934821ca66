/*
 * Tests SharedObjectState on its own: a state named "room" whose NoopCallback records each
 * onChanges list and whose flush sink collects the outgoing SharedObjectUpdates. Server updates
 * are built by update and passed to apply, which returns the change list and hands that same list
 * to the callback. The tests map event type codes to change types, read null-valued entries
 * through every map view, check that a local put stays staged until the server confirms it, and
 * check that local edits are merged into one pending update sent by flush or close.
 */
package com.quanoria.uv.client.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.protocol.sharedobject.SharedObjectUpdate;
import com.quanoria.uv.protocol.sharedobject.SharedObjectUpdate.UpdateEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedObjectStateTest {

    /**
     * One entry per onChanges call, in order, so changes.get(1) is the second update's list.
     */
    private final List<List<ISharedObject.Change>> changes = new ArrayList<List<ISharedObject.Change>>();
    /**
     * Receives each update the state sends, whether through flush or close.
     */
    private final List<SharedObjectUpdate> flushed = new ArrayList<SharedObjectUpdate>();

    private final SharedObjectState state = new SharedObjectState("room", false, new ClientHandler.NoopCallback() {
        @Override
        public void onChanges(List<ISharedObject.Change> list) {
            changes.add(list);
        }
    }, flushed::add);

    /**
     * Wraps the events in an update for "room" at the given version.
     */
    private static SharedObjectUpdate update(int version, UpdateEvent... events) {
        SharedObjectUpdate u = new SharedObjectUpdate("room", version, false);
        u.events.addAll(Arrays.asList(events));
        return u;
    }

    @Test
    public void serverUpdatesChangeTheValuesAndBecomeChanges() {
        // Eight events give seven changes: 11 gives type 0, the three 4s give type 2, 9 removes
        // "a", 7 gives type 3, 8 gives type 1, and 99 gives nothing.
        List<ISharedObject.Change> c = state.apply(update(3,
                new UpdateEvent(11),
                new UpdateEvent(4, "a", "1"),
                new UpdateEvent(4, "a", "2"),
                new UpdateEvent(4, "b", null),
                new UpdateEvent(9, "a", null),
                new UpdateEvent(7, "status", "ok"),
                new UpdateEvent(8),
                new UpdateEvent(99, "ignored", null)));

        assertEquals(7, c.size());
        assertEquals(0, c.get(0).type);
        assertEquals(2, c.get(1).type);
        assertNull(c.get(1).oldValue);
        assertEquals("1", c.get(1).newValue);
        assertEquals("1", c.get(2).oldValue);
        assertEquals("2", c.get(2).newValue);
        // Index 4 is the removal of "a", going from "2" to null; index 3 is "b" set to null.
        assertEquals("2", c.get(4).oldValue);
        assertNull(c.get(4).newValue);
        assertEquals(3, c.get(5).type);
        assertEquals("ok", c.get(5).newValue);
        assertEquals(1, c.get(6).type);
        // The callback receives the very list that apply returns.
        assertSame(c, changes.get(0));

        // "a" is gone, "b" holds null
        assertTrue(!state.getValues().containsKey("a"));
        assertTrue(state.getValues().containsKey("b"));
        assertNull(state.getValues().get("b"));
        // "b" is stored with a null value, so containsValue(null) is true.
        assertTrue(state.getValues().containsValue(null));
    }

    @Test
    public void aValueSetToNullReadsAsNullInEveryView() {
        state.apply(update(1, new UpdateEvent(4, "b", null)));
        assertNull(state.getValues().values().iterator().next());
        assertNull(state.getValues().entrySet().iterator().next().getValue());
        // A local put is only staged, so it returns the stored null and leaves "b" null; the
        // remove that follows likewise returns null.
        assertNull(state.getValues().put("b", "x"));
        assertNull(state.getValues().remove("b"));
        // Removing "b" by a server update reports its old value as null.
        assertNull(state.apply(update(2, new UpdateEvent(9, "b", null))).get(0).oldValue);
    }

    @Test
    public void localPutIsStagedUntilTheServerConfirmsIt() {
        state.apply(update(5, new UpdateEvent(4, "k", "old")));
        // put returns the stored "old" while get still reads "old" until the server confirms.
        Object prev = state.getValues().put("k", "new");
        assertEquals("old", prev);
        assertEquals("old", state.getValues().get("k"));

        // A type-5 event for "k" confirms the staged put: the value becomes "new" and the second
        // onChanges list reports "old" to "new".
        state.apply(update(6, new UpdateEvent(5, "k", null)));
        assertEquals("new", state.getValues().get("k"));
        ISharedObject.Change c = changes.get(1).get(0);
        assertEquals("old", c.oldValue);
        assertEquals("new", c.newValue);
    }

    @Test
    public void localEventsAreCoalescedIntoOnePendingUpdateSentOnFlush() {
        state.apply(update(7, new UpdateEvent(4, "x", "1")));
        // With no local edits pending, flush sends nothing.
        state.flush();
        assertTrue(flushed.isEmpty());

        // Two puts and a remove on "x", a remove of an absent key and two identical invokes become
        // four events: a type-3 event carrying the last put value "3", a type-10 event, and one
        // type-6 event per invoke.
        state.getValues().put("x", "2");
        state.getValues().put("x", "3");
        state.getValues().remove("x");
        state.getValues().remove("absent");
        state.sendInvoke("hello", "a");
        state.sendInvoke("hello", "a");
        state.flush();

        assertEquals(1, flushed.size());
        SharedObjectUpdate u = flushed.get(0);
        // The outgoing update carries the last version received from the server, 7.
        assertEquals(7, u.version);
        assertEquals(4, u.events.size());
        assertEquals(3, u.events.get(0).type);
        assertEquals("3", u.events.get(0).value);
        assertEquals(10, u.events.get(1).type);
        assertEquals(6, u.events.get(2).type);
        assertEquals(6, u.events.get(3).type);
        // the stored value is untouched until the server answers
        assertEquals("1", state.getValues().get("x"));

        // The pending update was cleared by the first flush, so nothing more is sent.
        state.flush();
        assertEquals(1, flushed.size());

        // close sends one more update, whose first event has type 2.
        state.close();
        assertEquals(2, flushed.size());
        assertEquals(2, flushed.get(1).events.get(0).type);
    }
}
