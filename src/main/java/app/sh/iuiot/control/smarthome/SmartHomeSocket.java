/*
 * Keeps one TCP link to the smart-home server and drives it from a fixed pool of worker threads.
 * beginConnect queues a ConnectThread, which lets only one connectToServer run at a time; that
 * call opens the socket, starts receiveLoop on the pool and queues the first-connect command.
 * Received bytes go to the Protocol together with a SocketCallbackImpl, which writes outgoing
 * bytes and routes replies back to this class. Errors end in resetConnection, which clears state
 * and, while autoReconnect holds and released is false, posts message 112 so that ConnectHandler
 * calls beginConnect again. Once released is set, queued byte commands, the read loop and
 * reconnects stop.
 */
package app.sh.iuiot.control.smarthome;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.NumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Single shared connection to the smart-home server on TCP port AppSettings.smartHomePort (6754). Connect, receive, send and
 * ping work all run on one fixed pool of 5 threads.
 */
public class SmartHomeSocket
{
    private PingTask pingTask;
    private ExecutorService executor;
    private ConnectThread connectThread;
    private boolean closing = false;
    /**
     * The single instance, built by the first getInstance call and cleared by release, so the next
     * call builds a fresh one.
     */
    private static SmartHomeSocket sInstance;
    Context context;
    private SendTask sendTask;
    /**
     * Lets resetConnection schedule a reconnect; setAutoReconnect and setReconnecting set it, and
     * isNetworkAvailable turns it off whenever the network is down.
     */
    private volatile boolean autoReconnect;
    private ReceiveTask receiveTask;
    /**
     * Set once a socket has been opened, and cleared on reset or when beginConnect finds no
     * network; isSocketConnected also requires the socket itself to be open.
     */
    private volatile boolean connected;
    private InputStream inputStream;

    /**
     * setCcStatus sets both flags together and release clears both; SocketCallbackImpl.onData also
     * sets ccOn alone for every parcel it handles.
     */
    public static volatile boolean ccOn = false;
    public static volatile boolean ccOnMirror = false;
    /**
     * While true, beginConnect, connectToServer, sendBytesCommand, receiveLoop, PingTask and the
     * callback's onBytes and onData do nothing; release, releaseSocket, setStopped and
     * ReleaseThread write it, and ConnectHandler clears it before reconnecting after a heartbeat
     * timeout.
     */
    volatile boolean released = false;
    /**
     * Guards released and is held through all of connectToServer's setup and through each SendTask
     * write, so a queued send waits until a connect in progress has finished.
     */
    Object stateLock = new Object();
    /**
     * Guarded by ConnectThread.class: ConnectThread sets it before calling connectToServer, which
     * clears it on every exit, so other ConnectThreads return at once while a connect is running.
     */
    private volatile boolean connecting;
    private Object connectLock = new Object();
    private Object threadLock = new Object();
    private final int connectTimeout = 30 * 1000;
    private final int heartbeatTimeout = 10 * 60 * 1000;
    private Socket socket;
    /**
     * onData treats a 0x1002 reply as the connect status only while this is false; every reset and
     * disconnect sets it back to false.
     */
    volatile boolean statusReceived = false;
    /**
     * Holds the flag from the latest beginConnect call; when the socket is already up and no
     * heartbeat runs, connectToServer resends the first-connect command only if this is true.
     */
    private volatile boolean reconnectOnFail;
    private volatile boolean ready = true;
    /**
     * Set to -1 by any reset, disconnect or release, to 0 once a socket has opened, and then to
     * the result byte of the first 0x1002 reply; isOnline is true only for 1, and onData resets
     * the link on 2.
     */
    volatile byte connectStatus = -1;
    /**
     * True once a 0x1002 reply other than 2 has started the heartbeat; connectToServer reads it
     * through isHeartbeatEnabled and skips resending the first-connect command while it is set.
     */
    volatile boolean heartbeatEnabled = false;
    /**
     * Codes that ConnectHandler understands: 112 asks for a connect, and 115 follows a heartbeat
     * timeout and clears released first.
     */
    final int connectMessage = 112;
    final int heartbeatFailMessage = 115;
    /**
     * Receives forwarded parcels and cc status changes; release sets it to null.
     */
    ResponseListener listener;
    /**
     * A ConnectHandler built with the no-argument Handler constructor, so it runs on the Looper of
     * the thread that first called getInstance, and that thread needs a Looper.
     */
    Handler handler;


