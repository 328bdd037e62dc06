/*
 * Lets the user build a picture book from camera photos: a cover, a back cover and ordered pages,
 * each cropped in a separate activity, shown in a grid, saved as a JSON draft, then uploaded
 * before recording starts. A photo from launchPhotoPicker reaches imagePicker through
 * forwardActivityResult, and its callback calls cropImage. The crop result returns to onResult,
 * which files it in cropInfos by the isEditing flags, rebuilds pageImages and saves the draft.
 * Publishing runs confirmPublish, uploadImageAt per image, checkUploadResults, uploadCartoonFile
 * and finishCartoon in that order, sharing cropInfos, pageImages, uploadedUrls and cartoonData.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.model.BookRackItem;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonRecordActivity;
import com.lannezo.bandubao.bookrack.ui.activity.DIYCartoonActivity;
import com.lannezo.bandubao.bookrack.ui.activity.DIYCropBitmapActivity;
import com.lannezo.bandubao.bookrack.ui.activity.ImageCaptureUtil;
import com.lannezo.bandubao.bookrack.ui.list.RecyclerItemClickListener;
import com.lannezo.bandubao.bookrack.ui.list.SwipeItemCallback;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.bandubao.util.ScreenUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.util.VibrateUtil;
import com.lannezo.bandubao.widget.TagsContainerLayout;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBData;
import com.lannezo.robot.app.utils.recyleview.FullyGridLayoutManager;
import com.lannezo.robot.app.utils.upload.QiniuUploader;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.ImagePicker;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.lannezo.robot.phone.dialog.manager.DialogManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The draft being edited arrives through the constructor rather than through arguments.
 */
@SuppressLint("ValidFragment")
public class DIYCartoonImageFragment extends BaseActivityResultFragment {

    RecyclerAdapter adapter;

    @Bind(R.id.rv_base_item_list)
    RecyclerView list;

    /**
     * Static, so it is built once, when the class is first initialised, from the user id the
     * preferences hold at that moment. Drafts are written here as title_isbn by saveCartoon and
     * finishCartoon.
     */
    public static String saveDir = "/sdcard/DIYCartoon/" + CoreProvider.getPreferences().getUserId() + File.separator;

    @Bind(R.id.iv_cartoon_cover)
    ImageView cover;

    @Bind(R.id.back_cover)
    ImageView backcover;
    @Bind(R.id.re_back_photo)
    ImageView reBack;
    @Bind(R.id.re_cover_photo)
    ImageView reCover;

    /**
     * Book description that is finally uploaded as the .etcb file. setupContent fills its title,
     * author, time and isbn, and addPage appends one page entry per successful image upload.
     */
    ETCBData cartoonData;

    @Bind(R.id.tv_cartoon_name)
    TextView cartoonName;

    @Bind(R.id.tv_cartoon_author)
    TextView cartoonAuthor;

    @Bind(R.id.cartoon_desc)
    TextView cartoonDesc;

    @Bind(R.id.rl_tags)
    TagsContainerLayout tagsView;

    String tag = DIYCartoonImageFragment.class.getSimpleName();

    /**
     * At most one of these three flags is true. Each entry point sets them before opening the
     * camera or crop screen, and onResult reads them to decide where the returned crop goes; all
     * three false means a new page.
     */
    boolean isEditingCover = false;
    boolean isEditingBackCover = false;
    boolean isEditingPage = false;

    /**
     * With this constructor actionData stays null, so setupContent shows an error toast and
     * finishes the activity.
     */
    public DIYCartoonImageFragment() {

    }

    public DIYCartoonImageFragment(ETCBAction actionData) {
        this.actionData = actionData;
    }


    /**
     * Keys are "cover", "backcover" and "2", "3", ... for pages, where page i of pageImages sits
     * under key i+2. rebuildPageImages and checkUploadResults stop at the first missing number, so
     * the page keys must form an unbroken run from "2".
     */
    HashMap<String, ETCBAction.CropImageInfo> cropInfos = new HashMap<>();

    /**
     * Maps a cropped image path to its uploaded URL, or to the literal "null" after three failed
     * attempts. A path with a real URL is skipped on a later publish, while a "null" path is
     * uploaded again.
     */
    HashMap<String, String> uploadedUrls = new HashMap<>();


    /**
     * The ordered pages behind the grid. The adapter shows one cell per entry plus a trailing add
     * cell.
     */
    List<ETCBAction.CropImageInfo> pageImages = new ArrayList<>();

    /**
     * Slices of the guide image, built once and then reused every time the guide is shown;
     * onDestroy recycles them.
     */
    List<Bitmap> splitBitmaps = new ArrayList<>();


