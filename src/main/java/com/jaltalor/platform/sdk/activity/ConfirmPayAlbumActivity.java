/*
 * Reads an XmlyAlbum from the "album" intent extra and copies its id, name, cover, track count and
 * one price into an Album. It then shows a ConfirmPayFragment for that album. Callers launch it
 * through startActivityForResult, and when the page reports it is finished, the activity returns
 * RESULT_OK and closes.
 */
package com.jaltalor.platform.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltalor.platform.R;
import com.jaltalor.platform.holder.ConfirmPayHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumPrice;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.ui.activity.PageManage;
import com.jaltalor.platform.ui.base.BaseBindingActivity;
import com.jaltalor.platform.ui.album.view.ConfirmPayFragment;

import java.util.ArrayList;

public class ConfirmPayAlbumActivity extends BaseBindingActivity<ConfirmPayHolder> implements PageManage {
    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_activity_confirm_pay_album;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The extra must be present under the same "album" key that startActivityForResult writes,
        // or the calls below throw.
        XmlyAlbum xmlyAlbum= (XmlyAlbum) intent.getSerializableExtra("album");
        Album album = new Album();
        album.setAlbumId(Long.valueOf(xmlyAlbum.getAlbumId()));
        album.setAlbumName(xmlyAlbum.getAlbumName());
        album.setCoverUrl(xmlyAlbum.getAlbumImgUrl());
        album.setTrackCount(xmlyAlbum.getTotalTracks());
        ArrayList<AlbumPrice> albumPrices = new ArrayList<>();
        // Only the price type of getPayInfo becomes a price entry, so the Album always carries
        // exactly one AlbumPrice; pay info must be non-null.
        AlbumPrice price = new AlbumPrice();
        price.setPriceType(xmlyAlbum.getPayInfo().getPriceType().getPriceType());
        price.setPrice(xmlyAlbum.getPayInfo().getPriceType().getPrice());
        price.setDiscountedPrice(xmlyAlbum.getPayInfo().getPriceType().getDiscountedPrice());
        price.setPriceUnit(xmlyAlbum.getPayInfo().getPriceType().getPriceUnit());
        albumPrices.add(price);
        album.setAlbumPrices(albumPrices);
        // Runs on every onCreate, so after the activity is recreated a new fragment replaces the
        // restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_confirm_pay_root, ConfirmPayFragment.newInstance(album, null)).commit();
    }

    @Override
    public void onPageFinish() {
        // Called through PageManage when the hosted page is done; the caller's onActivityResult
        // then sees RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    public static void startActivityForResult(Activity context, XmlyAlbum album, int requestCode) {
        Intent intent = new Intent(context, ConfirmPayAlbumActivity.class);
        intent.putExtra("album", album);
        context.startActivityForResult(intent, requestCode);
    }
}
