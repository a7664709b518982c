/*
 * Sends one of six account bind or unbind calls, chosen by the mode value. buildUrl maps the mode
 * to a server path, buildParams packs user id, password and contact into fields 1 to 3, and
 * parseResponse copies the result code and message into resultBundle.
 */
package com.um.youpai.store.net;

import android.text.TextUtils;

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

public class BindRequest extends BaseRequest {
    private final int kindOne = 1;
    private final int kindTwo = 2;
    private final int kindThree = 3;

    private int bindMode = 0;
    public static int bindMobile = 1;
    public static int bindMail = 2;
    public static int submitBindCode = 3;
    public static int unbindMail = 4;
    public static int unbindMobile = 5;
    public static int submitUnbindCode = 6;
    
    protected Account account;
    protected String contact; //手机号或者邮箱

    public BindRequest(int id, ResponseListener observer, Account info, String contact, int mode) {
        super(id, observer);
        account = info;
        this.contact = contact;
        // bindMode is stored before the fallback below, because the fallback reads it.
        bindMode = mode;
        
        // An empty contact falls back to the account's mail or mobile, only in the bindMail and
        // bindMobile modes. Other modes keep the value passed in.
        if(TextUtils.isEmpty(contact))
        {
        	if(bindMode == bindMail)
        		this.contact = info.getMail();
        	else if(bindMode == bindMobile)
        		this.contact = info.getMobile();
        }
    }

    @Override
    public String buildUrl() throws MalformedURLException {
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
        // A mode outside 1 to 6 leaves path null, and the method returns null. Otherwise the path
        // gets a "/UserApi3" prefix when useApi3 is set, with the signature from
        // RequestSigner.sign() as its query.
        return (path != null ? new URL("http", AccountServerConfig.host, AccountServerConfig.port, (StringUtils.join(AppConfig.useApi3 ? "/UserApi3" : "", path, "?", RequestSigner.sign()))).toString() : null);
    }

    @Override
    protected void buildParams() {
        PacketWriter pw = new PacketWriter();
        pw.put(kindOne, account.getUserId());
        pw.put(kindTwo, account.getPassword());
        pw.put(kindThree, contact);
        requestBody = pw.build();
    }

    @Override
    protected void parseResponse() {
        if (responseData != null && responseData instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) responseData;
            PacketReader reader = new PacketReader();
            reader.load(buf, responseCharset);

            // A missing field 1 gives -1 and a missing field 2 gives null; both are copied into
            // the bundle unchanged.
            resultCode = reader.getIntValue(1);
            resultMsg = reader.getString(2);
            
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
