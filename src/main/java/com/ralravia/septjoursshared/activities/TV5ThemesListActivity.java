/*
 * Shows the themes list layout and reports "7-jours", "section-etudier", "somaire" as its stats
 * path. needUpdateAfterPayment returns true, which the base activity can check after a payment.
 */
package com.ralravia.septjoursshared.activities;

import android.os.Bundle;

import com.ralravia.septjoursshared.R;

import java.util.ArrayList;

public class TV5ThemesListActivity extends TV5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_list);
    }

    @Override
    public boolean needUpdateAfterPayment() {
        return true;
    }

    protected ArrayList<String> getStatsIdentifier() {

        ArrayList<String> identifier = new ArrayList<String>();

        identifier.add("7-jours");
        identifier.add("section-etudier");
        identifier.add("somaire");

        return identifier;
    }
}
