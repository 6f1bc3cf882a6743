/*
 * Shows images from one folder in a swipeable pager, taken either from local storage or from an
 * FTP server depending on the is_ftp intent extra. initData reads the intent before inflating the
 * layout, because initViews uses folderPath, isFtp and currFileName to choose a loader and start a
 * background loading thread. onCreateHook then attaches the adapter and jumps to position. The
 * adapter and the position text read the shared localFiles or ftpFiles array and imageCount, so
 * these must be filled before onCreateHook runs. Back navigation returns to targetClass, which
 * defaults to FileSharingActivity3.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.performance.FtpImageLoader;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;

/**
 * 图片预览界面
 */
public class ImageViewActivity extends BaseActivity
{
    ViewPager viewPager;
    TextView positionText, nameText;
    ImageLoader imageLoader;
    FtpImageLoader ftpImageCache;
    DisplayImageOptions displayOptions;

    /**
     * These start as empty arrays rather than null, so a read before loading finishes sees zero
     * entries; isFtp decides which of the two is used.
     */
    File[] localFiles = new File[0];
    FTPFile[] ftpFiles = new FTPFile[0];

    Handler handler;
    String folderPath;
    String currFileName;

    FtpTransferManager fileManager;
    /**
     * Zero-based index of the page shown; imageCount is the page count the adapter reports.
     */
    int position;
    int imageCount;
    boolean isFtp;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override public void initData()
    {
        // readIntent must run first, because initViews chooses between FTP and local loading from
        // folderPath and isFtp.
        readIntent();
        setContentView(R.layout.app_smarthome_img_viewer);
        initViews();
    }

