package com.lanranor.dkzj.fragment_new;

/**
 * 联系人/消息 Tab：即 {@link ContactsFragment}，MainActivity 以此名使用。
 */
public class ContactsNewFragment extends ContactsFragment {

    /**
     * 点击 Tab 时刷新联系人列表
     */
    public void onRefresh() {
        // Tab clicks reload through the parent's refreshContacts.
        refreshContacts();
    }
}
