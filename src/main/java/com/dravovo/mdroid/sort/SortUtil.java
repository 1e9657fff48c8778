/*
 * Groups SortBean items by first letter using ICU's simplified-Chinese alphabetic index and orders
 * them for a letter-indexed list. sortDatas must run first: it sorts the list in place, marks the
 * first item of each group and keeps the list that onChange and onScrolled read. onChange scrolls
 * a RecyclerView to the group a SideBar reports, and onScrolled keeps a pinned header showing the
 * top group's letter, pushing it up as the next group begins.
 */
package com.dravovo.mdroid.sort;

import android.icu.text.AlphabeticIndex;
import android.icu.text.Collator;
import android.icu.util.ULocale;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按拼音首字母分组排序，配合 SideBar 跳转和列表顶部悬停的字母头
 */
public class SortUtil {

    /**
     * Immutable index built once and reused for every lookup.
     */
    private final AlphabeticIndex.ImmutableIndex<String> mIndex =
            new AlphabeticIndex<String>(ULocale.SIMPLIFIED_CHINESE).buildImmutableIndex();
    /**
     * Orders names within a letter by the locale's collation rather than by char code.
     */
    private final Collator mCollator = Collator.getInstance(ULocale.SIMPLIFIED_CHINESE);
    private List<SortBean> mList = new ArrayList<>();

    public SortUtil() {
    }

    /**
     * 排序并标出每组第一条，返回出现的字母（# 排最后）
     */
    public List<String> sortDatas(List<SortBean> list) {
        for (SortBean bean : list) {
            String label = mIndex.getBucket(mIndex.getBucketIndex(bean.name)).getLabel();
            // Every bucket label that is not a single letter A–Z becomes #.
            bean.letter = label.length() == 1 && label.charAt(0) >= 'A' && label.charAt(0) <= 'Z' ? label : "#";
        }
        Collections.sort(list, (a, b) -> {
            boolean aOther = a.letter.equals("#"), bOther = b.letter.equals("#");
            // # items go after all letter groups whatever their names.
            if (aOther != bOther) return aOther ? 1 : -1;
            int c = a.letter.compareTo(b.letter);
            // Within one letter, e.g. two B names, the collator decides the order.
            return c != 0 ? c : mCollator.compare(a.name, b.name);
        });
        List<String> letters = new ArrayList<>();
        for (SortBean bean : list) {
            // Since the list is sorted by letter, the first item seen with a new letter starts its
            // group, and letters come out in display order with # last.
            bean.isLetter = !letters.contains(bean.letter);
            if (bean.isLetter) letters.add(bean.letter);
        }
        // Kept by reference for onChange and onScrolled.
        mList = list;
        return letters;
    }

    /**
     * 侧边栏选中字母时，列表滚到该字母分组
     */
    public void onChange(int index, String letter, RecyclerView rv) {
        // Scans to the first item of the chosen group; a letter with no group leaves the list
        // where it is.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isLetter && mList.get(i).letter.equals(letter)) {
                ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /**
     * 列表滚动时更新顶部悬停的字母头，下一组的字母头到达时把它推上去
     */
    public void onScrolled(RecyclerView rv, LinearLayout pinnedHeader, TextView pinnedLetter) {
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        // No visible item gives -1, and a position past the sorted list has no letter, so the
        // header is hidden.
        if (first < 0 || first >= mList.size()) {
            pinnedHeader.setVisibility(View.GONE);
            return;
        }
        pinnedHeader.setVisibility(View.VISIBLE);
        pinnedLetter.setText(mList.get(first).letter);
        float offset = 0;
        // Only when the next item starts a new group can its header collide with the pinned one.
        if (first + 1 < mList.size() && mList.get(first + 1).isLetter) {
            View next = lm.findViewByPosition(first + 1);
            if (next != null && next.getTop() < pinnedHeader.getHeight()) {
                // Slides the pinned header up by the overlap: header height 40 and next top 25
                // give -15.
                offset = next.getTop() - pinnedHeader.getHeight();
            }
        }
        // Falls back to 0 when there is no collision, so the header returns to place.
        pinnedHeader.setTranslationY(offset);
    }
}
