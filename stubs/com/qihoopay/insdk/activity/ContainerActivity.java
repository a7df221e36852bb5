// Stand-in for the 360 SDK's screen (sign-in and billing service, not rebuilt): answers the kept
// callback at once by function_code, signed in, unpaid or leave, and finishes.
package com.qihoopay.insdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;

import java.util.UUID;

public class ContainerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IDispatcherCallback answer = Matrix.callback;
        Matrix.callback = null;
        finish();
        switch (getIntent().getIntExtra("function_code", 0)) {
        case 1:
            answer.onFinished("{\"errno\":0,\"data\":{\"code\":\"" + UUID.randomUUID() + "\"}}");
            break;
        case 2:
            answer.onFinished("{\"error_code\":1,\"error_msg\":\"No payment was taken.\"}");
            break;
        case 9:
            answer.onFinished("{\"which\":2}");
            break;
        }
    }
}