    DIYCartoonActivity activity;

    private ETCBAction actionData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bind must precede setupContent, which reads the bound views straight away.
        View rootView = inflater.inflate(R.layout.activity_diy_image_list, container, false);
        ButterKnife.bind(DIYCartoonImageFragment.this, rootView);
        setupContent();
        return rootView;
    }

    @OnClick(R.id.cartoon_desc)
    public void showALlDesc(View view) {

        List<String> desc = new ArrayList<>();

        // An empty intro opens no dialog; otherwise the full text is shown in a cancelable dialog.
        if (TextUtils.isEmpty(actionData.briefintro)) {
            return;
        }


        DialogManagerProvider.getDialogManager().showConfirmDialogCancelable(getActivity(), "", "", actionData.briefintro, null, true);
    }


    private void setupContent() {

        cartoonData = new ETCBData();

        // cartoonData is already created at this point, but nothing else is set up. If the
        // activity is missing or finishing, the method returns without a toast.
        if(actionData==null){
            if(getActivity()==null || getActivity().isFinishing()){
                return;
            }

            ToastUtil.showToastRes(R.string.error_diy);
            getActivity().finish();

            return;
        }


        if (!TextUtils.isEmpty(actionData.author)) {
            cartoonData.info.auther = actionData.author;
        }
        cartoonData.info.time = DateUtils.todayUsDate();


        if (!TextUtils.isEmpty(actionData.name)) {
            cartoonData.title = actionData.name;
        }


        if (!TextUtils.isEmpty(actionData.isbn)) {
            cartoonData.isbn = actionData.isbn;
        }


        tagsView.setContainerLines(2);

        tagsView.setmHorizontalSpacing(15);
        tagsView.setmVerticalSpacing(20);

        // Each comma-separated tag becomes one green chip; "a,b" gives two chips, and the
        // container is limited to two lines.
        String[] dataStr = actionData.tags.split(",");

        for (String tag : dataStr) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tag_text, null, false);
            TextView ttv = (TextView) view.findViewById(R.id.tv_book_tag);
            ttv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            LinearLayout rl = (LinearLayout) ttv.getParent();
            rl.setBackgroundResource(R.drawable.tags_green_corner_bg);
            ttv.setText(tag);

            tagsView.addView(view);
        }


        // When the draft has images, pageImages becomes the very same list object as
        // actionData.images, so later edits to pageImages also change the draft's list.
        if (actionData.images != null && !actionData.images.isEmpty()) {
            pageImages = actionData.images;
        }

        actionData.status = 4;

        // A saved cover is restored only if its cropped file still exists on disk; otherwise the
        // placeholder is shown and "cover" stays unset, which blocks publishing.
        if (actionData.tempCover != null && new File(actionData.tempCover.cropimage).exists()) {
            cropInfos.put("cover", actionData.tempCover);
            CoreProvider.getGlideRequestManager(getActivity()).load(actionData.tempCover.cropimage).override(ScreenUtil.dpToPx(100.0F), ScreenUtil.dpToPx(150.0F)).skipMemoryCache(false).into(cover);
            reCover.setVisibility(View.VISIBLE);
        } else {
            cover.setImageDrawable(getResources().getDrawable(R.drawable.add_vertical));
        }

        if (actionData.tempBackCover != null && new File(actionData.tempBackCover.cropimage).exists()) {
            cropInfos.put("backcover", actionData.tempBackCover);
            CoreProvider.getGlideRequestManager(getActivity()).load(actionData.tempBackCover.cropimage).override(ScreenUtil.dpToPx(35.0F), ScreenUtil.dpToPx(50.0F)).skipMemoryCache(false).error(R.drawable.add_vertical).into(backcover);
            reBack.setVisibility(View.VISIBLE);
        }else {
            backcover.setImageDrawable(getResources().getDrawable(R.drawable.add_vertical));
        }

        // Seeds the page keys from the saved order; three saved images give keys "2", "3" and "4".
        if (actionData.images != null) {
            for (int i = 0; i < actionData.images.size(); i++) {
                cropInfos.put("" + (i + 2), actionData.images.get(i));
            }
        }


        cartoonName.setText(actionData.name);
        cartoonAuthor.setText(actionData.author);
        cartoonDesc.setText(actionData.briefintro);

        adapter = new RecyclerAdapter(R.layout.item_cartoon_diy);


        // The host must be a DIYCartoonActivity, since its right button, guide button and guide
        // callback are used below.
        activity = (DIYCartoonActivity) getActivity();


        activity.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPublish();
            }
        });

        CoreProvider.getGlideRequestManager(getActivity()).load(R.drawable.guide).into(activity.rightIBtn);


        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        FullyGridLayoutManager gridLayout = new FullyGridLayoutManager(getActivity(), 3);
        list.setLayoutManager(gridLayout);

        // Fills the guide view with a title and the long guide drawable. The drawable is
        // re-encoded as a JPEG stream so showDecodedRegions can decode and split it.
        activity.guideContent = new DIYCartoonActivity.GuideContentCallback() {
            @Override
            public void fillGuideView(View target) {
                target.findViewById(R.id.btn_web_share).setVisibility(View.INVISIBLE);
                target.findViewById(R.id.web_view).setVisibility(View.GONE);
                target.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                target.findViewById(R.id.title_web).setVisibility(View.VISIBLE);
                ((TextView) target.findViewById(R.id.title_web)).setText(String.format("DIY拍图秘籍", getString(R.string.robot)));
                LinearLayout contentLay = (LinearLayout) target.findViewById(R.id.imv_contents);


                Bitmap guide = BitmapFactory.decodeResource(getResources(), R.drawable.diy_guide);
                InputStream inputStream = toJpegStream(guide);

                showDecodedRegions(inputStream, contentLay);
            }


        };

        // When a drag ends, the page numbers in both cartoonData lists are reset to their list
        // positions, 0..n-1.
        itemTouchHelper = new ItemTouchHelper(new SwipeItemCallback(adapter).setClearListener(new SwipeItemCallback.ClearListener() {
            @Override
            public void onClear() {
                for (int i = 0; i < cartoonData.pageInfo.size(); i++) {
                    cartoonData.pageInfo.get(i).setPage(i);
                }

                for (int i = 0; i < cartoonData.pagebypage.size(); i++) {
                    cartoonData.pagebypage.get(i).setPage(i);
                }

                adapter.notifyDataSetChanged();

                Logger.debug(tag, JsonUtils2.toJson(cartoonData));
            }
        }));
        itemTouchHelper.attachToRecyclerView(list);

        list.addOnItemTouchListener(new RecyclerItemClickListener(list) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // The trailing add cell, at position pageImages.size(), can't be dragged; any
                // other cell starts a drag and vibrates for 70 ms.
                if (vh.getLayoutPosition() != pageImages.size()) {
                    itemTouchHelper.startDrag(vh);
                    VibrateUtil.vibrate(getActivity(), 70L);
                }
            }
        });


        // A picked photo goes to cropping with position pageImages.size(). With three pages that
        // is position 3, which cropImage turns into index 5 unless a cover flag is set.
        imagePicker = new ImagePicker(getActivity(), new ImagePicker.PickCallback() {
            @Override
            public void onPicked(String path) {
                int position = pageImages.size();
                cropImage(path, position, actionData.isbn);
            }
        });


        // A stored value of -1 means the guide has not been shown on this device. It is set to 0
        // first, so the guide opens only once, and it opens 200 ms later.
        if (PrefsUtil.getIntFromFile("DIY_GUIDE", PrefsUtil.deviceKey) == -1) {
            PrefsUtil.putIntToFile("DIY_GUIDE", 0, PrefsUtil.deviceKey);

            CoreProvider.getPreferences().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.showGuide(activity.rightIBtn);
                }
            }, 200L);
        }
    }


    /**
     * Compresses at quality 100 into memory and wraps the bytes, so the whole encoded image is
     * held in memory twice.
     */
    public InputStream toJpegStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        return new ByteArrayInputStream(baos.toByteArray());
    }


    private void confirmPublish() {

        // Each failed check shows a toast and dismisses any progress dialog. The three checks are:
        // a cover, a back cover and at least one page.
        if (cropInfos.get("cover") == null) {
            ToastUtils.showToast(getActivity(), "还没有封面呢");
            DialogManagerProvider.getDialogManager().dismissProgress();
            return;
        }


        if (cropInfos.get("backcover") == null) {
            ToastUtils.showToast(getActivity(), "还没有封底呢");
            DialogManagerProvider.getDialogManager().dismissProgress();
            return;
        }

        if (pageImages.isEmpty()) {
            ToastUtils.showToast(getActivity(), "绘本必须包含一页内容");
            DialogManagerProvider.getDialogManager().dismissProgress();
            return;
        }


        DialogManagerProvider.getDialogManager().showConfirmDialogWithCancelCancelable(getActivity(), getString(R.string.tip), "去录音", "返回", String.format("确认绘本图片拍摄完整，顺序正常，图片清晰，这样的绘本%s读起来才会更流畅哦！", getString(R.string.robot)), new DialogManager.ConfirmListener() {
            @Override
            public void onConfirm(boolean isAutoDismiss) {
                DialogManagerProvider.getDialogManager().showDefaultProgress(getActivity());
                ToastUtils.showToast("操作需要上传图片,这个过程需要一段时间,请耐心等待...");

                // The upload order is cover, pages in grid order, back cover. With two pages the
                // list is [cover, p1, p2, back] at indices 0 to 3, and uploadImageAt starts at
                // index 0 with zero retries.
                List<ETCBAction.CropImageInfo> data = mergeCoverWithPages(cropInfos.get("cover"), pageImages);
                data.add(cropInfos.get("backcover"));

                uploadImageAt(data, 0, 0);
            }

            @Override
            public void onCancel(boolean isAutoDismiss) {

            }
        }, true);
    }

    private ImagePicker imagePicker;


    /**
     * With no cover yet the camera opens. Otherwise, after confirmation, the original photo is
     * cropped again together with its existing crop info; pos -1 is ignored because cover crops
     * always use index 1.
     */
    @OnClick(R.id.iv_cartoon_cover)
    public void photoCover() {
        isEditingCover = true;
        isEditingBackCover = false;
        isEditingPage = false;
        if (cropInfos.get("cover") == null) {
            launchPhotoPicker();
        } else {
            DialogManagerProvider.getDialogManager().showConfirmDialogWithCancel(getActivity(), getString(R.string.tip), "确定", "取消", "您确定要编辑绘本此页图片吗？", new DialogManager.ConfirmListener() {
                @Override
                public void onConfirm(boolean isAutoDismiss) {
                    cropImage(cropInfos.get("cover").oldimage, -1, actionData.isbn, cropInfos.get("cover"));
                }

                @Override
                public void onCancel(boolean isAutoDismiss) {

                }
            });
        }
    }

    /**
     * Same flow as photoCover, but for the "backcover" slot.
     */
    @OnClick(R.id.back_cover)
    public void photoBackCover() {
        isEditingCover = false;
        isEditingBackCover = true;
        isEditingPage = false;

        if (cropInfos.get("backcover") == null) {
            launchPhotoPicker();

        } else {
            DialogManagerProvider.getDialogManager().showConfirmDialogWithCancel(getActivity(), "提示", "确定", "取消", "您确定要编辑绘本此页图片吗？", new DialogManager.ConfirmListener() {
                @Override
                public void onConfirm(boolean isAutoDismiss) {
                    cropImage(cropInfos.get("backcover").oldimage, -1, actionData.isbn, cropInfos.get("backcover"));
                }

                @Override
                public void onCancel(boolean isAutoDismiss) {

                }
            });
        }
    }


    /**
     * Appends one entry to pagebypage (file key) and one to pageInfo (URL), both carrying the
     * upload index. This runs for every uploaded image, cover and back cover included;
     * checkUploadResults later removes the back cover's pageInfo entry.
     */
    private void addPage(String key, String url, int index) {

        CartoonBookEntity data = new CartoonBookEntity();
        CartoonBookEntity.PBPInfo byPageItem = data.new PBPInfo();
        byPageItem.setBypage(key);
        byPageItem.setPage(index);
        cartoonData.pagebypage.add(byPageItem);

        CartoonBookEntity.PageInfo pageitem = data.new PageInfo();
        pageitem.setPic(url);
        pageitem.setPage(index);
        cartoonData.pageInfo.add(pageitem);

        Logger.debug(tag, JsonUtils2.toJson(cartoonData));
    }


    private ItemTouchHelper itemTouchHelper;


    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the crop screen; 1001 closes the host with RESULT_OK, and any other code
            // goes to the image picker.
            case 50501:

                if (resultCode != Activity.RESULT_OK) {
                    Logger.error(tag, "resultCode !=ok");
                    return;
                }
                // The page slots follow the page list as it stands now, after deletes and moves.
                for (int i = 2; cropInfos.remove("" + i) != null; i++) ;
                for (int i = 0; i < pageImages.size(); i++) cropInfos.put("" + (i + 2), pageImages.get(i));


                // Cover and back cover results are also copied into actionData so the draft keeps
                // them. Page results go under the key taken from EXTRA_Position; a missing extra
                // gives key "-1", which rebuildPageImages never reads.
                if (isEditingCover) {
                    cropInfos.put("cover", (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image"));
                    actionData.tempCover = (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image");

                    CoreProvider.getGlideRequestManager(getActivity()).load(actionData.tempCover.cropimage).override(ScreenUtil.dpToPx(100.0F), ScreenUtil.dpToPx(150.0F)).skipMemoryCache(false).into(cover);
                    reCover.setVisibility(View.VISIBLE);
                } else if (isEditingBackCover) {
                    cropInfos.put("backcover", (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image"));
                    actionData.tempBackCover = (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image");

                    CoreProvider.getGlideRequestManager(getActivity()).load(actionData.tempBackCover.cropimage).override(ScreenUtil.dpToPx(35.0F), ScreenUtil.dpToPx(50.0F)).skipMemoryCache(false).into(backcover);
                    reBack.setVisibility(View.VISIBLE);
                } else if (isEditingPage) {
                    int pos = data.getIntExtra("EXTRA_Position", -1);
                    cropInfos.put("" + pos, (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image"));
                } else {
                    cropInfos.put("" + data.getIntExtra("EXTRA_Position", -1), (ETCBAction.CropImageInfo) data.getSerializableExtra("Extra_Image"));
                }


                // Rebuilds pageImages from the updated page keys and saves the draft before the
                // grid is refreshed.
                rebuildPageImages();


                adapter.notifyDataSetChanged();

                break;
            case 1001:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

                break;
            default:
                forwardActivityResult(requestCode, resultCode, data);

        }


    }


    /**
     * Collects keys "2", "3", ... in order and stops at the first gap: with keys 2, 3 and 5, only
     * two pages are kept. Clearing also empties actionData.images when it is the same list object.
     */
    private void rebuildPageImages() {
        pageImages.clear();

        int i = 2;
        while (cropInfos.get("" + i) != null) {
            pageImages.add(cropInfos.get("" + i));
            i++;
        }

        saveCartoon();
    }

    private void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.handleActivityResult(getActivity(), requestCode, resultCode, data);
    }

    private void launchPhotoPicker() {
        // The photo is written to the external storage root under a name built from the current
        // time. The picker is given the same path, so its callback receives it after the camera
        // returns.
        File cameraSavePath = new File(Environment.getExternalStorageDirectory(), "/head" + System.currentTimeMillis() + ".jpg");
        imagePicker.setOutputPath(cameraSavePath.getAbsolutePath());
        ImageCaptureUtil.takePhoto(activity, cameraSavePath);

    }


    private void cropImage(String image, int pos, String isbn) {
        cropImage(image, pos, isbn, null);
    }

    /**
     * Covers always get index 1, and pages get pos+2, which matches their cropInfos key; the page
     * at position 0 gets 2. editingInfo is null for new photos.
     */
    private void cropImage(String image, int pos, String isbn, ETCBAction.CropImageInfo editingInfo) {
        BookRackItem item = new BookRackItem(actionData.name, image, isEditingCover || isEditingBackCover, isEditingBackCover, (isEditingCover || isEditingBackCover) ? 1 : pos + 2);
        DIYCropBitmapActivity.start(getActivity(), item, isbn, editingInfo);
    }


    /**
     * Shows one cell per page plus a trailing add cell, and takes drag moves from
     * SwipeItemCallback.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter implements SwipeItemCallback.ItemActionListener {


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder ww, int i) {
            bindHolder((MyViewHolder) ww, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int i) {
            return createHolder(view, i);
        }

        private int layoutRes;


        public RecyclerAdapter(int layoutRes) {
            this.layoutRes = layoutRes;
        }


        /**
         * Taken from the parent in createHolder and later used by bindHolder for image loading and
         * dialogs.
         */
        private Context context;


        public MyViewHolder createHolder(ViewGroup parent, int viewType) {

            context = parent.getContext();

            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);

            return new MyViewHolder(view);
        }

        public void bindHolder(final MyViewHolder viewHolder, int position) {


            // The add cell hides delete and re-photo, shows the add image and, on click, clears
            // all three flags. A photo taken from here therefore becomes a new page.
            if (position == pageImages.size()) {
                viewHolder.delete.setVisibility(View.GONE);

                viewHolder.pageIndex.setText("添加图片");
                viewHolder.rePhoto.setVisibility(View.GONE);
                CoreProvider.getGlideRequestManager(context).load(R.drawable.add_diy_image).into(viewHolder.imageView);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isEditingCover = false;
                        isEditingBackCover = false;
                        isEditingPage = false;

                        launchPhotoPicker();
                    }
                });
                return;
            }

            // The holder's current layout position is read here and in the click handlers instead
            // of the bound index, so cells moved by dragging still act on the right page.
            CoreProvider.getGlideRequestManager(context).load(pageImages.get(viewHolder.getLayoutPosition()).cropimage).into(viewHolder.imageView);

            // Labels are 1-based: the first page reads "1".
            viewHolder.pageIndex.setText("" + (viewHolder.getLayoutPosition() + 1));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    isEditingCover = false;
                    isEditingBackCover = false;
                    isEditingPage = true;


                    DialogManagerProvider.getDialogManager().showConfirmDialogWithCancel(context, "提示", "确定", "取消", "您确定要编辑绘本此页图片吗？", new DialogManager.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isAutoDismiss) {
                            // Re-crops from the page's original photo at its current position,
                            // passing its existing crop info.
                            cropImage(pageImages.get(viewHolder.getLayoutPosition()).oldimage, viewHolder.getLayoutPosition(), actionData.isbn, pageImages.get(viewHolder.getLayoutPosition()));
                        }

                        @Override
                        public void onCancel(boolean isAutoDismiss) {

                        }
                    });

                }
            });
            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.rePhoto.setVisibility(View.VISIBLE);
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManagerProvider.getDialogManager().showConfirmDialogWithCancel(context, "提示", "确定", "取消", "您确定要删除这张图片吗?", new DialogManager.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isAutoDismiss) {
                            // Only pageImages changes here; the next crop result renumbers the page slots.
                            pageImages.remove(viewHolder.getLayoutPosition());
                            adapter.notifyItemRemoved(viewHolder.getLayoutPosition());
                        }

                        @Override
                        public void onCancel(boolean isAutoDismiss) {

                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // The extra item is the add cell, so an empty book still shows one cell.
            return pageImages.size() + 1;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.cartoon_image)
            ImageView imageView;

            @Bind(R.id.tv_name_item)
            TextView pageIndex;

            @Bind(R.id.delete_image)
            ImageView delete;

            @Bind(R.id.re_photo_cartoon)
            ImageView rePhoto;


            public MyViewHolder(View view) {
                super(view);
                ButterKnife.bind(MyViewHolder.this, view);
            }
        }


        @Override
        public void onItemMoved(int fromPosition, int toPosition) {

            // Moves that start or end on the add cell are ignored.
            if (fromPosition == pageImages.size() || toPosition == pageImages.size()) {
                return;
            }


            // Adjacent swaps shift every page in between by one place. Moving 0 to 2 in [a, b, c]
            // swaps (0,1), then (1,2), giving [b, c, a]; cropInfos is brought back in line by
            // onResult.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(pageImages, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(pageImages, i, i - 1);
                }
            }

            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemSwiped(int pos) {

        }
    }

    /**
     * Builds a new list with the cover first and then the pages, so pageImages itself is left
     * unchanged when the caller appends the back cover.
     */
    public List mergeCoverWithPages(ETCBAction.CropImageInfo cropBitMapBean, List pageImages) {
        List ret = new ArrayList();

        ret.add(cropBitMapBean);
        ret.addAll(pageImages);

        return ret;
    }

    /**
     * Points the draft's images at the live page list, then writes the whole draft as JSON to
     * saveDir/title_isbn, replacing any earlier save.
     */
    public void saveCartoon() {

        actionData.images = pageImages;

        String filePath = saveDir + cartoonData.title + "_" + cartoonData.isbn;
        File file = new File(filePath);

        JsonUtils2.saveJson(actionData, file);
    }


    private void uploadCartoonFile(final List<ETCBAction.CropImageInfo> infos, File file) {
        // The saved name is time-userId-isbn.etcb. A failure only dismisses the progress dialog,
        // and success hands the file's URL to finishCartoon.
        CoreProvider.createUploader().getUploader().setFile(file).setUserId(CoreProvider.getPreferences().getUserId()).setSaveName(System.currentTimeMillis() + "-" + CoreProvider.getPreferences().getUserId() + "-" + actionData.isbn + ".etcb").keepOriginalName().setType("file").setListener(new QiniuUploader.UploadListener() {
            @Override
            public void uploadFailed(String msg) {
                DialogManagerProvider.getDialogManager().dismissProgress();
            }

            @Override
            public void uploadSuccess(String fileKey, String fileUrl, JSONObject resp) {
                finishCartoon(infos, fileUrl);
            }
        }).upload();


    }

    private void finishCartoon(List<ETCBAction.CropImageInfo> infos, String url) {

        String state = Environment.getExternalStorageState();
        // Without mounted external storage, nothing is deleted or saved and recording does not
        // start.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            DialogManagerProvider.getDialogManager().dismissProgress();
            ToastUtils.showToast("sd卡不可用");
            return;
        }

        // Deletes the local original and cropped file of every uploaded image, including both
        // covers.
        for (ETCBAction.CropImageInfo tmp : infos) {
            File src = new File(tmp.oldimage);
            File crop = new File(tmp.cropimage);

            if (src.exists()) {
                src.delete();
            }
            if (crop.exists()) {
                crop.delete();
            }
        }

        actionData.name = cartoonData.title;
        actionData.isbn = cartoonData.isbn;
        actionData.author = cartoonData.info.auther;
        // The cover was uploaded first at index 0, so the first pageInfo entry holds the cover's
        // URL.
        actionData.image = cartoonData.pageInfo.get(0).getPic();
        actionData.link = url;

        String filePath = saveDir + cartoonData.title + "_" + cartoonData.isbn;
        File file = new File(filePath);

        JsonUtils2.saveJson(actionData, file);


        DialogManagerProvider.getDialogManager().dismissProgress();
        CartoonRecordActivity.startRecording(getActivity(), url, true, false);
    }

    /**
     * Uploads infos[index] and recurses from the upload callbacks, so images go up one at a time
     * and in order. times counts failed attempts for the current index: failures at 0, 1 and 2
     * lead to a call with 3, which marks the path "null" and moves on.
     */
    private void uploadImageAt(final List<ETCBAction.CropImageInfo> infos, final int index, final int times) {

        if (index >= infos.size()) {

            ToastUtils.showToast("图片上传完成,准备检查数据");


            // Only when every check passes is cartoonData written to the cache directory under its
            // title and uploaded as the book file.
            if (checkUploadResults()) {
                File f = new File(getActivity().getCacheDir(), cartoonData.title);
                JsonUtils2.saveJson(cartoonData, f);


                uploadCartoonFile(infos, f);
            } else {
                DialogManagerProvider.getDialogManager().dismissProgress();
            }
            return;
        }


        actionData.status = 5;

        if (times >= 3) {


            uploadedUrls.put(infos.get(index).cropimage, "null");

            Logger.debug(tag, "index -->  " + index + "times > 3 move to next");

            uploadImageAt(infos, index + 1, 0);

            return;
        }


        // A real URL from an earlier attempt skips the upload. An empty value or "null" falls
        // through, so a later publish retries images that failed before.
        String caped = uploadedUrls.get(infos.get(index).cropimage);
        if (!TextUtils.isEmpty(caped)) {

            if (!TextUtils.equals(caped, "null")) {
                uploadImageAt(infos, index + 1, 0);
                return;
            }

        }


        // Index 0 is the cover and the last index is the back cover. With four items, index 1
        // becomes page number 2 of type page.
        String fileName = buildUploadName(index == 0, index == infos.size() - 1, index + 1);


        CoreProvider.createUploader().getUploader().setFilePath(infos.get(index).cropimage).setUserId(CoreProvider.getPreferences().getUserId()).keepOriginalName().setSaveName(fileName).setType("file").setListener(new QiniuUploader.UploadListener() {
            @Override
            public void uploadFailed(String msg) {
                Logger.debug(tag, "index -->  " + index + "reason --->" + msg);

                ToastUtils.showToast("上传失败,正在重试..");
                uploadImageAt(infos, index, times + 1);
            }

            @Override
            public void uploadSuccess(String fileKey, String fileUrl, JSONObject resp) {
                Logger.debug(tag, "index -->  " + index + "url --->" + fileUrl);
                uploadedUrls.put(infos.get(index).cropimage, fileUrl);
                addPage(fileKey, fileUrl, index);

                uploadImageAt(infos, index + 1, 0);
            }
        }).upload();


    }

    /**
     * Requires real URLs for both covers and stores the back cover's URL in backCover. Pages are
     * walked from key "2": a page with no recorded URL ends the walk, and one marked "null" fails
     * the check.
     */
    private boolean checkUploadResults() {

        if (TextUtils.isEmpty(uploadedUrls.get(cropInfos.get("backcover").cropimage)) || TextUtils.equals(uploadedUrls.get(cropInfos.get("backcover").cropimage), "null")) {
            ToastUtils.showToast("封底上传失败..请重试");
            return false;
        }


        cartoonData.backCover = uploadedUrls.get(cropInfos.get("backcover").cropimage);


        if (TextUtils.isEmpty(uploadedUrls.get(cropInfos.get("cover").cropimage)) || TextUtils.equals(uploadedUrls.get(cropInfos.get("cover").cropimage), "null")) {
            ToastUtils.showToast("封面上传失败..请重试");
            return false;
        }


        int index = 2;

        while (cropInfos.get("" + index) != null) {

            if (TextUtils.isEmpty(uploadedUrls.get(cropInfos.get("" + index).cropimage))) {
                break;
            }

            if (cropInfos.get("" + index) != null && TextUtils.equals(uploadedUrls.get(cropInfos.get("" + index).cropimage), "null")) {
                ToastUtils.showToast("有一张图片没有上传完毕");
                return false;
            }

            index++;
        }


        // addPage also appended the back cover as a page. That entry is dropped, since the
        // back cover is stored separately in backCover.
        if (!cartoonData.pageInfo.isEmpty()) {
            for (int i = cartoonData.pageInfo.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(cartoonData.pageInfo.get(i).getPic(), cartoonData.backCover)) {
                    cartoonData.pageInfo.remove(i);
                }
            }
        }

        return true;
    }

    private String buildUploadName(boolean isCover, boolean isBack, int index) {
        //时间戳-userid-isbn_类型_页码_位置(r封面,l封底,a正文)
        return System.currentTimeMillis() + "-" + CoreProvider.getPreferences().getUserId() + "-" + cartoonData.isbn + "_" + ((isCover || isBack) ? "1" : "2") + "_" + (isBack ? 1 : index) + "_" + (isCover ? "r" : (isBack ? "l" : "a")) + ".jpg";
    }


    private void showDecodedRegions(InputStream is, LinearLayout imvContent) {


        // Slices from an earlier showing are reused, so the image is decoded and split only once.
        if (showSplitBitmaps(imvContent))
            return;

        BitmapRegionDecoder decoder = null;


        try {
            decoder = BitmapRegionDecoder.newInstance(is, true);

            int width = decoder.getWidth();
            int height = decoder.getHeight();

            final Rect originalRect = new Rect();
            originalRect.set(0, 0, width, height);

            // The region is the whole image, so the full bitmap is decoded before it is split.
            Bitmap sprite = decoder.decodeRegion(originalRect, new BitmapFactory.Options());

            splitBitmaps = splitLongBitmap(sprite);

            showSplitBitmaps(imvContent);


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The decoder and the stream are released whether or not decoding worked.
            if (decoder != null) {
                decoder.recycle();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // 这里有可能closed过了
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nothing to release if the guide was never opened.
        if (splitBitmaps == null || splitBitmaps.isEmpty()) {
            return;
        }

        for (Bitmap bm : splitBitmaps) {
            bm.recycle();
        }

        splitBitmaps.clear();
    }


    //分割长图时每段的高度
    private static final int partion = 3000;

    /**
     * 把长图按高度分段，不超过一段时按屏幕宽度缩放
     */
    public static ArrayList splitLongBitmap(Bitmap bitmap) {
        ArrayList list = new ArrayList();
        int windowWidth, windowHeight;

        int bitmpHeight;
        int bitmpWidth;
        bitmpHeight = bitmap.getHeight();
        bitmpWidth = bitmap.getWidth();
        int horizontalSliceNum;
        // The slice count is rounded up: a height of 7000 gives 3 slices, of 3000, 3000 and 1000
        // pixels.
        if (bitmpHeight % partion == 0)
            horizontalSliceNum = bitmpHeight / partion;
        else horizontalSliceNum = bitmpHeight / partion + 1;
        // 长图可以上下分割成很多页小图
        if (bitmpHeight > partion) {

            for (int i = 0; i < horizontalSliceNum; i++) {
                Bitmap temp;
                // 如果是最后一页就获取剩下的部分，否则每次都截取一页高度的部分
                if (i != horizontalSliceNum - 1) {
                    temp = Bitmap.createBitmap(bitmap, 0, partion * i, bitmpWidth,
                            partion);

                } else {
                    temp = Bitmap.createBitmap(bitmap, 0, partion * i, bitmpWidth,
                            bitmpHeight - partion * i);
                }

                list.add(temp);
            }
        } else {
            // A short image is scaled to the screen width, and its height keeps the aspect ratio.
            // A 1000×2000 image on a 1080-pixel screen becomes 1080×2160, with the multiplication
            // done before the integer division.
            windowWidth = ScreenUtil.getScreenWidth(AppContext.getInstance());
            windowHeight = bitmpHeight * windowWidth / bitmpWidth;
            Bitmap temp = Bitmap.createScaledBitmap(bitmap, windowWidth, windowHeight, false);
            list.add(temp);
        }
        return list;
    }

    private boolean showSplitBitmaps(LinearLayout imvContent) {
        // Returns false when there are no slices, so the caller knows to decode. Otherwise each
        // slice gets its own full-width ImageView in the container.
        if (splitBitmaps.isEmpty())
            return false;
        for (Bitmap bitmap : splitBitmaps) {

            Logger.debug(tag, splitBitmaps.size() + " =size ");

            ImageView imv = new ImageView(getActivity());
            imv.setScaleType(ImageView.ScaleType.FIT_XY);
            imv.setBackgroundResource(R.color.white);
            imv.setImageBitmap(bitmap);
            imvContent.addView(imv);
        }
        return true;
    }
}
