// Stand-in for the WeChat open SDK's JumpToBizProfile (com.tencent.mm.opensdk.modelbiz), which the served SDK lacks.
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Asks WeChat to open the profile page of an official account.
 */
public class JumpToBizProfile {
    public static final int JUMP_TO_NORMAL_PROFILE = 0;
    public static final int JUMP_TO_HARD_WARE_PROFILE = 1;

    private static final int MAX_EXT_MSG_LENGTH = 1024;

    /**
     * The request: the account's user name, the kind of profile page and a message handed on to it.
     */
    public static class Req extends BaseReq {
        public String toUserName;
        public String extMsg;
        public int profileType = JUMP_TO_NORMAL_PROFILE;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE;
        }

        @Override
        public boolean checkArgs() {
            if (toUserName == null || toUserName.length() == 0) {
                return false;
            }
            return extMsg == null || extMsg.length() <= MAX_EXT_MSG_LENGTH;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxapi_jump_to_biz_profile_req_to_user_name", toUserName);
            bundle.putString("_wxapi_jump_to_biz_profile_req_ext_msg", extMsg);
            bundle.putInt("_wxapi_jump_to_biz_profile_req_profile_type", profileType);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            toUserName = bundle.getString("_wxapi_jump_to_biz_profile_req_to_user_name");
            extMsg = bundle.getString("_wxapi_jump_to_biz_profile_req_ext_msg");
            profileType = bundle.getInt("_wxapi_jump_to_biz_profile_req_profile_type", JUMP_TO_NORMAL_PROFILE);
        }
    }
}
