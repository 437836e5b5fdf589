// Stand-in for EaseUI (com.hyphenate.easeui), the Easemob UI kit: a contact shown in the lists.
package com.hyphenate.easeui.domain;

/**
 * A contact: IM user name, nickname, avatar URL, the remark the logged-in user gave it, and the
 * initial letter it is grouped under.
 */
public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;
    private String remark;
    private String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** The nickname, or the user name when there is none. */
    public String getNick() {
        return nickname == null || nickname.length() == 0 ? username : nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EaseUser && username != null && username.equals(((EaseUser) o).username);
    }

    @Override
    public int hashCode() {
        return username == null ? 0 : username.hashCode();
    }

    @Override
    public String toString() {
        return getNick();
    }
}
