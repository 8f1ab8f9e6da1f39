// Stand-in for the old WeChat SDK's pay request (type 5, pay by WeChat).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    @Override
    public int getType() {
        return 5;
    }
}
