/*
 * Tests UnreadCounter: add raises one sender's count by one, getCount sums all senders,
 * clearUnread drops one sender, and setCount overrides the total. A second counter built on the
 * same application context reads the same counts, so they outlive the object that wrote them.
 */
package db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnreadCounterTest {

    @Test
    public void countsPerSenderAddUpAndAClearedSenderDropsOut() {
        UnreadCounter counter = new UnreadCounter(RuntimeEnvironment.getApplication());
        counter.add("zhangsan");
        counter.add("zhangsan");
        counter.add("lisi");
        assertEquals(3, counter.getCount());

        // zhangsan's 2 are dropped and lisi's 1 remains.
        counter.clearUnread("zhangsan");
        // a second counter reads the same stored counts
        assertEquals(1, new UnreadCounter(RuntimeEnvironment.getApplication()).getCount());
    }

    @Test
    public void setCountReplacesTheTotalAndZeroClearsIt() {
        UnreadCounter counter = new UnreadCounter(RuntimeEnvironment.getApplication());
        counter.add("zhangsan");
        counter.add("lisi");

        // The total of 2 is replaced by 1, and the next add counts on from that, giving 2.
        counter.setCount(1);
        assertEquals(1, counter.getCount());
        counter.add("lisi");
        assertEquals(2, counter.getCount());

        counter.setCount(0);
        assertEquals(0, counter.getCount());
    }
}
