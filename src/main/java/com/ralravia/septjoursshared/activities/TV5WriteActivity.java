/*
 * A game screen that keeps its parent game activity's setup and only applies the write layout.
 */
package com.ralravia.septjoursshared.activities;

import android.os.Bundle;

import com.ralravia.septjoursshared.R;

public class TV5WriteActivity extends TV5GameActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.write);
    }
}
