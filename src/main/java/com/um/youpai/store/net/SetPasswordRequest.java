/*
 * Sends a change-password call. The account name goes in plain, while the old and new passwords
 * pass through CryptoUtil with a single UMSec instance before being packed into the body. The
 * reply's code and message go into resultBundle.
 */
package com.um.youpai.store.net;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.sec.UMSec;
import com.um.youpai.net.account.model.CryptoUtil;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.AccountServerConfig;

import com.um.youpai.request.BaseRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class SetPasswordRequest extends BaseRequest {
    private final int fieldOne = 1;
    private final int fieldTwo = 2;
    private final int fieldThree = 3;
    private final int fieldFour = 4;

    protected final String account;
    private final String password;
    private final String newPassword;

    public SetPasswordRequest(int id, ResponseListener observer, String account, String pwd, String newPwd) {
        super(id, observer);
        this.account = account;
        password = pwd;
        newPassword = newPwd;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        return new URL("http", AccountServerConfig.host, AccountServerConfig.port, (StringUtils.join(AppConfig.useApi3 ? "/UserApi3" : "", "/acc/setPwd.aspx", "?", RequestSigner.sign()))).toString();
    }

    @Override
    protected void buildParams() {
        PacketWriter pw = new PacketWriter();
        pw.put(fieldOne, account);
        UMSec sec = new UMSec();
        // Field 2 is the old password encrypted together with the account name.
        pw.put(fieldTwo, CryptoUtil.encryptWithAccount(password, account, sec));

        // Computed once, so field 3 and the second half of field 4 carry the identical value.
        String encryptedNewPassword = CryptoUtil.encrypt(newPassword, sec);
        pw.put(fieldThree, encryptedNewPassword);

        String oldPassword = CryptoUtil.encrypt(password, sec);
        // Field 4 is the old password encrypted without the account, joined with the encrypted new
        // password.
        pw.put(fieldFour, StringUtils.join(oldPassword, encryptedNewPassword));
        requestBody = pw.build();
    }

    @Override
    protected void parseResponse() {
        if (responseData != null && responseData instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) responseData;
            PacketReader reader = new PacketReader();
            reader.load(buf, responseCharset);

            // Gives -1 when field 1 is missing and null when field 2 is missing, as in the other
            // account requests.
            resultCode = reader.getIntValue(1);
            resultMsg = reader.getString(2);
            
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
