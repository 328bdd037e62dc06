/*
 * Builds the search landing page. After a 500 ms delay it fills a list of past searches from
 * SearchHistory and, for the global-search type only, a fixed set of hot tags. Tapping an entry or
 * a tag calls search on the host SearchAlbumActivity. Each history row's delete icon removes both
 * the row and the stored record. The host must be a SearchAlbumActivity, since getHostActivity
 * casts to it.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.search.SearchHistory;
import com.lannezo.bandubao.bookrack.ui.activity.SearchAlbumActivity;
import com.lannezo.bandubao.widget.TagsContainerLayout;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.Util;
import com.lannezo.robot.utils.Log;
import com.lannezo.xmlylib.XMLYComonBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchAlbumFragment extends Fragment {

    private static final String TAG = "SearchAlbumFragment";

    @Bind(R.id.rl_hot_tag)
    TagsContainerLayout rlHotTag;
    @Bind (R.id.tv_hot_search )
    TextView hotSearch;
    @Bind(R.id.hot_question)
    RecyclerView      hotQuestion;
    @Bind(R.id.lt_history)
    LinearLayout ltHistory;
    @Bind(R.id.tv_history)
    View tvHistory;
    /**
     * Fixed hot tag texts, shown only when the type from Util.getString1 is global search.
     */
    String[] chinese = new String[]{"婷婷唱古文", "成语", "西游记", "唐诗", "一千零一夜", "Peppa pig", "磨耳朵", "神奇校车", "寓言"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_cartoon,container,false);
        ButterKnife.bind(this,view);
        // 刷新界面
        Task.engine().runUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || ltHistory == null) {
                    return;
                }
                addHistory();
                String SearchType = Util.getString1(getActivity());
                if(TextUtils.equals(SearchType,""+XMLYComonBean.ServerCATEGOGRY.globalsearch.type)){
                    hotSearch.setVisibility(View.VISIBLE);
                    addHotTags(getHotTag());
                }
                Log.d(TAG, "run: addhistory");
            }
        },500);


        return view;
    }

    public static SearchAlbumFragment getInstance() {
        SearchAlbumFragment fragment = new SearchAlbumFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the host's isShowClearInput with false each time this page resumes.
        getHostActivity().isShowClearInput(false);
    }


    /**
     * Removes all tag and history rows, but does nothing while the views are unbound; tvHistory's
     * visibility is left as it was.
     */
    public void clearTags(){
        if(rlHotTag != null && ltHistory != null){
            rlHotTag.removeAllViews();
            ltHistory.removeAllViews();
        }
    }

    private void addHistory(){
        final List<String> history = SearchHistory.getInstance().getHistory();
        Log.d(TAG, history.toString());
        // An empty history hides the heading and adds no rows, and ltHistory keeps its current
        // visibility.
        if(IntentUtils.isEmpty(history)){
            tvHistory.setVisibility(View.GONE);
            Log.d(TAG, "addHistory: is null");
            return;
        }else{
            tvHistory.setVisibility(View.VISIBLE);
            ltHistory.setVisibility(View.VISIBLE);
        }


        // Walks the list from its end, so the last stored entry becomes the first row; e.g.
        // history [a, b, c] is shown as c, b, a.
        for (int i = history.size()-1; i >=0 ; i--) {
            final String str = history.get(i);
            final View view = getActivity().getLayoutInflater().inflate(R.layout.item_search_cartoon_history,null);
            TextView tvhistory = (TextView) view.findViewById(R.id.tv_search_history);
            tvhistory.setText(str);
            // 删除历史记录
            view.findViewById(R.id.iv_search_history_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the row and the record together, and hides the heading once the
                    // stored history is empty.
                    ltHistory.removeView(view);
                    SearchHistory.getInstance().removeHistory(str);
                    if(SearchHistory.getInstance().getHistory().isEmpty()){
                        tvHistory.setVisibility(View.GONE);
                    }
                }
            });


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHostActivity().search(str);
                }
            });
            ltHistory.addView(view);
        }
    }

    private List<String> getHotTag(){
        List<String> hotTag  = new ArrayList<>();
        // Arrays.asList gives a fixed-size list backed by chinese, replacing the empty list just
        // created.
        hotTag = Arrays.asList(chinese);
        return hotTag;
    }

    private void addHotTags(List<String> hotTag){
        rlHotTag.setVisibility(View.VISIBLE);

        for (int i = 0;i<hotTag.size();i++){
            final String str = hotTag.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_search_cartoon_hot_tag,null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvhistory = (TextView) view.findViewById(R.id.tv_hot_tag);
            tvhistory.setText(str);
            tvhistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHostActivity().search(str);
                }
            });
            // Each tag gets a distinct id offset from the container's id by its index; e.g. the
            // third tag gets R.id.rl_hot_tag + 2.
            view.setId(R.id.rl_hot_tag+i);
            rlHotTag.addView(view,params);
        }
    }

    private SearchAlbumActivity getHostActivity(){
        return ((SearchAlbumActivity)getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which the delayed refresh and clearTags check before
        // use.
        ButterKnife.unbind(this);
    }
}
