package com.um.youpai.store.net;

import android.text.TextUtils;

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

public class BindRequest extends BaseRequest {
    private final int kindOne = 1;
    private final int kindTwo = 2;
    private final int kindThree = 3;

    private static int bindMode = 0;
    public static int bindMobile = 1;
    public static int bindMail = 2;
    public static int submitBindCode = 3;
    public static int unbindMail = 4;
    public static int unbindMobile = 5;
    public static int submitUnbindCode = 6;
    
    protected AccountInfo account;
    protected String contact; //手机号或者邮箱

    public BindRequest(int id, ResponseListener observer, AccountInfo info, String contact, int mode) {
        super(id, observer);
        account = info;
        this.contact = contact;
        bindMode = mode;
        
        if(TextUtils.isEmpty(contact))
        {
        	if(bindMode == bindMail)
        		this.contact = info.getMail();
        	else if(bindMode == bindMobile)
        		this.contact = info.getMobile();
        }
    }

    @Override
    public String getUrl() throws MalformedURLException {
    	String path = null;
    	if(bindMode == bindMobile){
    		path = "/ibind/bindMobile.aspx";
    	}else if(bindMode == bindMail){
    		path = "/ibind/bindMail.aspx";
    	}else if(bindMode == submitBindCode){
    		path = "/ibind/submitMobileBindCode.aspx";
    	}else if(bindMode == unbindMail){
    		path = "/ibind/unbindMail.aspx";
    	}else if(bindMode == unbindMobile){
    		path = "/ibind/unbindMobile.aspx";
    	}else if(bindMode == submitUnbindCode){
    		path = "/ibind/submitMobileUnbindCode.aspx";
    	}
        return (path != null ? new URL("http", ServerConfig2.host, ServerConfig2.port, (StringUtils.join(AppConfig.useApi3 ? "/UserApi3" : "", path, "?", RequestSigner.buildSignedQuery()))).toString() : null);
    }

    @Override
    protected void fillParams() {
        PacketWriter pw = new PacketWriter();
        pw.putString(kindOne, account.getToken());
        pw.putString(kindTwo, account.getPassword());
        pw.putString(kindThree, contact);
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
