/*
 * Chained setters collect four flags; toBundle puts each under its field name as a boolean extra,
 * false unless set.
 */
package com.freshchat.consumer.sdk;

import android.os.Bundle;

/**
 * Stand-in for the Freshchat SDK's FAQ screen options; showFAQs hands them on in its intent.
 */
public class FaqOptions {

    private boolean showFaqCategoriesAsGrid;
    private boolean showContactUsOnAppBar;
    private boolean showContactUsOnFaqScreens;
    private boolean showContactUsOnFaqNotHelpful;

    public FaqOptions showFaqCategoriesAsGrid(boolean show) {
        showFaqCategoriesAsGrid = show;
        return this;
    }

    public FaqOptions showContactUsOnAppBar(boolean show) {
        showContactUsOnAppBar = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqScreens(boolean show) {
        showContactUsOnFaqScreens = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqNotHelpful(boolean show) {
        showContactUsOnFaqNotHelpful = show;
        return this;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showFaqCategoriesAsGrid", showFaqCategoriesAsGrid);
        bundle.putBoolean("showContactUsOnAppBar", showContactUsOnAppBar);
        bundle.putBoolean("showContactUsOnFaqScreens", showContactUsOnFaqScreens);
        bundle.putBoolean("showContactUsOnFaqNotHelpful", showContactUsOnFaqNotHelpful);
        return bundle;
    }
}
