/*
 * Compares two articles by rank for ArticleLoader.sortByRank. compare casts both arguments to
 * Article, so any other element type throws ClassCastException.
 */
package com.ralrolor.hotline.loader;

import com.ralrolor.hotline.beans.Article;

import java.util.Comparator;

// Orders articles by descending rank
class ArticleRankComparator implements Comparator {
    ArticleRankComparator() {
    }

    /**
     * Ranks 3 and 5 return 1, which puts the 5 first.
     */
    public int compareByRank(Article a1, Article a2) {
        if (a2.getRank() > a1.getRank()) {
            return 1;
        }
        if (a2.getRank() < a1.getRank()) {
            return -1;
        }
        return 0;
    }

    public int compare(Object object1, Object object2) {
        return compareByRank((Article) object1, (Article) object2);
    }
}
