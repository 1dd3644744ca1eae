package com.bravano.vvportal.microlib;

import android.os.Bundle;

import com.bravano.vvportal.activity.HostActivity;
import com.publish.azRD933.R;

/** Home screen of the micro-library app type (9), and the micro-library reader. */
public class MicroLibActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_lib);
    }
}
