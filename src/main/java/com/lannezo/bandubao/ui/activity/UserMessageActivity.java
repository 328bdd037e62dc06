/*
 * Shows a child's profile (avatar, name, sex, birthday, grade) and lets the user edit each part.
 * Current values come from the BabyInfo held by the account manager: setListeners loads the avatar
 * once, and onResume refills the text rows each time the screen returns. Each edit changes one
 * field on that BabyInfo, or on a new one if none is stored, and passes it to saveBabyInfo, which
 * sends it through UserApi and refreshes the avatar on success. A new avatar is picked,
 * recompressed into a local head.jpg, uploaded through the Qiniu uploader, and its returned value
 * saved as the image. Name editing happens in EditUserNameActivity, and onResume shows the new
 * name on return.
 */
package com.lannezo.bandubao.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.ui.adapter.GradeSelectAdapter;
import com.lannezo.bandubao.ui.adapter.PopuWindownAdapter;
import com.lannezo.bandubao.ui.dialog.BottomDialog;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.GradeSelect;
import com.lannezo.bandubao.util.StatusBarUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.util.ViewBackgroundUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.utils.upload.QiniuUploader;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.utils.FileUtil;
import com.lannezo.robot.utils.StringUtils;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.shehuan.niv.NiceImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserMessageActivity extends BaseActivity implements View.OnClickListener, QiniuUploader.UploadListener{

    @Bind(R.id.image)
    NiceImageView mImage;
    @Bind(R.id.back)
    ImageView mBack;
    @Bind(R.id.fragmentlayout)
    RelativeLayout mFragmentlayout;
    @Bind(R.id.name)
    TextView mName;
    @Bind(R.id.name_linear)
    LinearLayout mNameLinear;
    @Bind(R.id.sex)
    TextView mSex;
    @Bind(R.id.sex_linear)
    LinearLayout mSexLinear;
    @Bind(R.id.birthday)
    TextView mBirthday;
    @Bind(R.id.birthday_linear)
    LinearLayout mBirthdayLinear;
    @Bind(R.id.grade_linear)
    LinearLayout mGradeLinear;
    @Bind(R.id.grade)
    TextView mGrade;
    @Bind(R.id.view)
    ConstraintLayout view;
    /**
     * Built lazily by showSexDialog and reused; its buttons report to this activity, so onClick
     * handles their IDs.
     */
    BottomDialog sexDialog;
    /**
     * Birthday in epoch milliseconds, taken from BabyInfo in onResume and replaced when a date is
     * picked; showBirthdayPicker compares it with -1 to choose the picker's starting date.
     */
    long birthdayMillis;
    /**
     * Formats the birthday label, e.g. a date in June 2015 shows as 2015-06-01.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Sent with the picker intent and checked in onActivityResult, so only the picker's result is
     * handled there.
     */
    int requestCode = 0x2711;
    Dialog gradeDialog ;
    /**
     * Path of the picked source image; the upload itself uses the recompressed copy.
     */
    String imagePath;

    /**
     * Grade index kept as a string, e.g. "3", read from BabyInfo in onResume; showGradeDialog
     * parses it to mark the current choice.
     */
    String grade ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before binding, because bind finds the views in it; setListeners
        // runs after binding since it uses the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.transparent),null);
        setListeners();
    }

    /**
     * Every row routes to the single onClick switch, which tells the rows apart by view ID.
     */
    private void setListeners() {
        mBirthdayLinear.setOnClickListener(this);
        mSexLinear.setOnClickListener(this);
        mNameLinear.setOnClickListener(this);
        mFragmentlayout.setOnClickListener(this);
        mGradeLinear.setOnClickListener(this);
        mBack.setOnClickListener(this);

        BabyInfo info = CoreProvider.getAccountManager().getBabyInfo();
        if (info!=null) {
            // A sex of 0 picks the sex_woman drawable and any other value sex_man; a non-empty
            // image URL is then loaded into the same view, so the picture replaces the
            // placeholder.
            if (info.sex==0){
                Glide.with(this).load(R.drawable.sex_woman).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(this)).into(mImage);
            }else {
                Glide.with(this).load(R.drawable.sex_man).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(this)).into(mImage);
            }
            if (!TextUtils.isEmpty(info.image)) {
                Glide.with(this).load(info.image).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(this)).into(mImage);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, for example after EditUserNameActivity, so the rows
        // show whatever BabyInfo now holds; if no info is stored the rows keep their layout text.
        BabyInfo info = CoreProvider.getAccountManager().getBabyInfo();
        if (info!=null) {
            birthdayMillis = info.birthday;
            mBirthday.setText(dateFormat.format(new Date(info.birthday)));
            mName.setText(StringUtils.nullToEmpty(info.name));
             grade = info.grade;
            // An empty grade leaves the label unchanged; a value such as "3" is parsed and shown
            // through getGradeName.
            if (!TextUtils.isEmpty(grade)){
                int grade1 = Integer.parseInt(grade);
                mGrade.setText(getGradeName(grade1));
            }
            if (info.sex==0){
                mSex.setText("女");
            }else {
                mSex.setText("男");
            }
        }
    }


    /** 打开图片选择器 */
    private void openImagePicker() {
        // The shared picker instance is configured before its activity starts: one image only,
        // camera allowed, videos hidden, and thumbnails and previews loaded with Glide.
        com.lcw.library.imagepicker.ImagePicker.getInstance()
            .setTitle("选择头像")
            .showCamera(true)
            .showImage(true)
            .showVideo(false)
            .setSingleType(true)
            .setMaxCount(1)
            .setImageLoader(new com.lcw.library.imagepicker.utils.ImageLoader() {
                @Override
                public void loadImage(ImageView iv, String url) {
                    Glide.with(iv.getContext())
                        .load(url)
                        .into(iv);
                }

                @Override
                public void loadPreImage(ImageView iv, String url) {
                    Glide.with(iv.getContext())
                        .load(url)
                        .into(iv);
                }

                @Override
                public void clearMemoryCache() {
                    Glide.get(CoreProvider.getPreferences().getContext()).clearMemory();
                }

            });

        Intent intent = new Intent(this, ImagePickerActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /** 回调方法处理选择的图片 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter shadows the field, hence this.requestCode; a cancelled pick or another
        // request is ignored.
        if (requestCode==this.requestCode&&resultCode==RESULT_OK){
            // The picker returns its picks under "selectItems"; a null or empty list is reported
            // as a failed upload.
            List<String> imagePathList = data.getStringArrayListExtra("selectItems");
            if (imagePathList==null||imagePathList.isEmpty()){
                ToastUtil.showShortToast("上传失败，请重试");
               return;
            }
            imagePath = imagePathList.get(0);
            // The copy always goes to head.jpg in the app's disk directory, so each pick
            // overwrites the last; saveBabyInfo deletes it after a successful save.
            String absolutePath = new File(FileUtil.getDiskFileDir(this),"head.jpg").getAbsolutePath();
            try {
                // The image is decoded in full and re-encoded as JPEG at quality 30 to shrink the
                // upload; if decodeFile returns null for an unreadable file, compress throws and
                // the catch below reports failure.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                File file1 = new File(absolutePath);//将要保存图片的路径
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file1));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                bos.flush();
                bos.close();
                // The loading view stays up until uploadFailed hides it, or until saveBabyInfo's
                // callback does after uploadSuccess.
                showLoading();
                // The upload carries the user ID, file name "head" and folder "user", and reports
                // back to this activity through uploadFailed or uploadSuccess.
                CoreProvider.createUploader().getUploader().setFilePath(file1.getAbsolutePath()).setUserId(CoreProvider.getPreferences().getUserId()).setFileName("head").setFolder("user").setListener(this).upload();
            } catch (Exception e) {
                e.printStackTrace();
                hideLoading();
                ToastUtil.showShortToast("上传失败，请重试");
            }
        }
    }

    @Override
    public void uploadFailed(String s) {
        hideLoading();
        ToastUtil.showShortToast("上传失败，请重试");
    }

    @Override
    public void uploadSuccess(String s, String s1, JSONObject response) {
        BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
        if (babyInfo==null){
            babyInfo =new BabyInfo();
        }
        babyInfo.image =s1;
        saveBabyInfo(babyInfo);
    }
    /**
     * Sends the whole BabyInfo, not only the changed field, and shows the loading view until the
     * callback hides it; the sex, birthday, grade and avatar edits all save through here.
     */
    public void saveBabyInfo(final BabyInfo babyInfo){
        showLoading();
        UserApi.getInstance().updateBabyInfo(babyInfo,new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String s, Object o) {
                // The result object is cast to Response before the shared success and failure
                // handling.
                handleResponse(s, (Response<?>) o);
            }

            public void handleResponse(String tag, Response<?> response) {
                hideLoading();
                if (response.isSuccess()) {
                    ToastUtil.showShortToast("修改成功");
                    // The local head.jpg copy is deleted only after a successful save, because the
                    // avatar now comes from the stored image value.
                    File file = new File(FileUtil.getDiskFileDir(UserMessageActivity.this), "head.jpg");
                    if (file.exists()){
                        file.delete();
                    }
                    // Rebuilds the avatar as setListeners does, placeholder by sex and then the
                    // image URL, so a new picture or sex change shows at once.
                    if (babyInfo.sex==0){
                        Glide.with(UserMessageActivity.this).load(R.drawable.sex_woman).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(UserMessageActivity.this)).into(mImage);
                    }else {
                        Glide.with(UserMessageActivity.this).load(R.drawable.sex_man).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(UserMessageActivity.this)).into(mImage);
                    }
                    if (!TextUtils.isEmpty(babyInfo.image)) {
                        Glide.with(UserMessageActivity.this).load(babyInfo.image).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(UserMessageActivity.this)).into(mImage);
                    }
                    // Closes the grade dialog after a grade save; other edits find it closed or
                    // not yet built.
                    if (gradeDialog!=null&&gradeDialog.isShowing()){
                        gradeDialog.dismiss();
                    }
                } else {
                    // On a server refusal the response's desc text is shown, and labels already
                    // changed before the request keep their new text.
                    ToastUtil.showShortToast(response.desc);
                }
            }

            @Override
            public void taskFail(String s, int i, Object o) {
                hideLoading();
                // A code of -1 shows the network error string; any other code shows the failure
                // object's text.
                if (i == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else {
                    ToastUtil.showShortToast(o.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles both the profile rows and the sex dialog buttons, since showSexDialog registers
        // this activity on them.
        switch (view.getId()){
            case R.id.fragmentlayout:
                openImagePicker();
                break;
            case R.id.grade_linear:
                showGradeDialog();
                break;
            case R.id.name_linear: //姓名
                openNameEditor();
                break;
            case R.id.sex_linear://性别
               showSexDialog();
                break;
            case R.id.birthday_linear://生日

                showBirthdayPicker();
                break;
            // The "men" button saves sex 1 and "woMen" saves 0, matching the 0-is-woman test used
            // for the avatar and label.
            case R.id.men://男
                sexDialog.dismiss();
                updateSex(1);
                break;
            case R.id.woMen://女
                sexDialog.dismiss();
                updateSex(0);
                break;
            case R.id.cancel://取消
                if (sexDialog!=null&&sexDialog.isShowing()){
                    sexDialog.dismiss();
                }
                break;
            case R.id.back:
                finish();
                break;
                default:
                    break;
        }
    }

    private void showGradeDialog() {
       // Built once; later calls only show or hide the same dialog, so its entries and their marks
       // are kept between openings.
       if (gradeDialog==null){
           LayoutInflater layoutInflater = LayoutInflater.from(CoreProvider.getPreferences().getContext());
           View inflate = layoutInflater.inflate(R.layout.grade_item,view,false);
           gradeDialog = new Dialog(this, R.style.resive_dialog);
           gradeDialog.setContentView(inflate);
           RecyclerView recyclerView = (RecyclerView)inflate.findViewById(R.id.recyclerView);
           LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.linear);
           ViewBackgroundUtil.setBackgroundColor(linearLayout,getResources().getColor(R.color.white));
           recyclerView.setLayoutManager(new GridLayoutManager(this,2));
           final List<GradeSelect> selectList = new ArrayList<>();
           // Seven entries, indexes 0 to 6, with the same labels as getGradeName; the entry
           // matching the current grade starts marked.
           for (int i=0;i<7;i++){
               GradeSelect select = new GradeSelect();
               if (!TextUtils.isEmpty(grade)) {
                   if (Integer.parseInt(grade)==i){
                       select.setSelect(true);
                   }
               }
               if (i==0){
                   select.setGrade("学龄前");
               }else if (i==1) {
                   select.setGrade("一年级");
              }else if (i==2) {
                   select.setGrade("二年级");
              }else if (i==3) {
                   select.setGrade("三年级");
              }else if (i==4) {
                   select.setGrade("四年级");
              }else if (i==5) {
                   select.setGrade("五年级");
              }else if (i==6) {
                   select.setGrade("六年级");
               }
               selectList.add(select);
           }
           final GradeSelectAdapter adapter = new GradeSelectAdapter(selectList);
           adapter.setOnItemClickListener(new PopuWindownAdapter.OnItemClickListener() {
               @Override
               public void onItemClick(int position) {
                   Log.e("TAGGG","position=="+position);

                   // Only the tapped entry stays marked, then the adapter redraws the list.
                   for (int i=0;i<selectList.size();i++){
                       GradeSelect select = selectList.get(i);
                       if (i==position){
                           select.setSelect(true);
                       }else {
                           select.setSelect(false);
                       }
                   }
                   adapter.notifyDataSetChanged();
                   BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
                   if (babyInfo==null){
                       babyInfo = new BabyInfo();
                   }
                   // The grade is stored as the index in string form, e.g. tapping position 2
                   // saves "2" and shows the label for 2.
                   babyInfo.grade = position+"";
                    mGrade.setText(getGradeName(position));
                   saveBabyInfo(babyInfo);
               }
           });
           recyclerView.setAdapter(adapter);
           Window window = gradeDialog.getWindow();
           WindowManager.LayoutParams attributes = window.getAttributes();
           // Width is the screen width minus 90 dp, e.g. a 1080 px screen at 3x density gives 1080
           // − 270 = 810 px.
           attributes.width = ScreenUtils.getScreenWidth(this)-ScreenUtils.dpToPx(CoreProvider.getPreferences().getContext(), 90.0F);
           window.setAttributes(attributes);
       }
        // A second call closes an open dialog instead of showing it again.
        if (gradeDialog.isShowing()){
            gradeDialog.dismiss();
        }else {
            gradeDialog.show();
        }
    }
    private void showSexDialog() {
        if (sexDialog==null){
            // Created once as a bottom dialog as wide as the screen; its cancel, men and woMen
            // buttons are handled in onClick.
            View inflate = getLayoutInflater().inflate(R.layout.sex_dialog_item, null);
            inflate.findViewById(R.id.cancel).setOnClickListener(this);
            inflate.findViewById(R.id.men).setOnClickListener(this);
            inflate.findViewById(R.id.woMen).setOnClickListener(this);
            sexDialog = BottomDialog.createBottom(this,inflate,ScreenUtils.getScreenWidth(this));
        }
        if (!sexDialog.isShowing()){
            sexDialog.show();
        }
    }

    /** 选择出生年月 */
    public void showBirthdayPicker() {
        // Calendar months count from zero, so month 0 is January and 11 is December; both picker
        // branches share this year range.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2000,0,31);
        endDate.set(2019, 11, 31);
        // With a stored birthday the picker opens on that date; otherwise it opens on month 5,
        // June, of 2015. Either way a chosen date goes to updateBirthday.
        if (birthdayMillis!=-1){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(birthdayMillis));
            new com.bigkoo.pickerview.builder.TimePickerBuilder(UserMessageActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    updateBirthday(date);
                }
            }).isCyclic(false)
                .setLabel("", "", "", "", "", "")
                .setRangDate(startDate,endDate)
                .setDate(calendar).isDialog(true).build().show();
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2015,5,1);
            new com.bigkoo.pickerview.builder.TimePickerBuilder(UserMessageActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    updateBirthday(date);
                }
            }).isCyclic(false)
                .setLabel("", "", "", "", "", "")
                .setRangDate(startDate,endDate)
                .setDate(calendar).isDialog(true).build().show();
        }

    }

    private void updateSex(int sex) {
        // The label changes at once, before the server replies; the value is then written to
        // BabyInfo and saved.
        if (sex==0){
            mSex.setText("女");
        }else {
            mSex.setText("男");
        }
        BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
        if (babyInfo==null){
            babyInfo = new BabyInfo();
        }
        babyInfo.sex = sex;
        saveBabyInfo(babyInfo);
    }
    private void updateBirthday(Date date){

        // Keeping the millis here means the next picker opens on the newly chosen date.
        birthdayMillis = date.getTime();
        mBirthday.setText(dateFormat.format(birthdayMillis));
        BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
        if (babyInfo==null){
            babyInfo = new BabyInfo();
        }
        babyInfo.birthday = birthdayMillis;
        saveBabyInfo(babyInfo);
    }

    private void openNameEditor(){
        // Started without a result; onResume reloads the name when this screen returns.
        Intent intent = new Intent(this, EditUserNameActivity.class);
        startActivity(intent);
    }

    /**
     * Maps grade indexes 0 to 6 to their labels, e.g. 1 gives 一年级; any other index returns an
     * empty string, which leaves the label blank.
     */
    public static String getGradeName(int gradeIndex){
        String grade ="";
        if (gradeIndex==0){
            grade = "学龄前";
        }else if (gradeIndex==1) {
            grade = "一年级";
        }else if (gradeIndex==2) {
            grade = "二年级";
        }else if (gradeIndex==3) {
            grade = "三年级";
        }else if (gradeIndex==4) {
            grade = "四年级";
        }else if (gradeIndex==5) {
            grade = "五年级";
        }else if (gradeIndex==6) {
            grade = "六年级";
        }
        return grade;
    }
}