    /**
     * 读取intent
     */
    public void readIntent()
    {
        Intent intent = getIntent();
        if(intent !=null)
        {
            // Any exception, such as an unknown class_name passed to Class.forName, is only
            // printed; fields already read keep their values and targetClass keeps its default.
            try
            {
                folderPath = intent.getStringExtra("folder_path");
                currFileName = intent.getStringExtra("curr_file_name");
                isFtp = intent.getBooleanExtra("is_ftp", false);
                String clName = intent.getStringExtra("class_name");
                if(!TextUtils.isEmpty(clName))
                {
                    // class_name lets the caller choose where back navigation returns; an empty or
                    // missing value keeps the default.
                    targetClass = Class.forName(clName);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override public void initViews()
    {
        super.initViews();
        operationBtn.setVisibility(View.INVISIBLE);
        titleName.setText("图片预览");
        nameText = (TextView)findViewById(R.id.name);
        positionText = (TextView)findViewById(R.id.txt_pos);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        nameText.setText(currFileName==null?"":currFileName);
        showLoadingDialog("正在加载", true);
        bindClickListeners();
        // Without a folder path neither loader is created and no loading thread starts.
        if(!TextUtils.isEmpty(folderPath))
        {
            if(isFtp)
            {
                fileManager = FtpTransferManager.getInstance();
                ftpImageCache = FtpImageLoader.getInstance(getApplicationContext());
                loadFtpImages();
            }
            else
            {
                imageLoader = ImageLoader.getInstance();
                // Local images are cached in memory only and scaled to exactly fit the view. They
                // are decoded as RGB_565, which uses 2 bytes per pixel instead of 4. A placeholder
                // shows while loading, and an error image shows for an empty URI or a failure.
                displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_picture)
                        .showImageForEmptyUri(R.drawable.ic_picture_err).showImageOnFail(R.drawable.ic_picture_err)
                        .cacheInMemory(true).cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new SimpleBitmapDisplayer()).build();
                loadLocalImages();
            }
        }
    }

    public void loadLocalImages()
    {
        new LocalImageLoadThread(this).start();
    }

    public void loadFtpImages()
    {
        new FtpImageLoadThread(this).start();
    }

    @Override public void onCreateHook()
    {
        // Builds the pager once the image arrays and imageCount are known. For position 2 of 10
        // images, setCurrentItem shows the third page and updatePositionText shows "3/10".
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
        viewPager.setCurrentItem(position);
        updatePositionText();
    }

    public void updatePositionText()
    {
        // position+1 turns the zero-based index into a 1-based display; with no images the text is
        // "0/0" and the name is left as is.
        positionText.setText(imageCount>0?(position+1) + "/" + imageCount:"0/0");
        if(isFtp)
        {
            if(ftpFiles!=null && imageCount>0)
            {
                nameText.setText(ftpFiles[position].getName());
            }
        }
        else
        {
            if(ftpFiles!=null && imageCount>0)
            {
                nameText.setText(localFiles[position].getName());
            }
        }
    }

    final int maxImages = 100;
    /**
     * Default back target, replaced by readIntent when class_name names a loadable class; onBack
     * also restores it if it is null.
     */
    Class targetClass = FileSharingActivity3.class;

    @Override public void bindClickListeners()
    {
        super.bindClickListeners();
        if(isFtp)
        {
            // In FTP mode the activity registers with MainService under its class name; onDestroy
            // removes it under the same key.
            MainService.addListener(ImageViewActivity.class.getName(), this);
        }
        handler = new ImageViewHandler(this);
    }

    class ImagePagerAdapter extends PagerAdapter
    {
        final ImageViewActivity activity = ImageViewActivity.this;

        @Override public int getCount()
        {
            return imageCount;
        }

        @Override public boolean isViewFromObject(View view, Object object)
        {
            // Each page's key object is the inflated layout that instantiateItem returns, so an
            // identity check is enough.
            return view == object;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override public Object instantiateItem(ViewGroup container, int position)
        {
            // Each page inflates a fresh layout that shows the placeholder first, and the image
            // view's tag holds the page index.
            View imageLayout = LayoutInflater.from(ImageViewActivity.this).inflate(R.layout.app_smarthome_img_viewer_item, null);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img);
            imageView.setImageResource(R.drawable.ic_picture);
            imageView.setTag(position);
            if(isFtp)
            {
                ftpImageCache.display(folderPath + File.separator + ftpFiles[position].getName(), imageView, new ImageLoadListener3(this, position));
            }
            else
            {
                imageLoader.displayImage("file://" + localFiles[position].getAbsolutePath(), imageView, displayOptions, new ImageLoadingCallback(this, imageView));
            }

            // The pager needs the page added to the container and the same object returned, which
            // isViewFromObject and destroyItem rely on.
            container.addView(imageLayout);
            return imageLayout;
        }
    }

    @Override public void onBack()
    {
        // When returning to FileSharingActivity3, an intent carrying exit_img_view_page is stored
        // in the application under this class name before that activity starts with request code
        // 2. A null target falls back to FileSharingActivity3 without storing that flag.
        if(targetClass!=null && targetClass.getName().equalsIgnoreCase(FileSharingActivity3.class.getName()))
        {
            ZZGXApplication application = (ZZGXApplication)getApplication();
            Intent i = new Intent();
            i.putExtra("exit_img_view_page", true);
            application.putIntent(ImageViewActivity.class.getName(), i);
        }
        else if(targetClass==null)
        {
            targetClass = FileSharingActivity3.class;
        }
        Utils.startActivityForResult(ImageViewActivity.this, targetClass, 2);
    }

    @Override public void onNetworkConnected(Context context, Intent intent)
    {
        super.onNetworkConnected(context, intent);
        // After reconnecting, FTP loading is retried only when no files have been listed yet, so a
        // list already loaded is kept.
        if(isFtp && (ftpFiles==null || ftpFiles.length==0))
        {
            loadFtpImages();
        }
    }

    @Override public void onNetworkDisconnected(Context context, Intent intent)
    {
        // In local mode a disconnection is ignored; the base handling runs only in FTP mode.
        if(isFtp)
        {
            super.onNetworkDisconnected(context, intent);
        }
    }

    @Override protected void onDestroy()
    {
        if(isFtp)
        {
            // Removal uses the same key that bindClickListeners registered under.
            MainService.removeListener(ImageViewActivity.class.getName());
        }
        handler = null;
        super.onDestroy();
    }
}
