/*
 * Shows, reads and updates a loading footer at the end of a RecyclerView, but only when its
 * adapter is a FooterAdapter; any other adapter is left alone. showFooter reuses the adapter's
 * existing footer or creates a LoadFooter and adds it. It then sets the footer's state and scrolls
 * the footer into view. getFooterState and setFooterState act on the footer only when it is a
 * LoadFooter, and getFooterState answers Normal whenever there is none.
 */
package com.lannezo.robot.app.utils.recyleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表底部加载 footer 的显示和状态设置
 */
public class RecyclerFooterHelper {

    public static void showFooter(Context context, RecyclerView recyclerView, int size, LoadFooter.FooterState footerState, View.OnClickListener onReloadListener) {
        // A null context returns before anything is read, since a new LoadFooter needs one.
        if (context == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof FooterAdapter) {
            FooterAdapter footerAdapter = (FooterAdapter) adapter;
            int dataCount = footerAdapter.getWrappedAdapter().getItemCount();
            // An empty wrapped list gets no footer and no scroll, so "loading" or "error" is never
            // shown under a blank list.
            if(dataCount == 0){
                return;
            }
            if (footerAdapter.getFooterCount() > 0) {
                LoadFooter loadFooter = (LoadFooter) footerAdapter.getFooter();
                loadFooter.setState(footerState);
                // Only the NetWorkError state takes the reload listener, so tapping the footer can
                // retry after a failed load.
                if(footerState == LoadFooter.FooterState.NetWorkError){
                    loadFooter.setOnClickListener(onReloadListener);
                }
                // The item count includes the footer, so the last position is the footer itself:
                // with 10 data items and 1 footer this scrolls to position 10.
                recyclerView.scrollToPosition(footerAdapter.getItemCount() - 1);
            } else {
                LoadFooter loadFooter = new LoadFooter(context);
                loadFooter.setState(footerState);
                if(footerState == LoadFooter.FooterState.NetWorkError){
                    loadFooter.setOnClickListener(onReloadListener);
                }
                footerAdapter.addFooter(loadFooter);
                recyclerView.scrollToPosition(footerAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Answers Normal in three cases: the adapter is not a FooterAdapter, it has no footer, or its
     * footer is not a LoadFooter.
     */
    public static LoadFooter.FooterState getFooterState(RecyclerView recyclerView){
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof FooterAdapter) {
            FooterAdapter footerAdapter = (FooterAdapter) adapter;
            if(footerAdapter.getFooterCount() <= 0){
                return LoadFooter.FooterState.Normal;
            }
            if (footerAdapter.getFooter() instanceof LoadFooter) {
                LoadFooter loadFooter = (LoadFooter) footerAdapter.getFooter();
                return loadFooter.getState();
            }
        }
        return LoadFooter.FooterState.Normal;
    }


    public static void setFooterState(RecyclerView recyclerView, LoadFooter.FooterState footerState) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof FooterAdapter) {
            FooterAdapter footerAdapter = (FooterAdapter) adapter;
            if(footerAdapter.getFooterCount() <= 0){
                return;
            }
            if (footerAdapter.getFooter() instanceof LoadFooter) {
                LoadFooter loadFooter = (LoadFooter) footerAdapter.getFooter();
                loadFooter.setState(footerState);
            }
        }
    }
}