    /**
     * 接收 task
     */
    class ReceiveTask implements Runnable
    {

        @Override
        public void run()
        {
            receiveLoop();
        }
    }


    /**
     * 发送 task
     */
    class SendTask implements Runnable
    {

        private char command;
        private String stringPayload;
        private byte[] bytePayload;

        public SendTask()
        {
        }

        public SendTask(char cmd, String data)
        {
            this.command = cmd;
            this.stringPayload = data;
        }

        public SendTask(char cmd, byte[] data)
        {
            this.command = cmd;
            this.bytePayload = data;
        }

        @Override
        public void run()
        {
            // A text payload is sent as a string; otherwise bytePayload is encoded.
            synchronized (stateLock)
            {
                if (stringPayload != null)
                {
                    sendProtocolString(command, stringPayload);
                } else
                {
                    sendProtocolBytes(command, bytePayload);
                }
            }
        }

    }


    /**
     * ping task
     */
    class PingTask implements Runnable
    {
        /**
         * Set by cancel; it only stops a run that has not begun yet, since each run sends at most
         * one heartbeat.
         */
        boolean cancelled;


        public void cancel()
        {
            this.cancelled = true;
        }

        @Override
        public void run()
        {

            if (!released && connected && !cancelled)
            {
                sendHeartbeat();
            }

        }
    }


    class ConnectThread extends Thread
    {
        boolean retryFlag;

        public ConnectThread(ConnectThread thread, boolean retry)
        {
        }

        public void logWaiting()
        {
            Log.println("====beginConnect==222222=waitForOtherThread==");
        }

        @Override
        public void run()
        {
            Log.println("==mIsConnecting===" + connecting + "==beginConnect==33333=waitForOtherThread==");

            // Check and set happen under one lock, so among several queued ConnectThreads only one
            // gets past while connecting is true, and the rest end without connecting.
            synchronized (ConnectThread.class)
            {
                if (connecting)
                {
                    return;
                }
                connecting = true;


            }
            connectToServer();


        }
    }

    public void setCcStatus(BaseParcel result, boolean isOn)
    {
        ccOn = isOn;
        ccOnMirror = isOn;
        Log.println("==========================on==============cc status change===========flag===="+isOn);
        if (listener != null)
        {
            listener.onStatus(1, isOn ? 1 : 0);
        }
    }

    /**
     * The listener and context are used only when no instance exists yet; later calls return the
     * existing one and ignore both arguments.
     */
    public static SmartHomeSocket getInstance(ResponseListener listener, final Context context)
    {
        synchronized (SmartHomeSocket.class)
        {
            if (sInstance == null)
            {
                sInstance = new SmartHomeSocket(listener, context);
            }
        }
        return sInstance;
    }



    private SmartHomeSocket(ResponseListener listener, Context context)
    {

        this.listener = listener;
        this.context = context;
        // One of the five threads stays busy in receiveLoop for as long as a connection lasts; the
        // others carry connect attempts, sends and pings.
        executor = Executors.newFixedThreadPool(5);
        Log.println("=SmartHomeSocket===threadPool======" + executor);

        new ProtocolFactory();

        protocol = ProtocolFactory.getCurrentProtocol();

        handler = new ConnectHandler(this);
    }

    /**
     * Does nothing unless the socket is open with both halves open, also once the connected flag
     * has been cleared. It does not clear that flag; callers do that.
     */
    public void disconnect()
    {
        if (socket != null && !socket.isClosed())
        {
            if (!socket.isInputShutdown() && !socket.isOutputShutdown())
            {
                closing = true;
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    outputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    socket.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                // Clearing receiveTask only drops the reference; the pooled loop ends when its
                // next read fails or its loop condition turns false.
                synchronized (stateLock)
                {
                    receiveTask = null;
                    pingTask = null;
                    connectStatus = -1;
                    statusReceived = false;
                }
            }

        }

    }

