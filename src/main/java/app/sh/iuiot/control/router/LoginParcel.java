package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.Log;

public class LoginParcel extends BaseParcel {
    public static final Parcelable.Creator<LoginParcel> CREATOR = new LoginParcelCreator();

    private String[] messages = new String[]{
            "登录路由器成功",//0x00
            "登录路由器失败，因为用户名不存在",//0x01
            "登录路由器失败，因为密码不正确",//0x02
            "登录路由器时发生未知错误",//0x03
            "请登录...",//0x04
    };
    private byte loginFlag = 0x04;
    private String username;
    private String password;
    private boolean loggedIn = false;

    public LoginParcel(char c) {
        super(c);
        init();
    }

    public LoginParcel(Context context, char c) {
        super(context, c);
        init();
    }

    public LoginParcel(Context context, String username, String password, char c) {
        super(context, c);
        init();
        this.username = username;
        this.password = password;
    }

    public LoginParcel() {
        super();
        init();
    }

    public LoginParcel(Parcel in) {
        super();
        init();
        restore(in);
    }

    @Override
    public void init() {
        cmdLocal = '\u0001';
        cmdResponseGet = '\u0002';
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public void setLoginFlag(byte loginFlag) {
        this.loginFlag = loginFlag;
    }

    public byte getLoginFlag() {
        return this.loginFlag;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * 接口-返回数据_接收
     */
    @Override
    public BaseParcel parseData(byte[] bytes) {
        int index = 0;
        loginFlag = bytes[index++];
        result = loginFlag;
        Log.println("loginFlag===" + loginFlag);
        return this;
    }

    /**
     * 返回消息
     */
    @Override
    public String getInfo() {
        Log.println("loginFlag==getMsg()=" + loginFlag);
        if (loginFlag > messages.length - 1) loginFlag = 0x03;
        else if (loginFlag < 0) loginFlag = 0x03;
        return messages[loginFlag];
    }

    /**
     * 请求数据_发送
     */
    @Override
    public byte[] encodeRequest(BaseParcel parcel) {
        LoginParcel p = (LoginParcel) parcel;
        byte[] usernameBytes = p.getUsername().getBytes();
        byte[] passwordBytes = p.getPassword().getBytes();
        int COMMA_BYTES_LENGTH = ProtocolConstants.COMMA_BYTES_LENGTH;
        byte[] email = new byte[usernameBytes.length + passwordBytes.length + COMMA_BYTES_LENGTH * 2];
        int offset = 0;

        System.arraycopy(usernameBytes, 0, email, offset, usernameBytes.length);
        offset += usernameBytes.length;
        System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);
        offset += COMMA_BYTES_LENGTH;

        System.arraycopy(passwordBytes, 0, email, offset, passwordBytes.length);
        offset += passwordBytes.length;
        System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);

        return email;
    }

    @Override
    public void restore(Parcel in) {
        super.restore(in);
        setUsername(in.readString());
        setPassword(in.readString());
        setLoginFlag((byte) in.readInt());
        setLoggedIn(in.readByte() == 1);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        writeFields(out);

        out.writeString(username);
        out.writeString(password);
        out.writeByte(loginFlag);
        out.writeByte((byte) (loggedIn ? 1 : 0));
    }


}
