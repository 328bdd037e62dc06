/*
 * Shows the search results for one keyword. onResume reruns the stored search, which records the
 * keyword in history, opens a progress dialog and queries the book service by name or by tag. A
 * successful non-empty book list goes to a child list fragment. An empty result, or any failure
 * code other than -1, shows a not-found message, while code -1 shows only a network error toast.
 * Every callback path closes the progress dialog.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.search.SearchHistory;
import com.lannezo.bandubao.bookrack.ui.activity.SearchCartoonActivity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书搜索结果页
 */
public class SearchCartoonResultFragment extends Fragment {

    @Bind(R.id.iv_search_cartoon_result)
    TextView ivSearchCartoonResult;
    /**
     * Set by newInstance and overwritten by each search. onResume reruns the search only when
     * keyword is non-null.
     */
    private String keyword;
    private String searchType;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_cartoon_result, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("SearchCartoonResultFragment", "onResume: " + keyword);
        // The search runs on every resume, so coming back to this screen queries again and calls
        // addHistory again.
        if (keyword != null) {
            search(keyword, searchType);
        }
        ((SearchCartoonActivity)getActivity()).setShowingResult(true);
    }

    public static SearchCartoonResultFragment newInstance(String keyword, String searchType) {
        SearchCartoonResultFragment fragment = new SearchCartoonResultFragment();
        fragment.keyword = keyword;
        fragment.searchType = searchType;
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void search(String key, String type) {
        keyword = key;
        searchType = type;
        // The keyword goes into history before the query, so it is kept even when nothing is
        // found.
        SearchHistory.getInstance().addHistory(key);
        DialogManagerProvider.getDialogManager().showDefaultProgress(getContext());
        // Only "name" and "tag" start a query. Any other value does nothing after the progress
        // dialog opens.
        switch (type) {
            case "name":
                searchByName(key);
                break;
            case "tag":
                searchByTag(key);
                break;
            default:
                break;
        }
    }

    private void searchByTag(String key) {
        CartoonManager.getInstance().queryBookBySubTag(key, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String taskId, Object result) {
                handleResponse(taskId, (Response) result);
            }

            public void handleResponse(String taskId, Response<BookRecommendResult> result) {
                // Success needs a true success flag, a non-null result and at least one book. The
                // books are copied into a new list before display.
                if (result.isSuccess() && result.result != null && result.result.booklist.size() > 0) {
                    List<BookRecommendResult.Recommend> readBooks = new ArrayList<>();
                    for (BookRecommendResult.Recommend book : result.result.booklist) {
                        readBooks.add(book);
                    }
                    showResults(readBooks);
                    DialogManagerProvider.getDialogManager().dismissProgress();
                } else {
                    showNotFound();
                }
            }

            @Override
            public void taskFail(String taskId, int errorCode, Object result) {
                // Error code -1 shows only a network error toast and closes the progress dialog;
                // every other code shows the not-found state.
                if (errorCode == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                    DialogManagerProvider.getDialogManager().dismissProgress();
                } else {
                    showNotFound();
                }
            }
        });
    }

    private void searchByName(String key) {
        // Same flow as searchByTag, but through the context-taking CartoonManager instance and
        // with the extra arguments 0 and Integer.MAX_VALUE.
        CartoonManager.getInstance(getContext()).queryBookByName(key, 0, Integer.MAX_VALUE, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String taskId, Object result) {
                handleResponse(taskId, (Response) result);
            }

            public void handleResponse(String taskId, Response<BookRecommendResult> result) {
                if (result.isSuccess() && result.result != null && result.result.booklist.size() > 0) {
                    List<BookRecommendResult.Recommend> readBooks = new ArrayList<>();
                    for (BookRecommendResult.Recommend book : result.result.booklist) {
                        readBooks.add(book);
                    }
                    showResults(readBooks);
                    DialogManagerProvider.getDialogManager().dismissProgress();
                } else {
                    showNotFound();
                }
            }

            @Override
            public void taskFail(String taskId, int errorCode, Object result) {
                // Same error handling as searchByTag: -1 gives a network toast, anything else the
                // not-found state.
                if (errorCode == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                    DialogManagerProvider.getDialogManager().dismissProgress();
                } else {
                    showNotFound();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void showNotFound() {
        // Once the view is unbound, only the progress dialog is closed. Otherwise a toast and a
        // three-line message in the result label are shown.
        if (ivSearchCartoonResult == null) {
            DialogManagerProvider.getDialogManager().dismissProgress();
            return;
        }
        ToastUtils.showToast(getActivity(), "未查询到结果");
        DialogManagerProvider.getDialogManager().dismissProgress();
        ivSearchCartoonResult.setVisibility(View.VISIBLE);
        ivSearchCartoonResult.setLines(3);
        ivSearchCartoonResult.setText("未找到您的绘本\n您可以到“设置-意见反馈”里提交给我们制作哦");
    }

    @SuppressLint("NewApi")
    private void showResults(List<BookRecommendResult.Recommend> recommends) {
        // Skipped after unbind. Otherwise it hides the not-found label and passes the books to the
        // child list fragment held in ft_search_cartoon_result.
        if (ivSearchCartoonResult == null) {
            return;
        }
        ivSearchCartoonResult.setVisibility(View.GONE);
        getItemListFragment().showItems(recommends, true);
    }

    private BaseItemListFragment getItemListFragment() {
        return (BaseItemListFragment) getChildFragmentManager().findFragmentById(R.id.ft_search_cartoon_result);
    }
}
