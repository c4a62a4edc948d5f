/*
 * Stand-in for the QR code scanner library's camera screen (not on Maven Central): it scans
 * nothing. A scan ends with RESULT_OK and the decoded text in the extras "result" and "type",
 * which a run, playing the camera, supplies; back cancels.
 */
package io.github.xudaojie.qrcodelib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        setContentView(hint);
    }
}
