/*
 * Sends a password-reset call to the account server. The account string becomes an Account, and
 * its user id and the verification code are packed into the body. The reply's code and message go
 * into resultBundle.
 */
package com.um.youpai.store.net;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.AccountServerConfig;
import com.um.youpai.net.data.account.Account;

import com.um.youpai.request.BaseRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class FindPasswordRequest extends BaseRequest {
    private final int fieldOne = 1;
    private final int fieldTwo = 2;
    private final int fieldThree = 3;

    private Account account;
    protected int verifyCode;

    public FindPasswordRequest(int id, ResponseListener observer, String accounts, int code) {
        super(id, observer);
        // Only the account string is given; the other Account constructor arguments are null and
        // false.
        account = new Account(accounts, null, false, false);
        verifyCode = code;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        return new URL("http", AccountServerConfig.host, AccountServerConfig.port, (StringUtils.join(AppConfig.useApi3 ? "/UserApi3" : "", "/resetpwd/findPwd.aspx", "?", RequestSigner.sign()))).toString();
    }

    @Override
    protected void buildParams() {
        PacketWriter pw = new PacketWriter();
        pw.put(fieldOne, account.getUserId());
        // Fields 1 and 2 both carry the same user id; field 3 carries the code as an int.
        pw.put(fieldTwo, account.getUserId());
        pw.put(fieldThree, verifyCode);
        requestBody = pw.build();
    }

    @Override
    protected void parseResponse() {
        if (responseData != null && responseData instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) responseData;
            PacketReader reader = new PacketReader();
            reader.load(buf, responseCharset);

            // Gives -1 when field 1 is missing and null when field 2 is missing.
            resultCode = reader.getIntValue(1);
            resultMsg = reader.getString(2);
            
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
