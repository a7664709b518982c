package com.um.youpai.store.net;

import com.um.common.AppConfig;
import com.um.common.StringUtils;
import com.um.youpai.net.account.model.AccountInfo;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig2;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class FindPasswordRequest extends BaseRequest {
    private final int fieldOne = 1;
    private final int fieldTwo = 2;
    private final int fieldThree = 3;

    private AccountInfo account;
    protected int verifyCode;

    public FindPasswordRequest(int id, ResponseListener observer, String accounts, int code) {
        super(id, observer);
        account = new AccountInfo(accounts, null, false, false);
        verifyCode = code;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", ServerConfig2.host, ServerConfig2.port, (StringUtils.join(AppConfig.useApi3 ? "/UserApi3" : "", "/resetpwd/findPwd.aspx", "?", RequestSigner.buildSignedQuery()))).toString();
    }

    @Override
    protected void fillParams() {
        PacketWriter pw = new PacketWriter();
        pw.putString(fieldOne, account.getAuthKey());
        pw.putString(fieldTwo, account.getUserId());
        pw.putInt(fieldThree, verifyCode);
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
