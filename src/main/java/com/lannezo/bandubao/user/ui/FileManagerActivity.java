/*
 * Lists the book folders under the app's base directory, lets the user tick some or all of them,
 * and deletes the ticked ones on demand. loadFiles fills files on a worker thread, then builds the
 * adapter on the main thread. After that, row clicks, checkAll and clearData share files,
 * selectedFiles, selectedCount and selectedSize, and keep the clear button label and the
 * total-size text in step with the ticks. clearData removes ticked beans from files and their
 * folders from disk, then resets all selection state.
 */
package com.lannezo.bandubao.user.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.adapter.FileBookAdapter;
import com.lannezo.bandubao.user.bean.FileBookBean;
import com.lannezo.bandubao.util.ViewBackgroundUtil;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class FileManagerActivity extends BaseActivity {
    @Bind(R.id.tv_middle)
    TextView mTvMiddle;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.checkAll)
    ImageView mCheckAll;
    @Bind(R.id.fileSize)
    TextView mFileSize;
    @Bind(R.id.mclearData)
    TextView mClearData;

    /**
     * Filled once by loadFiles and shared with the adapter, so later removals only show after a
     * notify call.
     */
    List<FileBookBean> files;

    FileBookAdapter adapter;


    float selectedSize;//保存选中文件的大小
    int selectedCount;//保存选中文件的个数
    /**
     * Toggled by checkAll and reset by clearData only; row clicks leave it unchanged, so what
     * checkAll does next depends on this flag rather than on the current ticks.
     */
    boolean allChecked;
    /**
     * Mirrors the ticked rows and is what clearData deletes from. Each bean is held at most once.
     */
    List<FileBookBean> selectedFiles = new ArrayList<>();
    /**
     * Capped at two fraction digits in loadFiles, so a total of 3.456 displays as 3.46M.
     */
    NumberFormat sizeFormat = NumberFormat.getNumberInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        ButterKnife.bind(this);
        loadFiles();

    }

    /**
     * Resets the header texts and, if any folder names remain after dropping the cache folder,
     * measures each folder off the main thread behind a progress dialog the user cannot cancel.
     */
    private void loadFiles() {
        mTvMiddle.setText("设置");
        mClearData.setText("清除(0)");
        ViewBackgroundUtil.setBackgroundColor(mClearData, Color.parseColor("#FC3434"));
        sizeFormat.setMaximumFractionDigits(2);
        mFileSize.setText("0M");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // files is created before either early return, so checkAll and clearData can iterate it
        // even when nothing was found.
        files = new ArrayList<>();
        final List<String> names = FileUtils.listFileNames(DIYFmDbManager.BASEFILEPATHEVEROBO, true);
        if (names == null || names.isEmpty()) {
            return;
        }
        // The cache folder is never offered for deletion; if it was the only entry, the list ends
        // up empty and the second check returns.
        if (names.contains("cartoonDataCacheDir")) {
            names.remove("cartoonDataCacheDir");
        }
        if (names.isEmpty()) {
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在计算中....");
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < names.size(); i++) {
                    FileBookBean bean = new FileBookBean();
                    String name = names.get(i);
                    bean.setBookName(name);
                    String dirPath = CartoonBookManager.bookRootDir + File.separator + name;
                    // getSize walks the folder on this worker thread; the formatted result is
                    // stored as text and parsed back to a float when the row is selected.
                    String fileSize = FileUtils.formatSize(FileUtils.getSize(dirPath));
                    bean.setFileSize(fileSize);
                    files.add(bean);
                }
                // The adapter is only created after every bean is added, so the list is complete
                // when first shown.
                CoreProvider.getPreferences().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        adapter = new FileBookAdapter(files);
                        adapter.setItemClickListener(new FileBookAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                // Float.parseFloat throws on text that is not a number, so the
                                // stored size must be plain numeric text.
                                float fileSize = Float.parseFloat(files.get(pos).getFileSize());
                                // Toggles this row: unticking subtracts its size and count, and
                                // ticking adds them. For sizes 1.5 and 2.25 ticked in turn, the
                                // label reads 清除(2) and the size text 3.75M.
                                if (files.get(pos).isCheck()) {
                                    files.get(pos).setCheck(false);
                                    if (selectedFiles.contains(files.get(pos))) {
                                        selectedFiles.remove(files.get(pos));
                                    }
                                    selectedSize = selectedSize - fileSize;
                                    selectedCount--;
                                } else {
                                    selectedFiles.add(files.get(pos));
                                    files.get(pos).setCheck(true);
                                    selectedSize = selectedSize + fileSize;
                                    selectedCount++;
                                }
                                mClearData.setText("清除(" + selectedCount + ")");
                                // Clamps to zero in case subtracting float sizes leaves a small
                                // negative remainder.
                                if (selectedSize <= 0) {
                                    selectedSize = 0;
                                }

                                mFileSize.setText(sizeFormat.format(selectedSize) + "M");


                                // The header checkbox shows checked only when every row is ticked;
                                // the first unticked row found switches it back.
                                mCheckAll.setImageResource(R.drawable.check);
                                for (int i = 0; i < files.size(); i++) {
                                    if (!files.get(i).isCheck()) {
                                        mCheckAll.setImageResource(R.drawable.nocheck);
                                        break;
                                    }
                                }
                                adapter.notifyItemChanged(pos);
                            }
                        });
                        mRecyclerView.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }

    @OnClick(R.id.iv_left)
    public void topBack() {
        finish();
    }


    /**
     * Flips allChecked and recomputes count and size from scratch. Selecting all sums every row's
     * size, while deselecting leaves both at zero, so the labels read 清除(0) and 0M.
     */
    @OnClick(R.id.checkAll)
    public void checkAll() {
        selectedSize = 0;
        selectedCount = 0;
        allChecked = !allChecked;
        if (allChecked) {
            mCheckAll.setImageResource(R.drawable.check);
            selectedCount = files.size();
            for (int i = 0; i < files.size(); i++) {
                files.get(i).setCheck(true);
                // The contains check keeps each bean at most once in selectedFiles when some rows
                // were already ticked.
                if (!selectedFiles.contains(files.get(i))) {
                    selectedFiles.add(files.get(i));
                }
                float fileSize = Float.parseFloat(files.get(i).getFileSize());
                selectedSize = selectedSize + fileSize;
            }
        } else {
            mCheckAll.setImageResource(R.drawable.nocheck);
            for (int i = 0; i < files.size(); i++) {
                files.get(i).setCheck(false);
                if (selectedFiles.contains(files.get(i))) {
                    selectedFiles.remove(files.get(i));
                }
            }
        }
        mClearData.setText("清除(" + selectedCount + ")");
        // the adapter exists only once some files were found
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (selectedSize <= 0) {
            selectedSize = 0;
        }
        mFileSize.setText(sizeFormat.format(selectedSize) + "M");
    }

    /**
     * Deletes the named folder, trying the name as a path first and otherwise resolving it under
     * the book root directory. The directory at BASEFILEPATHFENGMIAN is deleted on every call,
     * even when bookName is empty.
     */
    public void deleteBookFile(String bookName){
        if (!TextUtils.isEmpty(bookName)) {
            File file = new File(bookName);
            if (!file.exists()) {
                File dontExist=new File(CartoonBookManager.bookRootDir + File.separator + bookName);
                FileUtils.deleteRecursively(dontExist);
            } else {
                FileUtils.deleteRecursively(file);
            }
        }
        File file2 = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN);
        FileUtils.deleteRecursively(file2);
    }
    @OnClick(R.id.mclearData)
    public void clearData() {
        // Removes each ticked bean from files and deletes its folder; a bean no longer in files is
        // skipped, so nothing is deleted twice.
        for (int i = 0; i < selectedFiles.size(); i++) {
            if (files.contains(selectedFiles.get(i))) {
                files.remove(selectedFiles.get(i));
                String name = selectedFiles.get(i).getBookName();
                deleteBookFile(name);
            }
        }
        // Resets every selection field together so the next tick starts counting from zero.
        selectedFiles.clear();
        selectedCount = 0;
        selectedSize = 0;
        allChecked = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mClearData.setText("清除(0)");
        mFileSize.setText("0M");
        mCheckAll.setImageResource(R.drawable.nocheck);
    }
}
