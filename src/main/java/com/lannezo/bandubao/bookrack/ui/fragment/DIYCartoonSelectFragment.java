/*
 * Lets the user describe a picture book for DIY creation, with title, author, description, tags
 * and cover, typed by hand or prefilled from an ISBN lookup. initView sets up the demo cover, five
 * toggleable tags, the host activity's right button and guide page, and starts a lookup when the
 * activity passes an ISBN. A lookup that succeeds with no books falls back to queryDoubanBook to
 * prefill the form; any other response offers to open that book instead. Submitting gathers the
 * form into one shared ETCBAction and validates it locally. It then checks the name against saved
 * drafts and the server, and requests camera and storage permissions before showing
 * DIYCartoonImageFragment.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.isbn.IsbnManager;
import com.lannezo.bandubao.bookrack.ui.activity.DIYCartoonActivity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.widget.TagsContainerLayout;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.DoubanBookResult;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.lannezo.robot.phone.dialog.manager.DialogManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DIYCartoonSelectFragment extends BaseActivityResultFragment {

    /**
     * Tag used when logging denied permission names.
     */
    private final String logTag = DIYCartoonSelectFragment.class.getSimpleName();
    @Bind(R.id.iv_cartoon_cover)
    ImageView cartoonCover;
    @Bind(R.id.rl_tags)
    TagsContainerLayout tagsView;
    @Bind(R.id.edit_title)
    EditText cartoonTitle;

    @Bind(R.id.edit_author)
    EditText cartoonAuthor;
    @Bind(R.id.edit_desc)
    EditText cartoonDesc;

    /**
     * Current ISBN, set from a scan or the activity's extra and cleared to empty when a scanned
     * code is rejected; collectAction copies it into the action.
     */
    String isbn;
    /**
     * Single action object created in initView and reused: collectAction overwrites its fields on
     * every submit, and the fallback lookup stores the cover URL on it.
     */
    ETCBAction cartoonAction;

    /**
     * Fixed labels; addTagViews creates one clickable view per entry, in this order.
     */
    String[] tagNames = new String[]{"性格培养", "艺术启蒙", "生活习惯", "科普百科", "社会交往"};
    /**
     * Labels currently toggled on, in click order.
     */
    List<String> selectedTags = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diycartoon_select, container, false);
        // Binding must precede initView, which immediately uses cartoonCover and tagsView.
        ButterKnife.bind(this, view);

        initView();

        return view;
    }

    /**
     * Acts only on request code 2052 with RESULT_OK; every other result is ignored.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        //扫码结果
        if (requestCode == 2052 && Activity.RESULT_OK == resultCode) {
            isbn = data.getStringExtra("qr_result");
            // Strips the characters / @ # $ and -, so for example 978-7-5448-1234-5 becomes the
            // 13-character 9787544812345 before the length and IntentUtils.isValidIsbn checks.
            isbn = isbn.replace("/", "");
            isbn = isbn.replace("@", "");
            isbn = isbn.replace("#", "");
            isbn = isbn.replace("$", "");
            isbn = isbn.replace("-", "");

            // 扫码后获取ISBN进行查询操作
            if (!TextUtils.isEmpty(isbn) && (isbn.length() == 10 || isbn.length() == 13)
                    && IntentUtils.isValidIsbn(isbn)) {
                // Reached only when the cleaned value is 10 or 13 characters long and passes
                // IntentUtils.isValidIsbn.
                Logger.debug("DIYCartoonActivity", "get isbn result " + isbn);
                searchByIsbn();
            } else {
                // Clearing isbn keeps a rejected code out of the action built by collectAction.
                isbn = "";
                ToastUtils.show("条形码格式不正确,请手动输入信息");
            }

        }
    }


    /**
     * Queries whatever the isbn field holds, so callers set it first; the progress dialog shown
     * here is dismissed on every branch of the callbacks below.
     */
    public void searchByIsbn() {

        //请求获取图书信息
        DialogManagerProvider.getDialogManager().showDefaultProgress(getActivity());

        CoreProvider.getBusinessManager().queryIsbnBook(isbn, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String tag, Object result) {

                handleIsbnResponse(tag, (Response) result);
            }

            public void handleIsbnResponse(String tag, final Response<IsbnBookResult> result) {

                // A successful response with a null result, null booklist or empty list means no
                // supported book matched, so the fallback query only prefills the form; every
                // other response, including an unsuccessful one, goes to the else branch.
                if (result.isSuccess() && (result.result == null || result.result.booklist == null || result.result.booklist.isEmpty())) {

                    CoreProvider.getBusinessManager().queryDoubanBook(isbn, new CoreProvider.TaskCallbackWithCode() {
                        @Override
                        public void taskOk(String s, Object o) {
                            handleDoubanResponse(s, (DoubanBookResult) o);
                        }

                        @Override
                        public void taskFail(String s, int i, Object o) {
                            Logger.debug("DIYCartoonActivity", "" + o + i);
                            // A 404 from the fallback lookup gets a longer hint to enter details
                            // by hand; any other failure code is reported as a network problem.
                            if (i == 404)
                                ToastUtils.showLong(getActivity(), "通过条形码找不到这个绘本的相关信息，你可以手动输入信息进行绘本制作");
                            else
                                ToastUtils.show("网络连接失败了~");
                            DialogManagerProvider.getDialogManager().dismissProgress();
                        }

                        public void handleDoubanResponse(String s, DoubanBookResult doubanBookResult) {
                            Logger.debug("DIYCartoonActivity", doubanBookResult + "  taskOk");
                            // The title is always overwritten; the author field takes only the
                            // first listed author and keeps its text when the list is null or
                            // empty.
                            cartoonTitle.setText(doubanBookResult.getTitle() + "");
                            //获取作者
                            if (doubanBookResult.getAuthor() != null && !doubanBookResult.getAuthor().isEmpty()) {
                                cartoonAuthor.setText(doubanBookResult.getAuthor().get(0) + "");
                            }

                            // Stored on the shared action so the next collectAction result carries
                            // it; collectAction does not assign doubanCover itself.
                            cartoonAction.doubanCover = doubanBookResult.getCover();

                            // Loads the cover with 15-pixel rounded corners and margin 0, showing
                            // the demo background until the image arrives.
                            CoreProvider.getGlideRequestManager(getActivity()).load(doubanBookResult.getCover()).
                                    bitmapTransform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(), 15, 0))
                                    .placeholder(R.drawable.bg_cartoon_real_demo).
                                    into(cartoonCover);

                            // The description is replaced only when the summary is non-empty, so
                            // anything already typed survives an empty summary.
                            if (!TextUtils.isEmpty(doubanBookResult.getSummary()))
                                cartoonDesc.setText(doubanBookResult.getSummary());

                            ToastUtils.showLong(getActivity(), "请对照实体绘本进行信息核对，可以手动修改哦");
                            DialogManagerProvider.getDialogManager().dismissProgress();
                        }
                    });
                } else {
                    // Confirming hands the whole response to IsbnManager; cancelling does nothing.
                    DialogManagerProvider.getDialogManager().showConfirmDialogWithCancelCancelable(getActivity(), "提示", "去查看", "取消", "这个绘本已经是支持的,您要现在查看吗?",
                            new DialogManager.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean isChecked) {
                                    IsbnManager.getInstance().handleIsbnResult(getActivity(), result);
                                }

                                @Override
                                public void onCancel(boolean isChecked) {
                                }
                            }, true);

                    DialogManagerProvider.getDialogManager().dismissProgress();
                }
            }

            // A failed first lookup only closes the progress dialog, with no message.
            @Override
            public void taskFail(String s, int i, Object o) {
                DialogManagerProvider.getDialogManager().dismissProgress();

            }
        });

    }

    /**
     * Runs once from onCreateView after binding; cartoonAction is created before searchByIsbn
     * starts because the fallback callback writes the cover onto it.
     */
    private void initView() {


        CoreProvider.getGlideRequestManager(getActivity()).load(R.drawable.demo_cartoon).
                bitmapTransform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(), 15, 0))
                .placeholder(R.drawable.bg_cartoon_real_demo).
                into(cartoonCover);

        // Requires the host to be DIYCartoonActivity; any other activity makes this cast throw.
        DIYCartoonActivity activity = ((DIYCartoonActivity) getActivity());
        // The host's right button acts as this screen's submit action.
        activity.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCartoon();
            }
        });
        //添加标签
        tagsView.setContainerLines(2);
        // Tag area limits: two lines, horizontal spacing 15 and vertical spacing 20 as passed to
        // TagsContainerLayout.
        tagsView.setmHorizontalSpacing(15);
        tagsView.setmVerticalSpacing(20);

        cartoonAction = new ETCBAction();


        addTagViews();

        // Any extra other than -1 and -2 is taken as the ISBN and searched immediately; those two
        // values skip the lookup.
        if (!TextUtils.equals(IntentUtils.getIsbnExtra(getActivity()), "-1") && !TextUtils.equals(IntentUtils.getIsbnExtra(getActivity()), "-2")) {
            isbn = IntentUtils.getIsbnExtra(getActivity());
            searchByIsbn();

        }

        // Lets the activity fill its guide view on demand: set the title, hide the share button,
        // and load the strategy page.
        activity.guideContent = new DIYCartoonActivity.GuideContentCallback() {
            @Override
            public void fillGuideView(View containerView) {

                TextView textView = (TextView) containerView.findViewById(R.id.title_web);
                textView.setText("绘本DIY攻略");
                View rightBtn = containerView.findViewById(R.id.btn_web_share);
                rightBtn.setVisibility(View.INVISIBLE);

                WebView webview = (WebView) containerView.findViewById(R.id.web_view);
                webview.setWebChromeClient(new WebChromeClient());
                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // Returning false lets this WebView load every link itself instead of
                        // handing it to another app.
                        return false;
                    }
                });

                webview.loadUrl("http://server.bookapp.example/web/FindBook/views/bookMakeStrategy.html");
            }
        };

    }


    public void submitCartoon() { //先检测规范和重复 再DIY
        /**
         * 名称 作者 简介 标签 封面
         */
        final DIYCartoonActivity activity = ((DIYCartoonActivity) getActivity());
        // collectAction trims each text field, so input made only of spaces counts as empty below.
        final ETCBAction action = collectAction();

        // Checks run in this order and stop at the first failure with a message: empty name,
        // author and description, emoji in the name, name pattern, duplicate among local drafts,
        // then emoji in author and description.
        if (TextUtils.isEmpty(action.name)) {
            ToastUtils.showToast(getActivity(), "请输入绘本的名称");
            return;
        }
        if (TextUtils.isEmpty(action.author)) {
            ToastUtils.showToast(getActivity(), "请输入绘本的作者");
            return;
        }
        //判断是否为空
        if (TextUtils.isEmpty(action.briefintro)) {
            ToastUtils.showToast(getActivity(), "请输入绘本的简介");
            return;
        }
        //判断是特殊符号及表情进行过滤
        if (IntentUtils.containsEmoji(action.name)) {
            ToastUtils.showToast(getActivity(), "绘本名称包含非法表情");
            return;
        }
        //判断绘本名称规范
        if (!isValidName(action.name)) {
            // A name rejected by isValidName gets a confirm dialog with no listener rather than a
            // toast.
            DialogManagerProvider.getDialogManager().showConfirmDialog(getActivity(), "提示", "确定",
                    "绘本名称不合法，请用数字、英文字母、中文字符、以及‘-’和空格组成书名", null);
            return;
        }
        //判断绘本名称是否已存在
        if (isNameDuplicate(action)) {
            ToastUtils.showToast(getActivity(), "输入的书名和您正在制作的绘本书名重复,请重新输入");
            return;
        }
        //判断是特殊符号及表情进行过滤
        if (IntentUtils.containsEmoji(action.author)) {
            ToastUtils.showToast(getActivity(), "作者包含非法表情");
            return;
        }
        //判断是特殊符号及表情进行过滤
        if (IntentUtils.containsEmoji(action.briefintro)) {
            ToastUtils.showToast(getActivity(), "简介包含非法表情");
            return;
        }


        DialogManagerProvider.getDialogManager().showDefaultProgress(getActivity());
        //如果能查到说明是支持的 则不能制作 重复输入
        CartoonManager.getInstance().actionFindRealCartoon(action.name, true, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String tag, Object result) {
                handleBookQueryResponse(tag, (Response) result);
            }

            // Closes the progress dialog first. Success with no result or an empty booklist means
            // the name is free; a match means it belongs to a supported book.
            public void handleBookQueryResponse(String tag, Response<BookQueryResult> result) {
                DialogManagerProvider.getDialogManager().dismissProgress();
                //请求结果成功
                if (result.isSuccess()) {
                    if (result.result == null || result.result.booklist.isEmpty()) {
                        // The tag requirement is checked inside requestPermissionsAndNext, so a
                        // missing tag is reported only after the server check passes.
                        requestPermissionsAndNext(activity, action);
                    } else {
                        ToastUtils.showToast(getActivity(), "输入的书名和我们支持的书名重复,请重新输入");
                    }
                } else { //请求结果不成功 请求失败
                    ToastUtils.showToast(getActivity(), "检验信息失败,请稍后重试");
                }
            }

            @Override
            public void taskFail(String tag, int responseCode, Object resultTag) {
                DialogManagerProvider.getDialogManager().dismissProgress();
                ToastUtils.showToast(getActivity(), "网络连接失败,请稍后重试");
            }
        });

    }


    /**
     * 验证字符串是否符合规则
     * 外文字母，数字， 中文字符， 以及空格或者“-”
     *
     * @param str 验证字符串
     * @return boolean 符合返回true  不符合false
     */
    public static boolean isValidName(String str) {
        boolean flag = true;
        String converstr = str;
        converstr = converstr.trim();
        // Allows ASCII letters, digits, whitespace, the full-width comma, full stop, colon and
        // question mark, hyphen, and CJK ideographs U+4E00 to U+9FA5; the anchors and + demand the
        // whole string match with at least one character, so 小熊-2 passes and Bear! fails on the
        // exclamation mark.
        String validDate = "^[a-zA-Z0-9\\s\\，\\。\\：\\？\\-\\u4E00-\\u9FA5]+$";
        String pattern = validDate;

        Pattern p = Pattern.compile(pattern);
        // Matches str as given; because whitespace is allowed, surrounding spaces never cause a
        // failure.
        Matcher m = p.matcher(str);
        if (m.find()) {
            System.out.println("true   " + str + "    name->" + converstr);
        } else {
            flag = false;
            System.out.println("false   " + str + "name->" + converstr);
        }
        return flag;
    }

    /**
     * Scans each file in DIYCartoonImageFragment.saveDir as ETCBAction JSON and returns true on
     * the first exact, case-sensitive name match; the directory is created when absent, so an
     * empty folder yields false.
     */
    private boolean isNameDuplicate(ETCBAction actionWhat) {
        File path = new File(DIYCartoonImageFragment.saveDir);
        if (!path.exists()) {
            path.mkdirs();
        }
        // If the path exists as a regular file, or mkdirs failed, there is nothing to scan.
        if (!path.isDirectory()) {
            return false;
        }
        File[] files = path.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                try {
                    // A file that cannot be opened is skipped, as is a null parse result.
                    ETCBAction action = JsonUtils2.loadJson(file, ETCBAction.class);
                    if (action != null) {
                        if (TextUtils.equals(action.name, actionWhat.name)) {
                            return true;
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Requires at least one selected tag, then requests camera and both storage permissions; only
     * when all are granted is DIYCartoonImageFragment shown with this same action object.
     */
    private void requestPermissionsAndNext(final DIYCartoonActivity activity, final ETCBAction action) {

        String tags = action.tags;
        // collectAction stores null when no tag is selected, which this check catches.
        if (tags == null || TextUtils.isEmpty(tags)) {
            ToastUtils.showToast(getActivity(), "至少选择一个标签");
            return;
        }

        AndPermission.with(activity)
                .runtime()
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        activity.showFragment(new DIYCartoonImageFragment(action));
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        String permis = "";
                        // A message appears only for permissions the user has permanently denied;
                        // a plain denial ends the flow silently.
                        if (AndPermission.hasAlwaysDeniedPermission(DIYCartoonSelectFragment.this.getActivity(), permissions)) {
                            List<String> permissionNames = Permission.transformText(DIYCartoonSelectFragment.this.getActivity(), permissions);
                            for (String s :
                                    permissionNames) {
                                Logger.error(logTag, s);
                                // Names are joined with a trailing separator that substring later
                                // drops, so names A and B give A、B、 and then A、B.
                                permis = permis + s + "、";
                            }

                            if (!TextUtils.isEmpty(permis)) {
                                ToastUtil.showShortToast(getString(R.string.permission_need, permis.substring(0, permis.length() - 1)));
                            }
                        }
                    }
                }).start();



    }


    private void addTagViews() {

        for (int i = 0; i < tagNames.length; i++) {
            // Inflated with a null parent, so the container is attached only when added to
            // tagsView.
            LinearLayout tagContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tag_text, null, false);
            TextView tv = (TextView) tagContainer.findViewById(R.id.tv_book_tag);

            int textColor = R.color.bookshelf_name_color;
            tv.setTextColor(ContextCompat.getColor(getActivity(), textColor));
            tv.setText(tagNames[i]);
            // Each label gets id 2131297340 plus its index, giving five consecutive ids.
            tv.setId(2131297340 + i);

            // All labels share one listener, which tells tags apart by their text.
            tv.setOnClickListener(tagClickListener);

            tagsView.addView(tagContainer);
        }

    }

    /**
     * Toggles a tag by its text: a selected label is removed and restyled gray, an unselected one
     * is added and turned green with white text.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            TextView textView = (TextView) v;
            boolean removeFlag;
            if (selectedTags.contains(textView.getText().toString())) {
                removeFlag = true;
                selectedTags.remove(textView.getText().toString());
            } else {
                //add new tag
                removeFlag = false;
                selectedTags.add(textView.getText().toString());
            }
            int textColor = removeFlag ? R.color.bookshelf_name_color : R.color.white;
            int bgId = removeFlag ? R.drawable.tags_gray_corner_bg : R.drawable.tags_green_corner_bg;

            // The background belongs to the item_tag_text container, the TextView's parent, not to
            // the TextView.
            LinearLayout bgContainer = (LinearLayout) textView.getParent();
            bgContainer.setBackgroundResource(bgId);

            textView.setTextColor(ContextCompat.getColor(getContext(), textColor));

        }
    };

    /**
     * Refreshes and returns the shared cartoonAction rather than a new object, so every caller
     * holds the same instance.
     */
    public ETCBAction collectAction() {

        StringBuffer buffer = new StringBuffer();
        if (selectedTags != null && !selectedTags.isEmpty()) {
            // Tags are joined in selection order and the trailing comma removed, so selecting A
            // then B gives A,B.
            for (String tag : selectedTags) {
                buffer.append(tag);
                buffer.append(",");
            }
        }
        // tags is cleared when nothing is selected, so a previous value is not kept if every
        // tag is later deselected.
        if (buffer.length() > 0)
            cartoonAction.tags = buffer.deleteCharAt(buffer.length() - 1).toString().trim();
        else
            cartoonAction.tags = null;

        cartoonAction.name = cartoonTitle.getText().toString().trim();
        cartoonAction.author = cartoonAuthor.getText().toString().trim();
        cartoonAction.briefintro = cartoonDesc.getText().toString().trim();

        // Empty after a rejected scan, and null if no ISBN was ever set.
        cartoonAction.isbn = isbn;

        return cartoonAction;
    }

}
