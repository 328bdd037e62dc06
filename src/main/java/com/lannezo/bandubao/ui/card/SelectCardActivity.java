/*
 * Lists the recommended cards tagged "卡片" in a two-column grid, lets the user toggle cards on and
 * off, and submits the chosen ones to be added. onCreate builds the adapter over the empty
 * recommendList before loadRecommendCards fills it, so the adapter has to be notified once the
 * data arrives. Cards named in the "addCard" extra are left out of the list. Tapping a card flips
 * its isAddCard flag and keeps selectedBooks in step. Done joins the selected ids, sends them with
 * addBook, and on success returns them as the result and finishes.
 */
package com.lannezo.bandubao.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.ui.card.adapter.CardAdapter;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.sdk.phone.ui.adapter.BookSelectAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCardActivity extends BaseActivity {
    private CardAdapter adapter;
    /**
     * This is the list the adapter displays. It is created in initViews.
     */
    List<BookRecommendResult.Recommend> recommendList;
    /**
     * Stays null until the first selection. Done does nothing while it is null or empty.
     */
    List<BookRecommendResult.Recommend> selectedBooks;
    private RecyclerView cardRecyclerView;
    TextView doneButton;
    /**
     * Passed to setResult as the result code after the cards are added successfully.
     */
    public static int SELECT_RESULT_CODE=100001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card);
        initViews();
        loadRecommendCards();
    }

    private void loadRecommendCards() {
       // The user's existing cards, passed by the caller. This may be null.
       final List<MyBookResult.Book> bookMyCards= (List<MyBookResult.Book>) getIntent().getSerializableExtra("addCard");
        showLoading();
        CartoonManager.getInstance(). queryCard("卡片", new CoreProvider.TaskCallbackWithCode<Response<BookRecommendResult>>(){
            @Override
            public void taskOk(String tag, Response<BookRecommendResult> r) {
                hideLoading();
                if(r.isSuccess()&&r.result!=null&& r.result.booklist.size()>0){
                    // All recommendations are copied in first, and the ones the user already owns
                    // are removed afterwards.
                    recommendList.addAll(r.result.booklist);
                    if(bookMyCards!=null&&!bookMyCards.isEmpty()){
                        // Compares each owned card with each recommendation by name.
                        // TextUtils.equals also counts two null names as equal. Removal happens
                        // from recommendList, not from the list being looped over, so the index j
                        // stays valid.
                        for (int i=0;i<bookMyCards.size();i++){
                            for (int j=0;j< r.result.booklist.size();j++){
                                MyBookResult.Book book1 = bookMyCards.get(i);
                                BookRecommendResult.Recommend recommend = r.result.booklist.get(j);
                                if(book1!=null&&recommend!=null&& TextUtils.equals(book1.name,recommend.name)){
                                    recommend.isAddCard=true;
                                    recommendList.remove(recommend);
                                }
                            }
                        }
                    }
                    // The whole grid is refreshed because the list was filled from empty.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void taskFail(String tag, int code, Object obj) {
                hideLoading();
            }


        });
    }


    private void initViews() {
        recommendList = new ArrayList<>();
        cardRecyclerView = (RecyclerView) findViewById(R.id.card_recycler);
        doneButton = (TextView) findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedBooks==null||selectedBooks.isEmpty()){
                    return;
                }
                // Joins the ids with commas and no trailing comma. For example, ids 7 and 9 give
                // "7,9".
                StringBuilder stringBuilder=new StringBuilder("");
                for (int i = 0; i < selectedBooks.size(); i++) {
                    if(selectedBooks.size()-1==i){
                        stringBuilder .append(selectedBooks.get(i).id);
                    }else {
                        stringBuilder .append(selectedBooks.get(i).id).append(",");
                    }

                }
                showLoading();
                CartoonManager.getTAInstance(SelectCardActivity.this).addBook(stringBuilder.toString(), new CoreProvider.TaskCallbackWithCode() {
                    @Override
                    public void taskOk(String tag, Object response) {
                    hideLoading();
                        Intent intent = new Intent();
                        // The selected cards are returned under the "seletCard" key as a
                        // Serializable extra.
                        intent.putExtra("seletCard", (Serializable) selectedBooks);
                        setResult(SELECT_RESULT_CODE,intent);
                        finish();
                    }

                    @Override
                    public void taskFail(String tag, int code, Object obj) {
                        // On failure the screen stays open, so the user can tap Done again.
                        hideLoading();
                        if(code==-1){
                            return;
                        }
                    }
                }, "HUIDU_BABY_AND");
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Lays the cards out in two columns.
        GridLayoutManager layout=new GridLayoutManager(this,2);
        cardRecyclerView.setLayoutManager(layout);
        adapter = new CardAdapter("SelectCard",recommendList);
        adapter.setClickListener(new BookSelectAdapter.OnBookClickListener() {
            @Override
            public void onItemClick(String fileDirName, int position) {
                // Toggles the card. A flagged card is unflagged and removed from selectedBooks;
                // otherwise it is flagged and added, and the list is created the first time.
                if(recommendList.get(position).isAddCard){
                    recommendList.get(position).isAddCard=false;
                    if(selectedBooks!=null&&selectedBooks.contains(recommendList.get(position))){
                        selectedBooks.remove(recommendList.get(position));
                    }
                }else {
                    if(selectedBooks==null){
                        selectedBooks=new ArrayList<>();
                    }
                    recommendList.get(position).isAddCard=true;
                    selectedBooks.add(recommendList.get(position));
                }
                adapter.notifyItemChanged(position);
                // Done is shown grey unless at least one card in recommendList is flagged, in
                // which case it turns black.
                doneButton.setTextColor(getResources().getColor(R.color.grey));
                for (int i = 0; i < recommendList.size(); i++) {
                    if(recommendList.get(i).isAddCard){
                        doneButton.setTextColor(getResources().getColor(R.color.black));
                        break;
                    }
                }
            }

            @Override
            public void onItemLongClick(String fileDirName, int position) {

            }
        });
        cardRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on release and routed through closeActivity. Returning true
        // stops the default handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only finishes the activity. It is shared by the back button and the back key.
     */
    void closeActivity() {
        finish();
    }
}
