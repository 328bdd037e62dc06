/*
 * Shows a check-in screen with a day count, a notification switch, a coupon reward list and an
 * auto-turning banner. onCreate requests today's check-in detail and, on success, shows a success
 * dialog and refreshes; refreshData, also run on each onResume, reloads the check-in data and
 * banners and rebuilds their views. Tapping a coupon stores it in selectedCoupon and dispatches by
 * type and status. When a coupon page returns a URL with couponId and couponGroupId, the coupon is
 * redeemed and the same dialog is reused to show the reward.
 */
package com.lannezo.bandubao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.traincamp.TrainCampJSManager;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.BanderInfo;
import com.lannezo.bandubao.user.bean.ClockIn;
import com.lannezo.bandubao.user.ui.WebViewActivity;
import com.lannezo.bandubao.util.StatusBarUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.util.UrlUtil;
import com.lannezo.bandubao.widget.ClockInItemView;
import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.ToastUtils;

public class ClockInActivity extends BaseActivity implements View.OnClickListener {

  @Bind(R.id.tv_middle) TextView title;
  @Bind(R.id.layout_title) ViewGroup titleLayout;

  @Bind(R.id.layout_item) RelativeLayout layoutItem;
  @Bind(R.id.tv_read_days) TextView readDays;
  @Bind(R.id.layout_reward) LinearLayout layoutReward;

  @Bind(R.id.tv_switch_notify) TextView switchNotify;
  @Bind(R.id.scroll_view) ScrollView scrollView;

  @Bind(R.id.bander) ConvenientBanner<BanderInfo.BannersBean> convenientBanner;

  /**
   * Used only as the log tag in switchNotify's success callback.
   */
  String className = ClockInActivity.class.getSimpleName();

  /**
   * Request code for the coupon web page; onActivityResult acts only on results carrying it.
   */
  final int couponRequestCode = 1001;

