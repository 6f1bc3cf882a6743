/*
 * Lists stored system messages and lets the user delete them, either by sliding a single row open
 * or in an edit mode with multi-select; pushed messages are inserted at the top. onCreate cancels
 * the notification that opened the screen. initData inflates the views, then onNetworkReady opens
 * the CInformation store and starts a loading thread. refreshList creates the adapter when data
 * first arrives and afterwards only notifies it. The informations list is shared by the adapter,
 * push handling, select-all and delete paths; push and select-all synchronize on
 * Information.class. Each row's SlideView reports to onSlideStateChanged, so opening one row
 * closes the previously open row.
 */
package app.sh.iuiot.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.control.table.CInformation;
import app.sh.iuiot.custom.SlideListView;
import app.sh.iuiot.custom.SlideView;
import app.sh.iuiot.smarthome.model.table.Information;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

/**
 * 系统消息
 */
public class InformationActivity2 extends BaseActivity implements SlideView.SlideStateListener
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        readNotification();
    }

    /**
     * 读取intent
     */
    public void readNotification()
    {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = getIntent();
        if(intent!=null)
        {
            try
            {
                int notificationId = intent.getIntExtra("notification_id", -1);
                Log.println("==notification_id==" + notificationId);
                // The -1 default means the intent carried no notification id, so only a real id is
                // cancelled.
                if(notificationId!=-1)
                {
                    nm.cancel(notificationId);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    SlideView slideView;
    SlideListView listView;
    InformationAdapter adapter;
    LayoutInflater inflater;
    ArrayList<Information> informations;
    boolean inEditMode, allSelected;
    LinearLayout deleteBar;
    ImageView deleteButton;
    TextView selectAllText;
    Handler handler;

    @Override public void initData()
    {
        setContentView(R.layout.app_information_activity);
        initViews();
        // onNetworkReady is called directly rather than waiting for a network event;
        // bindClickListeners runs last because it uses the views found in initViews.
        onNetworkReady();
        bindClickListeners();
    }

    @Override public void initViews()
    {
        super.initViews();
        listView = (SlideListView)findViewById(R.id.listView);
        operationBtn.setText(R.string.delete);
        operationBtn.setCompoundDrawables(null, null, null, null);
        deleteBar = (LinearLayout)findViewById(R.id.layout_delete);
        deleteButton = (ImageView)findViewById(R.id.delete_btn);
        selectAllText = (TextView)findViewById(R.id.select_all);
        inflater = LayoutInflater.from(this);
    }

    CInformation informationStore;

    @Override public void onNetworkReady()
    {
        handler = new InformationHandler(this);
        titleName.setText(R.string.information);
        showLoading("正在加载...");
        // The store is created before the loading thread starts and is used later by toggleFlag,
        // onPushInformation, onHolderClick and loadUserId; onDestroy closes it.
        informationStore = new CInformation(this);
        new InformationLoadThread(this).start();
    }

    public void refreshList()
    {
        // A null list means nothing has loaded yet, so the loading indicator stays. onCreateHook
        // builds an adapter only for a non-empty list, so after an empty first load the adapter
        // stays null and the next refresh tries again.
        if(informations!=null)
        {
            dismissLoading();
            if(adapter==null)
            {
                onCreateHook();
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override public void bindClickListeners()
    {
        // This override does not call the base version; it wires the four buttons to clickListener
        // and registers the receivers itself.
        backTitle.setOnClickListener(clickListener);
        operationBtn.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        selectAllText.setOnClickListener(clickListener);
        registerReceivers();
    }

    @Override public void onResumeHook()
    {
    }

    @Override public void onCreateHook()
    {
        Log.println("initPageView===datas==" + informations);
        // An empty or null list leaves the list view without an adapter.
        if(informations!=null && informations.size()!=0)
        {
            Log.println("initPageView===datas.size==" + informations.size());
            if(this.inflater==null)
            {
                inflater = LayoutInflater.from(this);
            }
            adapter = new InformationAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new InformationItemClickListener(this));
            listView.setOnItemLongClickListener(new InformationItemLongClickListener(this));
        }
    }

    class InformationAdapter extends BaseAdapter
    {
        final InformationActivity2 activity = InformationActivity2.this;

        @Override public int getCount()
        {
            return informations.size();
        }

        @Override public Object getItem(int position)
        {
            return informations.get(position);
        }

        @Override public long getItemId(int position)
        {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh holder is made on every call, but for a recycled row it is replaced by the
            // one stored in the tag.
            ViewHolder holder = new ViewHolder();
            // Recycled rows can be cast to SlideView because getView always returns the SlideView
            // that wraps the item layout.
            SlideView slideView = (SlideView)convertView;
            if(slideView==null)
            {
                View itemView = inflater.inflate(R.layout.app_information_content_item, null);
                slideView = new SlideView(InformationActivity2.this);
                slideView.addContentView(itemView);
                holder.titleText = (TextView)slideView.findViewById(R.id.title);
                holder.familyNameText = (TextView)slideView.findViewById(R.id.family_name);
                holder.contentText = (TextView)slideView.findViewById(R.id.content);
                holder.checkBox = (CheckBox)slideView.findViewById(R.id.checkbox);
                holder.dateTimeText = (TextView)slideView.findViewById(R.id.date_time);
                holder.layout = (LinearLayout)slideView.findViewById(R.id.layout);
                holder.holderView = (ViewGroup)slideView.findViewById(R.id.holder);
                slideView.setOnSlideListener(InformationActivity2.this);
                slideView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)slideView.getTag();
            }

            // Even and odd rows alternate between two background selectors.
            if(position%2==0)
            {
                holder.layout.setBackgroundResource(R.drawable.app_room_item_selector);
            }
            else
            {
                holder.layout.setBackgroundResource(R.drawable.app_room_item_selector2);
            }

            try
            {
                final Information jpushInfo = informations.get(position);
                if(jpushInfo!=null)
                {
                    System.out.println("jpushInfo sn=" + jpushInfo.getSn());
                    // Each message keeps a reference to the row view currently showing it.
                    jpushInfo.setSlideView(slideView);
                    holder.titleText.setText(jpushInfo.getTitle());
                    holder.contentText.setText(jpushInfo.getContent());
                    if(inEditMode)
                    {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        // In edit mode the check box mirrors isVisible, which serves as the
                        // selection flag: select-all sets it and exitEditMode clears it.
                        holder.checkBox.setChecked(jpushInfo.isVisible());
                    }
                    else
                    {
                        holder.checkBox.setVisibility(View.GONE);
                    }
                    // The check box is neither focusable nor clickable, so taps go to the list's
                    // item listeners instead.
                    holder.checkBox.setFocusable(false);
                    holder.checkBox.setClickable(false);

                    String dateTime = jpushInfo.getDate();
                    // The date is split at its first space into two lines, so "A B C" shows "A"
                    // above "B C". A value with no space makes parts[1] throw; the catch below
                    // prints it and the remaining fields of that row are not set.
                    String[] parts = dateTime.split(" ", 2);
                    dateTime = parts[0] + "\n" + parts[1];
                    holder.dateTimeText.setText(dateTime);

                    if(TextUtils.isEmpty(jpushInfo.getFamilyName()))
                    {
                        holder.familyNameText.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.familyNameText.setVisibility(View.VISIBLE);
                        holder.familyNameText.setText("来自:\"" + jpushInfo.getFamilyName() + "\" 的信息");
                    }
                    holder.holderView.setBackgroundResource(R.drawable.list_item_bg_gray);
                    // The holder area is the part revealed by sliding, and its listener deletes
                    // this message.
                    holder.holderView.setOnClickListener(new ItemDeleteClickListener(this, jpushInfo));
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return slideView;
        }

        class ViewHolder
        {
            TextView titleText, familyNameText, contentText, dateTimeText;
            LinearLayout layout;
            ViewGroup holderView;
            CheckBox checkBox;
        }
    }

    public void enterEditMode()
    {
        // Entering edit mode needs a loaded list and an adapter, and does nothing if edit mode is
        // already on.
        if(informations!=null && !inEditMode && adapter!=null)
        {
            inEditMode = true;
            allSelected = false;
            // Row sliding is disabled while selecting, so slide-delete and multi-select do not
            // mix.
            listView.setSlideEnabled(false);
            Log.println("====h===" + deleteBar.getHeight());
            operationBtn.setText(R.string.cancel2);
            int height = deleteBar.getHeight();
            deleteBar.clearAnimation();
            // The bar is first moved down by twice its height instantly (duration 0 with
            // fillAfter), then animated back up over 300 ms, so it slides into view from below.
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, height * 2);
            ta.setDuration(0);
            ta.setFillAfter(true);
            deleteBar.startAnimation(ta);
            selectAllText.setText("全选");
            TranslateAnimation ta2 = new TranslateAnimation(0, 0, height * 2, 0);
            ta2.setDuration(300);
            ta2.setFillAfter(true);
            deleteBar.startAnimation(ta2);
            adapter.notifyDataSetChanged();
        }
    }

    public void toggleFlag(Information info)
    {
        if(info!=null)
        {
            Log.println("====on_flag_action====");
            if(info!=null)
            {
                // Only flag 0 changes, to 1, and the change is saved through updateFlag by infoId.
                // Any other value is left as is, so repeated calls have no further effect.
                switch(info.getFlag())
                {
                    case 0:
                        info.setFlag((byte)1);
                        informationStore.updateFlag(info.getInfoId(), info.getFlag());
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public int loadUserId()
    {
        // A familyId below 1 is treated as not loaded yet, so the current user is read from the
        // store's database before the static value is returned.
        if(UserInfo.familyId<1)
        {
            UserInfo user = new UserInfo(this);
            user.getFamilyId();
            user.loadCurrentUser(informationStore.getDatabase2());
            user.releasePrefs();
        }
        return UserInfo.familyId;
    }

    @Override public void onRouterResponse(Context c, Intent i)
    {

    }

    @Override public void onNetworkConnected(Context c, Intent i)
    {
        super.onNetworkConnected(c, i);
    }

    @Override public void onNetworkDisconnected(Context c, Intent i)
    {
        super.onNetworkDisconnected(c, i);
    }

    final int noticeCode = 110;
    final byte noticeType = 111;

    @Override public void onPushInformation(Context context, Intent intent)
    {
        // Only new_id is used; the message is read back from the store by that id, and the other
        // extras are only logged.
        int new_id = intent.getIntExtra("new_id", -1);
        short cmd_type = intent.getShortExtra("cmd_type", (short)-1);
        byte device_type = intent.getByteExtra("device_type", (byte)-1);
        byte cmd = intent.getByteExtra("cmd", (byte)-1);
        String id_str = intent.getStringExtra("id_str");
        String value_str = intent.getStringExtra("value_str");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String date_time = intent.getStringExtra("date_time");

        Information jpushInfo = informationStore.queryInformation(new_id);

        Log.println("\n new_id=" + new_id + "\n cmd_type=" + cmd_type + "\n device_type=" + device_type + "\n cmd=" + cmd + "\n id_str=" + id_str + "\n value_str=" + value_str + "\n title=" + title + "\n content="
                + content + "\n date_time=" + date_time);

        // If the store has no row for new_id, nothing is added.
        if(jpushInfo!=null)
        {
            synchronized(Information.class)
            {
                // The list may still be null if a push arrives before loading finishes; creating
                // it here lets refreshList show the new message.
                if(informations==null)
                {
                    informations = new ArrayList<Information>();
                }
                if(allSelected)
                {
                    // While select-all is active, a newly arrived message starts out selected.
                    jpushInfo.setVisible(true);
                }
                // Inserting at index 0 keeps the newest message at the top.
                informations.add(0, jpushInfo);
                refreshList();
            }
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is routed to onBack and consumed.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            onBack();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override public void onBack()
    {
        // A userId of -1 means no one is logged in, so the screen only finishes; otherwise it
        // opens ZZGX2 first.
        if(UserInfo.userId!=-1)
        {
            Utils.startActivityForResult(this, ZZGX2.class, 2);
        }
        finish();
    }

    @Override public void onViewClick(View v)
    {
        switch(v.getId())
        {
            case R.id.back_title:
                onBack();
                break;
            case R.id.select_all:
                // The label flips between 全选 and 取消全选, and every message's selection flag is set
                // to the new allSelected value. This block is synchronized with onPushInformation,
                // so a message added meanwhile cannot be skipped.
                synchronized(Information.class)
                {
                    if(allSelected)
                    {
                        selectAllText.setText("全选");
                    }
                    else
                    {
                        selectAllText.setText("取消全选");
                    }
                    allSelected = !allSelected;
                    final int length = informations.size();
                    for(int i = 0; i < length; ++i)
                    {
                        informations.get(i).setVisible(allSelected);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete_btn:
                // Deleting the selected messages runs on a background thread.
                new DeleteInformationThread(this).start();
                break;
            case R.id.operation_btn:
                if(inEditMode)
                {
                    exitEditMode();
                }
                else
                {
                    enterEditMode();
                }
                break;
        }
    }

    public void exitEditMode()
    {
        // Reverses enterEditMode: selections are cleared, sliding is re-enabled, and the bar
        // slides down over 300 ms and is then hidden.
        this.inEditMode = false;
        allSelected = false;
        operationBtn.setText(R.string.delete);
        int height = deleteBar.getHeight();
        deleteBar.clearAnimation();
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, height * 2);
        ta.setDuration(300);
        ta.setFillAfter(true);
        listView.setSlideEnabled(true);
        if(informations!=null)
        {
            final int length = informations.size();
            for(int i = 0; i < length; ++i)
            {
                informations.get(i).setVisible(false);
            }
        }
        selectAllText.setText("全选");
        deleteBar.startAnimation(ta);
        deleteBar.setVisibility(View.INVISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override public void onDataChanged(Object obj)
    {
        super.onDataChanged(obj);
    }

    @Override public void onDataLoaded()
    {
        super.onDataLoaded();
    }

    public void onHolderClick(View v, int position)
    {
        switch(v.getId())
        {
            case R.id.holder: {
                // The position argument is not used; the index comes from the clicked view's place
                // in the list, and an invalid position does nothing.
                int index = listView.getPositionForView(v);
                if(index!=ListView.INVALID_POSITION)
                {
                    final Information element = informations.get(index);
                    if(element!=null)
                    {
                        informationStore.deleteInformation(element.getInfoId());
                    }
                    // The entry is removed even when it is null, so list indices stay aligned with
                    // the rows.
                    informations.remove(index);
                    refreshList();
                    if(slideView!=null)
                    {
                        // This closes the row that was slid open, tracked by onSlideStateChanged.
                        slideView.close();
                    }
                }
            }
            break;
        }
    }

    @Override protected void onDestroy()
    {
        // The list is emptied and the references are dropped before the store is closed.
        if(informations!=null)
        {
            informations.clear();
        }
        adapter = null;
        informations = null;
        inflater = null;
        if(informationStore!=null)
        {
            informationStore.close();
        }
        super.onDestroy();
    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override public void onSlideStateChanged(View slideView, int state)
    {

        // When a different row changes state, the previously tracked open row is closed, so at
        // most one row stays slid open.
        if(this.slideView!=null && this.slideView!=slideView)
        {
            this.slideView.close();
        }
        // A row reporting state 2 becomes the tracked row, which is closed by the next different
        // row or by onHolderClick.
        if(state==2)
        {
            this.slideView = (SlideView)slideView;
        }
    }
}
