/*
 * Shows a titled, vertically scrolling list of book recommendations, with a search icon and a back
 * arrow in the title bar. onCreateView inflates the layout, binds the views and wraps the
 * RecyclerView in MyListView; callers then push data through showItems, which replaces the
 * wrapper's items. Each row shows image, name, intro, a new badge, comma-separated tags and a
 * marker for items without a recording. Tapping the row's button submits the recommendation, and
 * tapping the row opens a set list or a detail screen depending on the content type.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.action.RecommendManager;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonSetListActivity;
import com.lannezo.bandubao.bookrack.ui.activity.NewCartoonDetailActivity;
import com.lannezo.bandubao.bookrack.ui.activity.SearchCartoonActivity;
import com.lannezo.bandubao.util.ResourceUtil;
import com.lannezo.bandubao.widget.CommandTextView;
import com.lannezo.bandubao.widget.TagsContainerLayout;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.utils.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.BaseFragment;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseItemListFragment extends BaseFragment {

	@Bind(R.id.rv_base_item_list)
	RecyclerView rvBaseItemList;
	@Bind(R.id.iv_titlebar_right_icon)
	ImageView ivTitlebarRightIcon;
	@Bind(R.id.tv_titlebar_title)
	TextView tvTitlebarTitle;
	@Bind(R.id.iv_titlebar_back)
	ImageView ivBack;

	@OnClick(R.id.iv_titlebar_right_icon)
	public void gotoSearch (View view){
		String clickTime = DateUtils.nowCompact();
		String phoneNumber = CoreProvider.getPreferences().getPhoneNumber();

		// Click properties are collected but not sent anywhere
		Map<String, Object> properties = new HashMap<>();
		properties.put("ClickTime", clickTime);
		properties.put("PhoneNumber", phoneNumber);
		SearchCartoonActivity.start(getContext());
	}
	@OnClick(R.id.iv_titlebar_back)
	public void goBack (View v){
		// Back closes the whole host activity, not just this fragment, and needs the fragment to
		// be attached when the tap arrives.
		getActivity().finish();
	}

	/**
	 * Assigned only in onCreateView, so showItems must not be called before the view has been
	 * created.
	 */
	MyListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_item_list, container,false);
		// Binding has to come first because initListView hands the bound rvBaseItemList to the
		// wrapper.
		ButterKnife.bind(this,view);
		initListView();
		return view;
	}

	/**
	 * A null list empties the view; otherwise the old items are cleared before the new ones are
	 * added, so each call replaces the content rather than appending. showToast only ever calls
	 * enableNoMoreToast, and false leaves any earlier setting as it is.
	 */
	public void showItems(List<BookRecommendResult.Recommend> list, boolean showToast) {
		if (list == null) {
			listView.clearItems();
			return;
		}
		if (showToast){
			listView.enableNoMoreToast();
		}
		listView.clearItems();
		listView.addItems(list);
	}


	private void initListView() {
		listView = new MyListView(getContext(), rvBaseItemList, new LinearLayoutManager(getContext()));
	}

	class MyListView extends RecyclerViewWrapper<BookRecommendResult.Recommend>{

		private Context itemContext;

		public MyListView(Context context, RecyclerView mRecyclerView, RecyclerView.LayoutManager layoutManager) {
			super(context, mRecyclerView, layoutManager);
			itemContext = context;
		}

		@Override
		protected RecyclerView.ViewHolder createViewHolder (ViewGroup parent){
			View mView = LayoutInflater.from(BaseItemListFragment.this.getContext()).inflate(R.layout.item_cartoon_list, parent, false);
			return new ViewHolder(mView);
		}

		@Override
		protected void bindViewHolder(RecyclerView.ViewHolder holder, final BookRecommendResult.Recommend recommend) {
			ViewHolder viewHolder = (ViewHolder) holder;
			loadThumbnail(recommend.image, viewHolder.ivImgItem, R.drawable.bg_cartoon_real_demo);
			viewHolder.tvNameItem.setText(recommend.name);
			viewHolder.tvNameItem1.setText(recommend.briefintro);
			// Only isnew equal to 1 shows the badge; any other value uses GONE, so the badge takes
			// no space.
			viewHolder.ivNew.setVisibility(recommend.isnew == 1?View.VISIBLE:View.GONE);
			fillTags(viewHolder.ll_tags_list, recommend.tags);

			// The marker is cleared explicitly for items that have a system recording or are sets,
			// because a recycled row may still carry it from the item it showed before.
			if (recommend.hasSystemRecord() || recommend.contenttype == BookRecommendResult.ContentType.cartoonset.getType()){
				viewHolder.tvNameItem.setCompoundDrawables(null,null,null,null);
			}else{
				Logger.debug("BaseItemListFragment", "fillData: no audio");
				Drawable drawable= getActivity().getResources().getDrawable(R.drawable.need_record);
				// setCompoundDrawables draws nothing without bounds, so the drawable is first
				// sized to its minimum width and height.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() );
				viewHolder.tvNameItem.setCompoundDrawables(null,null,drawable,null);
			}

			// A new listener is set on every bind, so a recycled row's button submits the item it
			// shows now, not the one it held before.
			viewHolder.tvBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ToastUtils.show("send");
					RecommendManager.getInstance().submitRecommend(recommend,getActivity());
				}
			});
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String clickTime = DateUtils.nowDateTime();
					String phoneNumber = CoreProvider.getPreferences().getPhoneNumber();

					Map<String, Object> properties = new HashMap<>();
					properties.put("ClickTime", clickTime);
					properties.put("PhoneNumber", phoneNumber);
					properties.put("BookName", recommend.name);

					// Fall back to the id when no book id is set
					if (0 >= recommend.bookid) {
						recommend.bookid = recommend.id;
					}
					DialogManagerProvider.getDialogManager().showDialog(BaseItemListFragment.this.getContext(),false);
					// Sets open the set list by bookid; every other type opens the detail screen
					// with the bookid, a fixed source label and the image URL.
					if (recommend.contenttype == BookRecommendResult.ContentType.cartoonset.getType()){
						CartoonSetListActivity.startWithId(BaseItemListFragment.this.getContext(), CartoonSetListActivity.SourceType.cartoontype, recommend.bookid);
					}else{
				        Intent intent = new Intent(context,
				                NewCartoonDetailActivity.class);
				        IntentUtils.putBookId(intent, recommend.bookid);
				        IntentUtils.putSource(intent, "从支持书单进入");
				        IntentUtils.putImageUrl(intent, recommend.image);
				        context.startActivity(intent);
					}
				}
			});
		}

		private void fillTags(TagsContainerLayout mContainerLayout, String tags) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Every tag shares these wrap-content params, with a right margin from dimen_5dp as
			// the gap between tags.
			int rightMargin = (int) ResourceUtil.getDimension(R.dimen.dimen_5dp);
			lp.setMargins(0, 0, rightMargin, 0);
			// Children are removed before the empty check, so a recycled row whose item has no
			// tags shows none instead of the previous item's tags.
			mContainerLayout.removeAllViews();

			if (TextUtils.isEmpty(tags)){
				return;
			}

			// split drops trailing empty pieces, so ",," yields an empty array and the check below
			// returns, while "a,,b" gives three tags, the middle one empty.
			String []tagsArray = tags.split(",");
			if (tagsArray.length <= 0){
				return;
			}

			for (String tag : tagsArray) {
				CommandTextView ctv = new CommandTextView(itemContext);
				ctv.setText(tag);
				mContainerLayout.addView(ctv);
				ctv.setLayoutParams(lp);
			}
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			@Bind(R.id.iv_img_item)
			ImageView ivImgItem;
			@Bind(R.id.tv_name_item)
			TextView tvNameItem;
			@Bind(R.id.tv_name_item_1)
			TextView tvNameItem1;
			@Bind(R.id.tv_btn)
			TextView tvBtn;
			@Bind(R.id.rl_cartoon_recommend)
			View layout;
			@Bind(R.id.ll_tags_list)
			TagsContainerLayout ll_tags_list;
			@Bind(R.id.iv_new_lable)
			ImageView ivNew;

			ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this,itemView);
				// Every holder passes 1 to setContainerLines once at creation, so all rows use the
				// same setting whatever their tag count.
				ll_tags_list.setContainerLines(1);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding nulls the view fields after the view is destroyed, while listView still points
		// at the old wrapper until onCreateView builds a new one.
		ButterKnife.unbind(this);
	}
}