  /**
   * Last coupon tapped in the list; the dialog's use button and the result handler both read it,
   * so it is null until a tap.
   */
  ClockIn.CouponsBean selectedCoupon;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clock_in);
    bindViews(this);
    initStatusBar(this, true);

    int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
    titleLayout.setPadding(0, statusBarHeight, 0, 0);
    title.setText("阅读打卡");

    // The dialog is opened first because toggleSuccessDialog is what creates contentText,
    // succImage and succLinear, which the following lines then set.
    UserApi.getInstance().fetchClockInDetail(DateUtils.today(), new CoreProvider.TaskCallbackWithCode() {
      @Override public void taskOk(String taskAction, Object result) {
        toggleSuccessDialog();
        if (contentText!=null){
          contentText.setText("打卡成功");
        }
        if (succImage!=null){
          succImage.setImageResource(R.drawable.clockin_succ);
        }
        if (succLinear!=null){
          succLinear.setVisibility(View.GONE);
        }
        refreshData();

      }

      @Override public void taskFail(String taskAction, int errorCode, Object result) {
        ToastUtil.showShortToast(result.toString());
      }
    });
  }

  /**
   * These dialog views stay null until toggleSuccessDialog first inflates the dialog, hence the
   * null checks wherever they are used.
   */
  ImageView succImage;
  LinearLayout succLinear;
  private TextView contentText;
  private TextView useButton;
  private TextView thinkAgainButton;
  Dialog dialog;

  /**
   * The switch is reset to off, icon and Boolean tag, before any request, so switchNotify finds a
   * Boolean to unbox; a failed check-in fetch leaves that off state.
   */
  private void refreshData() {
    setNotifyIcon(false);
    switchNotify.setTag(R.id.switch_notify, false);

    UserApi.getInstance().fetchClockIn(new CoreProvider.TaskCallbackWithCode() {
      @Override public void taskOk(String taskAction, Object result) {
        ClockIn bean = (ClockIn) result;
        bindClockIn(bean);
      }

      @Override public void taskFail(String taskAction, int errorCode, Object result) {
        bindClockIn(null);
      }
    });

    // Banner fetch failures are ignored, leaving any banners already bound.
    UserApi.getInstance().fetchBanderInfo(1, new CoreProvider.TaskCallbackWithCode() {
      @Override public void taskOk(String taskAction, Object result) {
        BanderInfo bean = (BanderInfo) result;
        bindBanner(bean);
      }

      @Override public void taskFail(String taskAction, int errorCode, Object result) {
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    refreshData();
  }

  /**
   * Asks for the opposite of the tag; on success the callback re-reads the tag and flips it, so
   * with tag false the request is for true, then the icon turns on, the image toast shows and the
   * tag becomes true. A failure changes nothing.
   */
  @OnClick(R.id.tv_switch_notify) public void switchNotify() {
    boolean check = (boolean) switchNotify.getTag(R.id.switch_notify);
    boolean wait = !check;
    UserApi.getInstance().setNotifySwitch(wait, new CoreProvider.TaskCallbackWithCode() {
      @Override public void taskOk(String taskAction, Object result) {
        boolean current = (boolean) switchNotify.getTag(R.id.switch_notify);
        setNotifyIcon(!current);
        if (!current) {
          ToastUtils.showImageToast(ClockInActivity.this, R.drawable.ic_toast_notify);
        }
        switchNotify.setTag(R.id.switch_notify, !current);
        boolean current2 = (boolean) switchNotify.getTag(R.id.switch_notify);
        Logger.debug(className, "设置成功" + current + " " + current2 + "  " + JsonUtils2.toJson(result));
      }

      @Override public void taskFail(String taskAction, int errorCode, Object result) {
        ToastUtil.showShortToast(result.toString());
      }
    });
  }

  @OnClick(R.id.btn_clock) public void clockIn() {
    ReClockInActivity.start(this);
  }

  @OnClick(R.id.iv_back) public void back() {
    finish();
  }

  public void setNotifyIcon(boolean on) {
    Drawable d = getResources().getDrawable(on ? R.drawable.ic_clock_open_notify : R.drawable.ic_clock_close_notify);
    // setCompoundDrawables draws only within the drawable's preset bounds, so bounds are set to
    // its minimum size first or the icon would not show.
    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
    switchNotify.setCompoundDrawables(null, null, d, null);
  }

  /**
   * A null bean, as passed on fetch failure, leaves the views unchanged. Otherwise switchX sets
   * both icon and tag, and the reward list is cleared before one ClockInItemView per coupon is
   * added, so repeated refreshes do not stack rows.
   */
  private void bindClockIn(ClockIn bean) {
    if (bean == null) return;

    readDays.setText(bean.readdays + "");
    setNotifyIcon(bean.switchX);
    switchNotify.setTag(R.id.switch_notify, bean.switchX);

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutReward.removeAllViews();

    for (ClockIn.CouponsBean data : bean.coupons) {
      ClockInItemView item = new ClockInItemView(this);
      item.setAttr(data);
      item.setReshCallBack(new ClockInItemView.ClockInClickListener() {
        @Override public void onItemClick(TextView view) {
          // The coupon comes from the tapped view's tag, not the loop variable. Type 1 goes
          // straight to useCoupon, type 2 checks status first, type 3 opens a URL, other types are
          // ignored.
          selectedCoupon = (ClockIn.CouponsBean) view.getTag(R.id.coupon);
          switch (selectedCoupon.type) {
            case 1:
              useCoupon(selectedCoupon);
              break;
            case 2:
              handleCouponClick(selectedCoupon);
              break;
            case 3:
              openCouponUrl(selectedCoupon);
              break;
            default:
              break;
          }
        }
      });
      layoutReward.addView(item, params);
    }
  }

  private void openCouponUrl(ClockIn.CouponsBean selectedCoupon) {
    // Status 3 or -1 opens nothing; status 0 opens geturl and any other status, such as 1 or 2,
    // opens buyurl.
    if (selectedCoupon.status == 3 || selectedCoupon.status == -1) return;
    String reward = selectedCoupon.status == 0 ? selectedCoupon.geturl : selectedCoupon.buyurl;
    WebViewActivity.start(this, reward, "活动商品");
  }

  /**
   * Inflates the dialog once, caching its views and routing both buttons to onClick; each call
   * then shows it if hidden and hides it if shown.
   */
  public void toggleSuccessDialog() {
    if (dialog == null) {
      View view = LayoutInflater.from(this).inflate(R.layout.clockin_request_succ_dialog, null);
      contentText = (TextView) view.findViewById(R.id.get_content);
      useButton = (TextView) view.findViewById(R.id.toUse);
      thinkAgainButton = (TextView) view.findViewById(R.id.thinkAgain);
      succImage = (ImageView) view.findViewById(R.id.image_succ);
      succLinear = (LinearLayout) view.findViewById(R.id.get_succ_linear);
      useButton.setOnClickListener(this);
      thinkAgainButton.setOnClickListener(this);
      dialog = new Dialog(this, R.style.resive_dialog);
      dialog.setContentView(view);
    }
    if (dialog.isShowing()) {
      dialog.dismiss();
    } else {
      dialog.show();
    }
  }

  private void handleCouponClick(ClockIn.CouponsBean selectedCoupon) {
    // Status 0 shows the not-yet-reached message, 1 defers to useCoupon, 2 opens the bridge web
    // screen with a TrainCampJSManager, and other statuses do nothing.
    if (selectedCoupon.status == 0) {
      Toast.makeText(this, "还未达标。坚持每天读书打卡哦~", Toast.LENGTH_LONG).show();
      return;
    }
    if (selectedCoupon.status == 1) {
      useCoupon(selectedCoupon);
      return;
    }
    if (selectedCoupon.status == 2) {
      JSBridgeViewActivity.start(this, new TrainCampJSManager());
    }

  }

  /**
   * Null or status 0 shows the not-yet-reached message; status 1 opens geturl for a result with
   * type as int param 1, id as int param 2 and a true flag; status 2 opens DiscoveryActivity at
   * index 2.
   */
  public void useCoupon(ClockIn.CouponsBean selectedCoupon) {
    if (selectedCoupon == null || selectedCoupon.status == 0) {
      Toast.makeText(this, "还未达标。坚持每天读书打卡哦~", Toast.LENGTH_LONG).show();
      return;
    }
    if (selectedCoupon.status == 1) {
      Intent intent = new Intent(this, WebViewActivity.class);
      intent.putExtra("url", selectedCoupon.geturl);
      intent.putExtra("title", "领取优惠券");
      IntentUtils.setIntParam1(intent, selectedCoupon.type);
      IntentUtils.setIntParam2(intent, selectedCoupon.id);
      IntentUtils.setBooleanParam(intent, true);
      startActivityForResult(intent, couponRequestCode);
    }
    if (selectedCoupon.status == 2) {
      Intent intent = new Intent(this, DiscoveryActivity.class);
      intent.putExtra("index", 2);
      startActivity(intent);
    }
  }

  /**
   * Handles only the dialog buttons; the use button passes selectedCoupon to useCoupon, and both
   * buttons close the dialog.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.toUse:
        useCoupon(selectedCoupon);
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        break;
      case R.id.thinkAgain:
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        break;
      default:
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result for the coupon request with non-null data proceeds; data is refreshed
    // whether or not the URL holds the coupon parameters.
    if (requestCode == couponRequestCode && resultCode == RESULT_OK) {
      if (data != null) {
        refreshData();
        String url = data.getStringExtra("E-CouponUrl");
        int type = data.getIntExtra("param_int_1", -1);
        int id = data.getIntExtra("param_int_2", -1);
        // For a returned URL with couponId=5&couponGroupId=9 both values are non-empty, so the
        // redeem request is sent with the returned type and id, each -1 when missing.
        String couponId = UrlUtil.getQueryParam(url, "couponId");
        String couponGroupId = UrlUtil.getQueryParam(url, "couponGroupId");
        Logger.error("TAGG", "couponId==" + couponId + "   couponGroupId==" + couponGroupId);
        if (!TextUtils.isEmpty(couponId) && !TextUtils.isEmpty(couponGroupId)) {
          UserApi.getInstance().useCoupon(type, id, couponId, couponGroupId, new CoreProvider.TaskCallbackWithCode() {
            // When the tapped coupon has a description, it is marked status 2 locally and named in
            // the message; the reward image and succLinear are then shown.
            @Override public void taskOk(String taskAction, Object result) {
              refreshData();
              toggleSuccessDialog();
              if (contentText!=null&&selectedCoupon!=null&&!TextUtils.isEmpty(selectedCoupon.desc)){
                selectedCoupon.status=2;
                contentText.setText("恭喜获得"+selectedCoupon.desc);
              }
              if (succImage!=null){
                succImage.setImageResource(R.drawable.get_succ);
              }
              if (succLinear!=null){
                succLinear.setVisibility(View.VISIBLE);
              }
            }

            @Override public void taskFail(String taskAction, int errorCode, Object result) {
              Toast.makeText(ClockInActivity.this, result.toString(), Toast.LENGTH_LONG).show();
            }
          });
        }
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    ButterKnife.unbind(this);
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, ClockInActivity.class);
    context.startActivity(intent);
  }

  /**
   * A null info is ignored. Each call replaces the pages with info.banners, sets the normal and
   * focused indicator drawables centred, and turns pages every 4000 ms; a tap opens that banner's
   * url titled with its name.
   */
  public void bindBanner(final BanderInfo info) {
    if (info == null) return;
    convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
      @Override public Object createHolder() {
        return new BannerHolder();
      }
    }, info.banners).setPageIndicator(new int[] { R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

    convenientBanner.startTurning(4000);
    convenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
      @Override public void onItemClick(int position) {
        WebViewActivity.start(ClockInActivity.this, info.banners.get(position).url, info.banners.get(position).name);
      }
    });
  }

  /**
   * createView makes and keeps a FIT_XY ImageView, and UpdateUI loads the page's icon into it with
   * Glide, showing bander_err while loading and on error.
   */
  public static class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<BanderInfo.BannersBean> {
    private ImageView imageView;

    @Override public View createView(Context context) {
      imageView = new ImageView(context);
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      return imageView;
    }

    @Override public void UpdateUI(Context context, int position, BanderInfo.BannersBean data) {
      Glide.with(context).load(data.icon).placeholder(R.drawable.bander_err).error(R.drawable.bander_err).into(imageView);
    }
  }

}
