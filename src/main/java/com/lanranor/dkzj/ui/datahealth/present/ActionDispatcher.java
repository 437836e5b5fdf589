/*
 * Declares four dispatch operations: calling a named method on a target, sending position messages
 * tied to an adapter, and starting an activity with key/value extras.
 */
package com.lanranor.dkzj.ui.datahealth.present;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public interface ActionDispatcher {

    <T> void callWithArgs(String target, String methodName, T... args);

    void sendMessage(int what, int position, RecyclerArrayAdapter adapter);

    void startActivityWithExtras(Class clz, String[] keys, String[] value);

    <T> void sendMessageWithArgs(int what,int position,RecyclerArrayAdapter adapter, T... args);
}
