/*
 * Adds connect, login, logout and a state query to the packet codec operations.
 */
package app.sh.iuiot.control;

public interface SessionCodec extends PacketCodec {

    static final int PROTOCOL_VERSION = 0x1A61;

    void connect();

    void login(String userAccount, String password);

    void logout();

    int getState();
}
