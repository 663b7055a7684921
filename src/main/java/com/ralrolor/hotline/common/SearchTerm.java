package com.ralrolor.hotline.common;

import java.util.Locale;

/**
 * One term of an FAQ search. A match in the title weighs twice a match in the description; no
 * match scores 0.
 */
public class SearchTerm {
    private final String term;

    public SearchTerm(String term) {
        // Lower-cased with the US locale, like the text, so matching ignores case; a null term
        // matches nothing.
        this.term = term == null ? "" : term.toLowerCase(Locale.US);
    }

    public int score(String title, String description) {
        return 2 * occurrences(title) + occurrences(description);
    }

    private int occurrences(String text) {
        if (text == null || term.isEmpty()) {
            return 0;
        }
        String lower = text.toLowerCase(Locale.US);
        int count = 0;
        // Counts non-overlapping matches: "aa" in "aaaa" counts 2. Title "pass pass" and
        // description "pass" score 2*2+1 = 5.
        for (int i = lower.indexOf(term); i >= 0; i = lower.indexOf(term, i + term.length())) {
            count++;
        }
        return count;
    }
}
