package com.um.youpai.store.net;

import com.um.common.AppConfig;
import com.um.common.StringUtils;
import com.um.sec.UMSec;
import com.um.youpai.net.account.model.CryptoUtil;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig2;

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
    public String getUrl() throws MalformedURLException {
        return new URL("http", ServerConfig2.host, ServerConfig2.port, (StringUtils.join(AppConfig.useApi3 ? "/UserApi3" : "", "/acc/setPwd.aspx", "?", RequestSigner.buildSignedQuery()))).toString();
    }

    @Override
    protected void fillParams() {
        PacketWriter pw = new PacketWriter();
        pw.putString(fieldOne, account);
        UMSec sec = new UMSec();
        pw.putString(fieldTwo, CryptoUtil.encryptWithAccount(password, account, sec));

        String encryptedNewPassword = CryptoUtil.encrypt(newPassword, sec);
        pw.putString(fieldThree, encryptedNewPassword);

        String oldPassword = CryptoUtil.encrypt(password, sec);
        pw.putString(fieldFour, StringUtils.join(oldPassword, encryptedNewPassword));
        requestBody = pw.build();
    }

    @Override
    protected void handleResponse() {
        if (response != null && response instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) response;
            PacketReader reader = new PacketReader();
            reader.load(buf, charset);

            resultCode = reader.getIntValue(1);
            resultMessage = reader.getString(2);
            
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMessage);
        }
    }
}
