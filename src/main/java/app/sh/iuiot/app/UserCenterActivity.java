/*
 * Shows the signed-in user's profile, loaded from the local database, and lets the user change it.
 * Age, family name, phone, introduction, password and family members are edited in other screens,
 * and this activity finishes when it opens them. onResume then applies any results those screens
 * left with the application. Gender is chosen in a dialog and posted through a NetClient. A new
 * avatar goes through album or camera, then the system crop screen, is saved as a PNG and is
 * uploaded with FileFetcher. The busy flag makes onClick ignore taps while an upload runs, and
 * onDestroy cancels the uploaders and closes the database.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.FileFetcher;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes matched in onActivityResult: album and camera results go to startCrop, and the
	 * crop result goes to setHeadFromCrop.
	 */
	static final int REQUEST_CAMERA = 101;
	static final int REQUEST_ALBUM = 102;
	private static final int REQUEST_CROP = 103;
	private static final int REQUEST_OTHER = 104;

	LinearLayout headIconLayout, sexLayout, ageLayout, phoneLayout,
			emailLayout, familyNameLayout, introLayout, passwordLayout,familyMembersLayout;
	TextView backButton, titleView, nameView, sexView, ageView, phoneView,
			emailView, familyNameView, introView,changeAccountView;
	TextView grantedView;
	ImageView headIconView;
	ToggleSwitch grantedToggle;
	DbOperator userTable;
	UserInfo userInfo;
	/**
	 * Gender code, 0 for female and 1 for male, matching the item order in showGenderDialog so it
	 * can be used directly as the preselected index.
	 */
	int gender = 0;

	Handler userCenterHandler;
	/**
	 * Set true when a gender or avatar upload starts; while it is true onClick returns at once, so
	 * no other edit can begin.
	 */
	boolean busy;

	NetClient netClient;
	NetClient genderClient,canBeAuthClient;

	FileFetcher imageUploader;
	
	/**
	 * Built once per instance from the server address and used as the endpoint for the gender
	 * change.
	 */
	final String uploadUrl = AppSettings.serverAddress + "app-json/app_update_userinfo";
	/**
	 * The timestamped file name is fixed when the activity is constructed; after a camera capture
	 * the picture is read from this file.
	 */
	File photoFile = new File(Environment.getExternalStorageDirectory(),
			createImageFileName());
	/**
	 * Indices of the two items offered by showImageSourceDialog, in the same order as its item
	 * array.
	 */
	int sourceAlbum = 0, sourceCamera = 1;

	boolean pending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		// The layout must be set before initViews, because every findViewById there depends on it.
		super.initData();
		
		setContentView(R.layout.app_user_center);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		// 初始化各个父布局的资源ID
		headIconLayout = (LinearLayout) findViewById(R.id.rl_user_head_icon);
		sexLayout = (LinearLayout) findViewById(R.id.rl_user_sex);
		ageLayout = (LinearLayout) findViewById(R.id.rl_user_center_age);
		phoneLayout = (LinearLayout) findViewById(R.id.rl_user_phone_number);
		emailLayout = (LinearLayout) findViewById(R.id.rl_user_email);
		familyNameLayout = (LinearLayout) findViewById(R.id.rl_user_family_name);
		introLayout = (LinearLayout) findViewById(R.id.rl_user_introduction);
		passwordLayout = (LinearLayout) findViewById(R.id.rl_user_password);
		familyMembersLayout = (LinearLayout) findViewById(R.id.rl_user_family_members);

		backButton = (TextView) findViewById(R.id.back_title);
		titleView = (TextView) findViewById(R.id.title_name);
		nameView = (TextView) findViewById(R.id.tv_user_center_name);
		sexView = (TextView) findViewById(R.id.tv_user_center_sex);
		ageView = (TextView) findViewById(R.id.tv_user_center_age);
		phoneView = (TextView) findViewById(R.id.tv_user_center_phone_number);
		emailView = (TextView) findViewById(R.id.tv_user_center_email);
		familyNameView = (TextView) findViewById(R.id.tv_user_center_family_name);
		introView = (TextView) findViewById(R.id.tv_user_center_introduction);
		headIconView = (ImageView) findViewById(R.id.head_icon_imageView);
		changeAccountView = (TextView) findViewById(R.id.txt_chg_acount);
		grantedView = (TextView) findViewById(R.id.txt_granted);

		changeAccountView.setOnClickListener(this);
		grantedView.setOnClickListener(this);

		// With permission 32 the multi-account block is always hidden. Otherwise it is shown
		// unless a stored login account id is positive and differs from the current user id; for
		// example, login id 5 with userId 7 hides it.
		if(UserInfo.permission ==  32){
			findViewById(R.id.layout_mutil_acount).setVisibility(View.GONE);
		}else{
			findViewById(R.id.layout_mutil_acount).setVisibility(View.VISIBLE);
			int id = UserInfo.getLoginAccountId(this);
			if(id>0 && id!=UserInfo.userId){
				findViewById(R.id.layout_mutil_acount).setVisibility(View.GONE);
			}else{
				findViewById(R.id.layout_mutil_acount).setVisibility(View.VISIBLE);
			}
		}

		// onNetworkReady runs before bindClickListeners, so userCenterHandler is still null during it and
		// isUnavailable reports true until it is set.
		onNetworkReady();
		bindClickListeners();
	}

	@Override
	public void onNetworkReady() {
		super.onNetworkReady();
		// 初始化数据和数据库，用以加载数据或者保存数据
		userInfo = new UserInfo(this);
		userTable = new DbOperator(this);
		userInfo.loadCurrentUser(userTable.getDatabase3());

		backButton.setOnClickListener(this);
		headIconLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		emailLayout.setClickable(false);
		familyNameLayout.setOnClickListener(this);
		introLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		familyMembersLayout.setOnClickListener(this);

		// 标题显示
		titleView.setText(Html.fromHtml(getString(R.string.user_center)));
		// 加载用户数据并且把数据展现在ＵＩ上
		nameView.setText(userInfo.loadUserName(userTable.getDatabase3()));
		// Only sex 0 is shown as female and leaves gender at 0; any other value is shown as male
		// and sets gender to 1, so the gender dialog preselects the matching item.
		if (userInfo.getSex() == 0) {
			sexView.setText(getString(R.string.female));
		} else {
			sexView.setText(getString(R.string.male));
			gender = 1;
		}
		ageView.setText(userInfo.getAge() + "");
		phoneView.setText(userInfo.getPhoneNumber());
		introView.setText(userInfo.getNote());
		familyNameView.setText(userInfo.getFamilyName());
		
		// The toggle starts in the stored allow-granted state.
		boolean isOpen=userInfo.isAllowGranted();
		grantedToggle=new ToggleSwitch(this, findViewById(R.id.granted_toggle_view), isOpen, 
				1, new ToggleClickListener(this));

		// The head drawable comes from UserInfo; the view is only updated when one exists.
		Drawable drawable = UserInfo.getHeadDrawable(this);
		if (drawable == null) {
			getResources().getDrawable(R.drawable.user_head_icon);
		} else {
			headIconView.setImageDrawable(drawable);
		}
	}
	
	/**
	 * Sends the inverted flag: enabling authorisation posts notbeauth "0" and disabling it posts
	 * "1". The request starts when the NetClient is constructed, and AuthorizeResponseListener
	 * receives the requested state to handle the reply.
	 */
	public void setCanBeAuth(final boolean isOpenOpt){
		showLoading("正在设置...");
		
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
		String uid = UserInfo.userId + "";
		String beauth = isOpenOpt==true?0+"":1+"";
		pairs.add(new BasicNameValuePair("user_id", uid));
		pairs.add(new BasicNameValuePair("notbeauth", beauth));
		canBeAuthClient = new NetClient(this, AppSettings.serverAddress + "app-json/set_canbeauth_tome",
				new AuthorizeResponseListener(UserCenterActivity.this,isOpenOpt),pairs);
	}


	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		// Creating the handler here is what makes isUnavailable return false, as long as the
		// activity is not finishing.
		userCenterHandler = new UserCenterHandler(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The edit screens leave their results with the application, keyed by class name. All
		// three are removed at the end, so each result is applied only once.
		ZZGXApplication app = (ZZGXApplication) getApplication();
		Intent intent = app.getIntent(UserCenterChangeActivity.class.getName());
		Intent phoneIntent = app.getIntent(UserCenterPhoneNumber.class.getName());
		Intent notesIntent = app.getIntent(UserCenterSignatureActivity.class.getName());

		if (intent != null) {
			// An age of -1 means the extra was absent, so the age is left unchanged.
			int age = intent.getIntExtra("age", -1);
			if (age != -1) {
				if (userInfo != null) {
					userInfo.setAge((short) age);
				}
				ageView.setText(age + "");
			}
			String familyName = intent.getStringExtra("family_name");
			// A missing extra keeps the text already on screen, so the family name is written back
			// unchanged.
			if (familyName == null) {
				familyName = familyNameView.getText().toString();
			}
			userInfo.setFamilyName(familyName);
			familyNameView.setText(familyName);

		}
		if (phoneIntent != null) {
			String pnumber = phoneIntent.getStringExtra("pnumber");
			if (pnumber == null) {
				pnumber = phoneView.getText().toString();
			}
			phoneView.setText(pnumber);
		}
		if (notesIntent != null) {
			String notes = notesIntent.getStringExtra("notes");
			if (notes == null) {
				notes = introView.getText().toString();
			}
			introView.setText(notes);
		}
		app.removeIntent(UserCenterSignatureActivity.class.getName());
		app.removeIntent(UserCenterChangeActivity.class.getName());
		app.removeIntent(UserCenterPhoneNumber.class.getName());
	}

	@Override
	public void onBack() {
		super.onBack();
		// Returns to ZZGX2 with request code 2 and finishes, so this screen does not stay on the
		// back stack.
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	public void showGenderDialog() {
		// The order female, male matches the gender codes 0 and 1. The confirm listener receives
		// the same array, and the dialog cannot be dismissed without pressing a button.
		final String[] res = new String[] { getString(R.string.female), getString(R.string.male) };
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.gender))
			.setSingleChoiceItems(res, gender, new DialogSelectListener(this))
			.setPositiveButton(getString(R.string.sure2), new DialogConfirmListener(this, res))
			.setNegativeButton(getString(R.string.cancel2), new DialogCancelListener(this))
			.setCancelable(false)
			.create()
			.show();
	}

	/**
	 * Posts the current gender and user id only when the network is up, setting busy first;
	 * otherwise it shows a dialog and busy is left as it was.
	 */
	final void uploadGender() {
		if (NetUtils.isNetworkAvailable(this)) {
			busy = true;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gender", gender + ""));
			params.add(new BasicNameValuePair("id", UserInfo.userId + ""));
			Log.println("===params====" + params);
			genderClient = new NetClient(this, uploadUrl, new ChangeGenderResponseListener(this),
					params);
		} else {
			showDialog("当前网络不可用，请检查您的网络");
		}
	}

	public void showImageSourceDialog() {
		// Item index 0 is the album and index 1 is the camera, matching sourceAlbum and
		// sourceCamera.
		CharSequence[] sourceItem = new CharSequence[] { "相册", "相机" };
		new AlertDialog.Builder(this)
		.setTitle("选择图片来源")
		.setItems(sourceItem, new ImageSourceListener(this))
		.create()
		.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.println("==onActivityResult==========requestCode======" + requestCode);
		// A null result from the album means nothing was picked, so the method returns before
		// super is called; otherwise the chosen image is cropped to 144 by 144.
		if (requestCode == REQUEST_ALBUM) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			startCrop(uri, 144);
		} else if (requestCode == REQUEST_CAMERA) {
			// The camera path needs RESULT_OK and mounted external storage, because the captured
			// image is read back from photoFile.
			if (resultCode != RESULT_OK) {
				return;
			}
			if (!Utils.isExternalStorageMounted()) {
				Toast.makeText(
						this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				return;
			}
			Uri uri = Uri.fromFile(photoFile);
			startCrop(uri, 144);
		} else if (requestCode == REQUEST_CROP && data != null) {
			setHeadFromCrop(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @param filePath	图片存入路径和文件名
	 * @return 文件的绝对路径
	 */
	public static String saveBitmap(Bitmap bmp,String filePath) {
		BufferedOutputStream bos = null;
		String toUploadFile = null;
		try {
			// 如果文件路径不存在,创建对应的文件夹 
			File file = new File(filePath);
			String folderPath = filePath.substring(0,filePath.lastIndexOf(File.separator));
			File folderDir = new File(folderPath);
			if(!folderDir.exists()){
				folderDir.mkdirs();
			}
			//创建文件
			file.createNewFile();
			toUploadFile = file.getAbsolutePath();
			bos = new BufferedOutputStream(new FileOutputStream(file));// 建立缓冲存储空间
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭缓冲存储流
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return toUploadFile;
	}

	/**
	 * 设置头像
	 */
	private void setHeadFromCrop(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			//获取剪切图片实例
			Bitmap headBithmap = extras.getParcelable("data");
			//获取drawable对象
			Drawable headDrawable = new BitmapDrawable(headBithmap);
			//设置界面显示
			headIconView.setImageBitmap(headBithmap);
			//设置指定的文件存储路径和文件名
			String bitmapPath = Utils.getFilePath(this, "zhj"+ File.separator + "user_head_ico"+ ".png");
			bitmapPath = saveBitmap(headBithmap, bitmapPath);
			uploadHeadIcon(bitmapPath);
			Log.println("setImageFromCroppicPath===========" + bitmapPath);
		}
	}

	/**
	 * Does nothing when path is null, as when saveBitmap failed. The uploader is created once and
	 * reused, so busy and the loading message are only set on the first upload. The suffix is
	 * taken from the last dot, so "user_head_ico.png" sends ".png".
	 */
	public void uploadHeadIcon(String path) {
		Log.println("path=========" + path);
		if (path != null) {
			if (imageUploader == null) {
				busy = true;
				showLoading("正在上传头像...");
				imageUploader = new FileFetcher(AppSettings.serverAddress+"app-json/app_upload_img",new AvatarUploadCallback(this));
			}
			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("id", UserInfo.userId + "");
			String suffix=path.substring(path.lastIndexOf(".")).toLowerCase();
			params.put("suffix", suffix);
			HashMap<String, String> files = new HashMap<String, String>();
			files.put("upload_img", path);
			imageUploader.fetch(this, params, files);
		}
	}

	public boolean isUnavailable() {
		// Returns true once onDestroy has cleared userCenterHandler or while the activity is finishing.
		return (userCenterHandler == null || isFinishing());
	}

	/**
	 * Builds a multipart POST by hand and returns a status code. A non-200 HTTP code is returned
	 * as is. On 200 the JSON "status" field is returned, and status 1 also stores the returned
	 * url. Failures return 102 for an unknown host or refused connection, 101 for a connect
	 * timeout, and 400 for any other exception, including bad JSON.
	 */
	public int uploadFile(String RequestURL, Map<String, String> params,
			Map<String, String> files) {
		int code = 0;
		File realFile = null;
		HttpURLConnection conn = null;
		OutputStream os = null; 
		InputStream is = null;
		// Each part begins with CRLF, "--" and this boundary; the body ends with the boundary
		// followed by "--".
		final String BOUNDARY = "-----------123821742118716";
		Log.println("path=====0000000000000000====");
		try {
			Log.println("path=====11111111111====");
			URL url = new URL(RequestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false); // Post 请求不能使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			Log.println("path=====222222222222222====");
			os = new DataOutputStream(conn.getOutputStream());

			// 普通表单字段
			if (params != null) {
				StringBuffer sb = new StringBuffer();
				Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String inputName = entry.getKey();
					String inputValue = entry.getValue();
					// Fields with a null value are left out of the body.
					if (inputValue == null) {
						continue;
					}
					sb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\""+ inputName + "\"\r\n\r\n");
					sb.append(inputValue);
				}
				os.write(sb.toString().getBytes());
			}
			Log.println("path=====3333333333333333====");

			// 一个Form表单中可以有多个文件上传,每个文件的form信息都需要单独表示
			if (files != null) {
				Iterator<Map.Entry<String, String>> iter = files.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String inputName = entry.getKey();
					String inputValue = entry.getValue();
					if (inputValue == null) {
						continue;
					}
					realFile = new File(inputValue);
					
					String filename = realFile.getName();
					// The content type comes from the extension: names ending in ".png" are sent
					// as image/png and all others as image/jpeg.
					String contentType = "image/jpeg";
					if (filename.endsWith(".png")) {
						contentType = "image/png";
					}

					if (contentType == null || contentType.equals("")) {
						contentType = "application/octet-stream";
					}
					StringBuffer strBuf = new StringBuffer();
					strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
					strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\"" + filename + "\"\r\n");
					strBuf.append("Content-Type:" + contentType + "\r\n\r\n");

					os.write(strBuf.toString().getBytes());

					DataInputStream in = new DataInputStream(new FileInputStream(realFile));
					int bytes = 0;
					// The file is copied into the request in 1024-byte chunks.
					byte[] bufferOut = new byte[1024];
					while ((bytes = in.read(bufferOut)) != -1) {
						os.write(bufferOut, 0, bytes);
					}
					in.close();
				}
			}
			Log.println("path=====44444444444444====");
			
			// The closing boundary must be written and the stream closed before getResponseCode,
			// which sends the request and waits for the reply.
			byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			os.write(endData);
			os.flush();
			os.close();
			os = null;
			Log.println("path=====55555555555====");
			
			// 服务器返回的数据由这里
			code = conn.getResponseCode();
			if (code == 200) {
				StringBuffer sb = new StringBuffer();
				is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String result = null;
				while ((result = br.readLine()) != null) {
					sb.append(result).append("\n");
				}
				result = sb.toString();
				br.close();
				Log.println("path=====666666666666==res=="+result);
				if (result != null) {
					JSONObject json = new JSONObject(result);
					if (json != null) {
						code = json.getInt("status");
						String headUrl = JSON.getString(json, "url");
						// On success the database gets the new head icon url, and the uploaded
						// file (the last one in files) is renamed into the "zhj" folder under the
						// file name taken from that url; the rename result is only logged.
						if (code == 1) {
							UserInfo.updateHeadIco(userTable.getDatabase3(),
									UserInfo.userId,JSON.getString(json, "url"));
							boolean b=realFile.renameTo(new File(Utils.getFilePath(this,
									"zhj"+File.separator+Utils.getFileName(headUrl))));
							Log.println("==bitmap=rename_result=========="+b);
						}
					} else {
						code = 500;
					}
				} else {
					code = 500;
				}
			}
		}catch(UnknownHostException e){
			code = 102;
			e.printStackTrace();
		}catch(ConnectException e){
			code = 102;
			e.printStackTrace();
		}catch(ConnectTimeoutException e){
			code = 101;
			e.printStackTrace();
		}catch (Exception e) {
			code = 400;
			e.printStackTrace();
		} finally {
			// The connection is disconnected on every path, including after exceptions.
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
		Log.println("path=====777777777777777====");
		return code;
	}

	/**
	 * Asks the system crop screen for a square, size by size image (144 gives 144 by 144) returned
	 * inline in the result extras, which setHeadFromCrop reads under REQUEST_CROP.
	 */
	private void startCrop(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * which is passed through as change_which. Values 1, 3 and 4 also get the age, introduction or
	 * family-name title, and any other value gets no title. The activity then finishes; onResume
	 * reads whatever the application later holds under UserCenterChangeActivity's name.
	 */
	private void openChangeActivity(int which) {
		Intent intent = new Intent(this, UserCenterChangeActivity.class);
		intent.putExtra("change_which", which);
		switch (which) {
		case 1:
			intent.putExtra("chgTitle", getString(R.string.user_center_age));
			break;
		case 3:
			intent.putExtra("chgTitle",
					getString(R.string.user_center_personal_introduction));
			break;
		case 4:
			intent.putExtra("chgTitle", getString(R.string.user_center_family_name));
			break;
		}
		Utils.startIntentForResult(this, intent, 1);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (imageUploader != null) {
			imageUploader.cancel();
		}
		if (genderClient != null) {
			genderClient.cancel();
		}
		if (userTable != null) {
			userTable.close();
			userTable = null;
		}
		userCenterHandler = null;
		if (userInfo != null) {
			userInfo.releasePrefs();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (busy) {
			return;
		}
		int id = v.getId();
		if (id == R.id.back_title) {
			Utils.startActivityForResult(this, ZZGX2.class, 1);
			finish();
		} else if (id == R.id.rl_user_head_icon) {
			showImageSourceDialog();
		} else if (id == R.id.rl_user_sex) {
			showGenderDialog();
		} else if (id == R.id.rl_user_center_age) {
			openChangeActivity(1);
		} else if (id == R.id.rl_user_introduction) {
			Utils.startActivityWithAnim(this, UserCenterSignatureActivity.class, 1);
			finish();
		} else if (id == R.id.txt_chg_acount) {
			Utils.startActivityForResult(this, AuthoredActivity.class, 1);
			finish();
		} else if (id == R.id.txt_granted) {
			Utils.startActivityForResult(this, AthorizationActivity.class, 1);
			finish();
		} else if (id == R.id.rl_user_phone_number) {
			Utils.startActivityWithAnim(this, UserCenterPhoneNumber.class, 1);
			finish();
		} else if (id == R.id.rl_user_email) {
			openChangeActivity(3);
		} else if (id == R.id.rl_user_family_name) {
			if (userInfo.getPermission() == 31) {
				openChangeActivity(4);
			}
		} else if(id == R.id.rl_user_password){
			Utils.startActivityForResult(UserCenterActivity.this, UserCenterChangePassword.class, 1);
			finish();
		}else if (id == R.id.rl_user_family_members) {
			Utils.startActivityForResult(UserCenterActivity.this,
					UserCenterFamilyMember.class, 1);
			finish();
		}
	}

	/**
	 * Called from a field initializer, so the name reflects construction time. The quoted literal
	 * gives "IMG_", then date and time as yyyyMMdd_HHmmss, then ".png".
	 */
	private String createImageFileName() {
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return sdf.format(d) + ".png";
	}

}
