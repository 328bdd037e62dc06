/*
 * Provides a link-search screen. The user pastes a product link, and a substring match on its host
 * picks the shopping app it belongs to. The link is rewritten into that app's URI scheme, and the
 * app is launched only if its package is installed. onCreate binds the views, then initViews loads
 * the images and registers this activity as the click listener, and onClick dispatches by view id.
 * The play button swaps the cover image for a VideoView that streams a tutorial, and puts the
 * cover back when playback completes.
 */
package com.lannezo.bandubao.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.util.UrlParser;
import com.lannezo.bandubao.util.ViewBackgroundUtil;
import com.lannezo.robot.utils.GlideUtils;

public class DistributionActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.edit)
    EditText edit;
    @Bind(R.id.search_linear)
    LinearLayout searchLinear;
    @Bind(R.id.search)
    View search;
    @Bind(R.id.video_cover)
    ImageView videoCover;
    @Bind(R.id.play)
    ImageView play;
    @Bind(R.id.videoView)
    VideoView videoView;
    @Bind(R.id.image_jingdong)
    ImageView imageJingdong;
    @Bind(R.id.image_pinduoduo)
    ImageView imagePinduoduo;
    @Bind(R.id.finsh)
    ImageView finsh;

    /**
     * Overwritten by each search, first with the trimmed input and then with the rewritten link
     * for the matched app.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution);
        // Must come before initViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        GlideUtils.loadImage(this, "https://media.example/searchjd.jpg", imageJingdong);
        GlideUtils.loadImage(this, "https://media.example/searchpdd.jpg", imagePinduoduo);
        GlideUtils.loadImage(this, "https://media.example/video.jpg", videoCover);
        ViewBackgroundUtil.setBackgroundColor(searchLinear, this.getResources().getColor(R.color.white));
        search.setOnClickListener(this);
        play.setOnClickListener(this);
        finsh.setOnClickListener(this);
        title.setText("闪搜");
    }

    /**
     * Created on the first play tap and reused on later taps.
     */
    MediaController mediaController;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finsh:
                edit.setText("");
                break;
            case R.id.play:
                if(mediaController==null){
                    mediaController = new MediaController(this);
                    // A color value of 0 is fully transparent, so the controller adds no
                    // background of its own.
                    mediaController.setBackgroundColor(0);
                    videoView.setMediaController(mediaController);
                }
                // Set on every tap, replacing the previous listener. Completion restores the cover
                // and play button so the video can be started again.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play.setVisibility(View.VISIBLE);
                        videoCover.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                    }
                });
                play.setVisibility(View.GONE);
                videoCover.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse("https://media.example/tutorialShanfan1540368472557"));
                videoView.start();
                break;
            case R.id.search:
                searchProduct();
                break;
        }
    }

    /**
     * Checks the hosts in this order: m.tb.cn, then m.jd.com, then yangkeduo.com. Input that
     * contains none of them does nothing and shows no message.
     */
    private void searchProduct() {
        url = edit.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShortToast("请粘贴url连接");
            return ;
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("m.tb.cn")){
                String matcher = UrlParser.extractUrl(url);
                Log.e("TAGGG","matcher=="+matcher);
                // An empty result from UrlParser.extractUrl shows an error toast instead of
                // opening the app.
                if (TextUtils.isEmpty(matcher)){
                    Toast.makeText(this, "url 异常请稍后", Toast.LENGTH_SHORT).show();
                }else {
                    url=matcher.replace("http://", "").replace("https://", "");
                    Log.e("TAGGG","url=="+url);
                    openApp("taobao://"+url,"com.taobao.taobao");
                }
            }else if (url.contains("m.jd.com")){
                String[] split = url.split(".html");
                if (split == null || split.length <= 0){
                    return;
                }
                Log.e("TAGGG","split[0]=="+split[0]);
                String[] split1 = split[0].split("/");
                if (split1 == null || split1.length <= 0){
                    return;
                }
                // The last path segment before ".html" is the product id
                String id = split1[split1.length - 1];
                Log.e("TAGGG","id=="+id);
                // The params value is JSON in percent-encoded form, with %7B for the opening brace
                // and %22 for each quote. The extracted id is inserted as skuId.
                url = "openApp.jdMobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22" + id
                        + "%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
                openApp(url,"com.jingdong.app.mall");
            }else if (url.contains("yangkeduo.com")){
                // The whole pasted text is appended unchanged after the scheme and package prefix.
                openApp("pinduoduo://com.xunmeng.pinduoduo/"+url,"com.xunmeng.pinduoduo");
            }
        } else {
            Toast.makeText(this, "url 不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts an ACTION_VIEW intent for the URI only when the target package is installed.
     * Otherwise it shows a long toast naming the missing package.
     */
    private void openApp(String url,String appPackage) {
        if (isAppInstalled(appPackage)){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            Toast.makeText(this, "没有安装该app，请安装"+appPackage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false for an empty package name. getPackageInfo throws NameNotFoundException for a
     * package that is not installed, which leaves info null, so the result is false.
     */
    public boolean isAppInstalled(String appPackage) {
        if(TextUtils.isEmpty(appPackage)) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

}
