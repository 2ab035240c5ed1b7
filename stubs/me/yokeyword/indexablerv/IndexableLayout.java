// Stand-in for the indexable list library's IndexableLayout (me.yokeyword.indexablerv): a
// RecyclerView listing the adapter's items grouped under the initial letter of their pinyin (the
// platform's Han-Latin transliteration, API 29+; other names by their first letter; "#" last),
// with a letter bar on the right that scrolls to a group, and item taps reported to the
// adapter's OnItemContentClickListener.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.icu.text.Transliterator;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IndexableLayout extends FrameLayout {

    /**
     * Sort by the initial letter only, keeping the given order inside a letter.
     */
    public static final int MODE_FAST = 0;

    private static Transliterator hanLatin;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final TextView overlay;
    private final List<Row> rows = new ArrayList<>();
    private IndexableAdapter<? extends IndexableEntity> adapter;
    private int compareMode = MODE_FAST;
    private boolean showOverlay = false;

    private static class Row {
        String title;
        IndexableEntity entity;
        String pinyin;
        int originalPosition;
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        overlay = new TextView(context);
        overlay.setTextSize(36);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(0x99000000);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(GONE);
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(final IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.dataObserver = new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        };
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return rows.get(position).entity == null ? 0 : 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return viewType == 0 ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                final Row row = rows.get(position);
                if (row.entity == null) {
                    adapter.onBindTitleViewHolder(holder, row.title);
                    return;
                }
                adapter.onBindContentViewHolder(holder, (T) row.entity);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexableAdapter.OnItemContentClickListener<T> listener = adapter.getOnItemContentClickListener();
                        if (listener != null) {
                            listener.onItemClick(v, row.originalPosition, holder.getAdapterPosition(), (T) row.entity);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        refresh();
    }

    /**
     * Shows the tapped letter of the letter bar large in the middle of the list.
     */
    public void setOverlayStyle_Center() {
        showOverlay = true;
    }

    /**
     * MODE_FAST (0) keeps the given order inside a letter; any other mode sorts it by pinyin.
     */
    public void setCompareMode(int mode) {
        compareMode = mode;
        refresh();
    }

    private void refresh() {
        rows.clear();
        indexBar.removeAllViews();
        if (adapter == null) {
            return;
        }
        List<Row> items = new ArrayList<>();
        List<? extends IndexableEntity> datas = adapter.getItems();
        for (int i = 0; i < datas.size(); i++) {
            Row row = new Row();
            row.entity = datas.get(i);
            row.originalPosition = i;
            row.pinyin = pinyin(row.entity.getFieldIndexBy());
            row.entity.setFieldPinyinIndexBy(row.pinyin);
            char first = row.pinyin.isEmpty() ? '#' : Character.toUpperCase(row.pinyin.charAt(0));
            row.title = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            items.add(row);
        }
        Collections.sort(items, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                int byTitle = letterOrder(a.title) - letterOrder(b.title);
                return byTitle != 0 || compareMode == MODE_FAST ? byTitle : a.pinyin.compareTo(b.pinyin);
            }
        });
        String last = null;
        for (Row item : items) {
            if (!item.title.equals(last)) {
                Row title = new Row();
                title.title = item.title;
                addIndexLetter(item.title, rows.size());
                rows.add(title);
                last = item.title;
            }
            rows.add(item);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private static int letterOrder(String title) {
        return title.equals("#") ? 'Z' + 1 : title.charAt(0);
    }

    private void addIndexLetter(final String letter, final int position) {
        TextView tv = new TextView(getContext());
        tv.setText(letter);
        tv.setTextSize(12);
        tv.setTextColor(0xFF666666);
        tv.setPadding(12, 2, 12, 2);
        // Each letter reacts only to a tap, whereas the library's index bar also follows a finger
        // dragged along it.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
                if (showOverlay) {
                    overlay.setText(letter);
                    overlay.setVisibility(VISIBLE);
                    overlay.removeCallbacks(hideOverlay);
                    overlay.postDelayed(hideOverlay, 500);
                }
            }
        });
        indexBar.addView(tv);
    }

    private final Runnable hideOverlay = new Runnable() {
        @Override
        public void run() {
            overlay.setVisibility(GONE);
        }
    };

    private static String pinyin(String name) {
        if (name == null) {
            return "";
        }
        // Below API 29 Chinese names are not transliterated here, so they fall under "#". The
        // library converts them to pinyin with its own converter on any API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (hanLatin == null) {
                hanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            name = hanLatin.transliterate(name);
        }
        return name.replace(" ", "").toLowerCase(Locale.ROOT);
    }
}
