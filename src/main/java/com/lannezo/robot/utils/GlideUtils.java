/*
 * Loads remote images into ImageViews through Glide, all with the same error drawable. The cover
 * and content loaders first ask downLoadFengmian to fetch a copy into the fengmianimage folder
 * when none is there. They then show that copy if it exists, and fall back to the URL only while
 * the network is up. Both build the cache file name from the URL the same way as downLoadFengmian,
 * so the three must stay in step. The content loader takes the decoded image through a
 * SimpleTarget and lets setLayout size the view from its parent's width before showing it.
 */
package com.lannezo.robot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lannezo.res.AppResources;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.BookLoadTask;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtils;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;

import java.io.File;

public class GlideUtils {

    /**
     * 加载200dp的图片
     */
    public static void loadImage200dp(Context context, String url, ImageView imageView){
        // The override limits the decoded size to 100dp wide by 200dp high, converted to pixels
        // for this screen; the same drawable shows while loading and on failure.
        Glide.with(context)
                .load(url)
                .placeholder(AppResources.drawable.read_book_loaderr)//等待加载的图片
                .error(AppResources.drawable.read_book_loaderr)
                .override(ScreenUtils.dp2px(context, 100f), ScreenUtils.dp2px(context, 200f))
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView){
        Glide.with(context)
                .load(url)
                .placeholder(AppResources.drawable.read_book_loaderr)//等待加载的图片
                .error(AppResources.drawable.read_book_loaderr)
                .into(imageView);
    }

    /**
     * Nothing is loaded when context is null or the URL is empty. When there is neither a cached
     * file nor a network, the view keeps whatever it showed, since no placeholder is set here.
     */
    public static void loadLocalCoverImageView(Context context,final String url,final ImageView imageView)
    {
        if(context==null)return;
        if(TextUtils.isEmpty(url))return;
        downLoadFengmian(url);
        // Only a URL ending in .gif is treated as animated; any other is cached and read under a
        // .png name, whatever its real format.
        if(url.endsWith(".gif")){
            String path= ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(),"fengmianimage")+(url+"?imageView2/0/w/240").replaceAll("/","")+".gif";
            File file=new File(path);
            if(file.exists()){
                Glide.with(context).load(file).asGif().error(AppResources.drawable.read_book_loaderr).into(imageView);
            }else if( NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
                Glide.with(context).load(url).asGif().error(AppResources.drawable.read_book_loaderr).into(imageView);
            }

        }else {
            String path= ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(),"fengmianimage")+(url+"?imageView2/0/w/240").replaceAll("/","")+".png";
            File file=new File(path);
            if(file.exists()){
                Glide.with(context).load(file).error(AppResources.drawable.read_book_loaderr).into(imageView);
            }else if( NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
                Glide.with(context).load(url).error(AppResources.drawable.read_book_loaderr).into(imageView);
            }
        }
    }



    /**
     * Makes the same cache-or-network choice as loadLocalCoverImageView, but the result goes to a
     * SimpleTarget. The view is therefore only touched once the image is ready, and it is resized
     * to fit its parent first.
     */
    public static void loadLocalContentImageView(final Context context,final String url, final ImageView imageView){
        if(context==null)return;
        if(TextUtils.isEmpty(url))return;
        downLoadFengmian(url);
        if(url.endsWith(".gif")){
            String path= ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(),"fengmianimage")+(url+"?imageView2/0/w/240").replaceAll("/","")+".gif";
            File file=new File(path);
            if(file.exists()){
                Glide.with(context).load(file).asGif().error(AppResources.drawable.read_book_loaderr).into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(final GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                        // The first frame gives the GIF's size for setLayout; start() is needed
                        // because the drawable is set by hand and a GifDrawable only animates once
                        // started.
                        Bitmap fistBitmap=resource.getFirstFrame();
                        ImageView iv=setLayout(imageView,fistBitmap);
                        iv.setImageDrawable(resource);
                        resource.start();
                    }
                });
            }else if( NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
                Glide.with(context).load(url).asGif().error(AppResources.drawable.read_book_loaderr).into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(final GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                        Bitmap fistBitmap=resource.getFirstFrame();
                        ImageView iv=setLayout(imageView,fistBitmap);
                        iv.setImageDrawable(resource);
                        resource.start();
                    }
                });
            }
        }else {
            final String path= ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(),"fengmianimage")+(url+"?imageView2/0/w/240").replaceAll("/","")+".png";
            File file=new File(path);
            if(file.exists()){
                Glide.with(context).load(file).asBitmap().error(AppResources.drawable.read_book_loaderr).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ImageView iv=setLayout(imageView,resource);
                        iv.setImageBitmap(resource);
                    }
                });
            }else if( NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
                Glide.with(context).load(url).asBitmap().error(AppResources.drawable.read_book_loaderr).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ImageView iv=setLayout(imageView,resource);
                        iv.setImageBitmap(resource);
                    }
                });
            }
        }
    }

    /**
     * Sizes the view so the image's longer side spans the parent's width, keeping the aspect
     * ratio, then takes 12dp off the height. Example: with a 1000px parent, a 400x800 bitmap gives
     * width 500 and height 1000 minus 12dp, and an 800x400 bitmap gives width 1000 and height 500
     * minus 12dp. The parent must be a ViewGroup that has already been laid out; at parent width 0
     * both sides start at 0.
     */
    private static ImageView setLayout(ImageView imageView,Bitmap bit){

        ViewParent imageViewparent=imageView.getParent();
        ViewGroup pimageView=(ViewGroup)imageViewparent;
        int w=bit.getWidth();
        int h=bit.getHeight();

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int w1=0;
        int h1=0;

        int pW=pimageView.getWidth();

        if(h==w){
            w1=pW;
            h1=pW;
        }else if(h>w){
            h1=pW;
            w1=(int)(pW*((float)w/h));

        }else if(w>h){
            h1=(int)(pW*((float)h/w));
            w1=pW;
        }
        params.width=w1;
        params.height=h1-ScreenUtils.dp2px(SdkCore.getSettings().getContext(),12f);
        imageView.setLayoutParams(params);
        return imageView;
    }
    /**
     * Shared by every call, and each call overwrites it; the download callback reads its own copy
     * from the task's name field instead.
     */
    static String path;
    /**
     * Starts a download into fengmianimage only when the network is up, external storage is
     * mounted and the cache file is missing. The existence check runs on the same name the loaders
     * look for.
     */
    private static void downLoadFengmian(final String url) {
        if( NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if(url.endsWith(".gif")){
                    path = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "fengmianimage") +(url+"?imageView2/0/w/240").replaceAll("/", "") + ".gif";
                }else {
                    path = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "fengmianimage") +(url+"?imageView2/0/w/240").replaceAll("/", "") + ".png";
                }
                FileUtils.preparePath(path);
                File file = new File(path);
                if (!file.exists()) {
                    BookLoadTask dbTask = new BookLoadTask<File>() {
                        @Override
                        public void taskOk(String u, File file) {
                            // The downloaded file is renamed to the cache path stored in the
                            // task's name, so the loaders find it. A failed download is ignored,
                            // and because nothing gets cached, the next load requests it again.
                            file.renameTo(new File(name));
                        }

                        @Override
                        public void taskFail(String u, int code, final Object data) {

                        }
                    };
                    // The path must be stored in the task before start(), since taskOk reads it
                    // from there.
                    dbTask.name = path;
                    SdkCore.newDataTask().setUrl(url).setSaveDir(ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "fengmianimage")).asFileDownload().setCallback(dbTask).start();
                }
            }
        }
    }
}