    /**
     * Runs on a pool thread through ConnectThread and holds stateLock for the whole setup,
     * including the blocking socket connect. With no network it returns and schedules no retry;
     * any exception calls closeAndRetry(true), which may wait up to 2000 ms on this thread before
     * posting a reconnect.
     */
    public void connectToServer()
    {


        Log.println("=====isConnect=========" + isSocketConnected());
        try
        {
            if (!isNetworkAvailable())
            {
                return;
            }
            synchronized (stateLock)
            {
                if (released)
                {
                    return;
                }
                if (!isSocketConnected())
                {
                    if (released)
                    {
                        return;
                    }
                    Log.println("mIsConnected====" + connected);
                    Log.println("mSocket====" + socket);
                    if (socket != null)
                    {
                        Log.println("mSocket====" + socket.isClosed());
                    }


                    // Closes any leftover socket first; disconnect acts only when that socket is
                    // still open in both directions.
                    disconnect();


                    // The host comes from UserInfo.serverIp; failing that, from the same field
                    // after user data is loaded from the app database; failing that, from
                    // AppSettings.smartHomeHost.
                    String server_ip = UserInfo.serverIp;
                    if (TextUtils.isEmpty(server_ip))
                    {
                        try
                        {
                            if (context != null)
                            {
                                UserInfo userInfo = new UserInfo(ZZGXApplication.getAppContext());
                                SQLiteDatabase db = ZZGXApplication.getDatabase();
                                if (db != null)
                                {
                                    userInfo.loadFromDatabase(db);
                                    server_ip = UserInfo.serverIp;
                                    userInfo.releasePrefs();
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (TextUtils.isEmpty(server_ip))
                    {
                        server_ip=AppSettings.smartHomeHost;
                    }


                    Log.println("==SmarthomeSocekt=server_ip===" + server_ip);
                    // Blocks until connected; an unknown host or a refused connection raises an
                    // exception that the catches below handle.
                    socket = new Socket(server_ip, AppSettings.smartHomePort);
                    socket.setKeepAlive(true);
                    connected = true;

                    closing = false;
                    statusReceived = false;
                    // 0 marks an open socket that has not yet had a 0x1002 reply.
                    connectStatus = 0;
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();

                    // The read loop starts before the first-connect command is queued, so the
                    // reply has a reader.
                    this.receiveTask = new ReceiveTask();
                    this.executor.execute(receiveTask);

                    // The SendTask queued here synchronizes on stateLock, which this thread still
                    // holds, so the write runs only after setup has finished and the lock is
                    // released.
                    this.sendFirstConnect();

                } else
                {
                    // The socket is already up: the first-connect command is resent only when no
                    // heartbeat runs and the latest beginConnect passed true.
                    if (!isHeartbeatEnabled())
                    {
                        if (reconnectOnFail)
                        {
                            this.sendFirstConnect();
                        }
                    }
                }
                synchronized (ConnectThread.class)
                {
                    connecting = false;
                }

            }
        } catch (UnknownHostException e)
        {
            e.printStackTrace();
            synchronized (ConnectThread.class)
            {
                connecting = false;
            }
            // closeAndRetry resets all state and schedules a reconnect only while autoReconnect is
            // on and released is off.
            this.closeAndRetry(true);
            return;
        } catch (IOException e)
        {
            synchronized (ConnectThread.class)
            {
                connecting = false;
            }
            e.printStackTrace();
            this.closeAndRetry(true);
            return;
        } catch (Exception e)
        {
            synchronized (ConnectThread.class)
            {
                connecting = false;
            }
            e.printStackTrace();
            this.closeAndRetry(true);
            return;
        } finally
        {
            // Clears connecting on every exit, including the early returns for no network or a
            // released socket.
            synchronized (ConnectThread.class)
            {
                connecting = false;
            }
        }



    }

    /**
     * Online only when the last 0x1002 reply carried 1; -1 after a reset and 0 while the reply is
     * awaited both read as offline.
     */
    public boolean isOnline()
    {
        if (!statusReceived)
        {
            return connectStatus == 1;
        }
        return connectStatus == 1;
    }

    /**
     * Queues a new ConnectThread on the pool unless released is set; with no network it only
     * clears connecting and connected and schedules nothing. It synchronizes on
     * SmartHomeSocket.class, the same lock that getInstance and setAutoReconnect use.
     */
    public void beginConnect(final boolean flag)
    {
        Log.println("====beginConnect==0000");
        synchronized (SmartHomeSocket.class)
        {
            if (!released)
            {

                Log.println("====beginConnect==111111111===mIsConnecting==" + connecting
                        + ";mIsConnected==" + connected);
                this.reconnectOnFail = flag;
                Log.println("====beginConnect==222222===" + connectThread);
                if (!isNetworkAvailable())
                {
                    this.connecting = false;
                    this.connected = false;
                } else
                {

                    Log.println("====beginConnect==333333===" + connectThread);
                    Log.println("===thread===id===" + Thread.currentThread().getId());

                    // release shuts down the pool and nulls it; a new pool is built here if
                    // released has been cleared since then.
                    if (executor == null)
                    {
                        executor = Executors.newFixedThreadPool(5);
                    }
                    connectThread = new ConnectThread(null, true);
                    executor.execute(connectThread);
                }
            }

        }
    }

    /**
     * A null context counts as online. Going offline also turns autoReconnect off, so later
     * failures schedule no reconnect until setAutoReconnect(true) is called again.
     */
    public boolean isNetworkAvailable()
    {
        boolean isAvailable = true;
        if (context != null)
        {
            if (!NetUtils.isNetworkAvailable(context))
            {
                autoReconnect = false;
                isAvailable = false;
            }
        }
        return isAvailable;
    }

    /**
     * Used by the read loop and by write errors; it behaves the same as closeAndRetry(true).
     */
    public void scheduleReconnect()
    {
        this.closeAndRetry(true);
    }

    public void closeAndRetry(boolean notify)
    {
        resetConnection(notify, true);
    }

    public void startSendTask(short what)
    {
        this.sendTask = new SendTask();
        this.executor.execute(sendTask);
    }

    public void setAutoReconnect(boolean flag)
    {
        synchronized (SmartHomeSocket.class)
        {
            this.autoReconnect = flag;
        }

    }

    OutputStream outputStream;
    private Protocol protocol;
    private ResponseListener socketCallback = new SocketCallbackImpl(this);

    /**
     * Tears the link down and can restart it: notify asks for a reconnect and isCallback for a
     * failure report to the listener. For example, closeAndRetry(true) with autoReconnect on waits
     * up to 2000 ms, posts message 112 so that ConnectHandler calls beginConnect(true), and then
     * hands the listener a 0x1002 parcel with result -1.
     */
    public void resetConnection(boolean notify, boolean isCallback)
    {
        resetService();
        disconnect();
        this.statusReceived = false;
        this.connected = false;
        this.connectStatus = -1;
        // Stops the heartbeat timer; startHeartbeat starts a new one after the next 0x1002 reply.
        cancelTimers();
        synchronized (ConnectThread.class)
        {
            connecting = false;
        }

        // wait briefly, then ask the handler to connect again
        if (notify && !released && autoReconnect)
        {
            // The conditions are checked again under this object's monitor, which receiveLoop also
            // holds while it runs; a return here also skips the listener report below.
            synchronized (this)
            {
                if (released)
                {
                    return;
                }
                if (!autoReconnect)
                {
                    return;
                }
                try
                {
                    // Pauses up to 2000 ms and releases the monitor meanwhile, but blocks the
                    // calling thread, which may be the read loop or a pool worker.
                    this.wait(2000);
                    Message m = this.handler.obtainMessage();
                    m.what = connectMessage;
                    handler.sendMessage(m);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (listener != null && isCallback)
        {
            // Uses the same 0x1002 code that onData treats as the connect status, with result -1
            // and the current session id, so the listener sees a failed connect.
            FristConnectServerParcel object = new FristConnectServerParcel('\u1002');
            object.setSessionId(UserInfo.sessionId);
            object.result = -1;
            listener.onData(object);
        }
    }

    public void startConnect()
    {
        this.beginConnect(true);
    }

    /**
     * Built with no request parcel and sent through sendBytesCommand, so it is dropped once
     * released is set.
     */
    public void sendFirstConnect()
    {
        FristConnectServerParcel l = new FristConnectServerParcel();
        byte[] data = l.buildSocketData(null);
        this.sendBytesCommand(l.getCmdLocal(), data);
    }

    /**
     * Each PingTask sends a single heartbeat and ends, so repeated pings need repeated calls.
     */
    public void startPingTask()
    {
        pingTask = new PingTask();
        executor.execute(pingTask);
    }

    /**
     * Cancelling the previous task only has an effect if that task has not started yet.
     */
    public void restartPingTask()
    {
        if (!released)
        {
            if (pingTask != null)
            {
                pingTask.cancel();
            }
            pingTask = new PingTask();
            executor.execute(pingTask);
        }

    }

    /**
     * Needs both the connected flag and a socket that exists and is not closed.
     */
    public boolean isSocketConnected()
    {
        return connected && (socket != null && !socket.isClosed());
    }

    /** The name MainService's start thread uses for dispatchRequest. */
    public void start(Context context, Intent intent)
    {
        dispatchRequest(context, intent);
    }

    public boolean isConnected()
    {
        return isSocketConnected();
    }

    /** Started: not released (release or releaseSocket stop it). */
    public boolean isStarted()
    {
        return !released;
    }

    /** Sets the released flag at once, on the calling worker thread. */
    public void setStopped(boolean stopped)
    {
        // Blocks while a connect or a SendTask holds stateLock; setReleasedAsync avoids that wait.
        synchronized (stateLock)
        {
            released = stopped;
        }
    }

    public void setReconnecting(boolean flag)
    {
        setAutoReconnect(flag);
    }

    /**
     * Maps a request parcel to its sender class through routerCommand.xml on the classpath. The
     * first command element whose type attribute, read by NumberUtil.parseHexInt and narrowed to
     * short, equals the request's type names a BaseParcel class; that class is created by
     * reflection, builds bytes from the request and sends them. No match, a missing file, an empty
     * class name or a parse or class-lookup error sends nothing.
     */
    public void dispatchRequest(Context context, Intent intent)
    {
        BaseParcel object = intent.getParcelableExtra("request_parcel");
        char cmdType = object.getCmdType();
        Log.println("===onRequestSmartHome====cmd_type=====" + cmdType);
        if (cmdType == -1)
        {
            return;
        }
        // parse router command
        InputStream inStream = SmartHomeSocket.class.getClassLoader().getResourceAsStream(
                "routerCommand.xml");
        BaseParcel parcel = null;
        Log.println("=======is======" + inStream);
        if (inStream != null)
        {
            // create XmlPullParser
            boolean done = false;
            XmlPullParser xmlParser = Xml.newPullParser();
            try
            {
                xmlParser.setInput(inStream, "UTF-8");
                int event = xmlParser.getEventType(); // 产生第一个事件
                while (event != XmlPullParser.END_DOCUMENT)
                {
                    switch (event)
                    {
                    /** 判断当前事件是否是文档开始事件 */
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    /** 判断当前事件是否是标签元素开始事件 */
                    case XmlPullParser.START_TAG:
                        // 判断开始标签元素是否是command
                        if (xmlParser.getName().equals("command"))
                        {
                            short type = (short) NumberUtil.parseHexInt(xmlParser.getAttributeValue(
                                    null, "type"));
                            if (type == cmdType)
                            {
                                String className = xmlParser.getAttributeValue(null, "className");
                                if (className != null && (!"".equals(className)))
                                {
                                    // Class.forName followed by newInstance needs a public
                                    // no-argument constructor on the named class.
                                    parcel = (BaseParcel) Class.forName(className).newInstance();
                                    parcel.setCmdType(cmdType);
                                    done = true;
                                } else
                                {
                                    return;
                                }

                            }
                        }
                        break;
                    /** 判断当前事件是否是标签元素结束事件 */
                    case XmlPullParser.END_TAG:

                        break;
                    }
                    // Stops scanning at the first match instead of reading the rest of the file.
                    if (done)
                    {
                        break;
                    }
                    /** 进入下一个元素并触发相应事件 */
                    event = xmlParser.next();

                }
            } catch (XmlPullParserException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (parcel != null)
        {
            byte[] data = parcel.buildSocketData(object);
            this.sendBytesCommand(cmdType, data);
        }
        if (inStream != null)
        {
            try
            {
                inStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues a string command; unlike sendBytesCommand it does not check released first, although
     * the send itself still checks the connection.
     */
    public void sendStringCommand(char cmd_type, String data)
    {
        executor.execute(new SendTask(cmd_type, data));
    }

    /**
     * Dropped when released is set; otherwise the pool runs it once stateLock is free.
     */
    public void sendBytesCommand(char cmd_type, byte[] data)
    {

        if (!released)
        {
            executor.execute(new SendTask(cmd_type, data));
        }


    }

    /**
     * Runs on a pool worker under stateLock; it drops the command without notice when the link is
     * down or the output half is shut, and it only prints a protocol error instead of resetting
     * the link. socketCallback is the SocketCallbackImpl whose onBytes writes to the stream.
     */
    public void sendProtocolString(char cmd_type, String data)
    {
        boolean can_send = isSocketConnected() && !socket.isOutputShutdown();
        if (!can_send)
        {
            return;
        }
        try
        {
            Log.println("mProtocol=======" + protocol);
            if (protocol != null)
            {
                protocol.sendCommand(data, cmd_type, socketCallback);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same checks as sendProtocolString to byte payloads; HeartbeatTask calls it
     * directly from the timer thread, outside stateLock.
     */
    public void sendProtocolBytes(char cmdType, byte[] data)
    {
        boolean can_send = isSocketConnected() && !socket.isOutputShutdown();
        if (!can_send)
        {
            return;
        }
        try
        {
            Log.println("mProtocol=======" + protocol);
            if (protocol != null)
            {
                protocol.sendBytes(data, cmdType, socketCallback);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hands bytes read by receiveLoop to the protocol's encode together with socketCallback, whose
     * onData routes parcels; without a protocol nothing happens.
     */
    public void sendRaw(byte[] data)
    {
        if (protocol != null)
        {
            protocol.encode(data, socketCallback);
        }
    }

    /**
     * Runs on a pool thread for the life of a connection and holds this object's monitor
     * throughout. Each pass blocks in a read of up to 1024 bytes, passes a copy of exactly the
     * bytes read to sendRaw, then sleeps 500 ms; 1500 waiting bytes, for example, may arrive as
     * 1024 now and 476 on the next pass.
     */
    public void receiveLoop()
    {
        synchronized (this)
        {
            // Ends quietly, with no reconnect, once released is set, the link is marked down or
            // the input side is shut.
            while (!released && isSocketConnected() && !socket.isInputShutdown())
            {
                byte[] datas;
                int len = 0;
                byte[] buffer = new byte[1024];
                try
                {
                    len = inputStream.read(buffer);
                    long read_time = System.currentTimeMillis();
                    Log.println("====socket_receiver_from_server========read_time===" + read_time);
                    Log.println("====socket_user_time" + (read_time - lastSendTime));
                } catch (SocketTimeoutException e)
                {
                    // A read timeout keeps the loop going; len stays 0, so only the sleep follows.
                    e.printStackTrace();
                } catch (SocketException e)
                {
                    e.printStackTrace();
                    scheduleReconnect();
                    break;
                } catch (IOException e)
                {
                    e.printStackTrace();
                    scheduleReconnect();
                    break;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    scheduleReconnect();
                    break;
                }

                // -1 means the server closed its side, so the loop schedules a reconnect and
                // exits.
                if (len < 0)
                {
                    scheduleReconnect();
                    break;
                }

                if (len > 0)
                {
                    datas = new byte[len];
                    System.arraycopy(buffer, 0, datas, 0, len);
                    Log.println("=22222222222====datas.len====" + len);
                    for (int i = 0; i < len; i++)
                    {
                        Log.println("=======data[" + i + "]==="
                                + Integer.toHexString(datas[i] & 0xFF));
                    }
                    sendRaw(datas);
                }

                try
                {
                    Thread.currentThread().sleep(500);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Goes through the pool and the released check with command 0x1010 and an empty payload,
     * unlike HeartbeatTask, which sends 0x1111 directly.
     */
    public void sendHeartbeat()
    {
        sendBytesCommand('\u1010', new byte[0]);
    }

    /**
     * Returns at once; the flag changes only when ReleaseThread gets stateLock, so code right
     * after this call may still see the old value.
     */
    public void setReleasedAsync(boolean released)
    {
        ReleaseThread thread = new ReleaseThread(this, released);
        thread.start();
    }

    /**
     * Shuts the instance down: released is set under stateLock before anything is closed, so new
     * byte commands, connect attempts and the read loop's next check see it. shutdown lets queued
     * pool tasks finish but accepts no new ones, resetConnection(false, false) clears the
     * remaining flags without reconnecting or reporting, and dropping sInstance makes the next
     * getInstance build a new socket.
     */
    public void release()
    {
        connectStatus = -1;
        closing = true;
        cancelTimers();
        synchronized (stateLock)
        {
            released = true;
            ccOn = false;
            ccOnMirror = false;
        }
        listener = null;
        synchronized (SmartHomeSocket.class)
        {
            heartbeatEnabled = false;
        }
        connectThread = null;
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (outputStream != null)
        {
            try
            {
                outputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (executor != null)
        {
            executor.shutdown();
        }
        executor = null;
        if (socket != null)
        {
            try
            {
                socket.close();
                Log.println("====socket is closed===========");
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        resetConnection(false, false);
        sInstance = null;
    }

    public boolean isHeartbeatEnabled()
    {
        return heartbeatEnabled;
    }

    public void resetService()
    {
        MainService.setState(0);
    }

    Timer heartbeatTimer;
    TimerTask heartbeatTask;
    /**
     * Shared between HeartbeatTask on the timer thread and onData: heartbeatElapsed sums the gaps
     * between runs, and a 0x1112 reply sets it back to 0.
     */
    long lastHeartbeatTime, heartbeatElapsed;
    /**
     * 60000 ms between heartbeat runs, the same figure that HeartbeatTask uses as its timeout.
     */
    final int heartbeatInterval = 1000 * 10 * 6;
    /**
     * Time of the last successful write; onBytes sets it and receiveLoop only logs it.
     */
    volatile long lastSendTime;

    /**
     * Cancels any running heartbeat first, so only one timer exists; a cancelled java.util.Timer
     * cannot be scheduled again, so a new Timer is made each time. The first run is immediate, and
     * later runs follow every heartbeatInterval.
     */
    public void startHeartbeat()
    {
        cancelTimers();

        heartbeatTimer = new Timer();
        heartbeatTask = new HeartbeatTask(this);
        lastHeartbeatTime = System.currentTimeMillis();
        heartbeatElapsed = 0;
        heartbeatTimer.schedule(heartbeatTask, 0, heartbeatInterval);

    }

    /**
     * Also called from HeartbeatTask on the timer's own thread; Timer.cancel then lets the running
     * task finish.
     */
    public void cancelTimers()
    {
        if (heartbeatTask != null)
        {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        if (heartbeatTimer != null)
        {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Closes the link and blocks reconnects by setting released, but keeps the pool, the listener
     * and the instance, so clearing released later, as ConnectHandler does for message 115, lets
     * beginConnect work again.
     */
    public void releaseSocket()
    {
        System.out.println("====release=====socket====close======");
        synchronized (stateLock)
        {
            this.released = true;
        }
        cancelTimers();
        this.connectThread = null;
        resetConnection(false, false);
    }

}
