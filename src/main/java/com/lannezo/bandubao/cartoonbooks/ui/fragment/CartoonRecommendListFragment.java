/*
 * Shows a paged list of recommended cartoon books in one of two modes, picked from the host
 * activity's intent. In book-list mode rows come from getMyBook; otherwise a main-tag picker, a
 * sub-tag strip, an age popup and a banner are built from the tags JSON cached in preferences, and
 * rows come from queryBookByTag. The shared fields mainTag, subTag and age are the query filters.
 * refreshList clears the adapter and requests page 0, while the lazy-load listener set in
 * onViewCreated requests later pages. SelecBookAdapter renders each row and, for cartoon sets,
 * fetches the set's books once and shows them in a horizontal picker.
 */
package com.lannezo.bandubao.cartoonbooks.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonSetListActivity;
import com.lannezo.bandubao.bookrack.ui.activity.NewCartoonDetailActivity;
import com.lannezo.bandubao.bookrack.ui.activity.SearchCartoonActivity;
import com.lannezo.bandubao.bookrack.ui.list.ItemListAdapter;
import com.lannezo.bandubao.cartoonbooks.ui.adapter.SubTagAdapter;
import com.lannezo.bandubao.ui.dialog.PopupHelper;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.util.ViewBackgroundUtil;
import com.lannezo.bandubao.widget.HorizontalPickerView;
import com.lannezo.bandubao.widget.TagsContainerLayout;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.BookTagsResult;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.utils.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.BaseFragment;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.lannezo.robot.utils.SkinTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartoonRecommendListFragment extends BaseFragment {

    private static String featureUrl = "https://h5.shop.example/v2/feature/sample";
    /**
     * Only the name of each constant is used: it is stored in listType and compared by name in
     * getData.
     */
    public static enum ListType {
        course,
        supportcartoon,
        booklist
    }

    private final static String TAG = "CartoonListFragment";
    public final static Integer TYPE_COURSE = 3;
    /**
     * Passed as the type argument of getMyBook in book-list mode.
     */
    public final static Integer TYPE_BOOK_LIST = 4;

    /**
     * Created in initViews during onCreateView; setupLazyLoad in onViewCreated dereferences it, so
     * that order must hold.
     */
    SelecBookAdapter adapter;
    /**
     * Set to booklist in initViews or to supportcartoon in initSupportView; getData treats
     * booklist specially and sends every other value down the tag query path.
     */
    private String listType;
    /**
     * Current main-tag filter, taken from the tags JSON in loadTags and on each main-tag
     * selection.
     */
    String mainTag;
    /**
     * Current sub-tag filter. queryBookData turns the value 全部 into null before querying, and
     * selectSubTag compares against this field to decide whether a refresh is needed.
     */
    String subTag;
    @Bind(R.id.rv_base_item_list)
    RecyclerView rvBaseItemList;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView ivTitlebarRightIcon;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.tv_titlebar_left)
    TextView left;
    @Bind(R.id.maintag_picker)
    HorizontalPickerView mainPicker;
    @Bind(R.id.subtag_picker)
    RecyclerView subPicker;
    @Bind(R.id.tv_book_tag_age)
    TextView bookTagAge;
    @Bind(R.id.titleBar)
    View titleBar;
    @Bind(R.id.iv_bg)
    ConvenientBanner<String> convenientBanner;
    @Bind(R.id.ll_support_classify)
    LinearLayout supportClassify;
    /**
     * Kept in a field so that the option click listener can dismiss the popup that created it.
     */
    PopupWindow popupWindow;
    /**
     * Age filter sent to queryBookByTag as a one-character string; it starts at 2, and the
     * all-ages option sets it to null.
     */
    String age = "2";

    /**
     * Sub-tags of the selected main tag, with 全部 at index 0 once addAllTagOption has run;
     * selectSubTag indexes into it.
     */
    List<String> subTags = null;
    SubTagAdapter subTagAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_book_list, container, false);
        // Binding must come before initViews, because initViews reads every bound field.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        adapter = new SelecBookAdapter(getActivity(), rvBaseItemList, new LinearLayoutManager(getContext()));
        // Any value other than -1 selects book-list mode: all tag and banner controls are hidden,
        // and no request is sent from here.
        if (IntentUtils.getBookListType(getActivity()) != -1) {
            listType=ListType.booklist.name();
            ivBack.setVisibility(View.VISIBLE);
            left.setVisibility(View.GONE);
            supportClassify.setVisibility(View.GONE);
            ivTitlebarRightIcon.setVisibility(View.GONE);
            bookTagAge.setVisibility(View.GONE);
            tvTitlebarTitle.setText(getResources().getString(R.string.support_book));
            convenientBanner.setVisibility(View.GONE);
        } else
        {
            initSupportView();
        }
    }
    /**
     * Both the right title-bar icon and the search view route here; the only visible effect is
     * opening SearchCartoonActivity.
     */
    @OnClick({R.id.iv_titlebar_right_icon, R.id.search})
    public void gotoSearch(View view)
    {
        String clickTime = DateUtils.getCurrentTime();
        String phoneNumber = CoreProvider.getPreferences().getPhoneNumber();
        HashMap map = new HashMap<>();
        map.put("ClickTime", clickTime);
        map.put("PhoneNumber", phoneNumber);
        SearchCartoonActivity.start(getContext());
    }
    @OnClick(R.id.tv_book_tag_age)
    public void showChangeCurentAge(View view)
    {
        // Ids of the option views in item_popwindow_baby_age, handed to PopupHelper together with
        // the listener that reacts to them.
        ArrayList<Integer> ageIds = new ArrayList<>();
        ageIds.add(R.id.all_age);
        ageIds.add(R.id.two_age);
        ageIds.add(R.id.three_age);
        ageIds.add(R.id.four_age);
        ageIds.add(R.id.five_age);
        ageIds.add(R.id.six_age);
        // The tapped view is the age label bound to tv_book_tag_age, so it can be relabelled with
        // the chosen option.
        final TextView ageView= (TextView) view;
        popupWindow = PopupHelper.getInstance().showPopup(view, getActivity(),
                R.layout.item_popwindow_baby_age, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is closed first, and the tapped option is then read as a
                        // TextView.
                        popupWindow.dismiss();
                        TextView clicked = (TextView) v;
                        switch (v.getId()) {
                            case R.id.two_age:
                                age="2";
                                ageView.setText("2岁");
                                break;
                            // These three options take age from the first character of their
                            // label; a label such as 4岁 gives 4. Each label must therefore start
                            // with a single digit.
                            case R.id.three_age:
                            case R.id.four_age:
                            case R.id.five_age:
                                age=clicked.getText().toString().substring(0,1);
                                ageView.setText(clicked.getText().toString());
                                break;
                            case R.id.six_age:
                                age="6";
                                ageView.setText("6岁");
                                break;
                            // null is what queryBookByTag then receives as the age.
                            case R.id.all_age:
                                ageView.setText(clicked.getText().toString());
                                age=null;
                                break;
                        }
                        // Runs after every option click, even for an id the switch does not
                        // handle; in that case age is left unchanged.
                        refreshList();
                    }
                }, null,ageIds, 1003, -2, true);
    }

    /**
     * Sets up tag-browsing mode. loadTags ends by selecting the first sub-tag, which makes the
     * first refreshList call. loadBanner reads the same cached JSON.
     */
    private void initSupportView()
    {
        listType = ListType.supportcartoon.name();
        ivBack.setVisibility(View.VISIBLE);
        left.setVisibility(View.GONE);
        convenientBanner.setVisibility(View.VISIBLE);
        // Looping is turned off here; loadBanner then starts automatic page turning.
        convenientBanner.setCanLoop(false);
        left.setText("书城");
        left.setCompoundDrawables(null, null, null, null);
        supportClassify.setVisibility(View.VISIBLE);
        // The age label is hidden, but its text is still set from the default age, for example 2
        // becomes 2岁.
        bookTagAge.setVisibility(View.GONE);
        bookTagAge.setText(age+"岁");
        tvTitlebarTitle.setText(getResources().getString(R.string.support_book));
        loadTags();
        loadBanner();
    }

    /**
     * Closes the whole host activity, not just this fragment.
     */
    @OnClick(R.id.iv_titlebar_back)
    public void back()
    {
        getActivity().finish();
    }

    /**
     * Builds banner pages from the activity entries in the cached tags JSON. If the JSON cannot be
     * parsed, the method returns and the banner keeps the visibility set in initSupportView.
     */
    private void loadBanner() {
        final List<String> list_url = new ArrayList<>();
        final BookTagsResult resultActivity = JsonUtils2.fromJsonSafely(CoreProvider.getPreferences().getBookTagsJson(), BookTagsResult.class);
        if (resultActivity == null) return;
        final List<BookTagsResult.Activitys> activitys = resultActivity.activity;

        // A missing activity list leaves list_url empty, which hides the banner.
        if (activitys != null) {
            for (BookTagsResult.Activitys res : activitys) {
                list_url.add(res.image);
            }
        }

        if (!list_url.isEmpty()) {
            convenientBanner.setVisibility(View.VISIBLE);
        } else {
            convenientBanner.setVisibility(View.GONE);
        }
        // Page views come from NewCartoonDetailActivity.CoverImageHolder. The indicator uses the
        // normal and focused drawables and is aligned to the parent's right edge.
        convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<NewCartoonDetailActivity.CoverImageHolder>() {
            @Override
            public NewCartoonDetailActivity.CoverImageHolder createHolder() {
                return new NewCartoonDetailActivity.CoverImageHolder();
            }
        }, list_url)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // Turns to the next page every 4000 ms.
        convenientBanner.startTurning(4000L);
        convenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // list_url was filled from activitys in order, so the clicked page position
                // indexes the same activity whose id is passed on.
                CartoonSetListActivity.startWithId(getActivity(), CartoonSetListActivity.SourceType.activitytype,activitys.get(position).id);
            }
        });
    }

    /**
     * Builds both tag pickers from the cached JSON. The method needs tags and questions to be
     * non-null and non-empty; otherwise it returns without pickers and without the initial
     * refresh.
     */
    private void loadTags() {
        final BookTagsResult result = JsonUtils2.fromJsonSafely(CoreProvider.getPreferences().getBookTagsJson(), BookTagsResult.class);
        if (result == null || result.tags == null || result.questions == null) {
            return;
        }

        if (result.tags.isEmpty() || result.questions.isEmpty()) {
            return;
        }

        Logger.debug(TAG, result.tags + "  ");
        // Each main-tag item shows the maintag text of its entry.
        final ItemListAdapter mainTagAdapter = new ItemListAdapter<BookTagsResult.Tags>(getContext(), result.tags, R.layout.item_main_tag_book) {
            @Override
            public View getItemView(int position, View convertView) {
                ((TextView) convertView.findViewById(R.id.tv_book_tag)).setText(getItem(position).maintag);
                return convertView;
            }
        };

        // The first main tag is selected by default: its sub-tags get the 全部 entry and its maintag
        // becomes the filter.
        subTags = result.tags.get(0).subtag;
        addAllTagOption();
        mainPicker.setAdapter(mainTagAdapter);
        // On this first call subTagAdapter is still null, so the selectSubTag(0) at the end of
        // updateMainTagColors returns before refreshing. The first refresh comes from the call at
        // the end of this method.
        updateMainTagColors(0, mainTagAdapter);
        mainTag = result.tags.get(0).maintag;
        mainPicker.setOnSelectedListener(new HorizontalPickerView.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                // The listener parses the cached JSON again on each selection instead of reusing
                // result, and it ignores positions past the end of tags.
                final BookTagsResult en = JsonUtils2.fromJsonSafely(CoreProvider.getPreferences().getBookTagsJson(), BookTagsResult.class);
                if (position >= en.tags.size()) return;
                subTags = en.tags.get(position).subtag;
                mainTag = en.tags.get(position).maintag;
                subTags = en.tags.get(position).subtag;
                addAllTagOption();
                // The sub-tag strip gets the new list with index 0 highlighted.
                // updateMainTagColors then selects sub-tag 0, which refreshes the list.
                if (subTagAdapter != null) {
                    subTagAdapter.replaceItems(subTags);
                    subTagAdapter.setSelectedIndex(0);
                }

                updateMainTagColors(position, mainTagAdapter);
            }
        });

        // selectSubTag casts the layout manager to LinearLayoutManager, so this must stay a
        // LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        subPicker.setLayoutManager(linearLayoutManager);

        subTagAdapter = new SubTagAdapter(getContext(), subTags);
        subTagAdapter.setOnItemClickListener(new SubTagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectSubTag(position);
            }
        });
        subPicker.setAdapter(subTagAdapter);

        // subTag is still null at this point, so a non-empty sub-tag list always differs here and
        // triggers the first refreshList.
        selectSubTag(0);
    }

    /**
     * Puts "全部" in front of subTags unless it is already there, so repeated calls are harmless. A
     * main tag without sub-tags gets an empty list, which is left unchanged.
     */
    private void addAllTagOption() {
        if (subTags == null) {
            subTags = new ArrayList<>();
        }
        if (subTags.isEmpty()) {
            return;
        }

        String firstItem = subTags.get(0);
        if (!TextUtils.equals("全部", firstItem)) {
            subTags.add(0, "全部");
        }
    }

    /**
     * Scrolls the sub-tag strip to the chosen entry with an offset of 50 and reloads only when the
     * tag changes. Because queryBookData resets 全部 to null, selecting 全部 again compares it with
     * null and reloads every time. An empty sub-tag list returns at the size check without
     * reloading.
     */
    private void selectSubTag(int position) {
        if (position >= subTags.size()) {
            return;
        }

        String tempsubTag = subTags.get(position);

        if (subPicker == null) return;
        if (subTagAdapter == null) return;
        ((LinearLayoutManager) subPicker.getLayoutManager())
                .scrollToPositionWithOffset(position, 50);

        // Example: subTag is null after a 全部 query, the user picks a different tag at index 2, it
        // differs from null, and the list refreshes with that tag as the filter.
        if (!TextUtils.equals(subTag, tempsubTag)) {
            Logger.debug(TAG, "get data .. page .. subtag  tempsubTag" + tempsubTag + " " + subTag);
            subTag = tempsubTag;
            refreshList();
        }
    }

    /**
     * Colours the selected main tag and its indicator with book_tags, or with the skin's override
     * when SkinTool has one. All other items get dark_gray text and a transparent indicator. The
     * loop stops at the first item view that lacks tv_book_tag.
     */
    private void updateMainTagColors(int selectdIndex, ItemListAdapter adap) {
        // The code assumes the picker's first child is a container holding one child per adapter
        // item, in adapter order.
        ViewGroup pickerContainer = (ViewGroup) mainPicker.getChildAt(0);
        for (int index = 0; index < adap.getCount(); index++) {
            TextView itemView = (TextView) pickerContainer.getChildAt(index).findViewById(R.id.tv_book_tag);
            View seleView = pickerContainer.getChildAt(index).findViewById(R.id.iv_book_tags);
            if (itemView == null)
                return;
            if (index == selectdIndex) {
                if (SkinTool.init().isSkinColor(CoreProvider.getPreferences().getAppContext(), R.color.book_tags))
                {
                    itemView.setTextColor(SkinTool.init().getSkinColor(CoreProvider.getPreferences().getAppContext(), R.color.book_tags));
                    seleView.setBackgroundColor(SkinTool.init().getSkinColor(CoreProvider.getPreferences().getAppContext(), R.color.book_tags));
                }else{
                    itemView.setTextColor(ContextCompat.getColor(CoreProvider.getPreferences().getAppContext(),R.color.book_tags));
                    seleView.setBackgroundColor(ContextCompat.getColor(CoreProvider.getPreferences().getAppContext(),R.color.book_tags));
                }

            } else
            {
                if (SkinTool.init().isSkinColor(CoreProvider.getPreferences().getAppContext(), R.color.dark_gray)) {
                    itemView.setTextColor(SkinTool.init().getSkinColor(CoreProvider.getPreferences().getAppContext(), R.color.dark_gray));
                    seleView.setBackgroundColor(SkinTool.init().getSkinColor(CoreProvider.getPreferences().getAppContext(), R.color.transparent));
                } else {
                    itemView.setTextColor(ContextCompat.getColor(CoreProvider.getPreferences().getAppContext(), R.color.dark_gray));
                    seleView.setBackgroundColor(ContextCompat.getColor(CoreProvider.getPreferences().getAppContext(), R.color.transparent));

                }
            }
        }
        // Every main-tag change ends by selecting sub-tag 0, which reloads if that tag differs
        // from subTag.
        selectSubTag(0);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so adapter already exists.
        setupLazyLoad();
    }

    protected void setupLazyLoad() {
        // Leaves an existing listener in place instead of setting a second one.
        if (adapter.hasLoadListener())
            return;

        adapter.setLoadListener(new RecyclerViewWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageSize, int page) {
                Logger.debug(TAG, "get data .. page .. lazyLoad");
                // The listener supplies (pageSize, page), and getData takes them in the opposite
                // order. Passing false means the new rows are added to the current ones unless
                // page is 0.
                getData(page, pageSize, false);
            }
        });
    }

    /**
     * Shows progress, empties the adapter and requests the first page of 20. Every result and
     * failure callback below dismisses the progress.
     */
    private void refreshList() {
        Logger.debug(TAG, "get data .. page .. refrashView");
        DialogManagerProvider.getDialogManager().showProgress(getContext(), false);
        adapter.clearItems();
        getData(0, 20, true);
    }
    /**
     * Book-list mode reads the user's book list; every other mode queries by mainTag, subTag and
     * age.
     */
    private void getData(int page, int pageSize, boolean isClear) {
        Logger.debug(TAG, "get data .. page .. getData");
        if (TextUtils.equals(listType, ListType.booklist.name()))
        {
            getMyBookData(page,pageSize,isClear);
        }else{
            queryBookData(page,pageSize,isClear);
        }
    }
    private void getMyBookData(final int pageIndex,int pageSize, final boolean isClear) {

        // The result callback passes through the pageIndex and isClear it captured.
        CartoonManager.getInstance().getMyBook(TYPE_BOOK_LIST, pageIndex, pageSize, new CoreProvider.TaskResultCallback() {

            @Override
            public void taskOk(String action, Object req, Object res) {
                handleMyBookResult(action, (Request) req, (Response<MyBookResult>) res);
            }

            @Override
            public void taskFail(String action, Object req, int errCode, Object res) {
                handleMyBookError(action, (Request) req, errCode, res);
            }

            private void handleMyBookResult(String action, Request req, Response<MyBookResult> res) {
                Result result = res.result;
                // A missing result or an empty book list calls setNoMoreData(false) and shows a
                // toast instead of rows.
                if (null == result || res.result.booklist.size()<=0) {
                    Logger.error(TAG,res.toString());
                    adapter.setNoMoreData(false);
                    ToastUtils.show("没有推荐内容。");

                }else
                {
                    // Each MyBookResult.Book is wrapped as a BookRecommendResult.Recommend, so one
                    // adapter renders rows in both modes.
                    ArrayList<BookRecommendResult.Recommend> rec= new ArrayList<>();

                    for (MyBookResult.Book book : res.result.booklist) {
                        BookRecommendResult.Recommend recommend = new BookRecommendResult.Recommend(book);
                        rec.add(recommend);
                    }
                    // The flag is true for a refresh or for page 0, whether the page came from
                    // refreshList or from lazy loading.
                    adapter.updateItems(rec, isClear || pageIndex == 0);
                    if (res.result.booklist.size()<20)
                    {
                        Logger.debug(TAG, res.result.booklist.size() + "");

                    }

                }
                DialogManagerProvider.getDialogManager().dismissProgress();
            }
            private void handleMyBookError(String action, Request req, int errCode, Object res) {
                DialogManagerProvider.getDialogManager().dismissProgress();
                // errCode -1 shows the network error string; any other code shows the response
                // text when it is not empty.
                if (errCode == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else if (!TextUtils.isEmpty(res.toString()))
                    ToastUtil.showShortToast(res.toString());
            }
        });
    }
    private void queryBookData(final int page, int pageSize, final boolean isClear) {

        Logger.debug(TAG, "get data .. page "+page+" pageSize "+pageSize+" isClear "+isClear);

        // Writes back to the shared field, so after a 全部 query subTag is null. This is why
        // selectSubTag treats 全部 as a change on the next selection.
        if (TextUtils.equals(subTag, "全部")) {
            subTag = null;
        }

        CartoonManager.getInstance(getContext()).queryBookByTag(mainTag, subTag, age, page, pageSize, new CoreProvider.TaskCallbackWithCode() {

            @SuppressLint("LongLogTag")
            @Override
            public void taskOk(String action, Object res) {
                handleBookResult(action, (Response<BookRecommendResult>) res);
            }

            @SuppressLint("LongLogTag")
            private void handleBookResult(String action, Response<BookRecommendResult> res) {
                Result result = res.result;
                // The empty and non-empty branches match getMyBookData's handling, applied to
                // BookRecommendResult rows as they arrive.
                if (null == result || res.result.booklist.size()<=0) {
                    Logger.error(TAG,res.toString());
                    adapter.setNoMoreData(false);
                    ToastUtils.show("没有推荐内容。");

                }else
                {
                    adapter.updateItems(res.result.booklist, isClear || page == 0);
                    if (res.result.booklist.size()<20)
                    {
                        Logger.debug(TAG, res.result.booklist.size() + "");

                    }

                }
                DialogManagerProvider.getDialogManager().dismissProgress();
            }

            @Override
            public void taskFail(String action, int errCode, Object res) {
                DialogManagerProvider.getDialogManager().dismissProgress();
                if (errCode == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else if (!TextUtils.isEmpty(res.toString()))
                    ToastUtil.showShortToast(res.toString());
            }
        });
    }


    /**
     * Renders BookRecommendResult.Recommend rows on top of RecyclerViewWrapper, which supplies
     * paging, item storage and the inherited context field used below.
     */
    class SelecBookAdapter extends RecyclerViewWrapper<BookRecommendResult.Recommend> {
        private Context hostContext;

        public SelecBookAdapter(Context context, RecyclerView rv, RecyclerView.LayoutManager lm) {
            super(context, rv, lm);
            hostContext = context;
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            // The row is inflated without attaching it to parent, as RecyclerView expects for item
            // views.
            View v = LayoutInflater.from(CartoonRecommendListFragment.this.getContext()).inflate(R.layout.item_cartoon_new_list, parent, false);
            return new ViewHolder(v);
        }

        @Override
        protected void bindViewHolder(RecyclerView.ViewHolder holder1, final BookRecommendResult.Recommend item) {
            final ViewHolder holder = (ViewHolder) holder1;
            loadImage(item.image, holder.ivImgItem, R.drawable.bg_cartoon_real_demo);
            holder.tvNameItem.setText("《" + item.name + "》");

            holder.tvAuthor.setText(item.author);
            holder.tvNameItem1.setText(item.briefintro);
            // The leading comma makes addTags split the string into an age chip and a score chip.
            // For example, age 3 and score 8 give 3,推荐度 8分, which becomes the chips 3 and 推荐度 8分.
            String score = ",推荐度 " + item.score + "分";
            // Writes the fallback back into the item, so later clicks and detail screens use id
            // whenever bookid is not positive.
            if (item.bookid <= 0)
                item.bookid = item.id;
            holder.recommend.setVisibility(item.isrecommend?View.VISIBLE:View.GONE);
            addTags(holder.ll_tags_list, item.age + score);

            // showSet is stored on the item, so each row's expanded or collapsed state follows its
            // item when the holder is rebound.
            holder.vertical_line.setVisibility(item.showSet ? View.VISIBLE : View.GONE);
            holder.linearLayout.setVisibility(item.showSet ? View.VISIBLE : View.GONE);

            updateSetMark(item,holder);

            holder.ivImgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.contenttype == BookRecommendResult.ContentType.cartoonset.getType())
                    {
                        // A set's book list is loaded once and kept on its item. Later taps only
                        // toggle whether it is shown.
                        if (item.CartoonSetRecommend==null||item.CartoonSetRecommend.isEmpty()){
                            loadCartoonSet(item,holder);
                        }else{
                            // bindViewHolder never fills the set picker, so it is filled here from
                            // the cached list before the panel is shown or hidden.
                            setupSetPicker(holder.list, item.CartoonSetRecommend);
                            item.showSet = !item.showSet;
                            updateSetMark(item,holder);
                            holder.vertical_line.setVisibility(item.showSet ? View.VISIBLE : View.GONE);
                            holder.linearLayout.setVisibility(item.showSet ? View.VISIBLE : View.GONE);

                        }
                    }else{
                        // Any other content type opens the book's detail screen with its bookid, a
                        // source label and its cover image.
                        Intent intent = new Intent(SelecBookAdapter.this.context, NewCartoonDetailActivity.class);
                        IntentUtils.putBookId(intent, item.bookid);
                        IntentUtils.putSource(intent, "从支持书单进入");
                        IntentUtils.putImageUrl(intent, item.image);
                        SelecBookAdapter.this.context.startActivity(intent);
                    }
                }
            });

            if (IntentUtils.getBookListType(CartoonRecommendListFragment.this.getActivity())!=-1) {
                holder.buyBook.setVisibility(View.GONE);
            }else{
                holder.buyBook.setVisibility(View.GONE);
            }


            // A tap on the label area opens the set list for sets, with cartoontype as the source,
            // and the detail screen for anything else.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String clickTime = DateUtils.getCurrentDateTime();
                    String phoneNumber = CoreProvider.getPreferences().getPhoneNumber();

                    HashMap map = new HashMap<>();
                    map.put("ClickTime", clickTime);
                    map.put("PhoneNumber", phoneNumber);
                    map.put("BookName",item.name);

                    if (item.contenttype == BookRecommendResult.ContentType.cartoonset.getType())
                    {
                        CartoonSetListActivity.startWithId(CartoonRecommendListFragment.this.getContext(), CartoonSetListActivity.SourceType.cartoontype,item.bookid);

                    }else{
                        Intent intent = new Intent(SelecBookAdapter.this.context, NewCartoonDetailActivity.class);
                        IntentUtils.putBookId(intent, item.bookid);
                        IntentUtils.putSource(intent, "从支持书单进入");
                        IntentUtils.putImageUrl(intent, item.image);
                        SelecBookAdapter.this.context.startActivity(intent);
                    }
                }
            });
        }

        /**
         * Fetches the books of set item.id. On success it caches them on the item and toggles
         * showSet, which on the first load turns the panel from hidden to shown. On failure it
         * shows the response desc or the error text.
         */
        public void loadCartoonSet(final BookRecommendResult.Recommend item, final ViewHolder holder) {
            DialogManagerProvider.getDialogManager().showLoading(CartoonRecommendListFragment.this.getActivity());
            CartoonManager.getInstance().getBookSet(item.id,null, new CoreProvider.TaskCallbackWithCode() {
                @Override
                public void taskOk(String action, Object res) {
                    handleBookSetResult(action, (Response<BookSetResust>) res);
                }

                private void handleBookSetResult(String action, Response<BookSetResust> res) {
                    DialogManagerProvider.getDialogManager().dismissProgress();
                    if (res.isSuccess())
                    {
                        item.CartoonSetRecommend = res.result.booklist;
                        setupSetPicker(holder.list,item.CartoonSetRecommend);
                        item.showSet = !item.showSet;
                        updateSetMark(item,holder);
                        holder.vertical_line.setVisibility(item.showSet ? View.VISIBLE : View.GONE);
                        holder.linearLayout.setVisibility(item.showSet ? View.VISIBLE : View.GONE);
                    }else{
                        ToastUtils.show(res.desc);
                    }
                }

                @Override
                public void taskFail(String action, int errCode, Object res) {
                    DialogManagerProvider.getDialogManager().dismissProgress();
                    if (errCode == -1) {
                        ToastUtil.showToastRes(R.string.error_net);
                    } else if (!TextUtils.isEmpty(res.toString()))
                        ToastUtil.showShortToast(res.toString());
                }
            });
        }
        /**
         * Only cartoon sets show addMark. Other rows use INVISIBLE, which keeps the mark's space,
         * and drop any compound drawables from the title.
         */
        public void updateSetMark(BookRecommendResult.Recommend item,ViewHolder holder)
        {
            if (item.contenttype == BookRecommendResult.ContentType.cartoonset.getType())
            {
                holder.addMark.setVisibility(View.VISIBLE);
            }else{
                holder.addMark.setVisibility(View.INVISIBLE);
                holder.tvNameItem.setCompoundDrawables(null,null,null,null);
            }
        }
        /**
         * The container is cleared first because holders are reused, and old chips would otherwise
         * remain.
         */
        private void addTags(TagsContainerLayout view, String data) {
            view.removeAllViews();
            if (TextUtils.isEmpty(data)) {
                return;
            }

            String[] tags = data.split(",");
            // A non-empty string can still split into nothing; a lone comma gives a zero-length
            // array, and no chips are added.
            if (tags.length <= 0) return;

            for (String item : tags) {
                // Each chip gets 7dp horizontal and 2dp vertical padding, a book_tags background
                // (the skin colour when SkinTool has one) and 9sp text.
                LinearLayout inflater = (LinearLayout) LayoutInflater.from(CartoonRecommendListFragment.this.getActivity()).inflate(R.layout.item_tag_text, null, false);
                inflater.setBackgroundResource(R.drawable.shape_universal5);
                inflater.setPadding(IntentUtils.dpToPx(CartoonRecommendListFragment.this.getActivity(),7f), IntentUtils.dpToPx(CartoonRecommendListFragment.this.getActivity(),2f), IntentUtils.dpToPx(CartoonRecommendListFragment.this.getActivity(),7f), IntentUtils.dpToPx(CartoonRecommendListFragment.this.getActivity(),2f));

                if (SkinTool.init().isSkinColor(CoreProvider.getPreferences().getAppContext(), R.color.book_tags)) {
                    ViewBackgroundUtil.setBackgroundColor(inflater,SkinTool.init().getSkinColor(CoreProvider.getPreferences().getAppContext(), R.color.book_tags));
                }else
                {
                    ViewBackgroundUtil.setBackgroundColor(inflater, ContextCompat.getColor(CoreProvider.getPreferences().getAppContext(), R.color.book_tags));
                }
                TextView tv_book_tag = (TextView) inflater.findViewById(R.id.tv_book_tag);
                tv_book_tag.setText(item);
                tv_book_tag.setTextSize(9);
                view.addView(inflater);
            }
        }

        /**
         * Each picker item loads the set book's image through Glide, with the fixed query string
         * appended to its URL and bg_cartoon_real_demo shown on error. Selecting an item opens
         * that book's detail screen with an empty source.
         */
        private void setupSetPicker(HorizontalPickerView pv, final List<CartoonSetRecommend> sets) {
            pv.setAdapter(new ItemListAdapter<CartoonSetRecommend>(CartoonRecommendListFragment.this.getContext(), sets, R.layout.item_image) {
                @Override
                public View getItemView(int position, View convertView) {
                    ImageView iv = (ImageView) convertView.findViewById(R.id.iv_img_item);
                    CoreProvider.getGlideRequestManager(SelecBookAdapter.this.context).load(sets.get(position).image+"?imageView2/0/w/240").error(R.drawable.bg_cartoon_real_demo).into(iv);
                    return convertView;
                }
            });

            pv.setOnSelectedListener(new HorizontalPickerView.OnSelectedListener() {
                @Override
                public void onSelected(int index) {
                    // Ignores any selected index outside the set list.
                    if (index < sets.size()) {
                        Intent intent = new Intent(SelecBookAdapter.this.context, NewCartoonDetailActivity.class);
                        IntentUtils.putBookId(intent, sets.get(index).bookid);
                        IntentUtils.putSource(intent, "");
                        IntentUtils.putImageUrl(intent, sets.get(index).image);
                        SelecBookAdapter.this.context.startActivity(intent);
                    }
                }
            });

        }
        class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;
            @Bind(R.id.add_mark)
            ImageView addMark;
            @Bind(R.id.iv_buy_book)
            ImageView buyBook;
            @Bind(R.id.iv_img_recommnd)
            ImageView recommend;
            @Bind(R.id.tv_name_item)
            TextView tvNameItem;
            @Bind(R.id.tv_book_author)
            TextView tvAuthor;
            @Bind(R.id.tv_name_item_1)
            TextView tvNameItem1;
            @Bind(R.id.rl_audo_label)
            View layout;
            @Bind(R.id.ll_tags_list)
            TagsContainerLayout ll_tags_list;
            @Bind(R.id.recy_cartoon_set)
            HorizontalPickerView list;

            @Bind(R.id.vertical_line)
            View vertical_line;
            @Bind(R.id.recy_cartoon_set_layout)
            LinearLayout linearLayout;

            /**
             * Binding must come first, because the next two calls use bound fields; the tag
             * container is then limited to one line and the set picker's layout is prepared.
             */
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                ll_tags_list.setContainerLines(1);
                list.initLayout();

            }
        }
    }
    @OnClick(R.id.tv_titlebar_left)
    public void goShopping() {
    }
}
