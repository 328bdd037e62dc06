/*
 * Shows an introductory screen for book sorting that leads to the scanning screen. onCreate binds
 * the views, then initViews sets the title and sends clicks on both back and next to one onClick,
 * which switches on the view id. Next opens the scanner only when camera permission is held,
 * either already or after a runtime request, and closes this screen in both cases so it is not
 * left under the scanner.
 */
package com.lannezo.bandubao.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.PermissionUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.phone.core.CoreProvider;

import java.util.List;

public class BookSortingGuidActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.back)
    ImageView mBack;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.next)
    TextView mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_sorting_guid);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews(){
        mTitle.setText("图书分拣");
        mBack.setOnClickListener(this);
        mNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.next:
                //是否有相机权限
                boolean isHaveCameraPermission = PermissionUtil.isPermissionGranted(CoreProvider.getPreferences().getContext(), Manifest.permission.CAMERA);
                // With the permission already granted the scanner opens at once; finishing here
                // means pressing back in the scanner does not return to this guide.
                if(isHaveCameraPermission){
                    startActivity(new Intent(this, BookSortingActivity.class));
                    finish();
                } else {
                    // Without the permission a runtime request starts; only the granted callback
                    // opens the scanner, while a denial shows a hint toast and keeps the user on
                    // this screen.
                    com.yanzhenjie.permission.AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA).onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Intent intent = new Intent(BookSortingGuidActivity.this, BookSortingActivity.class);
                            BookSortingGuidActivity.this.startActivity(intent);
                            BookSortingGuidActivity.this.finish();
                        }
                    }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            ToastUtil.showToastRes(R.string.permission_camera_hint);
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }
}
