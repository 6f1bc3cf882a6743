// Stand-in for the control centre's storage (the FTP server on the CC, which can't be had): Apache FtpServer
// (org.apache.ftpserver:ftpserver-core, served) on a free loopback port, with the one user the app logs in as
// (the CC serial, the password the app gives) whose home is a fresh folder on this machine. Real files go up and
// down. start() points AppSettings.ftpPort at it; the host the app dials is the login reply's ip_addr (127.0.0.1).
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import app.sh.iuiot.model.AppSettings;

public class FtpStorage {

    /** The password the app logs in with (app/FtpFragment). */
    public static final String PASSWORD = "FTP_PASSWORD_PLACEHOLDER";

    private final FtpServer server;
    private final File home;
    private final int port;
    private final UserManager users;
    private final BaseUser account;

    private FtpStorage(FtpServer server, File home, int port, UserManager users, BaseUser account) {
        this.server = server;
        this.home = home;
        this.port = port;
        this.users = users;
        this.account = account;
    }

    /**
     * Starts the storage with the given user (the control centre's serial) on a free loopback port and points
     * AppSettings.ftpPort at it.
     */
    public static FtpStorage start(String user) throws IOException, FtpException {
        File home = Files.createTempDirectory("cc-storage").toFile();
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(PASSWORD);
        account.setHomeDirectory(home.getAbsolutePath());
        List<Authority> rights = new ArrayList<Authority>();
        rights.add(new WritePermission());
        account.setAuthorities(rights);
        userManager.save(account);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(userManager);
        FtpServer server = factory.createServer();
        server.start();
        int port = factory.getListener("default").getPort();
        AppSettings.ftpPort = port;
        return new FtpStorage(server, home, port, userManager, account);
    }

    /** Limits the user's transfers (up and down, each) to the given bytes per second from the next login on. */
    public void limitRate(int bytesPerSecond) throws FtpException {
        List<Authority> rights = new ArrayList<Authority>();
        rights.add(new WritePermission());
        rights.add(new TransferRatePermission(bytesPerSecond, bytesPerSecond));
        account.setAuthorities(rights);
        users.save(account);
    }

    public void stop() {
        server.stop();
    }

    public int port() {
        return port;
    }

    /** How many connections (the app opens one for each piece of work) are open now. */
    public int openConnections() {
        return ((DefaultFtpServer) server).getServerContext().getFtpStatistics().getCurrentConnectionNumber();
    }

    /** The user's home: what the app sees as the storage's root folder. */
    public File home() {
        return home;
    }

    /** The file at the given path under the storage's root. */
    public File file(String path) {
        return new File(home, path);
    }
}
