/*
 * Hosts the app's home screen, a four-tab ViewPager (伴读, 图书, 学堂, 我的), and the start-up work that
 * runs around it. onCreate checks the camera, storage and audio permissions and clears cached
 * files once they are granted. initMainPage registers a local message receiver, installs two login
 * callbacks that copy account results into CoreProvider preferences, a private SharedPreferences
 * file and SdkCore settings, and then builds the tabs. When online, onCreate also checks for an
 * app update and asks SystemManager for DIY book data. The update flow shares mApkFile, the
 * progress dialog and mInstallRequestCode with onActivityResult, which resumes installation once
 * the user allows unknown-source installs. Incoming intents can open the discovery screen through
 * the "page" extra or switch tabs through the "index" extra, and mPendingPageIndex links the
 * latter to the page-change listener.
 */
package com.lannezo.bandubao;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.MtjConfig;
import com.baidu.mobstat.StatService;
import com.lannezo.bandubao.bookrack.action.CoverBookSearcher;
import com.lannezo.bandubao.mascot.MascotManager;
import com.lannezo.bandubao.ui.DiscoveryActivity;
import com.lannezo.bandubao.ui.ScanIsbnActivity;
import com.lannezo.bandubao.ui.fragment.BookFragment;
import com.lannezo.bandubao.ui.fragment.FragmentRead;
import com.lannezo.bandubao.ui.fragment.MyFragment;
import com.lannezo.bandubao.ui.fragment.SchoolFragment;
import com.lannezo.bandubao.ui.ring.RingManager;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.util.PermissionUtil;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.RegCallback;
import com.lannezo.robot.sdk.app.appbean.account.RegResult;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.NetworkMonitor;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.sdk.interfac.LogInfoListener;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainFragment;
import com.lannezo.robot.utils.FileUtil;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.SkinTool;
import com.tencent.bugly.crashreport.CrashReport;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    private static String TAG = "MainActivity";
    private FragmentRead mReadFragment;
    private AlertDialog.Builder mDialogBuilder;//更新dialog
    /**
     * Download progress dialog for the update flow; createProgressDialog builds it, the first
     * positive progress callback shows it, and a successful download dismisses it.
     */
    private AlertDialog mProgressDialog;
    /**
     * Bar inside mProgressDialog that receives the download progress values; null until
     * createProgressDialog runs.
     */
    private ProgressBar mProgressBar;
    private MessageReceiver mReceiver;
    /**
     * True from the first Back press until the 3000 ms timer clears it; a second Back press while
     * it is true exits the activity (see onKeyDown).
     */
    private boolean mExitPending = false;
    /**
     * Static flag that is true between onResume and onPause, so other classes can ask whether this
     * screen is in the foreground.
     */
    public static boolean isForeground = false;
    /**
     * Permissions checked at start-up; onCreate requests the same four again when any of them is
     * missing.
     */
    String[] mPermissions = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * APK picked for installation, either an existing file or the renamed download; kept in a
     * field so onActivityResult can install it after the user returns from the unknown-sources
     * settings screen.
     */
    private File mApkFile = null;
    /**
     * Request code that ties the unknown-sources settings screen to the install step in
     * onActivityResult.
     */
    private int mInstallRequestCode = 1000;
    /**
     * Matches names made of word characters in groups of 8-4-4-4-12 joined by hyphens;
     * deleteStaleFiles uses it with matches(), so the whole file name must fit.
     */
    String mUuidPattern = "(\\w{8}(-\\w{4}){3}-\\w{12}?)";
    /**
     * Built when the class loads from the AppContext instance, so AppContext must exist before
     * MainActivity is first touched; the same string both registers and checks the local
     * broadcast.
     */
    public static final String MESSAGE_RECEIVED_ACTION = AppContext.getInstance().getPackageName()
            + ".MESSAGE_RECEIVED_ACTION";


    /**
     * Filled by ButterKnife.bind in onCreate, so these views are null before that call.
     */
    @Bind(R.id.iv_nav_open)ImageView iv_nav_open;
    @Bind(R.id.iv_app_tools)ImageView iv_app_tools;
    @Bind(R.id.viewPager)ViewPager mViewPager;
    @Bind(R.id.tabLayout)TabLayout  mTabLayout;
    /**
     * Looked up by hand in initMainPage rather than bound by ButterKnife.
     */
    ConstraintLayout mMainLayout;

    SchoolFragment mSchoolFragment;
    MyFragment     mMyFragment;
    BookFragment mBookFragment;

    /**
     * mFragments, mTitles and mTabIcons are parallel: index i of each describes the same tab, in
     * the order read, book, school, mine. onResume and onNewIntent select tabs by these indexes.
     */
    List<Fragment> mFragments;
    List<String>   mTitles;
    /**
     * Set to true by clearOldFiles before it deletes anything; public so other classes can read
     * it.
     */
    public boolean cleaningCache;
    Drawable[]              mTabIcons;
    /**
     * Skin data taken from the launching intent in setupTabs; MainPagerAdapter passes it to the
     * read and book fragments as arguments.
     */
    SkinInfo                mSkinInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        String userId = CoreProvider.getPreferences().getUserIdString();
        // Crash reports get a user id only when one is stored, so an anonymous session stays
        // untagged.
        if (!TextUtils.isEmpty(userId))
        {
            CrashReport.setUserId(userId);
        }

        SdkCore.getSettings().setStartMode(0);
        ImageHandle.setEncryptFile(CoreProvider.getPreferences().getContext());

        // An empty denied list means all four permissions are already granted, so cached files can
        // be cleared right away.
        if(PermissionUtil.getDeniedPermissions(this, mPermissions).size() == 0) {
            clearOldFiles();
        } else {// 否则就去请求所缺失的权限。
            // The request runs asynchronously: initMainPage below runs before the user answers, so
            // mReadFragment already exists when onGranted fires.
            AndPermission.with(CoreProvider.getPreferences().getContext())
                    .runtime()
                    .permission(Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // checkPromotion runs only when the read fragment is attached and a
                            // uuid is stored; otherwise only the cache clean-up runs.
                            if (mReadFragment != null && mReadFragment.isAdded() && !TextUtils.isEmpty(CoreProvider.getPreferences().getUuid())) {
                                mReadFragment.checkPromotion();
                            }
                            clearOldFiles();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {

                            ToastUtil.showShortToast("请给于相应权限");
                            // Refusing any of the permissions closes the home screen after the
                            // toast.
                            finish();
                        }
                    }).start();
        }

        // initMainPage must come before openPageFromIntent and before the update check, because
        // both rely on views and tabs that it creates.
        initMainPage();
        openPageFromIntent();

        // The update check and the book fetch need the network, so nothing is attempted offline,
        // and no retry happens later in this class.
        if (NetworkMonitor.getInstance().isConnected(this))
        {
           checkAppUpdate();
            loadDiyBooks();
        }
        // The push registration id is handed to the Baidu statistics SDK so that analytics can be
        // linked to push delivery.
        String rId = JPushInterface.getRegistrationID(this);

        StatService.setPushId(this, MtjConfig.PushPlatform.JIGUANG, rId);
        Log.e("TAGGG", rId);

    }

    /**
     * Removes a fixed set of cached files and folders under the SDK storage directory, then hands
     * the same directory to deleteStaleFiles for the uuid-named leftovers.
     */
    private void clearOldFiles() {
        cleaningCache = true;
        String lannezo = ReadBookOption.getAbsolutePath(SdkCore.getSettings().getStorageDir()) + "lannezo";
        // The "lannezo" entry is deleted recursively, since it can be a folder; the other names
        // below are removed as single paths.
        FileUtils.deleteRecursively(new File(lannezo));
        String lr_hog = ReadBookOption.getAbsolutePath(SdkCore.getSettings().getStorageDir())+ "lr_hog.modle";
        FileUtils.deletePath(lr_hog);
        String lannezo2 = ReadBookOption.getAbsolutePath(SdkCore.getSettings().getStorageDir())+ "online_lannezo_mistake_books.info";
        FileUtils.deletePath(lannezo2);
        String lannezo3 = ReadBookOption.getAbsolutePath(SdkCore.getSettings().getStorageDir())+ "lannezo_mistake_books.info";
        FileUtils.deletePath(lannezo3);
        String camera_cv = ReadBookOption.getAbsolutePath(SdkCore.getSettings().getStorageDir())+ "camera_cv.cfg";
        FileUtils.deletePath(camera_cv);
        String onlinecamera_cv = ReadBookOption.getAbsolutePath(SdkCore.getSettings().getStorageDir())+ "onlinecamera_cv.cfg";
        FileUtils.deletePath(onlinecamera_cv);
        deleteStaleFiles(ReadBookOption.getAbsolutePath(SdkCore.getSettings().getStorageDir()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds but does not show the update progress dialog, taking its message from the stored
     * update note. Each call replaces mDialogBuilder, mProgressDialog and mProgressBar, so callers
     * must use the fields only after this call.
     */
    public void createProgressDialog()
    {
        mDialogBuilder = new AlertDialog.Builder(this);
        mDialogBuilder.setIcon(R.mipmap.app_launcher);
        mDialogBuilder.setTitle(R.string.update_title);
        String msg = PrefsUtil.getString(PrefsUtil.updateNote);
        mDialogBuilder.setMessage(msg);
        View root = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.progress_dialog_layout,null);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        mDialogBuilder.setView(root);
        // Back can still cancel the dialog, but the next line blocks cancelling it with a touch
        // outside.
        mDialogBuilder.setCancelable(true);
        mProgressDialog = mDialogBuilder.create();
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 抓取我的宝贝哦列表
     */
    private void loadDiyBooks() {
        SystemManager.getInstance().getAllDIYMyBookToSP(true, 0, 1000);
    }

    /**
     * Deletes files in the given directory whose names match mUuidPattern and whose last change is
     * more than six hours away from now. Other names are never touched.
     */
    void deleteStaleFiles(String path)
    {
        // listFiles returns null when the path is not a readable directory; that case and an empty
        // directory both do nothing.
        File[] files =   new File(path).listFiles();
        if (files != null && files.length > 0)
        {
            for (File file : files)
            {
                if (file.getName().matches(mUuidPattern)) {
                    long modifiedTime = file.lastModified();
                    // abs measures the distance in either direction, so a timestamp set in the
                    // future by six hours or more also counts as stale.
                    long diff = Math.abs(System.currentTimeMillis() - modifiedTime);

                    // 1000 * 60 * 60 * 6 = 21,600,000 ms, which is six hours. A file changed 7
                    // hours ago (diff 25,200,000) is deleted; one changed 5 hours ago (18,000,000)
                    // is kept.
                    if (diff > 1000 * 60 * 60 * 6)
                    {
                        file.delete();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;

        boolean isInSynchronizing = MainFragment.isSynchronizing;

        if (isInSynchronizing)
        {
            // Index 2 is the third tab, 学堂, in the order built by setupTabs.
            mViewPager.setCurrentItem(2);
        }

    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * Compares the stored server version code with the installed versionCode and, when the server
     * is newer and needUpdate is not 0, shows an update prompt. Value 1 gives an optional dialog
     * and value 2 a forced one. For example, a stored "25" against an installed 24 with need 1
     * shows the dialog with now and later buttons.
     */
    private void checkAppUpdate()
    {
        // With no stored version code there is nothing to compare, so the whole check is skipped.
        if (!TextUtils.isEmpty(PrefsUtil.getString(PrefsUtil.versionCode)))
        {
            int code = Integer.parseInt(PrefsUtil.getString(PrefsUtil.versionCode));
            long currentVersionCode = AppContext.getInstance().getPackageInfo().versionCode;
            int need = PrefsUtil.getInt(PrefsUtil.needUpdate);

            if (code > currentVersionCode && need != 0) {
                createProgressDialog();
                // Shared by both prompt styles. It installs the cached bandubao_<versionCode>.apk
                // if that file exists; otherwise it downloads the file, renames it to that name
                // and then installs it. Before either install it checks the install permission and
                // otherwise sends the user to the unknown-sources settings screen.
                final DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    File f = new File(FileUtil.getDiskFileDir(MainActivity.this)
                                            + "/" + "bandubao_" + PrefsUtil.getString(PrefsUtil.versionCode) + ".apk");
                                    if (f.exists()) {
                                        // Saved before the permission check so onActivityResult
                                        // can install this file if the user has to grant
                                        // permission first.
                                        mApkFile = f;
                                        if (FileUtil.isHaveInstallPermission(MainActivity.this))
                                            FileUtil.installApk(MainActivity.this, f);
                                        else {
                                            ToastUtils.showDialog(MainActivity.this, getString(R.string.install_hint_O), ""
                                                    , new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Uri packageURI = Uri.parse("package:" + getPackageName());
                                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                            // The result comes back in onActivityResult with
                                                            // mInstallRequestCode, and there the permission is
                                                            // checked again.
                                                            startActivityForResult(intent, mInstallRequestCode);
                                                        }
                                                    });
                                        }

                                    } else {
                                        UserApi.getInstance()
                                                .downloadFileWithProgress(PrefsUtil.getString(PrefsUtil.downloadLink),
                                                        new CoreProvider.DownloadProgressListener() {
                                                            @Override
                                                            public void progress(String tag, int prog, int total) {
                                                                // The dialog is first shown on the first positive
                                                                // progress value and only while the activity is not
                                                                // finishing; later calls just move the bar.
                                                                if (prog > 0 && mProgressDialog != null) {
                                                                    if (!isFinishing() && !mProgressDialog.isShowing())
                                                                        mProgressDialog.show();
                                                                    if (mProgressBar != null) {
                                                                        mProgressBar.setProgress(prog);
                                                                    }

                                                                }
                                                            }
                                                        }, new CoreProvider.TaskCallbackWithCode() {
                                                            @Override
                                                            public void taskOk(String tag, Object code) {
                                                                // On success the callback's result object is the
                                                                // downloaded File.
                                                                File file = (File) code;
                                                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                                    mProgressDialog.dismiss();
                                                                }

                                                                File renameFile = new File(FileUtil.getDiskFileDir(MainActivity.this)
                                                                        + "/" + "bandubao_" + PrefsUtil.getString(PrefsUtil.versionCode) + ".apk");
                                                                // An older file under the target name is deleted
                                                                // first so that renameTo can take its place.
                                                                if (renameFile.exists()) {
                                                                    renameFile.delete();
                                                                }
                                                                file.renameTo(renameFile);

                                                                // Points mApkFile at the renamed path so that a
                                                                // later install from onActivityResult uses the same
                                                                // file.
                                                                mApkFile = new File(FileUtil.getDiskFileDir(AppContext.getInstance())
                                                                        + "/" + "bandubao_" + PrefsUtil.getString(PrefsUtil.versionCode) + ".apk");
                                                                if (FileUtil.isHaveInstallPermission(MainActivity.this))
                                                                    FileUtil.installApk(MainActivity.this
                                                                            , new File(FileUtil.getDiskFileDir(AppContext.getInstance())
                                                                                    + "/" + "bandubao_" + PrefsUtil.getString(PrefsUtil.versionCode) + ".apk"));
                                                                else {
                                                                    ToastUtils.showDialog(MainActivity.this, getString(R.string.install_hint_O), ""
                                                                            , new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                                                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                                                    startActivityForResult(intent, mInstallRequestCode);
                                                                                }
                                                                            });
                                                                }
                                                            }

                                                            @Override
                                                            public void taskFail(String tag, int code, Object result) {

                                                            }
                                                        });
                                    }
                                }
                            };
                if (need == 1) {
                    ToastUtils.showDialog(this, getString(R.string.update_msg, PrefsUtil.getString(PrefsUtil.updateNote)),
                            getString(R.string.update_title), updateListener, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }, getString(R.string.update_now),getString(R.string.update_after),
                            false);
                } else if (need == 2) {
                    // Forced update. The dialog cannot be cancelled by Back or by an outside
                    // touch, and its button never dismisses it.
                    createProgressDialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The positive button gets a null listener here and its real click handler is
                    // set after show(). That replaces the default handler, which would dismiss the
                    // dialog, so the prompt stays on screen while updateListener runs.
                    builder.setPositiveButton(R.string.update_now, null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(getString(R.string.update_title));
                    alertDialog.setMessage(getString(R.string.update_msg, PrefsUtil.getString(PrefsUtil.updateNote)));
                    alertDialog.show();
                    final Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // null and 0 are passed because updateListener does not use its
                            // arguments.
                            updateListener.onClick(null, 0);
                        }
                    });

                    Window dialogWindow = alertDialog.getWindow();
                    Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                    WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    // For example, a display 1080 px wide gives a dialog 972 px wide.
                    p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
                    p.gravity = Gravity.CENTER;
                    dialogWindow.setAttributes(p);
                }
            }
        }
        }


	/**
	 * Acts on a "page" extra in the launching intent. The value 1 (PageType.DISCOVERY) opens
	 * DiscoveryActivity and forwards "index" when one was given; any other value is ignored.
	 */
	private final   void openPageFromIntent()
	{
		if(getIntent() != null && getIntent().hasExtra("page"))
		{
			int page = getIntent().getIntExtra("page", 0);
			// -1 means no "index" extra, and in that case none is forwarded; a present extra
			// always overrides it.
			int pageIndex = -1;
			if (getIntent().hasExtra("index"))
			{
				pageIndex = getIntent().getIntExtra("index", 0);
			}

			if (MainActivity.PageType.fromValue(page) != null)
			{
				MainActivity.PageType pageType = MainActivity.PageType.fromValue(page);

				switch (pageType)
				{
					case DISCOVERY:
						Intent intent = new Intent(this, DiscoveryActivity.class);

						if (pageIndex != -1)
						{
							intent.putExtra("index", pageIndex);
						}

						startActivity(intent);
						break;

					default:
						break;
				}
			}
		}
	}

    /**
     * Prepares the home screen. It registers the message receiver, sets the default avatar and the
     * skinned background, asks for the profile when one exists, installs the login callbacks and
     * finally builds the tabs.
     */
    private void initMainPage() {
        registerMessageReceiver();
        iv_nav_open.setImageResource(R.drawable.ic_nav_user);//设置默认的头像
        mMainLayout = (ConstraintLayout)findViewById(R.id.main_layout);
        // getSkinColor returning -1 is treated as having no skin value, and then the app's own
        // color resource is used.
        if(SkinTool.init().getSkinColor(this,R.color.home_bg_theme_color)!= -1){
            mMainLayout.setBackgroundColor(SkinTool.init().getSkinColor(this,R.color.home_bg_theme_color));
        }else{
            mMainLayout.setBackgroundColor(getResources().getColor(R.color.home_bg_theme_color));
        }


        // Runs only for a stored profile id other than -1; this if has no braces, so it covers
        // this call alone.
        if (CoreProvider.getPreferences().getProfileId() != -1)
            UserApi.getInstance().fetchMineInfo(CoreProvider.getPreferences().getProfileId(),null);
			// Installed whatever the profile id. The callback copies a registration result into
			// CoreProvider preferences, the "bandubao" SharedPreferences file and SdkCore
			// settings; a null result changes nothing.
			CoreProvider.getPreferences().setRegCallback(new RegCallback() {
				@Override
				public void onResult(RegResult result, String username, String password) {
					if (result == null) {
						return;
					}

					CoreProvider.getPreferences().setUserId(result.userid);
					CoreProvider.getPreferences().setBabyId(result.babyid);
					CoreProvider.getPreferences().setRole(result.role);
					CoreProvider.getPreferences().setUsername(username);
					CoreProvider.getPreferences().setPassword(password);
					CoreProvider.getPreferences().setToken(result.token);
					// The channel time goes both to CoreProvider and to SdkCore, so both stores
					// agree.
					CoreProvider.getPreferences().setChannelTime( result.channelinfo.time);
					SdkCore.getSettings().setChannelTime(result.channelinfo.time);
					CoreProvider.getPreferences().setUserIdString(result.userid + "");
					Logger.error("login_reg","setToken");

					SharedPreferences prefs = AppContext.getInstance().getSharedPreferences("bandubao", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("userid", result.userid);
					editor.putString("token", result.token);
					editor.putString("image", result.image);
					editor.putLong("birthday", result.birthday);
					editor.putInt("role", result.role);
					editor.putString("groupid", result.groupid);
					editor.putInt("babyid", result.babyid);
					editor.putString("username", username);
					// Only this copy of the password is passed through PasswordCipher.encrypt
					// before it is written to the preferences file.
					editor.putString("password", PasswordCipher.encrypt(password));

					editor.putString("csphone", result.channelinfo.csphone);
					editor.putString("product", result.channelinfo.product);
					editor.putString("website", result.channelinfo.website);
					editor.putString("subject", result.channelinfo.subject);
					editor.putString("name", result.channelinfo.name);
					editor.putString("prodtype", result.channelinfo.prodtype);
					editor.putString("time", result.channelinfo.time);
					editor.putString("slogan", result.channelinfo.slogan);
					editor.putString("wechatno", result.channelinfo.wechatno);
					// apply() writes to disk asynchronously, and the in-memory values are visible
					// to readers at once.
					editor.apply();

					//keep to bdb-sdk
					SdkCore.getSettings().setUserId(result.userid);
					SdkCore.getSettings().setHardwareId(result.hardwareid);
					SdkCore.getSettings().setHardwareType(result.hardwaretype);
					SdkCore.getSettings().setBabyId(result.babyid);
					SdkCore.getSettings().setRole(result.role);
					SdkCore.getSettings().setUsername(username);
					SdkCore.getSettings().setPassword(password);
					SdkCore.getSettings().setToken(result.token);
					SdkCore.getSettings().setGroupId(result.groupid);
					SdkCore.getSettings().setMobile(result.mobile);
					// Resetting lastSyncTime to 0 makes the SDK treat the new account as never
					// synced.
					SdkCore.getSettings().lastSyncTime = 0;
				}
			});

			// Covers logins reported through the SDK. It writes the same preference data as the
			// RegCallback above, but hands the SdkCore fields to saveRegResult instead of setting
			// them inline.
			SdkCore.getSettings().setLogInfoListener(new LogInfoListener() {
				@Override
				public void loginInfoCall(com.lannezo.robot.sdk.app.appbean.account.RegResult result, String username, String password) {
					if (result == null) {
						return;
					}
					saveRegResult(result,password,username);
					CoreProvider.getPreferences().setUserId(result.userid);
					CoreProvider.getPreferences().setBabyId(result.babyid);
					CoreProvider.getPreferences().setRole(result.role);
					CoreProvider.getPreferences().setUsername(username);
					CoreProvider.getPreferences().setPassword(password);
					CoreProvider.getPreferences().setToken(result.token);
					CoreProvider.getPreferences().setChannelTime( result.channelinfo.time);
					SdkCore.getSettings().setChannelTime(result.channelinfo.time);
					CoreProvider.getPreferences().setUserIdString(result.userid + "");
					Logger.error("login_reg","setToken");
					SharedPreferences prefs = AppContext.getInstance().getSharedPreferences("bandubao", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("userid", result.userid);
					editor.putString("token", result.token);
					editor.putString("image", result.image);
					editor.putLong("birthday", result.birthday);
					editor.putInt("role", result.role);
					editor.putString("groupid", result.groupid);
					editor.putInt("babyid", result.babyid);
					editor.putString("username", username);
					editor.putString("password", PasswordCipher.encrypt(password));

					editor.putString("csphone", result.channelinfo.csphone);
					editor.putString("product", result.channelinfo.product);
					editor.putString("website", result.channelinfo.website);
					editor.putString("subject", result.channelinfo.subject);
					editor.putString("name", result.channelinfo.name);
					editor.putString("prodtype", result.channelinfo.prodtype);
					editor.putString("time", result.channelinfo.time);
					editor.putString("slogan", result.channelinfo.slogan);
					editor.putString("wechatno", result.channelinfo.wechatno);
					editor.apply();
				}
			});

			setupTabs();
		}

		/**
		 * Builds the four tabs. Skin data from the intent is read first because
		 * MainPagerAdapter.getItem uses mSkinInfo. After the tabs, a device type is derived from
		 * the stored uuid when none is set yet.
		 */
		private void setupTabs() {
			Intent intent = getIntent();

			if (intent !=null) {
				mSkinInfo = (SkinInfo) intent.getSerializableExtra("skinInfo");

				if (mSkinInfo != null) {
					SkinInfo.System system = mSkinInfo.getSystem();

					if (system != null) {
						// The customer flag is stored only when the skin data carries a System
						// section.
						CoreProvider.getPreferences().setCustomer(system.isCustomer());
					}

				}
			}

			mFragments = new ArrayList<>();

			mMyFragment = new MyFragment();
			mSchoolFragment = new SchoolFragment();
			mBookFragment  = new BookFragment();
			mReadFragment = new FragmentRead();

			mFragments.add(mReadFragment);
			mFragments.add(mBookFragment);
			mFragments.add(mSchoolFragment);
			mFragments.add(mMyFragment);

			mTitles = new ArrayList<>();
			mTitles.add("伴读");
			mTitles.add("图书");
			mTitles.add("学堂");
			mTitles.add("我的");

			mTabIcons = new Drawable[]{
					getResources().getDrawable(R.drawable.home_read_bg),
					getResources().getDrawable(R.drawable.home_book_bg),
					getResources().getDrawable(R.drawable.home_school_bg),
					getResources().getDrawable(R.drawable.home_my_bg)
			};

			// The adapter must be set before setupWithViewPager, because that call creates one tab
			// per adapter page.
			mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

			mTabLayout.setupWithViewPager(mViewPager);
			// A limit equal to the tab count (4) keeps every page alive, so switching tabs does
			// not rebuild fragments.
			mViewPager.setOffscreenPageLimit(mTitles.size());
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// A pending index from onNewIntent is consumed only when the selected page is
					// the 图书 tab; the book fragment then opens its shop page and the index is
					// reset to -1.
					if (mBookFragment != null && mPendingPageIndex > -1 && TextUtils.equals(mTitles.get(position),"图书"))
					{
						{
							mPendingPageIndex = -1;
							mBookFragment.selectShopPage();
						}
					}
				    // Any page change hides the ring overlay.
				    RingManager.getInstance().hide();
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// Replaces each tab's default view with a custom layout that shows the title with its
			// icon above it; the index i pairs mTitles and mTabIcons.
			for(int i = 0; i < mTitles.size(); i++){
				TabLayout.Tab tab = mTabLayout.getTabAt(i);
				View tabView = LayoutInflater.from(this).inflate(R.layout.main_fragment_item , mTabLayout, false);
				TextView name = (TextView) tabView.findViewById(R.id.name);
				name.setText(mTitles.get(i));
				name.setCompoundDrawablesWithIntrinsicBounds(null, mTabIcons[i],  null, null);
				tab.setCustomView(tabView);

			}

			String uuid = CoreProvider.getPreferences().getUuid();
			int tp = SdkCore.getSettings().getDeviceType();
			// Runs only while no device type is set (negative) and the uuid has more than 8
			// characters. The characters at indexes 5 to 7 pick the type: for a uuid
			// "ABCDE103XYZ", substring(5, 8) is "103", so the type is 0; any other three
			// characters give 1.
			if(tp<0 && !TextUtils.isEmpty(uuid)&&uuid.length()>8)
			{
				String role = uuid.substring(5, 8);
				if(TextUtils.equals(role,"103"))
				{
					SdkCore.getSettings().setDeviceType(0);
				}else{
					SdkCore.getSettings().setDeviceType(1);
				}
			}
	}

    /**
     * Static helper that copies the account fields of a registration result into SdkCore settings
     * and resets lastSyncTime to 0; a null result is ignored.
     */
    public static void saveRegResult(com.lannezo.robot.sdk.app.appbean.account.RegResult result, String password, String username) {
        if (result != null) {
            //keep to bdb-sdk
            SdkCore.getSettings().setUserId(result.userid);
            SdkCore.getSettings().setHardwareId(result.hardwareid);
            SdkCore.getSettings().setHardwareType(result.hardwaretype);
            SdkCore.getSettings().setBabyId(result.babyid);
            SdkCore.getSettings().setRole(result.role);
            SdkCore.getSettings().setUsername(username);
            SdkCore.getSettings().setPassword(password);
            SdkCore.getSettings().setToken(result.token);
            SdkCore.getSettings().setGroupId(result.groupid);
            SdkCore.getSettings().setMobile(result.mobile);
            SdkCore.getSettings().lastSyncTime = 0;
        }
    }

    /**
     * Asks for the camera permission and, if granted, opens ScanIsbnActivity in "isbn" mode. On
     * refusal a toast appears only when the permission is denied for good; a simple refusal stays
     * silent.
     */
    public static void startIsbnScan(final Activity activity )
    {
        AndPermission.with(activity)
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Intent it = new Intent(activity, ScanIsbnActivity.class);
                            it.putExtra("type","isbn");
                            activity.startActivity(it);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {

                            String permissionsDesc = "";

                            if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                                List<String> permissionNames = Permission.transformText(activity, permissions);
                                for(String permissionName :permissionNames)
                                {
                                    Log.e(TAG,permissionName);
                                    permissionsDesc += permissionName;
                                    permissionsDesc += "、";
                                }
                                // Names are joined with "、" and the last separator is dropped, so
                                // ["A", "B"] becomes "A、B、" and then "A、B".
                                if (!TextUtils.isEmpty(permissionsDesc))
                                ToastUtil.showShortToast(activity.getString(R.string.permission_need,permissionsDesc.substring(0, permissionsDesc.length() - 1)));
                            }

                        }
                    }).start();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (mExitPending) {
                mExitPending = false;
                MascotManager.getInstance().stopAll();
                AppContext.getInstance().currentActivity = null;
                MascotManager.instance = null;
                finish();
                return true;
            }else {
                ToastUtil.showLongToast(this,getString(R.string.exit_app));
                mExitPending = true;
                // TimerTask runs on the Timer's own thread, which clears the flag 3000 ms after
                // the first press.
                Timer exitTimer = new Timer();
                exitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mExitPending = false;
                    }
                }, 3000);
                return true;
            }
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers MessageReceiver with LocalBroadcastManager, so it only gets broadcasts sent inside
     * this app through that manager with MESSAGE_RECEIVED_ACTION.
     */
    public void registerMessageReceiver() {
        mReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * Handles MESSAGE_RECEIVED_ACTION broadcasts by reading the "message" extra and the optional
     * "extras" extra into a text block; extras are appended only when non-empty. Any exception is
     * caught, so a malformed broadcast cannot reach the activity.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra("message");
                    String extras = intent.getStringExtra("extras");
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!TextUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // the unknown-sources settings screen answers RESULT_CANCELED even when the user allowed it
        if(requestCode == mInstallRequestCode ? FileUtil.isHaveInstallPermission(this) : resultCode == RESULT_OK){
            if(requestCode == mInstallRequestCode){
                FileUtil.installApk(this, mApkFile);
            }else if(requestCode == 2049){
                // Reached only with RESULT_OK; a missing extras bundle skips the work quietly, and
                // a missing bitmap shows an error toast.
                Bundle extras = data.getExtras();
                /* 是否存在拍摄的数据 */

                if (extras != null) {
                    Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] bytes = baos.toByteArray();
                        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                        CoverBookSearcher.getInstance(this).recognizeCover(base64,true);
                    } else {
                        ToastUtil.showToastRes(R.string.error_camera_image);
                    }
                }
            }
        }
    }

    /**
     * Serves the prebuilt fragments from mFragments in tab order instead of creating new ones.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
				public Fragment getItem(int position) {
						Fragment fragment = mFragments.get(position);
						// Only the read and book fragments receive the skin data, and only when
						// the launching intent carried it.
						if (fragment instanceof FragmentRead || fragment instanceof BookFragment)
						{
								if (mSkinInfo != null)
								{
										Bundle bundle = new Bundle();
										bundle.putSerializable("skinInfo",mSkinInfo);
										fragment.setArguments(bundle);
								}
						}
						return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }
    /**
     * Maps the "page" intent extra to a target screen; DISCOVERY uses the value 1.
     */
    public enum PageType {
        DISCOVERY(1);

        private int value;

        PageType(int id)
        {
                this.value = id;
        }

        public int getValue()
        {
            return this.value;
        }

        /**
         * Scans the constants in order and returns the first whose value matches, or null when
         * none does; callers must check for null, as openPageFromIntent does.
         */
        public static PageType fromValue(int value)
        {
            PageType[] values = values();
            for (PageType status : values)
            {
                if (status.getValue() == value)
                {
                    return status;
                }
            }

            return null;
        }
    }

    /**
     * Tab index asked for by onNewIntent, or -1 when none is waiting; the page-change listener
     * resets it after the book tab shows its shop page.
     */
    int mPendingPageIndex = -1;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mPendingPageIndex = intent.getIntExtra("index",-1);
        if (mPendingPageIndex > -1 && mViewPager != null && mPendingPageIndex < mTitles.size())
        {
            mViewPager.setCurrentItem(mPendingPageIndex);
        }
    }
}
