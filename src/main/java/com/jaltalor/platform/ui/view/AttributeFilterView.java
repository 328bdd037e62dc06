/*
 * Lets the user pick a sort order from a fixed radio group and, optionally, one attribute from a
 * horizontally scrolling row of radio buttons built from bound data. A sort change maps the
 * checked button to an id and passes it to onMajorSelected. bindItem stores the attribute list and
 * builds the attribute row only when its container is visible and still empty. The expand icon
 * toggles that container and builds the row the first time it is shown. Selections reach the
 * caller only through the callback set with setSelectCallback.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.api.catalog.MetadataListResult;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class AttributeFilterView extends InflatedFrameLayout implements Bindable<List<MetadataListResult.AlbumAttribute>> {
    /**
     * Receives selections; both methods are skipped while no callback is set.
     */
    public interface AttributeSelectCallback {
        void onMajorSelected(int id);
        void onMinorSelected(MetadataListResult.AlbumAttribute type);
    }

    private ImageView expandIcon;
    private LinearLayout minorContainer;
    private RadioGroup majorGroup;
    /**
     * Last list passed to bindItem, used when the expand icon first shows the row.
     */
    private List<MetadataListResult.AlbumAttribute> types;
    /**
     * Copy of the list the row was built from; each button's id is its index in this list.
     */
    private List<MetadataListResult.AlbumAttribute> minorTypes;
    private AttributeSelectCallback callback;

    public AttributeFilterView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_view_album_type;
    }

    @Override
    protected void initViews() {
        expandIcon = (ImageView) findViewById(R.id.iv_expand_classify);
        minorContainer = (LinearLayout) findViewById(R.id.layout_album_type_view_root);
        majorGroup = (RadioGroup) findViewById(R.id.rg_select_master);
    }

    @Override
    protected void initEvents() {
        majorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil2.error("SelectAlbumTAG", "rgSelectMaster checkedId = " + checkedId);
                // Maps the checked sort button to an id: comprehensive ranking gives 1, update
                // newest gives 2, play most gives 3; any other checked id keeps the default 1.
                int id = 1;
                if (checkedId == R.id.rb_comprehensive_ranking) {
                    id = 1;
                } else if (checkedId == R.id.rb_play_most) {
                    id = 3;
                } else if (checkedId == R.id.rb_update_newest) {
                    id = 2;
                }
                if (callback != null) {
                    callback.onMajorSelected(id);
                }
            }
        });

        expandIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding keeps the built row; showing builds it only if the container has no
                // children yet.
                if (minorContainer.getVisibility() == View.VISIBLE) {
                    minorContainer.setVisibility(View.GONE);
                } else {
                    minorContainer.setVisibility(View.VISIBLE);
                    showMinor(types);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void bindItem(int position, List<MetadataListResult.AlbumAttribute> item) {
        // The list is kept even while the row is hidden. A row that already exists is not rebuilt,
        // so binding a new list after the first build leaves the old buttons and minorTypes in
        // place.
        types = item;
        showMinor(item);
    }

    /**
     * Builds the row only when the container is visible and empty, so repeated calls do nothing.
     */
    private void showMinor(List<MetadataListResult.AlbumAttribute> types) {
            LogUtil2.error("SelectAlbumTAG", "initMinorSelection()");
        if (minorContainer.getVisibility() == View.VISIBLE && minorContainer.getChildCount() <= 0) {
            addMinorGroup(types, 1000);
        }
    }

    /**
     * Builds one scrolling RadioGroup with the given id and one inflated button per attribute, in
     * list order. Each button's id is its index, so three attributes get ids 0, 1 and 2, and the
     * listener can index minorTypes directly.
     */
    private void addMinorGroup(List<MetadataListResult.AlbumAttribute> types, int id) {
        // The copy keeps the index mapping fixed even if the bound list changes later.
        List<MetadataListResult.AlbumAttribute> datas = new ArrayList<>();
        datas.addAll(types);
        minorTypes = datas;
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        minorContainer.addView(scrollView);

        RadioGroup minorGroup = new RadioGroup(getContext());
        minorGroup.setPadding(DensityUtils.dp(12.0F), DensityUtils.dp(8.0F), 0, DensityUtils.dp(8.0F));
        minorGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        minorGroup.setOrientation(RadioGroup.HORIZONTAL);
        minorGroup.setId(id);
        scrollView.addView(minorGroup);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        RadioButton radioButton;
        int i = 0;
        for (MetadataListResult.AlbumAttribute type : datas) {
            radioButton = (RadioButton) inflater.inflate(R.layout.jaltalor_item_rb_select_album_type_minor, null);
            radioButton.setText(type.getDisplayName());
            radioButton.setId(i++);
            minorGroup.addView(radioButton);
        }
        // The first button is checked before the listener is attached, so this initial check sends
        // no callback.
        minorGroup.check(0);
        minorGroup.setOnCheckedChangeListener(minorCheckListener);
    }

    private RadioGroup.OnCheckedChangeListener minorCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            LogUtil2.error("SelectAlbumTAG", "onCheckedChanged() groupId = " + group.getId() + "   checkedId = " + checkedId);
            if (callback != null) {
                // Index 0, the first attribute, is reported as null; any other index is reported
                // as that attribute.
                MetadataListResult.AlbumAttribute attr = minorTypes.get(checkedId);
                if (checkedId == 0) {
                    attr = null;
                }
                callback.onMinorSelected(attr);
            }
        }
    };

    /**
     * Replaces any earlier callback; null silences both kinds of selection.
     */
    public void setSelectCallback(AttributeSelectCallback callback) {
        this.callback = callback;
    }
}
