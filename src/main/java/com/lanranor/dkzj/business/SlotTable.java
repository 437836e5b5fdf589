/*
 * Holds a parallel array of Boolean flags and lists per slot, with only slot 0 marked at the
 * start. isPrefixSet reports whether every slot before an index is marked.
 */
package com.lanranor.dkzj.business;

import java.util.List;

public class SlotTable {
    public Boolean[] flags;
    public List[] lists;

    public SlotTable(int size) {
        flags = new Boolean[size];
        lists = new List[size];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = false;
        }
        // The size must be at least 1, or this index throws.
        flags[0] = true;
        for (int i = 0; i < lists.length; i++) {
            lists[i] = null;
        }
    }

    public boolean isPrefixSet(int end) {

        // Example: after new SlotTable(3), isPrefixSet(1) is true, isPrefixSet(2) is false, and
        // isPrefixSet(0) is true since the loop never runs.
        for (int i = 0; i < end; i++) {
            if (flags[i] == false) {
                return false;
            }
        }
        return true;
    }
}
