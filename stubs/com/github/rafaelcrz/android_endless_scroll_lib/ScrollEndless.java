package com.github.rafaelcrz.android_endless_scroll_lib;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Small replacement for android-endless-scroll-lib's ScrollEndless (not served by a registry here),
 * with the members the app calls: it watches a RecyclerView and, each time the list is scrolled to
 * its last item, asks for the next page (onLoadMore) until totalPage pages are shown, and after
 * that reports onLoadAllFinish. The first page is the one the list holds when it is set up.
 */
public class ScrollEndless {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private int totalPage = 1;
    private int page = 1;
    private int countAtLastEnd = -1;

    public interface EndlessScrollListener {
        void onLoadMore();

        void onLoadAllFinish();
    }

    public ScrollEndless(Context context, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void addScrollEndless(final EndlessScrollListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int count = layoutManager.getItemCount();
                // Once per list length: staying at the end does not ask again until a page has come in.
                if (dy <= 0 || count == countAtLastEnd
                        || layoutManager.findLastVisibleItemPosition() < count - 1) return;
                countAtLastEnd = count;
                if (page < totalPage) {
                    page++;
                    listener.onLoadMore();
                } else {
                    listener.onLoadAllFinish();
                }
            }
        });
    }
}
